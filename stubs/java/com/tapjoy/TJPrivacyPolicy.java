// Stand-in for the Tapjoy SDK's privacy policy (an ad service, not rebuilt): keeps the user
// consent that TapjoyPlacementAdapter sets.
package com.tapjoy;

public class TJPrivacyPolicy {
    private static final TJPrivacyPolicy instance = new TJPrivacyPolicy();
    public String userConsent;

    public static TJPrivacyPolicy getInstance() {
        return instance;
    }

    public void setUserConsent(String userConsent) {
        this.userConsent = userConsent;
    }
}
