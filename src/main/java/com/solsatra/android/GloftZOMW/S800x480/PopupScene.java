package com.solsatra.android.GloftZOMW.S800x480;

/**
 * A popup made by GameScene2.createPopup; offsetY is the popup's vertical offset (10-bit fixed
 * point), set by GameScene2's constructor.
 */
final class PopupScene
{
    static int offsetY;
}
