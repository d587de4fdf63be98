/*
 * Registers a package, a service with its action filter, and a bind target in Robolectric's
 * package manager and application shadow. A bind for that action then resolves to a
 * PlayReferrerService built with the given referrer string.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.PlayReferrerService;

/**
 * Run and test helper: installs the Play Store stand-in under Robolectric, so that the Play Install
 * Referrer library finds the store (package, version, service) and its bindService reaches
 * stubs.PlayReferrerService answering the given referrer.
 */
public final class PlayStore {

    private PlayStore() {}

    public static void install(String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName service = new ComponentName(PlayReferrerService.PACKAGE, PlayReferrerService.NAME);
        PackageInfo store = new PackageInfo();
        store.packageName = PlayReferrerService.PACKAGE;
        store.versionCode = 80837300;
        pm.installPackage(store);
        // The service and its intent filter are both registered, so that resolving an intent with
        // ACTION finds this component.
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(PlayReferrerService.ACTION));
        // Binding to this component hands back the given service object.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new PlayReferrerService(referrer));
    }
}
