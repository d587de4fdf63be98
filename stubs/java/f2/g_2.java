// Stand-in for the Criteo SDK's initialisation exception (an ad service, not rebuilt), under the
// short name that CriteoAdapter catches.
package f2;

public class g_2 extends Exception {
    public g_2(String message) {
        super(message);
    }
}
