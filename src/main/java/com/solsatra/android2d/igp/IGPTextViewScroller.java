/*
 * TextView that draws its own text and, when the measured text is wider than the view, scrolls it
 * as a marquee using two alternating segments. Each ScrollSegment moves by speed pixels per draw.
 * When one passes its edge, it stops, resets, schedules a SegmentTimer to restart itself after
 * pauseDuration, and starts the other segment right away. While scrolling, onDraw invalidates on
 * every frame so drawing never stops. The first onDraw recomputes width and padding from the
 * layout. setText remeasures the text and restarts the cycle, and instance state saves the running
 * segment's offset and the scrolling flag.
 */
package com.solsatra.android2d.igp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class IGPTextViewScroller extends TextView {
	
	
	float textWidth = 0;
    float viewWidth = 0;
    
    /**
     * True only while the text width exceeds the available width; every segment edge event is
     * ignored while it is false.
     */
    private boolean scrolling = false;
    
	Paint paint = null; 
	String text = "";
	
	boolean needsLayout = true;
	
	// The amount of pixels per interval
	int speed = 1;
	
	// The pause in ms before a segment scrolls again
	long pauseDuration = 3000; // 3 seconds
	
	// Will the text scroll from right to left and vice versa
	boolean rightToLeft = true;
	
	private float padding = 0;
	
	ScrollSegment firstSegment = null;
	
	ScrollSegment secondSegment = null;
	
	float density = 1;
	
	/**
	 * 
	 * This holds the segment draw logic. 
	 *
	 */
	private class ScrollSegment {
		
		/**
		 * x is the current draw position, and offset sets the limit where right-to-left motion
		 * ends (x greater than offset + viewWidth).
		 */
		float x = 0;
		float y = 0;
		
		float offset = 0;
		boolean running = false;
		
		private void notifyEdgeReached() {
			// When not scrolling, the edge event does nothing, so no timers are scheduled.
			if(scrolling) {
				
				running = false;
				x = rightToLeft ? 0 : viewWidth;
				offset = viewWidth;
				new Timer().schedule(new SegmentTimer(this), pauseDuration);
				
				// The other segment resumes from its stored position, so one segment moves while
				// this one pauses.
				if(this == firstSegment) secondSegment.start(secondSegment.x, secondSegment.offset, secondSegment.y, true);
				else firstSegment.start(firstSegment.x, firstSegment.offset, firstSegment.y, true);
			}
		}
		
		void start(float x, float offset, float y, boolean newSegment) {
			this.x = x;
			this.offset = offset;
			this.y = y;
			running = true;
			// Only a new segment forces a redraw; the second segment is set up in init without
			// one.
			if(newSegment) invalidate();
		}
		
		void stop() {
			running = false;
		}
		
		void draw(Canvas canvas) {
			if(!running) return;
			
			paint.setTextAlign(rightToLeft ?Align.RIGHT : Align.LEFT);
			
			if(rightToLeft) {
				canvas.drawText(text, x, y, paint);
				x += speed;
				// Right to left: starting from x 0 with offset 300 and viewWidth 300, the edge is
				// reached once x passes 600, which is 601 frames at speed 1.
				if(x > offset + viewWidth) {
					notifyEdgeReached();
				}
			} else {
				canvas.drawText(text, x, y, paint);
				x -= speed;
				// Left to right counts down from viewWidth and ends once x drops below 0.
				if(x < 0) {
					notifyEdgeReached();
				}
			}			
		}
		
	}
	
	final class SegmentTimer extends TimerTask {

		private ScrollSegment segment = null;
		
		public SegmentTimer(ScrollSegment segment) {
			this.segment = segment;
		}

		@Override
		public void run() {
			// TimerTask runs on a timer thread, so the restart, which invalidates the view, is
			// posted to the UI thread.
			IGPTextViewScroller.this.post(new Runnable() {
				public void run() {
					segment.start(segment.x, segment.offset, segment.y, true);
				}
			});
			
		}
		
	}
	
	public IGPTextViewScroller(Context context) {
		super(context);
		init(context);
	}

	public IGPTextViewScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IGPTextViewScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context ctx) {
		
		WindowManager mgr = (WindowManager)ctx.getSystemService("window");
		density = ctx.getResources().getDisplayMetrics().density;
		
		paint = this.getPaint();
		paint.setARGB(0xff, 0xff, 0xff, 0xff);
		
		text = this.getText().toString();
		
		textWidth = paint.measureText(text);
		
		// getWidth is 0 before layout, so the display width serves as the first estimate until
		// onDraw corrects it.
		viewWidth = this.getWidth() - padding;
		if(viewWidth== 0 && mgr!=null) {
			viewWidth = mgr.getDefaultDisplay().getWidth() - padding;
		}
		
		if(textWidth > viewWidth) scrolling = true;
		
		final float textY = this.getTextSize() + this.getPaddingTop();
		
		firstSegment = new ScrollSegment();
		// start always marks the segment running, so both segments begin running; the first starts
		// a full view width out, and the second starts at offset 0.
		firstSegment.start(rightToLeft ? 0 : viewWidth, viewWidth, textY, true);
		
		secondSegment = new ScrollSegment();
		secondSegment.start(0, rightToLeft ? 0 : viewWidth, textY, false);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(needsLayout) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)getLayoutParams();
			// The layout params must be margin params; the padding is a sixth of the right margin
			// with integer division, so a margin of 60 gives 10.
			padding = lp.rightMargin / 6;
			viewWidth = this.getWidth() - padding; 
			firstSegment.x = rightToLeft ? 0 : viewWidth;
			firstSegment.offset = viewWidth;
			
			secondSegment.x = rightToLeft ? 0 : viewWidth;
			secondSegment.offset = 0;
			
			if(textWidth > viewWidth) scrolling = true;
			else scrolling = false;
			
			needsLayout = false;
		}
		
		paint.setTextAlign(rightToLeft ? Align.RIGHT : Align.LEFT );
		
		if(!scrolling) {
			// Short text is drawn once, right-aligned at viewWidth or left-aligned at padding, at
			// the baseline set in init.
			canvas.drawText(text, rightToLeft ? viewWidth : padding, firstSegment.y, paint);
		} else {
			firstSegment.draw(canvas);
			secondSegment.draw(canvas);
			// Invalidating on every frame keeps the segments advancing; no timer drives the motion
			// between pauses.
			invalidate();
		}		
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
        // State not produced by onSaveInstanceState below goes straight to the superclass.
        if (!(state instanceof ViewSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        
		ViewSavedState ss = (ViewSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        
        // Only the first running segment's offset is restored, mirroring how it was saved.
        if(firstSegment != null && firstSegment.running) {
        	firstSegment.offset = ss.value;
        }
        else if(secondSegment != null && secondSegment.running) {
        	secondSegment.offset = ss.value;
        }
        
        scrolling = ss.checked;
	}
	
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		ViewSavedState ss = new ViewSavedState(superState);
		
		if (firstSegment != null && firstSegment.running) {
			ss.value = firstSegment.offset;			
		}
		else if (secondSegment != null && secondSegment.running) {
			ss.value = secondSegment.offset;			
		}

		ss.checked  = scrolling;

		return ss;
	}
	
	/**
	 * An overload taking String: calls with a CharSequence reach TextView's own setText and leave
	 * this class's text and width unchanged.
	 */
	public final void setText(String text) {
		this.text = text;
		this.textWidth = paint.measureText(text);
		
		if(textWidth > viewWidth) scrolling = true;
		else scrolling = false;
		
		firstSegment.x = rightToLeft ? 0 : viewWidth;
		firstSegment.offset = viewWidth;
		
		firstSegment.y = this.getTextSize() + this.getPaddingTop();
		
		// The edge logic is reused to reset the first segment and schedule its delayed restart; it
		// also starts the second segment, which the next line stops, so only the timer restarts
		// motion.
		firstSegment.notifyEdgeReached();
		secondSegment.stop();
		
		invalidate();
	}
}
