// Stand-in for the InMobi SDK's request status (an ad service, not rebuilt): the message of a
// failed load.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
