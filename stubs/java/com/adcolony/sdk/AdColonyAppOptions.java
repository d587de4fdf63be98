// Stand-in for the AdColony SDK's app options (an ad service, not rebuilt): keeps the privacy
// strings that AdColonyAdapter sets.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {
    public final Map<String, String> privacyConsent = new HashMap<>();

    public AdColonyAppOptions setPrivacyConsentString(String framework, String consent) {
        privacyConsent.put(framework, consent);
        return this;
    }
}
