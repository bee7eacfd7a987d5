/*
 * Draws a clipped, translated rectangle and two copies of a 2x1 strip into a 4x3 image, reads the
 * 12 pixels back and compares them with an opaque ARGB grid in which W marks undrawn pixels.
 * Native graphics mode makes Robolectric rasterize real pixels.
 */
package javax.microedition.b;

import static org.junit.Assert.assertArrayEquals;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Drawing into an Image through its Graphics, read back pixel by pixel. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

    private static final int W = 0xFFFFFFFF;
    private static final int R = 0xFFFF0000;
    private static final int G = 0xFF00FF00;
    private static final int B = 0xFF0000FF;

    @Test
    public void fillClipTranslateAndRegionTransforms() {
        u image = u.aH(4, 3);
        t g = image.uk();
        g.translate(1, 0);
        g.setClip(0, 0, 2, 1);
        g.setColor(0xFF0000);
        g.fillRect(-1, 0, 10, 10);            // clipped to x 1..2, y 0
        // With the translation by 1, this clip covers image x 0..3, the whole width, so neither
        // strip is cut: the grid expects blue then green across row 1, and green over blue down
        // column 3.
        g.setClip(-1, 0, 4, 3);
        // a 2x1 region (green, blue) mirrored, then turned 90 degrees clockwise
        u strip = u.a(new int[] {G, B}, 2, 1, false);
        g.drawRegion(strip, 0, 0, 2, 1, 2, -1, 1, 0);
        g.drawRegion(strip, 0, 0, 2, 1, 5, 2, 1, 0);

        int[] pixels = new int[12];
        image.getRGB(pixels, 0, 4, 0, 0, 4, 3);
        assertArrayEquals(new int[] {
                W, R, R, W,
                B, G, W, G,
                W, W, W, B,
        }, new int[] {
                pixels[0], pixels[1], pixels[2], pixels[3],
                pixels[4], pixels[5], pixels[6], pixels[7],
                pixels[8], pixels[9], pixels[10], pixels[11],
        });
    }
}
