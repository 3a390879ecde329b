package com.fenvabex.googleiap.billing;

/** Receives BillingManager's results for the game. */
public interface IabJniCallback {
    /**
     * purchased is true only once Play has acknowledged the purchase. responseCode is the Play
     * Billing response code.
     */
    void onPurchaseResult(String productId, boolean purchased, int responseCode);

    /** productId is the active subscription, "" when none is active. */
    void onSubscriptionStatus(boolean active, String productId);
}
