package com.carameladslib;

/**
 * Stand-in for the Caramel ads SDK's report callback: told when the report dialog is closed
 * unsent or after a report was posted.
 */
public interface ReportCallback {

    void onClose();

    void onReport();
}
