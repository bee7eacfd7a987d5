package com.solsatra.android.GloftZOMW.S800x480;

import android.content.Context;

import com.solsatra.android.wrapper.GameWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.b.t;
import javax.microedition.b.u;

/**
 * The device library the game draws, reads and plays through: the canvas with its back buffer,
 * drawing helpers on the platform Graphics, key state, packs and text packs, sprites and fonts,
 * the sound switches, the record store and the math tables. PlatformUtil, the game's thread,
 * extends it.
 *
 * Pack container (assets "0".."N", a path "/N" names asset "N"): big-endian u16 entry count,
 * then count+1 big-endian u32 offsets from the end of the table, then the entries.
 * Text pack (asset per language code, e.g. "EN"): a pack whose entry g is text group g:
 * u16 count, then per text u16 byte length and UTF-8 bytes.
 * Sprite entry: see loadSprite. Sound pack ("/1" entry 0): two bytes per sound, channel (0 music,
 * 1 effects) and loop count (0 endless); the sounds themselves are WAV entries of "/3".
 * Records: one file per record name in the app's files dir.
 */
public abstract class DrawUtil extends javax.microedition.b.d
{
  public static DrawUtil instance;
  public static javax.microedition.midlet.d midlet;
  public static javax.microedition.b.d canvas;
  /** The back buffer's Graphics the game paints into; screenGraphics is the same buffer. */
  public static t graphics;
  public static t screenGraphics;
  static u backBuffer;
  public static int screenWidth = 800;
  public static int screenHeight = 480;
  static int drawFlag;
  public static int frameCounter;

  // state the game reads and sets
  public static boolean resumed;
  public static boolean reloadRequested;
  /** True while the game is interrupted (paused): queued sound plays are dropped. */
  public static boolean paintedFlag;
  public static boolean mapLoaded;
  public static int pendingAction = -1;
  static boolean exitRequested;
  static boolean paused;

  // purchase and online state shown by the menus
  public static boolean isBanning;
  public static int connectionError;
  public static int hasServerMessage;
  public static String serverMessage = "";
  public static int refreshCount;
  public static int fieldMode;
  public static int fieldState;

  // sound
  public static boolean musicEnabled = true;
  public static boolean soundEnabled = true;
  public static int musicVolume = 100;
  public static int soundVolume = 100;
  public static int musicTrack = -1;
  /** Music track playing on channel 0 (-1 none) and its position, as the menus set them. */
  public static int currentTrack = -1;
  public static int trackProgress;
  private static byte[] soundTable;
  private static boolean audioStarted;
  private static int streamSize;

  // math
  public static final int quarterAngle = 64;
  private static final short[] sinTable = new short[256];
  public static final int[][] hitPoints = new int[2][2];
  private static final Random rnd = new Random();

