/*
 * Fetches a remote configuration entry for one key and keeps its etsv2 and gdid values. When no
 * etsv2 is held yet, fetchEtsv2 moves to state 1, starts or reuses a NetworkRequest and returns
 * "0"; otherwise it returns the cached etsv2. loadConfig is then polled and, once the request has
 * stopped running, parses the JSON reply. The static retryAllowed flag is shared by all instances.
 */
package com.solsatra.android.GloftZOMW;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigFetcher
{
    private static boolean retryAllowed = true;
    private NetworkRequest connection = null;
    /**
     * 0 means idle; 1 means fetchEtsv2 started a request whose result loadConfig should read.
     */
    private int state = 0;
    String gdid;
    private String etsv2;
    private String configKey;

    public ConfigFetcher(String paramString)
    {
        this.configKey = paramString;
    }

    public static boolean isRetryAllowed()
    {
        return retryAllowed;
    }

    public final boolean loadConfig()
    {
        boolean loaded = true;
        String str;
        JSONObject localJSONObject;
        switch (state)
        {
        case 1:
            // While the request is still running nothing changes, and the return value depends
            // only on an etsv2 obtained earlier.
            if (!connection.running)
            {
                if (connection.response != null){
                    try
                    {
                        str = connection.response;
                        localJSONObject = new JSONObject(str);
                        // getString throws JSONException for a missing key, so a reply without
                        // etsv2 leaves etsv2 null and the state at 1.
                        etsv2 = localJSONObject.getString("etsv2");
                        gdid = localJSONObject.getString("gdid");
                        if ((etsv2 != null) || (gdid != null)){
                            state = 0;
                        }
                    } catch (JSONException localJSONException) {
                        Logger.logError(localJSONException.toString());
                    }
                } else if (connection.response == null){
                    Logger.logError("RESPONSE NULL (http://config-server.example:20001/config/" + configKey + ") - " + connection.responseCode);
                }
                // Evaluated on every finished poll, whether or not parsing worked, so a 403 on the
                // latest reply turns retrying off for every instance.
                retryAllowed = connection.responseCode != 403;
            }
            break;
        default:
            break;
        }
        // The result is true exactly when an etsv2 value is held.
        if (etsv2 == null) {
            loaded = false;
        }
        return loaded;
    }

    public final String fetchEtsv2()
    {
        String str;
        if (etsv2 != null)
        {
            str = etsv2;
        }
        else
        {
            state = 1;
            String configKey = this.configKey;
            // The NetworkRequest is created once and reused by later fetches.
            if (connection == null)
            {
                connection = new NetworkRequest();
            }
            connection.connect("http://config-server.example:20001/config/", configKey);
            str = "0";
        }
        return str;
    }
}
