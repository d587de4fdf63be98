// Stand-in for the Criteo SDK's initialisation exception (an ad service, not rebuilt), which
// CriteoAdapter catches.
package com.criteo.publisher;

public class CriteoInitException extends Exception {
    public CriteoInitException(String message) {
        super(message);
    }
}
