package com.solsatra.android.GloftZOMW.S800x480;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android2d.base.GameActivity;
import com.solsatra.android2d.ad.GameCore;
import com.google.android.gms.c.bd;

// Menu screen: per-frame handling of the options menu, the popup dialogs,
// the confirm screen and the help pages.
// Members used here that are declared elsewhere in this class:
//   private static int slotCount
//   private static boolean isReadyAt(int i)
//   private static void checkUserAge()
//   private void updateCostLabels()
//   private void startNewGame()
//   private void advanceLevel()
//   private void updateMode()
//   void selectItem(int i, int i1)
//   public final Widget findWidget(int i)
//   void hideScreen(int i)
//   void openScreen(int i)
//   void hideSlotLabels()
//   public final String formatText(int i, int i1)
//   public final void setChoice(int i, int i1)
public final class MenuScreen extends BaseCanvas implements Widget, CommandListener
{
	public static CommandListener currentScreen;
	public static int selectedIndex = 0;

	public static boolean paused = false;

	private int cursorStepX = 0;
	private int cursorOffsetX = 0;

	Button2[] widgets = new Button2[100];
	private Button2[] extraSlots = new Button2[10];
	private Widget activeMenu = null;
	private Button2[] menuButtons;
	public static int coinCount;
	public static boolean hasSave;
	private static boolean flagged = false;
	public static boolean busyFlag;
	private static int cachedHighIndex = -1;
	private static int cachedMidIndex = -1;
	private static int cachedLowIndex = -1;
	private static int confirmCount = 0;
	private static int continueTarget;
	private static int backTarget;
	private static int purchaseReturnTarget;
	private static int promptReturnTarget;
	private static int helpBackTarget;
	private static int helpCloseTarget;
	private static int cancelTarget;
	private static int exitTarget;
	private static int promptAcceptTarget;
	private static int retryAcceptTarget;
	private int columnCount;
	private Button2 optionToggleButton;
	private Button2 musicOnIndicator;
	private Button2 soundOffIndicator;
	private Button2 soundOnIndicator;
	private Button2 helpTextLabel;
	private Button2 helpPageLabel;
	private Button2 newGameButton;
	private Button2 loadGameButton;
	private Button2 langButtonEn;
	private Button2 langButtonAlt;
	private Button2 musicOnButton;
	private Button2 sfxOnButton;
	private Button2 soundOnButton;
	private Button2 soundOffButton;
	private Button2 musicToggleButton;
	private Button2 musicOffIndicator;
    private int lastRoll;
	int currentLevel;
	int selectedSlot;

	private int gunMode;
	private int rowCursor;
	private int lastMode;
	private static int frameCounter = 0;
	private static boolean warningBlink = false;
	boolean menuActive;

	static int currentSlot = -1;
	private boolean helpTextDirty;
	private int helpPage;
	public static boolean exitRequested;
	int[] itemIds = new int[slotCount];
	int[] itemCounts = new int[slotCount];
	public static int lastStage;
	private int[] choiceValues = new int[5];
	private boolean[] choiceSet = new boolean[5];
	private int maxStack = 3;
	public static boolean pendingSave;
	public static int frameTick;
	public static int layoutBaseX;
	public static int lastAction;
	private String[] helpTexts = new String[13];
	private int lastHelpPage = -1;

