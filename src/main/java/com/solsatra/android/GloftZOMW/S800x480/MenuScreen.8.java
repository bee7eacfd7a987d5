package com.solsatra.android.GloftZOMW.S800x480;

// Menu screen: menu input handling, slot and item layout, per-mode loading and the option screens.
public final class MenuScreen extends World implements Entity, CommandListener {

	public final void updateScroll()
	{
		if (dataLoaded) {
			MenuButton tb = (MenuButton) getChild(444);
			// Positions here are fixed point with 10 fraction bits, so the speed, the text width
			// and scrollPos share one scale.
			scrollPos = GameScene2.engine.getScreenWidth() / 2;
			scrollMax = scrollMin + tb.measureText();
			// The shift by 10 puts the speed in the same fixed-point scale as scrollPos; a
			// tickerSpeed of 1 gives 3 << 10 = 3072.
			scrollSpeed = (ScreenMetrics.tickerSpeed + 2) << 10;
			// The label text holds a "$0" placeholder, which is replaced by the MIDlet-Version
			// attribute.
			String preparedLanguageNewString = getText(15, 0);
			String versionName = GameScene2.engine.getAttribute("MIDlet-Version");
			int index = preparedLanguageNewString.indexOf("$0");
			String text = preparedLanguageNewString.substring(0, index) + versionName +
						  preparedLanguageNewString.substring(index + 2);
			tb.setText(text);
			// The first placement uses the start position from above, before any movement is
			// applied.
			tb.setPosition(tb.textEnd, scrollPos);
			textWidth = GameScene2.font.measure(text, tb.getStateData());
			// The width is scaled to the same fixed-point scale as scrollPos so the wrap checks
			// below compare like with like.
			textWidth <<= 10;
			// Clearing the flag limits the setup to the first call after dataLoaded is set; later
			// calls only move the text.
			dataLoaded = false;
		}
		// Subtracting the speed means a positive speed moves the text left and a negative one
		// moves it right.
		scrollPos -= scrollSpeed;
		MenuButton preparedLanguageTb = (MenuButton) getChild(444);
		preparedLanguageTb.setPosition(preparedLanguageTb.textEnd, scrollPos);

		// Once the text's right edge has passed scrollMin it jumps to scrollMax and comes back in
		// from the right.
		if (scrollPos + textWidth < scrollMin) {
			scrollPos = scrollMax;
		}
		// Moving right, the text jumps to scrollMin - textWidth, so it comes back in from the left
		// with its right edge at scrollMin.
		if (scrollPos > scrollMax) {
			scrollPos = scrollMin - textWidth;
		}
		// Key 1 or a locked child 162 scrolls right fast, key 2 or a locked child 471 scrolls left
		// fast. The speed set here takes effect on the next call.
		if (GameScene2.isKeyHeld(1) || ((Entity) currentScreen.getChild(162)).isLocked()) {
			// 0x2800 is 10 << 10, which is 10 whole units per tick. 0x800 is 2 << 10, the default
			// leftward drift.
			scrollSpeed = -0x2800;
		} else if (GameScene2.isKeyHeld(2) || ((Entity) currentScreen.getChild(471)).isLocked()) {
			scrollSpeed = 0x2800;
		}
		else {
			scrollSpeed = 0x800;
		}
	}

    public final void handleGunInput(){
        if(gunButtonsA != null){
        if(GameScene2.isButtonActive(256)){
            selectItem(21, 40);
            selectionPending = false;
        }else if (GameScene2.isButtonActive(128)){
            selectItem(47, 40);
        }
        // Six gun slots. A tapped slot gets focus; every other unfocused slot shows its cost frame
        // + 1.
        for(int i=0;i < 6;i++){
            if(gunButtonsB[i].isTapped()){
                GameScene2.engine.playSound(26);
                focusedSlot=i;
                // The slider x is cursorStepX * slot + cursorOffsetX. With a step of 60 and an
                // offset of 20, slot 2 sits at x = 140.
                gunSlider.setPosition(cursorStepX * i + cursorOffsetX,gunSlider.spacingY);
                GameScene.levelController.menuSelections[12]=i;//menu weapon selection
                gunPreview.playFrame(gunCosts[i],false,GameScene2.frameTime);
                gunButtonsA[i].playFrame(gunCosts[i],false,GameScene2.frameTime);
                // The weapon is only swapped, and the sound only committed, when the player is not
                // in a vehicle.
                if(!GameScene.levelController.isInVehicle()){
                    // gunSlots stores two entries per slot, group then id, so slot i reads indices
                    // 2i and 2i+1.
                    int weaponGroup = GameScene.levelController.gunSlots[i<<1];
                    int weaponId = GameScene.levelController.gunSlots[(i<<1)+1];
                    GameScene.levelController.setWeapon(weaponGroup,weaponId);
                    // Stays -1 when none of the 18 (group, id) pairs in levelPairs matches the
                    // chosen weapon.
                    ZombieGameScene.lastTarget = -1;

                    for(int pair = 0; pair < 18;pair++){
                      if(weaponGroup == ZombieGameScene.levelPairs[pair<<1]){
                          if(weaponId == ZombieGameScene.levelPairs[(pair<<1)+1]){
                              ZombieGameScene.lastTarget = pair;
                              break;
                          }
                      }
                    }

                    GameScene2.engine.commitSound();
                }
            }else if(focusedSlot != i){
                    gunButtonsA[i].playFrame(gunCosts[i]+1,false,GameScene2.frameTime);
            }
        }

        }
    }

