// Stand-in for the InMobi SDK's banner (an ad service, not rebuilt): a View, so that
// InMobiBannerAdapter can place it; only what that adapter calls. A placement id that is not
// positive fails to load; once loaded, being attached to a window answers displayed and being
// detached answers dismissed.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends View {
    public final long placementId;
    public BannerAdEventListener listener;
    public int gravity;
    public boolean loaded;

    public enum AnimationType {
        ANIMATION_OFF
    }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the real banner applies the animation.
     */
    public void setAnimationType(AnimationType animationType) {
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setBannerSize(int width, int height) {
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    /**
     * Answers before returning, unlike the real SDK, which loads in the background.
     */
    public void load() {
        if (placementId <= 0) {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus("no placement " + placementId));
        } else {
            loaded = true;
            listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) listener.onAdDisplayed(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loaded) listener.onAdDismissed(this);
    }

    public void destroy() {
        loaded = false;
    }
}
