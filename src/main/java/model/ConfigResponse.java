/*
 * Wraps one MediationConfig: the reference is final, set once in the constructor, and getConfig
 * returns it unchanged.
 */
package model;

/**
 * A fetched config as handed from ConfigLoader to the mediation side.
 */
public class ConfigResponse {

    public final MediationConfig config;

    public ConfigResponse(MediationConfig config) {
        this.config = config;
    }

    public MediationConfig getConfig() {
        return config;
    }
}
