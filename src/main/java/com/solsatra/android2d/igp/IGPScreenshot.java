/*
 * Activity that shows one game's screenshot with a hint line and, for type 1 games, a price or
 * legal condition, and that starts the purchase or download flow for that game. onCreate and
 * onNewIntent read the GAME_INDEX and GAME_TYPE extras through setupViews, which binds the views,
 * sizes the screenshot container and fills the texts through updateTexts. updateTexts runs again
 * on every focus change. openGame branches into an "already installed" dialog, an SMS purchase, or
 * the IGPDownloadFreemium screen started for result 100, whose result codes 101 and 102 are
 * handled in onActivityResult. The static currentGame, currentActivity and closed fields are
 * shared with the dialog listeners.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.GloftZOMW.R;
import com.solsatra.android.GloftZOMW.SMS;
import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android.wrapper.LowProfileHelper;
import com.solsatra.android2d.stats.StatsBridge;

import javax.microedition.midlet.BaseActivity;

public class IGPScreenshot extends BaseActivity {
    /**
     * Set to each newly created instance in onCreate; ShareClickListener uses it as the context
     * for opening a URL.
     */
    public static Activity currentActivity = null;
    
    // current GameEntry object
    public static GameEntry currentGame = null;
    
    /**
     * -1 means no game; every read checks it against IGP.gameEntries bounds before indexing.
     */
    int gameIndex = -1; // index of the selected game
    
    // The currently displayed game type
    int gameType = 0;
    
    // transparent overlay image
    private ImageView transparentView = null;
    
    // the LinearLayout that holds the hint
    LinearLayout hintLayout = null;
    
    // root view
    private RelativeLayout layoutContainer;
    
    /**
     * Static, so the params object taken from the first container is kept and mutated by every
     * later instance instead of being reread.
     */
    private static LinearLayout.LayoutParams screenLayoutParams = null;
    
    // image view showing the screenshot
    private ImageView screenshotView;
    
    // shows the hint or welcome label
    private TextView hintView;
    
    // shows the conditions or the warning
    private TextView conditionView;
    
    // close and skip buttons
    Button closeButton, skipButton;
    
    // set when the screen is being left, reset when the views are set up
    static boolean closed = false;
    
    // reset in onCreate()
    public static boolean created = false;
    
    /**
     * Updates the hint and the condition texts.
     */
    private void updateTexts(){
    	// Starts empty so that an empty price lookup below falls back to label 0.
    	String hint = "";
    	// update hint
    	if(hintView != null){
			// Type 1 shows label 0 when the game is already installed under freemium; otherwise it
			// shows the price in restricted regions (or label 0) plus the currency text on a new
			// line.
			if(gameType == 1){
				if(DownloadConfig.freemiumEnabled && IgpHelper.hasInstalledPackage(currentGame)){
					hint = IGP.getLabel(0);
				}
				else{
		    		if(IGP.restrictedRegion && currentGame != null){
		    			hint = SMS.getPrice(currentGame.smsCode, currentGame.gameId);
					}
		    		if(hint==null || hint.equals("")){
		    			hint = IGP.getLabel(0);
		    		}
		    		String currency = null;
					if(currentGame != null) currency = SMS.getPriceText(currentGame.smsCode, currentGame.gameId, IGP.localeCodes[IGP.languageIndex]); 
					if(currency !=null && !currency.equals("") ){
						// Parentheses become spaces, then the result is trimmed and upper-cased:
						// "(eur)" becomes "EUR", then "\n(EUR)" in the non-Arabic branch.
						String newCurrency = currency.replace('(', ' ').replace(')', ' ').trim();
						newCurrency = newCurrency.toUpperCase();
		    			if(IGP.isCurrentLanguage("AR")){
		    				// The Unicode right-to-left mark makes the parenthesized currency lay
		    				// out right to left for Arabic.
		    				newCurrency = "\u200F" + "(" + newCurrency + ")";
		    				hint = hint + "\n" + newCurrency;
		    			}
		    			else{
		    				newCurrency = "\n(" + newCurrency + ")";
			    			hint = hint + newCurrency;
		    			}
					}
				}
		    }
			else{
				hint = IGP.getLabel(IGP.slot7);
		    }
			// The hint is rendered as HTML, so labels and prices may carry markup.
			if(hint !=null && hintView != null){
				hintView.setText(Html.fromHtml(hint));
				if( DownloadConfig.yellowText ) hintView.setTextColor(Color.parseColor( "#FFFF00" ) );
			}
    	}
    	
    	// update condition/warning
    	if(conditionView != null){
    		// Cleared first so that the visibility decision below reflects only this call's text.
    		conditionView.setText("");
    		// A warning appears only for type 1 games that are not already installed under
    		// freemium: the legal text in restricted regions, the price elsewhere.
    		if(currentGame != null && currentGame.type == 1 && !(DownloadConfig.freemiumEnabled && IgpHelper.hasInstalledPackage(currentGame))){
    			String warning;
    			if(IGP.restrictedRegion){
    				warning = SMS.getLegalTouch(currentGame.smsCode, currentGame.gameId);
    			}
    			else{
    				warning = SMS.getPrice(currentGame.smsCode, currentGame.gameId);				        			
    			}
    			if(warning != null){
        			// Pipe characters act as line separators: "A|B" becomes "A\nB".
        			if(warning.indexOf("|") != -1){
        				warning = warning.replace("|", "\n");
        			}
        			conditionView.setText(Html.fromHtml(warning));
        		}
    		}
    		
    		// An empty condition is set to GONE so that it takes no layout space.
    		if(conditionView.getText().equals("")){
    			conditionView.setVisibility(View.GONE);
    		}
    		else{
    			conditionView.setVisibility(View.VISIBLE);
    			if( DownloadConfig.yellowText ) conditionView.setTextColor(Color.parseColor( "#FFFF00" ));
    		}
    		
    		// The side padding equals the close button's width, which keeps the text clear of the
    		// buttons; before layout that width is 0, one reason updateTexts runs again on focus
    		// change.
    		conditionView.setPadding(closeButton.getWidth(), 0, closeButton.getWidth(), 0);
    		
    		conditionView.invalidate();
    	}
    }

    /**
     * Open the game, from a popup button. 
     */
    final void openGame(){
		// Once the screen is closing or finishing, a late click does nothing.
		if(IGP.closing || closed || isFinishing()){
        	return;
        }
        
		if(DownloadConfig.freemiumEnabled){
			// The installed-package list is refreshed so that the hasInstalledPackage check below
			// sees current state.
			IgpHelper.loadInstalledPackages(IGP.activity);
		}
        
        GameEntry game = null;
        if(gameIndex >= 0 && IGP.gameEntries != null && gameIndex < IGP.gameEntries.size()){
        	game = IGP.gameEntries.get(gameIndex);
        }

        if(game != null){
        	// There are three paths: an installed freemium game gets an informational dialog, a
        	// type 1 game goes through SMS purchase, and any other game opens the download screen.
        	if(DownloadConfig.freemiumEnabled && IgpHelper.hasInstalledPackage(game)){
        		TextView tvMessage = new TextView(this);
    			
    			if(IGP.isCurrentLanguage("AR")){
    				// for Arabic
    				if(!IGP.isHoneycombOrLater()){
    					Typeface F = IGP.getTypeface();
	    				if(F != null){
	    					tvMessage.setTypeface(F);
	    				}
                    }
	    			tvMessage.setGravity(Gravity.RIGHT);
    			}
    			
    			tvMessage.setText(Html.fromHtml(IGP.getLabel(IGP.slot22)));
	    		
    			tvMessage.setGravity(Gravity.CENTER);
    			tvMessage.setPadding(10, 10, 10, 10);
    			
            	new AlertDialog.Builder(this)
                    .setView(tvMessage)
                    .setPositiveButton(IGP.getLabel(IGP.slot3), new ScreenshotDialogClickListener(this))
                    .setOnCancelListener(new ScreenshotDialogCancelListener(this))
                    .show();
            }
            else if(game.type == 1){
        		if(IGP.closing || closed || isFinishing()){
    	        	return;
    	        }
            	
            	// Without SMS support, and with the launch flag set, only a toast is shown and no
            	// purchase is attempted.
            	if(!GameWrapper.isSmsAvailable() && SMS.isLaunchFlag()){
            		Toast.makeText(getBaseContext(), IGP.getLabel(IGP.slot19), Toast.LENGTH_SHORT).show();
            	}
            	else{
            		// A missing phone model is sent as "0".
            		String mobile = IGP.readConfigValue("PHONE-MODEL");
                    if(mobile == null || mobile.equals("")){
                        mobile = "0";
                    }
                    
                    // Both values stay 0 unless freemium is enabled; then the status depends on
                    // whether downloadState is 0, and the type depends on useDefaultMix.
                    int smsType = 0;
                    int sms_status = 0;
                    if(DownloadConfig.freemiumEnabled){
                        if(game.downloadState == 0){
                            sms_status = 234551;
                        }
                        else{
                            sms_status = 234552;
                        }
                        if(IGP.useDefaultMix){
                        	smsType = 234550;
                        }
                        else{
                        	smsType = 234549;
                        }
                    }

					// The final argument is the game's one-based position, game.index + 1.
					SMS.buyIGP(game.smsCode, game.gameId, IGP.buildGameUrl(gameIndex), mobile, "com.solsatra.android2d.igp.IGPScreenshot", IGP.igpPrefix, true, smsType, sms_status, game.index + 1);
            	}
            }
            else {
            	boolean bFlag = DownloadConfig.freemiumGamesEnabled;
            	
            	// A static field on the download screen, assigned before that activity starts:
            	// empty for the default mix, otherwise the game's alternate hint.
            	if(IGP.useDefaultMix){
                	IGPDownloadFreemium.extraInfo = "";
                }
                else{
                     IGPDownloadFreemium.extraInfo = game.hintAlt;
                }

            	// The extras identify the game, and REORDER_TO_FRONT brings an existing download
            	// screen forward instead of stacking another.
            	Intent intent = new Intent(this, IGPDownloadFreemium.class);
            	intent.putExtra("GAME_INDEX", gameIndex);
            	intent.putExtra("PAGE_CODE", game.smsCode);
            	intent.putExtra("GAME_CODE", game.gameId);
            	intent.putExtra("GAME_LIST", game.downloadState);
        
            	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            	
                // Request code 100 is matched by the case in onActivityResult, which reacts to
                // result codes 101 and 102.
                startActivityForResult(intent, 100);
                
                // The tracking event is sent only when tracking is on and the screen was not
                // reached by direct launch; the codes are chosen the same way as for the SMS path.
                if(DownloadConfig.trackingEnabled && !DownloadConfig.directLaunch){
            		StatsBridge sb = StatsBridge.getInstance();
            		if(sb != null){
            			int dlState = 0, sms_status = 0;
            			if(DownloadConfig.freemiumEnabled){ 
            				if(game.downloadState == 0){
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
            			StatsBridge.sendEvent(51909, new Object[]{dlState, IGP.igpUrl, game.gameId, sms_status, game.index+1, 216526, 216527 });
            		}
                }
            }
        }
	}

    /**
     * Created once per instance and shared by all the views bound in setupViews.
     */
    private View.OnClickListener clickListener = new ClickListener(this);

    private View.OnTouchListener touchListener = new ScreenshotTouchListener(this);

    private void setupViews() {
        // Runs on every onCreate and onNewIntent, so all views, listeners and texts are rebound
        // each time.
        this.setContentView(R.layout.wigp_screenshot);        

        this.setRequestedOrientation(IGP.portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
        // The launching intent must carry extras; a missing GAME_INDEX reads as 0.
        gameIndex = getIntent().getExtras().getInt("GAME_INDEX");
        if(gameIndex >= 0 && IGP.gameEntries != null && gameIndex < IGP.gameEntries.size()){
    		currentGame = IGP.gameEntries.get(gameIndex);
    	}
        gameType = getIntent().getExtras().getInt("GAME_TYPE");
        
        this.closeButton = (Button)this.findViewById(R.id.wigp_btn_screenshot_close);
        if(closeButton != null){
        	closeButton.setOnTouchListener(touchListener);
        }
        
        this.skipButton = (Button)this.findViewById(R.id.wigp_btn_screenshot_skip);
        if (skipButton != null) {
            skipButton.setOnTouchListener(touchListener);
        }
        
        conditionView = (TextView)this.findViewById(R.id.wigp_tv_condition);
        if(conditionView != null){
        	conditionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        	conditionView.setOnClickListener(clickListener);
        	conditionView.setVisibility(View.GONE);
        	
        	// The screenshot view is bound only when the condition view exists; otherwise no
        	// bitmap or scaling is applied to it.
        	screenshotView = (ImageView)this.findViewById(R.id.wigp_img_screenshot);
        }
        
        if(IGP.gameFrameBitmaps != null){
	    	if(screenshotView != null && gameIndex<IGP.gameFrameBitmaps.size()){
		    	// The first frame of the game's bitmap list is the one shown.
		    	Bitmap bm = IGP.gameFrameBitmaps.get(gameIndex).get(0);
		    	screenshotView.setImageBitmap(bm);
	    	}
        }
        
        hintView = (TextView)this.findViewById(R.id.wigp_tv_screenshot_hint);
        
		// In Arabic, the custom typeface is applied only before Honeycomb, and the hint is
		// right-aligned.
		if(IGP.isCurrentLanguage("AR")){
			// for Arabic
			if(!IGP.isHoneycombOrLater()){
				Typeface F = IGP.getTypeface();
				if(F != null){
					hintView.setTypeface(F);
				}
            }
			hintView.setGravity(Gravity.RIGHT);
		}
		
        updateTexts();
        
        layoutContainer = (RelativeLayout)this.findViewById(R.id.wigp_screenshot_layout);
    	// The container's params are captured only once, into the static field.
    	if(screenLayoutParams == null && layoutContainer != null){
    		screenLayoutParams = (LinearLayout.LayoutParams)layoutContainer.getLayoutParams();
    	}
    	
    	if(screenLayoutParams != null && IGP.gameFrameBitmaps!= null && gameIndex < IGP.gameFrameBitmaps.size()){
        	if(IGP.useWideLayout()){
    	    	if(IGP.compactLayout){
    	    		int imageWidth = IGP.gameFrameBitmaps.get(gameIndex).get(0).getWidth();
    	    		int imageHeight = IGP.gameFrameBitmaps.get(gameIndex).get(0).getHeight();
    		    	
    	    		// Each axis scale is clamped to at least 1, so the image is never shrunk. With
    	    		// a 1280x720 screen and an 800x480 reference, the scales are 1.6 and 1.5; they
    	    		// differ by less than 1, so the smaller, 1.5, is used. With a 2400x800 screen,
    	    		// the scales are 3 and about 1.667; they differ by at least 1, so (3 - 1.667)
    	    		// / 2 + 1 gives about 1.667.
    	    		float widthScale = (float)IGP.screenWidth / (float)IGP.screenSizes[IGP.sizeIndex][0];
    		    	if(widthScale < 1) widthScale = 1;
    		    	
    		    	float heightScale = (float)IGP.screenHeight / (float)IGP.screenSizes[IGP.sizeIndex][1];
    		    	if(heightScale < 1) heightScale = 1;
    		    	
    		    	float scalingFactor = 1;
    		    	if(widthScale>heightScale){
    		    		if(widthScale-heightScale >= 1){
    		    			scalingFactor = (widthScale-heightScale)/2 + 1;
    		    		}
    		    		else{
    		    			scalingFactor = heightScale;
    		    		}
    		    	}
    		    	else{
    		    		if(heightScale-widthScale >= 1){
    		    			scalingFactor = (heightScale-widthScale)/2+1;
    		    		}
    		    		else{
    		    			scalingFactor = widthScale;
    		    		}
    		    	}
    		    	
    		    	// The cast truncates: a 400 px wide bitmap at factor 1.667 gives width 666.
    		    	screenLayoutParams.width = (int) (imageWidth * scalingFactor);
    	    		screenLayoutParams.height = (int) (imageHeight * scalingFactor);
    	    	}
    	    	else{
    	    		// fixed image size
    	    		screenLayoutParams.width = 800;
    	    		screenLayoutParams.height = 480;
    	    	}
    	    	screenLayoutParams.gravity = Gravity.CENTER;
    	    	
    	    	// also scale ImageView
    	    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)screenshotView.getLayoutParams();
    	    	// The image view is sized to match the container, so the screenshot fills it.
    	    	layoutParams.width = screenLayoutParams.width;
    	    	layoutParams.height = screenLayoutParams.height;
    	    	screenshotView.setLayoutParams(layoutParams);
    	    }
        	else{
        		// Without the wide layout, the container takes the bitmap's own pixel size with no
        		// scaling.
        		screenLayoutParams.width = IGP.gameFrameBitmaps.get(gameIndex).get(0).getWidth();
        		screenLayoutParams.height = IGP.gameFrameBitmaps.get(gameIndex).get(0).getHeight();
        	}
	    	layoutContainer.setLayoutParams(screenLayoutParams);
        }
    	
        hintLayout = (LinearLayout)findViewById(R.id.wigp_layout_tv_screenshot_hint);
        if(hintLayout != null){
        	hintLayout.setVisibility(View.VISIBLE);
        	hintLayout.setOnTouchListener(touchListener);
        }
        
        transparentView = (ImageView)this.findViewById(R.id.wigp_img_transprent);
        boolean showTransparent = DownloadConfig.showTransparent;
        // The transparent overlay is always hidden here.
        transparentView.setVisibility(View.GONE);
        // Clearing closed re-enables openGame and focus handling for this screen.
        closed = false;
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentActivity = this; // keep a static reference to the current activity
        
        created = false;

        // The screen finishes at once if the IGP menu is closing, the helper flag is disabled, or
        // there are no game entries.
        if(!IGP.closing && !IgpHelper.isFlagDisabled() && IGP.gameEntries != null){
        	// setup views
        	if (DownloadConfig.directLaunch) {
        		// Direct launch reads the extras itself, because for type 0 setupViews is skipped
        		// entirely.
        		gameIndex = getIntent().getExtras().getInt("GAME_INDEX");
                if(gameIndex >= 0 && IGP.gameEntries != null && gameIndex < IGP.gameEntries.size()){
                	currentGame = IGP.gameEntries.get(gameIndex);
                }
                gameType = getIntent().getExtras().getInt("GAME_TYPE");
                
                // Type 0 under direct launch shows no screenshot: it opens the game immediately,
                // and onPause and onResume later return to the menu through pendingClose.
                if (gameType == 0) {
                	// open the game directly
                	closed = false;
                	openGame();
                	return;
                }
        	}
        	setupViews();
        }
        else{
        	finish();
        	// Marking closed after finish makes openGame and onWindowFocusChanged ignore any late
        	// calls.
        	closed = true;
        	return;
        }        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i)
    {
    	switch (requestCode) {
    
    	case 100: // openGame
    		// Result 101 opens the download URL in a browser after a 100 ms pause; if the helper's
    		// intent cannot be started, a plain ACTION_VIEW intent for the same URL is used
    		// instead.
    		if(resultCode == 101){
    			try{
    				Thread.sleep(100);
    			}
    			catch(InterruptedException e){}
    			
    			Intent downloadIntent = IgpHelper.createBrowserIntent(getBaseContext(), IGPDownloadFreemium.downloadUrl);
    			try {
    				// NEW_TASK is added because the intent is started with the base context's URL
    				// handling, outside this activity's task.
    				downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				startActivity(downloadIntent);
    			} catch (Exception ex) {
    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IGPDownloadFreemium.downloadUrl));
    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				startActivity(intent);
    			}
    			boolean isOTAUpdate = DownloadConfig.otaUpdate;
	    	}
    		else if(resultCode == 102){
	    		// Result 102 sends a tracking event built from the static currentGame, which must
	    		// be set here, and then shows a two-label message dialog.
	    		if(DownloadConfig.trackingEnabled){
	    			StatsBridge sb = StatsBridge.getInstance();
		    		if(sb != null){
		    			int dlState = 0 , sms_status = 0;
		    			if(DownloadConfig.freemiumEnabled){ 
		    				if(currentGame.downloadState == 0){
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
		    			StatsBridge.sendEvent(51909, new Object[]{dlState, IGP.igpUrl, currentGame.gameId, sms_status, currentGame.index+1, 216527, 241279 });	
		    		}
	    		}
	    		TextView tvMessage = new TextView(this);
    			
    			if(IGP.isCurrentLanguage("AR")){
    				// for Arabic
    				if(!IGP.isHoneycombOrLater()){
    					Typeface F = IGP.getTypeface();
	    				if(F != null){
	    					tvMessage.setTypeface(F);
	    				}
                    }
	    			tvMessage.setGravity(Gravity.RIGHT);
    			}
    			
    			boolean dialogOnResume = DownloadConfig.dialogOnResume;
	    		tvMessage.setText(Html.fromHtml(IGP.getLabel(IGP.slot5) + "<br />" + IGP.getLabel(IGP.slot6)));
    			
    			tvMessage.setGravity(Gravity.CENTER);
    			tvMessage.setPadding(10, 10, 10, 10);
    			
    			// Without direct launch, the dialog offers dismiss and share buttons; with direct
    			// launch, it offers one cancel button and a cancel listener.
    			if(!DownloadConfig.directLaunch){
	    			dialogOnResume = DownloadConfig.dialogOnResume;
	            	new AlertDialog.Builder(this)
	                    .setView(tvMessage)
	                    .setPositiveButton(IGP.getLabel(IGP.slot4), new ScreenshotDialogDismissListener(this))
            	        .setNegativeButton(IGP.getLabel(IGP.slot3), new ShareClickListener(this))
	                    .show();
	    		}
	    		else{
	    			new AlertDialog.Builder(this)
                    .setView(tvMessage)
            			.setPositiveButton(IGP.getLabel(IGP.slot3), new CancelClickListener(this))
                        .setOnCancelListener(new ResultCancelListener(this))
                        .show();
	    		}
	    			
	    		// Clearing pendingClose keeps onResume from returning to the menu while this
	    		// dialog is showing.
	    		if(DownloadConfig.directLaunch){
	    			pendingClose = false;
	    		}
    		}
    		break;
    	}
    
    	super.onActivityResult(requestCode, resultCode, i);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // The same guard as in onCreate; on success the views are rebuilt from the new intent's
        // extras.
        if(!IGP.closing && !IgpHelper.isFlagDisabled() && IGP.gameEntries != null){
        	// setup views and update texts
        	this.setupViews();
        }
        else{
        	finish();
        	closed = true;
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
    	switch(keyCode){
    	// Back returns to the IGP menu; the super handler still runs afterward.
    	case KeyEvent.KEYCODE_BACK:
			this.returnToMenu();
			break;
		}
    	return super.onKeyUp(keyCode, event);
    }

    public final void returnToMenu() {
    	closed = true;
    	
    	// The configuration decides whether this screen finishes before or after the menu activity
    	// is started.
    	if (DownloadConfig.finishActivitiesFirst) {
    		this.finish();
    	}

    	Intent menuIntent = new Intent(this, IGP.class);

    	// Together, these flags reuse an existing IGP menu instance instead of creating a new one.
    	menuIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
    			| Intent.FLAG_ACTIVITY_SINGLE_TOP);

    	startActivity(menuIntent);

    	if (!DownloadConfig.finishActivitiesFirst) {
    		this.finish();
    	}
    }

    /**
     * Set in onPause for direct-launch type 0 screens and checked in onResume, so returning from
     * the launched flow goes back to the menu.
     */
    private boolean pendingClose;

    @Override
    protected void onPause()
    {
    	super.onPause();
    	
    	if(IGP.closing || IgpHelper.isFlagDisabled()){
    		finish();
    	}
    	else if (DownloadConfig.directLaunch && gameType == 0) {
    		pendingClose = true;
    	}
    }
    
    @Override
    protected void onResume(){
    	if (!IGP.portrait) {
        	// A system auto-rotate setting of 0 means rotation is off, so fixed landscape is
        	// requested; otherwise sensor landscape is requested.
        	int backup = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        	if (backup == 0) {
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	} else {
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        	}
        }
    	
    	super.onResume();
    	
    	if(IGP.closing || IgpHelper.isFlagDisabled()){
    		finish();
    	}
    	else{
    		// Low-profile mode is applied to both the IGP menu activity and this one.
    		LowProfileHelper.enableLowProfile(IGP.activity);
        	LowProfileHelper.enableLowProfile(this);
        	
	    	if(DownloadConfig.directLaunch && gameType == 0){
	    		if(pendingClose){
	    			this.returnToMenu();
	    		}
	    	}
    	}
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    	if(IGP.closing || closed || isFinishing()){
    		return;
    	}
    	
    	updateTexts();
    	
    	if(hintView != null){
    		// The hint is capped at the container width minus the skip button's width scaled by
    		// density: with width 800, a 60 px button and density 1.5, the cap is 710.
    		int textWidth = hintView.getMeasuredWidth();
            float width = screenLayoutParams.width - skipButton.getWidth() * IGP.density;
            if(textWidth > width){
            	hintView.setWidth((int)width);
            }
    		
    		hintView.invalidate();
    	}
    	
    	// Low profile is re-enabled whenever focus comes back, since the system can leave
    	// low-profile mode while focus is lost.
    	if(hasFocus){
    		LowProfileHelper.enableLowProfile(this);
    	}
    }
}
