/*
 * Gathers the game's tracking events into three queues (stream, priority, batched) and keeps them
 * on disk through SaveSlotStore, while a background thread hands the queues to an EventSender.
 * create builds the single instance; its constructor reads the ids and the event schema, and start
 * loads the install record and the saved slots, starts the engine thread and then calls resume.
 * addEvent turns the values into typed JSON by the schema, and dispatch puts the result into a
 * slot and saves that slot. About every 100 ms, run fetches the config until a server address is
 * known, obtains a global device id, handles blocking and flushes the slots each interval. The
 * pending slots are shared by both threads and are changed under this object's lock.
 */
package com.solsatra.android.GloftZOMW;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.solsatra.android.wrapper.GameWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tracking engine. Events are queued per priority (0 stream, 1 priority, 2 batched) in
 * EventMessages kept in the SaveSlotStore files; every send interval the queued slots are handed
 * to the EventSender, which posts them to the events server named by the config server.
 */
public final class AnalyticsManager implements ErrorReporter, Runnable
{
    /**
     * Set only by create; getInstance and getInstallInfo return null until then.
     */
    private static AnalyticsManager instance = null;

    /** Key of the event-value and gdid encryption; set from the game id and client id. */
    static String cipherKey = "";
    /**
     * A per-slot cap checked in dispatch: with 100 events of one type queued in a slot, the 101st
     * is dropped until that slot is flushed.
     */
    static int maxEventsOfOneType = 100;
    /**
     * In milliseconds; it is the starting value of both sendInterval and interval, so the first
     * flush comes about 5 s after the engine thread starts.
     */
    static int minSendInterval = 5000;
    /** Events server address; "0" until the config server named one. */
    public static String serverAddress = "0";
    /**
     * Static so that setServerKey can change it before or after create; the constructor overwrites
     * it with its own key argument.
     */
    private static String serverKey = "";

    String protoVersion = "3";
    String imei;
    String aid;
    String clientId;
    String gdid = "";
    String osVersion;
    String androidId;
    String hdIdfv;
    String macAddress;
    long installTs;
    String installId;
    private String anonId;
    private String fedAccessToken;
    private int ggid;
    private String version;

    boolean networkEnabled = true;
    boolean trackingEnabled = true;
    boolean blocked = false;
    boolean eraseOnBlock = false;
    boolean batchingDisabled = false;
    int saveFileLength = 0;
    JSONObject eventConfig;
    final AnalyticsManager eventDispatcher = this;
    int sendInterval = minSendInterval;
    /**
     * The wait before the next flush. dispatch sets it to 0 for a type-3 message so the next pass
     * of run flushes at once, and that flush restores it from sendInterval.
     */
    int interval = minSendInterval;

    private final Context context;
    private final SaveSlotStore store = SaveSlotStore.getInstance();
    /**
     * Index 0 is stream, 1 priority and 2 batched; null means nothing is queued for that slot.
     */
    private final EventMessage[] pending = new EventMessage[3];
    /**
     * The param names ("p") whose schema entry has encrypt "yes". setEventSchema replaces the
     * whole set, so a parse failure keeps the previous set.
     */
    private HashSet encryptedKeys = new HashSet();
    private EventSender sender;
    private Thread thread;
    private boolean running;
    /**
     * The counter behind getToken; it starts at 0, so the first event gets token 1.
     */
    private int token;
    private int lastError;
    private ConfigFetcher configFetcher;
    private GlobalDeviceIdManager gdidManager;

    /**
     * ggid is trimmed both for the numeric id and for the cipher key. A ggid that is not a number
     * makes parseInt throw, out of create, so instance stays null.
     */
    private AnalyticsManager(String ggid, String clientId, String version, String key)
    {
        context = GameWrapper.getContext();
        this.ggid = Integer.parseInt(ggid.trim());
        this.clientId = clientId;
        this.version = version;
        serverKey = key;
        // For example, ggid " 1234 " and client "abc" give "1234:abc".
        cipherKey = ggid.trim() + ":" + clientId;
        osVersion = getOsVersion();
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        aid = androidId;
        setEventSchema(android.support.v4.content.a.e());
    }

    public static AnalyticsManager getInstance()
    {
        return instance;
    }

