/*
 * Drives a two-channel sound player and a renderer for one tiled map layer, all from shared static
 * state. Callers post commands through enqueueCommand and its wrappers. The worker thread that
 * initialize starts drains each channel's seven-slot ring every 76 ms in processQueue, which
 * opens, starts, pauses and closes players. initLayers must run before setupSprite, which loads a
 * map into slot 0 and sizes an off-screen buffer. drawSprite then either draws tiles straight to
 * the target, or redraws only the tiles newly in view into that buffer, used as a wrap-around
 * ring, and copies it out in up to four pieces. Instances hold an animation cursor.
 */
package com.solsatra.android.GloftZOMW.S800x480;

import java.io.ByteArrayInputStream;

final class SpriteEngine implements Runnable
{
  static int defaultSpeed = 40;
  public static int noValue = -1;
  /**
   * Raw bytes of each sound by index, filled by loadSound. A null entry makes prepareTrack leave
   * the channel closed.
   */
  private static byte[][] soundData;
  /**
   * Size taken from DrawUtil.lastEntrySize at load time and handed to DrawUtil.setStreamSize
   * before a player is built.
   */
  private static int[] soundSizes;
  private static javax.microedition.c.b[] players;
  /**
   * Track open on each channel, or -1 when the channel is closed. getCurrentTrack reports entry 0.
   */
  static int[] channelTrack;
  /**
   * Position given with the last started play. While the channel plays, prepareTrack compares each
   * new request against it.
   */
  private static int[] channelStartPos;
  private static int[] channelState; // 0=closed, 1=open/ready, 2=playing, 3=paused
  private static int[] channelVolume;
  private static int[] channelLoops;
  private static int[] commandQueue; // 7 slots * 2 channels * 5 ints = 70 ints
  /**
   * Oldest slot (0..6) of each channel's ring, advanced by dequeueCommand.
   */
  private static int[] queueHead;
  /**
   * Commands queued per channel. A cancelled command stays counted with id 0 until it is dequeued
   * and skipped.
   */
  private static int[] queueCount;
  /**
   * The worker's copy of one command. Ints 0..4 are as queued, and int 5 holds the queue count
   * before removal, so a value above 0 means a command was copied.
   */
  private static int[] commandBuffer;
  private static boolean initialized;
  private static Thread thread;
  private static SpriteEngine worker;
  /**
   * Set under the class lock while a pass runs, so the worker and a direct call from
   * stopAllChannels cannot drain the queues at the same time.
   */
  private static boolean processing;
  private static int soundCount;
  /**
   * Set by initLayers. setupSprite, drawSprite and allocSprite return early until it is set.
   */
  private static boolean loaded = false;
  private static int[] viewParams;
  private static javax.microedition.b.u[][] spriteImages;
  private static javax.microedition.b.t[][] spriteTiles;
  private static TileLayer[] sprites;
  private static byte[][][] spriteBytes;
  /**
   * One row of 18 ints per slot. [0] and [1] must both be 1 for the layer to draw. [2] and [3]
   * give the map size in tiles, [5] and [6] in pixels, and [7] and [8] the buffer size. [9] to
   * [12] hold the cached tile range (left, top, right, bottom), [13] and [14] the position, [15]
   * the flag bits, and [16] and [17] an extra offset added to the position.
   */
  public static int[][] spriteData;
  /**
   * Only one slot exists, so every per-slot array has length 1 and setupSprite uses slot 0.
   */
  private static int spriteSlots = 1;
  /**
   * -1 (noValue) means no animation; seekFrame then returns -1.
   */
  int animationId = noValue;
  public int frame = 0;
  TileLayer animation = null;
  public int frameTicks = 0;
  int frameCount = 1;
  /**
   * While true, setAnimation restarts even for the id already set.
   */
  boolean needsReset = true;
  /**
   * Layer whose tiles also look up an overlay in mirrorSprite; drawSprite with -1 skips the
   * mirrorSprite slot. drawTiles needs mirrorSprite above 0, so the starting -1 turns the overlay
   * off.
   */
  private static int mirrorSlot = -1;
  private static int mirrorSprite = -1;

  public SpriteEngine()
  {
  }

  /**
   * Keeps a ring slot in 0..6 by adding or subtracting 7: 9 gives 2, and -1 gives 6.
   */
  private static final int wrapSlot(int slot)
  {
    for (; slot >= 7; slot -= 7);
    for (; slot < 0; slot += 7);
    return slot;
  }
  
  /**
   * Releases the channel's player if there is one. State and track are reset to closed and -1 even
   * when no player exists.
   */
  private static void stopChannel(int channelIndex) 
  {
    if (!initialized) return;
    if (players[channelIndex] != null) 
    {
      players[channelIndex].stop();
      players[channelIndex].um();
      players[channelIndex].close();
      players[channelIndex] = null;
    }
    channelState[channelIndex] = 0;
    channelTrack[channelIndex] = -1;
  }

  /**
   * Bit values kept in spriteData[slot][15]. The code tests them differently from their names:
   * bits 1 and 2 wrap columns and rows, 4 selects the cached path, 8 counts y from the bottom, and
   * 16 and 32 clamp x and y to the map.
   */
  static final int LAYER_SOLID = 8;
  static final int LAYER_FLIP_H = 16;
  static final int LAYER_FLIP_V = 32;
  static final int SPRITE_VISIBLE = 1;
  static final int SPRITE_ACTIVE = 2;
  static final int LAYER_SCROLL = 4;
  static final int LAYER_BEHIND = 1;

