package com.solsatra.android.GloftZOMW.S800x480;

import com.solsatra.android.wrapper.NetworkState;
import com.solsatra.android2d.update.UpdateState;

public final class MenuScreen extends World implements Entity, CommandListener {
   private static int gunCount;
   public static int layoutBaseX;
   static int scrollY;
   public static boolean menuLocked;
   public static int cursorColumn;
   public static int cursorRow;
   static int pageIndex;
   public static CommandListener currentScreen;
   private static boolean flagN;
   static boolean introSkipped;
   private static int arenaIndex;
   private static int inputMaskB;
   private static int exitAnim;
   private static int showControlsAnim;
   private static int hideControlsAnim;
   private static int updatePromptAnim;
   private static int lastAction2;
   private static int gemCount;
   private static int coinCount;
   static boolean flagX;
   public static int menuMode;
   public static int checkUpdateType = 0;
   private static boolean updateInProgress = false;
   public static boolean[] enabledRows = {false, true, true, true, true};
   public static boolean[][] cellAvailable = {{false, true, true}, {true, true, true}, {true, true, true}, {true, true, true},
         {true, true, true}};
   private static Entity[] sceneActors = new MenuButton[2];
   private static int lastUnlockId = -1;
   private static int stateIndex = -1;
   private static int minY = Integer.MAX_VALUE;
   static int hudIndex = -1;
   private static MenuButton[] popupSlots = new MenuButton[2];
   private static int popupIndex = -1;
   public static short[][] actionTable = new short[18][];
   private static int slotCount = 4;
   private static int[] iconIds = {37, 27, 28, 29, 35, 36, -1, 30, 31, 32, 33, 34, -1, 30, 31, 32};
   private static int[] actionCosts = {170, 50, 50, 80, 70, 80, 50, 50, 70, 80, 70, 70, 50, 50, 70, 80};
   static int selectedControl = -1;
   private int columnCount;
   private int[] costPattern;
   private byte[][] bgTiles;
   private byte[][] cacheB;
   private MenuButton[] menuButtons;
   private MenuButton iconB;
   private MenuButton iconC;
   private MenuButton iconD;
   private MenuButton iconE;
   private MenuButton hudLeft;
   private MenuButton hudRight;
   MenuButton buttonA;
   MenuButton buttonB;
   MenuButton buttonC;
   MenuButton buttonD;
   MenuButton buttonBack;
   MenuButton buttonNext;
   private MenuButton backButton;
   MenuButton button10;
   private MenuButton leftSlider;
   private MenuButton rightSlider;
   MenuButton button13;
   MenuButton[] tabButtons;
   MenuButton backButton2;
   private MenuButton bannerA;
   private MenuButton bannerB;
   private MenuButton bannerC;
   private MenuButton bannerD;
   private MenuButton headerA;
   private MenuButton rowA;
   private MenuButton rowB;
   private MenuButton rowC;
   private MenuButton footerA;
   private MenuButton iconA;
   int menuState;
   boolean menuActive;
   private int firstIndex;
   private int listCursor;
   private int itemCount;
   boolean hasSelection;
   boolean isFinal;
   private boolean needsRedraw;
   private int lastRoll;
   int nextMode;
   int selectedSlot;
   int nextMode2;
   private int scrollMin;
   private int gunMode;
   private int gunIndex;
   private int cycleIndex;
   private MenuButton cursorIcon;
   private MenuButton priceLabel;
   private MenuButton[] markerIcons;
   private MenuButton[] itemIcons;
   private Entity[] actorRefs;
   private int rowCursor;
   private int lastMode;
   private int stateCounter = 0;
   private int highlightedIndex = -1;
   private MenuButton[] cursorSlots = new MenuButton[10];
   private MenuButton[] actionButtons = new MenuButton[23];
   MenuButton[] widgets = new MenuButton[100];
   private MenuButton[] itemButtons = new MenuButton[19];
   private MenuButton[] actionButtons2 = new MenuButton[20];
   MenuButton[] textItems = new MenuButton[48];
   private MenuButton[] summaryRows = new MenuButton[10];
   private short[][] recordTable = new short[16][];
   private byte animFrame = 0;
   private boolean animating = false;
   private boolean inputEnabled = true;
   private Entity activeMenu = null;
   private int initDone = 0;
   int[] itemIds = new int[slotCount];
   int[] itemCounts = new int[slotCount];
   int[] slotLengths = new int[slotCount];
   private int pendingSlot = -1;
   private boolean hasBackground = false;
   private boolean firstFrame = true;

