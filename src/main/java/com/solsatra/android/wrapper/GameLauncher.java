package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.Display;

import com.solsatra.android.GloftZOMW.R;

/**
 * Starts the game activity (R.string.config_game_activity) for result 274, with the canvas scaled
 * from the game's size (screenWidth x screenHeight) to the device's screen. A second launch while
 * the game runs only brings it to the front.
 */
public final class GameLauncher
{
  public static int screenWidth;
  public static int screenHeight;
  public static String gameName;
  public static boolean fullScreen;
  /** The result of the last checkDevice. */
  static boolean supported;
  /**
   * The devices the game is made for, as comma lists ("" for any): the unlock activity checks
   * the device against them (DeviceSupportChecker).
   */
  public static String supportedModels = "";
  public static String supportedManufacturers = "";
  
  public GameLauncher(Activity activity, float scaleEpsilon, String[] models, String[] manufacturers, String packageName)
  {
    Core.scaleEpsilon = scaleEpsilon;
    supportedModels = String.join(",", models);
    supportedManufacturers = String.join(",", manufacturers);
    Intent intent = new Intent();
    intent.setClassName(packageName, activity.getString(R.string.config_game_activity));
    // The game runs in landscape: the long side is the width.
    Point size = new Point();
    activity.getWindowManager().getDefaultDisplay().getRealSize(size);
    LogicalViewport viewport = new LogicalViewport(gameName, screenWidth, screenHeight);
    viewport.deviceWidth = Math.max(size.x, size.y);
    viewport.deviceHeight = Math.min(size.x, size.y);
    viewport.setToLogicalResolution(screenWidth, screenHeight, GameWrapper.scaleMode == 1);
    // The viewport gives game pixels per device pixel; the canvas takes the inverse.
    javax.microedition.b.d.setScale(1.0F / viewport.scaleX, 1.0F / viewport.scaleY);
    GameWrapper.screenOffsetX = viewport.offsetX;
    GameWrapper.screenOffsetY = viewport.offsetY;
    GameWrapper.screenInfo = screenWidth + "x" + screenHeight;
    // the launcher's create reset the scale: a game already running is brought to the front with it
    if (GameWrapper.isAlreadyRunning(activity, ""))
    {
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      activity.startActivity(intent);
      return;
    }
    GameWrapper.setActivity(activity);
    
    activity.startActivityForResult(intent, 274);
  }
  
  /**
   * Whether the device has what the game needs: a screen, and a touch screen when the game is
   * played by touch.
   */
  public static boolean checkDevice(PackageManager packageManager, Display display)
  {
    Point size = new Point();
    display.getRealSize(size);
    supported = size.x > 0 && size.y > 0
      && (!WrapperConfig.useTouchScreen || packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN));
    return supported;
  }
}