  /**
   * Loads a map into slot 0 whatever index is given; flip is not read. config starts with the
   * column and row counts as 16-bit values. dataBytes holds two bytes per tile id, and maskBytes
   * one flag byte per tile.
   */
  static void setupSprite(int index, byte[] config, byte[] dataBytes, byte[] maskBytes, TileLayer tiles, boolean flip)
  {
    final int SLOT = 0;
    if (!loaded)
      return;
    // Resets the data row but keeps the existing buffer image, so a buffer of the same size is
    // reused below.
    allocSprite(SLOT, false);
    spriteBytes[SLOT][0] = dataBytes;
    spriteBytes[SLOT][1] = maskBytes;
    spriteData[SLOT][2] = DrawUtil.readShort(config, 0);
    spriteData[SLOT][3] = DrawUtil.readShort(config, 2);
    spriteData[SLOT][5] = spriteData[SLOT][2] * viewParams[2];
    spriteData[SLOT][6] = spriteData[SLOT][3] * viewParams[5];
    sprites[SLOT] = tiles;
    // Buffer size is the view rounded down to whole tiles plus one tile, plus one more tile if
    // that margin is under a tile. With 16-pixel tiles, a view of 800 gives 816. A view of 810
    // gives 800 + 16 = 816, then 832, since 816 - 810 is only 6. The margin keeps every partly
    // visible tile inside the ring.
    spriteData[SLOT][7] = viewParams[0] & ~viewParams[4];
    spriteData[SLOT][8] = viewParams[1] & ~viewParams[7];
    spriteData[SLOT][7] += viewParams[2] * 1;
    spriteData[SLOT][8] += viewParams[5] * 1;
    if (spriteData[SLOT][7] - viewParams[0] < viewParams[2])
      spriteData[SLOT][7] += viewParams[2];
    if (spriteData[SLOT][8] - viewParams[1] < viewParams[5])
      spriteData[SLOT][8] += viewParams[5];
    // A failed image creation is swallowed, leaving the old or null buffer in place.
    if (spriteImages[SLOT][0] == null || spriteImages[SLOT][0].getWidth() != spriteData[SLOT][7] || spriteImages[SLOT][0].getHeight() != spriteData[SLOT][8])
    {
      try
      {
        spriteImages[SLOT][0] = javax.microedition.b.u.aH(spriteData[SLOT][7], spriteData[SLOT][8]);
        spriteTiles[SLOT][0] = spriteImages[SLOT][0].uk();
      }
      catch (Exception localException)
      {
      }
    }
    setSpriteFlag(SLOT, LAYER_SCROLL, true);
    // -1 in the cached range makes the first drawSprite fill the whole view.
    spriteData[SLOT][9] = -1;
    spriteData[SLOT][10] = -1;
    spriteData[SLOT][11] = -1;
    spriteData[SLOT][12] = -1;
    spriteData[SLOT][0] = SPRITE_VISIBLE;
    spriteData[SLOT][1] = SPRITE_VISIBLE;
    spriteData[SLOT][13] = 0;
    spriteData[SLOT][14] = 0;
    spriteData[SLOT][16] = 0;
    spriteData[SLOT][17] = 0;
    // Ends with bits 4, 16 and 32 set and bits 1, 2 and 8 clear: no wrapping, positions clamped to
    // the map, and y measured from the top.
    setSpriteFlag(SLOT, LAYER_BEHIND, false);
    setSpriteFlag(SLOT, LAYER_FLIP_H, true);
    setSpriteFlag(SLOT, SPRITE_ACTIVE, false);
    setSpriteFlag(SLOT, LAYER_FLIP_V, true);
    setSpriteFlag(SLOT, LAYER_SOLID, false);
  }
  /**
   * Copies the channel's oldest command into outBuffer[0..4] and writes the count before removal
   * into outBuffer[5]. With an empty queue only [5] = 0 is written and the old command ints stay.
   * It locks the class as enqueueCommand does, so it never copies a half-written command.
   */
  private static synchronized void dequeueCommand(int channelIndex, int[] outBuffer) 
  {
    outBuffer[5] = queueCount[channelIndex];
    if (queueCount[channelIndex] <= 0)
      return;
    // Each channel owns 7 slots of 5 ints: channel 1, slot 3 starts at 1*35 + 3*5 = 50.
    int baseIndex = channelIndex * 7 * 5 + queueHead[channelIndex] * 5;
    System.arraycopy(commandQueue, baseIndex, outBuffer, 0, 5);
    queueHead[channelIndex] = wrapSlot(queueHead[channelIndex] + 1);
    queueCount[channelIndex]--;
  }
  /**
   * Draws one layer at the screen position, or every slot except mirrorSprite when layerIndex is
   * -1. On the cached path a null graphics still updates the buffer, so the call can prefill it.
   */
  static void drawSprite(javax.microedition.b.t graphics, int screenX, int screenY, int layerIndex)
  {
    if (!loaded)
      return;
    final int viewWidth = viewParams[0];
    final int viewHeight = viewParams[1];
    if (layerIndex == -1)
    {
      for (int i = 0; i < spriteSlots; i++)
      {
        if (i != mirrorSprite)
          drawSprite(graphics, screenX, screenY, i);
      }
      return;
    }
    int[] layerData = spriteData[layerIndex];
    // Both visibility words must equal 1. setupSprite sets them, and allocSprite clears them.
    if (layerData[0] != SPRITE_VISIBLE || layerData[1] != SPRITE_VISIBLE)
      return;
    int worldX = layerData[13] + layerData[16];
    int worldY = layerData[14] + layerData[17];
    // Without flag 4 the tiles go straight to the target, with no cache.
    if (!hasFlag(layerIndex, LAYER_SCROLL))
    {
      if (graphics == null)
        return;
      int tileStartX = worldX >> viewParams[3];
      int tileStartY = worldY >> viewParams[6];
      // These are tile counts rounded up. drawTiles draws count + 1 tiles, so the extra column and
      // row cover the partly shown tile at the far edge.
      int tileEndX2 = viewParams[0] >> viewParams[3];
      int tileEndX3 = (tileEndX2 << viewParams[3]) < viewParams[0] ? tileEndX2 + 1 : tileEndX2;
      int tileEndY2 = viewParams[1] >> viewParams[6];
      int tileEndY = (tileEndY2 << viewParams[6]) < viewParams[1] ? tileEndY2 + 1 : tileEndY2;
      // Negative offset of the first tile: worldX 37 with 16-pixel tiles gives (2 << 4) - 37 = -5.
      int renderStartX = (worldX >> viewParams[3] << viewParams[3]) - worldX;
      int renderStartY = (worldY >> viewParams[6] << viewParams[6]) - worldY;
      drawTiles(graphics, layerIndex, tileStartX, tileStartY, tileEndX3, tileEndY, renderStartX + screenX, renderStartY + screenY);
      return;
    }
    int clipX = 0;
    int clipY = 0;
    int clipWidth = 0;
    int clipHeight = 0;
    // The target's clip is saved so it can be restored after each narrowed blit.
    boolean hasClip = graphics != null;
    if (hasClip)
    {
      clipX = DrawUtil.getClipX(graphics);
      clipY = DrawUtil.getClipY(graphics);
      clipWidth = DrawUtil.getClipWidth(graphics);
      clipHeight = DrawUtil.getClipHeight(graphics);
    }
    int tileStartX = worldX >> viewParams[3];
    int tileStartY = worldY >> viewParams[6];
    // Inclusive last visible tile: worldX 37 with an 800 view and shift 4 gives 837 >> 4 = 52.
    int tileEndX = viewWidth + worldX >> viewParams[3];
    int tileEndY = viewHeight + worldY >> viewParams[6];
    // rows that are new since the last cached view
    int loopEndY = 0;
    int loopStartY = 0;
    // Rows are unchanged, so nothing is new, and the row pass further down is skipped by its own
    // test.
    if (layerData[10] == tileStartY && layerData[12] == tileEndY)
    {
      loopEndY = 0;
      loopStartY = 0;
    } else
    if (layerData[10] >= tileStartY && layerData[12] >= tileEndY)
    {
      // Moved up: the new rows run from the new top to just above the old top. If the old top lies
      // below the new bottom, the whole range is new.
      if (layerData[10] > tileEndY)
      {
        loopEndY = tileEndY;
        loopStartY = tileStartY;
      } else
      {
        loopEndY = layerData[10] - 1;
        loopStartY = tileStartY;
      }
    } else if (layerData[12] < tileStartY)
    {
      // Moved down past the old range, so every row is redrawn.
      loopEndY = tileEndY;
      loopStartY = tileStartY;
    } else
    {
      // Moved down with overlap: only the rows below the old bottom are new.
      loopStartY = layerData[12] + 1;
      loopEndY = tileEndY;
    }
    // Columns newly in view. fillEndX holds the first new column and fillStartX the last, the
    // reverse of their names, and the branches mirror the row cases above.
    if (layerData[9] != tileStartX || layerData[11] != tileEndX)
    {
      int fillStartX = 0;
      int fillEndX = 0;
      if (layerData[9] >= tileStartX && layerData[11] >= tileEndX)
      {
        if (layerData[9] > tileEndX)
        {
          fillStartX = tileEndX;
          fillEndX = tileStartX;
        } else
        {
          fillStartX = layerData[9] - 1;
          fillEndX = tileStartX;
        }
      } else if (layerData[11] < tileStartX)
      {
        fillStartX = tileEndX;
        fillEndX = tileStartX;
      } else
      {
        fillStartX = tileEndX;
        fillEndX = layerData[11] + 1;
      }
      // The column strip covers only rows the row pass will not redraw. When every row is new,
      // fillCount drops to -1 and the strip is skipped, because the row pass already fills every
      // column.
      int fillStartY = tileStartY;
      int fillCount = tileEndY - tileStartY;
      if (layerData[10] == tileStartY && layerData[12] == tileEndY)
      {
        fillStartY = tileStartY;
      } else if (layerData[10] >= tileStartY && layerData[12] >= tileEndY)
      {
        // Moved up: the new rows sit at the top, so the strip starts below them.
        int fillOffsetY = tileStartY + (loopEndY - loopStartY + 1);
        fillCount -= loopEndY - loopStartY + 1;
        fillStartY = fillOffsetY;
      } else
      {
        fillCount -= loopEndY - loopStartY + 1;
      }
      if (fillCount >= 0)
        drawTiles(spriteTiles[layerIndex][0], layerIndex, fillEndX, fillStartY, fillStartX - fillEndX, fillCount, 0, 0);
      // Recording the range makes the next frame redraw only what scrolls in.
      layerData[9] = tileStartX;
      layerData[11] = tileEndX;
    }
    if (layerData[10] != tileStartY || layerData[12] != tileEndY)
    {
      drawTiles(spriteTiles[layerIndex][0], layerIndex, tileStartX, loopStartY, tileEndX - tileStartX, loopEndY - loopStartY, 0, 0);
      layerData[10] = tileStartY;
      layerData[12] = tileEndY;
    }
    // With no target, only the buffer is refreshed.
    if (graphics == null)
      return;
    int srcX;
    // Without any bit of 273, the view is held inside the map: a negative worldX moves the
    // destination right and reads from 0, and a worldX past mapWidth - viewWidth moves it left.
    // With any of those bits, the source wraps to a non-negative offset by adding buffer widths.
    if (!hasFlag(layerIndex, 273))
    {
      if (worldX < 0)
      {
        screenX -= worldX;
        srcX = 0;
      } else
      {
        if (worldX > layerData[5] - viewWidth)
        {
          screenX -= worldX - (layerData[5] - viewWidth);
          srcX = layerData[5] - viewWidth;
        } else
        {
          srcX = worldX;
        }
      }
    } else
    {
      srcX = worldX;
      for (; srcX < 0; srcX += layerData[7]);
    }
    int srcY;
    if (!hasFlag(layerIndex, 290))
    {
      if (worldY < 0)
      {
        screenY -= worldY;
        srcY = 0;
      } else
      {
        if (worldY > layerData[6] - viewHeight)
        {
          screenY -= worldY - (layerData[6] - viewHeight);
          srcY = layerData[6] - viewHeight;
        } else
        {
          srcY = worldY;
        }
      }
    } else
    {
      srcY = worldY;
      for (; srcY < 0; srcY += layerData[8]);
    }
    // Buffer coordinates of the view's two ends. When fillModX > modX the span does not cross the
    // buffer's seam and one piece suffices; otherwise it splits at the seam. With an 816 buffer,
    // an 800 view and srcX 100: modX is 100 and fillModX is 900 % 816 = 84. That gives a 716-wide
    // piece from x 100 and an 84-wide piece from x 0, drawn 716 pixels to the right.
    int modX = srcX % layerData[7];
    int modY = srcY % layerData[8];
    int fillModX = (srcX + viewWidth) % layerData[7];
    int fillModY = (srcY + viewHeight) % layerData[8];
    // The clip is restored before each piece because drawClipped narrows it.
    DrawUtil.setClip(graphics, clipX, clipY, clipWidth, clipHeight);
    if (fillModX > modX)
    {
      if (fillModY > modY)
      {
        drawClipped(graphics, layerIndex, modX, modY, viewWidth, viewHeight, screenX, screenY, clipX, clipY, clipWidth, clipHeight);
      } else
      {
        drawClipped(graphics, layerIndex, modX, modY, viewWidth, viewHeight - fillModY, screenX, screenY, clipX, clipY, clipWidth, clipHeight);
        DrawUtil.setClip(graphics, clipX, clipY, clipWidth, clipHeight);
        drawClipped(graphics, layerIndex, modX, 0, viewWidth, fillModY, screenX, screenY + (viewHeight - fillModY), clipX, clipY, clipWidth, clipHeight);
      }
    } else if (fillModY > modY)
    {
      drawClipped(graphics, layerIndex, modX, modY, viewWidth - fillModX, viewHeight, screenX, screenY, clipX, clipY, clipWidth, clipHeight);
      DrawUtil.setClip(graphics, clipX, clipY, clipWidth, clipHeight);
      drawClipped(graphics, layerIndex, 0, modY, fillModX, viewHeight, screenX + (viewWidth - fillModX), screenY, clipX, clipY, clipWidth, clipHeight);
    } else
    {
      // Seams in both directions give four pieces, one from each corner region of the buffer.
      drawClipped(graphics, layerIndex, modX, modY, viewWidth - fillModX, viewHeight - fillModY, screenX, screenY, clipX, clipY, clipWidth, clipHeight);
      DrawUtil.setClip(graphics, clipX, clipY, clipWidth, clipHeight);
      drawClipped(graphics, layerIndex, modX, 0, viewWidth - fillModX, fillModY, screenX, viewHeight - fillModY + screenY, clipX, clipY, clipWidth, clipHeight);
      DrawUtil.setClip(graphics, clipX, clipY, clipWidth, clipHeight);
      drawClipped(graphics, layerIndex, 0, modY, fillModX, viewHeight - fillModY, viewWidth - fillModX + screenX, screenY, clipX, clipY, clipWidth, clipHeight);
      DrawUtil.setClip(graphics, clipX, clipY, clipWidth, clipHeight);
      drawClipped(graphics, layerIndex, 0, 0, fillModX, fillModY, screenX + (viewWidth - fillModX), screenY + (viewHeight - fillModY), clipX, clipY, clipWidth, clipHeight);
    }
    // Leaves the target's clip as it was on entry.
    DrawUtil.setClip(graphics, clipX, clipY, clipWidth, clipHeight);
  }
  /**
   * Draws tilesWide + 1 columns by tilesHigh + 1 rows from the start tile, with the first tile at
   * originX, originY. Bit 1 wraps columns around the map and bit 2 wraps rows. With flag 4,
   * positions wrap at the buffer size, so the buffer works as a ring.
   */
  private static void drawTiles(javax.microedition.b.t graphics, int layerIndex, int startTileX, int startTileY, int tilesWide, int tilesHigh, int originX, int originY)
  {
    boolean tiled = hasFlag(layerIndex, LAYER_SCROLL);
    boolean flipH = hasFlag(layerIndex, LAYER_BEHIND);
    boolean flipV = hasFlag(layerIndex, SPRITE_ACTIVE);
    int tileCols = spriteData[layerIndex][2];
    int tileRows = spriteData[layerIndex][3];
    int tileW = viewParams[2];
    int tileH = viewParams[5];
    int totalTiles = tileCols * tileRows;
    if (tiled)
    {
      // Moves the origin to the tile's place in the ring: tile 60 with 16-pixel tiles and an 816
      // buffer lands at 960 % 816 = 144. A negative remainder is lifted by one buffer size below.
      originX += (startTileX << viewParams[3]) % spriteData[layerIndex][7];
      originY += (startTileY << viewParams[6]) % spriteData[layerIndex][8];
      if (originX < 0)
        originX += spriteData[layerIndex][7];
      if (originY < 0)
        originY += spriteData[layerIndex][8];
    }
    if (flipH)
    {
      // Wrapping: bring the start column into 0..cols-1.
      for (; startTileX < 0; startTileX += tileCols);
      for (; startTileX >= tileCols; startTileX -= tileCols);
    } else if (!hasFlag(layerIndex, LAYER_FLIP_H))
    {
      // Without wrapping or bit 16, columns left of the map are skipped by moving the origin
      // right, and the count is cut at the last column. A count below 0 means no column lies on
      // the map.
      if (startTileX < 0)
      {
        originX -= startTileX * tileW;
        tilesWide = tilesWide + startTileX;
        startTileX = 0;
        if (tiled && originX >= spriteData[layerIndex][7])
          originX = 0;
      }
      if (startTileX + tilesWide >= tileCols)
        tilesWide = tileCols - startTileX - 1;
      if (tilesWide < 0)
        return;
    }
    if (flipV)
    {
      for (; startTileY < 0; startTileY += tileRows);
      for (; startTileY >= tileRows; startTileY -= tileRows);
    } else if (!hasFlag(layerIndex, LAYER_FLIP_V))
    {
      if (startTileY < 0)
      {
        originY -= startTileY * tileH;
        tilesHigh = tilesHigh + startTileY;
        startTileY = 0;
        if (tiled && originY >= spriteData[layerIndex][8])
          originY = 0;
      }
      if (startTileY + tilesHigh >= tileRows)
        tilesHigh = tileRows - startTileY - 1;
      if (tilesHigh < 0)
        return;
    }
    // row only counts down. The map row comes from startTileY, which advances after each row.
    for (int row = tilesHigh; row >= 0; row--)
    {
      int remainingCols = tilesWide;
      int col = startTileX;
      int drawX = originX;
      do
      {
        if (remainingCols < 0)
          break;
        // Row-major index into the id and flag arrays.
        int tileIndex = col + startTileY * tileCols;
        if (tileIndex < totalTiles)
        {
          int tileId = readSpriteValue(layerIndex, 0, tileIndex, true);
          // 65535 marks an empty tile.
          if (tileId != 65535)
          {
            boolean hasMask = getMaskBytes(layerIndex, tileIndex) != null;
            int flags = hasMask ? readSpriteValue(layerIndex, 1, tileIndex, false) : 0;
            // Draw mode 0 passes flags to drawModule. Otherwise bits 0x1 and 0x2 of flags move the
            // anchor one tile right and one tile down before drawFrame.
            if (sprites[layerIndex].getDrawMode() == 0)
              sprites[layerIndex].drawModule(graphics, tileId, drawX, originY, flags, tileW, tileH);
            else
            {
              int px = (flags & 0x1) != 0 ? drawX + tileW : drawX;
              int py = (flags & 0x2) != 0 ? originY + tileH : originY;
              sprites[layerIndex].drawFrame(graphics, tileId, px, py, flags, 0, 0);
            }
            // Overlay from mirrorSprite for the same tile. It only prepares a frame and draws
            // nothing here.
            if (layerIndex == mirrorSlot && mirrorSprite > 0)
            {
              int overlayId = readSpriteValue(mirrorSprite, 0, tileIndex, true);
              if (overlayId != 65535)
              {
                boolean overlayMask = getMaskBytes(mirrorSprite, tileIndex) != null;
                int overlayFlags = overlayMask ? readSpriteValue(mirrorSprite, 1, tileIndex, false) : 0;
                if (sprites[mirrorSprite].getDrawMode() != 0)
                  sprites[mirrorSprite].prepareFrame(overlayId, 0);
              }
            }
          }
        }
        drawX += tileW;
        col++;
        // Past the last column: wrap to 0 when columns wrap, else end the row.
        if (col >= tileCols)
          if (flipH)
            col = 0;
          else
            break;
        // Keeps the next tile's x inside the ring buffer.
        if (tiled && drawX >= spriteData[layerIndex][7])
          drawX = 0;
        remainingCols--;
      } while (true);
      originY += tileH;
      startTileY++;
      // Past the last row: wrap to 0 when rows wrap, else stop drawing.
      if (startTileY >= tileRows)
        if (flipV)
          startTileY = 0;
        else
          break;
      if (tiled && originY >= spriteData[layerIndex][8])
        originY = 0;
    }
  }

