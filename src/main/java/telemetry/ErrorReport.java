package telemetry;

import n3.c_2;

/**
 * Pairs a numeric error type with a free-text detail string.
 */
public class ErrorReport {

    @c_2("type")
    public int type;

    @c_2("detail")
    public String detail;

    public ErrorReport(int type, String detail) {
        this.type = type;
        this.detail = detail;
    }
}
