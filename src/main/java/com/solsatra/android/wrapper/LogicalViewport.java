/*
 * Holds a logical resolution plus the device size, and computes a uniform scale and centering
 * offsets that fit one into the other. The device fields must be set before setToLogicalResolution
 * is called.
 */
package com.solsatra.android.wrapper;

final class LogicalViewport {
	public int logicalWidth;
	public int logicalHeight;
	public int deviceWidth;
	public int deviceHeight;
	public float scaleX = 0.0f;
	public float scaleY = 0.0f;
	public int offsetX = 0;
	public int offsetY = 0;
	public String name;
	
	public LogicalViewport() {
	}
	
	public LogicalViewport(String name, int lw, int lh) {
    	this.name = name;
    	
    	logicalWidth = lw;
    	logicalHeight = lh;
	}
	
	/**
	 * Swaps hw and hh unless they share the device's orientation; square or equal sizes also swap.
	 */
	public final void setToLogicalResolution(int hw, int hh, boolean scrnSetting) {
		boolean shouldSwapDimensions;
		
		if ((hw > hh) && (deviceWidth > deviceHeight)) {
			shouldSwapDimensions = false;
		} else if ((hw < hh) && (deviceWidth < deviceHeight)) {
			shouldSwapDimensions = false;
		} else {
			shouldSwapDimensions = true;
		}
		
		if (shouldSwapDimensions) {
			int swap = hw;
			hw = hh;
			hh = swap;
		}
		
		// With scrnSetting false the scale stays 1 and only the offsets change.
		if (scrnSetting) {
			this.scaleX = hw / (float) deviceWidth;
			this.scaleY = hh / (float) deviceHeight;
		} else {
			this.scaleX = 1.0f;
			this.scaleY = 1.0f;
		}
		
		// Uses the smaller scale for both axes, which keeps the aspect ratio, unless the two
		// scales differ by no more than Core.scaleEpsilon.
		if (Math.abs(this.scaleX - this.scaleY) <= Core.scaleEpsilon) {
			// scales are close enough, keep both as they are
		} else if (this.scaleX > this.scaleY) {
			this.scaleX = this.scaleY;
		} else if (this.scaleX < this.scaleY) {
			this.scaleY = this.scaleX;
		}

		// Example: a 2400x1080 device and 1280x720 give scales of 0.533 and 0.667, so both become
		// 0.533; offsetX is 0 and offsetY is (720 - 576) / 2 = 72.
		this.offsetX = (int) ((hw - (((float) this.deviceWidth) * this.scaleX)) / 2.0f);
		this.offsetY = (int) ((hh - (((float) this.deviceHeight) * this.scaleY)) / 2.0f);
	}
}
