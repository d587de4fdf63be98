// Stand-in for the Criteo SDK's ad unit (an ad service, not rebuilt), under the short name that
// CriteoAdapter uses: an ad unit id.
package i2;

public class a_2 {
    public final String adUnitId;

    public a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