    public final void handleItemInput(){
        if(itemButtons!=null){
            // Five item rows. This works like the gun slots: the tapped row gets focus and every
            // other unfocused row shows frame + 1.
            for(int i=0;i<5;i++){
                if(itemTriggers[i].isTapped()){
                    GameScene2.engine.playSound(26);
                    currentRow=i;
                    footerButton.setPosition(itemStepX * i +itemOffsetX,footerButton.spacingY);
                    headerButton.setDirty(true);
                    headerButton.playFrame(itemYs[i],false,GameScene2.frameTime);
                    itemButtons[i].playFrame(itemYs[i],false,GameScene2.frameTime);
                    ZombieGameScene.hudScoreText.setDirty(true);
                    ZombieGameScene.hudScoreText.setText(""+levelCounts[i]);
                    ZombieGameScene.hudAmmoText.setDirty(true);
                    // The ammo frame is itemYs[i] - 29. labelX is kept one more than labelY.
                    ZombieGameScene.hudAmmoText.playFrame(itemYs[i]-42+13,false,GameScene2.frameTime);
                    ZombieGameScene.hudAmmoText.labelY = itemYs[i]-42+13;
                    MenuButton ammoText = ZombieGameScene.hudAmmoText;
                    ammoText.labelX = ZombieGameScene.hudAmmoText.labelY + 1;
                    ZombieGameScene.weaponQueueIndex=currentRow;
                }else if(currentRow != i){
                        itemButtons[i].playFrame(itemYs[i]+1,false,GameScene2.frameTime);
                    }
            }
        }
    }

    void resetButtons(){
        // Every button id in every table set is reset, and then button 591.
        for(int i=0;i<tableSets.length;i++){
            int[] ids=tableSets[i];
            for(int x=0;x<ids.length;x++){
                ((MenuButton)getChild(ids[x])).resetAction();
            }
        }
        ((MenuButton)getChild(591)).resetAction();
    }

    @Override
    public final Entity getOwner(){
        return self;
    }

    @Override
    public final void updateInput(){
        // Input is only handled while button 39 is inactive and no up, down, left or right is
        // held. Directions take priority over the soft keys.
        if(!super.isButtonActive(39)){
            boolean up = super.isButtonActive(17);
            boolean down = currentScreen.isHeld(18);
            if(!up && !down){
                boolean leftHeld = currentScreen.isHeld(24);
                boolean rightHeld = currentScreen.isHeld(13);
                if(!leftHeld && (!rightHeld)){
                    boolean lsoft = super.isButtonActive(4);
                    boolean rsoft = super.isButtonActive(35);
                    boolean enter = super.isButtonActive(21);
                    boolean back = super.isButtonActive(25);
                    boolean cancelRequest = super.isButtonActive(28);
                    if (lsoft || enter){
                        returnToMenu();
                    }else if(rsoft){
                        // The right soft key goes to menu 17 from mode 10 or 0, and to menu 1 from
                        // any other mode.
                        if(lastMode==10||lastMode==0){
                            selectItem(17,35);
                        }else{
                            selectItem(1,35);
                        }
                    }else if(back){
                        if(actionEnabled){
                            cursorIndex = 1;
                            handleInput(selectedSlot);
                        }
                    }else if(cancelRequest){
                        dismissMode = 2;
                        handleMenuNav();
                    }
                }
            }
        }
    }

