package javax.microedition.b;

import android.content.Context;
import android.widget.Toast;

import com.solsatra.android.wrapper.GameWrapper;

public final class a
  extends w
{
  /**
   * Shared across instances; created lazily with the first message's context.
   */
  private static Toast RB;
  
  // Reuses a single toast so that new messages replace the shown one.
  public a(String message)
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
