/*
 * Sends the unlock and purchase HTTP requests over an HttpConnection and turns the text reply into
 * a static result code. Each send first cancels any running request, builds a form-style query and
 * sets resultCode to -100. Callers then poll handleResponse, which returns false until the
 * connection stops, and read getResultCode and getPurchaseToken. Replies are '|' separated, with a
 * status word first, a code second and a token third. resultCode, token, requestTime and the
 * device profile are static, so every instance shares them.
 */
package com.solsatra.android.GloftZOMW;

import java.net.URLEncoder;
import java.util.Locale;

public final class PurchaseHttpRequest
{
    /**
     * Shared by all instances; each constructor call replaces it.
     */
    private static DeviceProfile deviceInfo;
    /**
     * Wall-clock start time of the last device-info request; cancelProgress sets it to 0.
     */
    public static long requestTime = 0L;
    /**
     * -100 while a request is pending, -2 after clearResult, 0 on SUCCESS, a server-given code on
     * FAILURE, and 40 when the reply can't be read.
     */
    private static int resultCode;
    public static String token;
    private HttpConnection connection;
    private String serverUrl;

    static
    {
            token = null;
    }

    public PurchaseHttpRequest(DeviceProfile paramDeviceInfo)
    {
        deviceInfo = paramDeviceInfo;
        // Because token is nulled here, the check below always ends with token set to the empty
        // string.
        token = null;
        if ((this.serverUrl != null) && (this.serverUrl.length() != 0))
                this.serverUrl = this.serverUrl.trim();
        this.connection = new HttpConnection();
        if (token == null)
                token = "";
        else
                token = token.trim();
    }

    /**
     * The argument is not read; the result is simply reset to -2.
     */
    public static void clearResult(int paramInt)
    {
        resultCode = -2;
    }

    public static SessionState getStateInfo()
    {

        return DeviceProfile.getSessionState();
    }

    // Returns the field at the given index of a '|' separated string; the separator argument is not used.
    private static String splitField(String paramString, int paramInt, char paramChar)
    {
        // The search for the first separator starts at index 1, so a '|' at position 0 is not
        // counted as one.
        int start = 0;
        String str = null;
        int end = paramString.indexOf('|', 1);
        int remaining = paramInt;
        // Each step moves start to the previous separator and end to the next one. For example,
        // "SUCCESS|0|abc" with index 2 goes from (0,7) to (7,9) to (9,-1). "A|B" with index 2 ends
        // with start at -1 and returns null.
        while (remaining > 0)
        {
                if (start == -1)
                        return str;
                int next = paramString.indexOf('|', end + 1);
                remaining--;
                start = end;
                end = next;
        }
        if (start != -1)
        {
                // A missing closing separator means the field runs to the end of the string.
                if (end == -1)
                        end = paramString.length();
                // Skips the separator itself for every field after the first; in the example above
                // this yields characters 10 to 13, "abc".
                if (paramInt > 0)
                        start++;
                // Two adjacent separators give an empty string rather than null.
                if (start == end)
                {
                        str = "";
                }
                else if (start <= end)
                {
                        try
                        {
                                char[] arrayOfChar = new char[end - start];
                                paramString.getChars(start, end, arrayOfChar, 0);
                                str = new String(arrayOfChar);
                        }
                        catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
                        {
                        }
                }
        }
        return str;
    }

    /**
     * Encodes as UTF-8 form data; if encoding throws, the input is returned unchanged.
     */
    private static String urlEncode(String paramString)
    {
                try
                {
                  paramString = URLEncoder.encode(paramString, "UTF-8");
                }
                catch (Exception localException)
                {
                }
        return paramString;
    }

    /**
     * The body has the form b=unlockpurchase|f1|f2|f3|f4&offline_profile=... with the fields and
     * profile appended as given; &d= is added only for non-empty extra data.
     */
    public final void sendPurchaseRequest(String url, String field1, String field2, String field3, String field4, String offlineProfile, String extraData)
    {
        AppLog.debug("sendHTTPPurchaseRequest");
        // Stops any earlier request before the new one is built and sent.
        this.connection.cancel();
        String str;

        str = "b=unlockpurchase|" + field1 + "|";
        str = str + field2 + "|";
        str = str + field3 + "|";
        str = str + field4;


        str = str + "&offline_profile=" + offlineProfile;
        if ((extraData != null) && (!extraData.equals("")))
            str = str + "&d=" + extraData;

        AppLog.debug("HTTP: url = " + url + " query= " + str);
        // Marks the result as pending before sending, so a reply to an earlier request is not read
        // as this one's.
        resultCode = -100;
        this.connection.sendRequest(url, str);
    }

    /**
     * Device-info request sent with ptype=unlock.
     */
    public final void sendUnlockRequest(String paramString)
    {
        sendDeviceInfoRequest(paramString, false);
    }

