package javax.microedition.b;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.wrapper.GameWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The MIDP Canvas. The game subclasses it, paints in paint(t) and gets keys and pointer events in
 * MIDP form; drawing is scaled from the game's size to the view (setScale, GameWrapper's offsets).
 * Being shown or hidden is queued in RW and applied by e on its own thread.
 */
public abstract class d
  extends w
  implements r
{
  /** 1 while a canvas is shown, 0 after it was hidden. */
  public static int RU;
  private static float RO = 1.0F;
  private static float RP = 1.0F;
  static boolean RQ;
  private static boolean RR = true;
  private static int RS = -6;
  private static int RT = -7;
  
  final List RW = Collections.synchronizedList(new ArrayList());
  boolean RV;
  private boolean RX;
  
  protected d() {}
  
  /** The scale from the game's pixels to the view's. */
  public static void setScale(float scaleX, float scaleY)
  {
    RO = scaleX;
    RP = scaleY;
  }
  
  /** Whether scaled images are smoothed. */
  public static void D(boolean smooth)
  {
    RQ = smooth;
  }
  
  /** Whether touch reaches the canvas as pointer events. */
  public static void E(boolean touch)
  {
    RR = touch;
  }
  
  /** The key code the menu key gives (the left soft key). */
  public static void da(int keyCode)
  {
    RS = keyCode;
  }
  
  /** The key code the back key gives (the right soft key). */
  public static void db(int keyCode)
  {
    RT = keyCode;
  }
  
  protected abstract void paint(t g);
  
  /** Called (on e's thread) when the canvas has been shown. */
  protected void ih() {}
  
  /** Called (on e's thread) when the canvas has been hidden. */
  protected void ig() {}
  
  protected void keyPressed(int keyCode) {}
  
  protected void keyRepeated(int keyCode) {}
  
  protected void keyReleased(int keyCode) {}
  
  protected void pointerPressed(int x, int y) {}
  
  protected void pointerDragged(int x, int y) {}
  
  protected void pointerReleased(int x, int y) {}
  
  /** Queues a show (true) or hide (false) request and starts e unless it runs. */
  final void a(boolean show)
  {
    synchronized (this.RW)
    {
      this.RW.add(Boolean.valueOf(show));
      if (!this.RV)
      {
        this.RV = true;
        new Thread(new e(this)).start();
      }
    }
  }
  
  public final void postInvalidate()
  {
    p.invalidate();
  }
  
  /**
   * The width in game pixels: the view's width scaled, plus the parts cut off at both sides.
   */
  public final int getWidth()
  {
    return (int)((p.viewWidth() - 2 * GameWrapper.paddingX) / RO + 0.5F) + 2 * GameWrapper.screenOffsetX;
  }
  
  public final int getHeight()
  {
    return (int)((p.viewHeight() - 2 * GameWrapper.paddingY) / RP + 0.5F) + 2 * GameWrapper.screenOffsetY;
  }
  
  public final void repaint()
  {
    synchronized (this)
    {
      this.RX = true;
    }
    postInvalidate();
  }
  
  /**
   * Waits (off the main thread, while shown, at most 100 ms) until a requested repaint is drawn.
   */
  public final void serviceRepaints()
  {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      return;
    }
    synchronized (this)
    {
      long end = System.currentTimeMillis() + 100L;
      long left;
      while (this.RX && RU == 1 && (left = end - System.currentTimeMillis()) > 0L)
      {
        try
        {
          wait(left);
        }
        catch (InterruptedException e)
        {
          return;
        }
      }
    }
  }
  
  @Override
  public final void onDraw(Canvas canvas)
  {
    int saved = canvas.save();
    canvas.translate(GameWrapper.paddingX, GameWrapper.paddingY);
    canvas.scale(RO, RP);
    canvas.translate(-GameWrapper.screenOffsetX, -GameWrapper.screenOffsetY);
    Rect bounds = canvas.getClipBounds();
    paint(new t(canvas, bounds.right, bounds.bottom));
    canvas.restoreToCount(saved);
    synchronized (this)
    {
      this.RX = false;
      notifyAll();
    }
  }
  
  @Override
  public final boolean onKeyEvent(KeyEvent keyEvent)
  {
    int keyCode = keyCode(keyEvent.getKeyCode());
    if (keyCode == 0) {
      return false;
    }
    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
    {
      if (keyEvent.getRepeatCount() > 0) {
        keyRepeated(keyCode);
      } else {
        keyPressed(keyCode);
      }
    }
    else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
      keyReleased(keyCode);
    }
    return true;
  }
  
  /**
   * MIDP key codes: digits, '*' and '#' as characters, the directions -1 up, -2 down, -3 left,
   * -4 right, -5 fire, and the soft keys as set by da and db; 0 for keys the game does not get.
   */
  private static int keyCode(int androidKey)
  {
    if (androidKey >= KeyEvent.KEYCODE_0 && androidKey <= KeyEvent.KEYCODE_9) {
      return '0' + androidKey - KeyEvent.KEYCODE_0;
    }
    switch (androidKey)
    {
    case KeyEvent.KEYCODE_STAR:
      return '*';
    case KeyEvent.KEYCODE_POUND:
      return '#';
    case KeyEvent.KEYCODE_DPAD_UP:
      return -1;
    case KeyEvent.KEYCODE_DPAD_DOWN:
      return -2;
    case KeyEvent.KEYCODE_DPAD_LEFT:
      return -3;
    case KeyEvent.KEYCODE_DPAD_RIGHT:
      return -4;
    case KeyEvent.KEYCODE_DPAD_CENTER:
    case KeyEvent.KEYCODE_ENTER:
      return -5;
    case KeyEvent.KEYCODE_MENU:
      return RS;
    case KeyEvent.KEYCODE_BACK:
      return RT;
    default:
      return 0;
    }
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent motionEvent)
  {
    if (!RR) {
      return false;
    }
    // The small addition keeps e.g. 480 / 1.2 at 400 where float division gives 399.99997.
    int x = (int)((motionEvent.getX() - GameWrapper.paddingX) / RO + 0.001F) + GameWrapper.screenOffsetX;
    int y = (int)((motionEvent.getY() - GameWrapper.paddingY) / RP + 0.001F) + GameWrapper.screenOffsetY;
    switch (motionEvent.getActionMasked())
    {
    case MotionEvent.ACTION_DOWN:
      pointerPressed(x, y);
      break;
    case MotionEvent.ACTION_MOVE:
      pointerDragged(x, y);
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      pointerReleased(x, y);
      break;
    default:
      break;
    }
    return true;
  }
  
  // Back in focus (after a dialog or the system bars), the canvas is drawn again.
  @Override
  public final void onWindowFocusChanged(boolean hasFocus)
  {
    if (hasFocus) {
      postInvalidate();
    }
  }
}
