/*
 * Launcher activity that fills the static configuration of d, javax.microedition.b.d,
 * WrapperConfig and GameWrapper with fixed literals before calling super.onCreate. On a fresh
 * start it then either builds a GameLauncher and finishes at once, or leaves that to onResume,
 * depending on d.TN. onActivityResult finishes the activity when d.TN is set, and onDestroy may
 * end the whole process. Changing any setting means editing the literals in onCreate.
 */
package com.solsatra.android.GloftZOMW;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.solsatra.android.wrapper.GameLauncher;
import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.LowProfileHelper;
import com.solsatra.android.wrapper.WrapperConfig;
import com.solsatra.android2d.igp.IGP;

import javax.microedition.midlet.BaseActivity;
import javax.microedition.midlet.d;

public class StartGame extends BaseActivity
{  
  public void onCreate(Bundle savedInstanceState)
  {
    d.Tu = this;
    WrapperConfig.screenOrientation = "sensorLandscape";

    Display display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
    int i = display.getWidth();
    int j = display.getHeight();

    javax.microedition.b.d.setScale(1.0F, 1.0F);
    // Comparing equal literals yields true here. The next line compares different literals and
    // yields false, and useSensorLandscape below is likewise true.
    WrapperConfig.singleAxisAutoAlign = "Single_axis_auto_align".compareTo("Single_axis_auto_align") == 0;
    WrapperConfig.multipleAxisAutoAlign = "Single_axis_auto_align".compareTo("Multiple_axis_auto_align") == 0;
    javax.microedition.b.d.D(false);
    javax.microedition.b.d.E(true);
    javax.microedition.b.d.da(-7);
    javax.microedition.b.d.db(-8);

    d.Tx = false;

    d.TW = false;

    d.TA = false;

    d.TB = false;
 
    d.TE = false;

    d.TV = true;
    	
    d.TC = false;
    
    d.TD = false;

    d.TL = false;
    
    d.Um = 5;

    WrapperConfig.showFps = false; 

    WrapperConfig.useDebug = false; 

    WrapperConfig.useVirtualKeypad = false; 

    WrapperConfig.useTrackball = false;

    WrapperConfig.useTouchScreen = true;

    WrapperConfig.lockRotation = false;

    WrapperConfig.useSensorLandscape = "sensorLandscape".compareTo("sensorLandscape") == 0;
    
    GameWrapper.screenOffsetX = 0;
    GameWrapper.screenOffsetY = 0;
    GameWrapper.scaleMode = 1;
    GameWrapper.paddingX = 0;
    GameWrapper.paddingY = 0;
    
    d.TM = false;
	
	d.TI = false;
	
	d.TJ = true;
	
	d.TN = true;
	
	d.TO = false;
	
	d.TP = true;

	WrapperConfig.platformCode = "GAND";
	
	WrapperConfig.gameCode = "ZOMW";
	
	WrapperConfig.demoMode = false; 
	
	WrapperConfig.trialMode = false;
	
	d.TQ = false;
	
	d.TR = false;
	
	d.TF = true;
    
    WrapperConfig.platformCode = WrapperConfig.platformCode;
        
    d.VERSION = "10000"; 
    d.TH = "1.0.0";

    WrapperConfig.touchMode = 2;

    WrapperConfig.useBilling = false;

    WrapperConfig.useSolsatraLive = false;

    WrapperConfig.useAds = false;

    WrapperConfig.useSoftKeys = true;

    WrapperConfig.textEncoding = 0;
    
    d.Uk = false;
    
    // Both branches call super.onCreate after all the configuration above is in place. Only a
    // start where GameWrapper.isAlreadyRunning is false goes on to the low-profile, launcher and
    // locale setup.
    if(GameWrapper.isAlreadyRunning(this, ""))
    	super.onCreate(savedInstanceState);
    else
    {
		super.onCreate(savedInstanceState);
	    // API 19 is Android 4.4 KitKat.
	    if(android.os.Build.VERSION.SDK_INT >= 19)
	    	WrapperConfig.kitKatOrLater = true;
		LowProfileHelper.enableLowProfile(this);
		
		// onDestroy exits the process only when d.TX is set, which happens only on this path.
		d.TX = true;
		// With d.TN false the launcher starts here and this activity finishes. With it true,
		// onResume starts the launcher instead.
		if(!d.TN)
	    {
		    GameLauncher.screenWidth = 800;
		    GameLauncher.screenHeight = 480;
		    GameLauncher.gameName = "GloftZOMW";
		    GameLauncher.fullScreen = true;
		    new GameLauncher(this, 0.01F, "".split(","), "".split(","), "com.solsatra.android.GloftZOMW");
		    GameLauncher.checkDevice(this.getPackageManager(), ((WindowManager)getSystemService("window")).getDefaultDisplay());
		    finish();
	    }

	    WrapperConfig.languageCode = "";
	    WrapperConfig.countryCode = "";
	    WrapperConfig.useNativeLanguage = false;
    }
  }
  
  	protected void onResume()
  	{
  	  	super.onResume();
  	 	// Unless IGP.closing is set, the UI thread is held for one second before launching. An
  	 	// interrupted sleep is ignored.
  	 	if (!IGP.closing)
  	 	{
  	 		try 
  	 		{
  	 			Thread.sleep( 1000 );
  	  	 	} 
  	 		catch (Exception e) {}
  		}
  	 	// Runs on every resume, so a new GameLauncher is built each time the activity comes back
  	 	// while d.TN is set.
  	 	if (d.TN && !isFinishing())
  	 	{
			GameLauncher.screenWidth = 800;
			GameLauncher.screenHeight = 480;
			GameLauncher.gameName = "GloftZOMW";
			GameLauncher.fullScreen = true;
			new GameLauncher(this, 0.01F, "".split(","), "".split(","), "com.solsatra.android.GloftZOMW");
			GameLauncher.checkDevice(this.getPackageManager(), ((WindowManager)getSystemService("window")).getDefaultDisplay());
  	 	}
  	}
  	
  	public void onActivityResult(int activity, int result, Intent intent)
    {
	    if (d.TN) 
	    {
	    	// Request code 274 is answered with result 274 and that child activity is finished.
	    	// Any result with d.TN set then finishes this activity.
	    	if (activity == 274)
	        {
	            setResult(274);
	            finishActivity(274);
	        }
	        finish();
	    }
	    super.onActivityResult(activity, result, intent);
    }

	protected void onDestroy() {
		if ( d.TN ) 
		{
			// System.exit(0) ends the process, so super.onDestroy is not reached on this path.
			if ( d.TX ) 
			{
				setResult(274);
				finishActivity(274);
			
				System.exit(0);
			}
	    }
		super.onDestroy();
	}

	protected void onPause() 
	{
		super.onPause();
	}

}
