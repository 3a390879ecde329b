// AppLovin MAX stand-in (an ad service).
package com.applovin.mediation;

public class MaxAdFormat {
    /**
     * Only the interstitial format exists here. AppLovin MAX also defines banner, rewarded and
     * other formats.
     */
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