	public final void updateOptionsMenu()
	{
		this.menuActive = true;
		// While flagged is set, the new/load and sound buttons are hidden and widgets 619 and 620
		// move to their alternate positions. Coordinates are shifted left by 10 into the
		// fixed-point form setPosition expects; for example, x = 5 becomes 5120.
		if ((MenuScreen.flagged))
		{
			this.musicOnButton.setVisible(false);
			this.sfxOnButton.setVisible(false);
			this.soundOnButton.setVisible(false);
			this.soundOffButton.setVisible(false);
			this.newGameButton.setVisible(false);
			this.loadGameButton.setVisible(false);
			((Button2) MenuScreen.currentScreen.findWidget(619)).setPosition(Constants2.altFirstX << 10, Constants2.altFirstY << 10);
			((Button2) MenuScreen.currentScreen.findWidget(620)).setPosition(Constants2.altSecondX << 10, Constants2.altSecondY << 10);
		}
		else
		{
			this.newGameButton.setVisible(true);
			this.loadGameButton.setVisible(true);
			((Button2) MenuScreen.currentScreen.findWidget(619)).setPosition(Constants2.firstX << 10, Constants2.firstY << 10);
			((Button2) MenuScreen.currentScreen.findWidget(620)).setPosition(Constants2.secondX << 10, Constants2.secondY << 10);
			if ((MenuScreen.paused))
			{
				this.musicOnButton.setVisible(true);
				this.sfxOnButton.setVisible(true);
			}
			else
			{
				this.musicOnButton.setVisible(false);
				this.sfxOnButton.setVisible(false);
			}
			this.soundOnButton.setVisible(true);
			this.soundOffButton.setVisible(true);
		}
		// Before each external link is opened, the age and gender are passed to the wrapper, but
		// only when an age above 0 is known. Any exception from platformRequest is swallowed, so a
		// failed link leaves the menu unchanged.
		if ((this.newGameButton.isPressed()))
		{
			if (GameCore.getUserAge() > 0)
			{
				String ageText = new StringBuffer().append(GameCore.getUserAge()).toString();
				String genderText = GameWrapper.getGender() == 1 ? "male" : "female";
				GameWrapper.setUserAge(ageText);
				GameWrapper.setUserGender(genderText);
			}
			try
			{
				GloftZOMW.midlet.platformRequest(PlatformUtil.getGameLinkUrl());
			}
			catch (Exception e)
			{
			}
		}
		if ((this.langButtonEn.isPressed()))
		{
			if (GameCore.getUserAge() > 0)
			{
				String ageText = new StringBuffer().append(GameCore.getUserAge()).toString();
				String genderText = GameWrapper.getGender() == 1 ? "male" : "female";
				GameWrapper.setUserAge(ageText);
				GameWrapper.setUserGender(genderText);
			}
			try
			{
				GloftZOMW.midlet.platformRequest(GameWrapper.getCommunityUrl("en"));
			}
			catch (Exception e)
			{
			}
		}
		if ((this.langButtonAlt.isPressed()))
		{
			if (GameCore.getUserAge() > 0)
			{
				String ageText = new StringBuffer().append(GameCore.getUserAge()).toString();
				String genderText = GameWrapper.getGender() == 1 ? "male" : "female";
				GameWrapper.setUserAge(ageText);
				GameWrapper.setUserGender(genderText);
			}
			try
			{
				GloftZOMW.midlet.platformRequest(GameWrapper.getPortalUrl("en"));
			}
			catch (Exception e)
			{
			}
		}
		if ((this.musicToggleButton.isPressed()))
		{
			Core.instance.setMusicEnabled(!Core.instance.isMusicEnabled());
			// When music is turned off, channel 0 stops and currentTrack is set to -1 to mean no
			// track. When it is turned back on, track 7 plays while flagged is set; otherwise
			// track 0 restarts with its progress reset to 0.
			if (!(Core.instance.isMusicEnabled()))
			{
				LevelMap.stopChannel(0);
				PlatformUtil.currentTrack = -1;
			}
			else
			{
				LevelMap.stopChannel(0);
				if ((MenuScreen.flagged))
				{
					LevelMap.playTrack(7, 0);
					PlatformUtil.currentTrack = 7;
				}
				else
				{
					LevelMap.playTrack(0, 0);
					PlatformUtil.currentTrack = 0;
					PlatformUtil.trackProgress = 0;
				}
			}
		}

		if ((this.optionToggleButton.isPressed()))
		{
			Core.instance.setSoundEnabled(!Core.instance.isSoundEnabled());
			if ((Core.instance.isSoundEnabled()))
			{
				LevelMap.stopChannel(0);
				LevelMap.playTrack(26, 0);
				PlatformUtil.currentTrack = 26;
			}
		}
		// The four branches cover every combination of sound and music, so exactly one on/off
		// indicator per pair is shown each frame.
		if (((Core.instance.isSoundEnabled()) && (Core.instance.isMusicEnabled())))
		{
			this.musicOffIndicator.setVisible(false);
			this.musicOnIndicator.setVisible(true);
			this.soundOffIndicator.setVisible(false);
			this.soundOnIndicator.setVisible(true);
		}
		else
			if (((Core.instance.isSoundEnabled()) && (!Core.instance.isMusicEnabled())))
			{
				this.musicOffIndicator.setVisible(true);
				this.musicOnIndicator.setVisible(false);
				this.soundOffIndicator.setVisible(false);
				this.soundOnIndicator.setVisible(true);
			}
			else
				if (((!Core.instance.isSoundEnabled()) && (Core.instance.isMusicEnabled())))
				{
					this.musicOffIndicator.setVisible(false);
					this.musicOnIndicator.setVisible(true);
					this.soundOffIndicator.setVisible(true);
					this.soundOnIndicator.setVisible(false);
				}
				else
				{
					if (((!Core.instance.isSoundEnabled()) && (!Core.instance.isMusicEnabled())))
					{
						this.musicOffIndicator.setVisible(true);
						this.musicOnIndicator.setVisible(false);
						this.soundOffIndicator.setVisible(true);
						this.soundOnIndicator.setVisible(false);
					}
				}
		// Keys 1 and 2 move the row cursor up and down through maxStack rows and wrap at both
		// ends. With maxStack at 3, moving up from row 0 lands on row 2 and moving down from row 2
		// lands on row 0.
		if ((Core.isKeyPressed(1)))
		{
			Core.instance.playSound(25);
			this.rowCursor--;
			if ((this.rowCursor < 0))
			{
				this.rowCursor = this.rowCursor + this.maxStack;
			}
		}
		else
			if ((Core.isKeyPressed(2)))
			{
				Core.instance.playSound(25);
				this.rowCursor++;
				if (this.rowCursor >= this.maxStack)
				{
					this.rowCursor = this.rowCursor - this.maxStack;
				}
			}
			else
				if ((!(Core.isKeyPressed(16))) && (!(Core.isKeyPressed(128))))
				{
					if ((MenuScreen.currentScreen.findWidget(529).isPressed()) || (Core.isKeyPressed(256)))
					{
						Core.instance.saveSettings();
						Core.instance.playSound(24);
						// Closing the menu returns to cancelTarget or exitTarget, depending on the
						// mode that opened it. lastMode is then set to -1, so a later close press
						// with no mode set selects nothing.
						if (this.lastMode == 2)
						{
							this.selectItem(MenuScreen.cancelTarget, 33);
						}
						else
							if (this.lastMode == 5)
						{
							this.selectItem(MenuScreen.exitTarget, 33);
						}
						this.lastMode = -1;
					}
				}
				else
				{
					// Row 0 toggles music and row 1 toggles sound; each rewrites its label as
					// "name: on/off" from text 19 or 20. Row 2 opens the item linked to
					// extraSlots[9]. The target is read from attribute 11 for kinds 300 and 301,
					// from attribute 16 for kind 302, and is -1 for any other kind.
					switch (this.rowCursor)
					{
						case 0:
						{
							Core.instance.setMusicEnabled(!Core.instance.isMusicEnabled());
							if (this.lastMode == 5)
							{
								Core.instance.playMusic(7, true);
							}
							else
							{
								Core.instance.updateMusic();
							}
							String optionName = this.formatText(1, 15);
							String optionText = new StringBuffer().append(optionName).append(": ").append(this.formatText(1, Core.instance.isMusicEnabled() ? 19 : 20)).toString();
							this.extraSlots[7].setText(optionText);
							break;
						}
						case 1:
						{
							Core.instance.setSoundEnabled(!Core.instance.isSoundEnabled());
							Core.instance.playSound(26);
							String optionName = this.formatText(1, 14);
							String optionText = new StringBuffer().append(optionName).append(": ").append(this.formatText(1, Core.instance.isSoundEnabled() ? 19 : 20)).toString();
							this.extraSlots[8].setText(optionText);
							break;
						}
						case 2:
						{
							Core.instance.playSound(26);
							Button2 slotButton = this.extraSlots[9];
							int targetId;
							switch (slotButton.kind)
							{
								case 300:
								case 301:
								{
									targetId = slotButton.attributes[11];
									break;
								}
								case 302:
								{
									targetId = slotButton.attributes[16];
									break;
								}
								default:
								{
									targetId = -1;
								}

							}
							this.selectItem(targetId, 33);
							break;
						}
					}
					// The highlighted row is recorded as choice 0 after any activation, so other
					// screens can see the last row used.
					this.setChoice(0, this.rowCursor);
				}
		// Keys are cleared at the end of every frame, so a single press is handled only once.
		Core.clearKeys();
	}

