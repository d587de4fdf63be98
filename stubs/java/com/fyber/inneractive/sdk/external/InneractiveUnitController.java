// Stand-in for the Fyber Marketplace SDK's unit controller (an ad service, not rebuilt): the spot it belongs to, and
// the display error type that the events listener names.
package com.fyber.inneractive.sdk.external;

public class InneractiveUnitController {
    public InneractiveAdSpot spot;

    public static class AdDisplayError {
    }
}
