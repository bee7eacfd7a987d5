package javax.microedition.b;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * What the view c passes its drawing, input and focus events to.
 */
public abstract interface r
{
  public abstract void onDraw(Canvas canvas);
  
  public abstract boolean onKeyEvent(KeyEvent keyEvent);
  
  public abstract boolean onTouchEvent(MotionEvent motionEvent);
  
  public abstract void onWindowFocusChanged(boolean hasFocus);
}
