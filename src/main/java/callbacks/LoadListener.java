/*
 * The two outcomes of one consent check; onError carries the reason as text.
 */
package callbacks;

/**
 * Result of Ads.loadAd's consent check: onLoaded when the consent screen was started.
 */
public interface LoadListener {

    void onLoaded();

    void onError(String message);
}
