package javax.microedition.b;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The Display: one per program. It holds what is shown, and passes the view's events on to it
 * when it is a canvas.
 */
public final class p
  implements r
{
  private static p Se;
  private View Sf;
  private w Sg;
  
  private p() {}
  
  /** The display of the midlet. */
  public static p b(javax.microedition.midlet.d midlet)
  {
    synchronized (p.class)
    {
      if (Se == null) {
        Se = new p();
      }
      return Se;
    }
  }
  
  /** The view that shows the display's content (set by the midlet when it makes its view). */
  public final void setView(View view)
  {
    this.Sf = view;
  }
  
  public final w getCurrent()
  {
    return this.Sg;
  }
  
  /**
   * Shows the given canvas: the one shown before is hidden. An alert shows itself when made and
   * leaves the current one as it is.
   */
  public final void setCurrent(w next)
  {
    if (next instanceof a) {
      return;
    }
    w previous;
    synchronized (this)
    {
      previous = this.Sg;
      if (previous == next) {
        return;
      }
      this.Sg = next;
    }
    if (previous instanceof d) {
      ((d)previous).a(false);
    }
    if (next instanceof d) {
      ((d)next).a(true);
    }
  }
  
  static void invalidate()
  {
    p display = Se;
    if (display != null && display.Sf != null) {
      display.Sf.postInvalidate();
    }
  }
  
  static int viewWidth()
  {
    p display = Se;
    return display == null || display.Sf == null ? 0 : display.Sf.getWidth();
  }
  
  static int viewHeight()
  {
    p display = Se;
    return display == null || display.Sf == null ? 0 : display.Sf.getHeight();
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    w current = this.Sg;
    if (current instanceof d) {
      ((d)current).onDraw(canvas);
    }
  }
  
  @Override
  public final boolean onKeyEvent(KeyEvent keyEvent)
  {
    w current = this.Sg;
    return current instanceof d && ((d)current).onKeyEvent(keyEvent);
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent motionEvent)
  {
    w current = this.Sg;
    return current instanceof d && ((d)current).onTouchEvent(motionEvent);
  }
  
  @Override
  public final void onWindowFocusChanged(boolean hasFocus)
  {
    w current = this.Sg;
    if (current instanceof d) {
      ((d)current).onWindowFocusChanged(hasFocus);
    }
  }
}
