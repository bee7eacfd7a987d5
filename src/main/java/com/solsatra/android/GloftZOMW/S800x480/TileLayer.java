package com.solsatra.android.GloftZOMW.S800x480;

import javax.microedition.b.t;
import javax.microedition.b.u;

public final class TileLayer {
   public static int textWidth;
   public static int textHeight;
   private static int[] cacheHeads;
   private static int[] cacheSizes;
   static int[] pixelBuffer;
   static short[] wrapInfo;
   private static short[][] cacheKeys;
   private static TileLayer[][] cacheOwners;
   static int globalState;
   private static int boundsMinX;
   private static int boundsMinY;
   private static int boundsMaxX;
   private static int boundsMaxY;
   static boolean hasTransparency;
   static int textStart;
   static int textEnd;
   static int textLimit;
   private static int layoutMode;
   private static int[] rotateMap;
   private static int[] mirrorXMap;
   private static int[] mirrorYMap;
   private static int[] rotate180Map;
   public static int[] transformScratch;
   private static boolean enabled;
   static char skipChar;
   int charMapSize;
   short[] cellOriginXs;
   short[] cellOriginYs;
   short[] cellWidths;
   short[] cellHeights;
   short[] shapeParams;
   short[] indexTable;
   byte[] subCellCounts;
   short[] subCellStarts;
   byte[] packedBytes;
   short[] packedShorts;
   byte[] frameBytes;
   short[] frameShorts;
   short[] rangeOffsets;
   byte[] subCellIdLows;
   byte[] subCellFlags;
   short[] subCellDx;
   short[] subCellDy;
   byte[] cellFlagBytes;
   short[] animFrameStart;
   byte[] aframeFrame;
   public int fontHeight;
   int lineSpacing;
   int charSpacing;
   int spaceWidth;
   int baselineOffset;
   int[][] charMap;
   byte[] cellTypes;
   byte[] cellGroups;
   int[] cellColors;
   byte[] aframeTime;
   short[] aframeOffsetX;
   short[] aframeOffsetY;
   byte[] aframeFlags;
   short[][] cellRemaps;
   int remapIndex;
   byte[] pixelData;
   int[] cellImageIds;
   int cellFlags;
   int[][][] objectCache;
   public int paletteCount;
   int[] sizeTable;
   int paletteIndex;
   boolean useAlpha;
   boolean paintedFlag;
   int flags;
   short formatCode;
   int[] paletteIndexes;
   int[] paletteShifts;
   int[][][] pixelCache;
   u[][] imageCache;
   int[][][] spareBuffers;
   u[][][] spareImages;
   int moduleCount;
   int cacheMode = -1;
   private int lastIndex = -1;
   boolean pendingFlag = false;
   boolean bold = false;
   int scale = -1;
   private int savedIndex = -1;

   static {
      // PNG building blocks: signature, chunk tags, IHDR tails, IEND chunk and zlib header
      byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
      byte[] ihdrTag = {73, 72, 68, 82};
      byte[] plteTag = {80, 76, 84, 69};
      byte[] trnsTag = {116, 82, 78, 83};
      byte[] idatTag = {73, 68, 65, 84};
      byte[] iendTag = {73, 69, 78, 68};
      byte[] ihdrRgbaTail = {8, 6, 0, 0, 0};
      byte[] ihdrIndexedTail = {8, 3, 0, 0, 0};
      byte[] iendChunk = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
      byte[] zlibHeader = {120, -100, 1};
      textStart = -1;
      textEnd = -1;
      textLimit = -1;
      layoutMode = 0;
      rotateMap = new int[]{0, 2, 1, 3, 5, 7, 4, 6};
      mirrorXMap = new int[]{1, 0, 3, 2, 6, 7, 4, 5};
      mirrorYMap = new int[]{2, 3, 0, 1, 5, 4, 7, 6};
      rotate180Map = new int[]{4, 5, 6, 7, 3, 2, 1, 0};
      transformScratch = new int[4];
      enabled = true;
      skipChar = '|';
   }

   private int subCellCount(int frame) {
      return this.subCellCounts[frame] & 255;
   }

   private int findShapeIndex(int cell) {
      if(this.indexTable != null) {
         for(int index = 0; index < this.indexTable.length; index += 2) {
            if(this.indexTable[index] == cell) {
               return this.indexTable[index + 1];
            }
         }
      }

      return -1;
   }

