/*
 * Each create call builds a new MediationManager from a config response and returns it through the
 * AdProviderFactory interface; constructing the manager also builds its adapters.
 */
package mediation;

import ads.AdProvider;
import ads.AdProviderFactory;

import logging.Logger;

import model.ConfigResponse;

/**
 * Instance for public creation of mediation manager instances
 */

public class AdFactory implements AdProviderFactory {

    public Logger log;

    public AdFactory() {
        this.log = Logger.forClass(getClass());
    }

    @Override
    public AdProvider create(ConfigResponse parameters) {

        log.d("Factory Implementation");

        return new MediationManager(parameters);
    }
}
