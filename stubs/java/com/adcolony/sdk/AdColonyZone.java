// Stand-in for the AdColony SDK's zone (an ad service, not rebuilt): the zone a request was for.
package com.adcolony.sdk;

public class AdColonyZone {
    public final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }
}
