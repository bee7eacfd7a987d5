import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the game's data in src/main/assets from readable sources (run from the repo root:
 * `java tools/GenAssets.java`; its output is committed). Formats are described in
 * S800x480/DrawUtil.java and tools/assets/README.md:
 * - packs "0".."12" and level packs: entries from tools/assets/packs/N/E.txt (value lists) or
 *   generated here (placeholder sprites, fonts, sounds);
 * - text packs per language from tools/assets/text/CODE.txt.
 */
public class GenAssets
{
  static final File OUT = new File("src/main/assets");
  static final File SRC = new File("tools/assets");

  public static void main(String[] args) throws IOException
  {
    System.setProperty("java.awt.headless", "true");
    OUT.mkdirs();
    Map<Integer, Map<Integer, byte[]>> packs = new TreeMap<>();
    for (int n = 0; n <= 12; n++)
      packs.put(n, new TreeMap<>());
    // /1 sound table: channel (0 music, 1 effects) and loops (0 endless) per sound
    byte[] table = new byte[47 * 2];
    for (int i = 0; i < 47; i++)
    {
      boolean music = i <= 9;
      table[i * 2] = (byte) (music ? 0 : 1);
      table[i * 2 + 1] = (byte) (music ? 0 : 1);
    }
    packs.get(1).put(0, table);
    // /3 the 47 sounds: short plain tones (music tracks a quiet longer tone)
    for (int i = 0; i < 47; i++)
      packs.get(3).put(i, wav(i <= 9 ? 1000 : 150, 220 + i * 20, i <= 9 ? 8 : 40));
    // /2 fonts: entry 0 the character map, fonts 1..4
    int[] sizes = {14, 18, 22, 30};
    for (int f = 1; f <= 4; f++)
      packs.get(2).put(f, font(sizes[f - 1]));
    packs.get(2).put(0, ints(charMap()));
    // /6 tilesets (group 0): 4 sets of 64 coloured 32x32 tiles, drawn as modules
    for (int i = 0; i < 4; i++)
      packs.get(6).put(i, tileset(i));
    // /8 characters (group 1, 14), /7 level objects and effects (group 2, 48), /4 GUI (group 3, 42)
    for (int i = 0; i < 14; i++)
      packs.get(8).put(i, shapes(48, 64, 24, 64, i == 0 ? 0x40E060 : i == 3 ? 0xF0A000 : 0x2060C0, i, 64, 64)); // 0: the player, green; 3: an escort (ChaserUnit), orange
    for (int i = 0; i < 48; i++)
      packs.get(7).put(i, shapes(40, 40, 20, 40, 0x20A040, i, 64, 64));
    for (int i = 0; i < 42; i++)
      packs.get(4).put(i, shapes(120, 48, 0, 0, 0xC08020, i, 180, 180));
    // /9 extra palettes for characters 4 (entries 3, 4) and 2 (entries 0..2): big-endian ARGB
    for (int i = 0; i < 5; i++)
      packs.get(9).put(i, ints(new int[] {0, shade(0xA04040, i), shade(0x40A040, i), shade(0x4040A0, i)}));
    // /12 entry 0: the global records (GameScene.loadData); none until the engine's tables are written
    packs.get(12).put(0, new byte[0]);
    // level packs 13..28 (levels 0..15, level info [6] in /12 entry 1): a walled floor with a
    // building whose rooftop is reached by stairs; level 1 (pack 14) is the largest; every map is
    // at least 26x20 tiles, as the enemies' path search window needs
    for (int n = 0; n < 16; n++)
      level(packs.computeIfAbsent(13 + n, k -> new TreeMap<>()), n == 1 ? 40 : 26 + n % 4 * 2, n == 1 ? 24 : 20 + n % 3 * 2);
    // readable entries: tools/assets/packs/N/E.txt (N may be a level pack above 12)
    File[] dirs = new File(SRC, "packs").listFiles();
    if (dirs != null)
      for (File dir : dirs)
      {
        int n = Integer.parseInt(dir.getName());
        packs.computeIfAbsent(n, k -> new TreeMap<>());
        for (File e : dir.listFiles())
          if (e.getName().endsWith(".txt"))
            packs.get(n).put(Integer.parseInt(e.getName().replace(".txt", "")), values(e));
      }
    for (Map.Entry<Integer, Map<Integer, byte[]>> p : packs.entrySet())
      Files.write(new File(OUT, String.valueOf(p.getKey())).toPath(), pack(p.getValue()));
    File[] texts = new File(SRC, "text").listFiles();
    if (texts != null)
      for (File t : texts)
        if (t.getName().endsWith(".txt"))
          Files.write(new File(OUT, t.getName().replace(".txt", "")).toPath(), textPack(t));
  }