    @Override
    public final int[] getLayerOrder()
	{
		return null;
	}

	void adjustValue()
	{
		// Each case maps the current state to the next one. A value with no case stays unchanged
		// because itemSlot remains -1.
		int itemSlot = -1;
		if (selectedSlot == 0) {
			switch (actionTable[itemIds[selectedSlot]][5]) {
                // States 8 and 9 flip between each other and also set or clear the item's selected
                // state.
                case 8:
                    itemSlot = 9;
                    setSelectedState(itemIds[selectedSlot], true);
                    break;
                case 9:
                    itemSlot = 8;
                    setSelectedState(itemIds[selectedSlot], false);
                    break;
                case 0:
                    itemSlot = 3;
                    break;
                case 1:
                case 4:
                    itemSlot = 6;
                    break;
                case 6:
                    itemSlot = 3;
                    break;
                case 7:
                    itemSlot = 3;
                    break;
                case 3:
                    itemSlot = 8;
                    break;
                case 2:
                    itemSlot = 7;
                    break;
                case 5:
                    itemSlot = 7;
                    break;
			}
			if (itemSlot != -1) {
				actionTable[itemIds[selectedSlot]][5] = (short) itemSlot;
			}
		}
		else if (selectedSlot == 1) {
			// Slot 1 only converts states 1, 2, 4 and 5, in column 10 of buttonLayouts.
			switch (buttonLayouts[itemIds[selectedSlot]][10]) {
                case 1:
                case 4:
                    itemSlot = 6;
                    break;
                case 2:
                    itemSlot = 7;
                    break;
                case 5:
                    itemSlot = 7;
                    break;
			}
			if (itemSlot != -1) {
				buttonLayouts[itemIds[selectedSlot]][10] = (short) itemSlot;
			}
		}
	}

	void handleMenuInput()
	{
		widgets[88].setDirty(false);
		widgets[89].setDirty(false);
		if (GameScene2.isButtonActive(4)) {
			selectedSlot--;
			dirty = true;
			GameScene2.engine.playSound(25);
		}
		else if (GameScene2.isButtonActive(8)) {
			selectedSlot++;
			dirty = true;
			GameScene2.engine.playSound(25);
		}
		else if(GameScene2.isButtonActive(16) || GameScene2.isButtonActive(2) || MenuScreen.cancelRequested){
		    MenuScreen.cancelRequested = false;
		    GameScene2.engine.playSound(26);
		    nextMode = selectedSlot + 1;
		    dirty = true;
		    this.menuLevelPack = -1;
		}else if(GameScene2.isButtonActive(256) || confirmRequested){
		    resetButtons();
		    MenuScreen.confirmRequested = false;
		    GameScene2.engine.playSound(24);
            int nSIPresent = MenuScreen.countSpecialItems();
            // pendingAction is only honoured when 1 to 6 special items are present. Otherwise the
            // game switches to menu state 1, opens screen 25 and returns early, which skips the
            // slot wrap and the widget refresh below.
            if(nSIPresent > 0 && nSIPresent <= 6){
                switch(MenuScreen.pendingAction){
                    case 0:
                    case 1:
                        selectItem(returnMenuId, 24);
                        MenuScreen.pendingAction = -1;
                        MenuScreen.soundOn = false;
                        break;
                    case 2:
                        hideScreen(24);
                        openScreen(10);
                        MenuScreen.pendingAction = -1;
                        MenuScreen.soundOn = false;
                        break;
                    case 3:
                        hideScreen(24);
                        openScreen(18);
                        MenuScreen.soundOn = false;
                        advanceLevel();
                        break;
                    case 4:
                        hideScreen(24);
                        openScreen(17);
                        MenuScreen.soundOn = false;
                        advanceLevel();
                        break;
                    case 5:
                        hideScreen(24);
                        openScreen(39);
                        MenuScreen.pendingAction = -1;
                        MenuScreen.soundOn = false;
                        advanceLevel();
                        break;
                    default:
                        break;
                }
            }else{
                previousMenuState = menuState;
                menuState = 1;
                itemLocked = true;
                updateMenuState(selectedSlot);
                openScreen(25);
                return;
            }
		}
		// Wraps a slot index that has stepped out by one. With slotCount 4, -1 becomes 3 and 4
		// becomes 0.
		selectedSlot = (selectedSlot + slotCount) % slotCount;
		updateMode();

		for (int id = 0; id < slotCount; id++) {
			// Each slot owns two frames, 26 + 2 * id and the one below it. The selected slot uses
			// the lower frame and loop 23 instead of 24.
			int state = 26 + 2 * id;
			int loop = 24;
			if (id == selectedSlot) {
				state--;
				loop = 23;
			}
			// The widget for slot id + 7 is checked for null, but that check also guards the
			// widget at 11 + id.
			if (widgets[id + 7] != null) {
				widgets[id + 7].playFrame(loop, true, GameScene2.frameTime);
				widgets[11 + id].playFrame(state, true, GameScene2.frameTime);
			}
		}
	}

