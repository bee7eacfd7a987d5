/*
 * Shows a loading screen while IGP content is prepared on a background thread. onCreate reads the
 * language, orientation and welcome-page extras. With compactLayout on, it picks the bundled
 * resolution nearest the screen size by checking which data assets exist. It then starts one
 * loader thread, which steps a shared stage counter from 0 to 11, running one loading call per
 * stage and posting a progress update after each. The paused flag, set by onPause and onResume,
 * holds the counter still. At 11 the thread opens the IGP activity and closes this one.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.solsatra.android.GloftZOMW.R;
import com.solsatra.android.GloftZOMW.SMS;
import com.solsatra.android.wrapper.LowProfileHelper;

import java.io.InputStream;

import javax.microedition.midlet.BaseActivity;

public class IGPLoading extends BaseActivity implements Runnable
{
   /**
    * Current loading step; it is advanced by the loader thread and set back to 0 in onCreate.
    */
   static int stage = 0;

   private static int screenHeight = 0;

   private static int screenWidth = 0;

   /**
    * Static, so a second onCreate while loading is running reuses the existing thread instead of
    * starting another; the thread clears it when done.
    */
   private static Thread loadingThread = null;

   public static Activity currentActivity = null;

   /**
    * Volatile so pause and resume writes from the UI thread are seen by the loader thread.
    */
   private static volatile boolean paused = false;

   ProgressBar progressBar = null;

   /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      paused = false;

      // When the flag is disabled, the screen closes immediately and no loading starts.
      if (IgpHelper.isFlagDisabled())
      {
         finish();
         return;
      }

      setContentView(R.layout.wdigp_newloading);
      currentActivity = this;

      DisplayMetrics dm = getResources().getDisplayMetrics();
      screenHeight = dm.heightPixels;
      screenWidth = dm.widthPixels;

      progressBar = (ProgressBar) this.findViewById(R.id.wigp_process_mainloading);

      this.findViewById(R.id.wigp_tv_loading);

      // Each extra is read only when a bundle exists; otherwise the IGP values keep their current
      // settings.
      if (getIntent().getExtras() != null) {
         IGP.languageIndex = getIntent().getExtras().getInt("language");
      }
      if (getIntent().getExtras() != null) {
         IGP.portrait = getIntent().getExtras().getBoolean("isPortrait");
      }
      if (getIntent().getExtras() != null) {
         IGP.welcomeEnabled = getIntent().getExtras().getBoolean("hasWelcomePage");

      }
      if (IGP.portrait) { this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
      else { this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); }

      if (IGP.compactLayout)
      {
         // instantiate the defined resolutions
         if (IGP.portrait)
         {
            IGP.screenSizes = new int[][] { { 480, 800 }, { 320, 480 }, { 240, 320 } };
         }
         else
         {
            IGP.screenSizes = new int[][] { { 800, 480 }, { 480, 320 }, { 320, 240 } };
         }

         AssetManager mngr = getAssets();
         String resolution = "";
         InputStream in = null;
         IGP.enabledFlags = new boolean[IGP.screenSizes.length];
         int w = 0;
         int h = 0;
         // A size is enabled only if its dataIGP_WxH asset opens; a failed open leaves in null.
         for (int i = 0; i < IGP.screenSizes.length; i++)
         {
            resolution = "dataIGP_" + IGP.screenSizes[i][0] + "x" + IGP.screenSizes[i][1];
            in = null;
            try
            {
               in = mngr.open(resolution);
               in.close();
            }
            catch (Exception e)
            {
            }

            if (in != null)
            {
               // file exists
               IGP.enabledFlags[i] = true;
            }
            else
            {
               IGP.enabledFlags[i] = false;
            }
         }

         int lowerBoundW;
         int lowerBoundH;
         int upperBoundW;
         int upperBoundH;

         lowerBoundW = 0;
         lowerBoundH = 0;

         upperBoundW = 0;
         upperBoundH = 0;

         boolean firstFound = false;
         boolean lastFound = false;
         // Each enabled size accepts screens up to halfway toward its neighbours, and the first
         // and last sizes have no outer limit. In portrait, 320x480 accepts widths 280–400 and
         // heights 400–640, so a 360x640 screen selects it, giving sizeIndex 1. Neighbours are
         // used even if disabled, and the first match wins. If nothing matches, the defaults are
         // left as they were.
         for (int i = 0; i < IGP.screenSizes.length; i++)
         {
            if (!IGP.enabledFlags[i])
            {
               // disabled resolution
               continue;
            }

            w = IGP.screenSizes[i][0];
            h = IGP.screenSizes[i][1];
            firstFound = false;
            if (i - 1 >= 0) // exists an index smaller than i
            {
               lowerBoundW = Math.abs((IGP.screenSizes[i - 1][0] - w) / 2);
               lowerBoundH = Math.abs((IGP.screenSizes[i - 1][1] - h) / 2);
            }
            else
            {
               firstFound = true;
            }
            lastFound = false;
            if (i + 1 < IGP.screenSizes.length) // exists an index greater than i
            {
               upperBoundW = Math.abs((w - IGP.screenSizes[i + 1][0]) / 2);
               upperBoundH = Math.abs((h - IGP.screenSizes[i + 1][1]) / 2);
            }
            else
            {
               lastFound = true;
            }

            if (((screenWidth <= w + lowerBoundW) ||
                 firstFound) &&
                 ((screenWidth >= w - upperBoundW) ||
                 lastFound) &&
                 ((screenHeight <= h + lowerBoundH) ||
                 firstFound) &&
                 ((screenHeight >= h - upperBoundH) ||
                 lastFound)
               )
            {
               // found a resolution which fits the screen size
               IGP.defaultResolution = IGP.screenSizes[i][0] + "x" + IGP.screenSizes[i][1];
               IGP.dataFileName = "dataIGP_" + IGP.defaultResolution;
               IGP.sizeIndex = i;
               break;
            }
         }
      }

      stage = 0;
      if (loadingThread == null)
      {
         loadingThread = new Thread(this);
         loadingThread.start();
      }

      // Runs on the UI thread alongside the loader thread.
      runOnUiThread(new UserAgentLoader(this, this));

   }

   /*
    * (non-Javadoc)
    *
    * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
    */
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      boolean result = false;
      switch (keyCode)
      {
         // Back is consumed and does nothing, so loading can't be left this way.
         case KeyEvent.KEYCODE_BACK:
            result = true;
            break;

         default:
            result = super.onKeyUp(keyCode, event);
            break;
      }
      return result;
   }

   @Override
   protected void onPause() {
      super.onPause();
      paused = true;
   }

   @Override
   protected void onResume() {
      if (IGP.portrait == false)
      {
         // In landscape: a fixed landscape orientation when auto-rotate is off,
         // otherwise the sensor picks between the two landscape orientations.
         if (Settings.System.getInt(this.getContentResolver(),
               Settings.System.ACCELEROMETER_ROTATION, 0) == 0)
         {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         }
         else
         {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
         }
      }
      // The orientation is requested before resuming and clearing the pause flag.
      super.onResume();
      paused = false;
      LowProfileHelper.enableLowProfile(this);
   }

   @Override
   public void run()
   {
      while (stage != 11)
      {
         // While paused, the loop keeps spinning without advancing the stage.
         if (!paused)
         {
            switch (stage)
            {
               case 0:
               {
                  // Old bitmaps are released before a new start, so each load begins empty.
                  IGP.releaseBitmaps();

                  IGP.start(this, screenWidth, screenHeight);
                  break;
               }

               case 1:
               {
                  // Stages 1 to 7 load resource groups -1 to 5 in order; stages 9 and 10 load
                  // groups 6 and 7.
                  IGP.loadResources(-1);
                  break;
               }

               case 2:
               {
                  IGP.loadResources(0);
                  break;
               }

               case 3:
               {
                  IGP.loadResources(1);
                  break;
               }

               case 4:
               {
                  IGP.loadResources(2);
                  break;
               }

               case 5:
               {
                  IGP.loadResources(3);
                  break;
               }

               case 6:
               {
                  IGP.loadResources(4);
                  break;
               }

               case 7:
               {
                  IGP.loadResources(5);
                  break;
               }

               case 8:
               {
                  // stays on this stage while the check returns true
                  if (SMS.isWrapperReady())
                  {
                     // Undoing the step here cancels the increment below, so stage 8 repeats until
                     // the check turns false.
                     stage--;
                  }
                  break;
               }

               case 9:
               {

                  IGP.loadResources(6);
                  break;
               }

               case 10:
               {
                  IGP.loadResources(7);
                  break;
               }

               default:
               {

               }
            }

            runOnUiThread(new ProgressUpdater(this));

            // Advances after every non-paused pass, including unmatched stages.
            stage++;
            continue;
         }
      }
      if (stage == 11)
      {
         paused = false;
         Intent myIntent = new Intent(this, IGP.class);
         myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
               | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         startActivity(myIntent);

         // Cleared so a later onCreate can start a new loading thread.
         loadingThread = null;
         IGPLoading.this.finish();
      }
   }
}
