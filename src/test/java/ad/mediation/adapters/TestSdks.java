/*
 * Resets in one call every static field that the adapter tests and the SDK classes share.
 * Singletons go back to null, init flags go back to false, and the loaded and committed
 * collections are emptied.
 */
package ad.mediation.adapters;

import com.criteo.publisher.Criteo;
import com.facebook.ads.AudienceNetworkAds;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.warren.Vungle;

import consent.ConsentPrefs;
import mediation.AdEventBus;

/**
 * Test helper: clears the process-wide state that the adapters and the SDK stand-ins keep, so each
 * test starts as a fresh process would.
 */
final class TestSdks {
    private TestSdks() {}

    static void reset() {
        ConsentPrefs.instance = null;
        // The bus instance is kept and only switched off.
        AdEventBus.instance.setEnabled(false);
        CriteoAdapter.initialized = false;
        Criteo.instance = null;
        AudienceNetworkAds.initialized = false;
        UnityAds.initialized = false;
        UnityAds.loaded.clear();
        MetaData.committed.clear();
        Vungle.appId = null;
        Vungle.loaded.clear();
    }
}
