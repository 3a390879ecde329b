/*
 * Robolectric tests that drive the app through the ModuleProvider singleton, using start,
 * activity, controller and received from GameHost. BillingClient.makePurchasable marks which
 * products can be bought. They cover the view tree, the registered modules and a lasting OpenUDID,
 * Back through MainModule, the in-app and subscription purchase paths, billing after destroy, and
 * Singular's configuration and ad revenue.
 */
package com.fenvabex.tests;

import static org.junit.Assert.*;

import android.view.*;

import com.android.billingclient.api.*;
import com.android.billingclient.api.BillingClient.ProductType;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.fenvabex.googlemax.GoogleMaxModule;
import com.fenvabex.librarysingular.SingularInit;
import com.fenvabex.librarysingular.SingularModule;
import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;

import java.util.*;

import org.OpenUDID.OpenUDID_manager;
import org.junit.*;
import org.robolectric.Robolectric;

/** The start, the module framework, billing and Singular. */
public class AppTest extends GameHost {
    private final ModuleProvider game = ModuleProvider.get();

    @Test
    public void startsWithItsLayoutModulesAndOpenUDID() {
        start();
        // The content view's first child is MainActivity's FrameLayout, whose first child must be
        // the utils' AbsoluteLayout.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(activity.getLayout(), root.getChildAt(0));
        assertNotNull(game.getGameModule(GoogleMaxModule.class));
        assertNotNull(game.getGameModule(SingularModule.class));
        assertTrue(((MainModule) game.getGameModule(MainModule.class)).onBackPressed());
        String udid = OpenUDID_manager.getOpenUDID();
        assertEquals(32, udid.length());
        // A second activity must read the same 32-character id as the first.
        Robolectric.buildActivity(activity.getClass()).setup();
        assertEquals(udid, OpenUDID_manager.getOpenUDID());
    }

    @Test
    public void backIsLeftToTheGameWhileTheCustomExitWindowIsOn() {
        start();
        MainModule mainModule = (MainModule) game.getGameModule(MainModule.class);
        mainModule.setUseCustomExitWindow(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        mainModule.setUseCustomExitWindow(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAPurchasableProductIsBoughtAcknowledgedAndOwned() {
        // Only coins_paid is marked purchasable, so coins_unpaid must fail.
        BillingClient.makePurchasable("coins_paid", ProductType.INAPP);
        start();
        game.onReceiveCppMessage(11, "coins_unpaid");
        game.onReceiveCppMessage(11, "coins_paid");
        // The entries follow onPurchaseResult's arguments (product id, purchased flag, response
        // code) in the order the messages were sent.
        assertEquals(Arrays.asList("purchase coins_unpaid false 1", "purchase coins_paid true 0"), received);
        // Commas around the joined ids make contains match whole ids only, so ",coins_paid," can't
        // match inside a longer id.
        String owned = "," + game.onReceiveCppMessageAndReturn(149, "") + ",";
        assertTrue(owned.contains(",coins_paid,") && !owned.contains(",coins_unpaid,"));
        // A separate client reads back the same purchases to check the acknowledgement
        // BillingManager made.
        BillingClient client = BillingClient.newBuilder(activity).build();
        client.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult result) {}
            public void onBillingServiceDisconnected() {}
        });
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build(), (result, purchases) -> {
            for (Purchase purchase : purchases) assertTrue(purchase.isAcknowledged());
        });
    }

    @Test
    public void aSubscriptionIsBoughtAndReportedActive() {
        BillingClient.makePurchasable("vip_monthly", ProductType.SUBS);
        start();
        // The first status arrives before any purchase, so it is inactive with an empty id; after
        // the purchase the same message reports vip_monthly.
        game.onReceiveCppMessage(128, "");
        game.onReceiveCppMessage(11, "vip_monthly");
        game.onReceiveCppMessage(128, "");
        assertEquals(Arrays.asList("subscription false ", "purchase vip_monthly true 0", "subscription true vip_monthly"), received);
    }

    @Test
    public void billingFollowsTheActivitysLife() {
        // Asked before start, the answer must already be an empty string, not null.
        assertEquals("", game.onReceiveCppMessageAndReturn(149, ""));
        start();
        // An action no module answers gives null from ModuleProvider.
        assertNull(game.onReceiveCppMessageAndReturn(150, ""));
        controller.pause().stop().destroy();
        // After destroy, a purchase request must still report a failure rather than stay silent.
        game.onReceiveCppMessage(11, "coins_after");
        assertEquals(Arrays.asList("purchase coins_after false -1"), received);
    }

    @Test
    public void singularStartsWithTheActivity() {
        // Cleared so the assertion sees only the configuration made by this start.
        Singular.config = null;
        start();
        assertEquals("YOUR_SINGULAR_API_KEY YOUR_SINGULAR_SECRET true", Singular.config.apiKey + " " + Singular.config.secret + " " + Singular.config.loggingEnabled);
    }

    @Test
    public void appLovinAdRevenueReachesSingular() {
        SingularInit.getInstance().revenue(new MaxAd() {
            public double getRevenue() { return 0.25; }
            public String getAdUnitId() { return "unit1"; }
            public String getNetworkName() { return "net1"; }
            public MaxAdFormat getFormat() { return MaxAdFormat.INTERSTITIAL; }
        });
        // The last recorded event is the one this revenue call added.
        SingularAdData data = Singular.adRevenueEvents.get(Singular.adRevenueEvents.size() - 1);
        // The MaxAd's values must reach Singular with AppLovin as platform, USD as currency, and
        // INTERSTITIAL shortened to INTER.
        assertEquals("AppLovin USD 0.25 unit1 net1 INTER", data.adPlatform + " " + data.currency + " " + data.revenue + " " + data.adUnitId + " " + data.networkName + " " + data.adType);
    }
}
