/*
 * Android View that forwards drawing, key and touch events to its r callback. Window focus changes
 * first go through FocusTracker.onFocusChanged, and r receives the value it returns, not the raw
 * flag.
 */
package javax.microedition.b;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.wrapper.FocusTracker;

public final class c
  extends View
{
  private r RD;
  
  public c(Context context, r cb)
  {
    super(context);
    this.RD = cb;
  }
  
  @Override
  protected final void onDraw(Canvas canvas)
  {
    this.RD.onDraw(canvas);
  }
  
  /**
   * This is not a View callback, so keys reach r only when some caller invokes it.
   */
  public final boolean onKeyEvent(KeyEvent keyEvent)
  {
    return this.RD.onKeyEvent(keyEvent);
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent motionEvent)
  {
    return this.RD.onTouchEvent(motionEvent);
  }
  
  @Override
  public final void onWindowFocusChanged(boolean onWindowFocusChanged)
  {
    boolean hasFocus = FocusTracker.onFocusChanged(onWindowFocusChanged);
    this.RD.onWindowFocusChanged(hasFocus);
  }
}
