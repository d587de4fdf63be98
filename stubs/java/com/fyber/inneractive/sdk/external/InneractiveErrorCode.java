// Stand-in for the Fyber Marketplace SDK's error codes (an ad service, not rebuilt): what a failed request reports.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    NO_FILL
}
