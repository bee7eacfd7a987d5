/*
 * Runs the screen that fetches and installs a promoted game's package. onCreate clears leftover
 * files from the temporary download folder, resets the static download state and builds
 * queryParams from the intent extras and config values. It then starts a background thread running
 * DownloadRunnable. requestDownloadLink sends queryParams to the link server and stores the
 * returned address in downloadUrl. onValueChanged receives the outcome: on status 0 it installs
 * downloadDir/fileName, and on any other status it reports result 102 and closes. Most state lives
 * in static fields, so it outlives a single activity instance and is also changed by the back-key
 * handler and finish.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.GloftZOMW.R;
import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.LowProfileHelper;
import com.solsatra.android2d.stats.StatsBridge;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class IGPDownloadFreemium extends Activity implements ValueListener
{

   /**
    * Name of the downloaded package inside downloadDir; onValueChanged installs only when it is
    * non-null, non-empty and the file exists.
    */
   static String fileName;

   /**
    * Folder holding the download; hasEnoughSpace measures free space on the volume at this path,
    * so it must be set before that call.
    */
   static String downloadDir;

   /**
    * Set by requestDownloadLink to everything after the third '|' of a successful server reply;
    * left unchanged when the reply is not a success.
    */
   public static String downloadUrl = "";

   /**
    * Query string appended after '?' to DownloadConfig.linkServerUrl; rebuilt from scratch in each
    * onCreate.
    */
   private static String queryParams = "";

   public static boolean cancelable = false;

   /**
    * Last HTTP status of the link request; reset to -1 at the start of each request, so -1 means
    * no status was read.
    */
   private static int responseCode = -1;

   private static String responseBody = "";

   public static Activity currentActivity = null;

   /**
    * Created when the class is first loaded, so it posts to the looper of that thread; postStatus
    * relies on this to run status updates there rather than on the calling thread.
    */
   private static Handler mHandler = new Handler();

   /**
    * Reset to null in onCreate; onKeyUp checks it to decide between the confirmation dialog,
    * cancelling, or a plain exit.
    */
   static DownloadTask downloadTask = null;

   /**
    * Set by a back press when no task exists, and by finish when DownloadConfig.cancelOnBack is
    * on; reset to false in onCreate.
    */
   static boolean exitRequested = false;

   /**
    * Taken from the GAME_CODE extra and sent as part of the tracking event arguments.
    */
   private static String gameCode = "";

   /**
    * GAME_LIST extra; 0 picks the first placement value for tracking, and any other value picks
    * the second.
    */
   private static int gameList;

   public static long bytesDownloaded = 0;

   public static String extraInfo = "";

   static TextView statusText;

   static ProgressBar progressBar;

   static ProgressBar sizeProgressBar;

   /**
    * Reference to the loader thread; finish only drops the reference and does not stop the thread.
    */
   private Thread downloadThread = null;
   /**
    * Listen for the result of downloadThread.
    *
    */
   @Override
   public final void onValueChanged(int Status)
   {
      // Zero is the success status; the file check below still decides whether an install starts.
      if (Status == 0)
      {
         try
         {
            File apkFile;
            if (fileName != null && !fileName.equals(""))
            {
               apkFile = new File(downloadDir + "/" + fileName);
               if (apkFile.exists())
               {
                  // Exactly one of the two finish calls runs, so this flag only decides whether
                  // the activity closes before or after the screenshot screen is launched.
                  if (DownloadConfig.finishActivitiesFirst)
                  {
                     finish();
                  }

                  if (!DownloadConfig.skipScreenshot)
                  {
                     // show GSHOT
                     Intent intent = new Intent(this, IGPScreenshot.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                           | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                     startActivity(intent);
                  }

                  if (!DownloadConfig.finishActivitiesFirst)
                  {
                     finish();
                  }

                  if (DownloadConfig.trackingEnabled)
                  {

                     // Tracking is skipped when StatsBridge.init has not run, because getInstance
                     // is null until then.
                     if (StatsBridge.getInstance() != null)
                     {
                        int igpOptions = 0;
                        int igpPlacement = 0;

                        // When freemium is off, both values stay 0 in the event arguments.
                        if (DownloadConfig.freemiumEnabled)
                        {
                           // middle or thumb
                           igpPlacement = (gameList == 0) ? 234551
                                 : 234552;

                           // if default mix or not
                           igpOptions = (IGP.useDefaultMix) ? 234550
                                 : 234549;
                        }

                        // gameIndex is zero-based from the GAME_INDEX extra, so the event carries
                        // it plus one; for example, index 2 is sent as 3.
                        Object[] args = { igpOptions, IGP.igpUrl, gameCode,
                              igpPlacement, gameIndex + 1, 216527, 238557 };

                        StatsBridge.sendEvent(51909, args);
                     }
                  }

                  // Start installing the new apk
                  Intent install = new Intent(
                        Intent.ACTION_INSTALL_PACKAGE);
                  // NEW_TASK is needed because the installer is launched from a context that may
                  // be outside this activity's task.
                  install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  install.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                  install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                  install.putExtra(Intent.EXTRA_ALLOW_REPLACE, true);
                  install.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME,
                        getApplicationInfo().packageName);
                  // Launched through IGP.activity rather than this, because this activity has
                  // already called finish by this point.
                  IGP.activity.startActivity(install);
               }
            }
         }
         catch (Exception ex)
         {
            // do nothing.
         }
      }
      else
      {
         int noSpaceStatus = DownloadTask.STATUS_NO_SPACE;
         // Any non-zero status reports result code 102 to the caller before closing.
         setResult(102);
         finish();
      }
   }

   /**
    * Post the status to the handler.
    *
    * @param errorCode The status.
    * @param errorText The status text.
    */
   public static void postStatus(int errorCode, String errorText)
   {
      // Can be called from the download thread; StatusRunnable then runs on mHandler's thread,
      // which is the only place it is safe to touch the views.
      mHandler.post(new StatusRunnable(errorCode, errorText));
   }

   private static long freeSpace = 0;

   /**
    * Returns whether free bytes exceed estimatedSize, and keeps the difference in freeSpace. For
    * example, 1000 available blocks × 4096 bytes = 4,096,000, minus 4,000,000 leaves 96,000, so
    * the result is true. The int block count is multiplied by a long, so the product is computed
    * in long.
    */
   public static boolean hasEnoughSpace(long estimatedSize)
   {
      StatFs statFs = new StatFs(downloadDir);
      // Gets the size of a block in bytes.
      long blockSize = statFs.getBlockSize();
      freeSpace = statFs.getAvailableBlocks() * blockSize - estimatedSize;
      return freeSpace > 0;
   }

   /**
    * Returns false when the URL can't be built, the connection or status read fails, the body
    * can't be read, or the reply's status field is anything but 10003. With a non-200 HTTP code
    * the body is not parsed and downloadUrl keeps its previous value.
    */
   public static boolean requestDownloadLink()
   {
      HttpURLConnection urlConnection = null;
      try
      {
         // Reset first, so values from an earlier call never survive a failed request.
         responseCode = -1;
         responseBody = "";
         // Format the request string
         String request = DownloadConfig.linkServerUrl + "?" + queryParams;

         // create download link request
         // read download url
         try
         {
            URL url = new URL(request);
            urlConnection = (HttpURLConnection) url.openConnection();
         }
         catch (MalformedURLException ex)
         {
            return false;
         }
         catch (IOException ex)
         {
            return false;
         }

         // set request properties
         urlConnection.setRequestProperty("Connection", "Keep-Alive");
         // Only the connect timeout is bounded (3 seconds); reading the reply has no timeout set
         // here.
         urlConnection.setConnectTimeout(3000);
         try
         {
            // A ProtocolException is only printed, and the request still goes ahead.
            urlConnection.setRequestMethod("GET");
         }
         catch (ProtocolException e1)
         {
            e1.printStackTrace();
         }

         urlConnection.setDoOutput(true);
         urlConnection.setDoInput(true);
         urlConnection.setUseCaches(false);

         urlConnection.setRequestProperty("Charset", "UTF-8");
         urlConnection.setRequestProperty("Content-Type",
               "application/x-www-form-urlencoded");

         int apiVersion = Build.VERSION.SDK_INT;

         // add the X-UP-GL-HDIDFV (device's hashed device id)
         urlConnection.setRequestProperty("x-up-gl-hdidfv",
               GameWrapper.getHashedDeviceId());
         // A missing or empty PHONE-MODEL is treated as "0", and only in that case is the
         // user-agent replaced with IGP.extraParams.
         String phoneModel = IGP.readConfigValue("PHONE-MODEL");

         if ((phoneModel == null) || phoneModel.equals(""))
         {
            phoneModel = "0";
         }
         if (phoneModel.equals("0"))
         {
            urlConnection.setRequestProperty("user-agent", IGP.extraParams);
         }
         urlConnection.setRequestProperty("x-up-gl-project",
               "javafreemiumdigp");

         // The anonymous credentials header is sent only when a user tag exists.
         if (IGP.getUserTag() != null)
         {
            urlConnection.setRequestProperty("x-anon-credentials", IGP
                  .getUserTag());
         }

         try
         {
            urlConnection.connect();
         }
         catch (IOException e)
         {
            e.printStackTrace();
            return false;
         }

         try
         {
            responseCode = urlConnection.getResponseCode();
         }
         catch (IOException ex)
         {
            return false;
         }

         // The reply is parsed as '|'-separated text. For "a|10003|b|U", the status field is the
         // text between the first two bars, "10003", and downloadUrl becomes "U", the text after
         // the third bar.
         if (responseCode == HttpURLConnection.HTTP_OK)
         {
            try
            {
               responseBody = IgpHelper.readStream(urlConnection
                     .getInputStream());
               int endPos = -1;
               // A bar at index 0 or no bar at all leaves endPos at -1, so the status is
               // everything after startPos; with no bar this is the whole body.
               int startPos = responseBody.indexOf("|");
               if (startPos > 0)
               {
                  endPos = responseBody.indexOf("|", startPos + 1);
               }
               String statusCode = (endPos > startPos) ? responseBody
                     .substring(startPos + 1, endPos) : responseBody
                     .substring(startPos + 1);
               // Only "10003" counts as success; every other code, listed or not, returns false.
               if ((statusCode.compareTo("10003")) == 0)
               {
                  // SUCCESS. The download URL is attached.
                  endPos++;
                  // Looks for the third bar after the status field; without it there is no URL, so
                  // the request fails.
                  startPos = responseBody.indexOf("|", endPos);
                  if (startPos > 0)
                  {
                     startPos++;
                     // get the download URL
                     downloadUrl = responseBody.substring(startPos);
                  }
                  else
                  {
                     return false;
                  }
               }
               else if ((statusCode.compareTo("00003")) == 0)
               {
                  return false;
               }
               else if ((statusCode.compareTo("00006")) == 0)
               {
                  return false;
               }
               else if ((statusCode.compareTo("00007")) == 0)
               {
                  return false;
               }
               else if ((statusCode.compareTo("00001")) == 0)
               {
                  return false;
               }
               else if ((statusCode.compareTo("00004")) == 0)
               {
                  return false;
               }
               else if ((statusCode.compareTo("00010")) == 0)
               {
                  return false;
               }
               else if ((statusCode.compareTo("00011")) == 0)
               {
                  return false;
               }
               else if ((statusCode.compareTo("00012")) == 0)
               {
                  return false;
               }
               else if ((statusCode.compareTo("00400")) == 0)
               {
                  return false;
               }
               else if ((statusCode.compareTo("00401")) == 0)
               {
                  return false;
               }
               else
               {
                  return false;
               }
            }
            catch (IOException ex)
            {
               return false;
            }
            if (urlConnection != null)
            {
               urlConnection.disconnect();
            }

         }
      }
      catch (Exception e)
      {
         return false;
      }
      finally
      {
         // Runs on every exit, including each early return, so the connection is always released.
         if (urlConnection != null)
         {
            urlConnection.disconnect();
         }
      }

      return true;
   }

   // Get the temp directory to download to.
   public static String getTempDownloadDir()
   {
      // Same path that onCreate clears; mkdirs creates any missing parents, and the path is
      // returned whether or not creation succeeded.
      String tempDir = IgpHelper.getExternalDataPath() + "/"
            + IGP.gameCode + "_Tempdownload";
      File downloadDirectory = new File(tempDir);
      downloadDirectory.mkdirs();
      return downloadDirectory.getAbsolutePath();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      currentActivity = this;
      setContentView(R.layout.wdigp_downloading);

      // Delete the existing content in the temporary folder.
      boolean mExternalStorageAvailable = false;
      String state = Environment.getExternalStorageState();
      // Only a read-write mount counts; read-only or any other state skips the cleanup.
      if (Environment.MEDIA_MOUNTED.equals(state))
      {
         // We can read and write the media
         mExternalStorageAvailable = true;
      }
      else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
      {
         // We can only read the media
         mExternalStorageAvailable = false;
      }
      else
      {
         // Something else is wrong. It may be one of many other states,
         // but all we
         // need to know is we can neither read nor write
         mExternalStorageAvailable = false;
      }

      if (mExternalStorageAvailable)
      {
         // Deletes only the direct entries of the temp folder. A non-empty subfolder is not
         // removed, because File.delete fails on it.
         File tempDir = new File(IgpHelper.getExternalDataPath() + "/"
               + IGP.gameCode + "_Tempdownload");
         if (tempDir.exists() && tempDir.isDirectory())
         {
            File[] list = tempDir.listFiles();
            for (int i = 0; i < list.length; i++)
            {
               // Delete each file in this folder.
               list[i].delete();
            }
         }
      }

      // These are statics, so values left by a previous download would otherwise carry over into
      // this one.
      downloadTask = null;
      exitRequested = false;
      bytesDownloaded = 0;
      // Requires intent extras; without them this line throws.
      gameIndex = getIntent().getExtras().getInt("GAME_INDEX");

      String pageCode = getIntent().getExtras().getString("PAGE_CODE");
      // PAGE_CODE is one-based and must be numeric, or parseInt throws. For example, "3" selects
      // gameNames[2]; an out-of-range value blanks both the page code and the item id in the
      // query.
      int itemNumber = Integer.parseInt(pageCode) - 1;
      String itemId = "";
      if ((itemNumber >= 0) && (itemNumber < IGP.gameNames.length))
      {
         itemId = IGP.gameNames[itemNumber];
      }
      else
      {
         pageCode = "";
         itemId = "";
      }

      // Produces b=getfreedownloadlinkdigp|item|model|random followed by the & parameters below.
      queryParams = "b=getfreedownloadlinkdigp" + "|" + itemId;
      String phoneModel = IGP.readConfigValue("PHONE-MODEL");
      if ((phoneModel == null) || phoneModel.equals(""))
      {
         phoneModel = "0";
      }

      queryParams += "|" + phoneModel;
      queryParams += "|" + IgpHelper.generateRandomCode();

      queryParams += "&digp_origin=";
      String rsc = IGP.readConfigValue("GAME-IGP-CODE");
      // GAME-IGP-CODE must be present, since a null value would fail here.
      rsc = rsc.trim();
      queryParams += rsc;

      queryParams += "&digp_download=";
      queryParams += IgpHelper.readSerialKey();

      queryParams += "&digp_screen=";
      queryParams += pageCode;

      queryParams += "&digp_version=";
      queryParams += IGP.igpVersion;

      queryParams += "&igp_type=";
      queryParams += IGP.igpPrefix;

      downloadThread = new Thread(new DownloadRunnable(this));
      downloadThread.start();

      gameCode = getIntent().getExtras().getString("GAME_CODE");
      gameList = getIntent().getExtras().getInt("GAME_LIST");
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      boolean ret = false;
      // Back is handled here only when cancelOnBack is set; otherwise the default handling runs.
      if (keyCode == KeyEvent.KEYCODE_BACK && DownloadConfig.cancelOnBack)
      {
         if (downloadTask != null)
         {
            // Once bytes are flowing, the download is paused and the user is asked to confirm.
            // Before that point, the task is simply cancelled.
            if (DownloadTask.downloadStarted)
            {
               DownloadTask.paused = true;

               AlertDialog.Builder dialogBuilder;

               TextView tv = new TextView(this);

               // Arabic text is right-aligned, and it gets the custom typeface only on releases
               // before Honeycomb when one is available.
               if (IGP.isCurrentLanguage("AR"))
               {
                  if (!IGP.isHoneycombOrLater())
                  {
                     Typeface font = IGP.getTypeface();
                     if (font != null)
                     {
                        tv.setTypeface(font);
                     }
                  }

                  tv.setGravity(Gravity.RIGHT);
               }

               tv.setText(Html.fromHtml(IGP
                     .getLabel(IGP.slot16)));

               if (!IGP.isCurrentLanguage("AR"))
               {
                  tv.setGravity(Gravity.CENTER);
               }
               tv.setPadding(10, 10, 10, 10);

               dialogBuilder = new AlertDialog.Builder(this).setView(tv)
                     .setPositiveButton(IGP
                           .getLabel(IGP.slot14),
                           new DownloadCancelListener(this))
                     .setNegativeButton(IGP
                           .getLabel(IGP.slot15),
                           new NegativeListener(this)).setOnCancelListener(
                           new CancelListener(this));

               dialogBuilder.show();
            }
            else
            {
               downloadTask.cancel(true);
               finish();
            }
         }
         else
         {
            // No task exists yet, so the flag tells the background thread to stop, and the screen
            // closes.
            exitRequested = true;
            finish();
         }
         ret = true;
      }
      else
      {
         ret = super.onKeyUp(keyCode, event);
      }
      return ret;
   }

   @Override
   public void finish()
   {
      super.finish();
      // Marks the exit for the loader thread, but only when back-cancelling is enabled.
      if (DownloadConfig.cancelOnBack)
      {
         exitRequested = true;
      }
      downloadThread = null;
   }

   @Override
   protected void onPause()
   {
      super.onPause();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      LowProfileHelper.enableLowProfile(this);
   }

   /**
    * Zero-based index from the GAME_INDEX extra; onValueChanged reports it plus one.
    */
   static int gameIndex = 0;
}
