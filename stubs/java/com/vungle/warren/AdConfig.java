// Stand-in for the Vungle SDK's play settings (an ad service, not rebuilt): the orientation and
// sound that VungleAdapter sets.
package com.vungle.warren;

public class AdConfig {
    public int adOrientation;
    public boolean muted;

    public void setAdOrientation(int adOrientation) {
        this.adOrientation = adOrientation;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
