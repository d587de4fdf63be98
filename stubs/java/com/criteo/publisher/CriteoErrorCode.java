// Stand-in for the Criteo SDK's error codes (an ad service, not rebuilt), which CriteoAdapter reads
// through ordinal().
package com.criteo.publisher;

public enum CriteoErrorCode {
    /**
     * The only code here, so its ordinal() is 0; the SDK's enum has more codes.
     */
    ERROR_CODE_NO_FILL
}
