/*
 * Wraps one static BillingClient so callers can buy, look up, consume and acknowledge store
 * products. Outcomes are not returned; they are reported later to one PaymentSystemListener. init
 * must run first: it stores the activity and listener, builds the client with a purchase-update
 * handler and starts connecting. Each public operation first calls keepConnecting, and while the
 * client is not connected that call starts a connection and the operation returns false without
 * doing anything. Callers therefore retry after onPaymentSystemValid fires. A true return only
 * means the request was sent, and its result arrives through a listener callback.
 */
package fun.quasalix.vulpesdk.payment.google;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import fun.quasalix.vulpesdk.common.SdkLog;

import java.util.ArrayList;
import java.util.List;

public class PaymentSystem {
    private static final String TAG = "PaymentSystem";

    /**
     * Static state shared by every method and read inside billing callbacks, so a second init
     * replaces the activity, listener and client for all later calls.
     */
    private static Activity         _activity;
    private static BillingClient    _billingClient;
    private static PaymentSystemListener _listener;
    private static BillingClientStateListener _stateListener;

    /**
     * Written only by the state listener: true after a successful setup, false after a service
     * disconnect. keepConnecting reads it to decide whether to start a new connection.
     */
    private static boolean _isConnected;

    /**
     * Returns false only for a null activity. True does not mean connected, since the connection
     * finishes later and is signalled through onPaymentSystemValid.
     */
    public static boolean init(Activity activity, PaymentSystemListener listener) {
        if (activity == null) {
            SdkLog.d(TAG, "param activity is null.");
            return false;
        }

        _activity  = activity;
        _listener  = listener;
        // Receives results of billing flows launched by pay. On OK each purchase is routed by
        // state: PURCHASED goes to onPaySuccess, PENDING to onPurchasePending, and any other state
        // gets no callback. An OK code with a null list falls through to onPaymentSystemError
        // carrying the OK code.
        PurchasesUpdatedListener purchasesUpdatedListener =
            (billingResult, purchases) -> {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase p : purchases) {
                        if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            _listener.onPaySuccess(p);
                        } else if (p.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            _listener.onPurchasePending(p);
                        }
                    }
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    _listener.onUserCanceled();
                } else {
                    _listener.onPaymentSystemError(responseCode, "PurchasesUpdated");
                }
            };
        // Pending purchases are enabled for one-time products, so a purchase awaiting deferred
        // payment can be reported as PENDING.
        _billingClient = BillingClient.newBuilder(activity)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build();
        // The state listener must exist before keepConnecting, which passes it to startConnection.
        initListeners();
        // Starts the first connection. Its false result is ignored here because setup completes
        // asynchronously.
        keepConnecting();
        return true;
    }

    /**
     * Fetches details for productId, then launches the purchase screen from the stored activity.
     * Returns false only when not connected, in which case a connection attempt is started. Lookup
     * and launch failures come back through onPaymentSystemError with a colon-joined context
     * naming all four arguments.
     */
    public static boolean pay(String obfuscatedAccountId, String obfuscatedProfileId, String productId, String productType) {
        if (!querySkuDetailsAsync(productType, (billingResult, productDetailsResult) -> {
            ArrayList<ProductDetails> productDetails = new ArrayList<ProductDetails>(productDetailsResult.getProductDetailsList());
            // Process the result
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && productDetails.size() > 0) {
                ArrayList<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
                for (ProductDetails detail : productDetails) {
                    // A productType other than "inapp" or "subs" adds no entry for this detail.
                    if (productType.equals("inapp")) {
                        params.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(detail)
                            .build());
                    } else if(productType.equals("subs")) {
                        // Subscriptions need an offer token, and the first offer listed for each
                        // subscription is used.
                        String offerToken = detail.getSubscriptionOfferDetails().get(0).getOfferToken();
                        params.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(detail)
                            .setOfferToken(offerToken)
                            .build());
                    }
                }
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(params)
                    .setObfuscatedAccountId(obfuscatedAccountId)
                    .setObfuscatedProfileId(obfuscatedProfileId)
                    .build();

                BillingResult launchResult = _billingClient.launchBillingFlow(_activity, flowParams);
                // A non-OK launch result is reported here. A completed purchase is reported later
                // through the purchase-update handler set up in init.
                if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    _listener.onPaymentSystemError(launchResult.getResponseCode(), "LaunchBillingFlowInPay:" + obfuscatedAccountId + ":" + obfuscatedProfileId
                            + ":" + productId + ":" + productType);
                }
            } else{
                _listener.onPaymentSystemError(billingResult.getResponseCode(), "SkuDetailsResponseInPay:" + obfuscatedAccountId + ":" + obfuscatedProfileId
                        + ":" + productId + ":" + productType);
            }
        }, new String[]{productId})) {
            SdkLog.d(TAG, "connect error, pay failed:" + obfuscatedAccountId + "," + obfuscatedProfileId + "," + productId + "," + productType);
            return false;
        }

        return true;
    }

    /**
     * Lists the purchases the store currently reports for productType and passes them to
     * onQuerySuccess without filtering by state.
     */
    public static boolean query(String productType) {
        if (!keepConnecting()) {
            SdkLog.d(TAG, "connect error, query failed:" + productType);
            return false;
        }

        _billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
            (billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    _listener.onQuerySuccess(productType, purchases);
                } else {
                    _listener.onPaymentSystemError(billingResult.getResponseCode(), "QueryPurchases:" + productType);
                }
            });
        return true;
    }

    /**
     * Sends the same queryPurchasesAsync request as query; only the success callback and the error
     * context label differ.
     */
    public static boolean queryHistory(String productType) {
        if (!keepConnecting()) {
            SdkLog.d(TAG, "connect error, query history failed:" + productType);
            return false;
        }

        _billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
            (billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    _listener.onQueryHistorySuccess(productType, purchases);
                } else {
                    _listener.onPaymentSystemError(billingResult.getResponseCode(), "QueryPurchasesHistory:" + productType);
                }
            });
        return true;
    }

    /**
     * Looks up details for all productIds of one type in a single request and forwards the
     * returned details list to onQuerySkuSuccess.
     */
    public static boolean querySkus(String productType, String[] productIds) {
        return querySkuDetailsAsync(productType, (billingResult, productDetailsResult) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                _listener.onQuerySkuSuccess(productType, productDetailsResult.getProductDetailsList());
            } else {
                _listener.onPaymentSystemError(billingResult.getResponseCode(), "QuerySkus:" + productType);
            }
        }, productIds);
    }

    // Warning: for one time product, please make sure deliver the product before consume it
    public static boolean consume(Purchase purchase) {
        // The connection is checked before the purchase state, so while disconnected even a
        // purchase that would be refused starts a connection attempt.
        if (!keepConnecting()) {
            SdkLog.d(TAG, "connect error, consume failed:" + purchase.getPurchaseToken());
            return false;
        }
        // Pending purchase cannot be consumed until purchase completes
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING || purchase.isAcknowledged()) {
            return false;
        }

        ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // The callback captures the caller's Purchase, so onConsumeSuccess reports that same
        // object.
        _billingClient.consumeAsync(consumeParams, (billingResult, s) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                _listener.onConsumeSuccess(purchase);
            } else {
                _listener.onPaymentSystemError(billingResult.getResponseCode(), "Consume:" + purchase.getOriginalJson() + ":" + purchase.getSignature()
                        + ":" + purchase.getPurchaseToken());
            }
        });
        return true;
    }

    // Warning: for non-consumable and subscribe product, please make sure deliver the product before acknowledge it
    public static boolean acknowledge(Purchase purchase) {
        if (!keepConnecting()) {
            SdkLog.d(TAG, "connect error, acknowledge failed:" + purchase.getPurchaseToken());
            return false;
        }

        // Returns true even when nothing is sent. A purchase not in PURCHASED state, or one
        // already acknowledged, is skipped with no listener callback.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                _billingClient.acknowledgePurchase(acknowledgePurchaseParams, (billingResult) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        _listener.onAcknowledgeSuccess(purchase);
                    } else {
                        _listener.onPaymentSystemError(billingResult.getResponseCode(), "Acknowledge:" + purchase.getOriginalJson() + ":" + purchase.getSignature()
                                + ":" + purchase.getPurchaseToken());
                    }
                });
            }
        }
        return true;
    }

    /**
     * Gate for every operation: returns true only when already connected. When disconnected it
     * calls startConnection and returns false, so the triggering request is dropped rather than
     * queued. For example, the first query after init, before setup finishes, returns false and
     * must be repeated once onPaymentSystemValid arrives. Each call made while still disconnected
     * starts another connection attempt.
     */
    private static boolean keepConnecting() {
        if (_billingClient == null) {
            SdkLog.d(TAG, "billingClient is null.");
            return false;
        }

        if (!_isConnected) {
            SdkLog.d(TAG, "billingClient start connect.");
            _billingClient.startConnection(_stateListener);
            return false;
        }

        return true;
    }

    /**
     * A failed setup leaves _isConnected false and produces no listener callback. Every successful
     * setup, including one after a reconnect, fires onPaymentSystemValid again.
     */
    private static void initListeners() {
        _stateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    _isConnected = true;
                    _listener.onPaymentSystemValid();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                _isConnected = false;
            }
        };
    }

    /**
     * Builds one Product entry per id, all with the same productType, and sends them in a single
     * details query whose raw result goes to the given listener. Returns false when not connected,
     * before building anything.
     */
    private static boolean querySkuDetailsAsync(String productType, ProductDetailsResponseListener listener, String[] productIds) {
        if (!keepConnecting()) {
            SdkLog.d(TAG, "query sku detail failed.");
            return false;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIds) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        _billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
        return true;
    }
}