	/**
	 * Runs each frame for the popup selected by lastMode. A choice counts only once choiceSet[2]
	 * is set; choiceValues[2] then holds 0 for accept or 1 for decline. Key 256 and widget 441 act
	 * as back.
	 */
	public final void updateUpdateDialog() throws bd
	{
		Button2 titleLabel = (Button2) this.findWidget(439);
		((Button2) this.findWidget(441)).setVisible(false);
		Button2 messageLabel = (Button2) this.findWidget(440);
		Button2 warningLabel = (Button2) this.findWidget(624);
		Button2 settingsButton = (Button2) this.findWidget(625);
		Button2 acceptButton = (Button2) this.findWidget(626);
		Button2 acceptLabel = (Button2) this.findWidget(629);
		Button2 declineButton = (Button2) this.findWidget(627);
		Button2 declineLabel = (Button2) this.findWidget(630);
		Button2 updateButton = (Button2) this.findWidget(628);
		Button2 updateLabel = (Button2) this.findWidget(631);
		switch (this.lastMode)
		{
			case 0:
			{
				titleLabel.setText(this.formatText(1, 321));
				messageLabel.setText(this.formatText(1, 287));
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						Core.instance.playSound(26);
						MenuScreen.frameTick = 1;
						this.openScreen(36);
						this.widgets[88].setVisible(true);
						this.widgets[89].setVisible(true);
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							Core.instance.playSound(26);
							this.lastRoll = MenuScreen.lastStage + 1;
							this.currentLevel = this.lastRoll;
							this.selectItem(MenuScreen.continueTarget, 10);
						}
					}
					this.hideScreen(35);
					this.choiceSet[2] = false;
				}
				if ((Core.isKeyPressed(256)) || (MenuScreen.currentScreen.findWidget(441).isPressed()))
				{
					Core.instance.playSound(24);
					this.hideScreen(35);
					this.openScreen(2);
				}
				break;
			}
			case 1:
			{
				titleLabel.setText(this.formatText(1, 320));
				messageLabel.setText(this.formatText(1, 57));
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						Core.instance.playSound(26);
						Core.instance.resetProgress();
						this.menuButtons[0] = (Button2) this.findWidget(151);
						this.startNewGame();
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							Core.instance.playSound(24);
							this.openScreen(2);
						}
					}
					this.hideScreen(35);
					this.choiceSet[2] = false;
				}
				if ((Core.isKeyPressed(256)) || (MenuScreen.currentScreen.findWidget(441).isPressed()))
				{
					Core.instance.playSound(24);
					this.hideScreen(35);
					this.openScreen(2);
				}
				break;
			}
			case 2:
			case 5:
			{
				titleLabel.setText(this.formatText(1, 53));
				// A first-row choice of 3 changes the message before the reset confirmation
				// starts.
				if ((this.choiceSet[0]))
				{
					if (this.choiceValues[0] == 3)
					{
						messageLabel.setText(this.formatText(1, 332));
					}
					this.choiceSet[0] = false;
				}

				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						Core.instance.playSound(26);
						// The reset needs three confirmations in a row
						if (++MenuScreen.confirmCount == 1)
						{
							messageLabel.setText(this.formatText(1, 333));
						}
						else if (MenuScreen.confirmCount == 2)
						{
							messageLabel.setText(this.formatText(1, 334));
						}
						if (MenuScreen.confirmCount == 3)
						{
							MenuScreen.confirmCount = 0;
							Core.instance.resetProgress();
							this.menuButtons[0] = (Button2) this.findWidget(151);
							this.hideScreen(35);
							this.openScreen(36);
							Button2 popupTitle = (Button2) this.findWidget(428);
							Button2 popupMessage = (Button2) this.findWidget(429);
							popupTitle.setText(this.formatText(1, 53));
							popupMessage.setText(this.formatText(1, 294));
							// A frameTick of -1 tells the confirm screen's default branch to skip
							// its buttons. This leaves the "progress reset" popup with no accept
							// action.
							MenuScreen.frameTick = -1;
						}
					}
					else
					{
						MenuScreen.confirmCount = 0;
						Core.instance.playSound(24);
						this.selectItem(MenuScreen.backTarget, 35);
					}
					this.choiceSet[2] = false;
				}
				if ((Core.isKeyPressed(256)) || (MenuScreen.currentScreen.findWidget(441).isPressed()))
				{
					MenuScreen.confirmCount = 0;
					Core.instance.playSound(24);
					this.selectItem(MenuScreen.backTarget, 35);
				}
				break;
			}
			// Case 4 hides the back widget and then falls through into case 7. The two cases share
			// the purchase prompt and differ only in the screen they return to.
			case 4:
			{
				((Button2) this.findWidget(441)).setVisible(false);
			}
			case 7:
			{
				int returnTarget;
				if ((this.lastMode == 4))
				{
					returnTarget = MenuScreen.purchaseReturnTarget;
				}
				else
				{
					returnTarget = MenuScreen.promptReturnTarget;
				}
				titleLabel.setText(this.formatText(1, 42));
				messageLabel.setText(new StringBuffer().append(this.formatText(1, 24)).append(" ").append(this.formatText(1, 302)).toString());
				if ((this.choiceSet[2]))
				{
					// An accepted purchase keeps choiceSet[2] set, so the purchase is started
					// again on each frame until the choice is cleared somewhere else.
					if (this.choiceValues[2] == 0)
					{
						Core.instance.playSound(26);
						Core.instance.startPurchase();
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							Core.instance.playSound(24);
							this.selectItem(returnTarget, 35);
							this.choiceSet[2] = false;
						}
					}
				}
				if ((Core.isKeyPressed(256)) || (MenuScreen.currentScreen.findWidget(441).isPressed()))
				{
					Core.instance.playSound(24);
					this.selectItem(returnTarget, 35);
				}
				break;
			}
			case 8:
			{
				messageLabel.setText(new StringBuffer().append(this.formatText(1, 286)).append(" ").append(this.formatText(1, 302)).toString());
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						MenuScreen.currentSlot = 7;
						Core.instance.playSound(26);
						this.selectItem(MenuScreen.promptAcceptTarget, 39);
						this.choiceSet[2] = false;
						this.gunMode = 0;
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							Core.instance.playSound(24);
							this.selectItem(MenuScreen.promptReturnTarget, 35);
							this.choiceSet[2] = false;
						}
					}
				}
				// The key path clears keys here so that key 256 is not handled again later in the
				// same frame.
				if ((Core.isKeyPressed(256)))
				{
					Core.instance.playSound(24);
					this.selectItem(MenuScreen.promptReturnTarget, 35);
					this.choiceSet[2] = false;
					Core.clearKeys();
				}

				if ((MenuScreen.currentScreen.findWidget(441).isPressed()))
				{
					Core.instance.playSound(24);
					this.selectItem(MenuScreen.promptReturnTarget, 35);
				}
				break;
			}
			case 9:
			{
				messageLabel.setText(this.formatText(1, 285));
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						Core.instance.playSound(26);
						this.lastRoll = this.currentLevel;
						this.selectItem(MenuScreen.retryAcceptTarget, 39);
						this.choiceSet[2] = false;
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							Core.instance.playSound(24);
							this.selectItem(MenuScreen.promptReturnTarget, 35);
							this.choiceSet[2] = false;
						}
					}
				}
				// In case 9, key 256 is routed through setChoice as a decline (value 1) rather
				// than leaving the popup directly.
				if ((Core.isKeyPressed(256)))
				{
					this.setChoice(2, 1);
				}

				if ((MenuScreen.currentScreen.findWidget(441).isPressed()))
				{
					Core.instance.playSound(24);
					this.selectItem(MenuScreen.promptReturnTarget, 35);
				}
				break;
			}
			case 10:
			{
				titleLabel.setText(this.formatText(1, 321));
				messageLabel.setText(this.formatText(1, 287));
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						MenuScreen.frameTick = 2;
						this.hideScreen(10);
						this.openScreen(36);
						this.widgets[88].setVisible(true);
						this.widgets[89].setVisible(true);
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							this.advanceLevel();
						}
					}
					this.hideScreen(35);
					Core.instance.playSound(26);
					this.choiceSet[2] = false;
				}
				if ((Core.isKeyPressed(256)) || (MenuScreen.currentScreen.findWidget(441).isPressed()))
				{
					Core.instance.playSound(24);
					this.hideScreen(35);
					this.openScreen(10);
				}
				break;
			}
			case 11:
			{
				titleLabel.setText(this.formatText(1, 42));
				messageLabel.setText(this.formatText(1, 24));
				if ((this.choiceSet[2]))
				{
					if (this.choiceValues[2] == 0)
					{
						Core.instance.startPurchase();
					}
					else
					{
						if (this.choiceValues[2] == 1)
						{
							Core.instance.playSound(26);
							this.hideScreen(35);
							this.openScreen(30);
							this.choiceSet[2] = false;
						}
					}
				}
				if ((Core.isKeyPressed(256)) || (MenuScreen.currentScreen.findWidget(441).isPressed()))
				{
					Core.instance.playSound(24);
					this.hideScreen(35);
					this.openScreen(30);
				}
				break;
			}
			case 13:
			{
				// Blink the warning label a few times after it is shown
				if ((MenuScreen.warningBlink))
				{
					if ((System.currentTimeMillis() & 512) != 0)
					{
						warningLabel.setVisible(true);
						MenuScreen.frameCounter++;
					}
					else
					{
						warningLabel.setVisible(false);
					}
					if (MenuScreen.frameCounter >= 3)
					{
						MenuScreen.warningBlink = false;
						warningLabel.setVisible(true);
					}
				}
				titleLabel.setText(this.formatText(1, 335));
				// selectedIndex picks the update mode. Values 1 and 4 show accept/decline, a
				// server message or default text. Values 2, 3 and 5 show only the update button
				// and text 337.
				if ((this.selectedIndex == 1) || (this.selectedIndex == 4))
				{
					acceptButton.setVisible(true);
					acceptLabel.setVisible(true);
					declineButton.setVisible(true);
					declineLabel.setVisible(true);
					updateButton.setVisible(false);
					updateLabel.setVisible(false);
					if (!Entropy.updateMessage.equals(""))
					{
						messageLabel.setText(Entropy.updateMessage);
					}
					else
					{
						messageLabel.setText(this.formatText(1, 336));
					}
				}
				else
				{
					if ((this.selectedIndex == 2) || (this.selectedIndex == 3) || (this.selectedIndex == 5))
					{
						acceptButton.setVisible(false);
						acceptLabel.setVisible(false);
						declineButton.setVisible(false);
						declineLabel.setVisible(false);
						updateButton.setVisible(true);
						updateLabel.setVisible(true);
						messageLabel.setText(this.formatText(1, 337));
					}
				}
				if ((this.choiceSet[2]) || (updateButton.isPressed()))
				{
					if ((this.choiceValues[2] == 0) || (updateButton.isPressed()))
					{
						String updateUrl = GameActivity.getUpdateUrl();
						new StringBuffer("s_checkUpdateType:").append(this.selectedIndex);
						new StringBuffer("LLLLLLLLLLLLLLLLLLLLL:").append(updateUrl);
						// Modes 2 and 3 need an online connection, while modes 4 and 5 need Wi-Fi.
						// With no URL, or an empty one, updateCostLabels runs instead of opening a
						// link.
						if ((((this.selectedIndex == 3) && (GameWrapper.isOnline())) || (((this.selectedIndex == 4) && (GameWrapper.isWifiConnected())) || (((this.selectedIndex == 5) && (GameWrapper.isWifiConnected())) || ((this.selectedIndex == 2) && (GameWrapper.isOnline()))))))
						{
							if (updateUrl != null && (updateUrl.length() > 0))
							{
								GameActivity.openUrl(updateUrl);
								// Only mode 4 leaves the popup after opening the link; modes 2, 3
								// and 5 stay on it.
								if (!(this.selectedIndex == 2))
								{
									if (!(this.selectedIndex == 5))
									{
										if (!(this.selectedIndex == 3))
										{
											this.hideScreen(35);
											this.selectItem(this.columnCount, 2);
										}
									}
								}
								warningLabel.setVisible(false);
								settingsButton.setVisible(false);
							}
							else
							{
								this.updateCostLabels();
							}
							this.choiceSet[2] = false;
						}
						else
						{
							if ((this.selectedIndex == 1) && (GameWrapper.isOnline()))
							{
								MenuScreen.checkUserAge();
								if (updateUrl != null && (updateUrl.length() > 0))
								{
									GameActivity.openUrl(updateUrl);
									this.hideScreen(35);
									this.selectItem(this.columnCount, 2);
									warningLabel.setVisible(false);
									settingsButton.setVisible(false);
								}
								else
								{
									this.updateCostLabels();
								}
								this.choiceSet[2] = false;
							}
							else
							{
								// When the connection check fails, a blinking warning appears with
								// a settings button. Wi-Fi modes 4 and 5 use text 342; modes 1, 2
								// and 3 use text 343.
								if (!(this.selectedIndex == 1))
								{
									if ((this.selectedIndex == 4))
									{
										warningLabel.setVisible(true);
										settingsButton.setVisible(true);
										warningLabel.setText(this.formatText(1, 342));
										this.choiceSet[2] = false;
										MenuScreen.warningBlink = true;
										MenuScreen.frameCounter = 0;
									}
									else if ((this.selectedIndex == 5))
									{
										warningLabel.setVisible(true);
										settingsButton.setVisible(true);
										warningLabel.setText(this.formatText(1, 342));
										this.choiceSet[2] = false;
										MenuScreen.warningBlink = true;
										MenuScreen.frameCounter = 0;
									}
									else if ((this.selectedIndex == 3) || (this.selectedIndex == 2))
									{
										warningLabel.setVisible(true);
										settingsButton.setVisible(true);
										warningLabel.setText(this.formatText(1, 343));
										this.choiceSet[2] = false;
										MenuScreen.warningBlink = true;
										MenuScreen.frameCounter = 0;
									}
								}
								else
								{
									warningLabel.setVisible(true);
									settingsButton.setVisible(true);
									warningLabel.setText(this.formatText(1, 343));
									this.choiceSet[2] = false;
									MenuScreen.warningBlink = true;
									MenuScreen.frameCounter = 0;
								}
							}
						}
					}
					else
					{
						if ((this.choiceValues[2] == 1) && ((this.selectedIndex == 1) || (this.selectedIndex == 4)))
						{
							MenuScreen.checkUserAge();
							this.hideScreen(35);
							this.selectItem(this.columnCount, 2);
							this.choiceSet[2] = false;
							warningLabel.setVisible(false);
							settingsButton.setVisible(false);
						}
					}
				}
				// Back in modes 1 and 4 closes the popup. In modes 2, 3 and 5 it minimizes the app
				// instead, so the popup stays.
				if ((Core.isKeyPressed(256)))
				{
					if ((this.selectedIndex == 1) || (this.selectedIndex == 4))
					{
						MenuScreen.checkUserAge();
						this.hideScreen(35);
						this.selectItem(this.columnCount, 2);
					}
					else
					{
						if ((this.selectedIndex == 2) || (this.selectedIndex == 5) || (this.selectedIndex == 3))
						{
							try
							{
								PlatformUtil.midlet.platformRequest("MIDlet://minimize");
							}
							catch (Exception e)
							{
							}
						}
					}
				}
				// The settings button opens general settings for modes 1 to 3 and Wi-Fi settings
				// for modes 4 and 5.
				if (settingsButton.isPressed())
				{
					if ((this.selectedIndex == 1) || (this.selectedIndex == 2) || (this.selectedIndex == 3))
					{
						PlatformUtil.midlet.platformRequest("openSetting");
					}
					else if ((this.selectedIndex == 4) || (this.selectedIndex == 5))
					{
						PlatformUtil.midlet.platformRequest("openWifiSetting");
					}
				}
				break;
			}
		}
	}

	/**
	 * Runs each frame for the confirm screen. Mode 2 offers only back, mode 12 ends the session on
	 * confirm, and any other mode confirms clearing slot 0 unless frameTick is -1.
	 */
	public final void updateConfirmMenu()
	{
		Button2 confirmButton = (Button2) this.findWidget(435);
		Button2 confirmLabel = (Button2) this.findWidget(430);
		Button2 backButton = (Button2) this.findWidget(431);
		Button2 titleLabel = (Button2) this.findWidget(429);
		switch (this.lastMode)
		{
			case 2:
			{
				confirmButton.setVisible(false);
				confirmLabel.setVisible(false);
				backButton.setVisible(true);
				if ((Core.isKeyPressed(256)) || (backButton.isPressed()))
				{
					Core.instance.playSound(24);
					this.hideScreen(36);
					this.selectItem(MenuScreen.backTarget, 35);
				}
				break;
			}
			case 12:
			{
				if ((Core.isKeyPressed(16)) || (((Button2) this.findWidget(435)).isPressed()))
				{
					Core.instance.endSession();
					this.openScreen(22);
					MenuScreen.pendingSave = true;
					MenuScreen.busyFlag = false;
					Button2 continueButton = (Button2) this.findWidget(164);
					// The continue button is shown only when a saved game exists after the session
					// ends.
					MenuScreen.hasSave = Core.hasSavedGame();
					continueButton.setVisible(MenuScreen.hasSave);
					Core.instance.clearState();
					Core.instance.selectLevel(-1);
					Core.instance.refreshState();
					Core.instance.playSound(25);
					this.hideScreen(36);
					this.lastMode = -1;
				}
				break;
			}
			default:
			{
				if (MenuScreen.frameTick != -1)
				{
					confirmButton.setVisible(true);
					confirmLabel.setVisible(true);
					backButton.setVisible(false);
					titleLabel.setText(this.formatText(1, 234));
					if ((Core.isKeyPressed(16)) || (confirmButton.isPressed()))
					{
						// Confirming empties slot 0 and sets the three cached indexes to -1, which
						// forces them to be looked up again.
						this.selectedSlot = 0;
						this.itemIds[this.selectedSlot] = 0;
						this.itemCounts[this.selectedSlot] = 0;
						Core.instance.playSound(26);
						this.hideScreen(36);
						this.openScreen(24);
						MenuScreen.cachedHighIndex = -1;
						MenuScreen.cachedMidIndex = -1;
						MenuScreen.cachedLowIndex = -1;
						this.updateMode();
						this.hideSlotLabels();
					}
				}
			}

		}
	}

	public final void updateHelpPages()
	{
		// The thirteen help pages are built once from pairs of strings in text group 16. The last
		// page uses entries 26 and 27, not 24 and 25. The page resets to 0 each time the texts are
		// rebuilt.
		if ((this.helpTextDirty))
		{
			this.helpTexts[0] = new StringBuffer().append(this.formatText(16, 0)).append("\n").append(this.formatText(16, 1)).toString();
			this.helpTexts[1] = new StringBuffer().append(this.formatText(16, 2)).append("\n").append(this.formatText(16, 3)).toString();
			this.helpTexts[2] = new StringBuffer().append(this.formatText(16, 4)).append("\n").append(this.formatText(16, 5)).toString();
			this.helpTexts[3] = new StringBuffer().append(this.formatText(16, 6)).append("\n").append(this.formatText(16, 7)).toString();
			this.helpTexts[4] = new StringBuffer().append(this.formatText(16, 8)).append("\n").append(this.formatText(16, 9)).toString();
			this.helpTexts[5] = new StringBuffer().append(this.formatText(16, 10)).append("\n").append(this.formatText(16, 11)).toString();
			this.helpTexts[6] = new StringBuffer().append(this.formatText(16, 12)).append("\n").append(this.formatText(16, 13)).toString();
			this.helpTexts[7] = new StringBuffer().append(this.formatText(16, 14)).append("\n").append(this.formatText(16, 15)).toString();
			this.helpTexts[8] = new StringBuffer().append(this.formatText(16, 16)).append("\n").append(this.formatText(16, 17)).toString();
			this.helpTexts[9] = new StringBuffer().append(this.formatText(16, 18)).append("\n").append(this.formatText(16, 19)).toString();
			this.helpTexts[10] = new StringBuffer().append(this.formatText(16, 20)).append("\n").append(this.formatText(16, 21)).toString();
			this.helpTexts[11] = new StringBuffer().append(this.formatText(16, 22)).append("\n").append(this.formatText(16, 23)).toString();
			this.helpTexts[12] = new StringBuffer().append(this.formatText(16, 26)).append("\n").append(this.formatText(16, 27)).toString();
			this.helpTextDirty = false;
			this.helpPage = 0;
		}
		if ((this.isReadyAt(469)))
		{
			this.helpPage--;
			Core.instance.playSound(25);
		}
		else
		{
			if ((this.isReadyAt(470)))
			{
				this.helpPage++;
				Core.instance.playSound(25);
			}
			else if (Core.isKeyPressed(256) || this.isReadyAt(486))
			{
				Core.instance.playSound(24);
				if (this.lastMode == 3)
				{
					this.selectItem(MenuScreen.helpBackTarget, 37);
				}
				else
				{
					if (this.lastMode == 6)
					{
						this.selectItem(MenuScreen.helpCloseTarget, 37);
					}
				}
			}
		}
		// Wraps the page into 0..12 after a single step either way: stepping back from page 0
		// gives (-1 + 13) % 13 = 12, and stepping forward from page 12 gives (13 + 13) % 13 = 0.
		// It assumes helpPage moved by at most one since the last wrap; a drop below -13 would
		// leave a negative index.
		this.helpPage = (this.helpPage + 13) % 13;

		// Label text is rebuilt only when the page changes. lastHelpPage starts at -1, so the
		// first frame always fills the labels, and the "n/13" counter shows the page one-based
		// (page 0 reads "1/13").
		if (this.helpPage != this.lastHelpPage)
		{
			this.helpTextLabel.setText(this.helpTexts[this.helpPage]);
			this.helpPageLabel.setText(new StringBuffer().append(this.helpPage + 1).append("/13").toString());
			this.lastHelpPage = this.helpPage;
		}
	}
}
