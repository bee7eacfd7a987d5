/*
 * Draws MIDP-style shapes, images and pixel arrays onto an Android Canvas for one paint pass,
 * keeping its own colour, translation and clip instead of changing the canvas matrix. Every
 * drawing call adds the translation RL, RM to its coordinates and paints with the shared Paint RJ,
 * whose style each call switches between fill and stroke. The clip is applied by restoring the
 * canvas to the save count taken in the constructor and clipping again, so a new clip can widen as
 * well as narrow. drawImage and drawRegion place pictures with the same anchor helpers.
 */
package javax.microedition.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * MIDP-style Graphics over an Android Canvas: a colour, a translation and a clip, and the
 * drawing calls on them. Coordinates are whole pixels; anchors and region transforms as in MIDP.
 */
public final class t
{
  /**
   * Anchor bits are combined with OR, so TOP | LEFT is 20; anchorX and anchorY read only HCENTER,
   * RIGHT, VCENTER and BOTTOM, so LEFT, TOP and BASELINE all leave the point where it is.
   */
  public static final int HCENTER = 1;
  public static final int VCENTER = 2;
  public static final int LEFT = 4;
  public static final int RIGHT = 8;
  public static final int TOP = 16;
  public static final int BOTTOM = 32;
  public static final int BASELINE = 64;
  
  private final Canvas RH;
  private final int RI;
  private final Paint RJ = new Paint();
  private int RK = 0xFF000000;
  private int RL;
  private int RM;
  // The clip, in untranslated coordinates.
  private int Sl;
  private int Sm;
  private int Sn;
  private int So;
  
  t(Canvas canvas, int width, int height)
  {
    this.RH = canvas;
    this.RI = canvas.save();
    this.RJ.setAntiAlias(false);
    // Scaled bitmaps are smoothed only when d.RQ was set before this object was made;
    // anti-aliasing stays off, so shapes are drawn without smoothed edges.
    this.RJ.setFilterBitmap(d.RQ);
    this.RJ.setColor(this.RK);
    setClip(0, 0, width, height);
  }
  
  /**
   * The colour a display shows for the given one: full 24-bit colour here.
   */
  public static int de(int color)
  {
    return color & 0xFFFFFF;
  }
  
  public final void setColor(int rgb)
  {
    // Any alpha bits passed in are replaced, so the colour is always opaque; setColor(255, 128, 0)
    // below stores 0xFFFF8000, and getColor returns 0xFF8000.
    this.RK = 0xFF000000 | rgb;
    this.RJ.setColor(this.RK);
  }
  
