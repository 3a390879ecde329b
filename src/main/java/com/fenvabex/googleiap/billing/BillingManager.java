/*
 * Wraps one Play Billing client for the activity. Construction starts the connection, and a
 * successful setup loads the owned in-app and subscription products into the shared owned set. A
 * purchase looks the id up as an in-app product, falls back to a subscription, and then launches
 * the flow. onPurchasesUpdated acknowledges each completed purchase and reports every product in
 * it to the IabJniCallback, if setIabJniCallback has set one. The same set feeds
 * getOwnedEntitlements, and destroy ends the connection.
 */
package com.fenvabex.googleiap.billing;

import android.app.Activity;

import com.android.billingclient.api.*;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.fenvabex.utils.LogUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Google Play Billing for the game: purchases, the subscription state and the owned products. */
public class BillingManager implements PurchasesUpdatedListener {
    private final Activity activity;
    private final BillingClient billingClient;
    /**
     * Only successful acknowledgements and PURCHASED query results add to it. LinkedHashSet keeps
     * first-seen order and drops a repeated id, so a product that is both queried and bought
     * appears once.
     */
    private final Set<String> owned = new LinkedHashSet<>();
    private IabJniCallback callback;
    /**
     * The failure report in onPurchasesUpdated uses this id, because a failed update may give a
     * null purchase list that can't name the product. A second initiatePurchaseFlow overwrites it.
     */
    private String purchasingProductId = "";

    public BillingManager(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // A failed setup queries nothing, so owned stays empty until a purchase or
                // checkSubscriptionStatus fills it.
                if (result.getResponseCode() != BillingResponseCode.OK) return;
                queryOwned(ProductType.INAPP);
                queryOwned(ProductType.SUBS);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void setIabJniCallback(IabJniCallback callback) {
        this.callback = callback;
    }

    public String getOwnedEntitlements() {
        // Joins in insertion order; for example, coins bought after a queried vip gives
        // "vip,coins".
        return String.join(",", owned);
    }

    public void initiatePurchaseFlow(String productId) {
        purchasingProductId = productId;
        queryDetailsAndBuy(productId, ProductType.INAPP);
    }

    // An id that isn't an in-app product is tried as a subscription.
    private void queryDetailsAndBuy(String productId, String productType) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build())).build();
        billingClient.queryProductDetailsAsync(params, (result, detailsList) -> {
            int code = result.getResponseCode();
            // A non-empty list launches the flow for its first entry. A launch error is reported
            // at once, while an OK launch reports later through onPurchasesUpdated.
            if (!detailsList.isEmpty()) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(detailsList.get(0)).build())).build();
                code = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                if (code != BillingResponseCode.OK) reportPurchase(productId, false, code);
            } else if (code == BillingResponseCode.OK && productType.equals(ProductType.INAPP)) {
                // The retry happens only once, because on the SUBS pass the productType check
                // fails.
                queryDetailsAndBuy(productId, ProductType.SUBS);
            } else {
                // An OK answer with no details means neither type knows the id, so
                // ITEM_UNAVAILABLE is reported in place of OK. A failing in-app query reports its
                // own code and never tries SUBS.
                reportPurchase(productId, false, code == BillingResponseCode.OK ? BillingResponseCode.ITEM_UNAVAILABLE : code);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancel, an error, or OK with a null list gives one failure report with the update's
        // code.
        if (result.getResponseCode() != BillingResponseCode.OK || purchases == null) {
            reportPurchase(purchasingProductId, false, result.getResponseCode());
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending and other non-PURCHASED states are skipped with no report.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, ackResult -> {
                boolean acknowledged = ackResult.getResponseCode() == BillingResponseCode.OK;
                // Products become owned only after a successful acknowledgement. Each product in
                // the purchase then gets its own report with the acknowledgement's code.
                if (acknowledged) owned.addAll(purchase.getProducts());
                for (String productId : purchase.getProducts()) reportPurchase(productId, acknowledged, ackResult.getResponseCode());
            });
        }
    }

    private void reportPurchase(String productId, boolean purchased, int responseCode) {
        LogUtils.D("purchase " + productId + ": " + purchased + ", " + responseCode);
        if (callback != null) callback.onPurchaseResult(productId, purchased, responseCode);
    }

    // A subscription query also tells the callback whether one is active.
    private void queryOwned(String productType) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), (result, purchases) -> {
            String active = "";
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                owned.addAll(purchase.getProducts());
                // Keeps the first product of the last PURCHASED entry. With none, active stays
                // empty and the status is false.
                active = purchase.getProducts().get(0);
            }
            // In-app queries only fill owned, but a SUBS query reports even when it finds nothing.
            if (productType.equals(ProductType.SUBS) && callback != null) callback.onSubscriptionStatus(!active.isEmpty(), active);
        });
    }

    public void checkSubscriptionStatus() {
        queryOwned(ProductType.SUBS);
    }

    public void destroy() {
        billingClient.endConnection();
    }
}
