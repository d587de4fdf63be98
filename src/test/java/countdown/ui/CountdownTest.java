/*
 * Drives two countdown views with main-looper time: countdown.ui.CountdownView, started by
 * CountdownLayout.setCounterProgress, and ads.ui.CountdownView, started by
 * ButtonPanel.startCountdown. Each test advances the looper with idleFor, then reads the remaining
 * seconds, the finished flag and the arc's sweepAngle.
 */
package countdown.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import ads.ui.ButtonPanel;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTest {
    Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void overlayCountsDownToFinished() {
        CountdownLayout overlay = new CountdownLayout(app);
        CountdownView counter = overlay.getCounterButton();
        overlay.setCounterProgress(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Three seconds are counted down one per second, so after 1.5 s, 2 remain.
        assertEquals(2, counter.remaining);
        assertFalse(counter.isFinished());
        // 4.1 s have passed in all, beyond the three seconds, so 0 remain and the counter is
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(0, counter.remaining);
        assertTrue(counter.isFinished());
    }

    @Test
    public void panelCounterCountsDownToFinished() {
        ads.ui.CountdownView counter = new ButtonPanel(app).getCounterButton();
        counter.startCountdown(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Counting two seconds, 1 remains at 1.5 s, and by 3.1 s the counter is finished.
        assertEquals(1, counter.getRemaining());
        assertFalse(counter.isFinished());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(counter.isFinished());
    }

    @Test
    public void theArcSweepsOnceOverTheCount() {
        CountdownLayout overlay = new CountdownLayout(app);
        overlay.setCounterProgress(4);
        ads.ui.CountdownView counter = new ButtonPanel(app).getCounterButton();
        counter.startCountdown(4);
        // Halfway through the four seconds: half a turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Both arcs read about 180 degrees at the halfway mark, within 15; the overlay's sign is
        // ignored.
        assertEquals(180f, Math.abs(overlay.getCounterButton().sweepAngle), 15f);
        assertEquals(180f, Math.abs(counter.sweepAngle), 15f);
    }

    @Test
    public void hundredFinishesAtOnce() {
        CountdownLayout overlay = new CountdownLayout(app);
        // A count of 100 finishes both counters at once, with no looper time, and leaves the
        // overlay's arc at a full 360 degrees.
        overlay.setCounterProgress(100);
        ads.ui.CountdownView counter = new ButtonPanel(app).getCounterButton();
        counter.startCountdown(100);
        assertTrue(overlay.getCounterButton().isFinished());
        assertEquals(360f, overlay.getCounterButton().sweepAngle, 0f);
        assertTrue(counter.isFinished());
        assertEquals(0, counter.getRemaining());
    }
}
