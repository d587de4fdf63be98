/*
 * Plain data holder for one network's config entry, with no behaviour; an empty units list leaves
 * the network nothing to try.
 */
package model;

import java.util.List;

/**
 * One network of the config: its id, its type (which adapter is made), the network's own app and
 * publisher ids, a flag and its units in the order they are tried.
 */
public class AdAdapterContext {

    public String networkId;

    public String type;

    public String networkName;

    public String appId;

    public String publisherId;

    public String flag;

    public List<AdInfo> units;
}
