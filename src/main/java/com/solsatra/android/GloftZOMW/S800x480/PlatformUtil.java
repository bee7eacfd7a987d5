package com.solsatra.android.GloftZOMW.S800x480;

import com.google.android.gms.c.bd;

import java.util.Random;

/**
 * The game's canvas and thread, built once by GloftZOMW.ap(): it builds the root (GameScene2),
 * starts its loading, then each frame updates it with the elapsed time and paints it into the back
 * buffer that the canvas shows. Touch reaches the root on this thread; pause() stops the loop and
 * the sound, update() (start/resume) lets it go on.
 */
public final class PlatformUtil extends DrawUtil implements Runnable
{
  /** Milliseconds per frame (about 30 frames a second). */
  private static final int FRAME_MS = 33;

  // PaySMS purchase state (CloseConnectionTask)
  public static boolean paySmsDone;
  public static boolean paySmsTimedOut;
  public static javax.microedition.a.a paySmsConnection;

  private final javax.microedition.b.p display;
  int initState = -1;
  int bufferSize = 1024;
  byte[] bufferA;
  byte[] bufferB;
  int bufOffset;
  int[] slotA, slotB, slotC, slotD, slotE, slotF, slotG;
  boolean[] flagsA, flagsB, enabledFlags;
  Random random;

  private GameScene2 root;
  private volatile boolean resumePending;
  // pointer events queued by the UI thread: kind (0 press, 1 drag, 2 release), x, y
  private final int[] pointerQueue = new int[3 * 64];
  private int pointerCount;

  public PlatformUtil(javax.microedition.midlet.d midlet, javax.microedition.b.p display)
  {
    DrawUtil.midlet = midlet;
    this.display = display;
  }

  /** The game page the options menu opens. */
  public static String getGameLinkUrl()
  {
    String url = midlet != null ? midlet.getProperty("URL-UPDATE") : null;
    return url != null ? url : "";
  }

  /** Ends the PaySMS flow (after its connection is closed or timed out). */
  public static void endPaySms()
  {
    paySmsDone = true;
    fieldMode = 0;
    fieldState = 0;
    // The purchase module that waited for it (mode 1) reports the purchase failed (mode 8) in the
    // wait's place: its mode before that is the one it offered the products in.
    if (GameScene2.engine != null && GameScene2.engine.getMode() == 1)
    {
      GameScene2.engine.go();
      GameScene2.engine.setMode(8);
    }
  }

  /**
   * Start or resume (MIDlet startApp): the loop goes on and the root is told it resumed; a game
   * activity made again (the platform object is kept) becomes the midlet the runtime serves.
   */
  public final void update()
  {
    if (GloftZOMW.instance != null)
      midlet = GloftZOMW.instance;
    if (paused)
    {
      paused = false;
      paintedFlag = false;
      resumed = true;
      resumePending = true;
    }
  }

  /** MIDlet pauseApp: the loop stops and the sound pauses. */
  public final void pause()
  {
    if (!paused)
    {
      paused = true;
      paintedFlag = true;
      pauseAllSounds();
    }
  }

  @Override
  protected void pointerPressed(int x, int y)
  {
    queuePointer(0, x, y);
  }

  @Override
  protected void pointerDragged(int x, int y)
  {
    queuePointer(1, x, y);
  }

  @Override
  protected void pointerReleased(int x, int y)
  {
    queuePointer(2, x, y);
  }

  private void queuePointer(int kind, int x, int y)
  {
    synchronized (pointerQueue)
    {
      if (pointerCount * 3 >= pointerQueue.length)
        return;
      pointerQueue[pointerCount * 3] = kind;
      pointerQueue[pointerCount * 3 + 1] = x;
      pointerQueue[pointerCount * 3 + 2] = y;
      pointerCount++;
    }
  }

  private void deliverPointer()
  {
    synchronized (pointerQueue)
    {
      for (int i = 0; i < pointerCount; i++)
      {
        int x = pointerQueue[i * 3 + 1];
        int y = pointerQueue[i * 3 + 2];
        switch (pointerQueue[i * 3])
        {
        case 0:
          root.onPointerPressed(x, y);
          break;
        case 1:
          root.onPointerDragged(x, y);
          break;
        default:
          root.onPointerReleased(x, y);
          break;
        }
      }
      pointerCount = 0;
    }
  }

  @Override
  public void run()
  {
    backBuffer = javax.microedition.b.u.aH(screenWidth, screenHeight);
    graphics = backBuffer.uk();
    screenGraphics = graphics;
    frontBuffer = javax.microedition.b.u.aH(screenWidth, screenHeight);
    javax.microedition.b.t front = frontBuffer.uk();
    display.setCurrent(this);
    loadSettings();
    root = GloftZOMW.createRoot();
    root.init();
    root.startLoading(GameScene2.codeTables[0]);
    long last = System.currentTimeMillis();
    while (!exitRequested)
    {
      if (paused)
      {
        try
        {
          Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
        }
        last = System.currentTimeMillis();
        continue;
      }
      if (resumePending)
      {
        resumePending = false;
        root.requestResume();
        resumeSounds();
      }
      long now = System.currentTimeMillis();
      int elapsed = (int) (now - last);
      last = now;
      frameCounter++;
      latchKeys();
      deliverPointer();
      try
      {
        root.update(elapsed);
      }
      catch (bd e)
      {
      }
      graphics.setClip(0, 0, screenWidth, screenHeight);
      root.paint();
      if (refreshCount > 0)
        refreshCount--;
      synchronized (frameLock)
      {
        front.drawImage(backBuffer, 0, 0, 0);
      }
      repaint();
      long spent = System.currentTimeMillis() - now;
      if (spent < FRAME_MS)
      {
        try
        {
          Thread.sleep(FRAME_MS - spent);
        }
        catch (InterruptedException e)
        {
        }
      }
    }
    SpriteEngine.stopAllChannels();
    DrawUtil.midlet.uo();
  }
}
