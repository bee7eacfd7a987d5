/*
 * Screen size in pixels, kept as public static fields that are not final.
 */
package com.solsatra.android.GloftZOMW.S800x480;

final class Constants {
	
 	public static int SCREEN_WIDTH = 800;
 	public static int SCREEN_HEIGHT = 480;

}
