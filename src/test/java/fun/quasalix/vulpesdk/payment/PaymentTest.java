/*
 * Drives the Google payment system through a scripted Play Store: each test stocks the store, lets
 * the system connect, calls a PaymentSystem method and checks what the listener sent. Each message
 * is the prefix L, a method name and a bracketed payload. The assertions rely on received() giving
 * only the messages since its previous call, so every check sees just the answer to the step
 * before it. Purchase records travel as '|'-separated text, and lists end each entry with '^'.
 */
package fun.quasalix.vulpesdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;

import fun.quasalix.vulpesdk.SdkTestBase;
import fun.quasalix.vulpesdk.payment.google.PaymentSystem;
import fun.quasalix.vulpesdk.payment.google.PaymentSystemListener;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PaymentTest extends SdkTestBase {
    private static final String L = "VulpeSdkPaymentListener.";

    @Before
    public void openStore() {
        PlayStore.clear();
        // The last argument is the price in micros: 0.99 × 1,000,000 = 990000. vip is the one
        // subscription, so the in-app listing below leaves it out.
        PlayStore.addProduct("gold", "inapp", "$0.99", "USD", 990000);
        PlayStore.addProduct("sword", "inapp", "$1.99", "USD", 1990000);
        PlayStore.addProduct("vip", "subs", "$4.99", "USD", 4990000);
        assertTrue(PaymentSystem.init(activity, new PaymentSystemListener()));
        assertFalse("not connected until setup finishes", PaymentSystem.query("inapp"));
        assertEquals("each connection attempt reports its setup",
                Arrays.asList(L + "OnPaymentSystemValid()", L + "OnPaymentSystemValid()"), received());
        assertTrue(PaymentSystem.query("inapp"));
        // Nothing is owned yet, so the owned-purchase list is empty.
        assertEquals("", only("OnQueryInAppSuccess"));
    }

    /** The one message of that name, with its payload. */
    private static String only(String method) {
        List<String> messages = received();
        // An extra or missing message fails here, before the name is checked.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith(L + method + "("));
        // Cuts off the prefix, the name with its '(' and the closing ')'. For L +
        // "OnConsumeSuccess(abc)" it returns abc.
        return messages.get(0).substring(L.length() + method.length() + 1, messages.get(0).length() - 1);
    }

    private static Purchase purchase(String record) throws Exception {
        String[] fields = record.split("\\|");
        // Only the first two '|'-separated fields are used. The first is the purchase JSON, as the
        // account check on a paid record shows. A record with fewer than two fields throws
        // ArrayIndexOutOfBoundsException.
        return new Purchase(fields[0], fields[1]);
    }

    @Test
    public void listsProductsAndAPayEndsUnpaid() {
        assertTrue(PaymentSystem.querySkus("inapp", new String[]{"gold", "sword", "vip", "unknown"}));
        // unknown is not stocked and vip is a subscription, so only the two in-app products come
        // back, each as id|price|currency|micros followed by '^'.
        assertEquals("gold|$0.99|USD|990000^sword|$1.99|USD|1990000^", only("OnQueryInAppSkuSuccess"));
        assertTrue(PaymentSystem.pay("account", "profile", "gold", "inapp"));
        // No purchase state was set for this purchase, and the store then ends the flow as
        // canceled by the user.
        assertEquals(Collections.singletonList(L + "OnUserCanceled()"), received());
    }

    @Test
    public void aPaidPurchaseIsOwnedUntilConsumedAndAcknowledgedOnesStay() throws Exception {
        PlayStore.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        PaymentSystem.pay("account", "profile", "gold", "inapp");
        String paid = only("OnPaySuccess");
        // The account passed to pay reappears in the purchase JSON as its account id.
        assertTrue(paid, paid.contains("\"obfuscatedAccountId\":\"account\""));
        PaymentSystem.query("inapp");
        // A paid, unconsumed purchase is owned, so the query lists the same record, ended by '^'.
        assertEquals(paid + "^", only("OnQueryInAppSuccess"));

        assertTrue(PaymentSystem.consume(purchase(paid)));
        assertEquals(paid, only("OnConsumeSuccess"));
        PaymentSystem.queryHistory("inapp");
        // Once consumed, the purchase is gone from the history query too.
        assertEquals("", only("OnQueryInAppHistorySuccess"));

        PlayStore.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        PaymentSystem.pay("account", "profile", "sword", "inapp");
        String sword = only("OnPaySuccess");
        assertTrue(PaymentSystem.acknowledge(purchase(sword)));
        assertEquals(sword, only("OnAcknowledgeSuccess"));
        PaymentSystem.query("inapp");
        // The record is read back from the query, so the acknowledged flag comes from the store
        // and not from the record paid earlier.
        Purchase acknowledged = purchase(only("OnQueryInAppSuccess"));
        assertTrue(acknowledged.isAcknowledged());
        assertFalse("an acknowledged purchase is not consumed", PaymentSystem.consume(acknowledged));
    }

    @Test
    public void pendingAndUnknownPurchasesFail() throws Exception {
        PlayStore.setNextPurchaseState(Purchase.PurchaseState.PENDING);
        PaymentSystem.pay("account", "profile", "gold", "inapp");
        Purchase pending = purchase(only("OnPurchasePending"));
        assertFalse("a pending purchase is not consumed", PaymentSystem.consume(pending));

        PaymentSystem.pay("account", "profile", "unknown", "inapp");
        // The product lookup itself succeeds, so the error carries code 0
        // (BillingResponseCode.OK). Its context names the step and joins the pay arguments with
        // ':'.
        assertEquals("0|SkuDetailsResponseInPay:account:profile:unknown:inapp", only("OnPaymentSystemError"));
    }
}
