/*
 * Static hub for the update check. downloadFile throttles and starts ServerCheckTask, which fills
 * updateStatusCode and updateUrl and saves the link. startCheck runs UpdateTask, which reads that
 * saved link back. Status, forced-update flag, launch count and link live in the "AUTOUPDATE"
 * preferences, and all but the launch count are keyed per MIDlet-Version, so a new version starts
 * with fresh values.
 */
package com.solsatra.android.GloftZOMW;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.solsatra.android.wrapper.GameWrapper;
import javax.microedition.midlet.d;

public class UpdateChecker
{
	/**
	 * Stays -6 until a server reply sets 1 (URL found), 0 (reply "0") or -1 (any other reply).
	 */
	static int updateStatusCode = -6;
	
	/**
	 * Zero at start, so the first downloadFile call is never throttled.
	 */
	private static long lastRequestTime = 0;
	static String updateUrl = "";
	public static int launchCount = 0;
	public static boolean checkInProgress = false;
	
	static String readStream(InputStream is)
	throws IOException
	{
		// Lines are joined without separators because readLine drops line terminators, and a null
		// stream gives "". The stream is closed even when reading fails, and the IOException is
		// rethrown.
		String result = "";
        
  		if(is != null)
  		{
    	  	StringBuilder sb = new StringBuilder();
    	  	BufferedReader reader = null;
    	  	try
    	  	{
    	  		reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String line = null;
				while((line = reader.readLine()) != null)
				{
					sb.append(line);
				}
    	  	}
    	  	catch(IOException e)
    	  	{
    	  		e.printStackTrace();
    	  		throw e;
    	  	}
    	  	finally
    	  	{
    	  		is.close();
    	  	}
    	  	result = sb.toString();
  		  }
  		return result;
	}
	
	static void resetLaunchCount(int i)
	{
		// Always stores 0, whatever value is passed.
		i = 0;
		GameWrapper.setPreference("PREFERENCE_KEY_GAME_LAUNCHES", Integer.valueOf(i), "AUTOUPDATE");
	}

	static boolean isEmpty(String s)
	{
		// The literal text "null" also counts as empty, as does text that is only whitespace.
		return s == null || s.length() == 0 || s.equals("null") || s.trim().length() == 0;
	}
	
	public static int getStatus()
	{
		String getVersion= d.a(d.Tt, "MIDlet-Version");
		
		int np = GameWrapper.getPreferenceInt("PREFERENCE_VERSION_BLOCKING_FORCE_TO_UPDATE_"+getVersion, 0, "AUTOUPDATE");
		int nt;
		// A forced-update flag of 3 overrides the stored status. Otherwise the stored status is
		// returned, or 0 if it is unset.
		if(np != 3)
		{
			nt = GameWrapper.getPreferenceInt("PREFERENCE_UPATE_STATUS_"+getVersion, 0, "AUTOUPDATE");
			int i = 0;
			GameWrapper.getPreferenceInt("PREFERENCE_KEY_GAME_LAUNCHES", i, "AUTOUPDATE");
		}
		else nt = 3;
		return nt; 
	}
	
	public static void saveDownloadLink(String str)
	{
		// This key has no separator before the version, unlike the status keys, and
		// getDownloadLink builds it the same way.
		GameWrapper.setPreference("PREFERENCE_DOWNLOAD_LINK"+d.a(d.Tt,"MIDlet-Version"), str, "AUTOUPDATE");
	}
	
	public static String getDownloadLink()
	{
		String getSaveLink = GameWrapper.getPreferenceString("PREFERENCE_DOWNLOAD_LINK"+d.a(d.Tt,"MIDlet-Version"), null, "AUTOUPDATE");
		return getSaveLink;
	}
	public static void setStatus(int i)
	{
		String newStatus = d.a(d.Tt,"MIDlet-Version");
		// Builds the same key that getStatus reads: "PREFERENCE_UPATE_STATUS_" plus the version.
		GameWrapper.setPreference("PREFERENCE_UPATE_STATUS"+"_"+newStatus, Integer.valueOf(i), "AUTOUPDATE");
	}
	
	public static void startCheck(final String s)
	{
		new Thread(new UpdateTask(s)).start();
	}
	public static void downloadFile(final String i)
	{	
		// For example, MIDlet-Name "My Game 2!" becomes "MyGame2!.apk", then "MyGame2_.apk", then
		// "MyGame2_.bin". The last replaceAll is a regex, so its '.' matches any character before
		// "apk".
		final String fFileName = (d.a(d.Tt, "MIDlet-Name").replaceAll(" ", "")+".apk").replaceAll("[^a-zA-Z0-9.-]", "_").replaceAll(".apk", ".bin");
		
		// The base path is the "sdCard" entry if present, else a fixed sdcard path. Above API 22
		// it is replaced by the app's external files directory plus "/download/".
		File localFile = (File)android.support.v4.content.a.a().get("sdCard");
		if (localFile!=null) {
			DownloadPaths.downloadDir = localFile.getPath();
		} else {
			DownloadPaths.downloadDir = "/storage/sdcard0";
		}
		String str = DownloadPaths.downloadDir + "/Android/data/" + GameWrapper.getActivity().getApplicationContext().getPackageName() + "/files/download/";
		DownloadPaths.downloadDir = str;
		if (Build.VERSION.SDK_INT > 22) {
			String testing = GameWrapper.getContext().getExternalFilesDir(null) + "";
			DownloadPaths.downloadDir = testing+"/download/";
		}
		File file = new File(DownloadPaths.downloadDir + fFileName);
		// Any earlier file of that name is removed before a new check.
		if (file.exists())
		{
			file.delete();
		}
		launchCount = GameWrapper.getPreferenceInt("PREFERENCE_KEY_GAME_LAUNCHES", 0, "AUTOUPDATE");
		
		long currentTime = System.currentTimeMillis();
		// At most one request runs per 20 seconds; inside that window the call does nothing more.
		// Without a network the launch count is reset and lastRequestTime stays unchanged, so the
		// next call may try again at once.
		if( (currentTime - lastRequestTime) >= 20000)
		{
			boolean connectivityStatus = GameWrapper.isNetworkAvailable();
			
			if(connectivityStatus)
			{
				lastRequestTime = System.currentTimeMillis();
				checkInProgress = true;
				new Thread(new ServerCheckTask(i)).start();
			}			
			else
           resetLaunchCount(launchCount);
		}
	}
}