  // keys: game key codes 1 up, 2 down, 3 left, 4 right, 5 fire, 6..17 digits/star/pound,
  // 18 left soft and menu, 19 back
  private static final int[] KEY_BITS = {0, 1, 2, 4, 8, 16, 32, 1024, 1, 2048, 4, 16, 8, 4096, 2, 8192, 64, 512,
      128, 256, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  private static final boolean[] keyDown = new boolean[32];
  private static int heldKey;
  private static int pendingKey;
  private static int frameKey;
  private static int lastKey;

  // packs
  private static byte[] packData;
  private static int packCount;
  private static int packBase;
  public static int lastEntrySize;
  private static String[] texts;
  private static String[][] stringGroups;
  private static int stringLanguage;
  public static int textCount;

  // languages (only the packs present under these codes are shipped)
  private static final String[] languageNames = {"English"};
  private static final String[] languageCodes = {"EN"};
  private static int languageIndex;

  // record store
  static byte[] recordData;
  private static String recordName = "save";

  static
  {
    for (int i = 0; i < 256; i++)
      sinTable[i] = (short) Math.round(Math.sin(i * Math.PI / 128) * 256);
  }

  protected DrawUtil()
  {
    instance = this;
    canvas = this;
  }

  static Context context()
  {
    return midlet != null ? midlet : GameWrapper.getContext();
  }

  /** The last finished frame, copied from the back buffer under frameLock. */
  static u frontBuffer;
  static final Object frameLock = new Object();

  /** Shows the last frame the game thread finished. */
  @Override
  protected void paint(t g)
  {
    synchronized (frameLock)
    {
      if (frontBuffer != null)
        g.drawImage(frontBuffer, 0, 0, 0);
    }
  }

  // ---- input (UI thread) ----

  static int toGameKey(int code)
  {
    switch (code)
    {
    case -1: return 1;
    case -2: return 2;
    case -3: return 3;
    case -4: return 4;
    case -5: return 5;
    case '0': return 6;
    case '1': return 7;
    case '2': return 8;
    case '3': return 9;
    case '4': return 10;
    case '5': return 11;
    case '6': return 12;
    case '7': return 13;
    case '8': return 14;
    case '9': return 15;
    case '*': return 16;
    case '#': return 17;
    case -6: return 18;
    case -7: return 18; // the menu key (StartGame: d.da(-7))
    case -8: return 19; // the back key (StartGame: d.db(-8))
    default: return 0;
    }
  }

  @Override
  protected void keyPressed(int keyCode)
  {
    int key = toGameKey(keyCode);
    if (key == 0)
      return;
    keyDown[key] = true;
    heldKey = key;
    synchronized (DrawUtil.class)
    {
      pendingKey = key;
    }
  }

  @Override
  protected void keyReleased(int keyCode)
  {
    int key = toGameKey(keyCode);
    keyDown[key] = false;
    if (heldKey == key)
      heldKey = 0;
  }

  /** Called by the game thread at the start of each frame: the key pressed since the last frame. */
  static synchronized void latchKeys()
  {
    frameKey = pendingKey;
    pendingKey = 0;
    if (frameKey != 0)
      lastKey = frameKey;
  }

  /** The key pressed in this frame, 0 for none. */
  public static int getCurrentKey()
  {
    return frameKey;
  }

  /** The key held down now, 0 for none. */
  public static int getPressedKey()
  {
    return heldKey;
  }

  public static int getLastKey()
  {
    return lastKey;
  }

  public static boolean isKeyDown(int key)
  {
    return key > 0 && key < keyDown.length && keyDown[key];
  }

  /** The game-action bit of a game key code (1 up, 2 down, 4 left, 8 right, 16 fire, 128/256 soft keys). */
  public static int mapKey(int key)
  {
    return key >= 0 && key < KEY_BITS.length ? KEY_BITS[key] : 0;
  }

  public static void clearKeys()
  {
    for (int i = 0; i < keyDown.length; i++)
      keyDown[i] = false;
    heldKey = 0;
    pendingKey = 0;
    frameKey = 0;
    lastKey = 0;
  }

  public static boolean isPaused()
  {
    return paused;
  }

  public static boolean isBusy()
  {
    return pendingAction != -1;
  }

  public static boolean isTouchHintOn()
  {
    return (frameCounter & 32) != 0;
  }

  public static boolean isBlinkOn()
  {
    return (frameCounter & 8) != 0;
  }

  public static boolean isCursorOn()
  {
    return (frameCounter & 16) != 0;
  }

  public static boolean isSelectionOn()
  {
    return (frameCounter & 4) != 0;
  }

  /** Lets other threads run during long computations (path searches). */
  public static void checkState()
  {
    Thread.yield();
  }

  /** Debug output is off in this build. */
  public static void debugLog()
  {
  }

  public static void requestExit()
  {
    exitRequested = true;
  }

  public static void vibrate()
  {
    try
    {
      android.os.Vibrator v = (android.os.Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
      if (v != null)
        v.vibrate(150);
    }
    catch (Exception e)
    {
    }
  }

  /** The purchase page link, with the online flag as a parameter. */
  public static String buildLink(boolean online)
  {
    String url = midlet != null ? midlet.getProperty("URL-UPDATE") : null;
    if (url == null)
      url = "";
    return url + (url.indexOf('?') < 0 ? "?" : "&") + "online=" + (online ? 1 : 0);
  }

  /** Hours from UTC of the device's time zone. */
  public static int getLevelOffset()
  {
    return java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
  }

  // ---- drawing ----

  public static void setClip(t g, int x, int y, int w, int h)
  {
    g.setClip(x, y, w, h);
  }

  public static void clipRect(t g, int x, int y, int w, int h)
  {
    g.clipRect(x, y, w, h);
  }

  public static int getClipX(t g)
  {
    return g.getClipX();
  }

  public static int getClipY(t g)
  {
    return g.getClipY();
  }

  public static int getClipWidth(t g)
  {
    return g.getClipWidth();
  }

  public static int getClipHeight(t g)
  {
    return g.getClipHeight();
  }

  public static void fillRect(t g, int x, int y, int w, int h)
  {
    g.fillRect(x, y, w, h);
  }

  public static void drawRect(t g, int x, int y, int w, int h)
  {
    g.drawRect(x, y, w, h);
  }

  public static void drawLine(t g, int x1, int y1, int x2, int y2)
  {
    g.drawLine(x1, y1, x2, y2);
  }

  public static void fillTriangle(t g, int x1, int y1, int x2, int y2, int x3, int y3)
  {
    g.fillTriangle(x1, y1, x2, y2, x3, y3);
  }

  public static void fillArc(t g, int x, int y, int w, int h, int start, int arc)
  {
    g.fillArc(x, y, w, h, start, arc);
  }

  public static void drawArc(t g, int x, int y, int w, int h, int start, int arc)
  {
    g.drawArc(x, y, w, h, start, arc);
  }

  public static void fillRoundRect(t g, int x, int y, int w, int h, int aw, int ah)
  {
    g.fillRoundRect(x, y, w, h, aw, ah);
  }

  public static void drawImage(t g, u image, int x, int y)
  {
    if (image != null)
      g.drawImage(image, x, y, 0);
  }

  /** Draws the whole image with a MIDP transform and anchor on the game graphics. */
  public static void drawRegion(u image, int w, int h, int transform, int x, int y, int anchor)
  {
    if (image != null)
      graphics.drawRegion(image, 0, 0, w, h, transform, x, y, anchor);
  }

  /**
   * Draws ARGB pixels with a sprite transform (TileLayer's flags: 1 mirror x, 2 mirror y, 4 rotate);
   * alpha is honoured only when both flags say the pixels carry it.
   */
  public static void drawRGB(t g, int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean processAlpha,
      boolean hasAlpha, int transform)
  {
    if ((transform & 7) != 0)
    {
      if (offset != 0 || scan != w)
      {
        int[] packed = new int[w * h];
        for (int row = 0; row < h; row++)
          System.arraycopy(rgb, offset + row * scan, packed, row * w, w);
        rgb = packed;
      }
      rgb = TileLayer.transformPixels(rgb, w, h, transform);
      offset = 0;
      if ((transform & 4) != 0)
      {
        int swap = w;
        w = h;
        h = swap;
      }
      scan = w;
    }
    g.drawRGB(rgb, offset, scan, x, y, w, h, processAlpha && hasAlpha);
  }

  public static void readPixels(u image, int[] pixels, int offset, int scan, int x, int y, int w, int h)
  {
    image.getRGB(pixels, offset, scan, x, y, w, h);
  }

  private static int blendColor;
  private static int[] blendRow;

  /** The ARGB colour fillBlendRect lays over what is drawn. */
  public static void setBlendColor(int argb)
  {
    blendColor = argb;
  }

  public static void fillBlendRect(t g, int x, int y, int w, int h)
  {
    if (w <= 0 || h <= 0)
      return;
    if (blendRow == null || blendRow.length < w)
      blendRow = new int[Math.max(w, screenWidth)];
    for (int i = 0; i < w; i++)
      blendRow[i] = blendColor;
    for (int row = 0; row < h; row++)
      g.drawRGB(blendRow, 0, w, x, y + row, w, 1, true);
  }

  /** Fills with a gradient from c1 to c2: mode 4 left to right, 8 right to left, 16 top down, 32 bottom up. */
  public static void drawPattern(t g, int x, int y, int w, int h, int c1, int c2, int mode)
  {
    boolean horizontal = mode == 4 || mode == 8;
    int steps = horizontal ? w : h;
    if (steps <= 0)
      return;
    if (mode == 8 || mode == 32)
    {
      int swap = c1;
      c1 = c2;
      c2 = swap;
    }
    int saved = g.getColor();
    for (int i = 0; i < steps; i++)
    {
      int color = 0;
      for (int shift = 0; shift < 24; shift += 8)
      {
        int a = c1 >> shift & 255;
        int b = c2 >> shift & 255;
        color |= (a + (b - a) * i / steps) << shift;
      }
      g.setColor(color);
      if (horizontal)
        g.fillRect(x + i, y, 1, h);
      else
        g.fillRect(x, y + i, w, 1);
    }
    g.setColor(saved);
  }

  // ---- math ----

  /** Sine of a 256-step angle, scaled by 256. */
  public static int sin(int angle)
  {
    return sinTable[angle & 255];
  }

  /** The 256-step angle of the vector (x, y), 0 along +x, 64 along +y. */
  public static int atan2(int x, int y)
  {
    if (x == 0 && y == 0)
      return 0;
    int angle = (int) Math.round(Math.atan2(y, x) * 128 / Math.PI);
    return angle & 255;
  }

  /** A random number from low up to but excluding high. */
  public static int random(int low, int high)
  {
    if (high <= low)
      return low;
    return low + rnd.nextInt(high - low);
  }

  /**
   * Clips the segment to the rectangle; returns 2 with the entry and exit points in hitPoints when
   * they meet, 0 when they do not.
   */
  public static int lineIntersectsRect(int x1, int y1, int x2, int y2, int rx, int ry, int rw, int rh)
  {
    double t0 = 0, t1 = 1;
    double dx = x2 - x1, dy = y2 - y1;
    double[] p = {-dx, dx, -dy, dy};
    double[] q = {x1 - rx, rx + rw - x1, y1 - ry, ry + rh - y1};
    for (int i = 0; i < 4; i++)
    {
      if (p[i] == 0)
      {
        if (q[i] < 0)
          return 0;
      }
      else
      {
        double r = q[i] / p[i];
        if (p[i] < 0)
        {
          if (r > t1)
            return 0;
          if (r > t0)
            t0 = r;
        }
        else
        {
          if (r < t0)
            return 0;
          if (r < t1)
            t1 = r;
        }
      }
    }
    hitPoints[0][0] = (int) Math.round(x1 + t0 * dx);
    hitPoints[0][1] = (int) Math.round(y1 + t0 * dy);
    hitPoints[1][0] = (int) Math.round(x1 + t1 * dx);
    hitPoints[1][1] = (int) Math.round(y1 + t1 * dy);
    return 2;
  }

  // ---- packs ----

  private static String lastAssetPath;
  private static byte[] lastAsset;

  /** The bytes of an asset; the last one read is kept, as packs are opened again entry by entry. */
  static byte[] readAsset(String path)
  {
    if (path.equals(lastAssetPath))
      return lastAsset;
    lastAsset = readAssetFile(path);
    lastAssetPath = lastAsset != null ? path : null;
    return lastAsset;
  }

  private static byte[] readAssetFile(String path)
  {
    String name = path.startsWith("/") ? path.substring(1) : path;
    try
    {
      InputStream in = context().getAssets().open(name);
      try
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
          out.write(buf, 0, n);
        return out.toByteArray();
      }
      finally
      {
        in.close();
      }
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /** Opens a pack; its entries are read by readPackEntry until closePack. */
  public static void openPack(String path)
  {
    packData = readAsset(path);
    if (packData == null || packData.length < 2)
    {
      packData = null;
      packCount = 0;
      return;
    }
    packCount = readShort(packData, 0) & 0xFFFF;
    packBase = 2 + (packCount + 1) * 4;
  }

  /** The map pack ("/0") is a pack like the others. */
  public static void openMapPack(String path)
  {
    openPack(path);
  }

  public static void closePack()
  {
    packData = null;
    packCount = 0;
  }

  private static int readInt(byte[] data, int pos)
  {
    return (data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 | (data[pos + 2] & 255) << 8 | data[pos + 3] & 255;
  }

  /** Entry i of the open pack (empty when the pack holds no bytes for it), null past the last entry; lastEntrySize holds its size. */
  public static byte[] readPackEntry(int i)
  {
    lastEntrySize = 0;
    if (packData == null || i < 0 || i >= packCount)
      return null;
    int start = readInt(packData, 2 + i * 4);
    int end = readInt(packData, 2 + (i + 1) * 4);
    lastEntrySize = end - start;
    byte[] entry = new byte[lastEntrySize];
    System.arraycopy(packData, packBase + start, entry, 0, lastEntrySize);
    return entry;
  }

  /** Entry i of the open pack read as an int[] of big-endian ints. */
  public static Object getPackObject(int i)
  {
    byte[] data = readPackEntry(i);
    if (data == null)
      return null;
    int[] values = new int[data.length / 4];
    for (int k = 0; k < values.length; k++)
      values[k] = readInt(data, k * 4);
    return values;
  }

  /** A big-endian 16-bit value. */
  public static short readShort(byte[] data, int pos)
  {
    return (short) ((data[pos] & 255) << 8 | data[pos + 1] & 255);
  }

  // ---- text ----

  /** Loads text group `group` of the text pack at path; textCount and getText read it. */
  public static void openTextPack(String path, int group)
  {
    texts = readTextGroup(path, group);
    textCount = texts == null ? 0 : texts.length;
  }

  private static String[] readTextGroup(String path, int group)
  {
    byte[] savedPack = packData;
    int savedCount = packCount, savedBase = packBase, savedSize = lastEntrySize;
    openPack(path);
    byte[] data = readPackEntry(group);
    packData = savedPack;
    packCount = savedCount;
    packBase = savedBase;
    lastEntrySize = savedSize;
    if (data == null || data.length < 2)
      return new String[0];
    int count = readShort(data, 0) & 0xFFFF;
    String[] result = new String[count];
    int pos = 2;
    for (int i = 0; i < count; i++)
    {
      int len = readShort(data, pos) & 0xFFFF;
      pos += 2;
      try
      {
        result[i] = new String(data, pos, len, "UTF-8");
      }
      catch (java.io.UnsupportedEncodingException e)
      {
        result[i] = "";
      }
      pos += len;
    }
    return result;
  }

  public static String getText(int index)
  {
    return texts != null && index >= 0 && index < texts.length ? texts[index] : null;
  }

  public static void closeTextPack()
  {
    texts = null;
    textCount = 0;
  }

  /** A packed text id, (table + 1) * 1000 + entry, read from the current language's pack. */
  public static String getString(int id)
  {
    int group = id / 1000 - 1;
    if (group < 0)
      return "";
    if (stringGroups == null || stringLanguage != languageIndex)
    {
      stringGroups = new String[64][];
      stringLanguage = languageIndex;
    }
    if (group >= stringGroups.length)
      return "";
    if (stringGroups[group] == null)
      stringGroups[group] = readTextGroup("/" + getLanguagePath(0), group);
    String[] table = stringGroups[group];
    int entry = id % 1000;
    return entry < table.length ? table[entry] : "";
  }

  /** Entry `index` of the menu text group (1). */
  public static String getMenuText(int index)
  {
    return getString(2000 + index);
  }

  /** The name of the current language's text pack. */
  public static String getLanguagePath(int kind)
  {
    return languageCodes[languageIndex];
  }

  public static String[] getLanguageNames()
  {
    return languageNames;
  }

  public static String[] getLanguageCodes()
  {
    return languageCodes;
  }

  public static int getLanguageIndex()
  {
    return languageIndex;
  }

  public static boolean isLanguageSupported(int language)
  {
    return language >= 0 && language < languageCodes.length;
  }

  public static void setLanguage(int language)
  {
    if (isLanguageSupported(language))
      languageIndex = language;
  }

  // ---- sprites ----

  /**
   * Builds a sprite from entry `id` of the open pack. `palettes` is a bit mask of the palettes whose
   * images are built now when cacheImages is set; keepPixels keeps decoded pixels instead of
   * images; wide marks 16-bit frame rectangles (always so in this format).
   *
   * Sprite entry, big-endian:
   * u16 modules; per module u8 type (0 image, 1 rect, 2 filled rect, 5 marker), u16 w, u16 h, i32 ARGB;
   * u8 palettes, u8 colours per palette, palettes x colours i32 ARGB;
   * for each image module w*h bytes, one palette index (0..127) per pixel;
   * u16 frames; per frame u8 n, n x (u16 module, s16 dx, s16 dy, u8 flags), s16 x, s16 y, u16 w, u16 h
   * (its bounds), u8 rects, rects x (s16 x, s16 y, u16 w, u16 h);
   * u16 animations; per animation u8 n, n x (u16 frame, u8 time, s16 dx, s16 dy, u8 flags).
   */
  public static TileLayer loadSprite(int id, int palettes, boolean cacheImages, boolean cachePixels,
      boolean keepPixels, boolean wide)
  {
    byte[] data = readPackEntry(id);
    if (data == null)
      return null;
    TileLayer sprite = TileLayer.parse(data);
    if (keepPixels)
      sprite.flags |= 1;
    if (wide)
      sprite.flags |= 4;
    if (cacheImages || cachePixels)
    {
      for (int layer = 0; layer < sprite.paletteCount; layer++)
        if ((palettes >> layer & 1) != 0)
          sprite.buildCache(layer, 0, -1);
      sprite.setPalette(0);
    }
    return sprite;
  }

  /** Loads sprite `id` showing one section: palette `sectionIndex` (its area), or the first when negative. */
  public static TileLayer loadSpritePart(int id, int palettes, boolean cacheImages, boolean cachePixels,
      boolean keepPixels, boolean wide, int section, int sectionIndex)
  {
    TileLayer sprite = loadSprite(id, 0, false, false, keepPixels, wide);
    if (sprite == null)
      return null;
    int layer = sectionIndex >= 0 && sectionIndex < sprite.paletteCount ? sectionIndex : section % sprite.paletteCount;
    if (cacheImages || cachePixels)
      sprite.buildCache(layer, 0, -1);
    sprite.setPalette(layer);
    return sprite;
  }

  /** A font is a sprite whose images are built on first use (see TileLayer's cache pools). */
  public static TileLayer loadFont(int id, int palettes)
  {
    return loadSprite(id, palettes, false, false, false, false);
  }

  // ---- sound ----

  /** Reads the sound table (channel and loop count per sound) from the pack at path. */
  public static void loadSoundPack(String path)
  {
    openPack(path);
    soundTable = readPackEntry(0);
    closePack();
  }

  public static void initAudio()
  {
    audioStarted = false;
    musicTrack = -1;
    SpriteEngine.stopAllChannels();
  }

  public static void startAudio()
  {
    audioStarted = true;
  }

  private static int soundChannel(int sound)
  {
    return soundTable != null && sound >= 0 && sound * 2 < soundTable.length ? soundTable[sound * 2] : 1;
  }

  private static int soundLoops(int sound)
  {
    return soundTable != null && sound >= 0 && sound * 2 + 1 < soundTable.length ? soundTable[sound * 2 + 1] : 1;
  }

  public static void playSound(int sound)
  {
    if (!audioStarted || !soundEnabled || soundVolume <= 0 || sound < 0)
      return;
    SpriteEngine.enqueueCommand(soundChannel(sound), 3, sound, 0, soundVolume, soundLoops(sound));
  }

  public static void stopSound(int sound)
  {
    int channel = soundChannel(sound);
    if (SpriteEngine.channelTrack != null && SpriteEngine.channelTrack[channel] == sound)
      SpriteEngine.enqueueStop(channel);
  }

  /** Plays a music track on channel 0, looping, unless it already plays. */
  public static void playMusic(int track)
  {
    if (!audioStarted || !musicEnabled || musicVolume <= 0 || track < 0)
      return;
    if (musicTrack == track && SpriteEngine.getCurrentTrack() == track)
      return;
    musicTrack = track;
    currentTrack = track;
    SpriteEngine.enqueueCommand(0, 3, track, 0, musicVolume, 0);
  }

  public static void stopMusic()
  {
    musicTrack = -1;
    SpriteEngine.enqueueStop(0);
  }

  public static void pauseAllSounds()
  {
    SpriteEngine.enqueueCommand(0, 5, -1, -1, -1, -1);
    SpriteEngine.enqueueCommand(1, 5, -1, -1, -1, -1);
  }

  public static void resumeSounds()
  {
    SpriteEngine.enqueueCommand(0, 6, -1, -1, -1, -1);
    SpriteEngine.enqueueCommand(1, 6, -1, -1, -1, -1);
  }

  public static void unloadSounds()
  {
    SpriteEngine.stopAllChannels();
  }

  /** The size of the sound stream about to be opened. */
  public static void setStreamSize(int size)
  {
    streamSize = size;
  }

  // ---- record store ----

  private static File recordFile(String name)
  {
    return new File(context().getFilesDir(), "rms_" + name);
  }

  public static boolean recordExists(String name)
  {
    return recordFile(name).exists();
  }

  /** Makes `name` the current record and reads it into recordData (null when it does not exist). */
  public static void openRecord(String name)
  {
    recordName = name;
    recordData = readRecord(name);
  }

  static byte[] readRecord(String name)
  {
    File file = recordFile(name);
    if (!file.exists())
      return null;
    try
    {
      FileInputStream in = new FileInputStream(file);
      try
      {
        byte[] data = new byte[(int) file.length()];
        int pos = 0, n;
        while (pos < data.length && (n = in.read(data, pos, data.length - pos)) > 0)
          pos += n;
        return data;
      }
      finally
      {
        in.close();
      }
    }
    catch (Exception e)
    {
      return null;
    }
  }

  static boolean writeRecord(String name, byte[] data)
  {
    try
    {
      FileOutputStream out = new FileOutputStream(recordFile(name));
      try
      {
        out.write(data);
      }
      finally
      {
        out.close();
      }
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public static boolean deleteRecord(String name)
  {
    return recordFile(name).delete();
  }

  /** Writes recordData as the current record. */
  public static void saveGame()
  {
    if (recordData != null)
      writeRecord(recordName, recordData);
  }

  /** Writes music and sound switches, volumes and language to the "settings" record. */
  public static void saveSettings()
  {
    writeRecord("settings", new byte[] {(byte) (musicEnabled ? 1 : 0), (byte) (soundEnabled ? 1 : 0),
        (byte) musicVolume, (byte) soundVolume, (byte) languageIndex});
  }

  static void loadSettings()
  {
    byte[] data = readRecord("settings");
    if (data == null || data.length < 5)
      return;
    musicEnabled = data[0] != 0;
    soundEnabled = data[1] != 0;
    musicVolume = data[2];
    soundVolume = data[3];
    setLanguage(data[4]);
  }

  public static void resetSettings()
  {
    musicEnabled = true;
    soundEnabled = true;
    musicVolume = 100;
    soundVolume = 100;
    saveSettings();
  }
}
