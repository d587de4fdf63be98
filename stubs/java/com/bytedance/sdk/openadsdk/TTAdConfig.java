// Stand-in for the Pangle SDK's init config (an ad service, not rebuilt): the builder calls that
// PangleFullscreenAdapter makes.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public String appId;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * The flag is dropped here, whereas the SDK keeps it in the config.
         */
        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