   private int[] decodePixels(int cell) {
      if(this.cellImageIds != null && this.pixelData != null) {
         byte group = this.cellGroups == null?0:this.cellGroups[cell];
         byte[] data = this.pixelData;
         int offset = this.getImageId(cell);
         int width = this.cellWidths[cell] & '\uffff';
         int height = this.cellHeights[cell] & '\uffff';
         int pos = 0;
         int pixelCount = width * height;
         if(pixelBuffer == null) {
            pixelBuffer = new int[43000];
         }

         int[] palette = (int[])this.getCachedObject(group, this.paletteIndex);
         if(palette == null) {
            return null;
         }

         if(this.formatCode == 25840) {
            // each byte holds a palette index (masked) and a repeat count (shifted)
            while(pos < pixelCount) {
               int value = data[offset++] & 255;
               int color = palette[this.paletteIndexes[group] & value];
               int run = value >> this.paletteShifts[group];
               while(run-- >= 0) {
                  pixelBuffer[pos++] = color;
               }
            }
         } else if(this.formatCode == 10225) {
            // bytes above 127 start a run of one palette color
            while(pos < pixelCount) {
               int value = data[offset++] & 255;
               if(value > 127) {
                  int color = palette[data[offset++] & 255];
                  value -= 128;
                  while(value-- > 0) {
                     pixelBuffer[pos++] = color;
                  }
               } else {
                  pixelBuffer[pos++] = palette[value];
               }
            }
         } else if(this.formatCode == 22258) {
            // negative count: block of literal indices, positive count: repeated index
            int index = offset - 1;
            int last = -1;
            int end = pixelCount - 1;
            while(last < end) {
               int run = data[++index];
               if(run < 0) {
                  run += 128;
                  do {
                     pixelBuffer[++last] = palette[data[++index] & 255];
                  } while(--run > 0);
               } else {
                  int color = palette[data[++index] & 255];
                  do {
                     pixelBuffer[++last] = color;
                  } while(--run > 0);
               }
            }
         } else if(this.formatCode == 5632) {
            // two 4-bit indices per byte
            int count = ((pixelCount & 1) == 0?0:2) + pixelCount >> 1;
            while(--count >= 0) {
               byte packed = data[offset];
               pixelBuffer[pos++] = palette[packed >> 4 & 15];
               pixelBuffer[pos++] = palette[packed & 15];
               ++offset;
            }
         } else if(this.formatCode == 1024) {
            // four 2-bit indices per byte
            int count = ((pixelCount & 3) == 0?0:4) + pixelCount >> 2;
            while(--count >= 0) {
               byte packed = data[offset++];
               pixelBuffer[pos++] = palette[packed >> 6 & 3];
               pixelBuffer[pos++] = palette[packed >> 4 & 3];
               pixelBuffer[pos++] = palette[packed >> 2 & 3];
               pixelBuffer[pos++] = palette[packed & 3];
            }
         } else if(this.formatCode == 512) {
            // eight 1-bit indices per byte
            int count = ((pixelCount & 7) == 0?0:8) + pixelCount >> 3;
            while(--count >= 0) {
               byte packed = data[offset++];
               pixelBuffer[pos++] = palette[packed >> 7 & 1];
               pixelBuffer[pos++] = palette[packed >> 6 & 1];
               pixelBuffer[pos++] = palette[packed >> 5 & 1];
               pixelBuffer[pos++] = palette[packed >> 4 & 1];
               pixelBuffer[pos++] = palette[packed >> 3 & 1];
               pixelBuffer[pos++] = palette[packed >> 2 & 1];
               pixelBuffer[pos++] = palette[packed >> 1 & 1];
               pixelBuffer[pos++] = palette[packed & 1];
            }
         } else if(this.formatCode == -24281) {
            // run-length colors followed by a run-length alpha plane
            while(pos < pixelCount) {
               int value = data[offset++] & 255;
               if(value > 127) {
                  int color = palette[data[offset++] & 255];
                  value -= 128;
                  while(value-- > 0) {
                     pixelBuffer[pos++] = color;
                  }
               } else {
                  pixelBuffer[pos++] = palette[value];
               }
            }

            int index = 0;
            while(index < pixelCount) {
               int value = data[offset++] & 255;
               if(value == 254) {
                  int run = data[offset++] & 255;
                  int alpha = data[offset++] & 255;
                  while(run-- > 0) {
                     pixelBuffer[index] = alpha << 24 | pixelBuffer[index] & 16777215;
                     ++index;
                  }
               } else {
                  pixelBuffer[index] = value << 24 | pixelBuffer[index] & 16777215;
                  ++index;
               }
            }
         } else if(this.formatCode == -23978) {
            // literal blocks and runs of colors followed by a run-length alpha plane
            while(pos < pixelCount) {
               int value = data[offset++] & 255;
               if(value > 127) {
                  value -= 128;
                  while(value-- > 0) {
                     pixelBuffer[pos++] = palette[data[offset++] & 255];
                  }
               } else {
                  int color = palette[data[offset++] & 255];
                  while(value-- > 0) {
                     pixelBuffer[pos++] = color;
                  }
               }
            }

            int index = 0;
            while(index < pixelCount) {
               int value = data[offset++] & 255;
               if(value == 254) {
                  int run = data[offset++] & 255;
                  int alpha = data[offset++] & 255;
                  while(run-- > 0) {
                     pixelBuffer[index] = alpha << 24 | pixelBuffer[index] & 16777215;
                     ++index;
                  }
               } else {
                  pixelBuffer[index] = value << 24 | pixelBuffer[index] & 16777215;
                  ++index;
               }
            }
         }

         return pixelBuffer;
      } else {
         return null;
      }
   }

   // entries start at index 1 as (end index, width) pairs
   static final int lineEnd(short[] lines, int line) {
      return lines[(line << 1) + 1];
   }

   public static int[] ensurePixelBuffer(int[] buffer) {
      if(pixelBuffer == null) {
         pixelBuffer = new int[43000];
      }

      return pixelBuffer;
   }

   static final int[] transformPixels(int[] pixels, int width, int height, int transform) {
      int src = 0;
      if((transform & 7) != 0) {
         int[] result = scratchFor(pixels, width, height);
         switch(transform & 7) {
         case 1: {
            int dst = width * height;
            int row = (height - 1) * width;
            while(--height >= 0) {
               int n = width;
               while(--n >= 0) {
                  result[--dst] = pixels[row++];
               }

               row -= width << 1;
            }
            break;
         }
         case 2: {
            int dst = (height - 1) * width;
            while(--height >= 0) {
               System.arraycopy(pixels, src, result, dst, width);
               dst -= width;
               src += width;
            }
            break;
         }
         case 3: {
            int from = width * height - 1;
            int to = 0;
            while(from >= 0) {
               result[to] = pixels[from];
               from--;
               to++;
            }
            break;
         }
         case 4: {
            int dst = width * height;
            int column = height;
            while(--column >= 0) {
               int n = width;
               int from = column;
               while(--n >= 0) {
                  result[--dst] = pixels[from];
                  from += height;
               }
            }
            break;
         }
         case 5: {
            int dst = width * height;
            int column = height;
            while(--column >= 0) {
               int from = height - 1 - column;
               int n = width;
               while(--n >= 0) {
                  result[--dst] = pixels[from];
                  from += height;
               }
            }
            break;
         }
         case 6: {
            int dst = width * height;
            int from = dst - 1;
            int column = height;
            while(--column >= 0) {
               int next = from - 1;
               int n = width;
               while(--n >= 0) {
                  result[--dst] = pixels[from];
                  from -= height;
               }

               from = next;
            }
            break;
         }
         case 7: {
            int dst = width * height;
            int from = dst - height;
            int column = height;
            while(--column >= 0) {
               int next = from + 1;
               int n = width;
               while(--n >= 0) {
                  result[--dst] = pixels[from];
                  from -= height;
               }

               from = next;
            }
            break;
         }
         default:
            break;
         }

         pixels = result;
      }

      return pixels;
   }

   public static void initTables() {
      cacheKeys = new short[5][];
      cacheOwners = new TileLayer[5][];
      cacheHeads = new int[5];
      cacheSizes = new int[5];
   }

   public static void resetFonts() {
      cacheSizes[4] = 100;
      cacheKeys[4] = new short[100];
      cacheOwners[4] = new TileLayer[100];
      for(int i = 0; i < cacheKeys[4].length; i++) {
         cacheKeys[4][i] = -1;
      }
   }

   static final int lineWidth(short[] lines, int line) {
      return lines[(line << 1) + 2];
   }

   // stores the entry in a ring buffer and evicts the entry that held the slot before
   private final void cacheObject(int cell, Object value) {
      if(this.cacheMode >= 0 && ((this.flags & 1) != 0?this.pixelCache[this.paletteIndex][cell] == null:this.imageCache[this.paletteIndex][cell] == null)) {
         int slot = cacheHeads[this.cacheMode];
         short key = cacheKeys[this.cacheMode][slot];
         int evictedLayer = key >> 10;
         int evictedCell = key & 1023;
         if(key >= 0) {
            TileLayer owner = cacheOwners[this.cacheMode][slot];
            if(owner != null) {
               if((this.flags & 1) != 0) {
                  owner.pixelCache[evictedLayer][evictedCell] = null;
               } else {
                  owner.imageCache[evictedLayer][evictedCell] = null;
               }
            }
         }

         short newKey = (short)((cell & 1023) + (this.paletteIndex << 10));
         cacheKeys[this.cacheMode][slot] = newKey;
         cacheOwners[this.cacheMode][slot] = this;
         cacheHeads[this.cacheMode] = (cacheHeads[this.cacheMode] + 1) % cacheSizes[this.cacheMode];
         if((this.flags & 1) != 0) {
            if(this.pixelCache[this.paletteIndex][cell] == null || this.pixelCache[this.paletteIndex][cell].length != 0) {
               this.pixelCache[this.paletteIndex][cell] = new int[0];
            }

            System.arraycopy((int[])value, 0, this.pixelCache[this.paletteIndex][cell], 0, 0);
         } else {
            this.imageCache[this.paletteIndex][cell] = (u)value;
         }
      }
   }

