/*
 * Turns a fetched ConfigResponse into the AdProvider that drives ads from it.
 */
package ads;

import model.ConfigResponse;

public interface AdProviderFactory {

    AdProvider create(ConfigResponse config);
}
