// Play Billing stand-in; see BillingClient.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    String productType;

    /**
     * Here the builder is the params object itself.
     */
    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }
    public QueryPurchasesParams setProductType(String productType) { this.productType = productType; return this; }
    public QueryPurchasesParams build() { return this; }
}
