/*
 * Sets the paused flag on the framework's per-activity record for one activity. It reaches the
 * hidden ActivityThread fields by reflection, so code under test that looks for the unpaused
 * record sees the given state.
 */
package testutil;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Run and test helper: marks an activity's record in ActivityThread paused or not, as Android does
 * when the screen pauses and resumes; Robolectric leaves every record unpaused, and
 * InMobiBannerAdapter looks for the unpaused one.
 */
public final class ActivityRecords {

    private ActivityRecords() {}

    public static void paused(Activity activity, boolean paused) throws Exception {
        Class<?> thread = Class.forName("android.app.ActivityThread");
        Field records = thread.getDeclaredField("mActivities");
        records.setAccessible(true);
        for (Object record : ((Map<?, ?>) records.get(thread.getMethod("currentActivityThread").invoke(null))).values()) {
            Field screen = record.getClass().getDeclaredField("activity");
            screen.setAccessible(true);
            // Records are compared by reference, so only those holding this very activity instance
            // change; if none match, nothing is set and no error is raised.
            if (screen.get(record) != activity) continue;
            Field field = record.getClass().getDeclaredField("paused");
            field.setAccessible(true);
            field.setBoolean(record, paused);
        }
    }
}
