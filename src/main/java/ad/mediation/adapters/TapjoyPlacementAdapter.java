/*
 * Loads and shows a Tapjoy placement as an interstitial. requestAd sets user consent and connects
 * with the key from setAppId. On success, requestPlacement creates the placement and asks for its
 * content. Loaded is reported only once content is ready, and show displays it if it is still
 * ready. The placement field is shared by requestPlacement, its listener and show.
 */
package ad.mediation.adapters;

import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import consent.ConsentPrefs;
import model.AdAdapterContext;

public class TapjoyPlacementAdapter extends InterstitialAdapter {

    String sdkKey;
    /**
     * Assigned in requestPlacement before requestContent runs, so the callbacks read it already
     * set; it is null until a connect succeeds.
     */
    TJPlacement placement;

    public TapjoyPlacementAdapter(AdAdapterContext context, AdapterListener listener) {
        super(context, listener);
    }



    @Override
    public void requestAd(final String placementName) {

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();

        connectFlags.put("TJC_OPTION_DISABLE_ADVERTISING_ID_CHECK", "true");

        // Status 2 sends consent "0" and any other status sends "1"; this is set before
        // connecting.
        String consentValue = (ConsentPrefs.getInstance(getContext()).getConsentStatus() == 2) ? "0" : "1";
        TJPrivacyPolicy.getInstance().setUserConsent(consentValue);

        // Connects on every request using sdkKey, so setAppId must come first.
        Tapjoy.connect(getContext(), sdkKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                requestPlacement(placementName);
            }

            @Override
            public void onConnectFailure() {
                notifyFailed(0);
            }
        });

    }

    @Override
    public void show() {
        // Content that loaded may no longer be ready, and then failure is reported instead of
        // opening. This needs a prior successful connect, since placement is null until then.
        if (placement.isContentReady())
            placement.showContent();
        else
            notifyFailed(0);
    }

    @Override
    public void destroy() {

    }

    @Deprecated
    @Override
    public void setAppId(String appId) {
        sdkKey = appId;
    }

    /**
     * Public and called from the connect callback; each call replaces the previous placement in
     * the field.
     */
    public void requestPlacement(final String placementName) {

        // Set the Activity Context
        Tapjoy.setActivity(getActivity());

        placement = Tapjoy.getPlacement(placementName, new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                Log.d("###", "onRequestSuccess");
                // Reads the field rather than the callback argument. A successful request with no
                // content fails at once; when content exists, loaded waits for onContentReady.
                if (!TapjoyPlacementAdapter.this.placement.isContentAvailable()) {
                    Log.d("###", "No content available for placement " + TapjoyPlacementAdapter.this.placement.getName());
                    notifyFailed(0);
                }
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                notifyLoaded();
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                notifyFailed(0);
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                notifyOpened();
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                notifyClosed();
            }

            // Purchase and reward requests are ignored, as are the reward callbacks below.
            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

            }

            @Override
            public void onClick(TJPlacement placement) {
                notifyClicked();
            }
        });

        // Request the placement's content from the Tapjoy servers
        placement.requestContent();
    }

}
