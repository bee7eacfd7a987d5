/*
 * Share button handler of the result dialog on the screenshot screen. It optionally sends a
 * tracking event built from the static current game, then opens the selected game's URL through
 * IgpHelper, using the screen's static current activity as the context.
 */
package com.solsatra.android2d.igp;

import android.content.DialogInterface;

import com.solsatra.android2d.stats.StatsBridge;

/**
 * Listens for click on a dialog
 */
final class ShareClickListener implements DialogInterface.OnClickListener {
	
	private IGPScreenshot screenshotActivity;
	
	ShareClickListener(IGPScreenshot s){
		screenshotActivity = s;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(DownloadConfig.trackingEnabled){
			StatsBridge sb = StatsBridge.getInstance();
    		if(sb != null){
    			int dlState = 0, sms_status = 0;
    			if(DownloadConfig.freemiumEnabled){ 
    				// Tracking reads IGPScreenshot.currentGame directly, so it must be set
    				// whenever tracking is enabled.
    				if(IGPScreenshot.currentGame.downloadState == 0){
    					sms_status = 234551;
    				}
    				else{
    					sms_status = 234552;
    				}
    				if(IGP.useDefaultMix){
    					dlState =  234550;
    				}
    				else{
    					dlState = 234549;
    				}
                }
    			StatsBridge.sendEvent(51909, new Object[]{dlState, IGP.igpUrl, IGPScreenshot.currentGame.gameId, sms_status, IGPScreenshot.currentGame.index+1, 241279, 216528 });
    		}
        }		
								
		// When the activity's index is out of range, the empty URL is still passed to openUrl.
		String url = "";
    	GameEntry game = null;
    	if(screenshotActivity.gameIndex >= 0 && IGP.gameEntries != null && screenshotActivity.gameIndex < IGP.gameEntries.size()){
    		game = IGP.gameEntries.get(screenshotActivity.gameIndex);
    		// The URL is built from the entry's own index, not from the activity's gameIndex.
    		url = IGP.buildGameUrl(game.index);
    	}
		IgpHelper.openUrl(IGPScreenshot.currentActivity, url);
	}

}