	void hideSlotLabels()
	{
		// Widgets 57 to 80 are the four five-segment stat bars plus labels 77 to 80.
		for (int i = 57; i <= 80; i++) {
            widgets[i].setDirty(false);
		}
		widgets[85].setDirty(false);
		widgets[84].setDirty(false);
	}

	void loadModeZero()
	{
		slotLengths[selectedSlot] = actionTable.length;
		if (!forceRefresh) {
			handleSlotInput(selectedSlot);
		}
		if (dirty || forceRefresh) {
			dirty = false;
			// The first of four visible entries is itemCounts places before the selected item,
			// wrapping around. With a length of 18, item 1 and a count of 2, it starts at 17.
			int itemId = itemIds[selectedSlot] - itemCounts[selectedSlot];
			if (itemId < 0) {
				itemId += slotLengths[selectedSlot];
			}
            for (int x = 0; x < 4; x++) {
                updateSlot(x, itemId, actionTable);
                setItemSprite(x, itemId, actionTable);
                showHint(actionTable);
                updateSlotIcon(x, itemId, actionTable);
                updateItemState(x, itemId, actionTable);
                updateItemLabel(x, itemId, actionTable);
                showSlotText(actionTable);
                itemId++;
                // The index wraps back to 0 after the last entry, so four entries can always be
                // shown even across the end of the table.
                if (itemId >= slotLengths[selectedSlot]) {
                    itemId -= slotLengths[selectedSlot];
                }
            }
			int damageBand = bandIndex(actionTable[itemIds[selectedSlot]][15], 15, 20, 30, 40);
			for (int i = 0; i < 5; i++) {
				// Segment i is filled (0x22) when i <= band and empty (0x21) otherwise. Band 2,
				// for example, fills the first three segments.
				int frame = i > damageBand ? 0x21 : 0x22;
				widgets[i + 57].playFrame(frame, true, GameScene2.frameTime);
				widgets[i + 57].setDirty(true);
			}
			// Column 12 is scaled by 100 before economy.scale and then banded.
			int upgradeBand = bandIndex(GameScene2.economy.scale(actionTable[itemIds[selectedSlot]][12] * 100), 50, 70, 90, 200);
			for (int i = 0; i < 5; i++) {
				int frame = i > upgradeBand ? 0x21 : 0x22;
				widgets[i + 62].playFrame(frame, true, GameScene2.frameTime);
				widgets[i + 62].setDirty(true);
			}
			short cost = actionTable[itemIds[selectedSlot]][13];
			int costBand = bandIndex(cost, 9, 16, 20, 200);
			// A cost of -1 forces band 5, which fills all five segments.
			if (cost == -1) {
				costBand = 5;
			}
			for (int i = 0; i < 5; i++) {
				int frame = i > costBand ? 0x21 : 0x22;
				widgets[i + 67].playFrame(frame, true, GameScene2.frameTime);
				widgets[i + 67].setDirty(true);
			}
			// This band is inverted: a higher column-14 value fills fewer segments.
			int priceBand = 4 - bandIndex(actionTable[itemIds[selectedSlot]][14], 1000, 1200, 1500, 2500);
			for (int i = 0; i < 5; i++) {
				int frame = i > priceBand ? 0x21 : 0x22;
				widgets[i + 72].playFrame(frame, true, GameScene2.frameTime);
				widgets[i + 72].setDirty(true);
			}
			widgets[77].setDirty(true);
			widgets[78].setDirty(true);
			widgets[79].setDirty(true);
			widgets[80].setDirty(true);
			int levelOfWeapon = itemIds[selectedSlot];
			scrollLevel(itemCounts[selectedSlot], levelOfWeapon);
		}
	}

