/*
 * Registers one AdsListener on Ads, starts initialization and opens MainActivity at once, without
 * waiting for the SDK. Both Ads calls inside the listener are given this activity. The load result
 * and every event other than initialized and closed are ignored.
 */
package videomedia.mp3cutter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ads.Ads;
import callbacks.AdsListener;
import callbacks.LoadListener;

/**
 * Starts the ad SDK and opens the main screen. Once the SDK is initialized the consent check runs
 * and an ad is cached; another one is cached after each ad closes.
 */
public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before Ads.initialize, so the initialized callback has somewhere to
        // go.
        Ads.setAdsListener(new AdsListener() {
            @Override
            public void onInitialized() {
                Ads.loadAd(SplashActivity.this, true, new LoadListener() {
                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
                Ads.cacheAd(SplashActivity.this);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdError() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                Ads.cacheAd(SplashActivity.this);
            }
        });
        Ads.initialize(this);
        startActivity(new Intent(this, MainActivity.class));
        // finish drops the splash from the back stack, so Back from MainActivity does not come
        // here.
        finish();
    }
}