   /**
    * Runs as a per-frame modal list: the first call sets it up and returns null, later calls
    * handle one key each and return the chosen item only once confirmed. With zero items it
    * finishes at once with null; with one item that item is returned without opening screen 26.
    */
   String selectFromList(String[] items) {
      String selected = null;
      if (!this.menuActive) {
         this.menuActive = true;
         this.needsRedraw = true;
         this.hasSelection = false;
         this.firstIndex = 0;
         this.listCursor = 0;
         this.itemCount = items == null ? 0 : items.length;
         if (this.itemCount == 0) {
            this.hasSelection = true;
            selected = null;
         } else if (this.itemCount == 1) {
            selected = items[0];
            this.hasSelection = true;
         } else {
            // Only three rows are shown at a time, in textItems 6..8, with their backgrounds in
            // 3..5; textItems 1 and 2 are the up and down scroll hints.
            for (int i = 0; i < this.itemCount && i < 3; ++i) {
               this.textItems[i + 6].setText(items[i]);
            }

            this.textItems[1].setVisible(false);
            // The down hint appears only when more than the three visible rows exist.
            this.textItems[2].setVisible(this.itemCount > 3);
            this.textItems[0].setText(this.formatText(1, this.isFinal ? 253 : 254));
            this.openScreen(26);
            selected = null;
         }
      } else {
         if (Core.hasKey(1)) {
            Core.sceneManager.playSound(25);
            // firstIndex is the absolute selected item and listCursor its row within the visible
            // window; both move together so the window top (firstIndex - listCursor) stays put
            // until the cursor hits an edge.
            --this.firstIndex;
            --this.listCursor;
            if (this.firstIndex < 0) {
               this.firstIndex = 0;
            }

            if (this.listCursor < 0) {
               this.listCursor = 0;
            }

            this.needsRedraw = true;
         } else if (Core.hasKey(2)) {
            Core.sceneManager.playSound(25);
            ++this.firstIndex;
            ++this.listCursor;
            if (this.firstIndex >= this.itemCount) {
               this.firstIndex = this.itemCount - 1;
            }

            // The cursor row is clamped to the last visible row. For example, 5 items paged by 3
            // give a value of 2 here, so the cursor stops at row 1.
            int pages = Core.random.pageCount(this.itemCount, 3);
            if (this.listCursor >= pages) {
               --pages;
               this.listCursor = pages;
            }

            this.needsRedraw = true;
         } else if (!Core.hasKey(16) && !Core.hasKey(128)) {
            if (Core.hasKey(256)) {
               Core.sceneManager.playSound(24);
               if (this.isFinal) {
                  this.exitList();
               } else {
                  this.menuActive = false;
                  this.nextMode2 = 4;
               }
            }
         } else {
            Core.sceneManager.playSound(26);
            // firstIndex is clamped to itemCount - 1 on the way down and to 0 on the way up, so
            // this index stays inside items.
            selected = items[this.firstIndex];
            this.hasSelection = true;
         }

         if (this.needsRedraw) {
            this.needsRedraw = false;
            // top is the item shown in row 0. With firstIndex 4 and listCursor 2, rows show items
            // 2, 3 and 4.
            int top = this.firstIndex - this.listCursor;

            for (int row = 0; row < 3; ++row) {
               // With fewer than three items the unused rows are hidden instead of reading past
               // the end of items.
               if (row < this.itemCount) {
                  this.textItems[row + 6].setText(items[top + row]);
                  this.textItems[row + 3].playOnce(row == this.listCursor ? 48 : 49, true, Core.soundChannel);
                  this.textItems[row + 6].setState(row == this.listCursor ? 1 : 3);
                  this.textItems[row + 6].setVisible(true);
                  this.textItems[row + 3].setVisible(true);
               } else {
                  this.textItems[row + 6].setVisible(false);
                  this.textItems[row + 3].setVisible(false);
               }
            }

            this.textItems[1].setVisible(true);
            this.textItems[2].setVisible(true);
            // The up hint is hidden when the window already starts at item 0.
            if (this.firstIndex == this.listCursor) {
               this.textItems[1].setVisible(false);
            }

            // The down hint is hidden when the window's last row reaches the final item. For
            // example, top 2 with 5 items ends at item 4.
            if (this.firstIndex + (3 - this.listCursor) >= this.itemCount) {
               this.textItems[2].setVisible(false);
            }
         }

         // Core.update is called every frame the list is active, so the redraw takes effect before
         // the next key is read.
         Core.update();
      }

      return selected;
   }

