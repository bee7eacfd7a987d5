package com.solsatra.android.GloftZOMW.S800x480;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileLayer {
   public static int maxLineWidth;
   public static int textHeight;
   private static int[] cacheHeads;
   private static int[] cacheSizes;
   static int[] pixelBuffer;
   static short[] lineBreaks;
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
   static char softBreakChar;
   int hashCount;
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
   short[] frameStarts;
   byte[] cellIdLows;
   public int lineHeight;
   int lineLeading;
   int charSpacing;
   int spaceWidth;
   int baseline;
   int[][] hashBuckets;
   byte[] cellTypes;
   byte[] cellGroups;
   int[] cellColors;
   byte[] frameCellIds;
   short[] frameCellXs;
   short[] frameCellYs;
   byte[] frameCellFlags;
   short[][] cellRemaps;
   int remapIndex;
   byte[] pixelData;
   int[] cellImageIds;
   int cellFlags;
   int[][][] objectCache;
   public int layerCount;
   int[] sizeTable;
   int currentLayer;
   boolean useAlpha;
   boolean paintedFlag;
   int renderFlags;
   short formatCode;
   int[] paletteIndexes;
   int[] paletteShifts;
   int[][][] layerBuffers;
   Image[][] layerImages;
   int[][][] spareBuffers;
   Image[][][] spareImages;
   int frameCount;
   int cacheIndex = -1;
   private int lastIndex = -1;
   boolean pendingFlag = false;
   boolean extraSpacing = false;
   int scalePercent = -1;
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
      softBreakChar = '|';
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

         int[] palette = (int[])this.getCachedObject(group, this.currentLayer);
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

   public static void initCachePools() {
      cacheKeys = new short[5][];
      cacheOwners = new TileLayer[5][];
      cacheHeads = new int[5];
      cacheSizes = new int[5];
   }

   public static void initDefaultCachePool() {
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
      if(this.cacheIndex >= 0 && ((this.renderFlags & 1) != 0?this.layerBuffers[this.currentLayer][cell] == null:this.layerImages[this.currentLayer][cell] == null)) {
         int slot = cacheHeads[this.cacheIndex];
         short key = cacheKeys[this.cacheIndex][slot];
         int evictedLayer = key >> 10;
         int evictedCell = key & 1023;
         if(key >= 0) {
            TileLayer owner = cacheOwners[this.cacheIndex][slot];
            if(owner != null) {
               if((this.renderFlags & 1) != 0) {
                  owner.layerBuffers[evictedLayer][evictedCell] = null;
               } else {
                  owner.layerImages[evictedLayer][evictedCell] = null;
               }
            }
         }

         short newKey = (short)((cell & 1023) + (this.currentLayer << 10));
         cacheKeys[this.cacheIndex][slot] = newKey;
         cacheOwners[this.cacheIndex][slot] = this;
         cacheHeads[this.cacheIndex] = (cacheHeads[this.cacheIndex] + 1) % cacheSizes[this.cacheIndex];
         if((this.renderFlags & 1) != 0) {
            if(this.layerBuffers[this.currentLayer][cell] == null || this.layerBuffers[this.currentLayer][cell].length != 0) {
               this.layerBuffers[this.currentLayer][cell] = new int[0];
            }

            System.arraycopy((int[])value, 0, this.layerBuffers[this.currentLayer][cell], 0, 0);
         } else {
            this.layerImages[this.currentLayer][cell] = (Image)value;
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

   final int frameExtentX(int frame) {
      return (this.cellFlags & 1024) == 0 && (this.renderFlags & 4) == 0?this.packedBytes[(frame << 2) + 2] & 255:this.packedShorts[(frame << 2) + 2] & '\uffff';
   }

   final int frameExtentY(int frame) {
      return (this.cellFlags & 1024) == 0 && (this.renderFlags & 4) == 0?this.packedBytes[(frame << 2) + 3] & 255:this.packedShorts[(frame << 2) + 3] & '\uffff';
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

   final int frameOriginX(int frame) {
      return (this.cellFlags & 1024) == 0 && (this.renderFlags & 4) == 0?this.packedBytes[frame << 2]:this.packedShorts[frame << 2];
   }

   final int frameOriginY(int frame) {
      return (this.cellFlags & 1024) == 0 && (this.renderFlags & 4) == 0?this.packedBytes[(frame << 2) + 1]:this.packedShorts[(frame << 2) + 1];
   }

   int getImageId(int cell) {
      return this.cellImageIds != null?this.cellImageIds[cell]:-1;
   }

   final int rangeLength(int frame) {
      return this.rangeOffsets != null?this.rangeOffsets[frame + 1] - this.rangeOffsets[frame]:0;
   }

   int lookupCharIndex(int code) {
      int result = 0;
      if(this.hashBuckets != null) {
         int bucket = code % this.hashCount;
         if(this.hashBuckets[bucket][0] == code) {
            result = this.hashBuckets[bucket][1];
         } else {
            int pos = 2;

            for(int length = this.hashBuckets[bucket].length; pos < length && this.hashBuckets[bucket][pos] != code; pos += 2) {
               ;
            }

            if(pos >= this.hashBuckets[bucket].length) {
               result = 1;
            } else {
               result = this.hashBuckets[bucket][pos + 1];
            }
         }
      }

      return result;
   }

   final int scaledCharWidth(int glyph) {
      return this.scalePercent >= 0?this.getSubCellDx(glyph, 0) * this.scalePercent >> 8:this.getSubCellDx(glyph, 0);
   }

   public final void setCurrentLayer(int layer) {
      if(layer < this.layerCount && layer >= 0) {
         this.currentLayer = layer;
      }
   }

   final void releaseCaches() {
      this.objectCache = null;
      this.pixelData = null;
      this.cellImageIds = null;
   }

   public final void prepareLayer(int layer, int first, int last) {
      if((this.renderFlags & 1) != 0) {
         if(this.layerBuffers == null) {
            this.layerBuffers = new int[this.layerCount][][];
         }

         if(this.layerBuffers[layer] == null) {
            this.layerBuffers[layer] = new int[this.frameCount][];
         }
      } else {
         if(this.layerImages == null) {
            this.layerImages = new Image[this.layerCount][];
         }

         if(this.layerImages[layer] == null) {
            this.layerImages[layer] = new Image[this.frameCount];
         }
      }

      if(this.frameCount != 0) {
         if(last == -1) {
            last = this.frameCount - 1;
         }

         if((this.cellFlags & 16777224) != 0) {
            int savedLayer = this.currentLayer;
            this.currentLayer = layer;

            for(int cell = first; cell <= last; ++cell) {
               if((this.cellTypes != null?this.cellTypes[cell]:0) == 0) {
                  int width = this.cellWidths[cell] & '\uffff';
                  int height = this.cellHeights[cell] & '\uffff';
                  if(width > 0 && height > 0) {
                     int[] pixels = this.decodePixels(cell);
                     if(pixels != null) {
                        int drawFlag = DrawUtil.drawFlag;
                        int count = width * height;
                        if((this.renderFlags & 1) == 0) {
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

                           this.layerImages[layer][cell] = Image.createRGBImage(pixels, width, height, translucent);
                           continue;
                        }

                        if(this.layerBuffers[layer][cell] == null || this.layerBuffers[layer][cell].length != count) {
                           this.layerBuffers[layer][cell] = new int[count];
                        }

                        System.arraycopy(pixels, 0, this.layerBuffers[layer][cell], 0, count);
                     }
                  }
               }
            }

            this.currentLayer = savedLayer;
         }

      }
   }

   final void readFrameEntry(int frame, int entry, int[] out, int flags) {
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
         this.cellRemaps[remap] = new short[this.frameCount];

         for(int cell = 0; cell < this.frameCount; ++cell) {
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

   final void measureText(String text, char[] chars) {
      if(text != null) {
         maxLineWidth = 0;
         textHeight = this.scaledLineHeight();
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

         boolean bold = this.extraSpacing;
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
                  glyph = this.lookupCharIndex(c);
               } else {
                  if(c == ' ' || c == softBreakChar) {
                     width = c == ' '?this.scaledSpaceWidth() + width:width;
                     continue;
                  }

                  if(c == ' ') {
                     width += this.scaledSpaceWidth();
                     continue;
                  }

                  if(c == '\n') {
                     if(width > maxLineWidth) {
                        maxLineWidth = width;
                     }

                     textHeight += this.scaledLineLeading() + this.scaledLineHeight();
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

               width += this.scaledCharWidth(glyph) + this.scaledCharSpacing();
               if(bold) {
                  ++width;
               }
            }
         }

         if(width > maxLineWidth) {
            maxLineWidth = width;
         }

         if(maxLineWidth > 0) {
            maxLineWidth -= this.scaledCharSpacing();
         }

      }
   }

   public final void drawFrameElement(Graphics g, int frame, int element, int x, int y, int flags) {
      int index = this.frameStarts[frame] + element;
      int cell = this.cellIdLows[index] & 255 | (this.frameCellFlags[index] & 192) << 2;
      int offsetX = this.frameCellXs[index];
      int offsetY = this.frameCellYs[index];
      int transform = this.frameCellFlags[index] & 15;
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
      this.drawCells(g, cell, x + drawX, y + drawY, transform, 0, 0);
   }

   public final void drawCells(Graphics g, int frame, int x, int y, int flags, int anchorX, int anchorY) {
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
               this.drawCells(g, target, cellX, cellY, cellFlag & 15, anchorX, anchorY);
            } else {
               this.drawCell(g, cellId, cellX, cellY, cellFlag & 15, width, height);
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
               out[pos] = this.getSubCellDx(frame, element);
               out[pos + 1] = this.getSubCellDy(frame, element);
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

   final void release() {
      int index = 0;
      this.cellOriginYs = null;
      this.cellOriginXs = null;
      this.cellWidths = null;
      this.cellHeights = null;
      this.subCellIdLows = null;
      this.subCellCounts = null;
      this.cellIdLows = null;
      this.cellFlagBytes = null;
      this.subCellStarts = null;
      this.packedBytes = null;
      this.packedShorts = null;
      this.frameBytes = null;
      this.frameShorts = null;
      this.rangeOffsets = null;
      this.frameStarts = null;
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

      if((this.renderFlags & 1) != 0) {
         if(this.layerBuffers != null) {
            for(int layer = 0; layer < this.layerBuffers.length; ++layer) {
               if(this.layerBuffers[layer] != null) {
                  for(int cell = 0; cell < this.layerBuffers[layer].length; ++cell) {
                     this.layerBuffers[layer][cell] = null;
                  }

                  this.layerBuffers[layer] = null;
               }
            }

            this.layerBuffers = null;
         }
      } else if(this.layerImages != null) {
         for(; index < this.layerImages.length; ++index) {
            this.layerImages[index] = null;
         }

         this.layerImages = null;
      }

   }

   final int scaledLineLeading() {
      return this.scalePercent >= 0?this.lineLeading * this.scalePercent >> 8:this.lineLeading;
   }

   int scaledSpaceWidth() {
      return this.scalePercent >= 0?this.spaceWidth * this.scalePercent >> 8:this.spaceWidth;
   }

   final int scaledCharSpacing() {
      return this.scalePercent >= 0?this.charSpacing * this.scalePercent >> 8:this.charSpacing;
   }

   final int scaledLineHeight() {
      return this.scalePercent >= 0?this.lineHeight * this.scalePercent >> 8:this.lineHeight;
   }

   public final void drawCell(Graphics g, int cell, int x, int y, int flags, int width, int height) {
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
               DrawUtil.applyAlpha(this.cellColors[cell]);
               DrawUtil.fillAlphaRect(g, x, y, drawWidth, drawHeight);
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
                  startAngle = 90 - startAngle;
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
            int clipX = DrawUtil.clipX(g);
            int clipY = DrawUtil.clipY(g);
            int clipWidth = DrawUtil.clipWidth(g);
            int clipHeight = DrawUtil.clipHeight(g);
            int drawFlag = DrawUtil.drawFlag;
            int drawFlagAfterClip = DrawUtil.drawFlag;
            if(!(x + drawWidth >= clipX && y + drawHeight >= clipY && x < clipX + clipWidth && y < clipY + clipHeight)) {
               return;
            }
         }

         int[] pixels = null;
         Image image = null;
         if((this.cellFlags & 16777224) != 0) {
            if(this.layerImages != null && this.layerImages[this.currentLayer] != null) {
               image = this.layerImages[this.currentLayer][cell];
            }

            if(this.layerBuffers != null && this.layerBuffers[this.currentLayer] != null) {
               pixels = this.layerBuffers[this.currentLayer][cell];
            }

            boolean alpha = this.useAlpha;
            if((this.renderFlags & 1) != 0) {
               if(pixels == null) {
                  pixels = this.decodePixels(cell);
               }

               int drawFlag = DrawUtil.drawFlag;
               if(pixels != null) {
                  DrawUtil.drawPixels(g, pixels, 0, cellWidth, x, y, cellWidth, cellHeight, alpha, flags);
               }
            } else if(image == null) {
               if(pixels == null) {
                  pixels = this.decodePixels(cell);
               }

               if(pixels != null) {
                  int drawFlag = DrawUtil.drawFlag;
                  if(this.cacheIndex >= 0) {
                     if(this.layerImages == null) {
                        this.layerImages = new Image[this.layerCount][];

                        for(int layer = 0; layer < this.layerCount; ++layer) {
                           this.layerImages[layer] = new Image[this.frameCount];
                        }
                     }

                     Image created;
                     if((flags & 4) != 0) {
                        created = Image.createRGBImage(pixels, drawHeight, drawWidth, this.useAlpha);
                     } else {
                        created = Image.createRGBImage(pixels, drawWidth, drawHeight, this.useAlpha);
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
                     DrawUtil.drawPixels(g, pixels, 0, cellWidth, x, y, cellWidth, cellHeight, alpha, alpha, flags);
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
      int width = this.frameExtentX(frame);
      int height = this.frameExtentY(frame);
      int originX = this.frameOriginX(frame);
      int originY = this.frameOriginY(frame);
      int offsetX = -originX;
      int offsetY = -originY;
      int drawFlag = DrawUtil.drawFlag;
      int remaining = width * height;
      int[] pixels;
      if(width != 0 && height != 0) {
         pixels = new int[remaining];
         int savedLayer = this.currentLayer;
         this.currentLayer = layer;
         Image image = Image.createImage(width, height);
         Graphics graphics = image.getGraphics();
         graphics.setColor(-65281);
         graphics.fillRect(0, 0, width, height);
         this.drawCells(graphics, frame, offsetX, offsetY, 0, 0, 0);
         DrawUtil.readPixels(image, pixels, 0, width, 0, 0, width, height);
         Graphics screen = DrawUtil.screenGraphics;
         int keyColor = Graphics.de(16711935);
         boolean transparent = false;

         while(remaining > 0) {
            --remaining;
            if((pixels[remaining] & 16777215) == keyColor) {
               pixels[remaining] = 16711935;
               transparent = true;
            }
         }

         hasTransparency = transparent;
         this.currentLayer = savedLayer;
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
      this.drawCells((Graphics)null, frame, 0, 0, 0, 0, 0);
      layoutMode = 0;
      bounds[0] = boundsMinX;
      bounds[1] = boundsMinY;
      bounds[2] = boundsMaxX;
      bounds[3] = boundsMaxY;
   }

   // result[0] is the line count, followed by (end index, width) pairs per line
   public final short[] wrapText(String text, int maxWidth) {
      if(lineBreaks == null) {
         lineBreaks = new short[800];
      }

      int length = text.length();
      short lineWidth = 0;
      short slot = 1;
      int lastSpace = 0;
      boolean boldAtSpace = this.extraSpacing;
      int canBreak = 0;
      short wordWidth = 0;
      boolean bold = this.extraSpacing;

      for(int index = 0; index < length; ++index) {
         char c = text.charAt(index);
         if(c != ' ' && c != softBreakChar) {
            if(c == '\\') {
               ++index;
               bold = text.charAt(index) == '^'?!bold:bold;
            } else if(c == '\n') {
               lineBreaks[slot++] = (short)index;
               lineBreaks[slot++] = lineWidth;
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
                  glyph = this.lookupCharIndex(c);
               }

               if(glyph > this.subCellTotal()) {
                  glyph = 0;
               }

               int advance = this.scaledCharWidth(glyph) + this.scaledCharSpacing();
               if(bold) {
                  ++advance;
               }

               wordWidth += (short)advance;
               lineWidth += (short)advance;
               if(lineWidth > maxWidth && canBreak != 0) {
                  for(int back = lastSpace; back >= 0 && (text.charAt(back) == ' ' || text.charAt(back) == softBreakChar); --back) {
                     if(text.charAt(back) == ' ') {
                        lineWidth -= (short)this.scaledSpaceWidth();
                     }
                  }

                  lineBreaks[slot++] = (short)(lastSpace + 1);
                  lineBreaks[slot++] = (short)(lineWidth - wordWidth);
                  lineWidth = 0;
                  bold = boldAtSpace;
                  canBreak = 0;
                  index = lastSpace;
               }
            }
         } else {
            if(c == ' ') {
               lineWidth = (short)((short)this.scaledSpaceWidth() + lineWidth);
            }

            lastSpace = (short)index;
            if(lineWidth > maxWidth) {
               for(int back = lastSpace; back >= 0 && (text.charAt(back) == ' ' || text.charAt(back) == softBreakChar); --back) {
                  if(text.charAt(back) == ' ') {
                     lineWidth -= (short)this.scaledSpaceWidth();
                  }
               }

               for(; lastSpace < length && (text.charAt(lastSpace) == ' ' || text.charAt(lastSpace) == softBreakChar); lastSpace = (short)(lastSpace + 1)) {
                  ;
               }

               index = (short)(lastSpace - 1);
               lineBreaks[slot++] = (short)(index + 1);
               lineBreaks[slot++] = lineWidth;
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

      lineBreaks[slot++] = (short)length;
      lineBreaks[slot] = lineWidth;
      lineBreaks[0] = (short)((short)(slot + 1) / 2);
      return lineBreaks;
   }

   public final int getFrameCellId(int frame, int element) {
      return this.frameCellIds[this.frameStarts[frame] + element] & 255;
   }

   final int getFrameCellX(int frame, int element) {
      int index = this.frameStarts[frame] + element;
      return this.frameCellXs[index];
   }

   final int getFrameCellY(int frame, int element) {
      int index = this.frameStarts[frame] + element;
      return this.frameCellYs[index];
   }

   final int getSubCellId(int frame, int element) {
      int index = this.subCellStarts[frame] + element;
      int flag = this.subCellFlags[index] & 255;
      return this.subCellIdLows[index] & 255 | (flag & 192) << 2;
   }

   int getSubCellDx(int frame, int element) {
      int index = this.subCellStarts[frame] + element;
      return this.subCellDx[index];
   }

   final int getSubCellDy(int frame, int element) {
      int index = this.subCellStarts[frame] + element;
      return this.subCellDy[index];
   }

   final int getFrameCellFlags(int frame, int element) {
      int index = this.frameStarts[frame] + element;
      int low = this.cellIdLows[index] & 255;
      return (this.frameCellFlags[index] & 192) << 2 | low;
   }

   Object getCachedObject(int group, int layer) {
      return layer >= 0 && layer < this.layerCount && this.objectCache != null && layer < this.objectCache[group].length?this.objectCache[group][layer]:null;
   }
}
