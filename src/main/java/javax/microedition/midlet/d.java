package javax.microedition.midlet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.solsatra.android.GloftZOMW.R;
import com.solsatra.android.wrapper.GameLauncher;
import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.LowProfileHelper;

import java.util.Locale;

import javax.microedition.b.c;
import javax.microedition.b.p;

/**
 * The MIDlet: the game's Android activity. It makes the view that shows the Display's canvas,
 * passes keys to it, and calls ap() (startApp) on resume and ao() (pauseApp) on pause.
 */
public abstract class d
  extends MidletActivity
{
  /** The launcher activity (StartGame). */
  public static Activity Tu;
  /** The running game activity. */
  public static d Tt;
  public static boolean Tx;
  public static boolean TW;
  public static boolean TA;
  public static boolean TB;
  public static boolean TE;
  public static boolean TV;
  public static boolean TC;
  public static boolean TD;
  public static boolean TL;
  public static boolean TM;
  public static boolean TI;
  public static boolean TJ;
  /** Started by StartGame's onResume; the program ends with the game. */
  public static boolean TN;
  /** Demo mode. */
  public static boolean TO;
  public static boolean TP;
  public static boolean TQ;
  public static boolean TR;
  public static boolean TF;
  public static boolean Uk;
  /** Set by a fresh start of StartGame. */
  public static boolean TX;
  /** The sensor-landscape orientation has been applied. */
  public static boolean Ul;
  public static int Um;
  /** The catalogue's welcome state: -1 not shown yet. */
  public static int Uf = -1;
  public static String VERSION;
  public static String TH;
  
  private c Ua;
  private boolean Ub;
  
  /** startApp: called on each resume. */
  protected abstract void ap();
  
  /** pauseApp: called on each pause. */
  protected abstract void ao();
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Tt = this;
    GameWrapper.setActivity(this);
    if (GameLauncher.fullScreen) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    p display = p.b(this);
    this.Ua = new c(this, display);
    display.setView(this.Ua);
    this.Ua.setFocusable(true);
    this.Ua.setFocusableInTouchMode(true);
    setContentView(this.Ua);
    this.Ua.requestFocus();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    this.Ub = true;
    LowProfileHelper.enableLowProfile(this);
    ap();
  }
  
  @Override
  protected void onPause()
  {
    this.Ub = false;
    ao();
    super.onPause();
  }
  
  @Override
  protected void onDestroy()
  {
    if (Tt == this) {
      Tt = null;
    }
    super.onDestroy();
  }
  
  // Keys go to the canvas first; what it does not take (volume...) goes the usual way.
  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    if (this.Ua != null && this.Ua.onKeyEvent(event)) {
      return true;
    }
    return super.dispatchKeyEvent(event);
  }
  
  /**
   * True while no game activity is in the foreground: a canvas is not shown then.
   */
  public static boolean isLocked()
  {
    d midlet = Tt;
    return midlet == null || !midlet.Ub;
  }
  
  /**
   * An application property (as a JAD gives them): the string resource named like the key with
   * '-' and '.' as '_' (MIDlet-Version is R.string.MIDlet_Version); null when there is none.
   * microedition.locale.usercountry is the device's country.
   */
  public static String a(Context context, String key)
  {
    if ("microedition.locale.usercountry".equals(key)) {
      return Locale.getDefault().getCountry();
    }
    if (context == null) {
      context = GameWrapper.getContext();
    }
    if (context == null) {
      return null;
    }
    Resources resources = context.getResources();
    int id = resources.getIdentifier(key.replace('-', '_').replace('.', '_'), "string", context.getPackageName());
    return id == 0 ? null : resources.getString(id);
  }
  
  public final String getProperty(String key)
  {
    return a(this, key);
  }
  
  /**
   * MIDlet://minimize, MIDlet://stayAwake, MIDlet://allowSleep, openSetting and openWifiSetting
   * are served here; anything else is opened as a link. Returns false: the game need not exit.
   */
  public final boolean platformRequest(String url)
  {
    if ("MIDlet://minimize".equals(url)) {
      moveTaskToBack(true);
    } else if ("MIDlet://stayAwake".equals(url)) {
      stayAwake();
    } else if ("MIDlet://allowSleep".equals(url)) {
      allowSleep();
    } else if ("openSetting".equals(url)) {
      open(new Intent(Settings.ACTION_SETTINGS));
    } else if ("openWifiSetting".equals(url)) {
      open(new Intent(Settings.ACTION_WIFI_SETTINGS));
    } else if (url != null && url.length() > 0) {
      open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    return false;
  }
  
  private void open(Intent intent)
  {
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try
    {
      startActivity(intent);
    }
    catch (ActivityNotFoundException e)
    {
      showToast(getString(R.string.platform_no_app));
    }
  }
  
  /**
   * Sets the orientation by the name of its ActivityInfo constant, e.g.
   * SCREEN_ORIENTATION_SENSOR_LANDSCAPE; the same one again changes nothing.
   */
  public final void setOrientation(String name)
  {
    int orientation;
    try
    {
      orientation = ActivityInfo.class.getField(name).getInt(null);
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException(name);
    }
    if (getRequestedOrientation() != orientation) {
      setRequestedOrientation(orientation);
    }
  }
  
  /**
   * Opens the unlock activity (R.string.config_wrapper_activity), where the full game is bought.
   */
  public final void openUpsell()
  {
    Intent intent = new Intent();
    intent.setClassName(getPackageName(), getString(R.string.config_wrapper_activity));
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(intent);
  }
  
  /**
   * notifyDestroyed: the game ends; the launcher, getting the result, ends the program.
   */
  public final void uo()
  {
    finish();
  }
  
  /** A canvas is being shown: the view shows and takes the keys. */
  public final void uq()
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        d.this.Ua.setVisibility(View.VISIBLE);
        d.this.Ua.requestFocus();
      }
    });
  }
  
  /** The canvas has been hidden: the view shows nothing. */
  public final void ur()
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        d.this.Ua.setVisibility(View.INVISIBLE);
      }
    });
  }
}
