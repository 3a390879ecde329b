// Play Billing stand-in; see BillingClient.
package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String productId, productType, purchaseToken = UUID.randomUUID().toString();
    boolean acknowledged;

    Purchase(String productId, String productType) { this.productId = productId; this.productType = productType; }

    public List<String> getProducts() { return List.of(productId); }
    /**
     * This always gives PURCHASED, while Play Billing can also report a pending purchase.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public boolean isAcknowledged() { return acknowledged; }
    public String getPurchaseToken() { return purchaseToken; }
}
