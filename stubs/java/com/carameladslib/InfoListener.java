// Stand-in for the Caramel ads SDK's info listener (an ad service, not rebuilt): the callback that
// CaramelAdapter implements, told what was loaded.
package com.carameladslib;

public interface InfoListener {
    void onInfoLoaded(String adNetwork, String adUnitId, String creativeId, String campaignId, float price,
                      int width, int height, String adDomain, String bidInfo);
}
