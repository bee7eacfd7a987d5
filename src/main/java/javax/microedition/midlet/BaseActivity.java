package javax.microedition.midlet;

import android.app.Activity;
import android.view.KeyEvent;

import com.solsatra.android.wrapper.LowProfileHelper;

/**
 * The base of the program's activities (the launcher, the game, the catalogue screens).
 */
public class BaseActivity
  extends Activity
{
  // Volume keys can bring the system bars back; LowProfileHelper hides them again.
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    LowProfileHelper.handleVolumeKey(this, keyCode);
    return super.onKeyDown(keyCode, event);
  }
}
