package javax.microedition.c;

import android.media.MediaDataSource;
import android.media.MediaPlayer;

/**
 * A sound player on Android's MediaPlayer. States as in MIDP: 0 closed, 100 unrealized,
 * 200 realized, 300 prefetched, 400 started.
 */
public final class b
  implements MediaPlayer.OnCompletionListener
{
  private static final int CLOSED = 0;
  private static final int UNREALIZED = 100;
  private static final int REALIZED = 200;
  private static final int PREFETCHED = 300;
  private static final int STARTED = 400;
  
  private final byte[] data;
  private MediaPlayer player;
  private int state = UNREALIZED;
  // -1 plays endlessly; n plays n times.
  private int loopCount = 1;
  private int loopsLeft;
  private float volume = 1.0F;
  
  b(byte[] data)
  {
    this.data = data;
  }
  
  public final synchronized int getState()
  {
    return this.state;
  }
  
  /**
   * Realizes and prefetches: the data is handed to MediaPlayer and prepared.
   */
  public final synchronized void ul()
  {
    if (this.state == CLOSED || this.state >= PREFETCHED) {
      return;
    }
    try
    {
      if (this.player == null)
      {
        this.player = new MediaPlayer();
        this.player.setOnCompletionListener(this);
        this.player.setDataSource(new Source(this.data));
        this.player.setVolume(this.volume, this.volume);
      }
      this.player.prepare();
      this.state = PREFETCHED;
    }
    catch (Exception e)
    {
      // The data cannot be played: the player stays realized and start does nothing.
      this.state = REALIZED;
    }
  }
  
  public final synchronized void start()
  {
    if (this.state == CLOSED) {
      return;
    }
    if (this.state < PREFETCHED) {
      ul();
    }
    if (this.state < PREFETCHED) {
      return;
    }
    if (this.state != STARTED)
    {
      this.loopsLeft = this.loopCount;
      this.player.setLooping(this.loopCount == -1);
      this.player.start();
      this.state = STARTED;
    }
  }
  
  /**
   * Stops where it is playing; start goes on from there.
   */
  public final synchronized void stop()
  {
    if (this.state == STARTED)
    {
      this.player.pause();
      this.state = PREFETCHED;
    }
  }
  
  /**
   * Sets how many times start plays the sound; -1 is endless.
   */
  public final synchronized void df(int count)
  {
    this.loopCount = count;
  }
  
  /**
   * Moves to the given time in microseconds.
   */
  public final synchronized long y(long micros)
  {
    if (this.state >= PREFETCHED) {
      this.player.seekTo((int)(micros / 1000L));
    }
    return micros;
  }
  
  /**
   * Deallocates: gives up the prepared data; ul or start prepare it again.
   */
  public final synchronized void um()
  {
    if (this.state >= PREFETCHED)
    {
      this.player.stop();
      this.state = REALIZED;
    }
  }
  
  /**
   * The volume, 0 to 100.
   */
  public final synchronized void setVolume(int level)
  {
    this.volume = Math.max(0, Math.min(100, level)) / 100.0F;
    if (this.player != null) {
      this.player.setVolume(this.volume, this.volume);
    }
  }
  
  public final synchronized void close()
  {
    if (this.player != null)
    {
      this.player.release();
      this.player = null;
    }
    this.state = CLOSED;
  }
  
  // Counts the plays down: a count of n starts the sound again n - 1 times.
  @Override
  public final synchronized void onCompletion(MediaPlayer mp)
  {
    if (this.state != STARTED || mp != this.player) {
      return;
    }
    if (this.loopCount != -1 && --this.loopsLeft > 0)
    {
      mp.seekTo(0);
      mp.start();
    }
    else
    {
      mp.seekTo(0);
      this.state = PREFETCHED;
    }
  }
  
  private static final class Source
    extends MediaDataSource
  {
    private final byte[] bytes;
    
    Source(byte[] bytes)
    {
      this.bytes = bytes;
    }
    
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size)
    {
      if (position >= this.bytes.length) {
        return -1;
      }
      int count = (int)Math.min(size, this.bytes.length - position);
      System.arraycopy(this.bytes, (int)position, buffer, offset, count);
      return count;
    }
    
    @Override
    public long getSize()
    {
      return this.bytes.length;
    }
    
    @Override
    public void close() {}
  }
}