  /**
   * Returns -1 with no animation. Reduces frameNum by whole frame counts while it reaches the
   * total, so a frame equal to the total wraps to 0.
   */
  final int seekFrame(int frameNum)
  {
    int totalFrames = -1;
    if (animationId < 0)
      return totalFrames;
    if (animationId >= 0)
      totalFrames = animation.getAFrameCount(animationId);
    // A count of 0 or less leaves frameNum unreduced.
    if (totalFrames > 0)
      for (; frameNum >= totalFrames; frameNum -= totalFrames);
    frame = frameNum;
    frameTicks = 0;
    return frame;
  }

  /**
   * Skips a piece lying wholly outside the saved clip. Otherwise it narrows the clip to the piece
   * and draws the whole buffer offset by the source point, so only the part from srcX, srcY shows
   * at destX, destY.
   */
  private static void drawClipped(javax.microedition.b.t g, int spriteId, int srcX, int srcY, int clipW, int clipH, int destX, int destY, int viewX, int viewY, int viewW, int viewH)
  {
    if (destX > viewX + viewW || destY > viewY + viewH || destX + clipW < viewX || destY + clipH < viewY)
      return;
    DrawUtil.clipRect(g, destX, destY, clipW, clipH);
    DrawUtil.drawImage(g, spriteImages[spriteId][0], destX - srcX, destY - srcY);
  }
  /**
   * One pass over both channels, run by the worker and by stopAllChannels. Each channel's queue is
   * drained in order, and a command that throws is dropped before the next one runs.
   */
  private static void processQueue()
  {
    synchronized (SpriteEngine.class)
    {
      // A second caller arriving while a pass runs returns at once instead of waiting.
      if (!initialized || processing)
        return;
      processing = true;
    }
    for (int ch = 0; ch < 2; ch++)
    {
      dequeueCommand(ch, commandBuffer);
      if (commandBuffer[5] <= 0)
        continue;
      // A channel marked playing whose player no longer reports playing falls back to ready, so
      // prepareTrack may replace it.
      if (channelState[ch] == 2)
      {
        boolean playing = false;
        try
        {
          playing = isChannelPlaying(ch);
        }
        catch (Exception e) { }
        if (!playing)
          channelState[ch] = 1;
      }
      // Id 0 marks a cancelled command and matches no case.
      while (commandBuffer[5] > 0)
      {
        try
        {
          switch (commandBuffer[0])
          {
          case 1: // prepare
            prepareTrack(ch, commandBuffer[1], commandBuffer[2]);
            break;
          case 2: // close
            stopChannel(ch);
            break;
          case 3: // play
            int track = commandBuffer[1];
            int vol = commandBuffer[3];
            int loops = commandBuffer[4];
            int pos = commandBuffer[2];
            // Starts only while DrawUtil.paintedFlag is false. When it is already true, the play
            // is dropped.
            if (!DrawUtil.paintedFlag)
            {
              prepareTrack(ch, track, pos);
              if (!DrawUtil.paintedFlag && channelState[ch] == 1 && players[ch] != null)
              {
                // A loop count of 0 becomes -1 for the player; other counts pass through.
                if (loops == 0)
                  players[ch].df(-1);
                else
                  players[ch].df(loops);
                players[ch].y(0L);
                players[ch].setVolume(vol);
                players[ch].start();
                channelState[ch] = 2;
                channelVolume[ch] = vol;
                channelLoops[ch] = loops;
                channelStartPos[ch] = pos;
                channelTrack[ch] = track;
              }
              // paused while it was prepared (an activity came over the game's): the resume (command 6) starts it
              else if (channelState[ch] == 1 && players[ch] != null)
              {
                players[ch].df(loops == 0 ? -1 : loops);
                players[ch].setVolume(vol);
                channelState[ch] = 3;
              }
            }
            break;
          case 4: // stop
            // stopChannel releases the player, so the channel ends closed (state 0) rather than
            // ready.
            if (players[ch] != null)
            {
              players[ch].stop();
              channelState[ch] = 1;
              stopChannel(ch);
            }
            break;
          case 5: // pause
            if (channelState[ch] == 2 && players[ch] != null)
            {
              players[ch].stop();
              channelState[ch] = 3;
            }
            break;
          case 6: // resume
            if (channelState[ch] == 3 && players[ch] != null)
            {
              players[ch].start();
              channelState[ch] = 2;
            }
            break;
          }
        }
        catch (Exception ex) { }
        dequeueCommand(ch, commandBuffer);
      }
    }
    synchronized (SpriteEngine.class)
    {
      processing = false;
    }
  }

