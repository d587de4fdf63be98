package ad.mediation.adapters;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import consent.ConsentPrefs;
import model.AdAdapterContext;

public final class IronSourceInterstitialAdapter extends InterstitialAdapter {

    String adUnitId = null;

    public IronSourceInterstitialAdapter(AdAdapterContext context, AdapterListener listener) {
        super(context, listener);
    }

    @Override
    public void requestAd(String adUnitId) {
        // Kept for show, which shows whatever unit the last request loaded.
        this.adUnitId = adUnitId;
        // The listener is set on the static IronSource entry point, so each request replaces the
        // previous one, and events are not filtered by instanceId.
        IronSource.setISDemandOnlyInterstitialListener(new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String instanceId) {
                Log.d("###", "onInterstitialAdReady");
                notifyLoaded();
            }

            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
                Log.d("###", "onInterstitialAdLoadFailed  error=" + error.getErrorMessage());
                notifyFailed(0);
            }

            @Override
            public void onInterstitialAdOpened(String instanceId) {
                Log.d("###", "onInterstitialAdOpened");
                notifyOpened();
            }

            /**
             * Invoked when the end user closed the interstitial.
             * @param instanceId - Interstitial Ad Unit can contain one or more instances depending on its network setting.
             * instanceId refers to the instance who fired the event.
             */
            @Override
            public void onInterstitialAdClosed(String instanceId) {
                Log.d("###", "onInterstitialAdClosed");
                notifyClosed();
            }

            @Override
            public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
                Log.d("###", "onInterstitialAdShowFailed error");
                notifyFailed(0);
            }

            @Override
            public void onInterstitialAdClicked(String s) {
                notifyClicked();
            }
        });

        IronSource.loadISDemandOnlyInterstitial(getActivity(), adUnitId);
    }

    @Override
    public void show() {
        IronSource.showISDemandOnlyInterstitial(adUnitId);
    }

    @Override
    public void setAppId(String appId) {
        // The SDK is initialised here, once per setAppId call, so it must run before requestAd.
        IronSource.initISDemandOnly(getContext(), appId, IronSource.AD_UNIT.INTERSTITIAL);
        // Only consent status 2 withholds consent; every other status, including unknown ones,
        // grants it.
        if (ConsentPrefs.getInstance(getContext()).getConsentStatus() == 2)
            IronSource.setConsent(false);
        else
            IronSource.setConsent(true);
        IronSource.setMediationType("test");
    }

    @Override
    public void destroy() {

    }
}
