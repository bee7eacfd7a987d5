package com.solsatra.android.GloftZOMW.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.wrapper.MidpTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The menus as the game thread runs them: the game boots to the main menu and is tapped. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenusTest {

    private MenuScreen menus;
    private GloftZOMW activity;

    static void idle(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    static void tap(int x, int y) throws InterruptedException {
        PlatformUtil screen = (PlatformUtil) DrawUtil.instance;
        screen.pointerPressed(x, y);
        idle(4);
        screen.pointerReleased(x, y);
        idle(20);
    }

    /**
     * A fresh game (one another test booted in this JVM ends first), run until its main menu (or the
     * update prompt, when the update server has a newer version) shows.
     * The servers it calls are the stand-ins, as in the start command, so that no test waits on a
     * network lookup.
     */
    static ActivityController<GloftZOMW> bootGame() throws Exception {
        stubs.tracking.TrackingStub.install();
        stubs.update.UpdateStub.install();
        stubs.unlock.UnlockStub.install();
        stubs.catalogue.IapServer.start();
        stubs.online.ProfileServer.start();
        GameLoopTest.endGame();
        MenuScreen.instance = null;   // the menus of the game before (its main menu may still be open)
        ActivityController<GloftZOMW> game = Robolectric.buildActivity(GloftZOMW.class).setup();
        for (int i = 0; i < 400 && !(MenuScreen.instance != null && (MenuScreen.instance.isScreenOpen(2) || MenuScreen.instance.isScreenOpen(35))); i++) {
            idle(1);
        }
        return game;
    }

    /**
     * Play, the level select's area row at y (125 area 1, 170 area 2, 230 area 3) and its stage 1;
     * waits while that level loads.
     */
    static void playStage1(int areaY) throws InterruptedException {
        tap(400, 97);
        tap(180, areaY);
        tap(380, 294);
        waitForLevelLoad();
    }

    /** Waits while the level the level select started loads. */
    static void waitForLevelLoad() throws InterruptedException {
        for (int i = 0; i < 200 && !GameScene2.loading; i++) {
            idle(1);   // the game thread starts the load (a level of an earlier test may still be set)
        }
        for (int i = 0; i < 600 && (GameScene2.loading || GameScene.levelController == null); i++) {
            idle(1);
        }
    }

    @Before
    public void bootToMainMenu() throws Exception {
        activity = bootGame().get();
        menus = (MenuScreen) MenuScreen.instance;
        assertTrue("main menu shown", menus.isScreenOpen(2));
        idle(20);
    }

    /** A fresh game with version 1.1.0 (forced or not) on the update server: the boot ends at its prompt. */
    private void bootToUpdatePrompt(boolean forced) throws Exception {
        endGame();
        stubs.update.UpdateStub.publish("1.1.0", forced);
        com.solsatra.android.GloftZOMW.UpdateTest.forgetLastCheck();   // the boot before checked just now
        activity = bootGame().get();
        menus = (MenuScreen) MenuScreen.instance;
        idle(20);
    }

    /**
     * Ends the game thread so later tests in this JVM do not run beside it, and takes the result of
     * the profile sync the main menu started (ProfileManager keeps its state in statics).
     */
    @After
    public void endGame() throws Exception {
        stubs.update.UpdateStub.publish(null, false);   // no update for the next boot, which asks the server again
        com.solsatra.android.GloftZOMW.UpdateTest.forgetLastCheck();
        DrawUtil.requestExit();
        idle(10);
        DrawUtil.exitRequested = false;
        java.lang.reflect.Field busy = ProfileManager.class.getDeclaredField("busy");
        busy.setAccessible(true);
        for (int i = 0; i < 400 && busy.getBoolean(null); i++) {
            Thread.sleep(50);
        }
        ProfileManager.pollOpCode();
    }

    /** Help shows 13 pages with a "n/13" counter; next and previous step and wrap. */
    @Test
    public void helpPagesStepAndWrap() throws InterruptedException {
        tap(400, 296);
        assertTrue(menus.isScreenOpen(37));
        Button2 counter = menus.getWidget(587);
        assertEquals("1/13", counter.label);
        tap(530, 415);
        assertEquals("2/13", counter.label);
        tap(270, 415);
        tap(270, 415);
        assertEquals("13/13", counter.label);
        assertTrue(menus.getWidget(586).label.startsWith("Help page 13\n"));
    }

    /** More games on the main menu opens the catalogue activity. */
    @Test
    public void moreGamesOpensTheCatalogue() throws InterruptedException {
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // activities started during the boot
        }
        tap(400, 388);
        android.content.Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.solsatra.android2d.igp.IGPLoading", started.getComponent().getClassName());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /**
     * In the shop's consumables tab, two shells bought with coins cost twice the price and
     * add two to the ammunition; with too few coins the dialog refuses and nothing is paid.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy bitmap shadow fails on rows drawn past the screen edge
    public void shopSellsConsumablesForCoinsOnlyWhenTheyCover() throws InterruptedException {
        ZombieGameScene.coins = 600;
        int shells = ZombieGameScene.getWeaponAmmo(1);
        tap(400, 327);
        assertTrue("shop shown", menus.isScreenOpen(24));
        tap(275, 112);
        tap(80, 172);
        assertTrue("quantity dialog", menus.isScreenOpen(25));
        tap(540, 236);
        assertEquals("2", menus.getWidget(353).label);
        tap(400, 355);
        tap(240, 355);
        assertTrue("dialog closed", !menus.isScreenOpen(25));
        assertEquals(100, ZombieGameScene.coins);
        assertEquals(shells + 2, ZombieGameScene.getWeaponAmmo(1));
        tap(80, 172);
        tap(400, 355);
        assertEquals(menus.formatText(1, 231), menus.getWidget(352).label);
        tap(240, 355);
        assertEquals(100, ZombieGameScene.coins);
        assertEquals(shells + 2, ZombieGameScene.getWeaponAmmo(1));
    }

    /**
     * A weapon too dear leads (Yes) to the exchange, where 10 gems become 1,000 coins; the
     * weapon, tapped twice, is then bought and equipped.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gemsExchangedForCoinsBuyTheWeapon() throws InterruptedException {
        ZombieGameScene.coins = 0;
        ZombieGameScene.gems = 10;
        tap(400, 327);
        tap(470, 172);
        tap(470, 172);
        assertEquals(menus.formatText(1, 231), menus.getWidget(352).label);
        tap(240, 355);
        tap(470, 172);
        tap(470, 172);
        assertEquals(1000, ZombieGameScene.coins);
        assertEquals(0, ZombieGameScene.gems);
        tap(80, 112);
        tap(470, 172);
        tap(470, 172);
        assertEquals(900, ZombieGameScene.coins);
        assertEquals("bought and equipped", 9, MenuScreen.actionTable[2][5]);
    }

    /**
     * A gun's upgrade is a row of its own: the row of gun C's first level, bought with gems
     * (225), is owned and equipped and stays that level (column 9: its row in Layout3's table).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWeaponRowBoughtWithGemsKeepsItsLevel() throws InterruptedException {
        ZombieGameScene.gems = 5;
        tap(400, 327);
        tap(665, 172);
        tap(665, 172);
        assertEquals(0, ZombieGameScene.gems);
        assertEquals("bought and equipped", 9, MenuScreen.actionTable[3][5]);
        assertEquals("still its gun's level 0", 0, MenuScreen.actionTable[3][9]);
    }

    /**
     * A drag across the equip tab's weapon rows turns the list (the rows follow the finger);
     * once it ends, the rows are back in their places.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void draggingTheWeaponRowsTurnsTheList() throws InterruptedException {
        tap(400, 327);
        int first = menus.itemIds[0];
        PlatformUtil screen = (PlatformUtil) DrawUtil.instance;
        screen.pointerPressed(600, 250);
        for (int x = 590; x >= 400; x -= 10) {
            screen.pointerDragged(x, 250);
            idle(1);
        }
        screen.pointerReleased(400, 250);
        idle(10);
        assertTrue("list turned", menus.itemIds[0] != first);
        assertEquals("the first row in its place", menus.itemButton0.homeX, menus.itemButton0.posX);
    }

    /** ">" turns the equip tab's page on by a weapon, "<" back, and the shop stays open. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theArrowsTurnTheShopsPages() throws InterruptedException {
        tap(400, 327);
        for (int i = 0; i < 3; i++) {
            tap(783, 218);
        }
        assertTrue("shop shown", menus.isScreenOpen(24));
        assertEquals("the page from the fourth weapon", 3, menus.itemIds[0] - menus.itemCounts[0]);
        tap(15, 218);
        assertEquals(2, menus.itemIds[0] - menus.itemCounts[0]);
    }

    /** The only equipped weapon can't be unequipped; the dialog names the limit. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLastEquippedWeaponStaysEquipped() throws InterruptedException {
        tap(400, 327);
        tap(80, 172);
        assertTrue("limit dialog", menus.isScreenOpen(25));
        assertEquals(menus.formatText(1, 281), menus.getWidget(352).label);
        assertEquals(9, MenuScreen.actionTable[0][5]);
    }

    /**
     * A weapon equipped in the shop and the coins are kept across a restart; "Start a new
     * game?" (prompt 35, mode 1) answered Yes clears them, in the save too.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newGameConfirmedClearsTheSavedProgress() throws Exception {
        tap(400, 327);
        tap(275, 172);
        assertEquals(9, MenuScreen.actionTable[1][5]);
        tap(80, 452);
        assertTrue("back in the main menu", menus.isScreenOpen(2));
        ZombieGameScene.coins = 700;
        GameScene2.engine.saveGame();
        endGame();
        ZombieGameScene.coins = 0;
        bootToMainMenu();
        assertEquals(700, ZombieGameScene.coins);
        assertEquals("equipped weapon kept", 9, MenuScreen.actionTable[1][5]);
        assertTrue("continue shown with a save", menus.getWidget(164).dirty);
        tap(477, 158);
        assertEquals(menus.formatText(1, 320), menus.getWidget(439).label);
        tap(250, 385);
        assertEquals(0, ZombieGameScene.coins);
        assertEquals("weapon back to owned", 8, MenuScreen.actionTable[1][5]);
        endGame();
        ZombieGameScene.coins = 700;
        bootToMainMenu();
        assertEquals(0, ZombieGameScene.coins);
        assertEquals(8, MenuScreen.actionTable[1][5]);
    }

    /**
     * After New game -> Yes the level select opens, and a won level there opens the next cell,
     * which the level select shows after the results.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLevelWonAfterANewGameOpensTheNextCell() throws InterruptedException {
        tap(477, 158);
        tap(250, 385);
        assertTrue("level select", menus.isScreenOpen(10));
        tap(180, 125);
        tap(380, 294);
        waitForLevelLoad();
        idle(20);
        for (Entity2 e = GameScene.current.slots[7]; e != null; e = e.getSibling(7)) {
            if (e.typeId == 49) {
                ((Barracks) e).complete();
            }
        }
        GameScene2.engine.finishLevel();
        for (int i = 0; i < 200 && !menus.isScreenOpen(19); i++) {
            idle(1);
        }
        assertTrue("next cell open", !MenuScreen.cellAvailable[1][0]);
        for (int i = 0; i < 20 && !menus.isScreenOpen(10); i++) {
            tap(467, 412); // the results' Continue, once they have rolled
            idle(40);
        }
        assertTrue("the level select shows area 2's two cells", menus.isScreenOpen(10) && !menus.getWidget(198).isShown());
        assertTrue("the area's name shows once, as the title", !menus.getWidget(182).isShown());
    }

    /**
     * The level select's first open shows the player's area, Area 1 (not the row before it), and
     * its cells' locks as the game has them: Stage 1 open, Stages 2 and 3 locked.
     */
    @Test
    public void theLevelSelectOpensAtAreaOne() throws InterruptedException {
        tap(400, 97);
        assertEquals(menus.formatText(1, 150), menus.getWidget(180).label);
        assertTrue("lock marks on stages 2 and 3 only",
                !menus.getWidget(199).isShown() && menus.getWidget(200).isShown() && menus.getWidget(201).isShown());
        for (int id : new int[] {195, 210}) {
            assertTrue("no lock state or marker sprite over stage 3", !(menus.getWidget(id).isShown() && menus.getWidget(id).typeId == 300));
        }
    }

    /** A two-cell area shows no third cell, nor the third cell's "Stage 3" label. */
    @Test
    public void aTwoCellAreaShowsNoThirdStage() throws InterruptedException {
        tap(400, 97);
        tap(180, 170);
        for (Entity2 e = menus.slots[10]; e != null; e = e.childLinks == null ? e.nextLink : e.childLinks[(e.slotIndex[10] << 1) + 1]) {
            assertTrue("no Stage 3 label", !(e instanceof Button2 && ((Button2) e).isShown() && menus.formatText(1, 157).equals(((Button2) e).label)));
        }
    }

    /**
     * Reset progress in the options asks three times; only the third Yes clears the
     * progress and deletes the save, and the main menu then hides Continue; an opened area's tab
     * (Area 2, shown open before) shows its lock again.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resetProgressNeedsThreeConfirmations() throws Exception {
        ZombieGameScene.coins = 700;
        GameScene2.engine.saveGame();
        MenuScreen.enabledRows[1] = false;
        tap(400, 97);
        tap(180, 170);
        tap(100, 435);
        tap(400, 250);
        tap(330, 355);
        assertEquals(menus.formatText(1, 332), menus.getWidget(440).label);
        tap(250, 385);
        tap(250, 385);
        assertEquals(700, ZombieGameScene.coins);
        assertTrue(GameScene2.hasSavedGame());
        tap(250, 385);
        assertEquals(0, ZombieGameScene.coins);
        assertTrue("save deleted", !GameScene2.hasSavedGame());
        tap(550, 385);
        tap(100, 435);
        assertTrue(menus.isScreenOpen(2));
        assertTrue("no continue without a save", !menus.getWidget(164).dirty);
        tap(400, 97);
        assertTrue("area 2's tab locked again", menus.getWidget(171).isShown());
    }

    /** The back key on the reset prompt closes the prompt alone: the options show again. */
    @Test
    public void theResetPromptsBackKeyLeavesTheOptions() throws InterruptedException {
        tap(400, 235);
        tap(330, 355);
        InGameMenusTest.back();
        assertTrue("options, no prompt", menus.isScreenOpen(33) && !menus.isScreenOpen(35) && !menus.isScreenOpen(2));
    }

    /**
     * "Not enough gems. Get more?" leads to the buy tab; its product opens the purchase
     * chooser (27) with both products, the price and support text (31), the confirm (28), the
     * result (30) and the code entry (29); the code is refused and no gems or coins are given.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void purchaseScreensOpenAndTheCodeIsRefused() throws InterruptedException {
        ZombieGameScene.gems = 0;
        ZombieGameScene.coins = 0;
        tap(400, 327);
        tap(275, 112);
        tap(470, 172);
        tap(400, 340);
        tap(240, 340);
        tap(470, 172);
        assertTrue("chooser", menus.isScreenOpen(27));
        assertEquals(menus.formatText(1, 218), menus.getWidget(342).label);
        tap(545, 185);
        assertEquals(menus.formatText(1, 220), menus.getWidget(350).label);
        tap(540, 390);
        assertTrue("price and support text", menus.isScreenOpen(31));
        assertTrue(menus.getWidget(391).label.contains("1.99 EUR"));
        tap(400, 405);
        assertTrue("confirm", menus.isScreenOpen(28));
        tap(280, 325);
        assertTrue("result", menus.isScreenOpen(30));
        tap(280, 265);
        assertTrue("code entry", menus.isScreenOpen(29));
        for (int[] key : new int[][] {{295, 210}, {395, 210}, {495, 210}, {295, 270}, {395, 270}}) {
            tap(key[0], key[1]);
        }
        assertEquals("5", menus.getWidget(406).label);
        tap(620, 390);
        assertTrue("refused", menus.isScreenOpen(31));
        assertEquals(menus.formatText(1, 264), menus.getWidget(391).label);
        assertEquals(0, ZombieGameScene.gems);
        assertEquals(0, ZombieGameScene.coins);
    }

    /**
     * With no gems: Shop -> a 500-coin weapon -> exchange -> gems -> a pack -> Buy, which asks "Do
     * you have an unlock code?".
     */
    private static void askForAnUnlockCode() throws InterruptedException {
        ZombieGameScene.gems = 0;
        for (int[] t : new int[][] {{400, 327}, {275, 112}, {470, 172}, {400, 340}, {240, 340}, {470, 172},
                {540, 390}, {400, 405}, {280, 325}}) {
            tap(t[0], t[1]);
        }
    }

    /**
     * The store result's "buy" asks "Send the purchase request now?"; Yes starts the purchase
     * once and closes the prompt, the stand-in ends it unpaid ("could not be made"), OK leads to the
     * code entry, and its Cancel closes it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buyPromptYesEndsUnpaidAndCancelLeavesTheCodeEntry() throws InterruptedException {
        askForAnUnlockCode();
        tap(520, 265);
        assertEquals(menus.formatText(1, 24), menus.getWidget(440).label);
        tap(250, 385);
        assertTrue("prompt closed", !menus.isScreenOpen(35));
        for (int i = 0; i < 100 && GameScene2.engine.getMode() != 8; i++) {
            idle(1);
        }
        idle(10);
        assertEquals(menus.formatText(1, 298), menus.getWidget(391).label);
        assertEquals(0, ZombieGameScene.gems);
        tap(400, 405);
        assertTrue("code entry", menus.isScreenOpen(29));
        tap(495, 390);
        assertTrue("code entry closed, the shop back", !menus.isScreenOpen(29) && menus.isScreenOpen(24));
        idle(20);
        assertTrue("no wait for a purchase that is not under way", !menus.isScreenOpen(31));
    }

    /**
     * The code entry's Back goes back to the shop's page it was opened from, the gems page,
     * whose card opens the product chooser again, and the code entry reached from it again
     * cancels to the chooser as the first time.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void codeEntryBackReturnsToTheGemsPage() throws InterruptedException {
        askForAnUnlockCode();
        tap(280, 265);
        assertTrue("code entry", menus.isScreenOpen(29));
        tap(200, 427);
        assertTrue("the shop back", !menus.isScreenOpen(29) && menus.isScreenOpen(24));
        assertEquals("its gems page", 3, menus.selectedSlot);
        assertEquals(4, menus.nextMode);
        tap(470, 172);
        assertTrue("chooser", menus.isScreenOpen(27));
        for (int[] t : new int[][] {{540, 390}, {400, 405}, {280, 325}, {280, 265}, {495, 390}}) {
            tap(t[0], t[1]);
        }
        assertTrue("the code entry's Cancel: the chooser", menus.isScreenOpen(27));
    }

    /**
     * After the unpaid request's code entry and its Back, the purchase module's previous state
     * is 8 (failed) and the gems page's card opens the code entry itself: its Cancel reads the
     * module's mode again (the unpaid answer), and its Back goes back to the gems page.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterTheUnpaidAnswerTheCardOpensTheCodeEntry() throws InterruptedException {
        askForAnUnlockCode();
        tap(520, 265);
        tap(250, 385);
        for (int i = 0; i < 100 && GameScene2.engine.getMode() != 8; i++) {
            idle(1);
        }
        idle(10);
        for (int[] t : new int[][] {{400, 405}, {200, 427}, {470, 172}, {495, 390}}) {
            tap(t[0], t[1]);
        }
        assertTrue("the code entry's Cancel: the unpaid answer", menus.isScreenOpen(31) && !menus.isScreenOpen(29));
        for (int[] t : new int[][] {{400, 405}, {200, 427}, {470, 172}}) {
            tap(t[0], t[1]);
        }
        assertTrue("the code entry alone", menus.isScreenOpen(29) && !menus.isScreenOpen(27));
        tap(200, 427);
        assertTrue("its Back: the gems page", !menus.isScreenOpen(29) && menus.isScreenOpen(24));
    }

    /**
     * With no update the age question (the unlock activity) is asked after the title; the
     * answer is kept, so the next start asks no more. About shows "Version" and MIDlet-Version.
     */
    @Test
    public void ageIsAskedOnceAndAboutShowsTheVersion() throws Exception {
        endGame();
        com.solsatra.android.GloftZOMW.DemoUnlockUtils.applyShareAge(0); // no age known yet
        // and no update known (an update prompt asks it later): nothing published, no status kept
        stubs.update.UpdateStub.publish(null, false);
        com.solsatra.android.wrapper.GameWrapper.setPreference("PREFERENCE_VERSION_BLOCKING_FORCE_TO_UPDATE_1.0.0", Integer.valueOf(0), "AUTOUPDATE");
        com.solsatra.android2d.update.UpdateState.setStatus(0);
        com.solsatra.android.GloftZOMW.DemoUnlockUtils.activityLaunched = false;
        bootToMainMenu();
        for (int i = 0; i < 300 && !com.solsatra.android.GloftZOMW.DemoUnlockUtils.activityLaunched; i++) {
            idle(1); // the update check ends first
        }
        assertTrue("asked", com.solsatra.android.GloftZOMW.DemoUnlockUtils.activityLaunched);
        com.solsatra.android.GloftZOMW.Start start =
                Robolectric.buildActivity(com.solsatra.android.GloftZOMW.Start.class).setup().get();
        idle(5);
        ((android.widget.EditText) start.findViewById(com.solsatra.android.GloftZOMW.R.id.et_unlock_input)).setText("25");
        start.findViewById(com.solsatra.android.GloftZOMW.R.id.btn_unlock_ok).performClick();
        assertEquals(25, com.solsatra.android2d.ad.GameCore.getUserAge());
        endGame();
        com.solsatra.android.GloftZOMW.DemoUnlockUtils.activityLaunched = false;
        com.solsatra.android.GloftZOMW.UnlockController.isAgeGateActive = false;
        bootToMainMenu();
        idle(100);
        assertTrue("not asked again", !com.solsatra.android.GloftZOMW.DemoUnlockUtils.activityLaunched);
        tap(400, 418);
        assertTrue(menus.isScreenOpen(38));
        assertEquals("Version 1.0.0", menus.getWidget(444).label);
    }

    /**
     * The back key leaves Options, Help, the level select, the shop, "Start a new
     * game?" and About for the main menu and does not open the unlock activity, which it does on the
     * main menu after them.
     */
    @Test
    public void backKeyLeavesTheMainMenusPages() throws InterruptedException {
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // activities started during the boot
        }
        for (int[] item : new int[][] {{400, 235, 33}, {400, 281, 37}, {400, 97, 10}, {400, 327, 24}, {477, 148, 35}, {400, 418, 38}}) {
            tap(item[0], item[1]);
            assertTrue(menus.isScreenOpen(item[2]));
            InGameMenusTest.back();
            assertTrue("main menu again", menus.isScreenOpen(2) && !menus.isScreenOpen(item[2]));
            assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        }
        InGameMenusTest.back();
        assertEquals(com.solsatra.android.GloftZOMW.Start.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Back on the main menu opens the unlock activity; its Back asks "Exit the game?" and OK
     * ends the game, not only the unlock activity.
     */
    @Test
    public void backOnTheMainMenuEndsTheGameAfterItsQuestion() throws InterruptedException {
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // activities started during the boot
        }
        InGameMenusTest.back();
        android.content.Intent upsell = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.solsatra.android.GloftZOMW.Start.class.getName(), upsell.getComponent().getClassName());
        com.solsatra.android.GloftZOMW.UnlockController.exitDialogShown = false;
        com.solsatra.android.GloftZOMW.Start start =
                Robolectric.buildActivity(com.solsatra.android.GloftZOMW.Start.class, upsell).setup().get();
        idle(5);
        start.onBackPressed();
        android.app.AlertDialog question = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("game goes on while asked", !activity.isFinishing());
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);
        assertTrue("unlock activity closed", start.isFinishing());
        assertTrue("the game ends", activity.isFinishing());
    }

    /**
     * With a newer version on the update server its prompt (35) stays after the
     * boot, in place of the main menu; its No closes it and the main menu shows.
     */
    @Test
    public void theUpdatePromptStaysUntilItsNo() throws Exception {
        bootToUpdatePrompt(false);
        assertTrue("the prompt stays", menus.isScreenOpen(35));
        tap(550, 385);
        assertTrue(menus.isScreenOpen(2) && !menus.isScreenOpen(35));
    }

    /** A forced update blocks play: a tap where the main menu has Play opens no level select. */
    @Test
    public void aForcedUpdateBlocksPlay() throws Exception {
        bootToUpdatePrompt(true);
        tap(400, 97);
        assertTrue(menus.isScreenOpen(35) && !menus.isScreenOpen(10));
    }

    /** With no network the prompt's Yes warns and shows its settings button, which opens the system settings. */
    @Test
    public void offlineTheUpdatePromptOpensTheSettings() throws Exception {
        bootToUpdatePrompt(false);
        Shadows.shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // activities started during the boot
        }
        tap(250, 385);
        assertEquals("No network connection. Check the settings.", menus.getWidget(624).label);
        tap(400, 340);
        assertEquals(android.provider.Settings.ACTION_SETTINGS, Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * A save the game makes is read back after a fresh start, and continue shows; an opened
     * area's tab (Area 2) shows no lock.
     */
    @Test
    public void saveIsReadBackAfterRestart() throws Exception {
        assertTrue("no save yet", !GameScene2.hasSavedGame());
        ZombieGameScene.money = 1234;
        MenuScreen.enabledRows[1] = false;
        GameScene2.engine.saveGame();
        endGame();
        ZombieGameScene.money = 0;
        MenuScreen.enabledRows[1] = true;
        bootToMainMenu();
        assertTrue("save found", GameScene2.hasSavedGame());
        assertEquals(1234, ZombieGameScene.money);
        assertTrue("continue shown", menus.getWidget(164).isShown());
        tap(400, 97);
        assertTrue("area 2's tab open", !menus.getWidget(171).isShown());
    }
}
