/*
 * Forwards each BillingManager result unchanged to the matching native function, so the game's
 * native side gets the same arguments in the same order.
 */
package com.fenvabex.googlemax

import com.fenvabex.googleiap.billing.IabJniCallback

/** Hands BillingManager's results to the game through its native functions. */
class IapJniCallback : IabJniCallback {
    override fun onPurchaseResult(productId: String, purchased: Boolean, responseCode: Int) {
        nativeOnPurchaseResult(productId, purchased, responseCode)
    }

    override fun onSubscriptionStatus(active: Boolean, productId: String) {
        nativeOnSubscriptionStatus(active, productId)
    }

    /**
     * Calling an external function needs its native library already loaded.
     */
    external fun nativeOnPurchaseResult(productId: String, purchased: Boolean, responseCode: Int)

    external fun nativeOnSubscriptionStatus(active: Boolean, productId: String)
}
