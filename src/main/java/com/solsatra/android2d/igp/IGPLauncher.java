/*
 * Decides whether a launch opens the IGP loading screen, using a run counter stored in the game
 * activity's preferences under "NumRunGame" and the first-times, welcome, interstitial and blank
 * counts from IgpHelper. It then starts IGPLoading with the language index and the welcome flag.
 * Any value of javax.microedition.midlet.d.Uf other than -1 makes a welcome request return at
 * once. Once a decision is made, a value of -1 becomes 0 if the page was shown and 1 otherwise.
 */
package com.solsatra.android2d.igp;

import android.content.Intent;
import android.content.SharedPreferences;

import com.solsatra.android.wrapper.GameWrapper;

public final class IGPLauncher {

	/**
	 * Loads the IGP Main Activity
	 * @param languageCode the language abbreviation
	 * @param doCheckGameActivity not used
	 * @param doDisplayWelcome true if the Welcome page needs to be displayed
	 */
	public static void launch(String languageCode, boolean doCheckGameActivity, boolean doDisplayWelcome)
    {
        int language;
        int display;

        // A null code maps to language index 0, and a negative index from the lookup is clamped to
        // 0 before the intent is built.
        if (languageCode == null)
            language = 0;
        else
            language = IGP.findLanguageIndex(languageCode);

        IGP.setSourceTag(languageCode);

        if (doDisplayWelcome) {
        	if (javax.microedition.midlet.d.Uf != -1) {
                return;  // don't display WelcomePage
        	}
            SharedPreferences prefs = GameWrapper.getActivity().getPreferences(0);
            int launch_db = prefs.getInt("NumRunGame", 0);
            if (javax.microedition.midlet.d.Uf == -1) {
                display = 1;  // display WelcomePage as default option
                SharedPreferences.Editor editor = prefs.edit();
                IgpHelper.setFlag(false);
                int firstTimesWelcomeDisplay = IgpHelper.getFirstTimesWelcomeDisplay();
                // After a restart request the counter is pulled back to the first-times limit
                // before this run is counted.
                if (IgpHelper.isRestartDisplay()) {
                	if (launch_db > firstTimesWelcomeDisplay) {
                		editor.putInt("NumRunGame", firstTimesWelcomeDisplay);
                		editor.commit();
                		launch_db = firstTimesWelcomeDisplay;
                	}
                	IgpHelper.clearRestartDisplay();
                }
                launch_db++;
                editor.putInt("NumRunGame", launch_db);
                editor.commit();
                int welcomeDisplay = IgpHelper.getWelcomeDisplay();
                // While this run is still inside the first-times window, a positive schedule is
                // ignored and the negative-case rule below applies.
                if (welcomeDisplay > 0 && launch_db <= firstTimesWelcomeDisplay) {
                	welcomeDisplay = -1;
                }
                if (welcomeDisplay < 0) {
                    // With first-times value F, runs before F are hidden and run F shows; after
                    // that every third run shows and resets the counter to F. For example, F=2
                    // hides run 1, shows 2, hides 3 and 4, then shows 5 and resets to 2.
                    if ((launch_db - firstTimesWelcomeDisplay < 3 ||
                        launch_db < firstTimesWelcomeDisplay) && launch_db != firstTimesWelcomeDisplay) {
                        display = 0;
                    }
                    else {
                        if (launch_db > firstTimesWelcomeDisplay) {
                            editor.putInt("NumRunGame", firstTimesWelcomeDisplay);
                            editor.commit();
                        }
                        display = 1;
                    }
                }
                else {
                    // A zero schedule never shows the page.
                    if (welcomeDisplay == 0) {
                        display = 0;
                    }
                    else if (welcomeDisplay > 0) {
                        int interstitialDisplay = IgpHelper.getInterstitialDisplay();
                        int blankDisplay = IgpHelper.getBlankDisplay();
                        if (interstitialDisplay > 0) {
                			if (launch_db > firstTimesWelcomeDisplay && launch_db <= firstTimesWelcomeDisplay + interstitialDisplay) {
                				display = 0;
                    			IgpHelper.setFlag(true);
                			}
                			else {
                				if (launch_db > firstTimesWelcomeDisplay + interstitialDisplay && launch_db <= firstTimesWelcomeDisplay + interstitialDisplay + welcomeDisplay) {
                    				display = 1;
                				}
                				else {
                    				display = 0;
                				}
                			}
                    		if (launch_db >= firstTimesWelcomeDisplay + interstitialDisplay + welcomeDisplay + blankDisplay) {
                    			editor.putInt("NumRunGame", firstTimesWelcomeDisplay);
                    			editor.commit();
                    		}
                        }
                        else {
                        	// Without interstitials the page shows once every W runs after the
                        	// first-times window; e.g. F=1, W=2 hides run 2 and shows run 3, which
                        	// resets the counter to 1.
                        	if (launch_db < firstTimesWelcomeDisplay + welcomeDisplay) {
                        		display = 0;
                        	}
                        	else {
                        		if (launch_db > firstTimesWelcomeDisplay) {
                        			editor.putInt("NumRunGame", firstTimesWelcomeDisplay);
                        			editor.commit();
                        			display = 1;
                        		}
                        		else {
                        			display = 1;
                        		}
                        	}
                        }
                    }
                }
                if (display != 0) {
                	javax.microedition.midlet.d.Uf = 0;
                }
            } else {
                display = 1;
            }
        } else {
            display = 1;
        }

        if (javax.microedition.midlet.d.Uf == -1) {
        	javax.microedition.midlet.d.Uf = 1;
        }
        // The loading activity starts only for display 1 while IgpHelper.isFlagDisabled() is
        // false, and the intent always sends isPortrait as false.
        if (display == 1 && !IgpHelper.isFlagDisabled()) {
        	IgpHelper.doNothing();
            language = (language < 0) ? 0 : language;
            Intent intent = new Intent();
            intent.setClassName(GameWrapper.getActivity().getPackageName(), "com.solsatra.android2d.igp.IGPLoading");
            intent.setFlags(537001984);
            intent.putExtra("language", language);
            intent.putExtra("isPortrait", false);
            intent.putExtra("hasWelcomePage", doDisplayWelcome);
            GameWrapper.getContext().startActivity(intent);
        }
    }

    /**
     * Sets the language code
     * @param languageCode the language abbreviation (e.g. "EN")
     */
	public static void setLanguageCode(String languageCode)
	{
        IGP.setUserTag(languageCode);
	}
	
	public static boolean isLaunchAllowed()
	{
		return IgpHelper.updateMixStateChanged();
	}
}
