/*
 * Wraps the Singular SDK in one lazily created shared instance. onCreate initializes Singular with
 * logging on, and revenue forwards an AppLovin MAX ad's earnings to Singular.
 */
package com.fenvabex.librarysingular;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.singular.sdk.SingularConfig;

public class SingularInit {

    public static SingularInit getInstance() {
        // The lock on the class stops two threads from each building an instance on the first
        // call, so every caller gets the same object.
        synchronized (SingularInit.class) {
            if (null == instance) {
                instance = new SingularInit();
            }
        }
        return instance;
    }

    private static SingularInit instance;

    public void onCreate(Context context, String apiKey, String secret) {
        SingularConfig config = new SingularConfig(apiKey, secret);
        Singular.init(context, config.withLoggingEnabled());
    }

    public void revenue(MaxAd maxAd) {
        // Revenue is always sent in USD with AppLovin as the source, using the amount the MaxAd
        // reports.
        SingularAdData adData = new SingularAdData("AppLovin", "USD", maxAd.getRevenue());
        adData.withAdUnitId(maxAd.getAdUnitId()).withNetworkName(maxAd.getNetworkName()).withAdType(maxAd.getFormat().getLabel());
        Singular.adRevenue(adData);
    }

}