	void refreshLevelLabel()
	{
		// The label is only rebuilt when the level changes. It shows the level as 1-based: level 0
		// is shown as 1.
		if (cachedHighIndex != ZombieGameScene.currentLevel) {
			String text = getText(1, 200) + (ZombieGameScene.currentLevel + 1);
			widgets[2].setText(text);
			cachedHighIndex = ZombieGameScene.currentLevel;
		}
	}

	public final void refreshMoneyLabel()
	{
		// The label is only rebuilt when the amount changes. Starting the cache at -1 forces the
		// first update.
		if (widgets[3] != null && cachedMoneyValue != ZombieGameScene.moneyAmount) {
			String text = formatThousands(ZombieGameScene.moneyAmount);
			widgets[3].setText(text);
			cachedMoneyValue = ZombieGameScene.moneyAmount;
		}
	}

	public final void refreshScoreLabel()
	{
		if (widgets[4] != null && cachedScoreValue != ZombieGameScene.scoreAmount) {
			String text = formatThousands(ZombieGameScene.scoreAmount);
			widgets[4].setText(text);
			cachedScoreValue = ZombieGameScene.scoreAmount;
		}
	}

	void loadModeOne()
	{
		slotLengths[selectedSlot] = buttonLayouts.length;
		if (!forceRefresh) {
			handleSlotInput(selectedSlot);
		}
		if (dirty || forceRefresh) {
			dirty = false;
			int pos = itemIds[selectedSlot] - itemCounts[selectedSlot];
			if (pos < 0) {
				pos += slotLengths[selectedSlot];
			}
			for (int s = 0; s < 4; s++) {
                updateSlot(s, pos, buttonLayouts);
                setItemSprite(s, pos, buttonLayouts);
                showHint(buttonLayouts);
                updateSlotIcon(s, pos, buttonLayouts);
                updateItemState(s, pos, buttonLayouts);
                updateItemLabel(s, pos, buttonLayouts);
                showSlotText(buttonLayouts);
				pos++;
				if (pos >= slotLengths[selectedSlot]) {
					pos -= slotLengths[selectedSlot];
				}
			}

			// This table has no stats, so all bar segments and bar labels are hidden.
			for (int i = 0; i < 5; i++) {
				widgets[57 + i].setDirty(false);
				widgets[62 + i].setDirty(false);
				widgets[67 + i].setDirty(false);
				widgets[72 + i].setDirty(false);
			}
			widgets[77].setDirty(false);
			widgets[78].setDirty(false);
			widgets[79].setDirty(false);
			widgets[80].setDirty(false);
			pos = itemIds[selectedSlot];
			scrollLevel(itemCounts[selectedSlot], pos);
		}
	}

	void loadModeTwo()
	{
		centerGunWidgets();
		// Modes two and three show a single entry, so the slot length is 1 and input cannot move
		// off it.
		slotLengths[selectedSlot] = 1;
		handleSlotInput(selectedSlot);
		if (dirty) {
			dirty = false;
			updateSlot(1, 0, bonusTable);
			setItemSprite(1, 0, bonusTable);
			updateSlotIcon(1, 0, bonusTable);
			updateItemState(1, 0, bonusTable);
			updateItemLabel(1, 0, bonusTable);
			widgets[86].setText(getText(1, 325));
		}
	}

	void loadModeThree()
	{
		centerGunWidgets();
		slotLengths[selectedSlot] = 1;
		handleSlotInput(selectedSlot);
		if (dirty) {
			dirty = false;
			int platform = GameScene2.engine.getPlatform();
			if (itemCounts[selectedSlot] == 1) {
				// Platforms 2 and 8 use text 262 rather than 255 for the first entry.
				int px = platform == 2 || platform == 8 ? 1 : 0;
				widgets[86].setText(getText(1, px != 0 ? 262 : 255));
				widgets[86].setDirty(true);
			}
			else if (itemCounts[selectedSlot] == 2) {
				widgets[86].setText(getText(1, 325));
				widgets[86].setDirty(true);
			}
			else {
				widgets[86].setDirty(false);
			}
		}
	}

