/*
 * Plain fields only; unitId is an int, so if Gson finds no value for it, it stays 0.
 */
package model;

/**
 * One ad unit of a network in the config: the ad server's unit id, a name for the log, and the
 * network's own placement id that the adapter requests.
 */
public class AdInfo {

    public int unitId;

    public String name;

    public String placementId;
}
