// Stand-in for the Vungle SDK's play settings (an ad service, not rebuilt): the orientation and
// sound setters that VungleAdapter calls; nothing reads them, so neither value is kept.
package com.vungle.warren;

public class AdConfig {
    public void setAdOrientation(int adOrientation) {
    }

    public void setMuted(boolean muted) {
    }
}