	void startOptionsScreen()
	{
		String playerStr1 = GameScene2.engine.readSlot(1);
		String playerStr2 = GameScene2.engine.readSlot(2);
		// With both save slots empty, the retry panel is shown instead of the slot chooser.
		if (playerStr1 == null && playerStr2 == null) {
			showRetryPanel();
			textItems[10].setText(getText(1, 258));
		}
		else {
			hideScreen(26);
			hideScreen(31);
			openScreen(27);
			menuState = 4;
			lastSlotIndex = 0;
			dirty = true;
			fromMainMenu = true;
			// Starts with two slots. One empty slot, or two equal slots when IAP-Test is "1",
			// leaves a single slot. lastSlotIndex then points at the slot to use.
			lastSlotMode = 2;
			if (playerStr1 == null) {
				lastSlotMode--;
				lastSlotIndex = 1;
			}
			else if (playerStr2 == null) {
				lastSlotMode--;
				lastSlotIndex = 0;
			}
			else if (playerStr1.equals(playerStr2) &&
					GameScene2.engine.getAttribute("IAP-Test").equals("1")) {
				lastSlotMode--;
				lastSlotIndex = 0;
			}
			// In single-slot mode the paired widgets are hidden and the centred widgets (2, 5, 8,
			// 11, 14) are shown instead.
			boolean showSingleSlot = lastSlotMode == 1;
			saveWidgets[0].setDirty(!showSingleSlot);
			saveWidgets[1].setDirty(!showSingleSlot);
			saveWidgets[3].setDirty(!showSingleSlot);
			saveWidgets[4].setDirty(!showSingleSlot);
			saveWidgets[6].setDirty(!showSingleSlot);
			saveWidgets[7].setDirty(!showSingleSlot);
			saveWidgets[9].setDirty(!showSingleSlot);
			saveWidgets[10].setDirty(!showSingleSlot);
			saveWidgets[12].setDirty(!showSingleSlot);
			saveWidgets[13].setDirty(!showSingleSlot);
			saveWidgets[2].setDirty(showSingleSlot);
			saveWidgets[5].setDirty(showSingleSlot);
			saveWidgets[8].setDirty(showSingleSlot);
			saveWidgets[11].setDirty(showSingleSlot);
			saveWidgets[14].setDirty(showSingleSlot);

			dirty = true;
			handleOptionInput();
		}
	}

	void handleOptionInput() {
		int actionId = 0;
		if (((MenuButton) currentScreen.getChild(332)).isTapped()) {
            dirty = true;
            lastSlotIndex = 0;
            GameScene2.engine.playSound(26);
            confirmSlotChoice();
            menuCurrView = lastSlotIndex;
            GameScene2.engine.commitSound();
        }
        else if (((MenuButton) currentScreen.getChild(333)).isTapped()) {
            dirty = true;
            lastSlotIndex = 1;
            GameScene2.engine.playSound(26);
            confirmSlotChoice();
            menuCurrView = lastSlotIndex;
            GameScene2.engine.commitSound();
        }
        else if (((MenuButton) currentScreen.getChild(334)).isTapped()) {
            dirty = true;
            GameScene2.engine.playSound(26);
            confirmSlotChoice();
            menuCurrView = lastSlotIndex;
            GameScene2.engine.commitSound();
        }
		else if (isVisibleAt(332)) {
			dirty = true;
			lastSlotIndex = 0;
		}
		else if (isVisibleAt(333)) {
			dirty = true;
			lastSlotIndex = 1;
		}

		if (GameScene2.isButtonActive(4) && lastSlotMode > 1) {
			GameScene2.engine.playSound(25);
			lastSlotIndex--;
			// lastSlotIndex wraps within lastSlotMode. Stepping is only allowed when there are two
			// slots.
			if (lastSlotIndex < 0) {
				lastSlotIndex += lastSlotMode;
			}
			dirty = true;
		}
		else if (GameScene2.isButtonActive(8) && lastSlotMode > 1) {
			GameScene2.engine.playSound(25);
			lastSlotIndex++;
			if (lastSlotIndex >= lastSlotMode) {
				lastSlotIndex -= lastSlotMode;
			}
			dirty = true;
		}
		else if (GameScene2.isButtonActive(16) || GameScene2.isButtonActive(128)
				|| ((MenuButton) currentScreen.getChild(561)).isTapped()) {
			GameScene2.engine.playSound(26);
			confirmSlotChoice();
			menuCurrView = lastSlotIndex;
			dismissMode = 0;
			GameScene2.engine.commitSound();
		}
		else if (GameScene2.isButtonActive(256) || ((MenuButton) currentScreen.getChild(562)).isTapped()) {
			GameScene2.engine.playSound(24);
			// Back returns to the main options only when the chooser was opened from the main
			// menu. Otherwise it returns to screen 26 in menu state 2.
			if (fromMainMenu) {
				showMainOptions();
			}
			else {
				GameScene2.engine.playSound(24);
				menuState = 2;
				subMenuMode = 5;
				hideScreen(27);
				openScreen(26);
			}
		}

		if (dirty) {
			dirty = false;
			// A single slot is drawn in the centre position 2 using lastSlotIndex. Two slots are
			// drawn in positions 0 and 1 using template rows 0 and 1.
			if (lastSlotMode == 1) {
				setSlotSelected(2);
				applyItemData(2, lastSlotIndex, mapTemplate);
				setLabelText(2, lastSlotIndex);
				setLabel(2, lastSlotIndex, mapTemplate);
			}
			else {
				for (int s = 0; s < lastSlotMode; s++, actionId++) {
					setSlotSelected(s);
					applyItemData(s, actionId, mapTemplate);
					setLabelText(s, actionId);
					setLabel(s, actionId, mapTemplate);
				}
			}
			short mapId = mapTemplate[lastSlotIndex][1];
			// The map id modulo 1000 picks the text in group 1. For example, 1235 gives index 235.
			saveWidgets[18].setText(getText(1, mapId % 1000));
		}
	}

