/*
 * Polls a condition while draining the main looper, and fails the test once ten seconds pass.
 */
package testutil;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Test helper: runs the main looper until a condition holds (10 s at most). */
public final class Await {

    private Await() {}

    public static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Checked before each idle, so a stuck wait fails with the given label.
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
