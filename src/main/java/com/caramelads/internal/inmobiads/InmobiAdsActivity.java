/*
 * Builds its layout in code: a black FrameLayout tagged "frame", whose only child added here is
 * the countdown overlay, sized from 40dp. The tag is what lets other code find this frame to put
 * the banner in. The counter is started last, after its click handler is in place.
 */
package com.caramelads.internal.inmobiads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import countdown.ui.CountdownLayout;
import countdown.ui.CountdownView;

/**
 * Full-screen host for the InMobi banner. Its view tagged "frame" holds the countdown overlay as
 * its first child; InMobiBannerAdapter adds the banner behind it. Once the countdown ends, a tap on
 * the counter closes the screen.
 */
public class InmobiAdsActivity extends Activity {

    /**
     * Seconds the counter runs before a tap can close the screen.
     */
    public static final int COUNTDOWN_SECONDS = 5;

    public CountdownLayout countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setTag("frame");
        frame.setBackgroundColor(Color.BLACK);

        // 40dp converted to pixels for this display: 120 px at density 3, which gives a padding of
        // 120/4 = 30 px and a ring width of 120/16 = 7.5 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        countdown = new CountdownLayout(this);
        countdown.setCounterSize(size, size);
        countdown.setCounterGravity(Gravity.TOP | Gravity.END);
        countdown.setCounterPadding(new int[] {size / 4, size / 4, size / 4, size / 4});
        countdown.setCounterRing(0x99000000, Color.WHITE, size / 16f, -90, false);
        countdown.setCounterTextStyle(Color.WHITE, size / 2f);
        frame.addView(countdown);
        setContentView(frame);

        // The handler asks the counter itself whether it has finished, so no separate flag is
        // kept.
        final CountdownView counter = countdown.getCounterButton();
        counter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the countdown ends are ignored.
                if (counter.isFinished()) {
                    finish();
                }
            }
        });
        // Called after setContentView and after the click handler is set.
        countdown.setCounterProgress(COUNTDOWN_SECONDS);
    }
}