   @Override
   public final void setLabels(int titleId, int bodyId, int attrType, int attrValue) {
      String title = this.getText(titleId);
      String body = this.getText(bodyId);
      // An open popup selection is cleared first so this dialog does not stack on top of it.
      if (popupIndex != -1) {
         popupIndex = -1;
         this.clearCurrentSelection();
      }

      // introSkipped is set here and cleared again in resetAll.
      introSkipped = true;
      Entity frame = this.getWidget(542);
      ((Entity2) frame).setEnabledFlag(true);
      ((Entity2) frame).setVisible(true);
      Entity titleText = this.getWidget(14);
      ((Entity2) titleText).setEnabledFlag(true);
      ((Entity2) titleText).setVisible(true);
      titleText.setText(title);
      Entity panel = this.getWidget(464);
      ((Entity2) panel).setVisible(true);
      ((Entity2) panel).setEnabledFlag(true);
      Entity bodyText = this.getWidget(13);
      ((Entity2) bodyText).setVisible(true);
      ((Entity2) this.getWidget(448)).setVisible(true);
      bodyText.setText(body);
      Entity icon = this.getWidget(15);
      ((Entity2) icon).setVisible(true);
      // The icon is reset to frame 0 and unflipped each time, so state from a previous dialog does
      // not carry over.
      icon.setAttribute(attrType, attrValue);
      icon.setFrame(0);
      icon.setFlipX(false);
   }

   @Override
   public final void setChildBounds(int x, int y, int width, int index, int height) {
      // Child widgets for this start at id 78, so index 0 addresses widget 78. The height argument
      // comes last in the signature but is passed last to setBounds as well.
      this.getWidget(index + 78).setBounds(x, y, width, height);
   }

   @Override
   public final void setPairLabels(int id, boolean enabled) {
      this.setButtonEnabled(id, enabled);
      Entity first = this.getWidget(466);
      Entity second = this.getWidget(465);
      if (first != null && second != null) {
         // Picks one of 10 text pairs. Pair p uses text entries 2p and 2p+1 of group 16, so pair 3
         // gives entries 6 and 7.
         int pair = Core.random.nextRange(0, 10);
         String firstText = this.formatText(16, pair << 1);
         String secondText = this.formatText(16, (pair << 1) + 1);
         first.setText(firstText);
         second.setText(secondText);
      }
   }

   @Override
   public final void registerActor(Entity actor) {
      // actorRefs is filled front to back. An actor that is already present is not added twice,
      // and nothing is stored once all 5 slots are full or before createWidgets has allocated the
      // array.
      if (this.actorRefs != null) {
         for (int i = 0; i < this.actorRefs.length; ++i) {
            if (this.actorRefs[i] == null) {
               this.actorRefs[i] = actor;
               return;
            }

            if (this.actorRefs[i] == actor) {
               return;
            }
         }
      }
   }

   @Override
   public final void bindHudSprites() {
      this.loadRecords(this.bgTiles, 37, 37);
      this.loadActors(this.cacheB, 37, 37);
      this.hudLeft = (MenuButton) this.getWidget(442);
      this.hudRight = (MenuButton) this.getWidget(443);
   }

   @Override
   public final void bindScrollSprites() {
      this.loadRecords(this.bgTiles, 38, 38);
      this.loadActors(this.cacheB, 38, 38);
      this.scrollMin = ((MenuButton) this.getWidget(444)).posY;
   }

   @Override
   public final void bindSprites22() {
      this.loadRecords(this.bgTiles, 22, 22);
      this.loadActors(this.cacheB, 22, 22);
   }

   @Override
   public final void hideSideWidgets() {
      menuMode = 5;
      this.widgets[88].setVisible(false);
      this.widgets[89].setVisible(false);
   }

   @Override
   public final void showAttackButtons() {
      // firstFrame records whether the attack controls are shown. The guard makes repeated show or
      // hide calls no-ops instead of replaying the animation.
      if (!this.firstFrame) {
         this.firstFrame = true;
         this.selectItem(showControlsAnim, 4);
         ZombieGameScene.hudAmmoText.setVisible(true);
         ZombieGameScene.hudScoreText.setVisible(true);
      }
   }

   @Override
   public final void hideAttackButtons() {
      if (this.firstFrame) {
         this.selectItem(hideControlsAnim, 4);
         this.firstFrame = false;
         ZombieGameScene.hudAmmoText.setVisible(false);
         ZombieGameScene.hudScoreText.setVisible(false);
         // Clearing selectedControl drops any control that was highlighted while the buttons are
         // hidden.
         selectedControl = -1;
      }
   }

