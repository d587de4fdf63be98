// Stand-in for the Criteo SDK's interstitial ad unit (an ad service, not rebuilt), under the short
// name that CriteoAdapter uses.
package i2;

public class c_2 extends a_2 {
    public c_2(String adUnitId) {
        super(adUnitId);
    }
}
