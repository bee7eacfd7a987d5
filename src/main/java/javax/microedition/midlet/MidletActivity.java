package javax.microedition.midlet;

import android.widget.Toast;

/**
 * The activity side of a MIDlet: keep-awake, allow-sleep and toasts, each run on the UI thread.
 */
public class MidletActivity
  extends BaseActivity
{
  static boolean keepScreenOn;
  static Toast lastToast;
  
  final void stayAwake()
  {
    runOnUiThread(new KeepScreenOnTask(this));
  }
  
  final void allowSleep()
  {
    runOnUiThread(new ClearScreenOnTask(this));
  }
  
  final void showToast(String message)
  {
    runOnUiThread(new ShowToastTask(this, message));
  }
}
