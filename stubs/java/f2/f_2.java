// Stand-in for the Criteo SDK's error codes (an ad service, not rebuilt), under the short name
// that CriteoAdapter reads through ordinal().
package f2;

public enum f_2 {
    NO_FILL
}
