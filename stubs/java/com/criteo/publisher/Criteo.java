// Stand-in for the Criteo SDK's entry point and its builder (an ad service, not rebuilt), with the
// members that CriteoAdapter uses: Builder(application, publisherId).adUnits(adUnits).init() sets
// the SDK up (an empty publisher id throws CriteoInitException); getInstance() is the SDK once set
// up, else null; setUsPrivacyOptOut(flag) keeps the consent flag.
package com.criteo.publisher;

import android.app.Application;

import com.criteo.publisher.model.AdUnit;

import java.util.List;

public class Criteo {
    public static Criteo instance;
    public final String publisherId;
    public final List<AdUnit> adUnits;
    public boolean optOut;

    Criteo(String publisherId, List<AdUnit> adUnits) {
        this.publisherId = publisherId;
        this.adUnits = adUnits;
    }

    public static Criteo getInstance() {
        return instance;
    }

    public void setUsPrivacyOptOut(boolean optOut) {
        this.optOut = optOut;
    }

    public static class Builder {
        private final String publisherId;
        private List<AdUnit> adUnits;

        public Builder(Application application, String publisherId) {
            this.publisherId = publisherId;
        }

        public Builder adUnits(List<AdUnit> adUnits) {
            this.adUnits = adUnits;
            return this;
        }

        public Criteo init() throws CriteoInitException {
            if (publisherId == null || publisherId.isEmpty()) {
                throw new CriteoInitException("no publisher id");
            }
            instance = new Criteo(publisherId, adUnits);
            return instance;
        }
    }
}
