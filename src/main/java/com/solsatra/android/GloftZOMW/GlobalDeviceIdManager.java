/*
 * Builds the request that asks the server to assign a global device id, and keeps that id in an
 * encrypted local file. assignGlobalId gathers device identifiers from deviceInfo once, caches
 * them in fields, appends each non-empty one to a query string and passes it to sendRequest, which
 * creates a single NetworkRequest on first use and starts it. saveGdid and loadGdid round-trip the
 * gdid field through deviceInfo's encrypt and decrypt with AnalyticsManager.cipherKey. deviceInfo,
 * baseUrl and clientId must be set before these methods are called.
 */
package com.solsatra.android.GloftZOMW;

public final class GlobalDeviceIdManager
{
    /// <summary>
    /// Network request info
    /// </summary>
    int status;
    String clientId;
    String baseUrl;
    /// <summary>
    /// Loaded flag pending flag
    /// </summary>
    boolean loaded = false;
    boolean pending = false;
    boolean failed = false;

    /// <summary>
    /// network connection instance
    /// </summary>
    NetworkRequest networkRequest = null;

    /// <summary>
    /// Request type
    /// </summary>
    private static final int REQ_ASSIGN_GLOBAL_ID                   = 8001;
    int requestType;

    /// <summary>
    /// Request state
    /// </summary>
    private static final int REQ_STATE_PROGRESS = 1;
    int requestState;

    /// <summary>
    /// Device identifiers
    /// </summary>
    AnalyticsManager deviceInfo;
    private String deviceType = "";
    private String deviceVersion = "";
    private String androidId = "";
    private String serialNumber = "";
    private String hdIdfv = "";
    private String imei = "";
    private String macAddress = "";
    private boolean fieldsLoaded = false;

    /// <summary>
    /// gdid
    /// </summary>
    String gdid = "";

    /// <summary>
    /// debug mode
    /// </summary>
    static boolean debugMode = false;

    boolean enabled = true;

    /// <summary>
    /// Init flag
    /// </summary>
    static boolean initialized = false;

    /// <summary>
    /// Retry limit and last update time
    /// </summary>
    static int maxRetries = 0x0F;
    long lastUpdateTime;

    /// <summary>
    /// Returns true if initialized and ready, or false.
    /// </summary>
    public static boolean isReady()
    {
        return initialized;
    }

    /// <summary>
    /// Communication layer
    /// </summary>
    private void sendRequest(String baseUrl, String query)
    {
        // The NetworkRequest is created once and reused; its connect only starts a new worker when
        // none is running, otherwise it checks the timeout and waits briefly, so a call made
        // during a running request sends nothing new.
        if (this.networkRequest == null)
            this.networkRequest = new NetworkRequest();

        this.requestState = REQ_STATE_PROGRESS;
        this.networkRequest.connect(baseUrl, query);
    }

    static boolean isValidGdid(String gdid)
    {
        int iterator = 0;
        int length = gdid.length();
        // Accepts 1 to 20 characters, all ASCII digits: "12345" passes, "" and "12a" fail, and a
        // 21-digit string fails on length before the digit loop runs.
        if(gdid.length() == 0 || gdid.length() > 20)
        {
            Logger.log("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, empty or too long! GDID: " + gdid);
            return false;
        }

        for (; iterator < length; ++iterator)
        {
            char character = gdid.charAt(iterator);
            if (character < '0' || character > '9')
            {
                Logger.log("********* GlobalDeviceIDManager: IsValidValue(): wrong gdid value, gdid contains non numerical character! GDID: " + gdid);
                return false;
            }
        }

        return true;
    }

