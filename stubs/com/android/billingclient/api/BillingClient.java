/*
 * Stand-in for the Play Billing library, which only talks to the Play Store app (not here); see
 * PlayStore. Builders are the params objects themselves.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /**
     * Only INAPP here; Play Billing's ProductType also defines SUBS.
     */
    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    /**
     * Ignores the context and returns the client itself, where Play Billing returns a
     * BillingClient.Builder.
     */
    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
        return this;
    }

    /**
     * Ignores its params, which Play Billing uses to enable pending purchases.
     */
    public BillingClient enablePendingPurchases(PendingPurchasesParams params) {
        return this;
    }

    public BillingClient build() {
        return this;
    }

    /**
     * Always reports OK and never calls onBillingServiceDisconnected, unlike a real connection.
     */
    public void startConnection(BillingClientStateListener listener) {
        PlayStore.answer(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    /** Opens the purchase screen for the first product; the outcome arrives at the listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        if (params.productDetailsParamsList.isEmpty()) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        PlayStore.answer(() -> PlayStore.purchase(product, params, purchasesUpdatedListener));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        PlayStore.answer(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK),
                new QueryProductDetailsResult(PlayStore.find(params.productList))));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        PlayStore.answer(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK),
                PlayStore.owned(params.productType)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        PlayStore.answer(() -> listener.onConsumeResponse(
                new BillingResult(PlayStore.consume(params.purchaseToken)), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        PlayStore.answer(() -> listener.onAcknowledgePurchaseResponse(
                new BillingResult(PlayStore.acknowledge(params.purchaseToken))));
    }
}
