/*
 * Runs each interstitial adapter on Robolectric and checks what it hands its network's SDK classes
 * and what it reports. make builds an adapter by reflection from TYPES. run starts it on a fresh
 * AdInfo, drains the main looper, shows it if asked and returns the recorded listener events in
 * order. Tests then read static fields on the SDK classes, so TestSdks.reset runs before each test
 * and before any case that needs a fresh start. consentSeen drives every adapter under one
 * ConsentPrefs status and joins what each SDK received into one string.
 */
package ad.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.criteo.publisher.Criteo;
import com.facebook.ads.AdSettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.tapjoy.TJPrivacyPolicy;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.warren.Vungle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import consent.ConsentPrefs;
import model.AdAdapterContext;
import model.AdInfo;

/**
 * Each adapter's own rules as it hands them to its network's SDK, and every failure that reaches
 * the listener through notifyFailed.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
    /**
     * Keys are the network names the adapters are built for. Each class needs a public
     * (AdAdapterContext, AdapterListener) constructor, because make looks it up with
     * getConstructor.
     */
    static final Map<String, Class<? extends InterstitialAdapter>> TYPES = new HashMap<>();

    static {
        TYPES.put("caramelads", CaramelAdapter.class);
        TYPES.put("pangle", PangleFullscreenAdapter.class);
        TYPES.put("inmobi", InMobiAdapter.class);
        TYPES.put("inmobibanner", InMobiBannerAdapter.class);
        TYPES.put("adcolony", AdColonyAdapter.class);
        TYPES.put("criteo", CriteoAdapter.class);
        TYPES.put("fyber", FyberAdapter.class);
        TYPES.put("facebook", FacebookAdapter.class);
        TYPES.put("unityads", UnityAdsAdapter.class);
        TYPES.put("tapjoy", TapjoyPlacementAdapter.class);
        TYPES.put("vungle", VungleAdapter.class);
        TYPES.put("mintegral", MBridgeInterstitialAdapter.class);
        TYPES.put("ironsource", IronSourceInterstitialAdapter.class);
        TYPES.put("applovin", AppLovinAdapter.class);
    }

    ActivityController<Activity> host;
    Activity activity;
    /**
     * Holds the listener calls in arrival order, one word each; run clears it and returns a copy.
     */
    final List<String> events = new ArrayList<>();
    final InterstitialAdapter.AdapterListener recorder = new InterstitialAdapter.AdapterListener() {
        public void onLoaded(AdInfo adInfo) { events.add("loaded"); }
        public void onOpened(AdInfo adInfo, String key) { events.add("opened"); }
        public void onFailed(AdInfo adInfo) { events.add("failed"); }
        public void onClosed(AdInfo adInfo) { events.add("closed"); }
        public void onClicked(AdInfo adInfo) { events.add("clicked"); }
    };

    @Before
    public void setUp() {
        TestSdks.reset();
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
    }

    @After
    public void tearDown() {
        // Takes the host through pause, stop and destroy, so each test's activity is torn down
        // before the next test builds its own.
        host.pause().stop().destroy();
    }

    InterstitialAdapter make(String type, String appId) throws Exception {
        AdAdapterContext config = new AdAdapterContext();
        config.networkName = type;
        config.appId = appId;
        // An unknown type makes TYPES.get return null, and this line then throws
        // NullPointerException.
        return TYPES.get(type).getConstructor(AdAdapterContext.class, InterstitialAdapter.AdapterListener.class)
                .newInstance(config, recorder);
    }

    /** Starts the adapter as a caching round does, and shows it if asked; returns what it reported. */
    List<String> run(InterstitialAdapter adapter, String placementId, boolean show) {
        // Events from an earlier run are dropped, so the result shows only this run.
        events.clear();
        AdInfo unit = new AdInfo();
        unit.placementId = placementId;
        // The weak reference lets getContext return null once the activity is gone, as
        // contextIsNullOnceTheActivityIsCollected checks.
        adapter.start(new WeakReference<>(activity), unit);
        // Runs everything posted to the main looper, so loaded or failed is recorded before show
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
        if (show) adapter.show();
        // Returns a copy, so events that arrive later, for example from a direct show call, do not
        // change the result.
        return new ArrayList<>(events);
    }

    List<String> run(String type, String appId, String placementId, boolean show) throws Exception {
        return run(make(type, appId), placementId, show);
    }

    String consentSeen(int status) throws Exception {
        TestSdks.reset();
        // Cleared here because the status 0 case expects Fyber's field to stay null.
        InneractiveAdManager.gdprConsent = null;
        ConsentPrefs.getInstance(activity).setConsentStatus(status);
        for (String type : TYPES.keySet()) {
            // Mintegral needs slash-separated pairs for both ids, so it gets "a/k" and "p/u"; the
            // other types take "app" and "1". Both InMobi types run after the loop.
            if (!type.startsWith("inmobi")) run(type, type.equals("mintegral") ? "a/k" : "app", type.equals("mintegral") ? "p/u" : "1", false);
        }
        // Both InMobi adapters write the one static InMobiSdk.consent field, so the interstitial's
        // value is read before the banner overwrites it.
        run("inmobi", "acc", "1", false);
        String inmobi = InMobiSdk.consent.toString();
        run("inmobibanner", "acc", "1", false);
        // The fields are joined in this order, separated by spaces: AdColony, AppLovin, Criteo
        // opt-out, Fyber, InMobi, InMobi banner, ironSource and Mintegral. Then come Pangle's
        // ccpa, gdpr and coppa written together, followed by Tapjoy, Unity and Vungle.
        return AdColony.options.privacyConsent.get("GDPR") + " " + AppLovinPrivacySettings.hasUserConsent + " "
                + Criteo.getInstance().optOut + " " + InneractiveAdManager.gdprConsent + " " + inmobi + " " + InMobiSdk.consent + " "
                + IronSource.consent + " " + MBridgeSDKFactory.getMBridgeSDK().consentStatus + " "
                + TTAdSdk.ccpa + TTAdSdk.gdpr + TTAdSdk.coppa + " " + TJPrivacyPolicy.getInstance().userConsent + " "
                + MetaData.committed.get("gdpr.consent") + " " + Vungle.consent;
    }

    @Test
    public void eachNetworkGetsTheConsentStatusAsItReadsIt() throws Exception {
        // These are the JSON strings InMobi is expected to receive; only the gdpr value and
        // gdpr_consent_available differ between them.
        String withheld = "{\"gdpr\":\"1\",\"gdpr_consent_available\":false}";
        String given = "{\"gdpr\":\"1\",\"gdpr_consent_available\":true}";
        String unknown = "{\"gdpr\":\"0\",\"gdpr_consent_available\":true}";
        // Statuses 2 and 1 give every field opposite values. For example, Criteo opt-out goes from
        // true to false, Vungle from OPTED_OUT to OPTED_IN, and Pangle's three values from 001 to
        // 111.
        assertEquals("0 false true false " + withheld + " " + withheld + " false 0 001 0 false OPTED_OUT", consentSeen(2));
        assertEquals("1 true false true " + given + " " + given + " true 1 111 1 true OPTED_IN", consentSeen(1));
        // No status yet: Fyber leaves its SDK's setting alone; InMobi sends gdpr "0".
        assertEquals("1 true false null " + unknown + " " + unknown + " true 1 111 1 true OPTED_IN", consentSeen(0));
    }

    @Test
    public void unityKeepsTheGameIdBeforeTheSlashAndTestsOnlyItsOwnGame() throws Exception {
        // The placement text "null" fails before initialization, which the next line confirms.
        assertEquals(Collections.singletonList("failed"), run("unityads", "14851/x", "null", false));
        assertFalse("a \"null\" placement never reaches the SDK", UnityAds.isInitialized());
        assertEquals(Arrays.asList("loaded", "opened", "closed"), run("unityads", "14851/x", "video", true));
        // Only the part of "14851/x" before the slash is passed on as the game id.
        assertEquals("14851", UnityAds.gameId);
        // Test mode follows the game id: it is on for 14851, and off for 500 after a reset.
        assertTrue(UnityAds.testMode);
        TestSdks.reset();
        run("unityads", "500/x", "video", false);
        assertEquals("500", UnityAds.gameId);
        assertFalse(UnityAds.testMode);
    }

    @Test
    public void mintegralSplitsAppIdKeyAndPlacementPair() throws Exception {
        // "app/key" splits into appId and appKey for init, and the key is also sent with the
        // preload request.
        assertEquals(Arrays.asList("loaded", "opened", "closed"), run("mintegral", "app/key", "place/unit", true));
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        assertEquals("app", sdk.initConfig.get("appId"));
        assertEquals("key", sdk.initConfig.get("appKey"));
        assertEquals("key", sdk.preloadRequest.get("app_key"));
        // Cleared so the next assertion can show that a bad app id never reaches init.
        sdk.initConfig = null;
        assertEquals("no pair: fails before init", Collections.singletonList("failed"), run("mintegral", "appkey", "p/u", false));
        assertEquals(null, sdk.initConfig);
        // With a valid app id init runs, and then the placement without a slash fails.
        assertEquals("one-part placement fails after init", Collections.singletonList("failed"), run("mintegral", "app/key", "pu", false));
    }

    @Test
    public void inmobiNeedsANumericPlacement() throws Exception {
        // "123" parses as a number, so the ad loads, and the account id reaches InMobiSdk
        // unchanged.
        assertEquals(Arrays.asList("loaded", "opened", "closed"), run("inmobi", "acc", "123", true));
        assertEquals("acc", InMobiSdk.accountId);
        assertEquals("a placement that is not a number fails", Collections.singletonList("failed"), run("inmobi", "acc", "abc", false));
    }

    @Test
    public void criteoFirstRequestOnlySetsUpItsSdk() throws Exception {
        InterstitialAdapter criteo = make("criteo", "pub");
        // The first start on an instance reports failed but registers the publisher id and the ad
        // unit with Criteo; a second start on the same instance then loads.
        assertEquals(Collections.singletonList("failed"), run(criteo, "unit", false));
        assertEquals("pub", Criteo.getInstance().publisherId);
        assertEquals("unit", Criteo.getInstance().adUnits.get(0).adUnitId);
        assertEquals(Arrays.asList("loaded", "opened", "closed"), run(criteo, "unit", true));
        InterstitialAdapter second = make("criteo", "pub");
        // With the SDK already set up, a new instance loads on its first start and keeps its own
        // unit.
        assertEquals("a later instance loads its own unit", Arrays.asList("loaded", "opened", "closed"), run(second, "unit2", true));
        assertEquals("unit2", ((CriteoAdapter) second).adUnit.adUnitId);

        TestSdks.reset();
        InterstitialAdapter empty = make("criteo", "pub");
        // The first run sets the empty unit up, and the second run must still fail.
        run(empty, "", false);
        assertEquals("a unit set up empty fails to load", Collections.singletonList("failed"), run(empty, "", false));
    }

    @Test
    public void tapjoyWithoutContentAndVungleWithoutAPlayableAdFail() throws Exception {
        InterstitialAdapter tapjoy = make("tapjoy", "key");
        assertEquals(Collections.singletonList("failed"), run(tapjoy, "", false));
        // show on an adapter that never loaded adds a second failed; events still holds the first
        // because show was called directly, without run.
        tapjoy.show();
        assertEquals("not ready to show", Arrays.asList("failed", "failed"), events);
        // An empty app key also fails, even with a placement given.
        assertEquals(Collections.singletonList("failed"), run("tapjoy", "", "p", false));

        InterstitialAdapter vungle = make("vungle", "app");
        events.clear();
        // show before any start reports failed.
        vungle.show();
        assertEquals(Collections.singletonList("failed"), events);
    }

    @Test
    public void aShownVideoPlayedToItsEndIsNotLoadedAgain() throws Exception {
        // closed is the last event, with no loaded after it, so a video played to its end does not
        // start a new load.
        assertEquals(Arrays.asList("loaded", "opened", "closed"), run("pangle", "app", "code", true));
    }

    @Test
    public void contextIsNullOnceTheActivityIsCollected() throws Exception {
        InterstitialAdapter adapter = make("vungle", "app");
        run(adapter, "p", false);
        // Clearing the reference has the same effect as the activity being garbage collected.
        adapter.activityRef.clear();
        assertNull(adapter.getContext());
    }

    @Test
    public void facebookTestModeOnlyForTest() throws Exception {
        // setAppId("test") alone turns on the SDK's test mode, and a later adapter with a live app
        // id turns it off.
        make("facebook", null).setAppId("test");
        assertTrue(AdSettings.testMode);
        assertEquals(Arrays.asList("loaded", "opened", "closed"), run("facebook", "live", "place", true));
        assertFalse(AdSettings.testMode);
    }

    @Test
    public void everyFailureReachesTheListener() throws Exception {
        // Each row gives the type, app id and placement id, then a fourth field that calls show
        // when non-empty, then the expected events split on spaces. For example, the inmobi row
        // with placement "0" expects two failed events, because show follows the failed start.
        String[][] cases = {
                // type, app id, placement id, show after start, what the listener hears
                {"caramelads", "", "", "", "failed"},
                {"pangle", "", "code", "", "failed"},
                {"pangle", "app", "", "", "failed"},
                {"inmobi", "acc", "0", "show", "failed failed"},
                {"inmobibanner", "", "5", "", "failed"},
                {"inmobibanner", "acc", "0", "", "failed"},
                {"adcolony", "app", "", "", "failed"},
                {"fyber", "", "spot", "", "failed"},
                {"fyber", "app", "", "", "failed"},
                {"facebook", "x", "", "", "failed"},
                {"unityads", "", "video", "", "failed"},
                {"unityads", "game", "", "show", "failed failed"},
                {"vungle", "", "p", "", "failed"},
                {"vungle", "app", "", "", "failed"},
                {"mintegral", "/key", "p/u", "", "failed"},
                {"mintegral", "app/key", "/u", "show", "failed failed"},
                {"ironsource", "key", "", "show", "failed failed"},
                {"applovin", "key", "", "", "failed"},
        };
        for (String[] c : cases) {
            // TestSdks.reset runs before every row, so no row depends on setup left by an earlier
            // one.
            TestSdks.reset();
            // The joined row is the assertion message, so a failure names its case.
            assertEquals(String.join(" ", c), Arrays.asList(c[4].split(" ")), run(c[0], c[1], c[2], !c[3].isEmpty()));
        }
    }
}
