/*
 * Stand-in for the Play Billing library, which only talks to the Play Store app (not here); see
 * PlayStore. Builders are the params objects themselves.
 */
package com.android.billingclient.api;

/**
 * Lacks Play Billing's enablePrepaidPlans.
 */
public class PendingPurchasesParams {
    boolean oneTimeProducts;

    public static PendingPurchasesParams newBuilder() {
        return new PendingPurchasesParams();
    }

    public PendingPurchasesParams enableOneTimeProducts() {
        oneTimeProducts = true;
        return this;
    }

    public PendingPurchasesParams build() {
        return this;
    }
}
