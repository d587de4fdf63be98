// Stand-in for the Criteo SDK's interstitial (an ad service, not rebuilt), with the short method
// names that CriteoAdapter calls: k(listener), h() load, g() is loaded, l() show. A load fails
// when the SDK is not set up or the unit id is empty; showing answers opened, then closed.
package com.criteo.publisher;

import android.content.Context;

import f2.f_2;
import f2.i_2;

public class CriteoInterstitial {
    public final i2.c_2 adUnit;
    public i_2 listener;
    public boolean loaded;

    public CriteoInterstitial(Context context, i2.c_2 adUnit) {
        this.adUnit = adUnit;
    }

    public void k(i_2 listener) {
        this.listener = listener;
    }

    public void h() {
        if (f2.c_2.j() == null || adUnit == null || adUnit.adUnitId == null || adUnit.adUnitId.isEmpty()) {
            listener.b(f_2.NO_FILL);
        } else {
            loaded = true;
            listener.c();
        }
    }

    public boolean g() {
        return loaded;
    }

    public void l() {
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