   @Override
   public final void upgradeAvailable() {
      int upgraded = 0;

      for (int i = 0; i < buttonLayouts.length; ++i) {
         // Entries unlock when their level requirement is at most one past the current level.
         // State 1 becomes 4, state 2 becomes 5, and any other first-group state becomes 3; the
         // same mapping applies to both tables.
         if (isFirstGroup(buttonLayouts[i][10]) && buttonLayouts[i][4] <= ZombieGameScene.currentLevel + 1) {
            short state = buttonLayouts[i][10];
            int next = state == 1 ? 4 : state == 2 ? 5 : 3;
            buttonLayouts[i][10] = (short) next;
            ++upgraded;
         }
      }

      for (int i = 0; i < actionTable.length; ++i) {
         if (isFirstGroup(actionTable[i][5]) && actionTable[i][3] <= ZombieGameScene.currentLevel + 1) {
            short state = actionTable[i][5];
            int next = state == 1 ? 4 : state == 2 ? 5 : 3;
            actionTable[i][5] = (short) next;
            ++upgraded;
         }
      }

      if (upgraded > 0) {
         Entity message = this.getWidget(433);
         // The plural message is used for more than one unlock and the singular one for exactly
         // one. With no unlocks the exit sequence runs right away.
         if (upgraded > 1) {
            message.setText(this.formatText(1, 278));
         } else if (upgraded == 1) {
            message.setText(this.formatText(1, 277));
         }

         Core.sceneManager.refreshHud();
      } else {
         this.endExit();
      }
   }

   @Override
   public final void showFinalResult() {
      if (flagN) {
         this.hideScreen(38);
         this.openScreen(36);
         this.hideScreen(21);
         ((MenuButton) this.getWidget(429)).setText(this.formatText(1, 317));
         ((MenuButton) this.getWidget(431)).setVisible(false);
         ((MenuButton) this.getWidget(430)).setVisible(true);
         // lastMode 12 and menuMode -1 mark that the final-result screen is showing in place of
         // the normal return to column 2.
         this.lastMode = 12;
         menuMode = -1;
      } else {
         this.selectItem(this.columnCount, 2);
      }

      flagX = false;
   }

   @Override
   public final void layoutCursor() {
      // lastRoll indexes iconIds and recordTable, which both have 16 entries, so it must stay in
      // the range 0..15. An entry of -1 in iconIds is passed through as the icon attribute.
      int icon = iconIds[this.lastRoll];
      Entity cursor = this.getWidget(437);
      cursor.setAttribute(3, icon);
      cursor.setFrame(0);
      this.cursorIcon.setAttribute(3, 19);
      this.cursorIcon.setFrame(0);

      for (int i = 0; i < this.markerIcons.length; ++i) {
         this.markerIcons[i].setAttribute(3, 19);
         this.markerIcons[i].setFrame(2);
      }

      this.priceLabel.setAttribute(3, 19);
      this.priceLabel.setFrame(3);

      for (int i = 0; i < this.itemIcons.length; ++i) {
         this.itemIcons[i].setAttribute(3, 19);
         this.itemIcons[i].setFrame(1);
      }

      this.layoutMarkers();
   }

   @Override
   public final void resetAll() {
      // Restores every static menu field as well, since those fields outlive the instance and
      // would otherwise leak into the next session. minY goes back to MAX_VALUE so the next
      // minimum search starts fresh.
      this.clearGroup(7);
      lastUnlockId = -1;
      stateIndex = -1;
      popupIndex = -1;
      minY = Integer.MAX_VALUE;
      scrollY = 0;
      hudIndex = -1;
      introSkipped = false;
      this.menuState = 0;
      this.nextMode = 0;
      this.selectedSlot = 0;

      for (int i = 0; i < slotCount; ++i) {
         this.itemIds[i] = 0;
      }

      this.gunMode = 0;
      this.gunIndex = 0;
      this.cycleIndex = 0;
      this.rowCursor = 0;
   }

   @Override
   public final void showSettingsMenu() {
      this.openScreen(7);
      ((Entity2) this.getWidget(53)).setVisible(true);
      ((Entity2) this.getWidget(54)).setVisible(true);
   }

   @Override
   public final Entity getEntity(int index) {
      return (Entity) this.getChildAt(index);
   }

   @Override
   public final void refreshChildren() {
      Entity first = this.getWidget(7);
      Entity second = this.getWidget(467);
      first.refreshChildren();
      second.refreshChildren();
   }