	void showMainOptions()
	{
		hideScreen(27);
		hideScreen(31);
		hideScreen(26);
		hideScreen(29);
		hideScreen(28);
		hideScreen(30);
		openScreen(24);
		menuState = 0;
		nextMode = 4;
		subMenuMode = 0;
	}

	void showRetryPanel()
	{
		hideScreen(26);
		openScreen(31);
		textItems[9].setText(getText(1, 255));
		textItems[10].setText(getText(1, GameScene2.engine.getCoins()));
		textItems[10].setSize(1);
		menuState = 3;
		retryState = 0;
	}

	@Override
	public final Entity getParentEntity()
	{
		return null;
	}

	@Override
	public final void setClipArea(int x, int y, int vel, int wid)
	{
	}

	@Override
	public final void setViewArea(int x, int y, int w, int h)
	{
	}

	@Override
	public final String getText(int group, int index)
	{
		// Returns null for a negative group or index, a group with no loaded table, or an index
		// past the end of the group. A group index that is too large still throws an exception.
		return group >= 0 && index >= 0 && labelTable[group] != null && index < labelTable[group].length ? labelTable[group][index] : null;
	}

	@Override
	public final void setPanelPosition(int a1, int a2)
	{
		getChild(6).setPanelPosition(a1, a2);
	}

	@Override
	public final void onTap(int byteValue, int yValue)
	{
		getChild(10).onTap(byteValue, yValue);
	}

	@Override
	public final void handleCommand(int a1, int a2, int a3)
	{
		switch (a1)
		{
			case 701:
			{
                Entity engine = (Entity) GameScene2.engine;
                lastSelectedItem = a3;
                engine.setWeaponAt(GameScene2.weapons[a2]);
				// Walks each of the 42 node chains. The next node is leftNode when a node has no
				// children, otherwise the odd child entry chosen by childIndex[i]. Nodes with type
				// 999 are refreshed.
				for (int i = 0; i < 42; i++) {
                    for (Entity2 curNode = nodes[i]; curNode != null;
                         curNode = curNode.children == null ? curNode.leftNode : curNode.children[(curNode.childIndex[i] << 1) + 1]) {
                        if (curNode.typeId == 999) {
                            ((Entity) curNode).refresh();
                        }
                    }
                }
                break;
			}
			case 706:
                selectItem(a2, a3);
                break;
			case 704:
			{
                // 704 shows and 705 hides the sprite found by (a2, a3). Nothing happens when no
                // sprite is found.
                Entity target = (Entity) findSprite(a2, a3);
                if (target != null) {
                    target.setActive(true);
                }
				return;
			}
			case 705:
			{
                Entity target = (Entity) findSprite(a2, a3);
                if (target != null) {
                    target.setActive(false);
                }
                return;
			}
			default:
                return;
		}
	}

	@Override
	public final void moveIndicator(int x1, int y1)
	{
		getChild(66).moveTo(x1, y1);
	}

	@Override
	public final void onChildReleased(Entity entity)
	{
		clearSelection();
	}

	@Override
	public final void updatePrimaryBar(int byteValue2, int yValue)
	{
		// yValue is a percentage of highlightColor. For example, 200 * 50 / 100 = 100.
		int dx = MenuScreen.highlightColor * yValue / 100;
		layoutPairedSprites(MenuScreen.menuIdsA, dx, byteValue2, yValue);
	}

