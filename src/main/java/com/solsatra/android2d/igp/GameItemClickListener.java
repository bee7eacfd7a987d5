/*
 * Handles taps on a game's splash image in the list. It looks up the tapped entry by list
 * position, optionally sends a StatsBridge tracking event describing the game and the mix, and
 * opens IGPScreenshot for that entry. The static GameListAdapter.clickInProgress flag is held
 * while the handler runs, so a nested click is ignored.
 */
package com.solsatra.android2d.igp;

import android.content.Intent;
import android.view.View;

import com.solsatra.android.GloftZOMW.R;
import com.solsatra.android2d.stats.StatsBridge;

final class GameItemClickListener implements View.OnClickListener {
    private GameListAdapter adapter;

    GameItemClickListener(GameListAdapter listAdapter) {
        this.adapter = listAdapter;
    }

    @Override
    public final void onClick(View view) {
        if (!GameListAdapter.clickInProgress) {
            GameListAdapter.clickInProgress = true;
            // Other views, and taps while IGP is closing, do nothing but still release the flag
            // below.
            if (view.getId() == R.id.wigp_img_splash_game && !IGP.closing) {
                int position = this.adapter.listView.getPositionForView(view);
                int type = 0;
                GameEntry game = (GameEntry) this.adapter.games.get(position);
                if (game != null) {
                    type = game.type;
                }
                
                if (DownloadConfig.trackingEnabled && StatsBridge.getInstance() != null) {
                    int categoryId = 0;
                    int gameStatus = 0;
                    int mixType = 0;
                    
                    // The category code depends on whether the game is type 0 with freemium games
                    // enabled; the status and mix codes stay 0 unless freemium is enabled.
                    if (type == 0 && DownloadConfig.freemiumGamesEnabled) {
                        categoryId = 216527;
                    } else {
                        categoryId = 216526;
                    }
                    
                    if (DownloadConfig.freemiumEnabled) {
                        if (game.downloadState == 0) {
                            gameStatus = 234551;
                        } else {
                            gameStatus = 234552;
                        }
                        
                        if (IGP.useDefaultMix) {
                            mixType = 234550;
                        } else {
                            mixType = 234549;
                        }
                    }
                    
                    // The slot is sent one-based, so the entry with index 0 is reported as 1.
                    StatsBridge.sendEvent(51909, new Object[]{
                        mixType,
                        IGP.igpUrl,
                        game.gameId,
                        gameStatus,
                        game.index + 1,
                        216525,
                        categoryId
                    });
                }
                
                Intent screenshotIntent = new Intent(this.adapter.activity, IGPScreenshot.class);
                screenshotIntent.addFlags(537001984);
                // GAME_INDEX carries the list position, not GameEntry.index.
                screenshotIntent.putExtra("GAME_INDEX", position);
                screenshotIntent.putExtra("GAME_TYPE", type);
                this.adapter.activity.startActivity(screenshotIntent);
            }

            GameListAdapter.clickInProgress = false;
        }
    }
}
