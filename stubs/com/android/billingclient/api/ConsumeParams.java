/*
 * Stand-in for the Play Billing library, which only talks to the Play Store app (not here); see
 * PlayStore. Builders are the params objects themselves.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    /**
     * Skips Play Billing's required-token check.
     */
    public ConsumeParams build() {
        return this;
    }
}
