/*
 * Turns payment results into text messages sent through one MsgSender, each made of a callback
 * name and a string payload. A purchase is flattened as its original JSON, signature and token
 * joined by "|". Lists of records put a "^" after each record, so an empty list sends an empty
 * string. Query callbacks pick the message name from productType, and a type other than "inapp" or
 * "subs" sends nothing.
 */
package fun.quasalix.vulpesdk.payment.google;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import fun.quasalix.vulpesdk.common.MsgSender;

import java.util.List;

public class PaymentSystemListener {
    /**
     * One sender per listener instance, and every method below sends through it.
     */
    private final MsgSender _msgSender = new MsgSender("VulpeSdkPaymentListener");

    public void onPaySuccess(Purchase purchase) {
        _msgSender.send("OnPaySuccess", purchase.getOriginalJson() + "|" + purchase.getSignature() + "|" + purchase.getPurchaseToken());
    }

    public void onPurchasePending(Purchase purchase) {
        _msgSender.send("OnPurchasePending", purchase.getOriginalJson() + "|" + purchase.getSignature() + "|" + purchase.getPurchaseToken());
    }

    public void onUserCanceled() {
        _msgSender.send("OnUserCanceled", "");
    }

    public void onPaymentSystemError(int responseCode, String errorInfo) {
        // The payload is the numeric response code, then "|", then the caller's context string,
        // which may itself contain ":" separators.
        _msgSender.send("OnPaymentSystemError", responseCode + "|" + errorInfo);
    }

    public void onPaymentSystemValid() {
        _msgSender.send("OnPaymentSystemValid", "");
    }

    // productType will be inapp or subs
    public void onQuerySuccess(String productType, List<Purchase> purchases) {
        // Example: two purchases give "json1|sig1|tok1^json2|sig2|tok2^", with a "^" after the
        // last record too.
        StringBuilder message = new StringBuilder();
        for (Purchase p : purchases) {
            message.append(p.getOriginalJson()).append("|")
            .append(p.getSignature()).append("|")
            .append(p.getPurchaseToken()).append("^");
        }

        if (productType.equals("inapp"))
            _msgSender.send("OnQueryInAppSuccess", message.toString());
        else if (productType.equals("subs"))
            _msgSender.send("OnQuerySubsSuccess", message.toString());
    }

    // productType will be inapp or subs
    public void onQueryHistorySuccess(String productType, List<Purchase> purchases) {
        StringBuilder message = new StringBuilder();
        for (Purchase p : purchases) {
            message.append(p.getOriginalJson()).append("|")
            .append(p.getSignature()).append("|")
            .append(p.getPurchaseToken()).append("^");
        }

        if (productType.equals("inapp"))
            _msgSender.send("OnQueryInAppHistorySuccess", message.toString());
        else if (productType.equals("subs"))
            _msgSender.send("OnQuerySubsHistorySuccess", message.toString());
    }

    // productType will be inapp or subs
    public void onQuerySkuSuccess(String productType, List<ProductDetails> skuDetails) {
        StringBuilder message = new StringBuilder();
        for (ProductDetails p : skuDetails) {
            // Only one-time offer details are read. A product without them, such as a
            // subscription, is skipped, so a "subs" result carries only products that have
            // one-time offer details.
            ProductDetails.OneTimePurchaseOfferDetails offerDetail = p.getOneTimePurchaseOfferDetails();
            if (offerDetail == null)
                continue;

            // The price is sent three ways: the formatted display string, the currency code and
            // the amount in micros. For example, 990000 micros is 0.99 units of the currency.
            message.append(p.getProductId()).append("|")
                .append(offerDetail.getFormattedPrice()).append("|")
                .append(offerDetail.getPriceCurrencyCode()).append("|")
                .append(offerDetail.getPriceAmountMicros()).append("^");
        }
        if (productType.equals("inapp"))
            _msgSender.send("OnQueryInAppSkuSuccess", message.toString());
        else if (productType.equals("subs"))
            _msgSender.send("OnQuerySubsSkuSuccess", message.toString());
    }

    public void onConsumeSuccess(Purchase purchase) {
        _msgSender.send("OnConsumeSuccess", purchase.getOriginalJson() + "|" + purchase.getSignature() + "|" + purchase.getPurchaseToken());
    }

    public void onAcknowledgeSuccess(Purchase purchase) {
        _msgSender.send("OnAcknowledgeSuccess", purchase.getOriginalJson() + "|" + purchase.getSignature() + "|" + purchase.getPurchaseToken());
    }
}
