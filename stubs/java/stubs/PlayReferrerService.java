// Stand-in for the Play Store's install-referrer service (GetInstallReferrerService of package
// com.android.vending), a host that the Play Install Referrer library binds: it answers the
// library's request with the referrer that a run or test gives it.
package stubs;

import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * The binder that the service hands the library; it answers the referrer under the key that ReferrerDetails reads.
 * Under Robolectric a run or test registers it (testutil.PlayStore) as the service that the
 * library's bindService reaches.
 */
public class PlayReferrerService extends IGetInstallReferrerService.Stub {
    public static final String PACKAGE = "com.android.vending";
    public static final String NAME = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
    public static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";

    private final String referrer;

    public PlayReferrerService(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle answer = new Bundle();
        // Only the referrer is put in. The Play Store also sends click and install-begin times,
        // which ReferrerDetails then reads as 0.
        answer.putString("install_referrer", referrer);
        return answer;
    }
}
