// Stand-in for the Criteo SDK's ad unit (an ad service, not rebuilt): an ad unit id.
package com.criteo.publisher.model;

public class AdUnit {
    public final String adUnitId;

    public AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
