/*
 * Gson body for an error report, carrying a numeric type and a text detail.
 */
package telemetry;

import com.google.gson.annotations.SerializedName;

public class ErrorReport {

    @SerializedName("type")
    public int type;

    @SerializedName("detail")
    public String detail;

    public ErrorReport(int type, String detail) {
        this.type = type;
        this.detail = detail;
    }
}