  public final void setColor(int red, int green, int blue)
  {
    setColor((red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
  }
  
  public final int getColor()
  {
    return this.RK & 0xFFFFFF;
  }
  
  public final void translate(int x, int y)
  {
    // Translations add up: translate(10, 5) twice gives 20, 10.
    this.RL += x;
    this.RM += y;
  }
  
  public final int getTranslateX()
  {
    return this.RL;
  }
  
  public final int getTranslateY()
  {
    return this.RM;
  }
  
  public final int getClipX()
  {
    // The clip is stored untranslated, so a later translate shifts what these report: setClip(0,
    // 0, 50, 50) followed by translate(10, 0) gives getClipX -10.
    return this.Sl - this.RL;
  }
  
  public final int getClipY()
  {
    return this.Sm - this.RM;
  }
  
  public final int getClipWidth()
  {
    return this.Sn;
  }
  
  public final int getClipHeight()
  {
    return this.So;
  }
  
  public final void setClip(int x, int y, int width, int height)
  {
    this.Sl = x + this.RL;
    this.Sm = y + this.RM;
    // Negative sizes become an empty clip rather than a flipped one.
    this.Sn = Math.max(0, width);
    this.So = Math.max(0, height);
    this.RH.restoreToCount(this.RI);
    this.RH.save();
    this.RH.clipRect(this.Sl, this.Sm, this.Sl + this.Sn, this.Sm + this.So);
  }
  
  /**
   * Narrows the clip to its intersection with the given rectangle.
   */
  public final void clipRect(int x, int y, int width, int height)
  {
    int left = Math.max(this.Sl, x + this.RL);
    int top = Math.max(this.Sm, y + this.RM);
    int right = Math.min(this.Sl + this.Sn, x + this.RL + width);
    int bottom = Math.min(this.Sm + this.So, y + this.RM + height);
    // Rectangles that do not meet give right below left, which setClip clamps to a zero size; a
    // clip of 0, 0, 100, 100 with clipRect(80, 80, 50, 50) leaves 80, 80, 20, 20.
    setClip(left - this.RL, top - this.RM, right - left, bottom - top);
  }
  
  public final void fillRect(int x, int y, int width, int height)
  {
    if (width <= 0 || height <= 0) {
      return;
    }
    this.RJ.setStyle(Paint.Style.FILL);
    x += this.RL;
    y += this.RM;
    this.RH.drawRect(x, y, x + width, y + height, this.RJ);
  }
  
  /**
   * The outline covers width + 1 by height + 1 pixels, as in MIDP.
   */
  public final void drawRect(int x, int y, int width, int height)
  {
    if (width < 0 || height < 0) {
      return;
    }
    // Four one-pixel strips; with width and height 0 they all land on the same single pixel.
    fillRect(x, y, width + 1, 1);
    fillRect(x, y + height, width + 1, 1);
    fillRect(x, y, 1, height + 1);
    fillRect(x + width, y, 1, height + 1);
  }
  
  public final void drawLine(int x1, int y1, int x2, int y2)
  {
    if (x1 == x2 || y1 == y2)
    {
      // Horizontal and vertical lines become a filled rectangle that covers both ends: (5, 2) to
      // (1, 2) fills 1, 2 with width 5 and height 1.
      fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
      return;
    }
    this.RJ.setStyle(Paint.Style.STROKE);
    this.RJ.setStrokeWidth(0);
    // The half-pixel offsets run the hairline through pixel centres.
    this.RH.drawLine(x1 + this.RL + 0.5F, y1 + this.RM + 0.5F, x2 + this.RL + 0.5F, y2 + this.RM + 0.5F, this.RJ);
    // Both end points are part of the line.
    fillRect(x2, y2, 1, 1);
  }
  
  public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
  {
    Path path = new Path();
    path.moveTo(x1 + this.RL, y1 + this.RM);
    path.lineTo(x2 + this.RL, y2 + this.RM);
    path.lineTo(x3 + this.RL, y3 + this.RM);
    path.close();
    this.RJ.setStyle(Paint.Style.FILL);
    this.RH.drawPath(path, this.RJ);
  }
  
  /**
   * Angles in degrees, counter-clockwise from three o'clock, as in MIDP.
   */
  public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    this.RJ.setStyle(Paint.Style.FILL);
    // Android angles run clockwise on a y-down canvas, so both are negated: start 0 with arc 90
    // sweeps from three o'clock up to twelve; true draws a pie wedge, and the outline below leaves
    // out the radii.
    this.RH.drawArc(oval(x, y, width, height, 0F), -startAngle, -arcAngle, true, this.RJ);
  }
  
  public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    this.RJ.setStyle(Paint.Style.STROKE);
    this.RJ.setStrokeWidth(0);
    this.RH.drawArc(oval(x, y, width, height, 0.5F), -startAngle, -arcAngle, false, this.RJ);
  }
  
