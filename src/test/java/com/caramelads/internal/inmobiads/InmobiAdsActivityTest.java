/*
 * Checks that InmobiAdsActivity puts a CountdownLayout first in the view tagged frame. It also
 * checks that taps on the counter button do nothing until COUNTDOWN_SECONDS of main-looper time
 * have passed, after which a tap finishes the activity.
 */
package com.caramelads.internal.inmobiads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import countdown.ui.CountdownLayout;

@RunWith(RobolectricTestRunner.class)
public class InmobiAdsActivityTest {

    @Test
    public void closesOnATapOnlyAfterItsCountdown() {
        ActivityController<InmobiAdsActivity> screen = Robolectric.buildActivity(InmobiAdsActivity.class).setup();
        InmobiAdsActivity activity = screen.get();
        FrameLayout frame = activity.getWindow().getDecorView().findViewWithTag("frame");
        assertTrue(frame.getChildAt(0) instanceof CountdownLayout);
        CountdownLayout overlay = (CountdownLayout) frame.getChildAt(0);

        // One second short of the countdown, so the tap does not finish the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(InmobiAdsActivity.COUNTDOWN_SECONDS - 1));
        overlay.getCounterButton().performClick();
        assertFalse(activity.isFinishing());

        // Two more seconds passes the end, so the next tap finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        overlay.getCounterButton().performClick();
        assertTrue(activity.isFinishing());
        // Runs the lifecycle to its end so the activity is torn down.
        screen.pause().stop().destroy();
    }
}
