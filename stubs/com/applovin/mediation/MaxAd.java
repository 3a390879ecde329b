// AppLovin MAX stand-in (an ad service).
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getAdUnitId();

    String getNetworkName();

    MaxAdFormat getFormat();
}
