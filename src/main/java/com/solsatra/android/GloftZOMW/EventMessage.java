/*
 * Wraps one JSONObject that is sent as a message envelope, either parsed from text or built from
 * device, install, location and identity values. Events are attached with addEvent under an
 * "events" array, which getEventCount then measures. getUuid and getGgid read fields back, and
 * toString serializes the whole object. Every method works on the shared json field.
 */
package com.solsatra.android.GloftZOMW;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solsatra.android.wrapper.GameWrapper;

public final class EventMessage {
    public JSONObject json;
    
    /**
     * On malformed text the JSONException is only logged and json is left null.
     */
    public EventMessage(String a) {
        super();
        try {
            this.json = new JSONObject(a);
        }
        catch(JSONException ex) {
            Logger.logException(ex);
        }
    }
    
    /**
     * A JSONException during building is swallowed, so json keeps only the keys put before it.
     * hdidfv and gdid are added when non-null, even if empty.
     */
    public EventMessage(int ggid_value, String imei_value, String mac_value, String hasDefaultId, String gdid, String protoVersion, String anonId, String fedAccessToken, String aid, String sn, String clientId) {
        super();
        try {
            this.json = new JSONObject();
            // The empty test compares contents, so an empty string of any instance is left out.
            if(mac_value != null && !mac_value.equals("")) {
                this.json.put("mac", mac_value);
            }
            
            if(imei_value != null && !imei_value.equals("")) {
                this.json.put("imei", imei_value);
            }
            
            if(aid != null && !aid.equals("")) {
                this.json.put("aid", aid);
            }
            
            if(sn != null && !sn.equals("")) {
                this.json.put("sn", sn);
            }
            
            this.json.put("ggid", ggid_value);
            this.json.put("proto_ver", protoVersion);
            this.json.put("platform", "android");
            this.json.put("client_id", clientId);
            this.json.put("install_ts", AnalyticsManager.getInstance().installTs);
            this.json.put("install_id", AnalyticsManager.getInstance().installId);
            String dataCenterID = AnalyticsManager.getDataCenterId();
            if(dataCenterID != null && !dataCenterID.equals("")) {
                this.json.put("data_center_id", dataCenterID);
            }
            
            // A fresh random UUID for each message; it is put before the location step so the
            // geolocation error log can print it.
            this.json.put("uuid", UUID.randomUUID().toString());
            int status = GameWrapper.getLocationStatus();
            int locationStatus = status;
            // Only status 0 adds latitude, longitude and accuracy; any other status adds none of
            // them and only logs the code.
            if(locationStatus == 0) {
                this.json.put("latitude", GameWrapper.getLatitude());
                this.json.put("longitude", GameWrapper.getLongitude());
                this.json.put("accuracy", GameWrapper.getAccuracy());
            }
            else {
                Logger.logError("[Message][GeoLocation]: (!) Failed for package UUID: " + this.getUuid() + " with status code: " + locationStatus);
            }
            
            this.json.put("glot_rev", "320");
            this.json.put("ver", AnalyticsManager.getSdkVersion());
            if(hasDefaultId != null) {
                this.json.put("hdidfv", hasDefaultId);
            }
            
            if(gdid != null) {
                this.json.put("gdid", gdid);
            }
            
            // A missing or empty anon id is sent as "0", which is also the value the fed token
            // check below warns about.
            if(anonId == null || anonId.equals("")) {
                anonId = "0";
            }
            
            this.json.put("anon_id", anonId);
            // The token is sent only when non-empty and fed is enabled; an anon_id of "0" only
            // logs a warning and does not stop the token from being added.
            if(fedAccessToken != null && !fedAccessToken.equals("") && AnalyticsManager.isFedEnabled()) {
                if(anonId.equals("0")) {
                    Logger.logError("Warning!!! ... Try to include fed_access_token but the anon_id has wrong value");
                }
                
                this.json.put("fed_access_token", fedAccessToken);
            }
        }
        catch(JSONException ex) {
        }
    }
    
    /**
     * Returns 0 when "events" is absent or is not an array, since getJSONArray then throws
     * JSONException.
     */
    public final int getEventCount() {
        int ret = 0;
        try {
            return this.json.getJSONArray("events").length();
        }
        catch(JSONException ex) {
            return ret;
        }
    }
    
    /**
     * Returns "" when "uuid" is absent or cannot be read as a string.
     */
    public final String getUuid() {
        String ret = "";
        try {
            if(this.json.has("uuid")) {
                ret = this.json.getString("uuid");
            }
        }
        catch(JSONException ex) {
            return ret;
        }
        
        return ret;
    }
    
    /**
     * Returns 0 when "ggid" is absent or cannot be read as an int.
     */
    public final int getGgid() {
        int ret = 0;
        try {
            if(this.json.has("ggid")) {
                ret = this.json.getInt("ggid");
            }
        }
        catch(JSONException ex) {
        }
        
        return ret;
    }
    
    /**
     * Returns false for a null msg or a JSONException, and true once the event is appended.
     */
    final boolean addEvent(JsonMessage msg) {
        boolean ret = false;
        if(msg != null) {
            try {
                // The empty array is created first because accumulate on an existing JSONArray
                // appends to it; without it the first event would be stored as a bare object, and
                // getEventCount's getJSONArray would fail and report 0.
                if(!this.json.has("events")) {
                    JSONArray events = new JSONArray();
                    this.json.put("events", events);
                }
                
                this.json.accumulate("events", msg.json);
                ret = true;
            }
            catch(JSONException ex) {
            }
        }
        
        return ret;
    }
    
    @Override
    public final String toString() {
        // Serializes the current json, including any events added so far.
        return this.json.toString();
    }
}