   static final int[] scratchFor(int[] pixels, int width, int height) {
      int[] buffer = ensurePixelBuffer((int[])null);
      return buffer == pixels?new int[width * height]:buffer;
   }

   private int subCellFlag(int frame, int element) {
      return this.subCellFlags[this.subCellStarts[frame] + element] & 255;
   }

   public final int cellFlagByte(int cell) {
      return this.cellFlagBytes[cell] & 255;
   }

   final int getFrameWidth(int frame) {
      return (this.cellFlags & 1024) == 0 && (this.flags & 4) == 0?this.packedBytes[(frame << 2) + 2] & 255:this.packedShorts[(frame << 2) + 2] & '\uffff';
   }

   final int getFrameHeight(int frame) {
      return (this.cellFlags & 1024) == 0 && (this.flags & 4) == 0?this.packedBytes[(frame << 2) + 3] & 255:this.packedShorts[(frame << 2) + 3] & '\uffff';
   }

   void allocCellTypes(int count) {
      if(this.cellTypes == null) {
         this.cellTypes = new byte[count];

         for(int index = 0; index < count; ++index) {
            this.cellTypes[index] = 0;
         }
      }

      if(this.cellColors == null) {
         this.cellColors = new int[count];
      }

   }

   final int getFrameX(int frame) {
      return (this.cellFlags & 1024) == 0 && (this.flags & 4) == 0?this.packedBytes[frame << 2]:this.packedShorts[frame << 2];
   }

   final int getFrameY(int frame) {
      return (this.cellFlags & 1024) == 0 && (this.flags & 4) == 0?this.packedBytes[(frame << 2) + 1]:this.packedShorts[(frame << 2) + 1];
   }

   int getImageId(int cell) {
      return this.cellImageIds != null?this.cellImageIds[cell]:-1;
   }

   final int getFrameRectCount(int frame) {
      return this.rangeOffsets != null?this.rangeOffsets[frame + 1] - this.rangeOffsets[frame]:0;
   }

   int getCharFrame(int code) {
      int result = 0;
      if(this.charMap != null) {
         int bucket = code % this.charMapSize;
         if(this.charMap[bucket][0] == code) {
            result = this.charMap[bucket][1];
         } else {
            int pos = 2;

            for(int length = this.charMap[bucket].length; pos < length && this.charMap[bucket][pos] != code; pos += 2) {
               ;
            }

            if(pos >= this.charMap[bucket].length) {
               result = 1;
            } else {
               result = this.charMap[bucket][pos + 1];
            }
         }
      }

      return result;
   }

   final int getCharWidth(int glyph) {
      return this.scale >= 0?this.getFrameExtent(glyph, 0) * this.scale >> 8:this.getFrameExtent(glyph, 0);
   }

   public final void setPalette(int layer) {
      if(layer < this.paletteCount && layer >= 0) {
         this.paletteIndex = layer;
      }
   }

   final void finishCache() {
      this.objectCache = null;
      this.pixelData = null;
      this.cellImageIds = null;
   }

   public final void buildCache(int layer, int first, int last) {
      if((this.flags & 1) != 0) {
         if(this.pixelCache == null) {
            this.pixelCache = new int[this.paletteCount][][];
         }

         if(this.pixelCache[layer] == null) {
            this.pixelCache[layer] = new int[this.moduleCount][];
         }
      } else {
         if(this.imageCache == null) {
            this.imageCache = new u[this.paletteCount][];
         }

         if(this.imageCache[layer] == null) {
            this.imageCache[layer] = new u[this.moduleCount];
         }
      }

      if(this.moduleCount != 0) {
         if(last == -1) {
            last = this.moduleCount - 1;
         }

         if((this.cellFlags & 16777224) != 0) {
            int savedLayer = this.paletteIndex;
            this.paletteIndex = layer;

            for(int cell = first; cell <= last; ++cell) {
               if((this.cellTypes != null?this.cellTypes[cell]:0) == 0) {
                  int width = this.cellWidths[cell] & '\uffff';
                  int height = this.cellHeights[cell] & '\uffff';
                  if(width > 0 && height > 0) {
                     int[] pixels = this.decodePixels(cell);
                     if(pixels != null) {
                        int drawFlag = DrawUtil.drawFlag;
                        int count = width * height;
                        if((this.flags & 1) == 0) {
                           int index = 0;
                           boolean translucent;

                           while(true) {
                              if(index >= count) {
                                 translucent = false;
                                 break;
                              }

                              if((pixels[index] & -16777216) != -16777216) {
                                 translucent = true;
                                 break;
                              }

                              ++index;
                           }

                           this.imageCache[layer][cell] = u.a(pixels, width, height, translucent);
                           continue;
                        }

                        if(this.pixelCache[layer][cell] == null || this.pixelCache[layer][cell].length != count) {
                           this.pixelCache[layer][cell] = new int[count];
                        }

                        System.arraycopy(pixels, 0, this.pixelCache[layer][cell], 0, count);
                     }
                  }
               }
            }

            this.paletteIndex = savedLayer;
         }

      }
   }

   final void getFrameRect(int frame, int entry, int[] out, int flags) {
      if(this.rangeOffsets != null && out != null) {
         short start = this.rangeOffsets[frame];
         int count = this.rangeOffsets[frame + 1] - start;
         if(count > 0 && entry < count) {
            int index = start + entry << 2;
            if((this.cellFlags & 1024) != 0) {
               if(this.frameShorts != null) {
                  out[0] = this.frameShorts[index];
                  out[1] = this.frameShorts[index + 1];
                  out[2] = this.frameShorts[index + 2] & '\uffff';
                  out[3] = this.frameShorts[index + 3] & '\uffff';
               }
            } else if(this.frameBytes != null) {
               out[0] = this.frameBytes[index];
               out[1] = this.frameBytes[index + 1];
               out[2] = this.frameBytes[index + 2] & 255;
               out[3] = this.frameBytes[index + 3] & 255;
            }

            if((flags & 1) != 0) {
               out[0] = -out[0] - out[2];
            }

            if((flags & 2) != 0) {
               out[1] = -out[1] - out[3];
            }

         } else {
            out[0] = 0;
            out[1] = 0;
            out[2] = 0;
            out[3] = 0;
         }
      }
   }

   // data holds little-endian (source cell, target cell) pairs
   final void loadRemap(int remap, byte[] data) {
      int pos = 0;
      if(this.cellRemaps[remap] == null) {
         this.cellRemaps[remap] = new short[this.moduleCount];

         for(int cell = 0; cell < this.moduleCount; ++cell) {
            this.cellRemaps[remap][cell] = (short)cell;
         }
      }

      if(data != null) {
         while(pos < data.length) {
            int source = (data[pos++] & 255) + ((data[pos++] & 255) << 8);
            int target = (data[pos++] & 255) + ((data[pos++] & 255) << 8);
            this.cellRemaps[remap][source] = (short)target;
         }
      }

   }