    /** Creates the engine once and starts its sending: game id, client id, game version, config key. */
    public static synchronized AnalyticsManager create(String ggid, String clientId, String version, String key)
    {
        // Checked under the class lock, so a second call returns the existing engine and ignores
        // its arguments.
        if (instance == null)
        {
            instance = new AnalyticsManager(ggid, clientId, version, key);
            // start runs on the caller's thread: create returns only after the files are read and
            // the engine thread is started.
            instance.start();
        }
        return instance;
    }

    /** The key the config server knows this game by (/config/&lt;key&gt;). */
    public static void setServerKey(String key)
    {
        serverKey = key;
        // Dropping the fetcher makes run build a new one with this key the next time it tries, but
        // run tries only while serverAddress is still "0".
        if (instance != null)
            instance.configFetcher = null;
    }

    public static void createAnonymousAccount(String clientId, String igpCode, String anonName, String eventSchema)
    {
        AnalyticsManager m = instance;
        // Does nothing before create. A schema that fails to parse is logged, and the previous
        // event config is kept.
        if (m == null)
            return;
        m.clientId = clientId;
        m.anonId = anonName;
        m.setEventSchema(eventSchema);
        Logger.logInfo("anonymous account " + anonName + " for " + igpCode, 1);
    }

    private void setEventSchema(String json)
    {
        try
        {
            // The expected shape is {"events":{"51":{"params":[{"p":"x","encrypt":"yes"}]}}}; each
            // id's params give the order of the values that addEvent receives.
            eventConfig = new JSONObject(json).getJSONObject("events");
            HashSet keys = new HashSet();
            Iterator<String> ids = eventConfig.keys();
            while (ids.hasNext())
            {
                JSONArray params = eventConfig.getJSONObject(ids.next()).getJSONArray("params");
                for (int i = 0; i < params.length(); i++)
                    if ("yes".equals(params.getJSONObject(i).optString("encrypt")))
                        keys.add(params.getJSONObject(i).getString("p"));
            }
            encryptedKeys = keys;
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }

    private void start()
    {
        loadInstallInfo();
        store.validateVersion(ggid);
        // The slots are loaded before the thread starts, so dispatch and run see the saved events;
        // saveState then writes them back, and resume comes last so a sender exists.
        for (int slot = 0; slot < 3; slot++)
            pending[slot] = SaveSlotStore.loadSlot(slot);
        HestiaConfigManager.resyncJsonConfig();
        gdidManager = new GlobalDeviceIdManager();
        gdidManager.deviceInfo = this;
        gdidManager.clientId = clientId;
        // Only a stored gdid that loads and is valid is used. Otherwise gdid stays as it is, and
        // run asks for one once a base URL is known.
        if (gdidManager.loadGdid() && GlobalDeviceIdManager.isValidGdid(gdidManager.gdid))
            gdid = gdidManager.gdid;
        saveState();
        running = true;
        thread = new Thread(this);
        thread.start();
        resume();
    }

    private void loadInstallInfo()
    {
        // On the first run there is no file, so a timestamp in seconds and a random id are made
        // and saved; later runs read the same values back. A file that fails to parse is logged
        // and not rewritten.
        byte[] data = Logger.loadFile("GLOT_Install");
        try
        {
            if (data != null)
            {
                JSONObject o = new JSONObject(Logger.bytesToString(data, 0));
                installTs = o.getLong("install_ts");
                installId = o.getString("install_id");
                return;
            }
            installTs = System.currentTimeMillis() / 1000;
            installId = UUID.randomUUID().toString();
            JSONObject o = new JSONObject();
            o.put("install_ts", installTs);
            o.put("install_id", installId);
            Logger.saveFile("GLOT_Install", o.toString().getBytes());
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }

    // --- events ---

    /** Sends the values of one event; Integer and Float values keep their type. */
    public final void sendEvent(int type, Object[] values)
    {
        // For example, {5, 2.5f, "lvl"} become "INT:5", "FLOAT:2.5" and "lvl". A Long is not
        // matched and goes as plain text, and a null value becomes the text "null".
        String[] params = new String[values.length];
        for (int i = 0; i < values.length; i++)
        {
            Object v = values[i];
            if (v instanceof Integer || v instanceof Short || v instanceof Byte)
                params[i] = "INT:" + v;
            else if (v instanceof Float || v instanceof Double)
                params[i] = "FLOAT:" + v;
            else
                params[i] = String.valueOf(v);
        }
        addEvent(type, params);
    }

    public final void sendEvents(int type, String[] values)
    {
        addEvent(type, values);
    }

    /**
     * Queues one event; the values follow the order of the event's params in the schema, "INT:"
     * and "FLOAT:" prefixes give numbers. Unknown and deactivated types are dropped.
     */
    public final synchronized void addEvent(int type, String[] values)
    {
        // Checked before the schema lookup. An id missing from the schema, or a null eventConfig,
        // throws inside the try, so the event is logged and dropped.
        if (!trackingEnabled || HestiaConfigManager.isDeactivated(type))
            return;
        try
        {
            JSONObject config = eventConfig.getJSONObject("" + type);
            JSONArray params = config.getJSONArray("params");
            JSONObject data = new JSONObject();
            data.put("ver", getVersion());
            data.put("count", 1);
            data.put("connectivity", getConnectivity());
            // Values beyond the param count are ignored. With three params and two values, the
            // third key is left out of data.
            for (int i = 0; i < params.length() && i < values.length; i++)
            {
                String v = values[i];
                Object value = v;
                // "INT: 7" gives 7 after the trim, while "INT:abc" throws, so the whole event is
                // logged and dropped.
                if (v != null && v.startsWith("INT:"))
                    value = Integer.valueOf(Integer.parseInt(v.substring(4).trim()));
                else if (v != null && v.startsWith("FLOAT:"))
                    value = Float.valueOf(Float.parseFloat(v.substring(6).trim()));
                // A null value, which only sendEvents can pass, is stored as "".
                data.put(params.getJSONObject(i).getString("p"), value == null ? "" : value);
            }
            // An entry with batch_size makes a batched event; the dispatch call below tests this
            // through msg.type == 2.
            JsonMessage msg = new JsonMessage(type, config.has("batch_size") ? 2 : 0);
            msg.json.put("type", type);
            msg.json.put("token", getToken());
            msg.json.put("ts", (int) getServerTimestamp());
            // The local timestamp text is parsed back to an int.
            msg.json.put("ts_local", Integer.parseInt(getLocalTimestamp()));
            msg.json.put("uuid", UUID.randomUUID().toString());
            msg.json.put("data", data);
            dispatch(msg, msg.type == 2);
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }

    /**
     * Puts an event into its slot (batched, or by the type's "prio") and saves the slot; a
     * message of type 3 asks for the queued events to be handed to the sender now.
     */
    final synchronized void dispatch(JsonMessage msg, boolean batched)
    {
        // A type-3 message queues nothing; it only zeroes interval, so run flushes on its next
        // pass, about 100 ms later.
        if (msg.type == 3)
        {
            interval = 0;
            return;
        }
        // Batched events go to slot 2. Otherwise, an entry with "prio" 1 goes to slot 1, and
        // everything else goes to 0, including ids missing from the schema and a null eventConfig.
        int slot = 0;
        if (batched)
            slot = 2;
        else if (eventConfig != null && eventConfig.optJSONObject("" + msg.id) != null
                && eventConfig.optJSONObject("" + msg.id).optInt("prio", 0) == 1)
            slot = 1;
        EventMessage m = pending[slot];
        if (m == null)
        {
            // A slot's message takes the ids as they are now; a later change of gdid or anonId
            // reaches only messages created after it.
            m = new EventMessage(ggid, imei, macAddress, hdIdfv, gdid, protoVersion, anonId, fedAccessToken, aid, getSerialNumber(), clientId);
            pending[slot] = m;
        }
        // Counts by walking the slot's "events" array each time, so the cost grows with the queue;
        // a dropped event is not saved.
        if (countOfType(m, msg.id) >= maxEventsOfOneType)
        {
            Logger.logWarning("event " + msg.id + " dropped: " + maxEventsOfOneType + " of its type queued");
            return;
        }
        m.addEvent(msg);
        // Each event rewrites its slot file, so a queued event outlasts the end of the process.
        SaveSlotStore.save(m, slot);
        saveFileLength = savedLength();
    }

    private static int countOfType(EventMessage m, int type)
    {
        int count = 0;
        // optInt gives 0 for an event with no type field.
        JSONArray events = m.json.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++)
            if (events.optJSONObject(i) != null && events.optJSONObject(i).optInt("type") == type)
                count++;
        return count;
    }

    /** Events of another game version, handed back by the sender: they keep their own version. */
    final void processEvent(JSONObject event)
    {
        Logger.logInfo("event of an earlier version sent: " + event, 1);
    }

    /** Saves the queued slots and notes how much is stored for the sender. */
    final synchronized void saveState()
    {
        // Null slots are skipped, and their files are left as they are.
        for (int slot = 0; slot < 3; slot++)
            if (pending[slot] != null)
                SaveSlotStore.save(pending[slot], slot);
        saveFileLength = savedLength();
    }

    private static int savedLength()
    {
        // Each slot has a main file and an "_Async" file. The result is the total byte count of
        // all six, and a missing file counts as 0.
        String[] names = { "GLOT_Stream", "GLOT_Priority", "GLOT_Batched" };
        int length = 0;
        for (int i = 0; i < names.length; i++)
        {
            byte[] a = Logger.readFile(names[i]);
            byte[] b = Logger.readFile(names[i] + "_Async");
            length += (a == null ? 0 : a.length) + (b == null ? 0 : b.length);
        }
        return length;
    }

    /** Hands each queued slot to the sender when the sender's copy of that slot is gone. */
    private synchronized void flushSlots()
    {
        for (int slot = 0; slot < 3; slot++)
        {
            // A slot is handed over only when the store holds no copy of it. It is saved and then
            // consumed, and pending is cleared only when consumeSlot returns something; otherwise
            // it is retried at the next interval.
            if (pending[slot] != null && !store.hasSlot(slot))
            {
                SaveSlotStore.save(pending[slot], slot);
                if (store.consumeSlot(slot) != null)
                    pending[slot] = null;
            }
        }
        saveFileLength = savedLength();
    }

    // --- the engine thread: config, global id, send interval, blocking ---

    public final void run()
    {
        long lastFlush = System.currentTimeMillis();
        long lastConfigTry = 0;
        int gdidTries = 0;
        // Polls about every 100 ms, so a zero interval flushes within about one pass.
        while (running)
        {
            try { Thread.sleep(100); } catch (InterruptedException e) {}
            long now = System.currentTimeMillis();
            // "0" marks that the config has not given an address yet; once one is set, this block
            // is skipped for good.
            if (serverAddress.equals("0") && ConfigFetcher.isRetryAllowed())
            {
                // Read into a local so that setServerKey clearing the field mid-pass does not
                // affect this pass.
                ConfigFetcher fetcher = configFetcher;
                if (fetcher == null)
                    configFetcher = fetcher = new ConfigFetcher(serverKey);
                if (fetcher.loadConfig())
                {
                    serverAddress = fetcher.fetchEtsv2();
                    gdidManager.baseUrl = fetcher.gdid;
                }
                else if (now - lastConfigTry >= NetworkConfig.retryDelay)
                {
                    lastConfigTry = now;
                    fetcher.fetchEtsv2();
                }
            }
            // gdidTries counts the requests started, so at most maxRetries + 1 are made.
            if (gdidManager.baseUrl != null && !GlobalDeviceIdManager.isValidGdid(gdid) && gdidTries <= GlobalDeviceIdManager.maxRetries)
                gdidTries = updateGdid(now, gdidTries);
            if (blocked)
            {
                networkEnabled = false;
                // While blocked, nothing is flushed. With eraseOnBlock, the erase happens once,
                // because trackingEnabled turns false, which also makes addEvent drop new events.
                // It holds the lock so it does not race dispatch.
                if (eraseOnBlock && trackingEnabled)
                {
                    trackingEnabled = false;
                    synchronized (this)
                    {
                        for (int slot = 0; slot < 3; slot++)
                        {
                            pending[slot] = null;
                            Logger.deleteFile(slot == 0 ? "GLOT_Stream" : slot == 1 ? "GLOT_Priority" : "GLOT_Batched");
                            store.deleteAsync(slot);
                        }
                        saveFileLength = 0;
                    }
                }
            }
            else if (now - lastFlush >= interval)
            {
                // Restores interval after a type-3 message zeroed it.
                lastFlush = now;
                interval = sendInterval;
                flushSlots();
            }
        }
    }

    /**
     * Works in two phases. With tries 0 it starts a request, sets pending and returns 1. Later
     * calls return unchanged while the request runs, then read the reply. A valid id is saved and
     * adopted; anything else sets failed, and the next request waits retryDelay from
     * lastUpdateTime.
     */
    private int updateGdid(long now, int tries)
    {
        GlobalDeviceIdManager m = gdidManager;
        if (m.pending)
        {
            if (m.networkRequest.running)
                return tries;
            m.pending = false;
            m.lastUpdateTime = now;
            try
            {
                String id = new JSONObject(m.networkRequest.response).getString("gdid");
                if (GlobalDeviceIdManager.isValidGdid(id))
                {
                    m.gdid = id;
                    m.loaded = true;
                    m.saveGdid();
                    gdid = id;
                    return tries;
                }
            }
            catch (Exception e)
            {
                Logger.log("global id reply not read: " + m.networkRequest.response);
            }
            // Reached both for an invalid id and for a reply that cannot be read.
            m.failed = true;
        }
        else if (tries == 0 || now - m.lastUpdateTime >= NetworkConfig.retryDelay)
        {
            m.pending = true;
            m.assignGlobalId();
            return tries + 1;
        }
        return tries;
    }

    public final void pause()
    {
        // Saves first, so the queued events are on disk before the network stops; clearing sender
        // lets resume build a new one.
        saveState();
        if (sender != null)
        {
            sender.finishNetwork();
            sender = null;
        }
    }

    public final void resume()
    {
        // Does nothing while a sender exists or sending is blocked, so repeated calls never start
        // a second sender.
        if (sender != null || blocked)
            return;
        networkEnabled = true;
        sender = new EventSender(this);
        sender.startNetwork();
    }

    /** 0 not sending, 1 sending, or the code that blocked sending. */
    public final int getStatus()
    {
        // lastError is the code reportError last set, or 0 if none was reported.
        if (blocked)
            return lastError;
        return sender != null ? 1 : 0;
    }

    public final void report(int code, String msg, String packageUuid)
    {
        reportError(code, msg, packageUuid);
    }

    final void reportError(int code, String msg, String packageUuid)
    {
        lastError = code;
        Logger.logError("[" + code + "] " + msg + " (package " + packageUuid + ")");
    }

    final boolean isNetworkReady()
    {
        return getConnectivity() != 0;
    }

    final String getFedAccessToken()
    {
        return fedAccessToken;
    }

    final synchronized int getToken()
    {
        // Synchronized, so events on different threads get distinct, increasing tokens.
        return ++token;
    }

    // --- encryption of event values and of the gdid file: AES, key from SHA-1 of the key text ---

    private static Cipher cipher(int mode, String key) throws Exception
    {
        // The 20-byte SHA-1 digest is cut to 16 bytes for an AES-128 key; the same key text always
        // gives the same key, so decrypt reverses encrypt.
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8")), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"));
        return c;
    }

