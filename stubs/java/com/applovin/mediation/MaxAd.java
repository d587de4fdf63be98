// Stand-in for the AppLovin MAX ad (an ad service, not rebuilt): the ad the listener is told of.
package com.applovin.mediation;

public interface MaxAd {
}