   @Override
   public final void showRewardPanels() {
      this.loadRecords(this.bgTiles, 21, 21);
      this.loadActors(this.cacheB, 21, 21);
      sceneActors[0] = this.getWidget(101);
      sceneActors[1] = this.getWidget(102);
      ((Entity2) sceneActors[1]).setEnabledFlag(false);
      ((Entity2) sceneActors[1]).setVisible(false);
   }

   @Override
   public final void enterMenu() {
      this.initDone = 2;
      Entity closeButton = this.getWidget(114);
      ((Entity2) closeButton).setEnabledFlag(false);
      ((Entity2) closeButton).setVisible(false);
      this.openScreen(3);
      // Screen 7 is opened on top only while a script actor exists.
      if (GameScene.levelController.getScriptActor() != null) {
         this.openScreen(7);
      }
   }

   @Override
   public final void exitMenu() {
      this.initDone = 0;
      this.hideScreen(16);
      ((Entity2) sceneActors[1]).setEnabledFlag(false);
      ((Entity2) sceneActors[1]).setVisible(false);
   }

   @Override
   public final void updateActiveMenu() {
      // finish is called only on a menu that is still running, followed by one Core.update so its
      // final state is drawn.
      if (this.activeMenu != null && !this.activeMenu.isDone()) {
         this.activeMenu.finish();
         Core.update();
      }
   }

   @Override
   public final void bindAllWidgets() {
      this.loadRecords(this.bgTiles, 24, 24);
      this.loadActors(this.cacheB, 24, 24);
      this.loadRecords(this.bgTiles, 25, 25);
      this.loadActors(this.cacheB, 25, 25);
      this.loadRecords(this.bgTiles, 26, 26);
      this.loadActors(this.cacheB, 26, 26);
      this.loadRecords(this.bgTiles, 27, 27);
      this.loadActors(this.cacheB, 27, 27);
      // From record 28 onward the source and target ids differ: 28 goes to 31, 30 to 28 and 31 to
      // 30. Keep these pairs together when reordering.
      this.loadRecords(this.bgTiles, 28, 31);
      this.loadActors(this.cacheB, 28, 31);
      this.loadRecords(this.bgTiles, 29, 29);
      this.loadActors(this.cacheB, 29, 29);
      this.loadRecords(this.bgTiles, 30, 28);
      this.loadActors(this.cacheB, 30, 28);
      this.loadRecords(this.bgTiles, 31, 30);
      this.loadActors(this.cacheB, 31, 30);

      // widgets[i] maps to widget i + 231, so widgets[7] is widget 238, the same object as
      // buttonA. The fixed ranges below rely on contiguous id blocks: 332..350, 351..370, and
      // 380..427 for textItems.
      for (int i = 0; i < 100; ++i) {
         this.widgets[i] = (MenuButton) this.getWidget(i + 231);
      }

      for (int i = 0; i < 19; ++i) {
         this.itemButtons[i] = (MenuButton) this.getWidget(i + 332);
      }

      for (int i = 0; i < 20; ++i) {
         this.actionButtons2[i] = (MenuButton) this.getWidget(i + 351);
      }

      for (int i = 0; i < 9; ++i) {
         this.textItems[i] = (MenuButton) this.getWidget(i + 381);
      }

      for (int i = 0; i < 6; ++i) {
         this.textItems[i + 9] = (MenuButton) this.getWidget(i + 390);
      }

      for (int i = 0; i < 24; ++i) {
         this.textItems[i + 15] = (MenuButton) this.getWidget(i + 396);
      }

      this.textItems[39] = (MenuButton) this.getWidget(420);

      for (int i = 0; i < 7; ++i) {
         this.textItems[i + 40] = (MenuButton) this.getWidget(i + 421);
      }

      // textItems[47] takes widget 380, which falls just before the 381 block used for slots 0..8.
      this.textItems[47] = (MenuButton) this.getWidget(380);
      this.buttonA = (MenuButton) this.getWidget(238);
      this.buttonB = (MenuButton) this.getWidget(239);
      this.buttonC = (MenuButton) this.getWidget(241);
      this.buttonD = (MenuButton) this.getWidget(240);
      this.buttonBack = (MenuButton) this.getWidget(286);
      this.buttonNext = (MenuButton) this.getWidget(287);
      this.backButton = (MenuButton) this.getWidget(322);
      this.button10 = (MenuButton) this.getWidget(250);
      this.leftSlider = (MenuButton) this.getWidget(251);
      this.rightSlider = (MenuButton) this.getWidget(252);
      this.button13 = (MenuButton) this.getWidget(253);
      this.tabButtons = new MenuButton[4];

      for (int i = 0; i < 4; ++i) {
         this.tabButtons[i] = (MenuButton) this.getWidget(i + 590);
         this.tabButtons[i].setVisible(false);
      }

      this.backButton2 = (MenuButton) this.getWidget(371);
      this.backButton2.setVisible(false);
      this.backButton2.setOrder(0);
      this.actionButtons2[4].setOrder(0);
      this.backButton2.update();
      // Widgets 7, 8, 11 and 12 are shifted by layoutBaseX once at bind time. Calling this method
      // again would shift them a second time.
      this.widgets[7].setPosition(this.widgets[7].posX + layoutBaseX, this.widgets[7].posY);
      this.widgets[8].setPosition(this.widgets[8].posX + layoutBaseX, this.widgets[8].posY);
      this.widgets[11].setPosition(this.widgets[11].posX + layoutBaseX, this.widgets[11].posY);
      this.widgets[12].setPosition(this.widgets[12].posX + layoutBaseX, this.widgets[12].posY);
      this.widgets[10].setVisible(false);
      this.widgets[14].setVisible(false);
      this.widgets[9].setVisible(false);
      this.widgets[13].setVisible(false);
      this.widgets[4].setVisible(false);
      this.widgets[5].setVisible(false);
      this.widgets[6].setVisible(false);
      this.layoutHudButtons();
      this.layoutColumns();
      this.layoutGrid();
      this.widgets[88].setVisible(false);
      this.widgets[89].setVisible(false);
      // pageIndex is the difference between the two widgets' limits, measured after the layout
      // passes above.
      pageIndex = this.leftSlider.limit - this.button10.limit;
   }

