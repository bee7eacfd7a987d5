package com.solsatra.android.GloftZOMW.S800x480;

public final class MenuScreen extends BaseCanvas implements Widget,
		CommandListener {
	public static int frameTick;
	static int forceFlag;
	public static boolean isPaused;
	static int recordLevelG;
	static int leftPageIndex;
	private static int exitPageId;
	static int transitionMode;
	public static int scrollY;
	private static int graphicstype = 0;
	public static short inventoryTable[][] = new short[18][];
	public static short equippedItems[] = new short[6];
	private static int slotCount = 4;
	private static boolean tabChangeRequested = false;
	private static boolean cancelRequested = false;
	static int lastRow = -1;

	static final int BTN_UP = 0;
	static final int BTN_DOWN = 1;
	static final int BTN_LEFT = 2;
	static final int BTN_RIGHT = 3;

	private static final int MENU_BTN_15 = 15;
	private static final int MENU_BTN_16 = 16;
	private static final int MENU_BTN_17 = 17;
	private static final int MENU_BTN_18 = 18;
	private static final int MENU_INFO_TEXT = 85;
	private static final int MENU_VALUE_TEXT = 86;

	private int scrollOffset;
	MenuButton equipTab;
	MenuButton shopTab;
	MenuButton playTab;
	MenuButton exchangeTab;
	private MenuButton backButton;
	MenuButton itemButton0;
	private MenuButton itemButton1;
	private MenuButton itemButton2;
	MenuButton itemButton3;
	MenuButton selectionFrames[];
	MenuButton confirmButton;
	int menuState;
	private int previousMenuState;
	boolean popupVisible;
	private boolean limitReached;
	private boolean purchaseBlocked;
	private int dialogType;
	private int currencyType;
	private int price;
	private int purchaseStatus;
	private int quantityIndex;
	private int maxQuantity;
	int activePage;
	int selectedSlot;
	boolean needsRedraw;
	private boolean lockSelected;
	int launchMode;
	MenuButton disp_widgets[] = new MenuButton[100];
	private MenuButton popupLabels[] = new MenuButton[20];
	private Widget activeMenu = null;
	// Per tab: absolute list index, cursor row within the visible rows, list length.
	int[] itemIds = new int[slotCount];
	int[] itemCounts = new int[slotCount];
	int[] slotLengths = new int[slotCount];
	private int focusedSlot = -1;

	/**
	 * Processes one frame of input for the tab at slotIndex. itemIds holds the absolute list index
	 * and itemCounts the cursor row (0..3), so every branch moves both together.
	 */
	private void handleSlotInput(int slotIndex) {
		boolean isSlotActive = false;
		// The pre-input index and row are kept so scrollLevel can be called with the position from
		// before this frame's move.
		int savedItemId = itemIds[slotIndex];
		int savedItemCount = itemCounts[slotIndex];
		// All row highlights are hidden first, so only a branch that matches this frame can show
		// one again.
		disp_widgets[88].setVisible(false);
		disp_widgets[89].setVisible(false);
		disp_widgets[MENU_BTN_15].setVisible(false);
		disp_widgets[MENU_BTN_16].setVisible(false);
		disp_widgets[MENU_BTN_17].setVisible(false);
		disp_widgets[MENU_BTN_18].setVisible(false);

		if (itemButton0.isReleased() && lastRow < 0) {
			// Jumps the cursor to row 0 and shifts the absolute index by the same amount. For
			// example, index 5 on row 2 becomes index 3 on row 0.
			itemIds[slotIndex] += (BTN_UP - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_UP;
			if (itemButton0.getAnimation() != 38)
				itemButton0.setAnimation(36, true, Core.frameTime);
			for (int i = 0; i < 4; i++) {
				if (i != BTN_UP)
					selectionFrames[i].setVisible(false);
			}
			// The confirm button follows the tapped row's frame. It is shown only if that row was
			// already selected.
			confirmButton.setVisible(selectionFrames[BTN_UP].visible);
			isSlotActive = true;
		} else if (itemButton0.isPressed() && lastRow < 0) {
			for (int i = 0; i < 4; i++) {
				if (i != BTN_UP)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_UP].visible);
			itemIds[slotIndex] += (BTN_UP - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_UP;
			disp_widgets[MENU_BTN_15].setVisible(true);
			disp_widgets[MENU_BTN_16].setVisible(false);
			disp_widgets[MENU_BTN_17].setVisible(false);
			if (itemButton0.getAnimation() != 38)
				itemButton0.setAnimation(36, true, Core.frameTime);
		} else {
			disp_widgets[MENU_BTN_15].setVisible(false);

		}

		if (itemButton1.isReleased() && lastRow < 0) {
			itemIds[slotIndex] += (BTN_DOWN - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_DOWN;
			if (itemButton1.getAnimation() != 38)
				itemButton1.setAnimation(36, true, Core.frameTime);
			for (int i = 0; i < 4; i++) {
				if (i != BTN_DOWN)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_DOWN].visible);
			isSlotActive = true;
		} else if (itemButton1.isPressed() && lastRow < 0) {
			for (int i = 0; i < 4; i++) {
				if (i != BTN_DOWN)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_DOWN].visible);
			itemIds[slotIndex] += (BTN_DOWN - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_DOWN;
			disp_widgets[MENU_BTN_15].setVisible(false);
			disp_widgets[MENU_BTN_16].setVisible(true);
			disp_widgets[MENU_BTN_17].setVisible(false);
			if (itemButton1.getAnimation() != 38)
				itemButton1.setAnimation(36, true, Core.frameTime);
		} else {
			disp_widgets[MENU_BTN_16].setVisible(false);

		}

		if (itemButton2.isReleased() && lastRow < 0) {
			itemIds[slotIndex] += (BTN_LEFT - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_LEFT;
			if (itemButton2.getAnimation() != 38)
				itemButton2.setAnimation(36, true, Core.frameTime);
			for (int i = 0; i < 4; i++) {
				if (i != BTN_LEFT)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_LEFT].visible);

			isSlotActive = true;
		} else if (itemButton2.isPressed() && lastRow < 0) {
			for (int i = 0; i < 4; i++) {
				if (i != BTN_LEFT)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_LEFT].visible);
			itemIds[slotIndex] += (BTN_LEFT - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_LEFT;
			disp_widgets[MENU_BTN_15].setVisible(false);
			disp_widgets[MENU_BTN_16].setVisible(false);
			disp_widgets[MENU_BTN_17].setVisible(true);
			if (itemButton2.getAnimation() != 38)
				itemButton2.setAnimation(36, true, Core.frameTime);

		} else {
			disp_widgets[MENU_BTN_17].setVisible(false);

		}

		if (itemButton3.isReleased() && lastRow < 0) {
			itemIds[slotIndex] += (BTN_RIGHT - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_RIGHT;
			if (itemButton3.getAnimation() != 38)
				itemButton3.setAnimation(36, true, Core.frameTime);
			for (int i = 0; i < 4; i++) {
				if (i != BTN_RIGHT)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_RIGHT].visible);

			isSlotActive = true;
		} else if (itemButton3.isPressed() && lastRow < 0) {
			for (int i = 0; i < 4; i++) {
				if (i != BTN_RIGHT)
					selectionFrames[i].setVisible(false);
			}
			confirmButton.setVisible(selectionFrames[BTN_RIGHT].visible);
			itemIds[slotIndex] += (BTN_RIGHT - itemCounts[slotIndex]);
			itemCounts[slotIndex] = BTN_RIGHT;
			disp_widgets[MENU_BTN_15].setVisible(false);
			disp_widgets[MENU_BTN_16].setVisible(false);
			disp_widgets[MENU_BTN_17].setVisible(false);
			disp_widgets[MENU_BTN_18].setVisible(true);
			if (itemButton3.getAnimation() != 38)
				itemButton3.setAnimation(36, true, Core.frameTime);
		} else {
			disp_widgets[MENU_BTN_18].setVisible(false);

		}
		// A tap can move the index by up to three rows either way. It is wrapped once into
		// 0..slotLengths-1, which assumes the move is smaller than the list length.
		needsRedraw = true;
		if (itemIds[slotIndex] < 0)
			itemIds[slotIndex] = itemIds[slotIndex] + slotLengths[slotIndex];
		if (itemIds[slotIndex] >= slotLengths[slotIndex])
			itemIds[slotIndex] = itemIds[slotIndex] - slotLengths[slotIndex];
		// The frame is hidden while itemCounts still names the old row, before the decrement.
		if (Core.isKeyPressed(4)) {
			Core.app.playSound(25);
			selectionFrames[itemCounts[slotIndex]].setVisible(false);
			confirmButton.setVisible(false);
			itemIds[slotIndex]--;
			itemCounts[slotIndex]--;
			// Moving the cursor drops any quantity chosen for the previous item.
			quantityIndex = 0;
			maxQuantity = 0;
			if (itemIds[slotIndex] < 0)
				itemIds[slotIndex] = itemIds[slotIndex] + slotLengths[slotIndex];
			needsRedraw = true;
			// Cursor moved above the first row: go to the previous page.
			if (itemCounts[slotIndex] < 0) {
				itemCounts[slotIndex] = 0;
				scrollLevel(savedItemCount, savedItemId);
				selectItem(leftPageIndex, 0x18);
				activePage = 6;
			}
		} else if (Core.isKeyPressed(8)) {
			Core.app.playSound(25);
			selectionFrames[itemCounts[slotIndex]].setVisible(false);
			confirmButton.setVisible(false);
			itemIds[slotIndex]++;
			itemCounts[slotIndex]++;
			quantityIndex = 0;
			maxQuantity = 0;
			if (itemIds[slotIndex] >= slotLengths[slotIndex])
				itemIds[slotIndex] = itemIds[slotIndex] - slotLengths[slotIndex];
			needsRedraw = true;
			// Cursor moved below the last row: go to the next page.
			if (itemCounts[slotIndex] >= 4) {
				itemCounts[slotIndex] = 3;
				scrollLevel(savedItemCount, savedItemId);
				selectItem(recordLevelG, 0x18);
				activePage = 5;
			}
		} else if (Core.isKeyPressed(16) || isSlotActive) {
			boolean isConsumable;
			boolean isUpgradable;
			short equipType;

			// Tab 3 has no item table, so it gets neutral type flags.
			if (selectedSlot != 3) {
				short[][] table;
				if (selectedSlot == 0)
					table = inventoryTable;
				else
					table = buttonLayouts;
				equipType = table[itemIds[selectedSlot]][getSlotOffset(table)];
				isConsumable = isSecondGroup(equipType);
				isUpgradable = isFirstGroup(equipType);
			} else {
				equipType = 0;
				isUpgradable = false;
				isConsumable = false;
			}
			if (isConsumable) {
				Core.app.playSound(0x1a);
				// In the equip tab, type 8 is refused once 6 or more special items are counted,
				// and type 9 is refused at 1 or fewer. Either case opens screen 25 instead.
				if (selectedSlot == 0
						&& ((equipType == 8 && countSpecialItems() >= 6) || (equipType == 9 && countSpecialItems() <= 1))) {
					this.previousMenuState = this.menuState;
					this.menuState = 1;
					this.limitReached = true;
					updateMenuState(selectedSlot);
					openScreen(25);
					return;
				}
				advanceSlotState();
				// Progress is saved only while at least one special item exists.
				if (countSpecialItems() > 0)
					Core.app.save();
				needsRedraw = true;
			} else {
				this.previousMenuState = this.menuState;
				this.menuState = 1;
				boolean canOpen;
				if (selectedSlot == 1) {
					short slotCost = buttonLayouts[itemIds[selectedSlot]][5];
					this.currencyType = buttonLayouts[itemIds[selectedSlot]][10];
					int affordable = 0;
					boolean canAfford = false;
					if (this.currencyType == 6) {
						if (ZombieGameScene.coins >= buttonLayouts[itemIds[selectedSlot]][5]) {
							canAfford = true;
							// This is how many units the balance covers. For example, 250 coins at
							// a cost of 60 gives 4.
							affordable = ZombieGameScene.coins / slotCost;
						}
					} else if (this.currencyType == 7) {
						if (ZombieGameScene.gems >= buttonLayouts[itemIds[selectedSlot]][5]) {
							canAfford = true;
							affordable = ZombieGameScene.gems / slotCost;
						}
					}
					if (canAfford) {
						Core.app.playSound(0x1a);
						this.purchaseStatus = 0;
						this.quantityIndex = 0;
						int owned = ZombieGameScene
								.getWeaponAmmo(mapButtonIndex(buttonLayouts[itemIds[selectedSlot]][0]));
						// Room left before the item's cap in column 8, taken below what is already
						// owned. It is clamped at 0 so an over-cap stock cannot make maxQuantity
						// negative.
						int room = buttonLayouts[itemIds[selectedSlot]][8] - owned;
						if (room < 0)
							room = 0;
						this.maxQuantity = Core.mathUtil.min(affordable, room);
						// Being able to afford one unit but having no room still marks the
						// purchase as blocked.
						if (this.maxQuantity == 0) {
							Core.app.playSound(0x16);
							this.purchaseStatus = 1;
							this.purchaseBlocked = true;
						}
					} else {
						Core.app.playSound(0x16);
						this.purchaseStatus = 1;
					}
					// The price label shows cost times (quantityIndex + 1). quantityIndex was just
					// reset, so it shows the price of one unit.
					this.popupLabels[3]
							.setText(new StringBuffer()
									.append(buttonLayouts[itemIds[selectedSlot]][5] * (this.quantityIndex + 1))
									.toString());
					canOpen = true;
				} else if (selectedSlot == 0) {
					if (isUpgradable) {
						Core.app.playSound(0x16);
						canOpen = true;
					} else {
						Core.app.playSound(0x1a);
						// First press only shows the confirm button on the row.
						if (!selectionFrames[itemCounts[slotIndex]].visible) {

							selectionFrames[itemCounts[slotIndex]].setVisible(true);
							confirmButton.setVisible(true);
							confirmButton.setPosition(selectionFrames[itemCounts[slotIndex]].x, confirmButton.y);
							this.menuState = 0;
							needsRedraw = true;
							canOpen = false;
						} else {
							updateMenuState(selectedSlot);
							// Dialog types 232, 231 and 328 open the popup instead of completing
							// the purchase here.
							if (this.dialogType != 232
									&& this.dialogType != 231
									&& this.dialogType != 328) {
								if (this.dialogType == 224) {
									// When GameScene.levelController exists, the running level is
									// given the new coin total.
									ZombieGameScene.coins -= this.price;
									if (GameScene.levelController != null) {
										setLevelIndex(ZombieGameScene.coins);
									}
									applyGunUpgrade();
									// advanceSlotState runs three times after an upgrade.
									advanceSlotState();
									advanceSlotState();
									advanceSlotState();
									Core.app.save();
								} else if (this.dialogType == 225) {
									ZombieGameScene.gems -= this.price;

									applyShieldUpgrade();
									advanceSlotState();
									advanceSlotState();
									advanceSlotState();
									Core.app.save();
								}
								selectionFrames[itemCounts[slotIndex]].setVisible(false);
								confirmButton.setVisible(false);
								this.menuState = 0;
								needsRedraw = true;
								canOpen = false;
							} else
								canOpen = true;
						}
					}
				} else if (selectedSlot == 3) {
					Core.app.playSound(0x1a);
					int preUI = Core.app.getPreviousState();
					// Previous states 2 and 8 take the path that swaps screens 29 and 31 and
					// launches with mode 2 instead of 0.
					if (preUI != 2 && preUI != 8) {
						this.menuState = 2;
						this.launchMode = 0;
						transitionMode = 1;
						Core.clearKeys();
						Core.app.startTransition();
					} else {
						this.popupVisible = false;
						openScreen(29);
						hideScreen(31);
						this.menuState = 2;
						this.launchMode = 2;
						transitionMode = 1;
						Core.clearKeys();
						Core.app.startTransition();
					}
					canOpen = false;
				} else if (selectedSlot == 2) {
					Core.app.playSound(0x1a);
					// The exchange tab always uses row 1 for its two-step confirm.
					if (!selectionFrames[BTN_DOWN].visible) {

						selectionFrames[BTN_DOWN].setVisible(true);
						confirmButton.setVisible(true);
						confirmButton.setPosition(selectionFrames[BTN_DOWN].x, confirmButton.y);
						this.menuState = 0;
						needsRedraw = true;
						canOpen = false;
					} else {
						updateMenuState(selectedSlot);
						if (this.dialogType != 232) {
							if (this.dialogType == 225) {
								ZombieGameScene.gems -= this.price;
								// Dialog 225 here trades the gem price for 1000 coins and applies
								// both upgrades.
								ZombieGameScene.coins += 1000;
								applyShieldUpgrade();
								applyGunUpgrade();
								if (GameScene.levelController != null) {
									setLevelIndex(ZombieGameScene.coins);
								}
								Core.app.save();
							}
							selectionFrames[BTN_DOWN].setVisible(false);
							confirmButton.setVisible(false);
							this.menuState = 0;
							needsRedraw = true;
							canOpen = false;
						} else
							canOpen = true;
					}

				} else {
					canOpen = true;
				}

				if (canOpen) {
					updateMenuState(selectedSlot);
					openScreen(25);
				}

			}

		} else if (Core.isKeyPressed(256)
				|| (backButton.isReleased() && lastRow < 0)) {
			Core.app.playSound(0x18);
			confirmButton.setVisible(false);
			activePage = 0;
			cancelRequested = true;
			selectedSlot = 0;
			selectionFrames[itemCounts[slotIndex]].setVisible(false);
		} else if (equipTab.isReleased() && lastRow < 0) {
			selectedSlot = 0;
			tabChangeRequested = true;
			Core.app.playSound(26);
		} else if (shopTab.isReleased() && lastRow < 0) {
			selectedSlot = 1;
			tabChangeRequested = true;
			Core.app.playSound(26);
		} else if (exchangeTab.isReleased() && lastRow < 0) {
			selectedSlot = 2;
			tabChangeRequested = true;
			Core.app.playSound(26);
		} else if (playTab.isReleased() && lastRow < 0) {
			selectedSlot = 3;
			tabChangeRequested = true;
			Core.app.playSound(26);
		} else if (equipTab.isPressed() && lastRow < 0) {
			selectedSlot = 0;
			tabChangeRequested = true;
		} else if (shopTab.isPressed() && lastRow < 0) {
			selectedSlot = 1;
			tabChangeRequested = true;
		} else if (exchangeTab.isPressed() && lastRow < 0) {
			selectedSlot = 2;
			tabChangeRequested = true;
		} else if (playTab.isPressed() && lastRow < 0) {
			selectedSlot = 3;
			tabChangeRequested = true;
		}

		// A tab change starts the new tab at its first entry and row, with no highlights.
		if (tabChangeRequested) {
			tabChangeRequested = false;
			activePage = selectedSlot + 1;
			needsRedraw = true;
			itemIds[selectedSlot] = 0;
			itemCounts[selectedSlot] = 0;
			if (selectedSlot < 2)
				resetButtons();
			for (int i = 0; i < 4; i++)
				selectionFrames[i].setVisible(false);
			confirmButton.setVisible(false);
		}
		// Keeps selectedSlot in 0..slotCount-1. Adding slotCount first also wraps -1 to 3.
		selectedSlot = (selectedSlot + slotCount) % slotCount;
		updateMode();
		for (int i = 0; i < slotCount; i++) {
			int tabAnimation = 24;
			// Tab i uses icon 26+2i, and the selected tab uses the animation one lower. For
			// example, tab 2 uses 30, or 29 when selected.
			int iconAnimation = (i << 1) + 26;
			if (i == selectedSlot) {
				tabAnimation = 23;
				iconAnimation--;
			}
			// Tab widgets that are not created yet are skipped.
			if (disp_widgets[i + 7] == null)
				continue;
			disp_widgets[i + 7].setAnimation(tabAnimation, true, Core.frameTime);
			disp_widgets[i + 11].setAnimation(iconAnimation, true, Core.frameTime);

		}

	}

	/**
	 * Widget i+37 is hidden for second- and third-group types. Otherwise it shows icon 115, 51 or
	 * 25 with param 3 set to 1 or 2.
	 */
	private void updateSlotIcon(int i, int z, short slotTable[][]) {
		int k = 51;
		short l = slotTable[z][getSlotOffset(slotTable)];
		if (isSecondGroup(l) || isThirdGroup(l)) {
			disp_widgets[i + 37].setVisible(false);
			return;
		}
		int flag;
		if (isFirstGroup(l)) {
			k = 115;
			flag = 1;
		} else if (l == 6) {
			flag = 2;
		} else if (l == 7) {
			flag = 1;
		} else {
			k = 25;
			flag = 2;
		}
		disp_widgets[i + 37].setParam(3, flag);
		disp_widgets[i + 37].setAnimation(k, true, Core.frameTime);
		disp_widgets[i + 37].setVisible(true);

	}

	/**
	 * equippedItems is kept packed at the front, with -1 marking free entries.
	 */
	private void setSelectedState(int itemId, boolean add) {

		// Removal shifts the later entries left and writes -1 into the last entry. An id that is
		// not present changes nothing.
		if (!add) {
			int k = -1;
			for (int i = 0; i < equippedItems.length; i++) {
				if (equippedItems[i] == itemId) {
					k = i;
					break;
				}
			}
			if (k != -1) {
				for (int j = k; j < equippedItems.length - 1; j++)
					equippedItems[j] = equippedItems[j + 1];
				equippedItems[equippedItems.length - 1] = -1;
			}
			return;
		}

		// Adding clears ZombieGameScene.selectedIndex and records the current count in
		// focusedSlot.
		ZombieGameScene.selectedIndex = -1;
		int i = 0;
		for (int j = 0; j < equippedItems.length; j++) {
			if (equippedItems[j] != -1)
				i++;
		}
		this.focusedSlot = i;
		// When no entry is used, the method returns without storing itemId.
		if (i <= 0)
			return;
		// When full, the oldest entry is reset and dropped from the front.
		if (i == equippedItems.length) {
			// The evicted item's column 5 is set back to 8 before it is shifted out.
			inventoryTable[equippedItems[0]][5] = 8;
			for (int k = 0; k < equippedItems.length - 1; k++)
				equippedItems[k] = equippedItems[k + 1];
			equippedItems[equippedItems.length - 1] = (short) itemId;
			return;
		} else {
			equippedItems[i] = (short) itemId;
			return;
		}
	}

	// Converts types 2, 5 and 7 to 1, 4 and 6, scaling their value by 300.
	public static void normalizeItemTypes(short[][] table) {
		for (int i = 0; i < table.length; i++) {
			short type = table[i][getSlotOffset(table)];
			short value = table[i][pickTableIndex(table)];
			switch (type) {
				case 2:
					value *= 300;
					type = 1;
					break;
				case 5:
					type = 4;
					value *= 300;
					break;
				case 7:
					type = 6;
					value *= 300;
					break;
				default:
					break;
			}
			table[i][getSlotOffset(table)] = type;
			table[i][pickTableIndex(table)] = value;
		}
	}

	/**
	 * Returns a band from 0 to 4. With thresholds 10, 20, 30, 40: 5 gives 0, 15 gives 1, 20 gives
	 * 2, 35 gives 3, and negatives or values over 40 give 4.
	 */
	private static int bandIndex(int value, int t1, int t2, int t3, int t4) {
		int band;
		if (value >= 0 && value <= t1)
			band = 1;
		else if (value > t1 && value < t2)
			band = 2;
		else if (value >= t2 && value <= t3)
			band = 3;
		else if (value > t3 && value <= t4)
			band = 4;
		else
			band = 5;
		return band - 1;
	}

	/**
	 * Sets the state widget (slotIndex+43) for one row from the item's type group.
	 */
	private void updateItemState(int slotIndex, int itemId, short[][] table) {
		int posId = 40;
		int stateType = 1;
		short l = table[itemId][getSlotOffset(table)];
		boolean enabled;
		if (isFirstGroup(l)) {

			if (slotIndex == itemCounts[selectedSlot]
					&& activePage != 0) {
				enabled = true;
			} else {
				enabled = true;
			}
		} else if (isThirdGroup(l)) {

			// When the row shows animation 58, the slot state is advanced and the row is rebuilt
			// from the new state.
			if (disp_widgets[slotIndex + 43].getAnimation() == 58) {

				advanceSlotState();

				updateItemState(slotIndex, itemId, table);
				lockSelected = false;
				needsRedraw = true;
				enabled = true;
			} else {
				posId = 57;
				if (slotIndex == itemCounts[selectedSlot]
						&& activePage != 0) {

					lockSelected = true;
					posId = 58;
					enabled = true;
				} else {

					enabled = true;
				}
			}
		} else if (isSecondGroup(l)) {

			disp_widgets[91].setVisible(true);

			// Second-group rows show frame 0 for type 8 and frame 1 otherwise, with param 20.
			posId = l == 8 ? 0 : 1;
			enabled = true;
			stateType = 20;

		} else {
			// Types outside all three groups get no state widget.
			enabled = false;
		}
		disp_widgets[slotIndex + 43].setParam(3, stateType);
		disp_widgets[slotIndex + 43].setAnimation(posId, false, Core.frameTime);
		disp_widgets[slotIndex + 43].setVisible(enabled);

	}

	/**
	 * Chooses between the info widget (slotIndex+31) and the value widget (slotIndex+49) for one
	 * row.
	 */
	private void updateItemLabel(int slotIndex, int itemId, short[][] table) {

		short type = table[itemId][getSlotOffset(table)];

		if (isThirdGroup(type)) {
			disp_widgets[slotIndex + 49].setVisible(false);
			disp_widgets[slotIndex + 31].setVisible(false);
		} else if (isSecondGroup(type)) {

			// Only type 9 gets an info string. Other second-group types show an empty string.
			String info = type == 9 ? formatText(1, 282) : "";
			disp_widgets[slotIndex + 31].setText(info);
			disp_widgets[slotIndex + 49].setVisible(false);

			disp_widgets[slotIndex + 31].setVisible(true);
		} else if (this.menuState == 0
				&& selectedSlot == 3) {
			disp_widgets[slotIndex + 31]
					.setText(formatText(
							1,
							284));
			disp_widgets[slotIndex + 31].setVisible(true);
		} else if (this.menuState == 0) {

			String info = formatThousands(table[itemId][pickTableIndex(table)]);
			if (isFirstGroup(table[itemId][getSlotOffset(table)])) {
				// The level column is 3 in inventoryTable and 4 in other tables.
				short p2 = table[itemId][table != inventoryTable ? 4 : 3];
				info = new StringBuffer().append(formatText(1, 200))
						.append(p2).toString();
			}
			disp_widgets[slotIndex + 49].setText(info);
			disp_widgets[slotIndex + 49].setVisible(true);
			disp_widgets[slotIndex + 31].setVisible(false);
		}
	}

	private void showHint(short[][] table) {
		short p2 = table[itemIds[selectedSlot]][0];
		disp_widgets[84].setText(formatText(1,
				p2 % 1000));
		disp_widgets[84].setVisible(true);
	}

	private void showSlotText(short[][] table) {
		short p2 = table[itemIds[selectedSlot]][1];

		// Both text widgets are hidden first so that at most one is shown, and on page 0 neither
		// is.
		disp_widgets[MENU_VALUE_TEXT].setVisible(false);
		disp_widgets[MENU_INFO_TEXT].setVisible(false);
		if (activePage == 0)
			return;
		// Tabs 1 and 2 use the value widget, and tabs 0 and 3 use the info widget.
		if (selectedSlot == BTN_DOWN || selectedSlot == BTN_LEFT) {
			disp_widgets[MENU_VALUE_TEXT].setText(formatText(1,
					p2 % 1000));
			disp_widgets[MENU_VALUE_TEXT].setVisible(true);
		} else {

			disp_widgets[MENU_INFO_TEXT].setText(formatText(1,
					p2 % 1000));
			disp_widgets[MENU_INFO_TEXT].setVisible(true);
		}
	}

}