   final void setText(String text, char[] chars) {
      if(text != null) {
         textWidth = 0;
         textHeight = this.getFontHeight();
         boolean useString = text != null;
         int index;
         if(textStart >= 0) {
            index = textStart;
         } else {
            index = 0;
         }

         int end;
         if(useString) {
            end = textEnd >= 0?textEnd:text.length();
         } else {
            end = textEnd >= 0?textEnd:chars.length;
         }

         boolean bold = this.bold;
         int width = 0;

         for(; index < end; ++index) {
            char c = useString?text.charAt(index):chars[index];
            if(c == '\\') {
               ++index;
               if((useString?text.charAt(index):chars[index]) == '^') {
                  bold = !bold;
               }
            } else {
               int glyph;
               if(c > ' ') {
                  glyph = this.getCharFrame(c);
               } else {
                  if(c == ' ' || c == skipChar) {
                     width = c == ' '?this.getSpaceWidth() + width:width;
                     continue;
                  }

                  if(c == ' ') {
                     width += this.getSpaceWidth();
                     continue;
                  }

                  if(c == '\n') {
                     if(width > textWidth) {
                        textWidth = width;
                     }

                     textHeight += this.getLineSpacing() + this.getFontHeight();
                     width = 0;
                     continue;
                  }

                  if(c == '\u0001') {
                     ++index;
                     continue;
                  }

                  if(c != '\u0002') {
                     continue;
                  }

                  // the next character is a raw glyph index
                  ++index;
                  glyph = useString?text.charAt(index):chars[index];
               }

               width += this.getCharWidth(glyph) + this.getCharSpacing();
               if(bold) {
                  ++width;
               }
            }
         }

         if(width > textWidth) {
            textWidth = width;
         }

         if(textWidth > 0) {
            textWidth -= this.getCharSpacing();
         }

      }
   }

   public final void drawAnimFrame(t g, int frame, int element, int x, int y, int flags) {
      int index = this.animFrameStart[frame] + element;
      int cell = this.aframeFrame[index] & 255 | (this.aframeFlags[index] & 192) << 2;
      int offsetX = this.aframeOffsetX[index];
      int offsetY = this.aframeOffsetY[index];
      int transform = this.aframeFlags[index] & 15;
      if((flags & 1) != 0) {
         transform = mirrorXMap[transform & 7] | transform & -8;
         offsetX = -offsetX;
      }

      if((flags & 2) != 0) {
         transform = mirrorYMap[transform & 7] | transform & -8;
         offsetY = -offsetY;
      }

      int drawX;
      int drawY;
      if((flags & 4) != 0) {
         transform = rotate180Map[transform & 7] | transform & -8;
         drawX = -offsetY;
         drawY = offsetX;
      } else {
         drawX = offsetX;
         drawY = offsetY;
      }

      int drawFlag = DrawUtil.drawFlag;
      this.drawFrame(g, cell, x + drawX, y + drawY, transform, 0, 0);
   }

   public final void drawFrame(t g, int frame, int x, int y, int flags, int anchorX, int anchorY) {
      int count = this.subCellCount(frame);
      if(count > 0) {
         for(int element = 0; element < count; ++element) {
            int index = this.subCellStarts[frame] + element;
            int cellFlag = this.subCellFlags[index] & 255;
            int cellId = this.subCellIdLows[index] & 255 | (cellFlag & 192) << 2;
            int target;
            if((cellFlag & 16) == 0 && this.remapIndex >= 0) {
               target = this.cellRemaps[this.remapIndex][cellId];
            } else {
               target = cellId;
            }

            int width = 0;
            int height = 0;
            if((cellFlag & 16) == 0) {
               width = this.cellWidths[target] & '\uffff';
               height = this.cellHeights[target] & '\uffff';
            }

            int offsetX = this.subCellDx[index];
            int offsetY = this.subCellDy[index];
            int spanY;
            int spanX;
            if((cellFlag & 4) != 0) {
               spanY = width;
               spanX = height;
            } else {
               spanY = height;
               spanX = width;
            }

            if((flags & 1) != 0) {
               cellFlag = cellFlag & -8 | mirrorXMap[cellFlag & 7];
               offsetX = -offsetX - spanX;
            }

            if((flags & 2) != 0) {
               cellFlag = cellFlag & -8 | mirrorYMap[cellFlag & 7];
               offsetY = -offsetY - spanY;
            }

            int drawX;
            int drawY;
            if((flags & 4) != 0) {
               cellFlag = cellFlag & -8 | rotate180Map[cellFlag & 7];
               drawX = -offsetY - spanY;
               drawY = offsetX;
            } else {
               drawX = offsetX;
               drawY = offsetY;
            }

            int drawFlag = DrawUtil.drawFlag;
            int cellX = x + drawX;
            int cellY = y + drawY;
            if((cellFlag & 16) != 0) {
               this.drawFrame(g, target, cellX, cellY, cellFlag & 15, anchorX, anchorY);
            } else {
               this.drawModule(g, cellId, cellX, cellY, cellFlag & 15, width, height);
            }
         }
      }

   }

   public final int[] collectType5Offsets(int frame, int[] out, int filter) {
      int count = this.subCellCount(frame);
      int matches = 0;

      for(int element = 0; element < count; ++element) {
         int cellId = this.getSubCellId(frame, element);
         if((this.subCellFlag(frame, element) & 16) == 0 && (this.cellTypes != null?this.cellTypes[cellId]:0) == 5 && (filter == -1 || filter == cellId)) {
            ++matches;
         }
      }

      if(matches > 0) {
         int size = matches << 1;
         if(out == null || out.length < size) {
            out = new int[size];
         }

         int total = this.subCellCount(frame);
         int pos = 0;

         for(int element = 0; element < total; ++element) {
            int cellId = this.getSubCellId(frame, element);
            if((this.subCellFlag(frame, element) & 16) == 0 && (this.cellTypes != null?this.cellTypes[cellId]:0) == 5 && (filter == -1 || filter == cellId)) {
               out[pos] = this.getFrameExtent(frame, element);
               out[pos + 1] = this.getModuleValue(frame, element);
               pos += 2;
            }
         }
      } else {
         out = null;
      }

      return out;
   }

   final int subCellTotal() {
      return this.subCellCounts == null?0:this.subCellCounts.length;
   }

