// Stand-in for the Mintegral SDK (an ad service, not rebuilt): only what
// MBridgeInterstitialAdapter calls. Keeps the consent, the preload request and the app id and key
// it was initialised with; initialisation fails when either is empty.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    public int consentStatus = -1;
    public Map<String, String> initConfig;
    public Map<String, Object> preloadRequest;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        String appId = config.get("appId"), appKey = config.get("appKey");
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            listener.onInitFail("no app id or key");
            return;
        }
        initConfig = config;
        listener.onInitSuccess();
    }

    /**
     * Only keeps the request; the real SDK fetches ads ahead of time.
     */
    public void preload(Map<String, Object> request) {
        preloadRequest = request;
    }
}
