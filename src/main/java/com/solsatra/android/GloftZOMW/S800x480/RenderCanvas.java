package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Exposes the drawing calls of BaseRenderer through the Widget interface.
 */
public final class RenderCanvas extends BaseRenderer {
    public final void drawQuad(int vx0, int vy0, int vx1, int vy1, int vx2, int vy2, int vx3, int vy3,
                               int colorRGB) {
        super.findPath(vx0, vy0, vx1, vy1, vx2, vy2, vx3, vy3, colorRGB);
    }

    public final short[] getShortBuffer() {
        // Returns the path array itself, so changes the caller makes to it are seen by the
        // renderer.
        return this.path;
    }

    public final void drawTextured(int x, int y, byte[] rgb565Pixels, int pixelOffset, int stride, int width, int height, int alpha) {
        super.init(x, y, rgb565Pixels, pixelOffset, stride, width, height, alpha);
    }
}