   final void unload() {
      int index = 0;
      this.cellOriginYs = null;
      this.cellOriginXs = null;
      this.cellWidths = null;
      this.cellHeights = null;
      this.subCellIdLows = null;
      this.subCellCounts = null;
      this.aframeFrame = null;
      this.cellFlagBytes = null;
      this.subCellStarts = null;
      this.packedBytes = null;
      this.packedShorts = null;
      this.frameBytes = null;
      this.frameShorts = null;
      this.rangeOffsets = null;
      this.animFrameStart = null;
      if(this.cellRemaps != null) {
         for(int remap = 0; remap < this.cellRemaps.length; ++remap) {
            this.cellRemaps[remap] = null;
         }

         this.cellRemaps = null;
      }

      if(this.objectCache != null) {
         for(int group = 0; group < this.objectCache.length; ++group) {
            this.objectCache[group] = null;
         }

         this.objectCache = null;
      }

      if((this.flags & 1) != 0) {
         if(this.pixelCache != null) {
            for(int layer = 0; layer < this.pixelCache.length; ++layer) {
               if(this.pixelCache[layer] != null) {
                  for(int cell = 0; cell < this.pixelCache[layer].length; ++cell) {
                     this.pixelCache[layer][cell] = null;
                  }

                  this.pixelCache[layer] = null;
               }
            }

            this.pixelCache = null;
         }
      } else if(this.imageCache != null) {
         for(; index < this.imageCache.length; ++index) {
            this.imageCache[index] = null;
         }

         this.imageCache = null;
      }

   }

   final int getLineSpacing() {
      return this.scale >= 0?this.lineSpacing * this.scale >> 8:this.lineSpacing;
   }

   int getSpaceWidth() {
      return this.scale >= 0?this.spaceWidth * this.scale >> 8:this.spaceWidth;
   }

   final int getCharSpacing() {
      return this.scale >= 0?this.charSpacing * this.scale >> 8:this.charSpacing;
   }

   final int getFontHeight() {
      return this.scale >= 0?this.fontHeight * this.scale >> 8:this.fontHeight;
   }

   public final void drawModule(t g, int cell, int x, int y, int flags, int width, int height) {
      transformScratch[0] = width;
      transformScratch[1] = height;
      int[] size = transformScratch;
      if(this.remapIndex >= 0) {
         cell = this.cellRemaps[this.remapIndex][cell];
      }

      int cellWidth = size[0];
      int cellHeight = size[1];
      int drawHeight;
      int drawWidth;
      if((flags & 4) != 0) {
         drawHeight = cellWidth;
         drawWidth = cellHeight;
      } else {
         drawHeight = cellHeight;
         drawWidth = cellWidth;
      }

      if((this.cellTypes != null?this.cellTypes[cell]:0) != 0 && g != null) {
         int drawFlag = DrawUtil.drawFlag;
         g.setColor(this.cellColors[cell]);
         int drawFlagAfterColor = DrawUtil.drawFlag;
         switch(this.cellTypes[cell]) {
         case 1:
            DrawUtil.drawRect(g, x, y, drawWidth - 1, drawHeight - 1);
            break;
         case 2:
            if((this.cellColors[cell] & -16777216) != -16777216 && (this.cellColors[cell] & -16777216) != 0) {
               int drawFlagAlpha = DrawUtil.drawFlag;
               DrawUtil.setBlendColor(this.cellColors[cell]);
               DrawUtil.fillBlendRect(g, x, y, drawWidth, drawHeight);
               break;
            }

            DrawUtil.fillRect(g, x, y, drawWidth, drawHeight);
            break;
         case 3:
         case 4: {
            int shape = this.findShapeIndex(cell);
            if(shape != -1) {
               int startAngle = this.shapeParams[shape];
               int arcAngle = this.shapeParams[shape + 1];
               if((flags & 1) != 0) {
                  startAngle = 180 - startAngle;
                  arcAngle = -arcAngle;
               }

               if((flags & 2) != 0) {
                  startAngle = -startAngle;
                  arcAngle = -arcAngle;
               }

               if((flags & 4) != 0) {
                  startAngle -= 90;
               }

               if(this.cellTypes[cell] == 3) {
                  DrawUtil.drawArc(g, x, y, drawWidth, drawHeight, startAngle, arcAngle);
                  break;
               }

               DrawUtil.fillArc(g, x, y, drawWidth, drawHeight, startAngle, arcAngle);
            }
            break;
         }
         case 6:
         case 7: {
            int shape = this.findShapeIndex(cell);
            if(shape != -1) {
               int pointAX = this.shapeParams[shape];
               int pointAY = this.shapeParams[shape + 1];
               int pointBX = this.shapeParams[shape + 2];
               int pointBY = this.shapeParams[shape + 3];
               int originX;
               if((flags & 1) != 0) {
                  pointAX = -pointAX;
                  pointBX = -pointBX;
                  originX = x + (Math.abs(pointAX) > Math.abs(pointBX)?Math.abs(pointAX):Math.abs(pointBX));
               } else {
                  originX = x;
               }

               int originY;
               if((flags & 2) != 0) {
                  pointAY = -pointAY;
                  pointBY = -pointBY;
                  originY = y + (Math.abs(pointAY) > Math.abs(pointBY)?Math.abs(pointAY):Math.abs(pointBY));
               } else {
                  originY = y;
               }

               if((flags & 4) != 0) {
                  int extentY = Math.abs(pointAY) > Math.abs(pointBY)?Math.abs(pointAY):Math.abs(pointBY);
                  int rotatedBX = -pointBY;
                  int rotatedBY = pointBX;
                  int rotatedAX = -pointAY;
                  int rotatedAY = pointAX;
                  int rotatedY = originX - x + y;
                  originX = x - (originY - y) + extentY;
                  originY = rotatedY;
                  pointAX = rotatedAX;
                  pointAY = rotatedAY;
                  pointBX = rotatedBX;
                  pointBY = rotatedBY;
               }

               if(this.cellTypes[cell] == 6) {
                  DrawUtil.drawLine(g, originX, originY, originX + pointAX, originY + pointAY);
                  DrawUtil.drawLine(g, pointAX + originX, pointAY + originY, originX + pointBX, originY + pointBY);
                  DrawUtil.drawLine(g, originX, originY, pointBX + originX, originY + pointBY);
                  break;
               }

               DrawUtil.fillTriangle(g, originX, originY, pointAX + originX, pointAY + originY, originX + pointBX, pointBY + originY);
            }
            break;
         }
         case 8: {
            int fromX = x + drawWidth;
            int fromY = y + drawHeight;
            int toX;
            if((flags & 1) != 0) {
               toX = fromX;
               fromX = x;
            } else {
               toX = x;
            }

            if((flags & 2) == 0) {
               int swap = fromY;
               fromY = y;
               y = swap;
            }

            if((flags & 4) == 0) {
               int swap = fromX;
               fromX = toX;
               toX = swap;
            }

            DrawUtil.drawLine(g, fromX, fromY, toX, y);
            break;
         }
         case 9: {
            int shape = this.findShapeIndex(cell);
            if(shape != -1) {
               int startColor = this.cellColors[cell];
               int endColor = this.shapeParams[shape] & '\uffff' | this.shapeParams[shape + 1] << 16 & -65536;
               short direction = this.shapeParams[shape + 2];
               int firstColor;
               if((flags & 1) != 0 && direction < 2) {
                  firstColor = startColor;
               } else {
                  firstColor = endColor;
                  endColor = startColor;
               }

               int secondColor;
               if((flags & 2) != 0 && direction > 1) {
                  secondColor = endColor;
               } else {
                  secondColor = firstColor;
                  firstColor = endColor;
               }

               int mode;
               if(direction == 0) {
                  mode = 4;
               } else if(direction == 1) {
                  mode = 8;
               } else if(direction == 2) {
                  mode = 16;
               } else {
                  mode = 32;
               }

               if((flags & 4) != 0) {
                  if(mode == 4) {
                     mode = 16;
                  } else if(mode == 8) {
                     mode = 32;
                  } else if(mode == 16) {
                     mode = 8;
                  } else if(mode == 32) {
                     mode = 4;
                  }
               }

               DrawUtil.drawPattern(g, x, y, drawWidth, drawHeight, firstColor, secondColor, mode);
            }
            break;
         }
         default:
            break;
         }
      } else if(layoutMode == 1) {
         if((this.cellTypes != null?this.cellTypes[cell]:0) == 5) {
            x -= drawWidth >> 1;
            y -= drawHeight >> 1;
         }

         if(x < boundsMinX) {
            boundsMinX = x;
         }

         if(y < boundsMinY) {
            boundsMinY = y;
         }

         if(x + drawWidth > boundsMaxX) {
            boundsMaxX = x + drawWidth;
         }

         if(y + drawHeight > boundsMaxY) {
            boundsMaxY = y + drawHeight;
         }
      } else if(drawWidth > 0 && drawHeight > 0) {
         if(g != null) {
            int clipX = DrawUtil.getClipX(g);
            int clipY = DrawUtil.getClipY(g);
            int clipWidth = DrawUtil.getClipWidth(g);
            int clipHeight = DrawUtil.getClipHeight(g);
            int drawFlag = DrawUtil.drawFlag;
            int drawFlagAfterClip = DrawUtil.drawFlag;
            if(!(x + drawWidth >= clipX && y + drawHeight >= clipY && x < clipX + clipWidth && y < clipY + clipHeight)) {
               return;
            }
         }

         int[] pixels = null;
         u image = null;
         if((this.cellFlags & 16777224) != 0) {
            if(this.imageCache != null && this.imageCache[this.paletteIndex] != null) {
               image = this.imageCache[this.paletteIndex][cell];
            }

            if(this.pixelCache != null && this.pixelCache[this.paletteIndex] != null) {
               pixels = this.pixelCache[this.paletteIndex][cell];
            }

            boolean alpha = this.useAlpha;
            if((this.flags & 1) != 0) {
               if(pixels == null) {
                  pixels = this.decodePixels(cell);
               }

               int drawFlag = DrawUtil.drawFlag;
               if(pixels != null) {
                  DrawUtil.drawRGB(g, pixels, 0, cellWidth, x, y, cellWidth, cellHeight, alpha, alpha, flags);
               }
            } else if(image == null) {
               if(pixels == null) {
                  pixels = this.decodePixels(cell);
               }

               if(pixels != null) {
                  int drawFlag = DrawUtil.drawFlag;
                  if(this.cacheMode >= 0) {
                     if(this.imageCache == null) {
                        this.imageCache = new u[this.paletteCount][];

                        for(int layer = 0; layer < this.paletteCount; ++layer) {
                           this.imageCache[layer] = new u[this.moduleCount];
                        }
                     }

                     u created;
                     if((flags & 4) != 0) {
                        created = u.a(pixels, drawHeight, drawWidth, this.useAlpha);
                     } else {
                        created = u.a(pixels, drawWidth, drawHeight, this.useAlpha);
                     }

                     this.cacheObject(cell, created);
                     if(rotateMap[flags & 7] == 0) {
                        g.drawImage(created, x, y, 0);
                     } else if((flags & 4) != 0) {
                        g.drawRegion(created, 0, 0, drawHeight, drawWidth, rotateMap[flags & 7], x, y, 0);
                     } else {
                        g.drawRegion(created, 0, 0, drawWidth, drawHeight, rotateMap[flags & 7], x, y, 0);
                     }
                  } else {
                     DrawUtil.drawRGB(g, pixels, 0, cellWidth, x, y, cellWidth, cellHeight, alpha, alpha, flags);
                  }
               }
            } else {
               int drawFlag = DrawUtil.drawFlag;
               this.cacheObject(cell, image);
               if(image != null) {
                  if(rotateMap[flags & 7] == 0) {
                     g.drawImage(image, x, y, 0);
                  } else {
                     g.drawRegion(image, 0, 0, cellWidth, cellHeight, rotateMap[flags & 7], x, y, 0);
                  }
               }
            }
         }
      }
   }

