// Stand-in for the Criteo SDK's interstitial listener (an ad service, not rebuilt), under the short
// name that CriteoAdapter implements: c() loaded, b(error) failed.
package f2;

public interface i_2 {
    void c();

    void b(f_2 error);

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();

    void onAdClicked();
}
