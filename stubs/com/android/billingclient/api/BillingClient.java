/*
 * Stand-in for Google Play Billing (a billing service). It answers unpaid: nothing is owned and a
 * purchase flow ends USER_CANCELED, unless a test's own makePurchasable call made the product
 * purchasable. Every product is in-app unless made purchasable as a subscription.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp", SUBS = "subs";
    }

    private static final Map<String, String> purchasable = new HashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private PurchasesUpdatedListener listener;
    private boolean connected;

    /** For tests only. */
    public static void makePurchasable(String productId, String productType) {
        purchasable.put(productId, productType);
    }

    /**
     * Returns the client itself, while Play Billing returns a BillingClient.Builder.
     */
    public static BillingClient newBuilder(Context context) { return new BillingClient(); }
    public BillingClient setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
    public BillingClient enablePendingPurchases() { return this; }
    public BillingClient build() { return this; }

    private BillingResult result(int code) {
        return new BillingResult(connected ? code : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        // The listener runs before startConnection returns, while Play Billing reports setup
        // asynchronously.
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() { connected = false; }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (connected && product.productType.equals(purchasable.getOrDefault(product.productId, ProductType.INAPP))) {
                found.add(new ProductDetails(product.productId, product.productType));
            }
        }
        detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParams.get(0).productDetails;
        if (!connected) return result(BillingResponseCode.OK);
        if (purchasable.containsKey(details.productId)) {
            Purchase purchase = new Purchase(details.productId, details.productType);
            purchases.add(purchase);
            // The update is delivered inline with no purchase screen. In Play Billing it arrives
            // after the user acts.
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase));
        } else {
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        for (Purchase purchase : purchases) {
            if (connected && purchase.purchaseToken.equals(params.purchaseToken)) purchase.acknowledged = true;
        }
        ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (connected && purchase.productType.equals(params.productType)) found.add(purchase);
        }
        purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found);
    }
}