    /// <summary>
    /// Requests a GlobalID for the device from the server
    /// </summary>
    int assignGlobalId()
    {
        // Load Id's
        if (!this.fieldsLoaded)
        {
            // Runs once per instance: after fieldsLoaded is set, later calls reuse the cached
            // values and do not read deviceInfo again.
            this.deviceType = "android";
            this.deviceVersion = this.deviceInfo.osVersion;
            this.androidId = this.deviceInfo.androidId;
            this.serialNumber = AnalyticsManager.getSerialNumber();
            this.hdIdfv = this.deviceInfo.hdIdfv;
            this.imei = this.deviceInfo.imei;
            this.macAddress = this.deviceInfo.macAddress;
            // Null identifiers become empty strings, so the non-empty checks below leave their
            // parameters out of the query.
            if (this.androidId == null)
                this.androidId = "";
            if (this.hdIdfv == null)
                this.hdIdfv = "";
            if (this.imei == null)
                this.imei = "";
            if (this.serialNumber == null)
                this.serialNumber = "";
            if (this.macAddress == null)
                this.macAddress = "";

            this.fieldsLoaded = true;
        }

        String deviceType = this.deviceType;
        String version = this.deviceVersion;
        String androidId = this.androidId;
        String idfv = this.hdIdfv;
        String imei = this.imei;
        String macAddress = this.macAddress;
        String serialNumber = this.serialNumber;
        // Tags the outstanding request as the global-id assignment before it is sent.
        this.requestType = REQ_ASSIGN_GLOBAL_ID;

        // The query starts with the client id and a fixed source, then adds each identifier only
        // when non-empty; for example androidId "abc" with an empty imei gives "...&aid=abc" and
        // no imei parameter. NetworkRequest joins url and args by plain concatenation, which is
        // why the url ends in "?".
        String url = this.baseUrl + "/assign_global_id/?";
        String args = "cid=" + this.clientId;
        args += "&source=JavaGlot_320";

        if (deviceType != null && !deviceType.equals(""))
            args += "&device_type=" + deviceType;

        if (version != null && !version.equals(""))
            args += "&device_version=" + version;

        if ("" != "")
            args += "&idfv=";

        if ("" != "")
            args += "&idfa=";

        if (androidId != null && !androidId.equals(""))
            args += "&aid=" + androidId;

        if (macAddress != null && !macAddress.equals(""))
            args += "&mac=" + macAddress;

        if (idfv != null && !idfv.equals(""))
            args += "&hdidfv=" + idfv;

        if (imei != null && !imei.equals(""))
            args += "&imei=" + imei;

        if (serialNumber != null && !serialNumber.equals(""))
            args += "&sn="+serialNumber;
        sendRequest(url, args);

        // Always returns 0; the server's answer is left in networkRequest, not returned here.
        return 0;
    }

    // save name
    private static final String   GDID_SAVE_FILE_NAME                    = "glot_gdid";
    /**
     * Encrypts gdid with the shared cipher key and writes the bytes of the resulting string to the
     * glot_gdid file; a failed write is only logged, and any exception is logged and swallowed, so
     * callers get no failure signal.
     */
    void saveGdid()
    {
        try
        {
            byte[] ids = this.deviceInfo.encrypt(this.gdid, AnalyticsManager.cipherKey).getBytes();
            if (!Logger.saveFile(GDID_SAVE_FILE_NAME, ids))
            {
                Logger.log("GlobalDeviceIDManager.SaveGlobalDeviceIds: cannot save 'glot_gdid' file!!!");
            }
        }
        catch (Exception exception)
        {
            Logger.logException(exception);
        }
    }

    /**
     * Returns true only when the file exists and its contents were decrypted into gdid. A missing
     * file or any exception leaves gdid unchanged and returns false.
     */
    boolean loadGdid()
    {
        try
        {
            byte[] ids = Logger.loadFile(GDID_SAVE_FILE_NAME);
            if (ids != null)
            {
                // The stored bytes are turned back into the encrypted string before decrypting,
                // mirroring saveGdid, which wrote that string's bytes.
                String result = Logger.bytesToString(ids, 0);
                // Start: decrypt value
                this.gdid = this.deviceInfo.decrypt(result, AnalyticsManager.cipherKey);
                // end: decrypt value
                return true;
            }
            else
            {
                Logger.log("GlobalDeviceIDManager.LoadGlobalDeviceIds: data == null!!!");
            }
        }
        catch (Exception exc)
        {
            Logger.logException(exc);
        }
        return false;
    }
}