    final String encrypt(String value, String key)
    {
        try
        {
            // Base64 without line breaks gives one line; any failure is logged and returns "".
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            Logger.logException(e);
            return "";
        }
    }

    final String decrypt(String value, String key)
    {
        try
        {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8");
        }
        catch (Exception e)
        {
            Logger.logException(e);
            return "";
        }
    }

    // --- device and message facts ---

    static boolean isPlainTextKey(String key)
    {
        // Before create, every key counts as plain text.
        return instance == null || !instance.encryptedKeys.contains(key);
    }

    static AnalyticsManager getInstallInfo()
    {
        return instance;
    }

    static String getVersion()
    {
        return instance == null ? "" : instance.version;
    }

    static String getSdkVersion()
    {
        return "3.2.0";
    }

    static int getBuildNumber()
    {
        return 320;
    }

    /** "Android" followed by the release, e.g. "Android15"; the header sends the part after char 7. */
    static String getOsVersion()
    {
        // For example, release "14" gives "Android14".
        return "Android" + Build.VERSION.RELEASE;
    }

    static String getSerialNumber()
    {
        return "";
    }

    static String getDataCenterId()
    {
        return null;
    }

    static boolean isFedEnabled()
    {
        return instance != null && instance.fedAccessToken != null;
    }

    static boolean isFederatedEnabled()
    {
        return isFedEnabled();
    }

    /** Seconds since 1970 (UTC). */
    static long getServerTimestamp()
    {
        return System.currentTimeMillis() / 1000;
    }

    /** Seconds since 1970 on the device's local clock. */
    static String getLocalTimestamp()
    {
        long now = System.currentTimeMillis();
        // The zone offset is added in milliseconds before dividing: UTC+2 adds 7200 seconds.
        return String.valueOf((now + TimeZone.getDefault().getOffset(now)) / 1000);
    }

    /** 0 none, 1 Wi-Fi, 2 mobile data. */
    static int getConnectivity()
    {
        try
        {
            ConnectivityManager cm = (ConnectivityManager) GameWrapper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, gives 0, and so does any exception
            // thrown while asking.
            if (info == null || !info.isConnected())
                return 0;
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        }
        catch (Exception e)
        {
            return 0;
        }
    }
}