  // ---- container ----

  static byte[] pack(Map<Integer, byte[]> entries)
  {
    int count = entries.isEmpty() ? 0 : entries.keySet().stream().mapToInt(i -> i).max().getAsInt() + 1;
    Bytes b = new Bytes();
    b.s16(count);
    int offset = 0;
    for (int i = 0; i < count; i++)
    {
      b.s32(offset);
      byte[] e = entries.get(i);
      offset += e == null ? 0 : e.length;
    }
    b.s32(offset);
    for (int i = 0; i < count; i++)
      if (entries.get(i) != null)
        b.bytes(entries.get(i));
    return b.toByteArray();
  }

  static byte[] ints(int[] values)
  {
    Bytes b = new Bytes();
    for (int v : values)
      b.s32(v);
    return b.toByteArray();
  }

  /**
   * A value list: one item per line, "#" starts a comment. Items: `u8 a b c`, `s16le ...`,
   * `s16be ...`, `s32be ...`, `utf8 text` (the rest of the line).
   */
  static byte[] values(File f) throws IOException
  {
    Bytes b = new Bytes();
    for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
    {
      int hash = line.indexOf('#');
      String l = (hash >= 0 ? line.substring(0, hash) : line).trim();
      if (l.isEmpty())
        continue;
      String[] w = l.split("\\s+");
      if (w[0].equals("utf8"))
      {
        b.bytes(l.substring(4).trim().getBytes(StandardCharsets.UTF_8));
        continue;
      }
      for (int i = 1; i < w.length; i++)
      {
        int v = Integer.decode(w[i]);
        switch (w[0])
        {
        case "u8": b.u8(v); break;
        case "s16le": b.u8(v); b.u8(v >> 8); break;
        case "s16be": b.s16(v); break;
        case "s32be": b.s32(v); break;
        default: throw new IOException(f + ": unknown item " + w[0]);
        }
      }
    }
    return b.toByteArray();
  }

  /** Text file: "[N]" starts group N; each following line "I=text" (\n for a new line in a text). */
  static byte[] textPack(File f) throws IOException
  {
    Map<Integer, Map<Integer, String>> groups = new TreeMap<>();
    Map<Integer, String> group = null;
    for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
    {
      if (line.startsWith("#") || line.trim().isEmpty())
        continue;
      if (line.startsWith("["))
      {
        group = groups.computeIfAbsent(Integer.parseInt(line.substring(1, line.indexOf(']'))), k -> new TreeMap<>());
        continue;
      }
      int eq = line.indexOf('=');
      group.put(Integer.parseInt(line.substring(0, eq).trim()), line.substring(eq + 1).replace("\\n", "\n"));
    }
    Map<Integer, byte[]> entries = new TreeMap<>();
    for (Map.Entry<Integer, Map<Integer, String>> g : groups.entrySet())
    {
      Map<Integer, String> m = g.getValue();
      int count = m.isEmpty() ? 0 : m.keySet().stream().mapToInt(i -> i).max().getAsInt() + 1;
      Bytes b = new Bytes();
      b.s16(count);
      for (int i = 0; i < count; i++)
      {
        byte[] s = m.getOrDefault(i, "").getBytes(StandardCharsets.UTF_8);
        b.s16(s.length);
        b.bytes(s);
      }
      entries.put(g.getKey(), b.toByteArray());
    }
    return pack(entries);
  }

