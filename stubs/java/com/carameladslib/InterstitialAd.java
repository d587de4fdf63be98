// Stand-in for the Caramel ads SDK's interstitial (an ad service, not rebuilt): only what
// CaramelAdapter calls. A load answers on the main thread, so a listener set right after loadAd
// still hears it; an empty unit id fails to load.
package com.carameladslib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public final Context context;
    public final String config;
    public final int type;
    public AdListener adListener;
    public InfoListener infoListener;
    public String unitId;
    public boolean loaded;

    public InterstitialAd(Context context, String config, int type) {
        this.context = context;
        this.config = config;
        this.type = type;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void loadAd(final String unitId) {
        this.unitId = unitId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.isEmpty()) {
                    adListener.onAdFailedToLoad("no unit id");
                    return;
                }
                loaded = true;
                adListener.onAdLoaded();
                if (infoListener != null) {
                    infoListener.onInfoLoaded("caramelads", unitId, null, null, 0f, 0, 0, null, null);
                }
            }
        });
    }

    /** Shows only a loaded ad: opened, then closed. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
