// Play Billing stand-in; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails productDetails) { this.productDetails = productDetails; return this; }
        public ProductDetailsParams build() { return this; }
    }

    List<ProductDetailsParams> productDetailsParams;

    /**
     * Here the builders return the params objects themselves, not the separate Builder classes
     * Play Billing uses.
     */
    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParams) { this.productDetailsParams = productDetailsParams; return this; }
    public BillingFlowParams build() { return this; }
}
