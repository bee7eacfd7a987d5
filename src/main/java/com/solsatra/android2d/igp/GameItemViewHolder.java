/*
 * Groups the views of one game row so that GameListAdapter.getView can fill them; the adapter
 * passed to the constructor is not kept.
 */
package com.solsatra.android2d.igp;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holder for managing the ViewComponents of the current GameItem.
 */
final class GameItemViewHolder {

    public LinearLayout gameLayout;

    public ImageView splashImage;

    public ImageView logoImage;

    public IGPTextViewScroller hintText;

    public TextView hintBackground;

    public ImageView backgroundMask;

    GameItemViewHolder(GameListAdapter adapter) {
    }
}
