/*
 * Stand-in for the Play Store app and its billing service: the products the test or example
 * registers, and the purchases the device owns. A purchase answers unpaid (USER_CANCELED) unless a
 * test's own call sets the next outcome. Every answer reaches its listener on the main thread,
 * after the call has returned.
 */
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static int nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
    private static int orderCount;

    private PlayStore() {
    }

    public static void addProduct(String productId, String productType, String formattedPrice,
                                  String currencyCode, long priceMicros) {
        products.put(productId, new ProductDetails(productId, productType, formattedPrice, currencyCode, priceMicros));
    }

    /** For tests only: the next purchase ends PURCHASED or PENDING instead of unpaid. */
    public static void setNextPurchaseState(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    /** Forgets all products and purchases. */
    public static void clear() {
        products.clear();
        owned.clear();
        nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
    }

    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static List<ProductDetails> find(List<QueryProductDetailsParams.Product> wanted) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : wanted) {
            ProductDetails details = products.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        return found;
    }

    static void purchase(ProductDetails product, BillingFlowParams params, PurchasesUpdatedListener listener) {
        int state = nextPurchaseState;
        nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        // A PENDING purchase keeps that state here for good, since nothing later changes it; on
        // Google Play it becomes PURCHASED once the payment clears.
        if (state != Purchase.PurchaseState.PURCHASED && state != Purchase.PurchaseState.PENDING) {
            listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED), null);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", "GPA.0000-" + (++orderCount));
        data.put("productId", product.getProductId());
        data.put("purchaseTime", System.currentTimeMillis());
        data.put("purchaseState", state);
        data.put("purchaseToken", UUID.randomUUID().toString());
        data.put("obfuscatedAccountId", params.obfuscatedAccountId);
        data.put("obfuscatedProfileId", params.obfuscatedProfileId);
        // Google Play refunds a purchase left unacknowledged for three days; nothing here ever
        // expires or refunds one.
        data.put("acknowledged", false);
        Purchase purchase = signed(new JSONObject(data));
        owned.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase));
    }

    static List<Purchase> owned(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : owned) {
            ProductDetails product = products.get(purchase.getProductId());
            if (product != null && product.getProductType().equals(productType)) {
                result.add(purchase);
            }
        }
        return result;
    }

    /** A consumed purchase is no longer owned; a pending one cannot be consumed yet. */
    static int consume(String purchaseToken) {
        Purchase purchase = ownedWithToken(purchaseToken);
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        owned.remove(purchase);
        return BillingClient.BillingResponseCode.OK;
    }

    static int acknowledge(String purchaseToken) {
        Purchase purchase = ownedWithToken(purchaseToken);
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        try {
            owned.set(owned.indexOf(purchase),
                    signed(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return BillingClient.BillingResponseCode.OK;
    }

    private static Purchase ownedWithToken(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /** The signature is a digest of the purchase data, standing in for the store's key. */
    private static Purchase signed(JSONObject json) {
        String data = json.toString();
        try {
            // Google Play signs purchase data with an RSA key and sends a Base64 signature that
            // the app checks with its public key; this UUID string is no such signature.
            return new Purchase(data, UUID.nameUUIDFromBytes(data.getBytes(StandardCharsets.UTF_8)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
