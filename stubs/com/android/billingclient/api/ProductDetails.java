// Play Billing stand-in; see BillingClient.
package com.android.billingclient.api;

public class ProductDetails {
    final String productId, productType;

    ProductDetails(String productId, String productType) { this.productId = productId; this.productType = productType; }

    public String getProductId() { return productId; }
}
