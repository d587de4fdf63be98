/*
 * Plain holder for the mediation config returned by the server; getUnits finds one network's ad
 * units by its id.
 */
package model;

import java.util.List;

/**
 * The config's data: app id, mode (1 = test), the server address, the networks, the caching wait in
 * seconds and how many further attempts a caching round makes.
 */
public class MediationConfig {

    public String appId;

    public int mode;

    public String server;

    public List<AdAdapterContext> networks;

    public long timeout;

    public int attempts;

    public int getAttempts() {
        return attempts;
    }

    /**
     * The units of the network with that id, or null when no network has it.
     */
    public List<AdInfo> getUnits(String networkId) {
        for (AdAdapterContext network : networks) {
            if (network.networkId.equals(networkId)) {
                return network.units;
            }
        }
        return null;
    }
}
