package javax.microedition.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An image over an Android Bitmap. Images made by aH can be drawn on through uk(); images made
 * from pixels by a are fixed.
 */
public final class u
{
  final Bitmap RF;
  private final boolean RG;
  
  private u(Bitmap bitmap, boolean mutable)
  {
    this.RF = bitmap;
    this.RG = mutable;
  }
  
  /**
   * A mutable image of the given size, white as MIDP gives it.
   */
  public static u aH(int width, int height)
  {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(0xFFFFFFFF);
    return new u(bitmap, true);
  }
  
  /**
   * An image from ARGB pixels, row after row; without processAlpha every pixel is opaque.
   */
  public static u a(int[] rgb, int width, int height, boolean processAlpha)
  {
    int[] pixels = rgb;
    if (!processAlpha)
    {
      pixels = new int[width * height];
      for (int i = 0; i < pixels.length; i++) {
        pixels[i] = rgb[i] | 0xFF000000;
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return new u(bitmap, false);
  }
  
  /**
   * A new Graphics that draws into this image.
   */
  public final t uk()
  {
    if (!this.RG) {
      throw new IllegalStateException("immutable image");
    }
    return new t(new Canvas(this.RF), this.RF.getWidth(), this.RF.getHeight());
  }
  
  public final int getWidth()
  {
    return this.RF.getWidth();
  }
  
  public final int getHeight()
  {
    return this.RF.getHeight();
  }
  
  /**
   * Copies ARGB pixels of the area x, y, width, height into rgb, rows scanlength apart.
   */
  public final void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height)
  {
    this.RF.getPixels(rgb, offset, scanlength, x, y, width, height);
  }
}