   // renders the frame on a magenta background and maps the key color back to 0xFF00FF
   int[] renderCell(int frame, int layer, int[] buffer, int flags) {
      int width = this.getFrameWidth(frame);
      int height = this.getFrameHeight(frame);
      int originX = this.getFrameX(frame);
      int originY = this.getFrameY(frame);
      int offsetX = -originX;
      int offsetY = -originY;
      int drawFlag = DrawUtil.drawFlag;
      int remaining = width * height;
      int[] pixels;
      if(width != 0 && height != 0) {
         pixels = new int[remaining];
         int savedLayer = this.paletteIndex;
         this.paletteIndex = layer;
         u image = u.aH(width, height);
         t graphics = image.uk();
         graphics.setColor(-65281);
         graphics.fillRect(0, 0, width, height);
         this.drawFrame(graphics, frame, offsetX, offsetY, 0, 0, 0);
         DrawUtil.readPixels(image, pixels, 0, width, 0, 0, width, height);
         t screen = DrawUtil.screenGraphics;
         int keyColor = t.de(16711935);
         boolean transparent = false;

         while(remaining > 0) {
            --remaining;
            if((pixels[remaining] & 16777215) == keyColor) {
               pixels[remaining] = 16711935;
               transparent = true;
            }
         }

         hasTransparency = transparent;
         this.paletteIndex = savedLayer;
      } else {
         pixels = null;
      }

      return pixels;
   }

   void computeBounds(int[] bounds, int frame) {
      boundsMinX = Integer.MAX_VALUE;
      boundsMinY = Integer.MAX_VALUE;
      boundsMaxX = Integer.MIN_VALUE;
      boundsMaxY = Integer.MIN_VALUE;
      layoutMode = 1;
      this.drawFrame((t)null, frame, 0, 0, 0, 0, 0);
      layoutMode = 0;
      bounds[0] = boundsMinX;
      bounds[1] = boundsMinY;
      bounds[2] = boundsMaxX;
      bounds[3] = boundsMaxY;
   }

