/*
 * Runs one update query on a background thread. It rewrites the lvl, igpcode and ver values in the
 * given URL with the device SDK level and two values read through d.a under GAME-IGP-CODE and
 * MIDlet-Version, then POSTs it. It turns the reply into UpdateChecker's status code and URL and
 * saves that URL as the download link. UpdateChecker.checkInProgress is cleared at the end,
 * whatever happened.
 */
package com.solsatra.android.GloftZOMW;

import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import com.solsatra.android.wrapper.GameWrapper;
import javax.microedition.midlet.d;

final class ServerCheckTask
    implements Runnable
{
	private String queryParams;

    ServerCheckTask(String str)
    {
        queryParams = str;
    }

    public final void run()
    {
            HttpURLConnection urlConnection = null;
            try {
                // Each rewrite splits on the key, keeps the text from the next '&' after it and
                // puts the new value in front. For example, "...&lvl=0&igpcode=..." on SDK 30
                // becomes "...&lvl=30&igpcode=...". If a key is missing or is the last parameter,
                // indexing or substring throws, and the catch blocks end the run with the status
                // unchanged.
                String[] params = queryParams.trim().split("&lvl=");
                params[1] = Build.VERSION.SDK_INT + params[1]
                        .substring(params[1].indexOf("&"), params[1].length());
                String queryString = params[0] + "&lvl=" + params[1];
        
                //Add GAME_IGP_CODE to query string
                params = queryString.split("igpcode=");
                params[1] = d.a(d.Tt, "GAME-IGP-CODE") + params[1]
                        .substring(params[1].indexOf("&"), params[1].length());
                queryString = params[0] + "igpcode=" + params[1];
        
                //Add MIDLET_VERSION to query string
                params = queryString.split("ver=");
                params[1] = d.a(d.Tt, "MIDlet-Version") + params[1]
                        .substring(params[1].indexOf("&"), params[1].length());
                queryString = params[0] + "ver=" + params[1];

				URL reqURL = new URL(queryString);
				urlConnection = (HttpURLConnection) reqURL.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setConnectTimeout(15000);
				urlConnection.setReadTimeout(15000);
				
				//Setting urlConnection Header
				urlConnection.setDoInput(true);
				urlConnection.setUseCaches(false);
				urlConnection.setRequestProperty("Charset", "UTF-8");
				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				urlConnection.connect();

				String response = "";
				// On any reply other than 200 the response stays empty, which is neither "0" nor
				// contains "http", so the status becomes -1.
				if (urlConnection.getResponseCode() == 200) {
					response = UpdateChecker.readStream(urlConnection.getInputStream());
					// "1" marks a forced update: this version is then blocked until updated.
					if ("1".equals(urlConnection.getHeaderField("X-Mandatory")))
						GameWrapper.setPreference("PREFERENCE_VERSION_BLOCKING_FORCE_TO_UPDATE_" + d.a(d.Tt, "MIDlet-Version"), Integer.valueOf(3), "AUTOUPDATE");
				}
				
				// A reply of "0" gives status 0. A reply containing "http" gives status 1, with
				// the URL taken from that point on. Anything else gives -1. In every case the
				// stored launch count becomes 0.
				if (!response.equals("0"))
				{
					if (response.indexOf("http") >= 0)
					{
						UpdateChecker.updateUrl = response.substring(response.indexOf("http"));
						UpdateChecker.updateStatusCode = 1;
						UpdateChecker.launchCount = 0;
						GameWrapper.setPreference("PREFERENCE_KEY_GAME_LAUNCHES", Integer.valueOf(UpdateChecker.launchCount), "AUTOUPDATE");
					}
					else
					{
						UpdateChecker.updateStatusCode = -1;
						UpdateChecker.updateUrl = "";
						UpdateChecker.resetLaunchCount(UpdateChecker.launchCount);
					}
				}
				else
				{
					UpdateChecker.updateStatusCode = 0;
					UpdateChecker.updateUrl = "";
					UpdateChecker.resetLaunchCount(UpdateChecker.launchCount);
				}
				UpdateChecker.saveDownloadLink(UpdateChecker.updateUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared in finally so the flag is reset even after an exception.
				UpdateChecker.checkInProgress = false;
				if (urlConnection != null)
					urlConnection.disconnect();
			}

    }
}
