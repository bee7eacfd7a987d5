package com.solsatra.android.GloftZOMW.S800x480;

import com.solsatra.android2d.ad.GameCore;

public final class MenuScreen extends World implements Entity, CommandListener {

	public static boolean banning;
	public static boolean paused;
	public static int layoutBaseX;
	public static int layoutBaseY;
	public static int menuPage;
	public static boolean soundOn;
	public static CommandListener currentScreen;
	private static int continueTarget;
	private static int costTextId;
	private static int supportNoteTarget;
	static int forceFlag;
	public static boolean gameStarted;
	public static int frameTick;
	public static int lastStage;
	public static int purchaseState = 0;
	// 每行是否可用
	public static boolean[] enabledRows = {false, true, true, true, true};
	// 每格是否可用
	public static boolean[][] cellAvailable = {{false, true, true}, {true, true, true}, {true, true, true}, {true, true, true}, {true, true, true}};
	public static short[][] actionTable = new short[18][];
	private static int slotCount = 4;
	static int currentRow = -1;
	private static int[] keyCodesPrimary = {257, 269, 251, 247, 275, 263, 281};
	private static int[] keyCodesSecondary = {258, 270, 252, 248, 276, 264, 282};
	private int[] levelCounts;
	MenuButton[] actionButtons3;
	MenuButton backButton2;
	int menuState;
	private int defaultReturn;
	int subState;
	private int lastRoll;
	int currentLevel;
	private int lastAction3;
	private boolean hasAttack;
	private boolean needsSave;
	private int cursorIndex;
	private int row;
	private int costAmount;
	int nextMode;
	int selectedSlot;
	boolean hasUpdate;
	private int lastSlotIndex;
	private MenuButton[] itemButtons2;
	private MenuButton[] itemTriggers;
	private MenuButton[] rowValues;
	private MenuButton headerButton;
	private MenuButton footerButton;
	private int[] itemYs;
	// 当前选中的行 (0~4)
	private int selectedIndex;
	// 行内的格子焦点
	private int focusIndex3;
	private MenuButton cursorIcon;
	private MenuButton priceLabel;
	private MenuButton[] markerIcons;
	private MenuButton[] itemIcons;
	private int cursorStepX = 0;
	private int cursorOffsetX = 0;
	private int itemRowStep = 0;
	private int itemOffsetX = 0;
	private int visibleItemCount = 0;
	private int footerDefaultX = -1;
	private int footerDefaultY = -1;
	private MenuButton[] cursorSlots = new MenuButton[10];
	private MenuButton[] actionButtons = new MenuButton[23];
	private MenuButton[] itemButtons = new MenuButton[19];
	private MenuButton[] actionButtons2 = new MenuButton[20];
	MenuButton[] textItems = new MenuButton[48];
	private int selectedItemIndex = -1;
	private byte animFrame = 0;
	private Entity activeMenu = null;
	private int lastKey = -1;
	int[] itemIds = new int[MenuScreen.slotCount];
	int[] itemCounts = new int[MenuScreen.slotCount];
	int[] slotLengths = new int[MenuScreen.slotCount];

