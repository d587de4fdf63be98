// Stand-in for the AppLovin MAX error (an ad service, not rebuilt): carries the code that
// AppLovinAdapter reads.
package com.applovin.mediation;

public class MaxError {
    public final int code;

    public MaxError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
