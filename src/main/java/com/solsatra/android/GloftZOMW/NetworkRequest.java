/*
 * Runs one HTTP request at a time on a worker thread and keeps its outcome in public fields.
 * connect starts a GET of the address plus query. connectJson starts a POST whose JSON body is
 * re-encoded through NetworkByteOrderStream, compressed, prefixed with a client-info header and
 * sent to the url with "/binary" appended. Both start a new worker only when none is running;
 * otherwise they check the timeout and wait 50 ms, so callers poll them. run opens the connection,
 * sends, records responseCode, serverDate and serverDelay, and reads the body into response only
 * on a 200 answer. close cancels the request, releases the streams and notifies GameWrapper, and
 * failures are passed to a listener, when one is set, with a numeric code.
 */
package com.solsatra.android.GloftZOMW;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

import com.solsatra.android.wrapper.GameWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* Network connection class for on-line operations
*/
public final class NetworkRequest implements Runnable
{
    // requests
    Thread worker = null;
    /**
     * Full target of the current request; for POSTs, run appends "/binary" to this field on the
     * worker thread.
     */
    String url;
    boolean isPost = false;
    String jsonBody;

    // connection
    private javax.microedition.a.b connection = null;
    /**
     * Set while a request is in progress and nulled again by close.
     */
    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    // operation final states
    public int responseCode;
    /**
     * Stays null unless a 200 body was read to the end; resetState clears it before each new
     * request starts.
     */
    public String response;
    public long serverDate;
    /**
     * Taken from the X-ETS-delay response header, with 0 passed as the default.
     */
    public int serverDelay;

    // state
    boolean running = false;
    /**
     * Guards close so it acts once per request; connect and connectJson clear it when starting a
     * worker, and run checks it at each stage to stop early.
     */
    boolean cancelled = false;

    // timeout
    long startTime;
    /**
     * Read once, when the class is initialised, from NetworkConfig.requestTimeout (5000 ms as
     * initialised there), so later changes to that setting do not affect it.
     */
    static final long timeout = NetworkConfig.requestTimeout;

    /**
     * Only the constructor that takes a handler sets this; without one, errors are logged but not
     * reported.
     */
    private HttpResponseHandler listener = null;

    /**
    * Class constructor
    */
    public NetworkRequest()
    {}

    public NetworkRequest(HttpResponseHandler l)
    {
        listener = l;
    }