	@Override
	public final void updateSecondaryBar(int byteValue, int yValue)
	{
		layoutPairedSprites(MenuScreen.menuIdsB, MenuScreen.barMax, byteValue, yValue);
	}

	@Override
	public final void showCounters(int curCoins, int totalCoins)
	{
		// Each counter pair is only touched for a positive value, so zero keeps what was shown
		// before.
		if (curCoins > 0) {
			Entity x1 = getChild(116);
			Entity x2 = getChild(117);
			x1.reset();
			x2.setCount(curCoins);
		}
		if (totalCoins > 0) {
			Entity x1 = getChild(118);
			Entity x2 = getChild(119);
			x1.reset();
			x2.setCount(totalCoins);
		}
	}

	@Override
	public final void setChoice(int buttonId, int value)
	{
		// buttonId must be 0 to 4, the size of both arrays.
		choiceValues[buttonId] = value;
		choiceSet[buttonId] = true;
	}

	private static int returnMenuId;

	public static int menuCounter;

	public static int highlightColor;

	public static int barMax;

	public static int frameTick;

	public static boolean soundOn;

	public static boolean busyFlag;

	public static boolean pendingSave;

	public static CommandListener currentScreen;

	public static boolean isPaused;

	public static int pendingAction;

	public static int menuCurrView;

	private static int modeCounter = 0;

	static boolean selectionPending = false;

	private static int[] menuIdsA = {30, 31, 32, 33};

	private static int[] menuIdsB = {46, 47, 48, 49};

	private static short[][] bonusTable = {{216, 219, 7, 0, 0, 10, 235, 0, 0, 0, 7}};

	static short[][] mapTemplate = {{216, 219, 0, 0, 0, 60, 235, 0, 0, 0, 7},
			{218, 220, 4, 0, 0, 130, 236, 0, 0, 0, 7}};

	public static short[][] actionTable = new short[18][];

	private static int slotCount = 4;

	private static boolean cancelRequested = false;

	private static boolean confirmRequested = false;

	private static int cachedHighIndex = -1;

	private static int cachedMoneyValue = -1;

	private static int cachedScoreValue = -1;

	static int currentRow = -1;

	private static int[] rowIdsA = {256, 268, 250, 246, 274, 262, 280};

	private static int[] levelTextIdsAlt = {258, 270, 252, 248, 276, 264, 282};

	private int focusIndex;

	private int scrollOffset;

	private int[] levelCounts;

	MenuButton attackButton;

	int menuState;

	private int previousMenuState;

	boolean fromMainMenu;

	int retryState;

	private int dismissMode;

	private boolean actionEnabled;

	private boolean itemLocked;

	private int cursorIndex;

	int nextMode;

	int selectedSlot;

	boolean dirty;

	private boolean forceRefresh;

	private int lastSlotMode;

	private int lastSlotIndex;

	int subMenuMode;

	private int textWidth;

	private int scrollMin;

	private int scrollMax;

	private int scrollSpeed;

	private MenuButton[] gunButtonsA;

	private MenuButton[] gunButtonsB;

	private MenuButton gunPreview;

	private MenuButton gunSlider;

	private int[] gunCosts;

	private MenuButton[] itemButtons;

	private MenuButton[] itemTriggers;

	private MenuButton headerButton;

	private MenuButton footerButton;

	private int[] itemYs;

	private int lastMode;

	boolean dataLoaded;

	private int scrollPos;

	private Entity self = this;

	private String[][] labelTable = new String[17][];

	private int cursorStepX = 0;

	private int cursorOffsetX = 0;

	private int itemStepX = 0;

	private int itemOffsetX = 0;

	MenuButton[] widgets = new MenuButton[100];

	private MenuButton[] saveWidgets = new MenuButton[19];

	MenuButton[] textItems = new MenuButton[48];

	private int lastSelectedItem = -1;

	private Entity linkedEntity = null;

	private int menuLevelPack = -1;

	int[] itemIds = new int[MenuScreen.slotCount];

	int[] itemCounts = new int[MenuScreen.slotCount];

	int[] slotLengths = new int[MenuScreen.slotCount];

	private int[] choiceValues = new int[5];

	private boolean[] choiceSet = new boolean[5];

	private int focusedSlot = -1;

}