   // result[0] is the line count, followed by (end index, width) pairs per line
   public final short[] wrapText(String text, int maxWidth) {
      if(wrapInfo == null) {
         wrapInfo = new short[800];
      }

      int length = text.length();
      short lineWidth = 0;
      short slot = 1;
      int lastSpace = 0;
      boolean boldAtSpace = this.bold;
      int canBreak = 0;
      short wordWidth = 0;
      boolean bold = this.bold;

      for(int index = 0; index < length; ++index) {
         char c = text.charAt(index);
         if(c != ' ' && c != skipChar) {
            if(c == '\\') {
               ++index;
               bold = text.charAt(index) == '^'?!bold:bold;
            } else if(c == '\n') {
               wrapInfo[slot++] = (short)index;
               wrapInfo[slot++] = lineWidth;
               lineWidth = 0;
               wordWidth = 0;
            } else {
               int glyph;
               if(c < ' ') {
                  if(c == '\u0001') {
                     ++index;
                     continue;
                  }

                  if(c != '\u0002') {
                     continue;
                  }

                  ++index;
                  glyph = text.charAt(index);
               } else {
                  glyph = this.getCharFrame(c);
               }

               if(glyph > this.subCellTotal()) {
                  glyph = 0;
               }

               int advance = this.getCharWidth(glyph) + this.getCharSpacing();
               if(bold) {
                  ++advance;
               }

               wordWidth += (short)advance;
               lineWidth += (short)advance;
               if(lineWidth > maxWidth && canBreak != 0) {
                  for(int back = lastSpace; back >= 0 && (text.charAt(back) == ' ' || text.charAt(back) == skipChar); --back) {
                     if(text.charAt(back) == ' ') {
                        lineWidth -= (short)this.getSpaceWidth();
                     }
                  }

                  wrapInfo[slot++] = (short)(lastSpace + 1);
                  wrapInfo[slot++] = (short)(lineWidth - wordWidth);
                  lineWidth = 0;
                  bold = boldAtSpace;
                  canBreak = 0;
                  index = lastSpace;
               }
            }
         } else {
            if(c == ' ') {
               lineWidth = (short)((short)this.getSpaceWidth() + lineWidth);
            }

            lastSpace = (short)index;
            if(lineWidth > maxWidth) {
               for(int back = lastSpace; back >= 0 && (text.charAt(back) == ' ' || text.charAt(back) == skipChar); --back) {
                  if(text.charAt(back) == ' ') {
                     lineWidth -= (short)this.getSpaceWidth();
                  }
               }

               for(; lastSpace < length && (text.charAt(lastSpace) == ' ' || text.charAt(lastSpace) == skipChar); lastSpace = (short)(lastSpace + 1)) {
                  ;
               }

               index = (short)(lastSpace - 1);
               wrapInfo[slot++] = (short)(index + 1);
               wrapInfo[slot++] = lineWidth;
               lineWidth = 0;
               lastSpace = index;
               wordWidth = 0;
               canBreak = 0;
               boldAtSpace = bold;
            } else {
               boldAtSpace = bold;
               wordWidth = 0;
               canBreak = 1;
            }
         }
      }

      wrapInfo[slot++] = (short)length;
      wrapInfo[slot] = lineWidth;
      wrapInfo[0] = (short)((short)(slot + 1) / 2);
      return wrapInfo;
   }

   public final int getAFrameTime(int frame, int element) {
      return this.aframeTime[this.animFrameStart[frame] + element] & 255;
   }

   final int getAFrameX(int frame, int element) {
      int index = this.animFrameStart[frame] + element;
      return this.aframeOffsetX[index];
   }

   final int getAFrameY(int frame, int element) {
      int index = this.animFrameStart[frame] + element;
      return this.aframeOffsetY[index];
   }

   final int getSubCellId(int frame, int element) {
      int index = this.subCellStarts[frame] + element;
      int flag = this.subCellFlags[index] & 255;
      return this.subCellIdLows[index] & 255 | (flag & 192) << 2;
   }

   int getFrameExtent(int frame, int element) {
      int index = this.subCellStarts[frame] + element;
      return this.subCellDx[index];
   }

   final int getModuleValue(int frame, int element) {
      int index = this.subCellStarts[frame] + element;
      return this.subCellDy[index];
   }

   final int getAFrameIndex(int frame, int element) {
      int index = this.animFrameStart[frame] + element;
      int low = this.aframeFrame[index] & 255;
      return (this.aframeFlags[index] & 192) << 2 | low;
   }

   Object getCachedObject(int group, int layer) {
      return layer >= 0 && layer < this.paletteCount && this.objectCache != null && layer < this.objectCache[group].length?this.objectCache[group][layer]:null;
   }

   // ---- animation half, fonts and the sprite entry reader (format in DrawUtil.loadSprite) ----

   /** Palette index saved while a text draws (its palette escapes change the font's palette). */
   static int savedPalette;
   /** Time of the animation frame being drawn (set by the caller). */
   int animTime;
   /** Underlines the characters drawn while set (toggled by the text escape "\\_"). */
   boolean underline;

   /** Number of frames (animation frames) of animation anim. */
   final int getAFrameCount(int anim) {
      return this.animFrameStart != null && anim >= 0 && anim + 1 < this.animFrameStart.length?this.animFrameStart[anim + 1] - this.animFrameStart[anim]:0;
   }

   /** 1 when the sprite has frames (tiles are drawn as frames), 0 when tiles are its modules. */
   final int getDrawMode() {
      return this.subCellTotal() > 0?1:0;
   }

   /** Builds the images of the modules of frame `frame` in the given palette. */
   final void prepareFrame(int frame, int palette) {
      int count = this.subCellCount(frame);
      for(int element = 0; element < count; ++element) {
         if((this.subCellFlag(frame, element) & 16) == 0) {
            int cell = this.getSubCellId(frame, element);
            this.buildCache(palette, cell, cell);
         }
      }
   }

   /**
    * The corners of collision rectangle `index` of the frame as a polygon (x, y pairs, then
    * -19870226 when there is room); points is left as it is when the frame has no such rectangle.
    */
   final void getFramePolygon(int frame, int[] points, int index) {
      if(index < this.getFrameRectCount(frame) && points.length >= 8) {
         int[] rect = new int[4];
         this.getFrameRect(frame, index, rect, 0);
         points[0] = rect[0];
         points[1] = rect[1];
         points[2] = rect[0] + rect[2];
         points[3] = rect[1];
         points[4] = rect[0] + rect[2];
         points[5] = rect[1] + rect[3];
         points[6] = rect[0];
         points[7] = rect[1] + rect[3];
         if(points.length > 8) {
            points[8] = -19870226;
         }
      }
   }

   /** Replaces palette `palette` with the big-endian ARGB colours in data, adding it if new. */
   final void setPaletteData(int palette, byte[] data) {
      if(data == null || palette < 0) {
         return;
      }
      int[] colors = new int[data.length >> 2];
      for(int i = 0; i < colors.length; ++i) {
         colors[i] = (data[i << 2] & 255) << 24 | (data[(i << 2) + 1] & 255) << 16 | (data[(i << 2) + 2] & 255) << 8 | data[(i << 2) + 3] & 255;
      }
      if(this.objectCache == null) {
         return;
      }
      if(palette >= this.objectCache[0].length) {
         int[][] grown = new int[palette + 1][];
         System.arraycopy(this.objectCache[0], 0, grown, 0, this.objectCache[0].length);
         this.objectCache[0] = grown;
         if(this.imageCache != null) {
            u[][] images = new u[palette + 1][];
            System.arraycopy(this.imageCache, 0, images, 0, this.imageCache.length);
            this.imageCache = images;
         }
         if(this.pixelCache != null) {
            int[][][] buffers = new int[palette + 1][][];
            System.arraycopy(this.pixelCache, 0, buffers, 0, this.pixelCache.length);
            this.pixelCache = buffers;
         }
         this.paletteCount = palette + 1;
      }
      this.objectCache[0][palette] = colors;
      if(this.imageCache != null) {
         this.imageCache[palette] = null;
      }
      if(this.pixelCache != null) {
         this.pixelCache[palette] = null;
      }
   }

