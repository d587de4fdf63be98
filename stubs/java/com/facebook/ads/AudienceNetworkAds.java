// Stand-in for the Audience Network initialiser (an ad service, not rebuilt): only what
// FacebookAdapter calls. Initialisation succeeds, calls back and is remembered for the process.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        public final boolean success;
        public final String message;

        InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Always reports success before returning, whereas the real SDK initialises in the
         * background and can report failure.
         */
        public void initialize() {
            initialized = true;
            if (listener != null) listener.onInitialized(new InitResult(true, "initialized"));
        }
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