   @Override
   public final short[] getRecord() {
      return this.recordTable[this.lastRoll];
   }

   @Override
   public final void showMain() {
      this.openScreen(7);
   }

   @Override
   public final void clearSelection() {
      if (lastUnlockId != -1) {
         this.hideScreen(lastUnlockId);
      }

      // Screen 9 had disabled input, so closing it restores input and returns to screen 3. Closing
      // screen 17 banks the coins and gems and reloads the level.
      if (lastUnlockId == 9) {
         this.inputEnabled = true;
         this.openScreen(3);
      } else if (lastUnlockId == 17) {
         // The scroll position is saved before the level reload below moves it.
         scrollY = Core.scrollPosition;
         if (GameScene.current.countActiveActors() > 0) {
            // walk the actors linked into layer 14
            for (Entity2 node = layerHeads[14]; node != null;
                  node = node.layerLinks == null ? node.next : node.layerLinks[(node.layerIndices[14] << 1) + 1]) {
               short type = node.type;
               // Only node types 300 to 302 are MenuButtons. Any other type maps to -1 so the cast
               // never happens.
               switch (type != 300 && type != 301 && type != 302 ? -1 : ((MenuButton) node).getButtonId()) {
                  case 12:
                     popupSlots[1] = (MenuButton) node;
                     popupSlots[1].setState(1);
                     break;
                  case 52:
                     popupSlots[0] = (MenuButton) node;
                     popupSlots[0].setVisible(false);
                     break;
                  default:
                     break;
               }
            }

            this.layoutScreen();
            this.selectItem(arenaIndex, 14);
            popupIndex = 0;
            // The layout runs both before and after the selection so the popup is positioned
            // against the updated state.
            this.layoutScreen();
         }

         ZombieGameScene levelController = GameScene.levelController;
         ZombieGameScene.addScore(coinCount);
         levelController.addProgress(gemCount, true);
         Core.sceneManager.onLevelExit();
         Core.sceneManager.onLevelLoad();
         this.openScreen(4);
         menuMode = -1;
      }

      lastUnlockId = -1;
      // Event 601 is always sent, carrying lastAction2, whichever screen was closed.
      Core.sceneManager.currentScene().getRoot().handleEvent(601, lastAction2);
   }

   @Override
   public final void handleGunSelect() {
      switch (this.gunMode) {
         case 0:
            // A locked row opens the level picker. The level cursor resets only when switching to
            // a different gun, so revisiting the same gun keeps its level.
            if (!enabledRows[this.gunIndex]) {
               Core.sceneManager.playSound(26);
               if (this.gunIndex != this.pendingSlot) {
                  this.cycleIndex = 0;
                  this.pendingSlot = this.gunIndex;
               }

               MenuButton title = (MenuButton) this.getWidget(182);
               this.gunMode = 2;
               title.setText(this.formatText(1, this.gunIndex + 150));
               this.refreshGunLevel();
               this.selectItem(inputMaskB, 10);
               break;
            }

            Core.sceneManager.playSound(22);
            break;
         case 1:
            // Only cells marked unavailable are selectable here; available cells play the reject
            // sound instead.
            if (!cellAvailable[this.gunIndex][this.cycleIndex]) {
               this.selectGunLevel();
               break;
            }

            Core.sceneManager.playSound(22);
            break;
         default:
            break;
      }
   }

