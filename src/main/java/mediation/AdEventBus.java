/*
 * A single shared instance gathers each network's details through report and sends them as one
 * event when register is called for an opened ad. It keeps that ad in shown so notifyInteraction
 * can name it. enabled and shown are volatile and details is a concurrent map, so a value written
 * on one thread is seen on others. setEnabled(false) clears both stores, so no details from before
 * it are sent later.
 */
package mediation;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.mediation.adapters.InterstitialAdapter;
import model.EventReporter;

/**
 * Reports a shown ad's details and the user's interactions with it to the ad server (report 60:
 * the details when the ad opens, 61: a click or close). Enabled only by an "lss" network whose
 * flag is "1"; while disabled it keeps and sends nothing.
 */
public class AdEventBus {

    public static final AdEventBus instance = new AdEventBus();

    public volatile boolean enabled;

    /**
     * The latest details each network's SDK gave, by network name, sent when its ad opens.
     */
    public final Map<String, JSONObject> details = new ConcurrentHashMap<>();

    /**
     * The details of the last ad passed to register; notifyInteraction reads it.
     */
    public volatile JSONObject shown;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            details.clear();
            shown = null;
        }
    }

    public void report(String networkName, String adNetwork, String adUnitId, String creativeId,
                       String campaignId, String adDomain, String bidInfo, int width, int height) {
        if (!enabled) {
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("adNetwork", adNetwork);
            info.put("adUnitId", adUnitId);
            info.put("creativeId", creativeId);
            info.put("campaignId", campaignId);
            info.put("adDomain", adDomain);
            info.put("bidInfo", bidInfo);
            info.put("width", width);
            info.put("height", height);
            // A later report for the same network replaces the earlier one; a null name is stored
            // under the key "null".
            details.put(String.valueOf(networkName), info);
        } catch (Exception ignored) {
        }
    }

    /**
     * The adapter's ad has opened: sends its network's details with its unit.
     */
    public void register(InterstitialAdapter adapter) {
        if (!enabled) {
            return;
        }
        try {
            String name = String.valueOf(adapter.getConfig().networkName);
            // remove takes the details out, so they go with at most one opened ad. With nothing
            // stored, only the network and unit are sent.
            JSONObject info = details.containsKey(name) ? details.remove(name) : new JSONObject();
            info.put("network", name);
            info.put("unit", adapter.adInfo.unitId);
            // shown is set before the event is sent, so an interaction reported right afterwards
            // already sees this ad.
            shown = info;
            EventReporter.report(60, info.toString());
        } catch (Exception ignored) {
        }
    }

    public void notifyInteraction() {
        // Read once into a local, so a concurrent disable that clears shown cannot change the
        // value between the check and its use.
        JSONObject ad = shown;
        if (!enabled || ad == null) {
            return;
        }
        // optString and optInt give "" and 0 for a missing key instead of throwing; network "x"
        // with unit 7 gives "interaction x 7".
        EventReporter.report(61, "interaction " + ad.optString("network") + " " + ad.optInt("unit"));
    }
}
