// Stand-in for the Criteo SDK's entry point and its builder (an ad service, not rebuilt), under the
// short names that CriteoAdapter uses: a_2(application, publisherId).a(adUnits).b() sets the SDK
// up (an empty publisher id throws g_2); j() is the SDK once set up, else null; n(flag) keeps the
// consent flag.
package f2;

import android.app.Application;

import java.util.List;

public class c_2 {
    public static c_2 instance;
    public final String publisherId;
    public final List<i2.a_2> adUnits;
    public boolean optOut;

    c_2(String publisherId, List<i2.a_2> adUnits) {
        this.publisherId = publisherId;
        this.adUnits = adUnits;
    }

    public static c_2 j() {
        return instance;
    }

    public void n(boolean optOut) {
        this.optOut = optOut;
    }

    public static class a_2 {
        private final String publisherId;
        private List<i2.a_2> adUnits;

        public a_2(Application application, String publisherId) {
            this.publisherId = publisherId;
        }

        public a_2 a(List<i2.a_2> adUnits) {
            this.adUnits = adUnits;
            return this;
        }

        public c_2 b() throws g_2 {
            if (publisherId == null || publisherId.isEmpty()) {
                throw new g_2("no publisher id");
            }
            instance = new c_2(publisherId, adUnits);
            return instance;
        }
    }
}