    /**
     * Builds a query of the game code, network and SIM details, build device and model, protocol
     * version, optional line number, language and ptype, URL-encoding each looked-up value, and
     * sends it to the given URL. paramBoolean picks ptype=digp instead of ptype=unlock.
     */
    public final void sendDeviceInfoRequest(String paramString, boolean paramBoolean)
    {
        this.connection.cancel();
        Locale locale = Locale.getDefault();
        String str = "game=" + UnlockController.getGameCode();
        // The SIM operator is sent as UnlockController's MCC followed by its MNC.
        String simOperator = UnlockController.MCC + UnlockController.MNC;
        str = str + "&network_country_ISO=" + urlEncode(DeviceProfile.getNetworkCountryIso()) + "&network_operator="
                + urlEncode(DeviceProfile.getNetworkOperator()) + "&network_operator_name=" + urlEncode(DeviceProfile.getNetworkOperatorName())
                + "&sim_country_iso=" + urlEncode(DeviceProfile.getSimCountryIso()) + "&sim_operator=" + urlEncode(simOperator)
                + "&sim_operator_name=" + urlEncode(DeviceProfile.getSimOperatorName()) + "&is_network_roaming=" + DeviceProfile.isNetworkRoaming()
                + "&android_build_device=" + urlEncode(DeviceProfile.getBuildDevice()) + "&android_build_model=" + urlEncode(DeviceProfile.getBuildModel());
        // version=1.1 is sent only when both pp flags are on and the URL contains android_2d_pp;
        // otherwise v=1.4 is sent.
        if (UnlockController.ppVersionEnabled && UnlockController.ppVersionSupported && paramString.contains("android_2d_pp"))
            str = str + "&version=1.1";
        else
            str = str + "&v=1.4";
        // Any lineNumberMode other than 2 adds the device line number.
        if (UnlockController.lineNumberMode != 2)
            str = str + "&line_number=" + urlEncode(DeviceProfile.getLineNumber());
        // The result is unused; this throws when the operator code is shorter than three characters.
        simOperator.substring(0, 3);
        String language = UnlockController.language;
        // A null or empty configured language falls back to the default locale's language, and the
        // result is lower-cased either way.
        String lang = (UnlockController.language == null || UnlockController.language != null && UnlockController.language.equalsIgnoreCase("")
                ? locale.getLanguage().toLowerCase() : language).toLowerCase();
        // The code "ec" is sent as "le"; any other value is sent as it is.
        str = str + "&lang=" + urlEncode(lang.equalsIgnoreCase("ec") ? "le" : lang);
        if (paramBoolean)
            str = str + "&ptype=digp";
        else
            str = str + "&ptype=unlock";
        resultCode = -100;
        // Recorded just before sending; cancelProgress resets it to 0.
        requestTime = System.currentTimeMillis();
        AppLog.trace(str);
        this.connection.sendRequest(paramString, str);
    }

    /**
     * Tears down the running connection. Under the urlConnection's lock it closes the stream and
     * disconnects, ignoring any exception so the cleanup below always runs. It then clears the
     * connection's fields, notifies NetworkHelper and marks the connection idle.
     */
    public final void cancelProgress()
    {
        requestTime = 0L;
        HttpConnection connection = this.connection;
        AppLog.debug(" Cancel Progress ");
        if (connection.urlConnection != null)
        {
            try
            {
                synchronized (connection.urlConnection)
                {
                    connection.stream.close();
                }
            }
            catch (Exception ex)
            {
            }
            try
            {
                synchronized (connection.urlConnection)
                {
                    connection.urlConnection.disconnect();
                }
            }
            catch (Exception ex)
            {
            }
        }
        // Cleared even when no connection was open, so the object is ready for a new request.
        connection.stream = null;
        connection.urlConnection = null;
        connection.pendingData = null;
        com.solsatra.android.wrapper.NetworkHelper.onRequestCancelled();
        connection.inProgress = false;
        AppLog.debug(" Progress canceled");
    }

    /**
     * Returns the third '|' field of the reply, for example "abc" from "SUCCESS|0|abc", or "0"
     * when there is no reply.
     */
    public final String getPurchaseToken()
    {
        if ((this.connection.response != null) && (this.connection.response != ""))
        {
            String str = splitField(this.connection.response, 2, '|');
            return str;
        }
        return "0";
    }

    public static int getResultCode()
    {
            return resultCode;
    }

    /**
     * Polling step: returns false while the connection is in progress and true once the reply has
     * been turned into resultCode. A cancelled connection returns true without changing
     * resultCode.
     */
    public final boolean handleResponse()
    {
            boolean handled = false;
            AppLog.debug("handleHTTPPurchaseRequest");
            if (!this.connection.inProgress)
            {
                    if (this.connection.cancelled)
                    {
                            handled = true;
                    }
                    else
                    {
                            if ((this.connection.response != null) && (this.connection.response != ""))
                            {
                                    String str = splitField(this.connection.response, 0, '|');
                                    try
                                    {
                                            if (str.equals("FAILURE"))
                                            {
                                                    // For example, "FAILURE|17" sets the result to 17.
                                                    resultCode = Integer.parseInt(splitField(this.connection.response, 1, '|'));
                                                    return true;
                                            }
                                    }
                                    catch (NumberFormatException ex)
                                    {
                                            // A non-numeric code starts as 40. If it contains PB,
                                            // the text after its first two characters is parsed,
                                            // so "PB12" gives 12; a failed second parse keeps 40.
                                            resultCode = 40;
                                            String code = splitField(this.connection.response, 1, '|');
                                            if (code.indexOf("PB") != -1)
                                            {
                                                    try
                                                    {
                                                            resultCode = Integer.parseInt(code.substring(2, code.length()));
                                                    }
                                                    catch (NumberFormatException ex2)
                                                    {
                                                    }
                                            }
                                            return true;
                                    }
                                    if (str.equals("SUCCESS"))
                                    {
                                            resultCode = 0;
                                            return true;
                                    }
                            }
                            // Reached for an empty or missing reply and for any status other than
                            // SUCCESS or FAILURE.
                            resultCode = 40;
                            handled = true;
                    }
            }
            return handled;
    }

    public final HttpConnection getConnection()
    {
        return connection;
    }

    /**
     * Both this and isInProgress report the same inProgress flag.
     */
    public final boolean isConnecting()
    {
        return connection.inProgress;
    }

    public final boolean isInProgress()
    {
        return connection.inProgress;
    }

    public final String getResponse()
    {
         return connection.response;
    }

}
