// Stand-in for the Criteo SDK's interstitial ad unit (an ad service, not rebuilt).
package com.criteo.publisher.model;

public class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String adUnitId) {
        super(adUnitId);
    }
}
