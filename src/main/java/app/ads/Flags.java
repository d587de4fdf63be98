/*
 * Feature switch read by AdController.show; isEnabled returns true regardless of the flag field.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public final class Flags {

    public static final AtomicBoolean flag = new AtomicBoolean();

    public static boolean isEnabled() {
        return true;
    }

}
