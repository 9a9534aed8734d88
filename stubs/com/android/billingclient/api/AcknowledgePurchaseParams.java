/*
 * Stand-in for the Play Billing library, which only talks to the Play Store app (not here); see
 * PlayStore. Builders are the params objects themselves.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }

    public AcknowledgePurchaseParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    /**
     * Skips Play Billing's check that a token was set.
     */
    public AcknowledgePurchaseParams build() {
        return this;
    }
}
