package javax.microedition.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solsatra.android.wrapper.GameWrapper;

public final class a
  extends w
{
  /**
   * Shared across instances; created lazily with the first message's context.
   */
  private static Toast RB;
  
  // The game calls this from its own thread, which has no looper to build a toast on, so the
  // toast is built on the main thread.
  public a(String message)
  {
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      @Override
      public void run()
      {
        show(message);
      }
    });
  }
  
  // Reuses a single toast so that new messages replace the shown one.
  private static void show(String message)
  {
    Context context = GameWrapper.getContext();
    if (RB == null) {
      // Duration 0 is Toast.LENGTH_SHORT.
      RB = Toast.makeText(context, message, 0);
    } else {
      RB.setText(message);
    }
    RB.show();
  }
}
