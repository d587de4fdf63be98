/*
 * Loads an InMobi banner sized to the whole display and presents it as a fullscreen ad in a
 * hosting activity. setAppId stores the account id. requestAd builds GDPR flags from ConsentPrefs,
 * initialises the SDK, and then creates and loads the banner. show opens the activity and attaches
 * the banner. SDK events reach the adapter's listener through bannerListener. The banner field is
 * shared by requestAd, show and destroy, and it stays null until initialisation succeeds.
 */
package ad.mediation.adapters;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.caramelads.internal.inmobiads.InmobiAdsActivity;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import consent.ConsentPrefs;
import model.AdAdapterContext;

/**
 * Banner adapter shown through the interstitial flow: show opens InmobiAdsActivity and then
 * places the loaded banner in that activity's view tagged "frame".
 */
public class InMobiBannerAdapter extends InterstitialAdapter {

    String accountId;
    /**
     * Created only in the init callback and only when init succeeds, so it is null before
     * requestAd and after a failed init; show expects a successful load first.
     */
    InMobiBanner banner;
    /**
     * One listener is shared by every banner this adapter creates. Five events each map to one
     * notify call, while rewards and leaving the app are only logged.
     */
    BannerAdEventListener bannerListener = new BannerAdEventListener() {

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo info) {
            Log.d("####", "onAdLoadSucceeded with bid " + info.getBid());
            notifyLoaded();
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            Log.d("####", "Banner ad failed to load with error: " + inMobiAdRequestStatus.getMessage());
            notifyFailed(0);
        }

        @Override
        public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            Log.d("####", "onAdClicked");
            notifyClicked();
        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            Log.d("####", "onAdDisplayed");
            notifyOpened();
        }

        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            Log.d("####", "onAdDismissed");
            notifyClosed();
        }

        @Override
        public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            Log.d("####", "onRewardsUnlocked");
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            Log.d("####", "onUserLeftApplication");
        }
    };



    public InMobiBannerAdapter(AdAdapterContext context, AdapterListener listener) {
        super(context, listener);
    }

    @Override
    public void destroy() {
        // The guard is needed because the banner exists only after a successful init.
        if (banner != null)
            banner.destroy();
    }

    @Override
    public void requestAd(final String id) {

        JSONObject consent = new JSONObject();
        try {
            int consentStatus = ConsentPrefs.getInstance(getContext()).getConsentStatus();
            // Maps the stored status to InMobi's GDPR object: 0 gives gdpr "0" with consent
            // available, 1 gives gdpr "1" with consent available, and any other value, e.g. 2,
            // gives gdpr "1" with consent not available.
            if (consentStatus == 0) {
                consent.put("gdpr", "0");
                consent.put("gdpr_consent_available", true);
            } else {
                consent.put("gdpr", "1");
                if (consentStatus == 1) {
                    consent.put("gdpr_consent_available", true);
                } else {
                    consent.put("gdpr_consent_available", false);
                }
            }
        } catch (JSONException e) {
            // A JSON error only prints the trace; init still runs with whatever keys were put
            // before it.
            e.printStackTrace();
        }

        // Passes the accountId field set by setAppId, so setAppId must run before requestAd.
        InMobiSdk.init(getActivity(), accountId, consent, new SdkInitializationListener() {

            @Override
            public void onInitializationComplete(@Nullable Error error) {

                if (null == error) {
                    // The placement id must be a decimal number; for anything else, such as "abc",
                    // Long.parseLong throws inside this callback.
                    long placementId = Long.parseLong(id);

                    banner = new InMobiBanner(getContext(), placementId);
                    banner.setListener(bannerListener);
                    banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);

                    Point displaySize = new Point();
                    // Reads the display size in pixels from the activity's window; the banner is
                    // then asked for that full width and height.
                    getActivity().getWindowManager().getDefaultDisplay().getSize(displaySize);

                    banner.setGravity(Gravity.CENTER);
                    banner.setBannerSize(displaySize.x, displaySize.y);
                    banner.load();

                } else {
                    Log.e("###", "InMobi SDK Initialization failed: " + error.getMessage());
                    // Init failure and load failure both report code 0, so the listener cannot
                    // tell them apart by code.
                    notifyFailed(0);
                }
            }
        });

    }

    @Override
    public void show() {
        Intent intent = new Intent(getContext(), InmobiAdsActivity.class);
        getActivity().startActivity(intent);

        // Attach the banner once the hosting activity has laid out its frame
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any failure here is only printed and the listener hears nothing, for instance
                // when no view tagged "frame" exists and addView then throws a
                // NullPointerException.
                try {
                    // When findCurrentActivity returns null after the delay, the banner is never
                    // attached and nothing is reported.
                    if (findCurrentActivity() != null)
                        addBannerToFrame(findCurrentActivity().getWindow().getDecorView().getRootView());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, 500);
    }

    private void addBannerToFrame(View view) {
        // Searches the whole window hierarchy for a view tagged "frame"; the found view must be a
        // FrameLayout, or the assignment throws ClassCastException.
        FrameLayout frame = view.findViewWithTag("frame");
        frame.addView(banner);
        // addView appends the banner last, so the first child is a view that was already in the
        // frame, unless the frame was empty; raising that child draws it above the banner.
        frame.getChildAt(0).bringToFront();
    }

    @Override
    public void setAppId(String appId) {
        // Only stored here; it is read when requestAd initialises the SDK.
        accountId = appId;
    }
}