  // ---- sounds ----

  /** A WAV file: 8 kHz 8-bit mono square tone of ms milliseconds at hz, amplitude amp (0..127). */
  static byte[] wav(int ms, int hz, int amp)
  {
    int n = 8000 * ms / 1000;
    Bytes b = new Bytes();
    b.bytes("RIFF".getBytes());
    b.le32(36 + n);
    b.bytes("WAVEfmt ".getBytes());
    b.le32(16);
    b.le16(1);
    b.le16(1);
    b.le32(8000);
    b.le32(8000);
    b.le16(1);
    b.le16(8);
    b.bytes("data".getBytes());
    b.le32(n);
    int period = 8000 / hz;
    for (int i = 0; i < n; i++)
      b.u8(128 + (i % period < period / 2 ? amp : -amp));
    return b.toByteArray();
  }

  // ---- sprites (format in DrawUtil.loadSprite) ----

  static class Sprite
  {
    List<int[]> modules = new ArrayList<>(); // type, w, h, argb
    List<byte[]> pixels = new ArrayList<>();
    int[][] palettes = {{0}};
    List<int[]> frames = new ArrayList<>(); // n, (module, dx, dy, flags)*, x, y, w, h, rects, (x,y,w,h)*
    List<int[]> anims = new ArrayList<>(); // (frame, time, dx, dy, flags)*

    byte[] bytes()
    {
      Bytes b = new Bytes();
      b.s16(modules.size());
      for (int[] m : modules)
      {
        b.u8(m[0]);
        b.s16(m[1]);
        b.s16(m[2]);
        b.s32(m[3]);
      }
      b.u8(palettes.length);
      b.u8(palettes[0].length);
      for (int[] p : palettes)
        for (int c : p)
          b.s32(c);
      for (byte[] p : pixels)
        b.bytes(p);
      b.s16(frames.size());
      for (int[] f : frames)
      {
        int i = 0;
        int n = f[i++];
        b.u8(n);
        for (int e = 0; e < n; e++)
        {
          b.s16(f[i++]);
          b.s16(f[i++]);
          b.s16(f[i++]);
          b.u8(f[i++]);
        }
        for (int k = 0; k < 4; k++)
          b.s16(f[i++]);
        int r = f[i++];
        b.u8(r);
        for (int k = 0; k < r * 4; k++)
          b.s16(f[i++]);
      }
      b.s16(anims.size());
      for (int[] a : anims)
      {
        b.u8(a.length / 5);
        for (int k = 0; k < a.length; k += 5)
        {
          b.s16(a[k]);
          b.u8(a[k + 1]);
          b.s16(a[k + 2]);
          b.s16(a[k + 3]);
          b.u8(a[k + 4]);
        }
      }
      return b.toByteArray();
    }
  }

  /** A colour of the given base shifted per index, so neighbours differ. */
  static int shade(int base, int i)
  {
    int r = (base >> 16 & 255) + i * 53 % 160 - 60;
    int g = (base >> 8 & 255) + i * 97 % 160 - 60;
    int bl = (base & 255) + i * 31 % 160 - 60;
    return 0xFF000000 | clamp(r) << 16 | clamp(g) << 8 | clamp(bl);
  }

  static int clamp(int v)
  {
    return v < 0 ? 0 : v > 255 ? 255 : v;
  }

