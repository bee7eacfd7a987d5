/*
 * Builds each row of the game list. For the entry at a position it inflates a fresh row layout and
 * chooses the hint text from labels, SMS prices or a fixed string. It applies language-specific
 * font tweaks and sizes the row with a layout params object shared by all rows. Splash and logo
 * bitmaps come from IGP's static lists, looked up by GameEntry.index. Taps on the splash image go
 * to one GameItemClickListener, which reads activity, games and listView back from this adapter.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.android.GloftZOMW.R;
import com.solsatra.android.GloftZOMW.SMS;

import java.util.ArrayList;

final class GameListAdapter extends ArrayAdapter {
    Activity activity;
    ArrayList games;
    ListView listView;
    /**
     * Static, so the row returned by getView sits in a field shared by all adapters and is
     * overwritten on each call.
     */
    private static View sharedView;
    private View.OnClickListener itemClickListener;
    private int itemHeight;
    /**
     * Set while GameItemClickListener handles a tap; the constructor resets it so a new adapter
     * never starts blocked.
     */
    public static boolean clickInProgress = false;
    private static AbsListView.LayoutParams layoutParams = null;

    public GameListAdapter(Activity context, int resourceId, ArrayList list, ListView lv, int height) {
        // The superclass is given a platform row layout, but getView inflates its own row and
        // never calls super.getView.
        super(context, android.R.layout.simple_list_item_1, list);
        this.itemClickListener = new GameItemClickListener(this);

        this.activity = context;
        this.games = list;
        this.listView = lv;
        // Row height in pixels from which the shared row layout params are built.
        this.itemHeight = height;
        clickInProgress = false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GameItemViewHolder holder = null;
        sharedView = null;
        
        GameEntry game = (GameEntry) this.games.get(position);
        if (game != null) {
            int index = game.index;
            // convertView is not reused; every call inflates a new row and creates a new holder.
            sharedView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.wdigp_game_item, null);
            holder = new GameItemViewHolder(this);
            holder.gameLayout = (LinearLayout) sharedView.findViewById(R.id.wigp_layout_game);
            holder.splashImage = (ImageView) sharedView.findViewById(R.id.wigp_img_splash_game);
            holder.logoImage = (ImageView) sharedView.findViewById(R.id.wigp_img_logo_game);
            holder.hintText = (IGPTextViewScroller) sharedView.findViewById(R.id.wigp_tv_hint);
            holder.hintText.rightToLeft = IGP.isCurrentLanguage("AR");
            holder.hintBackground = (TextView) sharedView.findViewById(R.id.wigp_tv_hint_bg);
            holder.backgroundMask = (ImageView) sharedView.findViewById(R.id.wigp_img_background_mask);
            sharedView.setTag(holder);
            
            String hintText = null;
            String price;
            
            // Type 1 entries show the slot0 label, followed by a bracketed price unless freemium
            // is enabled and the game is installed; e.g. label "Buy" and price "(1.99 eur)" become
            // "Buy (1.99 EUR)" once the brackets are blanked, the text trimmed and upper-cased.
            if (game.type == 1) {
                hintText = IGP.getLabel(IGP.slot0);
                if (DownloadConfig.freemiumEnabled && IgpHelper.hasInstalledPackage(game)) {
                    price = hintText;
                } else {
                    price = SMS.getPriceText(game.smsCode, game.gameId, IGP.localeCodes[IGP.languageIndex]);
                    // A null or empty price falls back to the bare label.
                    if (price == null || price.equals("")) {
                        price = hintText;
                    } else {
                        price = " (" + price.replace('(', ' ').replace(')', ' ').trim().toUpperCase() + ")";
                        price = hintText + price;
                    }
                }
            } else {
                price = IGP.getLabel(IGP.slot7);
            }
            
            // In SMS mode a fixed string resource replaces whatever hint was chosen above.
            if (IGP.smsEnabled) {
                hintText = this.activity.getResources().getString(R.string.wdigp_touch_here_SFR);
                price = hintText;
            }
            
            if (price != null) {
                holder.hintText.setText(price);
            }
            
            // Arabic rows scroll right to left and, before Honeycomb, use IGP's own typeface when
            // getTypeface returns one.
            if (IGP.isCurrentLanguage("AR") && !IGP.isHoneycombOrLater()) {
                Typeface tf = IGP.getTypeface();
                if (tf != null) {
                    holder.hintText.setTypeface(tf);
                }
            }
            
            if (IGP.isCurrentLanguage("TH") && !IGP.compactLayout) {
                // Thai hint backgrounds shrink by 5 px outside the compact layout.
                holder.hintBackground.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.hintBackground.getTextSize() - 5.0F);
            }
            
            holder.hintText.setPadding(10, 0, 0, 0);
            // One listener instance serves all rows; it finds the row again through the list view.
            holder.splashImage.setOnClickListener(this.itemClickListener);
            float scaleFactor;
            if (IGP.listBitmaps != null && index < IGP.listBitmaps.size() && IGP.listBitmaps.get(index) != null) {
                int bmHeight = ((Bitmap) IGP.listBitmaps.get(index)).getHeight();
                scaleFactor = IGP.density;
                int bmWidth = ((Bitmap) IGP.listBitmaps.get(index)).getWidth();
                float widthScale = IGP.density;
                // In the wide, non-compact layout the list view is forced to 636 px wide whenever
                // it has layout params.
                if (IGP.useWideLayout()) {
                    if (!IGP.compactLayout) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.listView.getLayoutParams();
                        if (params != null) {
                            params.width = 636;
                            this.listView.setLayoutParams(params);
                            this.listView.requestLayout();
                        }
                    }
                } else {
                    ((Bitmap) IGP.listBitmaps.get(index)).getHeight();
                }
            }
            
            // Portrait rows get a 3 px gap at the bottom.
            if (IGP.portrait) {
                sharedView.setPadding(0, 0, 0, 3);
            } else {
                sharedView.setPadding(0, 0, 0, 0);
            }
            
            // The row layout params are shared by all rows and rebuilt when the adapter's height
            // differs.
            if (layoutParams == null || layoutParams.height != this.itemHeight) {
                // -1 is the platform's match-parent width.
                layoutParams = new AbsListView.LayoutParams(-1, this.itemHeight);
            }
            
            if (layoutParams != null) {
                holder.gameLayout.setLayoutParams(layoutParams);
            }
            
            if (IGP.headerBitmap != null) {
                holder.backgroundMask.setImageBitmap(IGP.headerBitmap);
            }
            
            // Bitmaps are looked up by GameEntry.index, not by list position, and are skipped when
            // that slot is missing or null.
            if (IGP.listBitmaps != null && index < IGP.listBitmaps.size() && IGP.listBitmaps.get(index) != null) {
                holder.splashImage.setImageBitmap(IgpHelper.identityBitmap((Bitmap) IGP.listBitmaps.get(index)));
            }
            
            if (IGP.gameBitmaps != null && index < IGP.gameBitmaps.size() && IGP.gameBitmaps.get(index) != null) {
                holder.logoImage.setImageBitmap(IgpHelper.identityBitmap((Bitmap) IGP.gameBitmaps.get(index)));
            }
            
            holder.hintText.setSelected(true);
        }

        // Clear references to GC objects
        holder.gameLayout = null;
        holder.splashImage = null;
        holder.logoImage = null;
        holder.hintBackground = null;
        holder.hintText = null;
        holder.backgroundMask = null;

        return sharedView;
    }
}
