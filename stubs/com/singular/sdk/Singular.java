/*
 * Stand-in for the Singular SDK (ad attribution, served by no registry here). It sends nothing:
 * it keeps what it was given (the last init's config, the ad revenue events) and logs each.
 */
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Singular {
    public static SingularConfig config;
    public static final List<SingularAdData> adRevenueEvents = new ArrayList<>();

    public static void init(Context context, SingularConfig config) {
        Singular.config = config;
        Log.i("Singular", "init " + config.apiKey + ", logging " + config.loggingEnabled);
    }

    public static void adRevenue(SingularAdData adData) {
        adRevenueEvents.add(adData);
        Log.i("Singular", "adRevenue " + adData.adPlatform + " " + adData.revenue + " " + adData.currency);
    }
}
