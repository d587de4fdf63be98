// Stand-in for the Fyber Marketplace SDK's spot manager (an ad service, not rebuilt): makes spots.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager manager = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() {
        return manager;
    }

    public InneractiveAdSpot createSpot() {
        return new InneractiveAdSpot();
    }
}
