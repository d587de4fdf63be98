// Stand-in for the Audience Network error (an ad service, not rebuilt): the code that
// FacebookAdapter reads.
package com.facebook.ads;

public class AdError {
    public final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