  public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    this.RJ.setStyle(Paint.Style.FILL);
    // Android takes corner radii where MIDP gives arc diameters, so both are halved.
    this.RH.drawRoundRect(oval(x, y, width, height, 0F), arcWidth / 2F, arcHeight / 2F, this.RJ);
  }
  
  public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    this.RJ.setStyle(Paint.Style.STROKE);
    this.RJ.setStrokeWidth(0);
    this.RH.drawRoundRect(oval(x, y, width, height, 0.5F), arcWidth / 2F, arcHeight / 2F, this.RJ);
  }
  
  private RectF oval(int x, int y, int width, int height, float inset)
  {
    // Strokes use an inset of 0.5 so the hairline runs through pixel centres and covers width + 1
    // pixels, as drawRect does.
    float left = x + this.RL + inset;
    float top = y + this.RM + inset;
    return new RectF(left, top, left + width, top + height);
  }
  
  public final void drawImage(u image, int x, int y, int anchor)
  {
    int width = image.getWidth();
    int height = image.getHeight();
    x = anchorX(x, width, anchor);
    y = anchorY(y, height, anchor);
    this.RH.drawBitmap(image.RF, x + this.RL, y + this.RM, this.RJ);
  }
  
  /**
   * Draws the region xSrc, ySrc, width, height of the image, turned by one of the eight MIDP
   * transforms (0 none, 1 mirror+180, 2 mirror, 3 180, 4 mirror+270, 5 90, 6 270, 7 mirror+90;
   * turns clockwise), anchored on the turned size.
   */
  public final void drawRegion(u image, int xSrc, int ySrc, int width, int height, int transform,
      int xDest, int yDest, int anchor)
  {
    float[] m;
    switch (transform)
    {
    case 1:
      m = new float[] { 1, 0, 0, 0, -1, height };
      break;
    case 2:
      m = new float[] { -1, 0, width, 0, 1, 0 };
      break;
    case 3:
      m = new float[] { -1, 0, width, 0, -1, height };
      break;
    case 4:
      m = new float[] { 0, 1, 0, 1, 0, 0 };
      break;
    case 5:
      // Maps region point (x, y) to (height - y, x), so the region's top-left corner lands at the
      // destination's top-right: a clockwise quarter turn.
      m = new float[] { 0, -1, height, 1, 0, 0 };
      break;
    case 6:
      m = new float[] { 0, 1, 0, -1, 0, width };
      break;
    case 7:
      m = new float[] { 0, -1, height, -1, 0, width };
      break;
    default:
      m = new float[] { 1, 0, 0, 0, 1, 0 };
      break;
    }
    // Transforms 4 to 7 turn by a quarter and swap the destination size, so a 20 by 10 region
    // drawn with transform 5 takes 10 by 20.
    boolean turned = transform >= 4;
    int destWidth = turned ? height : width;
    int destHeight = turned ? width : height;
    int x = anchorX(xDest, destWidth, anchor) + this.RL;
    int y = anchorY(yDest, destHeight, anchor) + this.RM;
    Matrix matrix = new Matrix();
    matrix.setValues(new float[] { m[0], m[1], m[2], m[3], m[4], m[5], 0, 0, 1 });
    // The source offset is applied first and the destination offset last, so the transform turns
    // the region about its own corner xSrc, ySrc.
    matrix.preTranslate(-xSrc, -ySrc);
    matrix.postTranslate(x, y);
    this.RH.save();
    // Clipping to the destination hides the rest of the bitmap; save and restore put the outer
    // clip back.
    this.RH.clipRect(x, y, x + destWidth, y + destHeight);
    this.RH.drawBitmap(image.RF, matrix, this.RJ);
    this.RH.restore();
  }
  
  /**
   * Draws ARGB pixels, rows scanlength apart from offset; without processAlpha they are opaque.
   */
  public final void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height,
      boolean processAlpha)
  {
    if (width <= 0 || height <= 0) {
      return;
    }
    int[] pixels = new int[width * height];
    for (int row = 0; row < height; row++)
    {
      int from = offset + row * scanlength;
      for (int col = 0; col < width; col++)
      {
        int pixel = rgb[from + col];
        // Rows lie scanlength apart in rgb: with offset 0 and scanlength 100, row 2 starts at
        // index 200.
        pixels[row * width + col] = processAlpha ? pixel : pixel | 0xFF000000;
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    this.RH.drawBitmap(bitmap, x + this.RL, y + this.RM, this.RJ);
    bitmap.recycle();
  }
  
  private static int anchorX(int x, int width, int anchor)
  {
    if ((anchor & HCENTER) != 0) {
      // Centring takes precedence over RIGHT, and the half rounds toward zero: width 5 centred at
      // 10 starts at 8.
      return x - width / 2;
    }
    if ((anchor & RIGHT) != 0) {
      return x - width;
    }
    return x;
  }
  
  private static int anchorY(int y, int height, int anchor)
  {
    if ((anchor & VCENTER) != 0) {
      return y - height / 2;
    }
    if ((anchor & BOTTOM) != 0) {
      return y - height;
    }
    return y;
  }
}
