/*
 * Stand-in for the Play Billing library, which only talks to the Play Store app (not here); see
 * PlayStore. Builders are the params objects themselves.
 */
package com.android.billingclient.api;

/**
 * Lacks Play Billing's debug message.
 */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
