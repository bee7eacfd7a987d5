package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Stand-in for the cross-promotion banner service: no promotion is ever offered, so nothing shows.
 */
final class Promo
{
    private static boolean showing;

    static void init(GloftZOMW midlet, javax.microedition.b.d canvas, int width, int height)
    {
        showing = false;
    }

    static boolean isAvailable(int promoId)
    {
        return false;
    }

    static boolean isShowing()
    {
        return showing;
    }

    static void draw()
    {
    }

    static void hide()
    {
        showing = false;
    }
}