	/**
	 * Rebuilds the in-game weapon bar from the level controller's weapon slots and moves the
	 * footer marker under the active weapon. Call it after weapon slots or the queue index change.
	 */
	private void initLevelButtons() {
		itemButtons2 = new MenuButton[5];
		itemTriggers = new MenuButton[5];
		rowValues = new MenuButton[5];
		itemYs = new int[5];
		levelCounts = new int[5];
		
		headerButton = (MenuButton)getChild(497);
		footerButton = (MenuButton)getChild(498);
		
		// Caps how many weapon rows are filled; the loop stops once this many are shown even if
		// more slots hold weapons.
		final int maxItems = GameScene.levelController.maxWeaponSlots;
		// Every row is hidden first, so rows left over from an earlier call with more weapons do
		// not stay on screen.
		for (int i = 0; i < 5; i++) {
			itemButtons2[i] = (MenuButton)getChild(499 + i);
			itemButtons2[i].setVisible(false);
			
			itemTriggers[i] = (MenuButton)getChild(504 + i);
			itemTriggers[i].setVisible(false);
			
			rowValues[i] = (MenuButton)getChild(545 + i);
			rowValues[i].setVisible(false);
		}
		
		// 只显示数量大于 0 的武器，最多 maxItems 个
		visibleItemCount = 0;
		// visibleItemCount packs shown weapons into rows 0, 1, 2… with no gaps, so a row index is
		// not the slot index in weaponSlots.
		for (int i = 0; i < GameScene.levelController.weaponSlots.length && visibleItemCount < maxItems; i++) {
			
			// Column 1 is the count; slots with zero or less are skipped and take no row.
			if (GameScene.levelController.weaponSlots[i][1] <= 0) {
				continue;
			}

	        // Column 0 is the weapon type. Types 0–4 map to base animations 42, 44, 46, 48 and 50,
	        // and any other type is skipped without taking a row.
	        switch (GameScene.levelController.weaponSlots[i][0]) {
	            case 0:
	            	itemButtons2[visibleItemCount].setVisible(true);
	            	itemTriggers[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setText(Integer.toString(GameScene.levelController.getWeaponAmmo(GameScene.levelController.weaponSlots[i][0])));
		    		itemYs[visibleItemCount] = 42;
		    		levelCounts[visibleItemCount] = GameScene.levelController.weaponSlots[i][1];

		    		// The row shows base + 1 (for type 2 that is 47), while the highlighted row
		    		// and the header use the base itself (46).
		    		itemButtons2[visibleItemCount].setAnimation(itemYs[visibleItemCount] + 1, false, GameScene2.frameTime);

	                ++visibleItemCount;
	                break;

	            case 1:
	            	itemButtons2[visibleItemCount].setVisible(true);
	            	itemTriggers[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setText(Integer.toString(GameScene.levelController.getWeaponAmmo(GameScene.levelController.weaponSlots[i][0])));
		    		itemYs[visibleItemCount] = 44;
		    		levelCounts[visibleItemCount] = GameScene.levelController.weaponSlots[i][1];

	            	itemButtons2[visibleItemCount].setAnimation(itemYs[visibleItemCount] + 1, false, GameScene2.frameTime);
	                ++visibleItemCount;
	                break;
	            case 2:
	            	itemButtons2[visibleItemCount].setVisible(true);
	            	itemTriggers[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setText(Integer.toString(GameScene.levelController.getWeaponAmmo(GameScene.levelController.weaponSlots[i][0])));
		    		itemYs[visibleItemCount] = 46;
		    		levelCounts[visibleItemCount] = GameScene.levelController.weaponSlots[i][1];

	            	itemButtons2[visibleItemCount].setAnimation(itemYs[visibleItemCount] + 1, false, GameScene2.frameTime);
	                ++visibleItemCount;
	                break;
	            case 3:
	            	itemButtons2[visibleItemCount].setVisible(true);
	            	itemTriggers[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setText(Integer.toString(GameScene.levelController.getWeaponAmmo(GameScene.levelController.weaponSlots[i][0])));
		    		itemYs[visibleItemCount] = 48;
		    		levelCounts[visibleItemCount] = GameScene.levelController.weaponSlots[i][1];

	            	itemButtons2[visibleItemCount].setAnimation(itemYs[visibleItemCount] + 1, false, GameScene2.frameTime);
	                ++visibleItemCount;
	                break;
	            case 4:
	            	itemButtons2[visibleItemCount].setVisible(true);
	            	itemTriggers[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setVisible(true);
		    		rowValues[visibleItemCount].setText(Integer.toString(GameScene.levelController.getWeaponAmmo(GameScene.levelController.weaponSlots[i][0])));
		    		itemYs[visibleItemCount] = 50;
		    		levelCounts[visibleItemCount] = GameScene.levelController.weaponSlots[i][1];

	            	itemButtons2[visibleItemCount].setAnimation(itemYs[visibleItemCount] + 1, false, GameScene2.frameTime);
	                ++visibleItemCount;
	                break;
	            default:
	                break;
	        }
		}
		// The step comes from the distance between the first two trigger buttons. If trigger 0
		// ends at 100 and trigger 1 at 160, the step is 60, and row 2 puts the footer at 60 * 2 +
		// 100 = 220.
		itemOffsetX = itemTriggers[0].textEnd;
		itemRowStep = itemTriggers[1].textEnd - itemOffsetX;
		
		// 第一次调用时记住底部按钮的初始位置
		if (footerDefaultX == -1 && footerDefaultY == -1)
		{
			footerDefaultX = footerButton.textEnd;
			footerDefaultY = footerButton.textTop;
		}

		// Keeps currentRow in step with the controller while the ammo HUD is showing; otherwise
		// the last value is kept.
		if (GameScene.levelController.hudAmmoText.visible && GameScene.levelController.weaponQueueIndex != currentRow)
		{
			currentRow = GameScene.levelController.weaponQueueIndex;
		}

		// currentRow indexes itemYs and itemButtons2, so it must be below 5 and should point at a
		// filled row.
		if (currentRow != -1 && GameScene.levelController.hudAmmoText.visible)
		{
			footerButton.setPosition(itemRowStep * currentRow + itemOffsetX, footerButton.textTop);
			headerButton.setVisible(true);
			headerButton.setAnimation(itemYs[currentRow], false, GameScene2.frameTime);

			itemButtons2[currentRow].setVisible(true);
			itemButtons2[currentRow].setAnimation(itemYs[currentRow], false, GameScene2.frameTime);
		}
		else
		{
			footerButton.setPosition(footerDefaultX, footerDefaultY);
			headerButton.setVisible(false);
		}
	}
	
	/**
	 * Resetting to -1 makes further calls do nothing until a new item is selected.
	 */
	private void clearSelection2() {
		if (selectedItemIndex >= 0) {
			selectItem(selectedItemIndex, -1);
			selectedItemIndex = -1;
		}
	}
	
	/**
	 * Children 542 and 14 are also disabled, so they stop taking touches and do more than just
	 * disappear.
	 */
	private void hideHeaderButtons() {
		Entity menu;

		menu = getChild(542);
		((Widget) menu).setVisible(false);
		((Widget) menu).setEnabled(false);
		
		menu = getChild(14);
		((Widget) menu).setVisible(false);
		((Widget) menu).setEnabled(false);
		
		((Widget) getChild(13)).setVisible(false);
		
		((Widget) getChild(448)).setVisible(false);
		
		((Widget) getChild(15)).setVisible(false);
		
		((Widget) getChild(464)).setVisible(false);
	}
	
	/**
	 * 用记录中的图标 ID 更新对应按钮的动画
	 */
	private void applyItemData(int startIndex, int slotIndex, short[][] itemRecords) {
		// Item icons start at index 6 of itemButtons; startIndex counts from there.
		itemButtons[startIndex + 6].setAlignment(3, 13);
		// Column 2 of a record is the icon animation id.
		short itemType = itemRecords[slotIndex][2];
		itemButtons[startIndex + 6].setAnimation(itemType, true, GameScene2.frameTime);
	}

	/**
	 * Builds the support dialog text from four string ids and fills in the price and the support
	 * number.
	 */
	private void showSupportMessage() {
		menuState = 3;
		hideScreen(27);
		openScreen(31);

		String matched = "";
		int priceIdx = 0;

		String titleText = formatText(1, 268);
		String helpText = formatText(1, 269);
		String helpText2text = formatText(1, 270);
		String helpText2text2text = formatText(1, 271);

		String msg = titleText + "\n\n" + helpText + "\n\n" + helpText2text + "\n\n"	+ helpText2text2text;

		// The tags are tried in this order, and only the first one found is replaced, once. A text
		// that holds two different forms keeps the second one as is.
		String[] priceTags = {"<price><currency>", "<currency><price>", "<price> <currency>", "<currency> <price>"};
		for (int i = 0; i < priceTags.length; i++) {
			priceIdx = msg.indexOf(priceTags[i]);
			if (priceIdx != -1) {
				matched = priceTags[i];
				break;
			}
		}

		if (priceIdx != -1) {
			String before = msg.substring(0, priceIdx);
			String after = msg.substring(priceIdx + matched.length());
			// Price and support number are looked up with slot + 1, so slot 0 reads entry 1.
			String priceValue = GameScene2.instance.getPriceText(lastSlotIndex + 1);
			msg = before + priceValue + after;
		}

		String numberTag = "<support_number>";
		int numberIdx = msg.indexOf(numberTag);

		if (numberIdx != -1) {
			String before = msg.substring(0, numberIdx);
			String after = msg.substring(numberIdx + numberTag.length());
			String phoneValue = GameScene2.instance.getSupportNumber(lastSlotIndex + 1);

			// With no number, the text is cut off at the "or call: <support_number>" phrase,
			// dropping everything after it. The tag alone is removed only if that exact phrase is
			// absent.
			if (phoneValue == null || phoneValue.length() == 0) {
				// 没有客服电话时去掉电话那一句
				int callIdx = msg.indexOf("or call: <support_number>");
				msg = callIdx != -1 ? msg.substring(0, callIdx) : before + after;
			} else {
				msg = before + phoneValue + after;
			}
		}
		
		textItems[9].setText(formatText(1, 255));
		textItems[10].setTextStyle(2);
		textItems[10].setText(msg);

		// Set again after the text is built, so the dialog state holds however the screen calls
		// above left it.
		menuState = 3;
		subState = 3;
	}

	/**
	 * Same placeholder filling as the support message, but from a single string and written into
	 * text item 40.
	 */
	private void showSupportNote() {
		menuState = 5;
		selectItem(supportNoteTarget, 28);
		forceFlag = 2;

		String msg = "";
		String matched = "";
		int priceIdx = 0;

		msg = formatText(1, 256);

		String[] priceTags =
		{
			"<price><currency>",
			"<currency><price>",
			"<price> <currency>",
			"<currency> <price>"
		};

		for (int i = 0; i < priceTags.length; i++) {
			priceIdx = msg.indexOf(priceTags[i]);
			if (priceIdx != -1) {
				matched = priceTags[i];
				break;
			}
		}

		if (priceIdx != -1) {
			String before = msg.substring(0, priceIdx);
			String after = msg.substring(priceIdx + matched.length());
			String priceValue = GameScene2.instance.getPriceText(lastSlotIndex + 1);
			msg = before + priceValue + after;
		}

		String numberTag = "<support_number>";
		int numberIdx = msg.indexOf(numberTag);

		if (numberIdx != -1) {
			String before = msg.substring(0, numberIdx);
			String after = msg.substring(numberIdx + numberTag.length());
			String phoneValue = GameScene2.instance.getSupportNumber(lastSlotIndex + 1);
			msg = before + phoneValue + after;
		}

		textItems[40].setText(msg);
	}

	/**
	 * Asks for the user's age only when none is stored (zero or less) and banning is off.
	 */
	private static void checkUserAge() {
		String str = "cGame.isBanning:" + DrawUtil.isBanning;
		str = "cGame.is_reset_age:" + false;
		str = "cGame.DemoUnlock.getUserAge():" + GameCore.getUserAge();

		if (GameCore.getUserAge() <= 0 && !DrawUtil.isBanning) {
			GameCore.askUserAge();
		}
	}
	
	/**
	 * Checked in priority order: a connection error, then a server message, then the purchase
	 * state. States 2, 3 and 5 differ from 1 and 4 only in the third label. Any other state leaves
	 * the labels as they were.
	 */
	private void updateCostLabels() {
		MenuButton btn1 = (MenuButton)currentScreen.getChild(621);
		MenuButton btn2 = (MenuButton)currentScreen.getChild(622);
		MenuButton btn3 = (MenuButton)currentScreen.getChild(623);

		if (DrawUtil.connectionError == 1) {
			btn1.setText(formatText(1, 339));
		} else if (DrawUtil.hasServerMessage == 1) {
			btn1.setText(DrawUtil.serverMessage);
		} else if (purchaseState == 3 || purchaseState == 2 || purchaseState == 5) {
			btn1.setText(formatText(1, 341));
			btn2.setText(formatText(1, 340));
			btn3.setText(formatText(1, 42));
		} else if (purchaseState == 1 || purchaseState == 4) {
			btn1.setText(formatText(1, 341));
			btn2.setText(formatText(1, 340));
			btn3.setText(formatText(1, 1));
		}

		openScreen(41);
		selectItem(costTextId, 41);
	}
	
	/**
	 * Starts at level 0 and saves before moving on, so the saved data already shows a game as
	 * started.
	 */
	private void startNewGame() {
		gameStarted = true;
		hideScreen(2);
		lastRoll = 0;
		currentLevel = lastRoll;
		banning = true;
		GameScene2.instance.saveData();
		selectItem(continueTarget, 10);
	}
	
	// 进入下一关，或进入所选格子对应的关卡
	private void advanceLevel() {
		// frameTick == 1 resumes at the stage after lastStage. Otherwise a level starts only when
		// the focused cell is marked false in cellAvailable.
		if (frameTick == 1) {
			hideScreen(24);
			lastRoll = lastStage + 1;
			currentLevel = lastRoll;
			selectItem(continueTarget, 10);
			frameTick = -1;
			soundOn = false;
		} else if (!cellAvailable[selectedIndex][focusIndex3]) {
			hideScreen(24);
			// Rows always count three levels, even rows 1 and 3 that show two cells. Row 2, column
			// 1 gives 2 * 3 + 1 + 1 = 8.
			lastRoll = (selectedIndex * 3 + focusIndex3) + 1;
			currentLevel = lastRoll;
			selectItem(continueTarget, 10);
			frameTick = -1;
			soundOn = false;
		}
	}
	
	private void nextPage() {
		// Adding 5 before the modulo wraps a step back from 0 to 4; a step forward from 4 becomes
		// 0.
		selectedIndex = (selectedIndex + 5) % 5;  // 循环 0~4
		// Map labels are numbered 1–5, one above the row index.
		int currentMapId = selectedIndex + 1;
		MenuButton label = (MenuButton) getChild(181);
		if (label.getAnimation() != currentMapId) {
			label.setAnimation(currentMapId, true, GameScene2.frameTime);
		}

		// 刷新 5 行的光标图标
		for (int i = 0; i < 5; i++) {
			int iconId;
			if (i == selectedIndex) {
				// Disabled rows get no cursor and are hidden, whether selected or not.
				if (enabledRows[i]) {
					// 选中行
					iconId = 40;
				} else {
					iconId = -1;
				}
			} else {
				if (enabledRows[i]) {
					// 未选中行
					iconId = 45;
				} else {
					iconId = -1;
				}
			}
			if (iconId != -1) {
				if (cursorSlots[i].getAnimation() != iconId) {
					cursorSlots[i].setAnimation(iconId, true, GameScene2.frameTime);
				}
				cursorSlots[i].setVisible(true);
			} else {
				cursorSlots[i].setVisible(false);
			}
		}

		// 标题文字：formatText(1, 150 + selectedIndex)
		MenuButton menu = (MenuButton)getChild(180);
		menu.setText(formatText(1, selectedIndex + 150));
	}
	
	private void refreshLabels() {
		boolean hasThirdColumn;
		int pageSize;
		// Rows 1 and 3 have two cells and the others three. The third-column buttons are hidden
		// for them, and button 22 is shown in their place.
		if (this.selectedIndex != 1 && this.selectedIndex != 3) {
			pageSize = 3;
			hasThirdColumn = true;
		} else {
			hasThirdColumn = false;
			pageSize = 2;
		}

		// 第 1、3 行只有两个格子
		actionButtons[8].setVisible(hasThirdColumn);
		actionButtons[5].setVisible(hasThirdColumn);
		actionButtons[20].setVisible(hasThirdColumn);
		actionButtons[2].setVisible(hasThirdColumn);
		actionButtons[11].setVisible(hasThirdColumn);
		actionButtons[14].setVisible(hasThirdColumn);
		actionButtons[17].setVisible(hasThirdColumn);
		actionButtons[21].setVisible(hasThirdColumn);
		actionButtons[22].setVisible(!hasThirdColumn);

		// Wraps the cell focus inside the row. With two cells, -1 becomes 1; with three, 3 becomes
		// 0. This must run after pageSize is known.
		focusIndex3 = (focusIndex3 + pageSize) % pageSize;

		int rowIdx = this.selectedIndex;
		// Each column uses four button layers: col + 6 frame, col + 9 availability mark, col + 12
		// and col + 15 hidden here.
		for (int col = 0; col < pageSize; col++) {
			int blinkFrame;
			if (cellAvailable[rowIdx][col]) {
				blinkFrame = 47;
			} else {
				blinkFrame = -1;
			}

			if (actionButtons[col + 6].getAnimation() != 37) {
				actionButtons[col + 6].setAnimation(37, true, GameScene2.frameTime);
			}

			if (blinkFrame != -1) {
				actionButtons[col + 9].setAnimation(blinkFrame, true, GameScene2.frameTime);
				actionButtons[col + 9].setVisible(true);
			} else {
				actionButtons[col + 9].setVisible(false);
			}

			actionButtons[col + 12].setVisible(false);
			actionButtons[col + 15].setVisible(false);
		}
	}
	
	/**
	 * touchEnabled is cleared as well, so the hidden icons no longer react to touches.
	 */
	private void hideKeyItems() {
		cursorIcon.touchEnabled = false;
		cursorIcon.setVisible(false);
		priceLabel.touchEnabled = false;
		priceLabel.setVisible(false);
		for (int i = 0; i < markerIcons.length; i++) {
			markerIcons[i].touchEnabled = false;
			markerIcons[i].setVisible(false);
		}
		for (int i = 0; i < itemIcons.length; i++) {
			itemIcons[i].touchEnabled = false;
			itemIcons[i].setVisible(false);
		}
	}
	
	private void returnToMenu() {
		selectItem(10, 21);
	}
	
	private void clearCurrentSelection() {
		hideScreen(14);
		openScreen(3);
		layoutScreen();
	}
	
	// 复制 18 条道具记录，并按记录 ID 把分类和数值写入升级统计表
	public static void loadItemTables() {
		for (int i = 0; i < 18; i++) {
			short[] buf = null;
			switch (i) {
				case 0: {
					// The order of sources is fixed by this switch: entry i reads one record from
					// recordsType0–5, not in sequence.
					int length = Layout3.recordsType0[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType0[0], 0, buf, 0, length);
					break;
				}
				case 1: {
					int length = Layout3.recordsType1[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType1[0], 0, buf, 0, length);
					break;
				}
				case 2: {
					int length = Layout3.recordsType0[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType0[2], 0, buf, 0, length);
					break;
				}
				case 3: {
					int length = Layout3.recordsType2[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType2[0], 0, buf, 0, length);
					break;
				}
				case 4: {
					int length = Layout3.recordsType2[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType2[2], 0, buf, 0, length);
					break;
				}
				case 5: {
					int length = Layout3.recordsType0[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType0[1], 0, buf, 0, length);
					break;
				}
				case 6: {
					int length = Layout3.recordsType1[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType1[2], 0, buf, 0, length);
					break;
				}
				case 7: {
					int length = Layout3.recordsType1[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType1[1], 0, buf, 0, length);
					break;
				}
				case 8: {
					int length = Layout3.recordsType2[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType2[1], 0, buf, 0, length);
					break;
				}
				case 9: {
					int length = Layout3.recordsType3[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType3[0], 0, buf, 0, length);
					break;
				}
				case 10: {
					int length = Layout3.recordsType3[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType3[2], 0, buf, 0, length);
					break;
				}
				case 11: {
					int length = Layout3.recordsType4[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType4[1], 0, buf, 0, length);
					break;
				}
				case 12: {
					int length = Layout3.recordsType5[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType5[0], 0, buf, 0, length);
					break;
				}
				case 13: {
					int length = Layout3.recordsType5[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType5[2], 0, buf, 0, length);
					break;
				}
				case 14: {
					int length = Layout3.recordsType3[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType3[1], 0, buf, 0, length);
					break;
				}
				case 15: {
					int length = Layout3.recordsType4[0].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType4[0], 0, buf, 0, length);
					break;
				}
				case 16: {
					int length = Layout3.recordsType5[1].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType5[1], 0, buf, 0, length);
					break;
				}
				case 17: {
					int length = Layout3.recordsType4[2].length;
					buf = new short[length];
					System.arraycopy(Layout3.recordsType4[2], 0, buf, 0, length);
					break;
				}
				default:
					break;
			}
			
			actionTable[i] = buf;
			short currentFrame;
			int baseFrame;
			// The record id modulo 1000 falls in groups of three, each giving a category: 164–166
			// → 0, 167–169 → 2, 170–172 → 1, 173–175 → 3, 176–178 → 4, 179–181 → 5. For example,
			// 1170 gives 170 and category 1. Column 9 holds the current value; unknown ids store 0
			// and 0.
			switch (actionTable[i][0] % 1000) {
				case 164: case 165: case 166: currentFrame = actionTable[i][9]; baseFrame = 0; break;
				case 167: case 168: case 169: currentFrame = actionTable[i][9]; baseFrame = 2; break;
				case 170: case 171: case 172: currentFrame = actionTable[i][9]; baseFrame = 1; break;
				case 173: case 174: case 175: baseFrame = 3; currentFrame = actionTable[i][9]; break;
				case 176: case 177: case 178: baseFrame = 4; currentFrame = actionTable[i][9]; break;
				case 179: case 180: case 181: baseFrame = 5; currentFrame = actionTable[i][9]; break;
				default: currentFrame = 0; baseFrame = 0; break;
			}
			
			// Two stats per entry: entry 5 writes indices 10 and 11.
			ZombieGameScene.upgrade_stats[i << 1] = baseFrame;
			ZombieGameScene.upgrade_stats[(i << 1) + 1] = currentFrame;
		}
	}
	
	// 统计类型为 9 的道具记录数
	private static int countSpecialItems() {
		// Counts records whose column 5 equals 9. Purchase 281 stops at 6 of them.
		int specialItemCount = 0;
		for (int i = 0; i < actionTable.length; i++) {
			if (actionTable[i][5] == 9) {
				specialItemCount++;
			}
		}
		return specialItemCount;
	}
	
	/**
	 * Clears ids and counts for all slots; slotLengths is left as it is.
	 */
	private void resetState() {
		menuState = 0;
		nextMode = 1;
		selectedSlot = 0;
		lastKey = -1;

		for (int i = 0; i < slotCount; ++i) {
			this.itemIds[i] = 0;
			this.itemCounts[i] = 0;
		}

		soundOn = false;
	}
	
	/**
	 * Handles the confirm dialog. The "No" button wins over every other button. A key press or
	 * button 19 closes the dialog without buying. Buttons 14 and 16 run the purchase picked by
	 * cursorIndex.
	 */
	private void handleKeyResult() {
		int cursorTimer = 0;
		boolean isRepeat = actionButtons2[19].isPressed();
		if (actionButtons2[15].isPressed()) {
			// 按了 "No"
			row = 1;
			if (row == 1) {
				GameScene2.instance.playSound(24);
				if (cursorIndex == 281) {
					hasUpdate = true;
				}
			}
			hideScreen(25);
			menuState = defaultReturn;
		} else if (!actionButtons2[14].isPressed() && !actionButtons2[16].isPressed() && (countSpecialItems() > 0 || !isRepeat || !actionButtons2[16].visible)) {
			if (GameScene2.isKeyPressed(256) || isRepeat) {
				GameScene2.instance.playSound(24);
				hideScreen(25);
				menuState = defaultReturn;
				hasUpdate = true;
			}
		} else {
			// 按了 "Yes"
			row = 0;
			if (row == 0) {
				GameScene2.instance.playSound(26);
				switch (cursorIndex) {
					case 224:
						// 224 pays with money and 225 with gems. Both advance the slot state
						// twice, then save.
						ZombieGameScene.money -= costAmount;
						if (GameScene.levelController != null) {
							updateMoneyDisplay(ZombieGameScene.money);
						}
						applyGunUpgrade();
						advanceSlotState();
						advanceSlotState();
						GameScene2.instance.saveData();
						needsSave = true;
						updateMenuState(selectedSlot);
						break;
					case 225:
						ZombieGameScene.gems -= costAmount;
						applyShieldUpgrade();
						advanceSlotState();
						advanceSlotState();
						GameScene2.instance.saveData();
						needsSave = true;
						updateMenuState(selectedSlot);
						break;
					case 231:
						hideScreen(25);
						menuState = 0;
						selectedSlot = 2;
						nextMode = 3;
						handleMenuInput();
						// Switching mode hides the four action buttons and the back button, since
						// a new page is being shown.
						for (int i = 0; i < 4; ++i) {
							actionButtons3[i].setVisible(false);
						}
						backButton2.setVisible(false);
						break;
					case 232:
						hideScreen(25);
						GameScene2.instance.playSound(26);
						menuState = 0;
						selectedSlot = 3;
						nextMode = 4;
						handleMenuInput();
						for (int i = 0; i < 4; ++i) {
							actionButtons3[i].setVisible(false);
						}
						backButton2.setVisible(false);
						break;
					case 281:
						// 特殊道具已达 6 个时不再购买
						if (countSpecialItems() >= 6) {
							hasAttack = true;
							updateMenuState(selectedSlot);
						} else {
							advanceSlotState();
							GameScene2.instance.saveData();
							cursorTimer = 1;
						}
						hasUpdate = true;
						break;
					default:
						cursorTimer = 1;
						break;
				}
			} else {
				if (row == 1) {
					GameScene2.instance.playSound(24);
					hasUpdate = true;
				}
				cursorTimer = 1;
			}
			
			// Closes the dialog and restores the mode saved in lastAction3.
			if (cursorTimer != 0) {
				hideScreen(25);
				menuState = defaultReturn;
				nextMode = lastAction3;
				hasUpdate = true;
			}
		}
		
		// 保证 row 在 0~1 之间
		row = (row + 2) % 2;
	}
}