   private static int pos;

   private static int u8(byte[] d) {
      return d[pos++] & 255;
   }

   private static int s16(byte[] d) {
      int v = (short)((d[pos] & 255) << 8 | d[pos + 1] & 255);
      pos += 2;
      return v;
   }

   private static int s32(byte[] d) {
      int v = (d[pos] & 255) << 24 | (d[pos + 1] & 255) << 16 | (d[pos + 2] & 255) << 8 | d[pos + 3] & 255;
      pos += 4;
      return v;
   }

   /** Reads a sprite entry (format in DrawUtil.loadSprite). */
   static TileLayer parse(byte[] d) {
      TileLayer s = new TileLayer();
      pos = 0;
      int modules = s16(d) & '\uffff';
      s.moduleCount = modules;
      s.cellWidths = new short[modules];
      s.cellHeights = new short[modules];
      s.cellTypes = new byte[modules];
      s.cellColors = new int[modules];
      s.cellImageIds = new int[modules];
      s.cellFlagBytes = new byte[modules];
      int pixelBytes = 0;
      for(int m = 0; m < modules; ++m) {
         s.cellTypes[m] = (byte)u8(d);
         s.cellWidths[m] = (short)s16(d);
         s.cellHeights[m] = (short)s16(d);
         s.cellColors[m] = s32(d);
         if(s.cellTypes[m] == 0) {
            s.cellImageIds[m] = pixelBytes;
            pixelBytes += (s.cellWidths[m] & '\uffff') * (s.cellHeights[m] & '\uffff');
         } else {
            s.cellImageIds[m] = -1;
         }
      }
      int palettes = u8(d);
      int colors = u8(d);
      s.paletteCount = palettes;
      s.objectCache = new int[1][palettes][colors];
      for(int p = 0; p < palettes; ++p) {
         for(int c = 0; c < colors; ++c) {
            s.objectCache[0][p][c] = s32(d);
            if((s.objectCache[0][p][c] & -16777216) != -16777216) {
               s.useAlpha = true;
            }
         }
      }
      s.pixelData = new byte[pixelBytes];
      System.arraycopy(d, pos, s.pixelData, 0, pixelBytes);
      pos += pixelBytes;
      s.formatCode = 10225;
      int frames = s16(d) & '\uffff';
      s.subCellCounts = new byte[frames];
      s.subCellStarts = new short[frames];
      s.packedShorts = new short[frames << 2];
      s.rangeOffsets = new short[frames + 1];
      int[][] elements = new int[frames][];
      int[][] rects = new int[frames][];
      int elementTotal = 0;
      int rectTotal = 0;
      for(int f = 0; f < frames; ++f) {
         int n = u8(d);
         elements[f] = new int[n * 4];
         for(int e = 0; e < n * 4; e += 4) {
            elements[f][e] = s16(d) & '\uffff';
            elements[f][e + 1] = s16(d);
            elements[f][e + 2] = s16(d);
            elements[f][e + 3] = u8(d);
         }
         for(int k = 0; k < 4; ++k) {
            s.packedShorts[(f << 2) + k] = (short)s16(d);
         }
         int r = u8(d);
         rects[f] = new int[r * 4];
         for(int k = 0; k < r * 4; ++k) {
            rects[f][k] = s16(d);
         }
         s.subCellCounts[f] = (byte)n;
         s.subCellStarts[f] = (short)elementTotal;
         elementTotal += n;
         s.rangeOffsets[f] = (short)rectTotal;
         rectTotal += r;
      }
      s.rangeOffsets[frames] = (short)rectTotal;
      s.subCellIdLows = new byte[elementTotal];
      s.subCellFlags = new byte[elementTotal];
      s.subCellDx = new short[elementTotal];
      s.subCellDy = new short[elementTotal];
      s.frameShorts = new short[rectTotal << 2];
      for(int f = 0; f < frames; ++f) {
         for(int e = 0; e < elements[f].length >> 2; ++e) {
            int at = s.subCellStarts[f] + e;
            int id = elements[f][e << 2];
            s.subCellIdLows[at] = (byte)id;
            s.subCellFlags[at] = (byte)(elements[f][(e << 2) + 3] & 63 | (id >> 8 & 3) << 6);
            s.subCellDx[at] = (short)elements[f][(e << 2) + 1];
            s.subCellDy[at] = (short)elements[f][(e << 2) + 2];
         }
         for(int k = 0; k < rects[f].length; ++k) {
            s.frameShorts[(s.rangeOffsets[f] << 2) + k] = (short)rects[f][k];
         }
      }
      int anims = s16(d) & '\uffff';
      s.animFrameStart = new short[anims + 1];
      int[][] aframes = new int[anims][];
      int aframeTotal = 0;
      for(int a = 0; a < anims; ++a) {
         int n = u8(d);
         aframes[a] = new int[n * 5];
         for(int e = 0; e < n * 5; e += 5) {
            aframes[a][e] = s16(d) & '\uffff';
            aframes[a][e + 1] = u8(d);
            aframes[a][e + 2] = s16(d);
            aframes[a][e + 3] = s16(d);
            aframes[a][e + 4] = u8(d);
         }
         s.animFrameStart[a] = (short)aframeTotal;
         aframeTotal += n;
      }
      s.animFrameStart[anims] = (short)aframeTotal;
      s.aframeFrame = new byte[aframeTotal];
      s.aframeTime = new byte[aframeTotal];
      s.aframeOffsetX = new short[aframeTotal];
      s.aframeOffsetY = new short[aframeTotal];
      s.aframeFlags = new byte[aframeTotal];
      for(int a = 0; a < anims; ++a) {
         for(int e = 0; e < aframes[a].length / 5; ++e) {
            int at = s.animFrameStart[a] + e;
            int frame = aframes[a][e * 5];
            s.aframeFrame[at] = (byte)frame;
            s.aframeTime[at] = (byte)aframes[a][e * 5 + 1];
            s.aframeOffsetX[at] = (short)aframes[a][e * 5 + 2];
            s.aframeOffsetY[at] = (short)aframes[a][e * 5 + 3];
            s.aframeFlags[at] = (byte)(aframes[a][e * 5 + 4] & 63 | (frame >> 8 & 3) << 6);
         }
      }
      // 8: modules hold images; 1024: frame rectangles and bounds are 16-bit
      s.cellFlags = 1032;
      s.remapIndex = -1;
      return s;
   }
}