  /**
   * Placeholder sprite: `count` frames, frame k a solid w x h rectangle in its own colour with a
   * black outline, placed at (-ox, -oy); `anims` animations, animation k shows frame k % count (two
   * animation frames, the second one shifted, so motion shows).
   */
  static byte[] shapes(int w, int h, int ox, int oy, int base, int id, int count, int anims)
  {
    Sprite s = new Sprite();
    for (int k = 0; k < count; k++)
    {
      s.modules.add(new int[] {2, w, h, shade(base, id * 7 + k)});
    }
    s.modules.add(new int[] {1, w, h, 0xFF000000});
    int outline = count;
    for (int k = 0; k < count; k++)
      s.frames.add(new int[] {2, k, -ox, -oy, 0, outline, -ox, -oy, 0, -ox, -oy, w, h, 1, -ox, -oy, w, h});
    for (int k = 0; k < anims; k++)
      s.anims.add(new int[] {k % count, 3, 0, 0, 0, k % count, 3, 0, -2, 0});
    return s.bytes();
  }

  /** Tileset: 64 modules, 32x32 tiles in distinct colours (0 floor grey, 1 wall black, 8 stairs yellow, 10 rooftop blue, 11 its rim dark blue). */
  static byte[] tileset(int id)
  {
    Sprite s = new Sprite();
    for (int k = 0; k < 64; k++)
      s.modules.add(new int[] {2, 32, 32, k == 0 ? 0xFF505050 : k == 1 ? 0xFF202020 : k == 8 ? 0xFFE0C040 : k == 10 ? 0xFF3070C0 : k == 11 ? 0xFF183860 : shade(0x606060, id * 11 + k)});
    return s.bytes();
  }

  /**
   * A level pack (GameScene2 load 25): 0 header (BE columns, rows), 1 BE16 tile per cell, 2 flip byte
   * per cell, 3 scripts (none), 4 entity records (LE: type 5 the player), 5 collision map (tile type,
   * 0). Tile ids equal tile types: 0 floor, 1 wall (floor layer), 8 stairs (all layers), 10 rooftop,
   * 11 the rooftop's rim (its wall).
   */
  static void level(Map<Integer, byte[]> pack, int cols, int rows)
  {
    int[] type = new int[cols * rows];
    int rx = cols / 2, ry = 3, rw = cols / 2 - 3, rh = rows / 2;
    for (int y = 0; y < rows; y++)
      for (int x = 0; x < cols; x++)
      {
        int t = x == 0 || y == 0 || x == cols - 1 || y == rows - 1 ? 1 : 0;
        // a building: its ground wall (1) round the roof (10) with its rim (11), and stairs (8)
        // through wall and rim on the left
        if (x >= rx - 1 && x <= rx + rw && y >= ry - 1 && y <= ry + rh)
          t = 1;
        if (x >= rx && x < rx + rw && y >= ry && y < ry + rh)
          t = x == rx || x == rx + rw - 1 || y == ry || y == ry + rh - 1 ? 11 : 10;
        if ((x == rx - 1 || x == rx) && y >= ry + rh - 3 && y < ry + rh - 1)
          t = 8;
        type[y * cols + x] = t;
      }
    Bytes header = new Bytes(), tiles = new Bytes(), flips = new Bytes(), map = new Bytes(), records = new Bytes();
    header.s16(cols);
    header.s16(rows);
    for (int t : type)
    {
      tiles.s16(t);
      flips.u8(0);
      map.u8(t);
      map.u8(0);
    }
    for (int v : new int[] {5, 1, 5 * 32, (rows - 4) * 32, 0})
      records.le16(v);
    pack.put(0, header.toByteArray());
    pack.put(1, tiles.toByteArray());
    pack.put(2, flips.toByteArray());
    pack.put(3, new byte[] {0});
    pack.put(4, records.toByteArray());
    pack.put(5, map.toByteArray());
  }

  static final String CHARS;
  static
  {
    StringBuilder sb = new StringBuilder();
    for (char c = 32; c < 127; c++)
      sb.append(c);
    CHARS = sb.toString();
  }

