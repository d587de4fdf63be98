// Stand-in for the Fyber Marketplace SDK's initialisation listener (an ad service, not rebuilt): the callback and status that
// FyberAdapter uses.
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {
    enum FyberInitStatus {
        SUCCESSFULLY, FAILED
    }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
