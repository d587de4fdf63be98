/*
 * Holds the list of network ids returned by the ad server's select call.
 */
package model;

import java.util.List;

/**
 * The select's answer: the ids of the networks to show, the first one shown.
 */
public class SelectResult {

    public List<String> networks;
}