   @Override
   public final void cancelGunSelect() {
      switch (this.gunMode) {
         case 0:
            this.hideScreen(10);
            this.openScreen(2);
            break;
         case 1: {
            MenuButton title = (MenuButton) this.getWidget(182);
            this.gunMode = 3;
            title.setText(this.formatText(1, 149));
            this.selectItem(gunCount, 10);
            break;
         }
         default:
            break;
      }
   }

   @Override
   public final void advanceGunCursor() {
      switch (this.gunMode) {
         case 0:
            // No bounds check happens here; clamping or wrapping of gunIndex and cycleIndex must
            // be done by refreshGunRow and refreshGunLevel.
            ++this.gunIndex;
            this.refreshGunRow();
            break;
         case 1:
            ++this.cycleIndex;
            this.refreshGunLevel();
            break;
         default:
            break;
      }
   }

   @Override
   public final void retreatGunCursor() {
      switch (this.gunMode) {
         case 0:
            --this.gunIndex;
            this.refreshGunRow();
            break;
         case 1:
            --this.cycleIndex;
            this.refreshGunLevel();
            break;
         default:
            break;
      }
   }

   @Override
   public final int findFirstReady() {
      // Scans widgets 223 to 230 and returns the offset of the first ready one, or -1 if none is
      // ready.
      for (int i = 0; i < 8; ++i) {
         if (this.getWidget(i + 223).isReady()) {
            return i;
         }
      }

      return -1;
   }

   @Override
   public final void clearWidgets() {
      for (int i = 0; i < this.menuButtons.length; ++i) {
         this.menuButtons[i] = null;
      }

      for (int i = 0; i < this.cursorSlots.length; ++i) {
         this.cursorSlots[i] = null;
      }

      for (int i = 0; i < this.actionButtons.length; ++i) {
         this.actionButtons[i] = null;
      }

      // actorRefs is null until createWidgets runs, so this must not be called before
      // createWidgets.
      for (int i = 0; i < this.actorRefs.length; ++i) {
         this.actorRefs[i] = null;
      }

      this.removeGroup(20);
      this.removeGroup(2);
      this.removeGroup(10);
      this.removeGroup(8);
      this.removeGroup(22);
      this.removeGroup(38);
   }

   @Override
   public final void beginExit() {
      this.hasBackground = true;
      this.selectItem(exitAnim, 5);
   }

   @Override
   public final void endExit() {
      this.hasBackground = false;
      this.updateActiveMenu();
      this.hideScreen(5);
      // animating chooses between restarting the menu and returning to the world. It is cleared
      // only after restartMenu runs.
      if (this.animating) {
         this.restartMenu();
         this.animating = false;
      } else {
         Core.sceneManager.returnToWorld();
      }
   }

   @Override
   public final boolean isExiting() {
      return this.hasBackground;
   }

   @Override
   public final int getLastRoll() {
      return this.lastRoll;
   }

   @Override
   public final int nextRollIndex() {
      // Steps through a 1-based roll of 1..15, moving 3 ahead and wrapping by 14. Roll 15 instead
      // sets flagX and gives 14. For example, roll 13 gives 12 + 3 = 15, wrapped to 1. Results at
      // position 2 of groups 1 or 3 (5 and 11) jump ahead by 3.
      int index = this.lastRoll - 1;
      if (index == 14) {
         flagX = true;
      } else {
         index += 3;
         if (index > 14) {
            index -= 14;
         }
      }

      int group = index / 3;
      return index % 3 == 2 && (group == 1 || group == 3) ? index + 3 : index;
   }

