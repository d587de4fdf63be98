// Stand-in for the Vungle SDK's exception (an ad service, not rebuilt).
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}
