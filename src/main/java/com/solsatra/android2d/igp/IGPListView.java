/*
 * Extends ListView so that after the rows are drawn, white fades are painted over the top and
 * bottom edges to show that more rows are off screen. A fade is drawn only when the list has more
 * than three items and that edge's end row is not fully visible. Each fade covers a quarter of the
 * view height in three bands whose alpha steps from 0xFF to 0xAA, then to 0x66, then to 0x00
 * toward the middle.
 */
package com.solsatra.android2d.igp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class IGPListView extends ListView
{

    public IGPListView(Context context)
    {
        super(context);
        fadePaint = new Paint();
    }

    public IGPListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        fadePaint = new Paint();
    }

    public IGPListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        fadePaint = new Paint();
    }

    /**
     * The field initializer runs right after super() and before each constructor body, so the
     * Paint assigned in the constructors is not overwritten by this null.
     */
    private Paint fadePaint = null;

    private int viewHeight = 0;

    private int viewWidth = 0;

    private View edgeChild = null;

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);

        // Guards against a draw arriving before the Paint exists.
        if (fadePaint == null || canvas == null) { return; }

        fadePaint.setColor(0xFFFFFFFF);

        boolean fadeTop = false;
        boolean fadeBottom = false;
        viewHeight = this.getHeight();
        viewWidth = this.getWidth();

        int itemCount = this.getCount();

        // With three or fewer items both flags stay false, so no fade is drawn.
        if (itemCount > 3)
        {
            edgeChild = this.getChildAt(0);
            // The top stays clear only when the first row is at position 0 and its top edge is not
            // scrolled above the view.
            if (null != edgeChild && this.getFirstVisiblePosition() == 0
                    && edgeChild.getTop() >= 0)
            {
                fadeTop = false;
            }
            else
            {
                fadeTop = true;
            }
            edgeChild = this.getChildAt(this.getChildCount() - 1);
            // Turns the count into the last index. For example, with 10 items the bottom stays
            // clear only when row 9 is visible and its bottom fits inside the view.
            itemCount -= 1;
            if (null != edgeChild && this.getLastVisiblePosition() == itemCount
                    && edgeChild.getBottom() <= viewHeight)
            {
                fadeBottom = false;
            }
            else
            {
                fadeBottom = true;
            }
        }

        // For a 400-pixel view, height is 100 and the bands run 0–33, 33–50 and 50–100, with
        // integer division rounding down.
        int height = viewHeight / 4;
        int middleX = viewWidth / 2;
        if (fadeTop)
        {
            LinearGradient topGradient = new LinearGradient(middleX, 0,
                    middleX, height / 3, 0xFFFFFFFF, 0xAAFFFFFF,
                    Shader.TileMode.CLAMP);
            fadePaint.setShader(topGradient);
            canvas.drawRect(0, 0, viewWidth, height / 3, fadePaint);

            topGradient = new LinearGradient(middleX, height / 3, middleX,
                    height / 2, 0xAAFFFFFF, 0x66FFFFFF, Shader.TileMode.CLAMP);
            fadePaint.setShader(topGradient);
            canvas.drawRect(0, height / 3, viewWidth, height / 2, fadePaint);

            topGradient = new LinearGradient(middleX, height / 2, middleX,
                    height, 0x66FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
            fadePaint.setShader(topGradient);
            canvas.drawRect(0, height / 2, viewWidth, height, fadePaint);
        }
        if (fadeBottom)
        {
            // Mirrors the top bands from the bottom edge, so the fade is opaque at viewHeight and
            // clear at viewHeight minus height.
            LinearGradient bottomGradient = new LinearGradient(middleX,
                    viewHeight - height / 3, middleX, viewHeight, 0xAAFFFFFF,
                    0xFFFFFFFF, Shader.TileMode.CLAMP);
            fadePaint.setShader(bottomGradient);
            canvas.drawRect(0, viewHeight - height / 3, viewWidth,
                    viewHeight, fadePaint);

            bottomGradient = new LinearGradient(middleX, viewHeight - height
                    / 2, middleX, viewHeight - height / 3, 0x66FFFFFF,
                    0xAAFFFFFF, Shader.TileMode.CLAMP);
            fadePaint.setShader(bottomGradient);
            canvas.drawRect(0, viewHeight - height / 2, viewWidth,
                    viewHeight - height / 3, fadePaint);

            bottomGradient = new LinearGradient(middleX, viewHeight - height,
                    middleX, viewHeight - height / 2, 0x00FFFFFF, 0x66FFFFFF,
                    Shader.TileMode.CLAMP);
            fadePaint.setShader(bottomGradient);
            canvas.drawRect(0, viewHeight - height, viewWidth,
                    viewHeight - height / 2, fadePaint);
        }
        // Released so the list does not keep a reference to a row view between draws.
        edgeChild = null;
    }
}