    /**
     * Re-encodes jsonBody as typed values: two type markers, the number of top-level keys, then
     * each key followed by its value. The "events" key is expanded by hand: the array length, then
     * for each event a marker, its key count and each key with its value. A JSONException inside
     * the events block abandons the rest of that block and writing continues with the next
     * top-level key; one raised while parsing jsonBody or walking its keys ends the whole method.
     */
    private void writeJsonPayload(NetworkByteOrderStream out, String payload) {
        out.writeType(19);
        out.writeType(18);

        try
        {
            JSONObject requestObject = new JSONObject(jsonBody);
            out.writeInt(requestObject.length(), true);

            Iterator<String> keys = requestObject.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                out.writeString(key);

                if(key.equals("events")) {
                    try {
                        JSONArray rootValues = requestObject.getJSONArray("events");
                        int length = rootValues.length();

                        // start write the "events" array value
                        out.writeType(18);
                        out.writeInt(length, true);

                        for(int i=0; i < length; i++) {
                            JSONObject singleEvent = rootValues.getJSONObject(i);

                            // start write an event
                            out.writeType(2);
                            out.writeType(18);
                            out.writeInt(singleEvent.length(), true);

                            Iterator<String> eventKeys = singleEvent.keys();
                            while(eventKeys.hasNext()) {
                                String eventKey = eventKeys.next();
                                out.writeString(eventKey);

                                if (eventKey.equals("data")) {
                                    // start write an event's data
                                    JSONObject singleEventData = singleEvent.getJSONObject("data");
                                    out.writeType(18);
                                    out.writeInt(singleEventData.length(), true);

                                    Iterator<String> eventDataKeys = singleEventData.keys();
                                    while(eventDataKeys.hasNext()) {
                                        String eventDataKey = eventDataKeys.next();
                                        out.writeString(eventDataKey);

                                        // Values inside an event's data object are encrypted
                                        // unless AnalyticsManager.isPlainTextKey accepts the key;
                                        // other event fields and top-level values are written
                                        // unencrypted.
                                        writeValue(singleEventData.get(eventDataKey), out, !AnalyticsManager.isPlainTextKey(eventDataKey));
                                    } // end write an event's data
                                }
                                else {
                                    writeValue(singleEvent.get(eventKey), out, false);
                                }
                            } // end write an event
                        } // end write "events" array value
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        writeValue(requestObject.get(key), out, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the encoding from the Java type of the parsed JSON value. Integer, Float and Double
     * get numeric forms; anything else, including Long or Boolean values from org.json, falls to
     * the string branch and is written via toString, so Boolean true is sent as "true".
     */
    private static void writeValue(Object object, NetworkByteOrderStream out, boolean shouldEncrypt) {
        if(object instanceof Integer) { // integer value
            int intValue = (Integer)object;
            out.writeInt(intValue, false);
        }
        else if(object instanceof Float) { // float value
            float floatValue = (Float)object;
            FieldHeader header = new FieldHeader();
            header.type = 5;
            header.lengthCode = (byte)4;
            byte code = NetworkByteOrderStream.encodeHeader(header);
            NetworkByteOrderStream.writeByte(code);
            NetworkByteOrderStream.writeFloat(floatValue, NetworkByteOrderStream.stream);
        }
        else if(object instanceof Double) { // double value
            double doubleValue = (Double)object;
            FieldHeader header = new FieldHeader();
            header.type = 16;
            header.lengthCode = (byte)8;
            byte code = NetworkByteOrderStream.encodeHeader(header);
            NetworkByteOrderStream.writeByte(code);
            NetworkByteOrderStream.writeDouble(doubleValue, NetworkByteOrderStream.stream);
        }
        else { // string value
            String stringValue = object.toString();
            boolean bIsEncrypted = false;
            // A value already carrying the JavaGLOTv3Encrypted prefix has the prefix stripped and
            // is not encrypted again: "JavaGLOTv3EncryptedXYZ" is written as the plain string
            // "XYZ" even when shouldEncrypt is true.
            if(stringValue.startsWith("JavaGLOTv3Encrypted")) {
                bIsEncrypted = true;
                stringValue = stringValue.substring("JavaGLOTv3Encrypted".length());
            }

            // Encrypted form: a header byte, a varint length, then the UTF-8 bytes of
            // Logger.encrypt's result. If the body write throws an IOException, it is logged, and
            // the header and length already written remain in the stream.
            if(shouldEncrypt && !bIsEncrypted) {
                // add byte array type of free flow here
                FieldHeader header = new FieldHeader();
                header.type = 17;
                header.lengthCode = (byte)4;
                byte headerByte = NetworkByteOrderStream.encodeHeader(header);
                NetworkByteOrderStream.writeByte(headerByte);
                stringValue = Logger.encrypt(stringValue);
                NetworkByteOrderStream.writeVarint(stringValue.length(), NetworkByteOrderStream.stream);
                try
                {
                    NetworkByteOrderStream.stream.write(stringValue.getBytes("UTF-8"));
                }
                catch (IOException e)
                {
                    Logger.log("NetworkByteOrderStream:ToBinary<string>: Exception when write bytes array!");
                    e.printStackTrace();
                }
            }
            else {// add string type of free flow here
                out.writeString(stringValue);
            }
        }
    }
    /** Reset all operation data */
    public final void resetState() {  close();  response = null;  }
    /** Close all connections and streams */
    public final synchronized void close()
    {
        // The cancelled check means a second close does nothing until connect or connectJson
        // clears the flag. Each close is tried on its own with its exception ignored, so one
        // failure does not stop the rest. The output stream is only closed when a connection
        // exists.
        if (!cancelled)
        {
            this.cancelled = true;
            if (connection != null)
            {
                try { synchronized (connection) { inputStream.close();    } }
                catch (Exception exception1)    {                            }

                try { synchronized (connection) { connection.close();     } }
                catch (Exception exception2)    {                            }

                try { synchronized (outputStream) { outputStream.close(); } }
                catch (Exception exception3)    {                            }
                outputStream = null;
            }
            inputStream = null;
            connection = null;
            running = false;
            worker = null;
            // Fired on each close that actually runs, including timeouts and failures inside run.
            GameWrapper.onNetworkStateChanged();
        }
    }

    /** Connect to a server and read data */
    public final void connect(String serverAddress, String httpQuery)
    {
        // start the timeout clock
        if (startTime == 0)
			startTime = System.currentTimeMillis();

        // While a request runs, a call queues nothing: it closes the current request once
        // startTime is more than timeout ms old, then waits up to 50 ms on this object's monitor.
        // With timeout 5000, a poll 6000 ms after the clock started closes the running request;
        // the next call finds running false and starts a fresh one.
        if (running)
        {
            try
            {
				if (System.currentTimeMillis() - this.startTime > this.timeout)
				{
 					// timeout the request
					startTime = 0;
                    close();
				}

                synchronized (this)
                {
                    // everytime a thread is running we wait 50 ms
                    wait(50);
                }
            }
            catch (Exception exception1)
            {
			}
        }
        else
        {
            // Clearing startTime means the timeout clock restarts at the first poll made while
            // this request runs, not at the moment it starts.
            startTime = 0;
            Logger.log("CONNECT TO SERVER: " + serverAddress + httpQuery);

            // setup request params
            isPost = false;
            // The old worker is captured before resetState because close sets worker to null;
            // joining it afterwards blocks the caller until that thread has exited, so two workers
            // never share the fields.
            Thread previous = worker;
            resetState();
            if (previous != null)
            {
                try { previous.join(); } catch (Exception exception) {}
            }
            // Set before the thread starts, so an immediate second call sees a running request and
            // polls instead of starting another worker.
            running = true;
            cancelled = false;
            url = (serverAddress + httpQuery);

            // start the thread
            worker = new Thread(this);
            worker.start();
        }
    }

    /**
     * Follows the same polling rules as connect, but prepares a POST: the address is stored alone
     * and run adds "/binary", and jsonBody holds the payload. Unlike connect, it notifies
     * GameWrapper before resetting and prints exceptions raised while waiting.
     */
    public final void connectJson(String serverAddress, String jsonValue)
    {
        // start the timeout clock
        if (startTime == 0)
            startTime = System.currentTimeMillis();

        if (running)
        {
            try
            {
                if (System.currentTimeMillis() - this.startTime > this.timeout)
                {
                    // timeout the request
                    startTime = 0;
                    close();
                }

                synchronized (this)
                {
                    // everytime a thread is running we wait 50 ms
                    wait(50);
                }
            }
            catch (Exception exception1)    {   exception1.printStackTrace(); }
        }
        else
        {
            startTime = 0;
            Logger.log("CONNECT TO SERVER: " + serverAddress + "\t" + jsonValue);

            // setup request params
            isPost = true;
            GameWrapper.onNetworkStateChanged();
            Thread previous = worker;
            resetState();
            if (previous != null)
            {
                try { previous.join(); } catch (Exception exception) {}
            }
            running = true;
            cancelled = false;
            url = serverAddress;
            jsonBody = jsonValue;

            // start the thread
            worker = new Thread(this);
            worker.start();
        }
    }

    /** Thread override method */
    @Override
    public final void run()
    {
        // A missing url, or a POST without a body, ends the request at once through close, with no
        // listener report.
        if(url == null)
        {
            close();
            running = false;
        }
        else if(isPost && jsonBody == null)
        {
            close();
            running = false;
        }
        else
        {
            try
            {
                // open connection based on url address
                if (cancelled)
                {
                    // A cancel seen here clears running and returns without calling close.
                    running = false;
                    return;
                }

                // Appended to the stored field, so it is added once per connectJson call, because
                // connectJson sets url again each time.
                if (isPost)
                    url += "/binary";

                javax.microedition.a.b opened = (javax.microedition.a.b)android.support.v4.content.a.f(url);
                // Publishing connection under the same lock that close holds means either close
                // sees the connection and closes it, or this block sees cancelled and closes the
                // just-opened one itself.
                synchronized (this)
                {
                    if (cancelled)
                    {
                        try { opened.close(); } catch (Exception closeException) {}
                        running = false;
                        return;
                    }
                    connection = opened;
                }
            }
            catch (Exception exception)
            {
                // An open failure is logged but not reported to the listener.
                running = false;
                Logger.log("[Network]: (!) Failed on open HTTP connection!");
                Logger.log(Arrays.toString(exception.getStackTrace()));
                exception.printStackTrace();
                return;
            }
            try
            {

                // setup basic params for the connection and send it
                connection.setRequestProperty("Connection", "close");
                // GET requests carry the static userAgent header, and the assign_global_id path
                // also asks for a json mimetype.
                if(!isPost) {
                    if(userAgent != null) {
                        connection.setRequestProperty("User-Agent", userAgent);
                    }

                    // json headers
                    if(url.contains("/assign_global_id/?"))
                        connection.setRequestProperty("X-GL-mimetype", "json");
                }

                if(isPost) {
                    connection.setRequestMethod("POST");

                    //************ NBO STREAM **************
                    ByteArrayOutputStream classic = new ByteArrayOutputStream();
                    // The body is built in three stages: the JSON is encoded into classic,
                    // compressed into compactedBytes, and then a header is written ahead of the
                    // compressed bytes in outputBytes.
                    NetworkByteOrderStream classicStream = new NetworkByteOrderStream(classic);
                    writeJsonPayload(classicStream, null);

                    //************COMPACT STREAM*************
                    ByteArrayOutputStream compactedBytes = new ByteArrayOutputStream();
                    Logger.compress(classic, compactedBytes);
                    byte[] compactedArray = compactedBytes.toByteArray();

                    // write streamheader to outputBytes
                    ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
                    NetworkByteOrderStream headerStream = new NetworkByteOrderStream(outputBytes);

                    // The header holds a field count of 7 followed by seven index and value pairs
                    // taken from ClientInfo, which receives the SHA-1 of the compressed payload.
                    // The indices are written as 0, 1, 3, 2, 4, 5, 6, and index 2 carries the
                    // constant 2.
                    ClientInfo ci = new ClientInfo(GameWrapper.sha1(compactedArray));
                    headerStream.writeType(20);
                    headerStream.writeType(18);
                    headerStream.writeInt(7, true);
                    headerStream.writeInt(0, true);
                    headerStream.writeString(ci.platform);
                    headerStream.writeInt(1, true);
                    headerStream.writeInt(ci.buildNumber, true);
                    headerStream.writeInt(3, true);
                    headerStream.writeString(ci.sdkVersion);
                    headerStream.writeInt(2, true);
                    headerStream.writeInt(2, true);
                    headerStream.writeInt(4, true);
                    headerStream.writeString(ci.appId);
                    headerStream.writeInt(5, true);
                    headerStream.writeString(ci.osVersion);
                    headerStream.writeInt(6, true);
                    headerStream.writeInt(ci.protocolVersion, true);

                    // append compacted payload to output stream
                    outputBytes.write(compactedArray);
                    // get final array and calculate CheckSum value
                    byte[] outputArray = outputBytes.toByteArray();

                    // write header for request
                    // write "Content-Sha1"
                    connection.setRequestProperty("X-ETS-sha1", GameWrapper.sha1(outputArray));
                    // write "Content-Type"
                    connection.setRequestProperty("Content-Type", "application/gl-stream");
                    // write "Content-Length"
                    int size = outputArray.length;
                    // Content-Length and the X-ETS-sha1 set above both cover the whole output
                    // array, header plus compressed payload, whereas ClientInfo was given the hash
                    // of the compressed payload alone.
                    connection.setRequestProperty("Content-Length", String.valueOf(size));

                    // send the values to the server
                    outputStream = connection.tR();
                    outputStream.write(outputArray, 0, size);
                    outputStream.flush();
                }
                else {
                    connection.setRequestMethod("GET");
                }
            }
            catch (Exception exception)
            {
                running = false;
                // cancelled is read before close, which sets it, so only failures that were not
                // caused by a cancel reach the listener.
                boolean wasCancelled = cancelled;
                close();
                Logger.log("[Network]: (!) Failed on writing outputstream!");
                exception.printStackTrace();
                if(listener != null && !wasCancelled) listener.reportError(1403, "[Network]: (!) Failed on writing outputstream!");
                return;
            }

            // check if the server responded
            try
            {
                // These reads follow the send; a failure here is reported to the listener as 1402
                // unless the request was cancelled.
                responseCode = connection.getResponseCode();
                serverDate = connection.getDate();
                serverDelay = connection.getHeaderFieldInt("X-ETS-delay", 0);
            }
            catch (Exception exception)
            {
                running = false;
                boolean wasCancelled = cancelled;
                close();
                Logger.log("[Network]: (!) Failed on connecting to endpoint!");
                exception.printStackTrace();
                Logger.log(Arrays.toString(exception.getStackTrace()));
                if(listener != null && !wasCancelled) listener.reportError(1402, "[Network]: (!) Failed on connecting to endpoint!");
                return;
            }
            // A non-200 answer closes without reading the body, so response stays null while
            // responseCode keeps the status, and no listener error is raised.
            if (responseCode != 200)
            {
                close();
                running = false;
            }
            // connection received ok the data and the connection didn't expired
            else if (cancelled)
                running = false;
            else
            {
                // The body is read in 16-byte chunks until end of stream, with cancelled checked
                // before each read. A cancel mid-read returns with response still null, and the
                // finally block still calls close.
                try
                {
                    // read all response from the server
                    synchronized (connection) { inputStream = connection.tQ(); }

                    // read
                    Thread.yield();

                    ByteArrayOutputStream receivedData = new ByteArrayOutputStream();
                    byte[] byteData = new byte[16];
                    int byteLength = 0;
                    while (byteLength != -1)
                    {
                        if (cancelled)
                        {
                            running = false;
                            return;
                        }
                        // read the next chunk
                        byteLength = inputStream.read(byteData, 0, byteData.length);
                        if (byteLength == -1)
                            break;

                        // save the received bytes
                        receivedData.write(byteData, 0, byteLength);
                    }
                    // ByteArrayOutputStream.toString decodes the bytes with the platform default
                    // charset.
                    response = receivedData.toString();
                    byteData = receivedData.toByteArray();
                }
                catch (Exception error)
                {
                    running = false;
                    Logger.log("[Network]: (!) Failed on reading content body!");
                    error.printStackTrace();
                    // The finally block runs close after this, which sets cancelled.
                    if(listener != null && !cancelled) listener.reportError(1409, "[Network]: (!) Failed on reading content body!");
                }
                finally
                {
                    close();
                }
            }
        }
    }

    /**
     * Sent as the User-Agent header on GET requests.
     */
    private static String userAgent = "GLOTv3/";
}
