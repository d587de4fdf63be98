// Stand-in for the Fyber Marketplace SDK's ad request (an ad service, not rebuilt): the spot id to fill.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    public final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