  protected static boolean isChannelPlaying(int ch) 
  {
    // Only player state 400 counts as playing. Channels 2 and up, and missing players, report
    // false.
    if (!initialized || ch >= 2 || players[ch] == null) return false;
    return players[ch].getState() == 400;
  }
  static final void enqueueStop(int ch)
  {
    enqueueCommand(ch, 4, -1, -1, -1, -1);
  }

  /**
   * Queues a stop on both channels. When DrawUtil.paintedFlag is set, it also runs the queue on
   * the calling thread, which does nothing if the worker is mid-pass. Exceptions are swallowed.
   */
  static void stopAllChannels()
  {
    try
    {
      for (int i = 0; i < 2; i++)
        enqueueStop(i);
      if (DrawUtil.paintedFlag)
        processQueue();
      if (DrawUtil.paintedFlag)
        processQueue();
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Plays on channel 0 at volume 100 with one loop. startPos is the value enqueueCommand and
   * prepareTrack compare. Negative tracks are ignored.
   */
  static void enqueuePlay(int track, int startPos)
  {
    if (track < 0)
      return;
    enqueueCommand(0, 3, track, startPos, 100, 1);
  }

  /**
   * Returns the slot's whole flag array for any tileIndex. drawTiles treats a null result as flags
   * 0.
   */
  private static final byte[] getMaskBytes(int spriteIndex, int tileIndex)
  {
    return spriteBytes[spriteIndex][1];
  }

  /**
   * Must run before any sound call, since those return while initialized is false. It empties both
   * queues, leaves room for 47 sounds and starts the worker thread.
   */
  static void initialize()
  {
    int numChannels = 2;
    players = new javax.microedition.c.b[numChannels];
    channelTrack = new int[numChannels];
    channelStartPos = new int[numChannels];
    channelState = new int[numChannels];
    channelVolume = new int[numChannels];
    channelLoops = new int[numChannels];
    commandQueue = new int[70]; // 7 slots * 2 channels * 5 ints
    queueHead = new int[numChannels];
    queueCount = new int[numChannels];
    commandBuffer = new int[6];
    for (int i = 0; i < numChannels; i++)
    {
      channelTrack[i] = -1;
      queueHead[i] = 0;
      queueCount[i] = 0;
    }
    soundCount = 47;
    soundData = new byte[soundCount][];
    soundSizes = new int[soundCount];
    initialized = true;
    worker = new SpriteEngine();
    thread = new Thread(worker);
    thread.start();
  }

  /**
   * true reads the 2-byte id at offset*2, masked to 0..65535. false reads one flag byte as 0..255.
   */
  private static int readSpriteValue(int layerIndex, int mode, int offset, boolean signed)
  {
    if (signed == true)
      return DrawUtil.readShort(spriteBytes[layerIndex][mode], offset << 1) & 0xFFFF;
    return spriteBytes[layerIndex][mode][offset] & 0xFF;
  }
  /**
   * Appends a command to the channel's ring after cancelling queued commands with the same id. For
   * play and prepare, only queued ones whose position is at or above the new one are cancelled: a
   * queued play at 5 is cancelled by a new one at 3, but a queued play at 2 stays.
   */
  static synchronized void enqueueCommand(int channelIndex, int commandId, int track, int position, int volume, int loops)
  {
    if (!initialized)
      return;

    int head = queueHead[channelIndex];
    int count = queueCount[channelIndex];
    int tail = wrapSlot(head + count);

    // cancel queued commands of the same kind that this one replaces
    for (int i = 0; i < count; i++)
    {
      // Walks back from the newest queued entry.
      int idx = wrapSlot(tail - i - 1) * 5 + channelIndex * 7 * 5;
      if (commandQueue[idx] == commandId && (commandId != 3 && commandId != 1 ||
          commandQueue[idx + 2] >= position))
      {
        commandQueue[idx] = 0;
      }
    }

    int insertIdx = channelIndex * 7 * 5 + tail * 5;
    commandQueue[insertIdx] = commandId;
    commandQueue[insertIdx + 1] = track;
    commandQueue[insertIdx + 2] = position;
    commandQueue[insertIdx + 3] = volume;
    commandQueue[insertIdx + 4] = loops;
    queueCount[channelIndex]++;
  }
  private static final void setSpriteFlag(int slot, int flag, boolean set)
  {
    // Sets or clears the given bits in word [15].
    if (set)
      spriteData[slot][15] |= flag;
    else
      spriteData[slot][15] &= ~flag;
  }

  /**
   * Must run before setupSprite. It rebuilds every layer array, so a loaded map is dropped.
   */
  static void initLayers(int viewWidth, int viewHeight, int tileWidth, int tileHeight)
  {
    // 0/1: view size, 2/5: tile size, 3/6: tile shift, 4/7: tile mask
    viewParams = new int[8];
    spriteData = new int[spriteSlots][18];
    spriteImages = new javax.microedition.b.u[spriteSlots][1];
    spriteTiles = new javax.microedition.b.t[spriteSlots][1];
    spriteBytes = new byte[spriteSlots][2][];
    sprites = new TileLayer[spriteSlots];
    int shiftX;
    // Finds the largest shift that still leaves tileWidth >> shift above 1, i.e. the floor of
    // log2. 24 gives 4, so tiles are treated as 16 wide; sizes that are not powers of two round
    // down.
    for (shiftX = 0; tileWidth >> shiftX > 1; shiftX++);
    int shiftY;
    for (shiftY = 0; tileHeight >> shiftY > 1; shiftY++);
    viewParams[3] = shiftX;
    viewParams[2] = 1 << shiftX;
    // Mask for the remainder within a tile, used by setupSprite to round the view down.
    viewParams[4] = viewParams[2] - 1;
    viewParams[6] = shiftY;
    viewParams[5] = 1 << shiftY;
    viewParams[7] = viewParams[5] - 1;
    viewParams[0] = viewWidth;
    viewParams[1] = viewHeight;
    loaded = true;
  }

  private static boolean hasFlag(int index, int flag)
  {
    return (spriteData[index][15] & flag) != 0;
  }

  /**
   * With bit 8, y counts up from the map bottom: y' = mapHeight - viewHeight - y. Bits 16 and 32
   * clamp x and y to 0..mapSize - view - 1, so with a 1600-wide map and an 800 view x stops at
   * 799.
   */
  static final void setSpritePosition(int spriteIndex, int x, int y)
  {
    spriteData[spriteIndex][13] = x;
    spriteData[spriteIndex][14] = hasFlag(spriteIndex, 8) ? spriteData[spriteIndex][6] - viewParams[1] - y : y;
    if (hasFlag(spriteIndex, 16))
    {
      if (spriteData[spriteIndex][13] < 0)
        spriteData[spriteIndex][13] = 0;
      else if (spriteData[spriteIndex][13] + viewParams[0] >= spriteData[spriteIndex][5])
        spriteData[spriteIndex][13] = spriteData[spriteIndex][5] - viewParams[0] - 1;
    }
    if (hasFlag(spriteIndex, 32))
    {
      if (spriteData[spriteIndex][14] < 0)
        spriteData[spriteIndex][14] = 0;
      else if (spriteData[spriteIndex][14] + viewParams[1] >= spriteData[spriteIndex][6])
        spriteData[spriteIndex][14] = spriteData[spriteIndex][6] - viewParams[1] - 1;
    }
  }

  /**
   * Clears the slot's data row, so flags, position, visibility and the cached range all become 0.
   * With allocTiles, the buffer image arrays are replaced too, dropping the old buffer.
   */
  static void allocSprite(int spriteIndex, boolean allocTiles)
  {
    if (!loaded)
      return;
    spriteData[spriteIndex] = new int[18];
    if (allocTiles == true)
    {
      spriteImages[spriteIndex] = new javax.microedition.b.u[1];
      spriteTiles[spriteIndex] = new javax.microedition.b.t[1];
    }
    spriteBytes[spriteIndex] = new byte[2][];
    sprites[spriteIndex] = null;
  }

  /**
   * Reads entry soundIndex of the pack at soundPath and keeps its bytes with
   * DrawUtil.lastEntrySize. A null or empty entry leaves the slot as it was. soundIndex must be
   * under 47.
   */
  static void loadSound(String soundPath, int soundIndex)
  {
    if (!initialized)
      return;
    if (soundIndex < 0)
      return;
    DrawUtil.openPack(soundPath);
    byte[] data = DrawUtil.readPackEntry(soundIndex);
    int size = DrawUtil.lastEntrySize;
    if (!initialized)
      return;
    if (data == null || data.length <= 0)
      return;
    soundData[soundIndex] = data;
    soundSizes[soundIndex] = size;
  }

  /**
   * Queues a close on channel 0 only.
   */
  static final void clearChannels()
  {
    enqueueCommand(0, 2, -1, -1, -1, -1);
  }

  static int getCurrentTrack()
  {
    if (initialized && channelTrack != null)
      return channelTrack[0];
    return -1;
  }

  /**
   * Leaves a playing channel alone when its start position is lower than startPos, and keeps an
   * open channel that already holds this track. Otherwise it closes the channel and builds a
   * player from the stored bytes, ending in state 1. With no bytes for the track, the channel
   * stays closed.
   */
  private static void prepareTrack(int channelIndex, int trackIndex, int startPos) 
  {
    if (channelState[channelIndex] == 2 && channelStartPos[channelIndex] < startPos)
      return;
    if (channelTrack[channelIndex] == trackIndex && channelState[channelIndex] != 0)
      return;
    stopChannel(channelIndex);
    if (players[channelIndex] == null) 
    {
      if (soundData[trackIndex] == null) 
      {
        return;
      }
      ByteArrayInputStream stream = new ByteArrayInputStream(soundData[trackIndex]);
      DrawUtil.setStreamSize(soundSizes[trackIndex]);
      players[channelIndex] = javax.microedition.c.a.j(stream);
    }
    if (players[channelIndex] != null) 
    {
      players[channelIndex].ul();
      channelState[channelIndex] = 1;
      channelTrack[channelIndex] = trackIndex;
    }
  }
  /**
   * Ignores a repeat of the current id unless needsReset is set. Otherwise it restarts at frame 0
   * and stores subIndex - 1 in frameCount.
   */
  final void setAnimation(int animId, int subIndex)
  {
    if (!needsReset)
    {
      if (animId == animationId)
        return;
    }
    animationId = animId;
    seekFrame(0);
    frameCount = subIndex - 1;
    needsReset = false;
  }

  @Override
  public final void run()
  {
    // Polls both queues every 76 ms for as long as thread is non-null.
    while (SpriteEngine.thread != null)
    {
      processQueue();
      try
      {
        Thread.sleep(76L);
      }
      catch (Exception localException)
      {
      }
    }
  }
}
