/*
 * Applies a tracking config kept in the GLOT_TRACKING file to shared runtime settings.
 * resyncJsonConfig loads the file and, if no update is running and the text differs from the last
 * one applied, stores it and calls parseJsonConfig. The parse first resets every setting to its
 * default, then applies disabled events, send interval, events per package and max events of one
 * type, and writes the text back to the file. The settings live in static state: the deactivated
 * list here, fields of the AnalyticsManager instance, EventSender.MAX_CNETWORKCONNECTIONS and
 * AnalyticsManager.maxEventsOfOneType. isDeactivated answers per event id from the list.
 */
package com.solsatra.android.GloftZOMW;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HestiaConfigManager {
    /**
     * Set by resyncJsonConfig before parsing and cleared either in parseJsonConfig's finally block
     * or on the no-change path, so a resync during a parse is skipped.
     */
    private static boolean updateInProgress;
    /**
     * Text of the last config taken for parsing; an identical file is not parsed again.
     */
    private static String jsonConfig;
    private static AnalyticsManager config;
    /**
     * Null stands for no deactivated events; isDeactivated treats null and empty alike.
     */
    private static Vector deactivatedEvents;
    /**
     * Read once at class load, so it keeps the limit that was in place before any config changed
     * it, which the reset in parseJsonConfig restores.
     */
    private static final int defaultPackagesLimit = EventSender.MAX_CNETWORKCONNECTIONS;
    
    static {
        updateInProgress = false;
        jsonConfig = "";
        config = null;
        deactivatedEvents = null;
    }
    
    public HestiaConfigManager() {
        super();
    }
    
    /**
     * Needs config to be set, as resyncJsonConfig does before calling, since the interval update
     * dereferences it.
     */
    private static void parseJsonConfig() {
        try {
            Set tmpDisEvents;
            JSONObject jsonObject = new JSONObject(HestiaConfigManager.jsonConfig);
            // Resetting before applying means a field dropped from the config falls back to its
            // default instead of keeping the old value.
            HestiaConfigManager.updateDeactivatedEvents(null);
            HestiaConfigManager.updateNetworkSendInterval(AnalyticsManager.minSendInterval);
            HestiaConfigManager.updateNetworkPackagesLimit(HestiaConfigManager.defaultPackagesLimit);
            if(jsonObject.has("disabled_events")) {
                JSONArray disableEvents = jsonObject.getJSONArray("disabled_events");
                int count = disableEvents.length();
                tmpDisEvents = new HashSet();
                int i = 0;
                while(i < count) {
                    // Duplicate ids collapse in the set; a non-integer entry throws JSONException,
                    // which ends the parse with the resets and earlier steps already applied.
                    tmpDisEvents.add(Integer.valueOf(disableEvents.getInt(i)));
                    ++i;
                }
                
                // An empty array leaves the list null from the reset above.
                if(!tmpDisEvents.isEmpty()) {
                    HestiaConfigManager.updateDeactivatedEvents(tmpDisEvents);
                }
            }
            else {
                Logger.logDebug("[HestiaConfigManager][ParseJsonConfig] the Hestia config does not contain disabled_events field!");
            }
            
            if(jsonObject.has("network_send_interval")) {
                // The config gives seconds: 30 becomes 30000 ms, and anything below
                // minSendInterval is raised to it.
                int sendInterval = jsonObject.getInt("network_send_interval") * 1000;
                if(sendInterval < AnalyticsManager.minSendInterval) {
                    sendInterval = AnalyticsManager.minSendInterval;
                }
                
                if(sendInterval != HestiaConfigManager.config.sendInterval) {
                    HestiaConfigManager.updateNetworkSendInterval(sendInterval);
                }
            }
            
            if(jsonObject.has("network_max_events_per_package")) {
                int packagesLimit = jsonObject.getInt("network_max_events_per_package");
                // After the reset the current limit is the default, so only a value other than the
                // default is applied.
                if(packagesLimit != EventSender.MAX_CNETWORKCONNECTIONS) {
                    HestiaConfigManager.updateNetworkPackagesLimit(packagesLimit);
                }
            }
            
            if(jsonObject.has("max_events_of_one_type")) {
                int maxEvents = jsonObject.getInt("max_events_of_one_type");
                if(maxEvents != AnalyticsManager.maxEventsOfOneType && AnalyticsManager.maxEventsOfOneType != maxEvents) {
                    AnalyticsManager.maxEventsOfOneType = maxEvents;
                    Logger.logDebug("[HestiaConfigManager][UpdateMaxEventsOfOneType] Max events of one type updated: " + maxEvents);
                }
            }
            
            // The text is written back only after every field parsed; a failed save is only
            // logged.
            if(!Logger.saveFile("GLOT_TRACKING", HestiaConfigManager.jsonConfig.getBytes())) {
                Logger.logError("HestiaConfigManager.WriteConfigToFile: cannot save \'GLOT_TRACKING\' file!!!");
            }
        }
        catch(JSONException e) {
            Logger.logError("HestiaConfigManager.ParseJsonConfig: cannot parse json config!!!\n" + HestiaConfigManager.jsonConfig);
            Logger.logDebug(e.getMessage());
            return;
        }
        finally {
            // Runs on success and on failure, so the flag is always cleared.
            HestiaConfigManager.updateInProgress = false;
        }
    }
    
    /**
     * A missing file is only logged, and current settings stay as they are.
     */
    public static void resyncJsonConfig() {
        byte[] buff = Logger.loadFile("GLOT_TRACKING");
        if(buff == null) {
            Logger.logError("HestiaConfigManager.GetConfigFromFile: cannot read config GLOT_TRACKING\' file!!!");
        }
        else {
            String jsonConfig = Logger.bytesToString(buff, 0);
            if(HestiaConfigManager.updateInProgress) {
                Logger.logDebug("[HestiaConfigManager][ResyncJsonConfig] Update is in progress!");
            }
            else {
                HestiaConfigManager.updateInProgress = true;
                // Fetched lazily here because parseJsonConfig and updateNetworkSendInterval read
                // it.
                if(HestiaConfigManager.config == null) {
                    HestiaConfigManager.config = AnalyticsManager.getInstance();
                }
                
                if(HestiaConfigManager.jsonConfig.compareTo(jsonConfig) != 0) {
                    HestiaConfigManager.jsonConfig = jsonConfig;
                    Logger.logDebug("[HestiaConfigManager][ResyncJsonConfig] JsonConfig received: " + jsonConfig);
                    HestiaConfigManager.parseJsonConfig();
                }
                else {
                    Logger.logDebug("[HestiaConfigManager][ResyncJsonConfig] No new update!");
                    HestiaConfigManager.updateInProgress = false;
                }
            }
        }
    }
    
    /**
     * A non-empty set replaces the whole list; null or empty sets the list to null.
     */
    private static void updateDeactivatedEvents(Set list) {
        if(list != null && !list.isEmpty()) {
            if(HestiaConfigManager.deactivatedEvents == null) {
                HestiaConfigManager.deactivatedEvents = new Vector();
            }
            
            HestiaConfigManager.deactivatedEvents.clear();
            HestiaConfigManager.deactivatedEvents.addAll(list);
            Logger.logDebug("[HestiaConfigManager][UpdateDeactivatedEventsList] Deactivated events list updated: " + HestiaConfigManager.deactivatedEvents.toString());
            return;
        }
        
        if(HestiaConfigManager.deactivatedEvents != null) {
            HestiaConfigManager.deactivatedEvents = null;
            Logger.logDebug("[HestiaConfigManager][UpdateDeactivatedEventsList] List is empty for now!");
        }
    }
    
    /**
     * Both sendInterval and interval are set to the same value, and only when it changes.
     */
    private static void updateNetworkSendInterval(int sendInterval) {
        if(HestiaConfigManager.config.sendInterval != sendInterval) {
            HestiaConfigManager.config.sendInterval = sendInterval;
            HestiaConfigManager.config.interval = sendInterval;
            Logger.logDebug("[HestiaConfigManager][UpdateNetworkSendInterval] Network send interval updated: " + sendInterval);
        }
    }
    
    /**
     * Writes a static field of EventSender, so the new limit is seen by every user of it.
     */
    private static void updateNetworkPackagesLimit(int pkgLimit) {
        if(EventSender.MAX_CNETWORKCONNECTIONS != pkgLimit) {
            EventSender.MAX_CNETWORKCONNECTIONS = pkgLimit;
            Logger.logDebug("[HestiaConfigManager][UpdateNetworkPackagesLimit] Network packages limit updated: " + pkgLimit);
        }
    }
    
    /**
     * The id is boxed to Integer so contains matches by value.
     */
    public static boolean isDeactivated(int eventId) {
        boolean ret = false;
        if(HestiaConfigManager.deactivatedEvents != null && !HestiaConfigManager.deactivatedEvents.isEmpty() && HestiaConfigManager.deactivatedEvents.contains(Integer.valueOf(eventId))) {
            ret = true;
        }
        
        return ret;
    }
}
