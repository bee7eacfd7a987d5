package com.solsatra.android.GloftZOMW.S800x480;

public final class MenuScreen extends World implements Entity,
  CommandListener {
  private static int pendingValue;
  public static int savedIndex;
  static int savedCount;
  public static int activeIndex;
  public static boolean hasSave;
  public static int resultValue;
  static int pendingCount;
  public static int displayCount;
  public static boolean displayFlag;
  public static CommandListener currentScreen;
  private static boolean secondaryOptionEnabled;
  private static boolean tertiaryOptionEnabled;
  public static boolean isPaused;
  private static int switchProgress;
  static int rankEnd;
  private static int lastAction2;
  private static int coinCount2;
  private static int gemCount;
  public static int frameTick;
  private static int holdTime = 0;
  private static boolean pendingSave2 = false;
  private static boolean tapScreen2 = false;
  static boolean weaponSelectShown = false;
  private static int lastHit = -1;
  private static MenuButton[] hitBoxes = new MenuButton[9];
  private static int stateIndex = -1;
  private static int maxY = Integer.MAX_VALUE;
  private static int minY = Integer.MAX_VALUE;
  private static int[] gunRect = new int[4];
  private static int menuIndex = -1;
  private static Entity[] actors = new Entity[632];
  private static Entity[] extraSlots = new MenuButton[2];
  static short[][] mapTemplate = { { 216, 219, 0, 0, 0, 60, 235, 0, 0, 0, 7 },
      { 218, 220, 4, 0, 0, 130, 236, 0, 0, 0, 7 } };
  public static short[][] actionTable = new short[18][];
  private static boolean secondaryScreenOpened = false;
  private static int[] buttonIds = { 257, 269, 251, 247, 275, 263, 281, 591, 331, 318 };
  private static int[] iconFrames = { 37, 27, 28, 29, 35, 36, -1, 30, 31, 32, 33, 34, -1, 30, 31, 32 };
  private static int[] iconWidths = { 170, 50, 50, 80, 70, 80, 50, 50, 70, 80, 70, 70, 50, 50, 70, 80 };
  private int tickCount;
  private int focusIndex;
  private byte[][] bgTiles;
  private byte[][] cacheB;
  private MenuButton[] menuButtons;
  private MenuButton leftSlider;
  private MenuButton rightSlider;
  MenuButton[] actionButtons3;
  MenuButton backButton2;
  int menuState;
  private int defaultReturn;
  private int lastRoll;
  private int lastKey;
  private int confirmChoice;
  private int costAmount;
  private int pressCount;
  int nextMode;
  int selectedSlot;
  boolean dirty;
  private MenuButton[] gunButtonsA;
  private MenuButton[] gunButtonsB;
  private MenuButton gunPreview;
  private MenuButton gunSlider;
  private int[] gunCosts;
  private int gunMode;
  private int gunIndex;
  private int cycleIndex;
  private int lastMode;
  private String[][] labelTable = new String[17][];

  private int cursorStepX = 0;
  private int cursorOffsetX = 0;
  private MenuButton[] cursorSlots = new MenuButton[10];

  private MenuButton[] actionButtons = new MenuButton[23];

  private MenuButton[] gunWidgets = new MenuButton[3];

  MenuButton[] widgets = new MenuButton[100];

  private MenuButton[] itemButtons = new MenuButton[19];
  private MenuButton[] actionButtons2 = new MenuButton[20];

  private byte animFrame = 0;

  private boolean inputEnabled = true;
  private Entity activeMenu = null;
  private int initDone = 0;
  private int currentMode = -1;

  int[] itemIds = new int[slotCount];
  int[] itemCounts = new int[slotCount];
  int[] slotLengths = new int[slotCount];
  private int focusedSlot = -1;

  private void updateActions() {
    // Cleared when the chosen action switches to another mode instead of closing
    boolean closeMenu = true;

    if (actionButtons2[15].isActive()) {
      confirmChoice = 1;
      GameScene2.activeMenu.playSound(24);
      hideScreen(25);
      menuState = defaultReturn;
    } else if (actionButtons2[14].isActive() || actionButtons2[16].isActive()) {
      confirmChoice = 0;
      // Always true right after the assignment, so purchase handling runs for every confirm press.
      if (confirmChoice == 0) {
        GameScene2.activeMenu.playSound(26);

        // lastKey picks what the confirm applies to: 226 spends money, 227 spends gold, 231 and
        // 232 jump to slot 2 or 3 instead of closing.
        switch (lastKey) {
        case 226:
          // The cost is taken before the upgrade and the save, so the stored game already holds
          // the reduced balance.
          ZombieGameScene.money -= costAmount;
          if (GameScene.levelController != null) {
            // The HUD balance is refreshed only while a level is loaded.
            updateMoneyDisplay(ZombieGameScene.money);
          }

          applyGunUpgrade();
          advanceSlotState();
          updateSelectedPage();
          // Saving last keeps the saved ammo and upgrade in step with the money spent above.
          GameScene2.activeMenu.saveGame();
          break;
        case 227:
          ZombieGameScene.gold -= costAmount;
          applyShieldUpgrade();
          advanceSlotState();
          updateSelectedPage();
          GameScene2.activeMenu.saveGame();
          break;
        case 231:
          hideScreen(25);
          menuState = 0;
          selectedSlot = 2;
          nextMode = 3;
          reloadMode();
          // The mode switch has already hidden the dialog and set menuState, so the close step
          // below must not reset menuState to defaultReturn.
          closeMenu = false;
          break;
        case 232:
          hideScreen(25);
          menuState = 0;
          selectedSlot = 3;
          nextMode = 4;
          reloadMode();
          closeMenu = false;
          break;
        default:
          break;
        }

        // actionButtons3 must hold at least four buttons.
        for (int i = 0; i < 4; i++) {
          actionButtons3[i].setVisible(false);
        }
        backButton2.setVisible(false);
      }
      if (closeMenu) {
        GameScene2.activeMenu.playSound(24);
        hideScreen(25);
        menuState = defaultReturn;
      }
    } else if (GameScene2.isKeyPressed(256) || actionButtons2[19].isActive()) {
      GameScene2.activeMenu.playSound(24);
      hideScreen(25);
      menuState = defaultReturn;
    }

    // Wraps confirmChoice into 0..1 so a value of -1 becomes 1 and 2 becomes 0.
    confirmChoice = (confirmChoice + 2) % 2;
  }

  private void updateSelectedPage() {

    // Ammo is added only when the selected item maps to a weapon; findWeaponForItem returns -1 for
    // items that are not guns.
    int weaponId = findWeaponForItem(buttonLayouts[itemIds[selectedSlot]][0]);

    // The ammo amount added is the stored press count.
    int ammo = pressCount;

    if (weaponId != -1) {
      ZombieGameScene.addAmmo(weaponId, ammo, true);
    }
  }

  private static void advanceLevel2() {

    if (GameScene.levelController != null) {
      GameScene.levelController.updateState();

      if (!GameScene.levelController.isInVehicle()) {

        ZombieGameScene level =
            GameScene.levelController;

        int currentIndex =
            level.stateData[12];

        boolean equipped = false;

        // gunSlots packs pairs as [type, level], so gun i sits at 2i and 2i+1; the loop stops at
        // the smaller of the packed length and gunCount.
        for (int i = 0;
            i < level.gunSlots.length / 2
                && i < ZombieGameScene.gunCount;
            i++) {

          if (level.stateData[0] == level.gunSlots[i << 1]
              && level.stateData[1] == level.gunSlots[(i << 1) + 1]) {
            equipped = true;
            break;
          }
        }

        // The equipped gun is no longer in the slot list: switch to the next one
        if (!equipped) {

          int nextIndex = currentIndex + 1;

          // Wraps to the first gun when the current one was the last, e.g. gunCount 3 and index 2
          // gives 0.
          if (nextIndex >= ZombieGameScene.gunCount) {
            nextIndex = 0;
          }

          level.stateData[12] = nextIndex;

          level.setWeapon(
              level.gunSlots[nextIndex << 1],
              level.gunSlots[(nextIndex << 1) + 1]);
        }
      }

      // The HUD is refreshed whenever a level exists, including while in a vehicle.
      ZombieGameScene.refreshWeaponHud();
    }
  }

  private void updateMode() {
    // Runs its setup only when the slot changes, so calling it every frame costs nothing while the
    // slot stays the same.
    if (currentMode != selectedSlot) {
      currentMode = selectedSlot;

      dirty = true;

      // Keys are cleared so a press that changed the mode does not also act inside the new mode.
      GameScene2.clearKeys();

      // Slots 2 and 3 use the top panel instead of the widget grid; widget 84 stays hidden there.
      if (selectedSlot != 3 && selectedSlot != 2) {
        setTopPanelVisible(false);
        setWidgetsVisible(true);
      } else {
        setWidgetsVisible(false);
        setTopPanelVisible(true);
        widgets[84].setVisible(false);
      }

      switch (selectedSlot) {
      case 0:
        loadModeZero();
        break;
      case 1:
        loadModeOne();
        break;
      case 2:
        loadModeTwo();
        break;
      case 3:
        loadModeThree();
        break;
      default:
        break;
      }
    }
  }

  private void centerGunWidgets() {
    // Half the distance between the two sliders, added to each listed button's current x; calling
    // this twice shifts them twice.
    int x =
        (rightSlider.posX - leftSlider.posX) >> 1;

    for (int i = 0; i < buttonIds.length; i++) {
      MenuButton btn =
          (MenuButton) currentScreen.getActor(buttonIds[i]);
      btn.setPosition(
          btn.posX + x,
          btn.posY);
    }
  }

  private void setLabel(int idx, int trackIndex, short[][] map) {
    String text = formatThousands(map[trackIndex][pickTableIndex(map)]);
    itemButtons[idx + 12].setText(text);
  }

  private void setWidgetsVisible(boolean visible) {
    for (int i = 15; i < 84; i++) {
      // Widgets 81 to 83 are skipped and left as they are; null entries are skipped because not
      // every index is filled.
      if ((i < 81 || i > 83) && widgets[i] != null) {
        widgets[i].setVisible(visible);
      }
    }

    widgets[85].setVisible(visible);
  }

  private void setTopPanelVisible(boolean visible) {
    MenuButton gunFlavor = (MenuButton)
        currentScreen.getActor(331);

    if (visible) {
      updateSlot(1, 0, mapTemplate);
      setItemSprite(1, 0, mapTemplate);
      showHint(mapTemplate);
      updateItemLabel(1, 0, mapTemplate);

      widgets[20].setVisible(true);
      widgets[26].setVisible(true);
      widgets[87].setVisible(true);
      widgets[86].setVisible(true);
      gunFlavor.setVisible(selectedSlot == 2);
      // The flavor text always shows 1000, grouped by formatThousands.
      gunFlavor.setText(formatThousands(1000));
    } else {
      widgets[87].setVisible(false);
      gunFlavor.setVisible(false);
    }
  }

  private void scrollLevel(int direction, int trackIndex) {
    // Slot 1 pages through buttonLayouts and slot 3 has no scrolling list, so only slots 0 and 2
    // use actionTable.
    short[][] map = actionTable;

    if (selectedSlot == 1) {
      map = buttonLayouts;
    } else if (selectedSlot == 3) {
      return;
    }

    int len = map.length;
    // Step back one slot before the track index so the refill starts left of the visible window;
    // adding len keeps the modulo non-negative, e.g. len 18, trackIndex 0, direction 1 gives
    // (0-1-1+18)%18 = 16.
    int prevIndex = (trackIndex - direction - 1 + len) % len;
    // The right-hand slot sits five places past the left one, just beyond a four-slot window; with
    // prevIndex 16 and len 18 this wraps to (16+5+18)%18 = 3.
    int nextIndex = (prevIndex + 4 + 1 + len) % len;

    // Refresh the two slots that come into view on either side
    updateSlot(4, prevIndex, map);
    updateSlot(5, nextIndex, map);

    setItemSprite(4, prevIndex, map);
    setItemSprite(5, nextIndex, map);

    // showHint is called once per refreshed side slot.
    showHint(map);
    showHint(map);

    updateSlotIcon(4, prevIndex, map);
    updateSlotIcon(5, nextIndex, map);

    updateItemState(4, prevIndex, map);
    updateItemState(5, nextIndex, map);

    updateItemLabel(4, prevIndex, map);
    updateItemLabel(5, nextIndex, map);
  }

  @Override
  public final void onCommand(int action, int itemIndex) {
    switch (action) {
    case 602:
      openScreen(itemIndex);
      return;
    case 603:
      onStateChanged(itemIndex);
      return;
    case 604:
      screenVisible[itemIndex] = true;
      return;
    case 605:
      hideScreen(itemIndex);
      return;
    case 606:
      screenShown[itemIndex] = false;
      return;
    case 607:
      screenVisible[itemIndex] = false;
      return;
    case 608:
      cycleIndex = itemIndex;
      refreshLabels();
      return;
    case 609:
      Entity parent = (Entity) GameScene2.activeMenu.getCurrentScreen();
      parent.selectEntry(itemIndex);
      lastRoll = itemIndex;
      return;
    default:
      return;
    }
  }

  void selectItem(int index, int type) {
    Entity root;

    // A negative type means a root lookup by index; otherwise the screen of that type is made
    // current first, then the child is searched.
    if (type < 0) {
      root = (Entity) getRoot(index);
    } else {
      onStateChanged(type);
      root = (Entity) findChild(index, type, 999);
    }

    // A missing item is silently ignored.
    if (root == null) {
      return;
    }

    root.activate();
  }

  boolean isItemDone(int index, int type) {
    // A missing item counts as done, so waiting callers never block on it.
    Entity root = (Entity) findChild(index, type, 999);
    if (root != null) {
      return root.isDone();
    } else {
      return true;
    }
  }

  @Override
  public final void hideItemPair(int itemIndex) {
    // Each item owns two actors, at offsets 70 and 78, so itemIndex must stay below 8 for the
    // pairs not to overlap.
    Entity ent = getActor(itemIndex + 70);
    Entity ent2 = getActor(itemIndex + 78);

    ((Entity2) ent).setEnabled(false);
    ((Entity2) ent).setVisible(false);
    ((Entity2) ent2).setEnabled(false);
    ((Entity2) ent2).setVisible(false);
  }

  @Override
  public final Entity findEntity(int centerY, int dataIndex) {
    return (Entity) findAt(centerY, dataIndex);
  }

  @Override
  public final void setProgress(int cycle) {
    getActor(65).setValue(cycle);
  }

  @Override
  public final String formatName(int packedId) {
    // Packed ids hold a level in the thousands and an index below, e.g. 2015 gives level 1 and
    // index 15; ids below 1000 give level -1.
    int level = (packedId / 1000) - 1;
    int itemIndex = packedId % 1000;

    return formatText(level,
        itemIndex);
  }

  @Override
  public final void setCount(int value) {
    getActor(7).setCount(value);
  }

  @Override
  public final Entity getActor(int actorIndex) {
    // Negative indices give null instead of throwing.
    return actorIndex >= 0 ? actors[actorIndex] : null;
  }

  @Override
  public final void setScore(int progress) {
    int lerpSpeed = progress;
    // A non-positive score hides both score actors; a positive one only updates actor 54 and does
    // not make them visible again.
    if (lerpSpeed <= 0) {
      ((Entity2) getActor(53)).setVisible(false);
      ((Entity2) getActor(54)).setVisible(false);
    } else {
      getActor(54).setScore(lerpSpeed);
    }

  }

  @Override
  public final void setTimer(int time) {
    getActor(45).setTimer(time);
  }

  @Override
  public final void enterScreen(int statusIndex, int centerY, int dataIndex,
      int scoreIndex) {
    lastAction2 = scoreIndex;

    // Any earlier selection is cleared before a new screen sets its own.
    if (lastHit != -1) {
      stateIndex = -1;
      clearSelection();
    }

    if (menuIndex != -1) {
      menuIndex = -1;
      clearCurrentSelection();
    }

    if (statusIndex == 0) {
      lastHit = 9;
      stateIndex = 8;
      Entity r = GameScene.levelController.getScriptActor();
      coinCount2 = r.getCoins();
      gemCount = r.getGems();

      // Zero or negative ids leave the existing label text unchanged.
      String scrollText = centerY > 0 ? formatText((centerY / 1000) - 1, centerY % 1000) : null;
      String rightText = dataIndex > 0 ? formatText((dataIndex / 1000) - 1, dataIndex % 1000)
          : null;

      Entity2 ent = screenRoots[9];
      while (ent != null) {
        int trackId = -1;
        short string = ent.typeId;
        if (string == 300 || string == 301 || string == 302) {
          trackId = ((MenuButton) ent).getTag();
        }

        if (string == 302) {
          if (trackId == 11 && scrollText != null) {
            ((MenuButton) ent).setText(scrollText);
          }
          if (trackId == 12 && rightText != null) {
            ((MenuButton) ent).setText(rightText);
          }
        }

        switch (trackId) {
        case 12:
          hitBoxes[2] = (MenuButton) ent;
          maxY = ((MenuButton) ent).getMaxY();
          break;
        case 50:
          hitBoxes[0] = (MenuButton) ent;
          break;
        case 52:
          hitBoxes[1] = (MenuButton) ent;
          break;
        case 90:
          hitBoxes[3] = (MenuButton) ent;
          // minY is captured once, from the first layout seen, and kept afterwards.
          if (minY == Integer.MAX_VALUE) {
            minY = hitBoxes[3].originX;
          }
          break;
        case 91:
          hitBoxes[4] = (MenuButton) ent;
          break;
        default:
          break;
        }

        // Walks the screen's actors; linked actors store their next sibling per screen at odd
        // slots of links, chosen by linkIndex for that screen.
        ent = ent.links == null
            ? ent.nextSibling
            : ent.links[(ent.linkIndex[9] << 1) + 1];
      }

      selectItem(switchProgress, 9);
      layoutScreen();
    } else if (statusIndex == 1) {
      // Sound and music stop before the results screen is built.
      GameScene2.activeMenu.stopSounds();
      GameScene2.activeMenu.stopMusic();

      hideScreen(4);
      onStateChanged(17);

      lastHit = 17;
      stateIndex = -1;

      Entity2 i = screenRoots[17];
      while (i != null) {
        int trackId = -1;
        short string = i.typeId;
        if (string == 300 || string == 301 || string == 302) {
          trackId = ((MenuButton) i).getTag();
        }

        switch (trackId) {
        case 95:
          hitBoxes[7] = (MenuButton) i;
          ((MenuButton) i).setText(new StringBuffer("+").append(
              gemCount).toString());
          break;
        case 96:
          hitBoxes[8] = (MenuButton) i;
          ((MenuButton) i).setText(new StringBuffer("+").append(
              coinCount2).toString());
          break;
        case 217:
          ((MenuButton) i).setSprite(1, 2);
          ((MenuButton) i).playAnimation(
              174, true, GameScene2.currentTime);
          break;
        case 218:
          ((MenuButton) i).setSprite(1, 0);
          ((MenuButton) i).playAnimation(
              0, true, GameScene2.currentTime);
          break;
        default:
          break;
        }

        i = i.links == null
            ? i.nextSibling
            : i.links[(i.linkIndex[17] << 1) + 1];
      }

      // frameTick is set to 4 only after the results screen is selected.
      selectItem(rankEnd, 17);
      frameTick = 4;

      hideScreen(21);
      GameScene2.activeMenu.setLayerVisible(7, true);
    }
  }

  @Override
  public final void onPointer(int x, int y, int type, int id, int prev_state) {
    if (!inputEnabled) {
      return;
    }
    Entity ent = getActor(id + 70);
    int[] rect;
    // gunRect is created at class load, so this return only happens if it is set to null
    // elsewhere.
    if ((rect = gunRect) == null) {
      return;
    }
    // A touch inside gunRect closes this item's actor pair instead of passing the event on.
    if (GameScene2.touch.isWithin(x, rect[0], rect[2])
        && GameScene2.touch.isWithin(y, rect[1], rect[3])) {
      Entity eff = getActor(id + 78);
      ((Entity2) ent).setEnabled(false);
      ((Entity2) ent).setVisible(false);
      ((Entity2) eff).setEnabled(false);
      ((Entity2) eff).setVisible(false);
      return;
    }
    ent.onPointer(x, y, type, id, prev_state);
  }

  @Override
  public final void attach(Entity eff) {
    activeMenu = eff;

    extraSlots[0] = (Entity) getActor(98);
    // The two bars are placed just above and just below the visible area before the screens open.
    extraSlots[0].setPosition(0, -ActionScript.sharedCount);

    extraSlots[1] = (Entity) getActor(99);
    extraSlots[1].setPosition(0, GameScene2.activeMenu.getScreenHeight());

    attachSlotsToRoot();

    openScreen(16);
    openScreen(21);
    hideScreen(14);
    hideScreen(7);
    hideScreen(3);

    ((Entity2) extraSlots[0]).setVisible(true);
    // The positions are set again after the screens change, since opening screens can move these
    // actors.
    extraSlots[0].setPosition(0, -ActionScript.sharedCount);
    ((Entity2) extraSlots[1]).setVisible(true);
    extraSlots[1].setPosition(0, GameScene2.activeMenu.getScreenHeight());

    Entity controls = getActor(114);
    ((Entity2) controls).setEnabled(true);
    ((Entity2) controls).setVisible(true);

    // Marks attach as finished.
    initDone = 1;
  }

  @Override
  public final void setLabelTable(String[] tbl, int index) {
    labelTable[index] = tbl;
  }

  @Override
  public final void onResumeCache() {
    if (bgTiles != null) {
      loadRecords(bgTiles, 41,
          41);
      loadActors(cacheB, 41, 41);
    }
  }

  @Override
  public final void enterMenu() {
    tapScreen2 = false;
    pendingSave2 = true;
    GameScene2.activeMenu.resetMenu();
    GameScene2.activeMenu.setSelected(0);
    GameScene2.activeMenu.setHighlighted(-1);
    loadRecords(bgTiles, 2,
        2);
    loadActors(cacheB, 2, 2);
    // Nine entries, one fewer for each disabled option.
    focusIndex = 9;

    if (!secondaryOptionEnabled) {
      focusIndex--;
    }

    if (!tertiaryOptionEnabled) {
      focusIndex--;
    }

    menuButtons = new MenuButton[focusIndex];

    MenuButton resumeBtn = (MenuButton) getActor(150);
    MenuButton newGameBtn = (MenuButton) getActor(151);
    Widget resumeLabel = (MenuButton) getActor(165);
    Widget newGameLabel = (MenuButton) getActor(166);

    if (isPaused) {
      menuButtons[0] = resumeBtn;

      newGameBtn.setVisible(false);
      resumeBtn.setVisible(true);
      newGameLabel.setVisible(false);
      resumeLabel.setVisible(true);

      ((MenuButton) getActor(152)).setVisible(false);
      ((MenuButton) getActor(153)).setVisible(true);
    } else {
      menuButtons[0] = newGameBtn;

      newGameBtn.setVisible(true);
      resumeBtn.setVisible(false);
      newGameLabel.setVisible(true);
      resumeLabel.setVisible(false);

      ((MenuButton) getActor(152)).setVisible(true);
      ((MenuButton) getActor(153)).setVisible(false);
    }

    // Counter for hidden buttons
    int noOffset = 0;

    // noOffset shifts later ids past each hidden option so menuButtons stays contiguous, e.g.
    // without option 154 entry 3 takes actor 155.
    for (int i = 1; i < menuButtons.length; i++) {
      int index = (151 + i + noOffset);

      if (!secondaryOptionEnabled && index == 154) {
        ((MenuButton) getActor(154)).setVisible(false);
        ((MenuButton) getActor(509)).setVisible(false);
        ((MenuButton) getActor(164)).setVisible(false);

        index++;
        noOffset++;
      }

      if (!tertiaryOptionEnabled && index == 155) {
        ((MenuButton) getActor(155)).setVisible(false);
        ((MenuButton) getActor(510)).setVisible(false);

        index++;
        noOffset++;
      }

      MenuButton item = (MenuButton) getActor(index);
      menuButtons[i] = item;
    }

    // Actor 164 is the continue button and is shown only when a saved game exists; it is also
    // hidden above when the secondary option is off.
    Widget continueBtn = (MenuButton) getActor(151 + 13);
    hasSave = GameScene2.hasSavedGame();
    continueBtn.setVisible(hasSave);
  }

  @Override
  public final void setRange3() {
    loadRecords(bgTiles, 3,
        4);
    loadActors(cacheB, 3, 4);
  }

  @Override
  public final void setRange40() {
    if (bgTiles != null) {
      loadRecords(bgTiles, 40,
          40);
      loadActors(cacheB, 40, 40);
    }
  }

  @Override
  public final void setRange8() {
    loadRecords(bgTiles, 8,
        9);
    loadActors(cacheB, 8, 9);
  }

  @Override
  public final void setRange9() {
    loadRecords(bgTiles, 9,
        17);
    loadActors(cacheB, 9, 17);
  }

  @Override
  public final void setRange11() {
    loadRecords(bgTiles, 11,
        16);
    loadActors(cacheB, 11, 16);
  }

  @Override
  public final void setRange5() {
    loadRecords(bgTiles, 5,
        6);
    loadActors(cacheB, 5, 6);
  }

  @Override
  public final void setRange32() {
    loadRecords(bgTiles, 32,
        5);
    loadActors(cacheB, 32, 5);
  }

  @Override
  public final void setRange7() {
    loadRecords(bgTiles, 7,
        8);
    loadActors(cacheB, 7, 8);
  }

  @Override
  public final void initButtons() {
    loadRecords(bgTiles, 10,
        10);
    loadActors(cacheB, 10, 10);

    for (int i = 0; i < cursorSlots.length; i++) {
      cursorSlots[i] = (MenuButton) getActor(i + 170);

      if (i >= 5) {
        cursorSlots[i].setVisible(true);
      }
    }

    MenuButton prevButton = (MenuButton) getActor(180);
    MenuButton nextButton = (MenuButton) getActor(182);
    for (int i = 0; i < actionButtons.length; i++) {
      actionButtons[i] = (MenuButton) getActor(i + 190);
    }

    Entity2 i = screenRoots[10];
    while (i != null) {

      int trackId = -1;
      short animType = i.typeId;
      if (animType == 300 || animType == 301
          || animType == 302) {
        trackId = ((MenuButton) i).getTag();
      }

      switch (trackId) {
      case 193:
      case 194:
      case 195:
        ((MenuButton) i).setSprite(
            1, 4);
        ((MenuButton) i).playAnimation(
            1,
            true,
            GameScene2.currentTime);
        break;
      case 208:
      case 209:
      case 210:
        ((MenuButton) i)
            .setSprite(1, 0);
        ((MenuButton) i).playAnimation(
            3,
            true,
            GameScene2.currentTime);
        break;
      default:
        break;
      }

      i = i.links == null
          ? i.nextSibling
          : i.links[(i.linkIndex[10] << 1) + 1];
    }

    lastRoll = 0;
    nextPage();

    // Gun labels are filled only in gun mode 1; both buttons show the same text.
    if (gunMode == 1) {
      prevButton.setText(
          formatText(1, (gunIndex + 150)));
      nextButton.setText(prevButton.text);
      refreshLabels();
    }
  }

  @Override
  public final void setRange12() {
    loadRecords(bgTiles, 12,
        18);
    loadActors(cacheB, 12, 18);
  }

  @Override
  public final void setRange13() {
    loadRecords(bgTiles, 13,
        11);
    loadActors(cacheB, 13, 11);
  }

  @Override
  public final void setRange15() {
    loadRecords(bgTiles, 15,
        19);
    loadActors(cacheB, 15, 19);
  }

  @Override
  public final void initGunWidgets() {
    loadRecords(bgTiles, 17,
        13);
    loadActors(cacheB, 17, 13);

    gunWidgets[0] = (MenuButton) getActor(87);
    gunWidgets[1] = (MenuButton) getActor(88);
    gunWidgets[2] = (MenuButton) getActor(89);
  }

  @Override
  public final void setRange4() {
    loadRecords(bgTiles, 4,
        39);
    loadActors(cacheB, 4, 39);
  }

  void hideScreen(int screenIndex) {
    // Screen 4 lets the device sleep again when closed and keeps it awake while open; a failing
    // platform request is ignored.
    if (screenIndex == 4) {
      try {
        GloftZOMW.instance.platformRequest(
            "MIDlet://allowSleep");
      } catch (Exception e) {
      }
    }

    screenShown[screenIndex] = false;
    screenVisible[screenIndex] = false;

    screenShown[screenIndex] = false;
    screenVisible[screenIndex] = false;
  }

  @Override
  public final void setRange16() {
    loadRecords(bgTiles, 16,
        3);
    loadActors(cacheB, 16, 3);
  }

  void openScreen(int screenIndex) {
    if (screenIndex == 4) {
      try {
        GloftZOMW.instance.platformRequest("MIDlet://stayAwake");
      } catch (Exception e) {
      }
    }

    // Forces the next several frames to redraw after a screen change.
    DrawUtil.refreshCount = 5;

    // Screen 36 is replaced by 24 unless frameTick is -1 or the last mode was 2 or 12.
    if (screenIndex == 36 && frameTick != -1 && lastMode != 2 && lastMode != 12) {
      screenIndex = 24;
    }

    onStateChanged(screenIndex);
    applyTextureFor(screenIndex);

    if (screenIndex == 40) {
      gunButtonsA = new MenuButton[6];
      gunButtonsB = new MenuButton[6];
      gunCosts = new int[6];

      gunPreview = (MenuButton) getActor(479);
      gunSlider = (MenuButton) getActor(496);

      // Show one button pair per owned gun
      for (int i = 0; i < 6; i++) {
        gunButtonsA[i] = (MenuButton) getActor(i + 490);
        gunButtonsA[i].setVisible(false);

        gunButtonsB[i] = (MenuButton) getActor(i + 480);
        gunButtonsB[i].setVisible(false);

        if (i < ZombieGameScene.gunCount) {

          int gunType = GameScene.levelController.gunSlots[i << 1];
          int gunLevel = GameScene.levelController.gunSlots[(i << 1)
              + 1];
          new StringBuffer("GUN ").append(gunType).append(" level ").append(gunLevel).append("\t")
              .append(gunType * 3 + (gunLevel << 1) + 3);

          gunButtonsA[i].setVisible(true);
          gunButtonsB[i].setVisible(true);

          // Animation id per gun, e.g. type 1 level 2 gives 6 + 4 + 3 = 13.
          gunCosts[i] = (gunType * 6) + (gunLevel << 1) + 3;
        }
      }

      cursorOffsetX = gunButtonsB[0].originX;
      // Assumes buttons 0 and 1 are evenly spaced at cursorStepX; slot i sits at cursorOffsetX + i
      // * cursorStepX.
      cursorStepX = gunButtonsB[1].originX - cursorOffsetX;

      // Re-derives the equipped index from the gun pairs; if no pair matches, the stored index
      // stays as it was.
      for (int i = 0; i < ZombieGameScene.gunCount; i++) {

        if (GameScene.levelController.gunSlots[i << 1] == GameScene.levelController.stateData[0]
            && GameScene.levelController.gunSlots[(i << 1) + 1] == GameScene.levelController.stateData[1]) {

          GameScene.levelController.stateData[12] = i;
        }
      }

      // The focused slot must be below six and hold a gun, or the gunCosts and button lookups go
      // out of range or show no gun.
      focusedSlot = GameScene.levelController.stateData[12];

      gunSlider.setPosition((cursorStepX * focusedSlot + cursorOffsetX),
          gunSlider.posY);
      gunPreview.playAnimation(gunCosts[focusedSlot], false, GameScene2.currentTime);
      gunButtonsA[focusedSlot].playAnimation(gunCosts[focusedSlot], false, GameScene2.currentTime);

      initLevelButtons();
      weaponSelectShown = true;
      return;
    }

    if (screenIndex == 24) {
      secondaryScreenOpened = true;
    }
  }

  @Override
  public final void setRange18() {
    loadRecords(bgTiles, 18,
        14);
    loadActors(cacheB, 18, 14);
  }

}