  /**
   * Character map (GameScene2.loadSpriteTable): [bucket count], then (code, frame) per bucket, then
   * (bucket, extra count, (code, frame)*) for codes sharing a bucket. Frame 1 is the unknown glyph,
   * character CHARS[i] is frame i + 2.
   */
  static int[] charMap()
  {
    int buckets = 97;
    List<List<int[]>> b = new ArrayList<>();
    for (int i = 0; i < buckets; i++)
      b.add(new ArrayList<>());
    for (int i = 0; i < CHARS.length(); i++)
      b.get(CHARS.charAt(i) % buckets).add(new int[] {CHARS.charAt(i), i + 2});
    List<Integer> out = new ArrayList<>();
    out.add(buckets);
    for (List<int[]> l : b)
    {
      out.add(l.isEmpty() ? -1 : l.get(0)[0]);
      out.add(l.isEmpty() ? 1 : l.get(0)[1]);
    }
    for (int i = 0; i < buckets; i++)
      if (b.get(i).size() > 1)
      {
        out.add(i);
        out.add(b.get(i).size() - 1);
        for (int[] e : b.get(i).subList(1, b.get(i).size()))
        {
          out.add(e[0]);
          out.add(e[1]);
        }
      }
    return out.stream().mapToInt(i -> i).toArray();
  }

  /**
   * Bitmap font rendered from the machine's DejaVu Sans Bold. Palettes: white, yellow, black, red
   * (index 1; index 0 transparent). Frame 0 holds the metrics as element dy (GameScene2.loadSpriteTable):
   * 0 (baseline offset 0), height (line spacing = glyph height), height + 2 (a 2-pixel gap between lines);
   * frame 1 the unknown glyph; each glyph frame is a marker at (advance, 0) then its image.
   */
  static byte[] font(int size)
  {
    Sprite s = new Sprite();
    s.palettes = new int[][] {{0, 0xFFFFFFFF}, {0, 0xFFFFE040}, {0, 0xFF000000}, {0, 0xFFFF4040}};
    BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    Graphics2D pg = probe.createGraphics();
    Font font = new Font("DejaVu Sans", Font.BOLD, size);
    pg.setFont(font);
    FontMetrics fm = pg.getFontMetrics();
    int height = fm.getAscent() + fm.getDescent();
    s.modules.add(new int[] {5, 0, 0, 0});
    s.frames.add(new int[] {3, 0, 0, 0, 0, 0, 0, height, 0, 0, 0, height + 2, 0, 0, 0, 0, 0, 0});
    int qw = size / 2;
    s.modules.add(new int[] {1, qw, height - 2, 0xFFFFFFFF});
    s.frames.add(new int[] {2, 0, qw + 2, 0, 0, 1, 0, 1, 0, 0, 0, qw + 2, height, 0});
    for (int i = 0; i < CHARS.length(); i++)
    {
      char c = CHARS.charAt(i);
      int adv = Math.max(1, fm.charWidth(c));
      if (c == ' ')
      {
        s.frames.add(new int[] {1, 0, adv, 0, 0, 0, 0, adv, height, 0});
        continue;
      }
      BufferedImage im = new BufferedImage(adv, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = im.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      g.setFont(font);
      g.drawString(String.valueOf(c), 0, fm.getAscent());
      byte[] px = new byte[adv * height];
      for (int y = 0; y < height; y++)
        for (int x = 0; x < adv; x++)
          px[y * adv + x] = (byte) ((im.getRGB(x, y) >>> 24) > 127 ? 1 : 0);
      int module = s.modules.size();
      s.modules.add(new int[] {0, adv, height, 0});
      s.pixels.add(px);
      s.frames.add(new int[] {2, 0, adv, 0, 0, module, 0, 0, 0, 0, 0, adv, height, 0});
    }
    return s.bytes();
  }

  static class Bytes extends ByteArrayOutputStream
  {
    void u8(int v) { write(v & 255); }
    void s16(int v) { u8(v >> 8); u8(v); }
    void s32(int v) { s16(v >> 16); s16(v); }
    void le16(int v) { u8(v); u8(v >> 8); }
    void le32(int v) { le16(v); le16(v >> 16); }
    void bytes(byte[] b) { write(b, 0, b.length); }
  }
}
