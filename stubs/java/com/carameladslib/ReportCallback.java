// Stand-in for the Caramel ads SDK's report callback (an ad service, not rebuilt): told when the
// report dialog is closed unsent or after a report was posted.
package com.carameladslib;

public interface ReportCallback {

    void onClose();

    void onReport();
}