   @Override
   public final void checkForUpdate() {
      // A failed config load is ignored; the defaults and later steps still run.
      try {
         NetworkConfig.loadConfig();
      } catch (Exception e) {
      }

      NetworkConfig.initDefaults();
      NetworkConfig.loadVersion();
      NetworkConfig.initConnection();
      NetworkConfig.applyConfig();
      new StringBuffer("s_checkUpdateType: ").append(checkUpdateType);
      // Only status values 0, 1, 2, 4 and 5 are forwarded. The StringBuffer lines build text that
      // is never used.
      if (checkUpdateType == 0) {
         UpdateState.setStatus(0);
      }

      if (checkUpdateType == 1) {
         UpdateState.setStatus(1);
      }

      if (checkUpdateType == 2) {
         UpdateState.setStatus(2);
      }

      if (checkUpdateType == 4) {
         UpdateState.setStatus(4);
      }

      if (checkUpdateType == 5) {
         UpdateState.setStatus(5);
      }

      updateInProgress = false;
      this.hideScreen(1);
      Core.updatePending = false;
      ((MenuButton) currentScreen.getWidget(147)).setVisible(false);
      new StringBuffer("getStatus(): ").append(UpdateState.getStatus());
      new StringBuffer("GL_Class.is_RequiredWifi: ").append(GL_Class.is_RequiredWifi);
      checkUpdateType = UpdateState.getStatus();
      // Mode 1 over mobile data, when wifi is not required, forces type 3 so the prompt still
      // appears.
      if (NetworkConfig.connectionMode == 1 && !GL_Class.is_RequiredWifi && NetworkState.isMobileNetwork()) {
         checkUpdateType = 3;
      }

      new StringBuffer("s_checkUpdateType: ").append(checkUpdateType);
      // Offline mode skips the prompt regardless of the update type. A type of 0 or less skips the
      // update check as well.
      if (NetworkConfig.offlineMode) {
         this.selectItem(this.columnCount, 2);
      } else if (checkUpdateType <= 0) {
         skipUpdateCheck();
         this.selectItem(this.columnCount, 2);
      } else {
         this.openScreen(35);
         this.selectItem(updatePromptAnim, 35);
         this.lastMode = 13;
      }
   }

   @Override
   public final void returnToMainMenu() {
      this.selectItem(this.columnCount, 2);
   }

   @Override
   public final void createWidgets() {
      this.loadRecords(this.bgTiles, 33, 32);
      this.loadActors(this.cacheB, 33, 32);
      // Every created icon is attached on layer 32 and has layerId set to match. markerIcons has 5
      // entries and itemIcons has 6, and layoutCursor loops over both.
      this.cursorIcon = new MenuButton(this);
      this.markerIcons = new MenuButton[5];
      this.actorRefs = new Entity[5];
      this.priceLabel = new MenuButton(this);
      this.itemIcons = new MenuButton[6];
      this.attachChild((Entity2) this.cursorIcon, 32);
      this.attachChild((Entity2) this.priceLabel, 32);
      this.priceLabel.layerId = (byte) 32;
      this.cursorIcon.layerId = (byte) 32;

      for (int i = 0; i < this.markerIcons.length; ++i) {
         this.markerIcons[i] = new MenuButton(this);
         this.attachChild((Entity2) this.markerIcons[i], 32);
         this.markerIcons[i].layerId = (byte) 32;
      }

      for (int i = 0; i < this.itemIcons.length; ++i) {
         this.itemIcons[i] = new MenuButton(this);
         this.attachChild((Entity2) this.itemIcons[i], 32);
         this.itemIcons[i].layerId = (byte) 32;
      }
   }

   @Override
   public final void bindWidgetRefs() {
      this.loadRecords(this.bgTiles, 34, 33);
      this.loadActors(this.cacheB, 34, 33);
      this.loadRecords(this.bgTiles, 35, 34);
      this.loadActors(this.cacheB, 35, 34);

      for (int i = 0; i < 10; ++i) {
         this.summaryRows[i] = (MenuButton) this.getWidget(i + 453);
      }

      // These widgets are looked up on currentScreen, not on this object, so currentScreen must
      // already be set.
      this.bannerA = (MenuButton) currentScreen.getWidget(615);
      this.bannerB = (MenuButton) currentScreen.getWidget(616);
      this.bannerC = (MenuButton) currentScreen.getWidget(617);
      this.bannerD = (MenuButton) currentScreen.getWidget(619);
      this.headerA = (MenuButton) currentScreen.getWidget(456);
      this.rowA = (MenuButton) currentScreen.getWidget(518);
      this.rowB = (MenuButton) currentScreen.getWidget(519);
      this.rowC = (MenuButton) currentScreen.getWidget(520);
      this.footerA = (MenuButton) currentScreen.getWidget(454);
      this.iconA = (MenuButton) currentScreen.getWidget(531);
      this.iconB = (MenuButton) currentScreen.getWidget(532);
      this.iconC = (MenuButton) currentScreen.getWidget(533);
      this.iconD = (MenuButton) currentScreen.getWidget(535);
      this.iconE = (MenuButton) currentScreen.getWidget(536);
   }
}
