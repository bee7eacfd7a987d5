package com.solsatra.android.GloftZOMW.S800x480;

import com.solsatra.android.wrapper.GameWrapper;
import com.solsatra.android2d.igp.IGPLauncher;
import com.solsatra.android2d.update.UpdateManager;
import com.google.android.gms.c.bd;

import java.lang.reflect.Array;

public final class GameScene2 implements GameApi {
    private static int pressX;
    private static int fixedLimit;
    public static int unusedDelay;
    public static int angle180;
    public static int angle360;
    public static int diagonal;
    public static int unitScale;
    private static TileLayer[][] sprites;
    public static int alphaMaxFixed;
    public static int dragDeltaX;
    public static int angleStepA;
    public static int angleStepB;
    public static int angleStepC;
    public static int angle90;
    public static int angle60;
    public static GameApi current;
    private static int[] fadeBuffer;
    private static int[] loadTypes;
    public static GameApi selfRef;
    public static GameApi engine;
    private static boolean hasDrag;
    private static boolean hasRelease;
    public static int maxSpeed;
    private static int pressY;
    private static int dragX;
    private static int dragY;
    private static int releaseX;
    private static int releaseY;
    private static int wrapRange;
    private static boolean hasPress;
    private static SpriteEngine mapState;
    private static RenderCanvas pathFinder;
    public static boolean pauseFlag = false;
    private static boolean pendingReset = false;
    public static boolean dataLoaded = false;
    public static boolean gameStarting = true;
    public static boolean soundDone = false;
    public static boolean hasBlood = false;
    public static int frameDelta = 40;
    public static int elapsedMs = 0;
    private static int[] effectCounters = new int[21];
    private static long lastTick = 0L;
    public static int speedScale = 100;
    // Animation and timer speed arguments (10-bit fixed point, 1.0), turn step per update (about
    // 14 degrees), the arc of random spawn headings (a full turn), and the scene-wide ranges of
    // weapon types 40 and 5 (the default of Layout3.getLimitAt).
    public static int tickUnit = 1024;
    public static int timeSource = 1024;
    public static int defaultDelay = 1024;
    public static int turnSpeed = 10;
    public static int spawnAngleMin = 0;
    public static int spawnAngleRange = 256;
    public static int limitC = 45;
    public static int limitF = 45;
    public static int groupIndex;
    public static int alphaMax = 255;
    public static boolean useAlpha = true;
    public static boolean soundOn = true;
    private static int[] buttonIds = {7, 20, 12, 7, 21, 7};
    private static int warmupTicks = 500;
    private static int[] codesA;
    private static int[] codesB;
    private static int[] codesC;
    private static int[] codesD;
    private static int[] codesE;
    public static final int[][] codeTables;
    private static int[] spawnPairs;
    private static int loadIndex;
    private static int drawCount;
    private static int[] layerSizes;
    private static javax.microedition.b.u[] spriteImages;
    private static int[][] arcRects;
    private static int[] sequenceIds;
    private static int inputDelay;
    private static int[] listA;
    private static int[] listB;
    private static int[] stepListC;
    private static boolean pendingReload;
    private static boolean pendingFlag2;
    private static boolean pendingFlag;
    private static int[] stepCodes;
    private static int[] sideSprites;
    private static int minLabelWidth;
    private static int maxLabelWidth;
    private static int labelPadding;
    private static short[] labelParams;
    private static int bonusUnit;
    private static int transitionType;
    private static int transitionFrame;
    private static int transitionFrames;
    private static int transitionHold;
    private static int[] rectScratch;
    private long nowMs;
    private boolean[][] spriteLoaded;
    private long lastSecondMs;
    private javax.microedition.b.u[] backgroundImages;
    private TileLayer[] tileSprites;
    private long frameStartMs;
    private int stepTimer = 0;
    private int stepIndex = 0;
    private boolean loadingDone = false;
    private int mode;
    /** True from startLoading until the load table has finished (read by the menus). */
    public static boolean loading;
    private int[] palC = new int[4];
    private int[] palD = new int[4];
    private int[] palE = new int[4];
    private int[] palF = new int[4];
    private boolean resumeFlag = false;
    private int[][] colorBanks = {palC, palD, palE, palF};
    private MenuScreen gameLayer;
    private GameScene mapLayer;
    private int[] scratchInts;
    private int[][] tableRows;
    private boolean pauseFlagLocal;
    private boolean ready;
    private boolean needsStart;
    private int fpsCounter;
    private int stepPos;
    private int[] keptSprites;
    private String pendingText;
    private int lastCommand;
    private int defaultCommand;

    static {
        int[] keyBits = {0, 1, 2, 4, 8, 16, 32, 1024, 1, 2048, 4, 16, 8, 4096, 2, 8192, 64, 512, 0, 256, 0, 0, 0, 0,
                128, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 0, 8, 0, 0, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 1, 0, 0,
                0, 32, 0, 0, 0, 0};
        codesA = new int[]{20, 16, 21, 83, 10, 82, 24, 25, 26, 33, 28, 76, 32, 23, 52, 53, 100, 58, 61, 27, 79, 81, 36};
        codesB = new int[]{7, 19, 68, 32};
        codesC = new int[]{72, 74, 4, 64, 67, 35, 37, 32};
        codesD = new int[]{9, 65, 70, 19, 32};
        codesE = new int[]{54, 57, 1, 29, 83, 9, 66, 65, 77, 78, 3, 30, 4, 69, 51, 62, 63, 64, 67, 101, 5, 6, 41, 38,
                39, 40, 43, 56, 44, 46, 47, 48, 50, 34, 60, 35, 37, 32, 55};
        codeTables = new int[][]{codesB, codesC, codesA, codesD, codesE};
        spawnPairs = new int[]{1, 15, 2, 15, 3, 15, 4, 15};
        loadIndex = 0;
        drawCount = 0;
        layerSizes = new int[]{4, 14, 48, 42};
        spriteImages = new javax.microedition.b.u[4];
        int[] arcRectDims = {4, 10};
        arcRects = (int[][]) Array.newInstance(int.class, arcRectDims);
        int[] layerCounts = {5, 4, 3, 3};
        sequenceIds = new int[]{20, 22, 21, 40, 17};
        inputDelay = 0;
        listA = new int[]{2, 38, 7, 22, 10, 40};
        listB = new int[]{1, 2, 36, 39, 37, 38, 34, 7, 25, 24, 30, 31, 26, 27, 29, 28, 35, 22, 10, 3, 20, 11, 12, 19,
                16, 17, 32, 9, 8, 21, 15, 13, 4, 18, 33, 40, 41};
        stepListC = new int[]{3, 20, 11, 12, 19, 16, 17, 32, 9, 8, 21, 15, 13, 4, 18, 33, 40};
        pendingReload = false;
        pendingFlag2 = false;
        pendingFlag = false;
        stepCodes = new int[]{2, 3, 1, 0, 8, 9, 13};
        sideSprites = new int[]{6, 4, 5, 4, 7, 4, 10, 11, 12};
        minLabelWidth = 80;
        maxLabelWidth = 180;
        labelPadding = 12;
        labelParams = new short[40];
        bonusUnit = 40;
        transitionType = -1;
        transitionFrame = 0;
        transitionFrames = 0;
        transitionHold = 0;
        rectScratch = new int[4];
        int[] effectIds = {0, 24, 25, 26, 22, 16};
    }

    public GameScene2() {
        current = this;
        engine = this;
        maxSpeed = speedScale << 10;
        alphaMaxFixed = alphaMax << 10;
        fixedLimit = 2097151;
        angleStepA = engine.toAngle(45) >> 2;
        angleStepB = engine.toAngle(45) >> 1;
        angleStepC = engine.toAngle(45);
        angle60 = engine.toAngle(60);
        angle90 = engine.toAngle(90);
        angle180 = engine.toAngle(180);
        angle360 = engine.toAngle(360);
        diagonal = engine.div(1448, 1000);
        wrapRange = engine.toAngle(360);
        unitScale = 1024;
        Layout.sinkSpeed = -153600;
        Layout.extraRange = -102400;
        Layout.sinkFloor = -614400;
        Layout.stepSize = 15360;
        Layout.attackRange = 102400;
        Layout.projectileHeight = 61440;
        CombatUnit.spawnIndex = 102400;
        CombatUnit.pendingCount = 102400;
        Layout.knockbackSpeed = 102400;
        Layout.searchRange = 153600;
        Layout.zoneLimit = 307200;
        Layout.idleDelay = Layout.zombieWanderBase + 250 << 10;
        Layout.stateLimit = 51200;
        Layout.moveSpeed = 102400;
        Layout.chargeAccel = maxSpeed >> 2;
        Layout.chaseAccel = -1024000;
        Layout.sideOffset = engine.toAngle(15);
        Layout.collisionSize = 20480;
        Layout.waypointRadius = 10240;
        Layout.sinkStep = 143360;
        Layout.threatRange = 512000;
        Layout.alertDelay = Layout.zombieRoamBase + 270 << 10;
        Runner.knockbackY = -1024000;
        Runner.speed = 20480;
        Runner.attackRange = 307200;
        Runner.sightRange = Layout.runnerSightBase + 360 << 10;
        Runner.jumpSpeed = 66560;
        Runner.chaseRange = Layout.runnerChaseBase + 100 << 10;
        Runner.stepSize = 25600;
        Runner.hitRange = 20480;
        Runner.dashRange = 307200;
        Runner.dashSpeed = 30720;
        Runner.fleeRange = Layout.runnerFleeBase + 75 << 10;
        Runner.turnStep = 20480;
        Runner.pushDistance = 40960;
        Runner.loseRange = 512000;
        Runner.roamRange = engine.toFixed(Layout.runnerRoamBase + 120);
        Crawler.speed = 40960;
        Crawler.knockbackY = -1024000;
        Crawler.sightRange = 204800;
        Crawler.jumpVelocity = -102400;
        Crawler.stepSize = 10240;
        Crawler.hitRange = 20480;
        Crawler.jumpDistance = 409600;
        Crawler.jumpHeight = 102400;
        Crawler.jumpSpan = 204800;
        Crawler.gravity = engine.computeRate(Crawler.jumpDistance, Crawler.jumpHeight, Crawler.jumpSpan);
        Settings.shakeRange = 81920;
        Settings.shakeStep = 10240;
        Gate.spareCount = CommandListener.rightOffset << 10;
        Gate.unusedFlag = CommandListener.leftOffset << 10;
        Gate.yOffset = CommandListener.topOffset << 10;
        Gate.baseDepth = CommandListener.bottomOffset << 10;
        Gate.stepWidth = 307200;
        Gate.speed = 102400;
        Gate.stepHeight = 40960;
        Gate.screenWidth = Constants.SCREEN_WIDTH << 10;
        Gate.screenHeight = Constants.SCREEN_HEIGHT << 10;
        // The camera's view (Gate.toLocal, its limits and the world map's scroll) is the whole
        // screen, as the tile layer's view (SpriteEngine.initLayers) and the menus' uses are.
        Gate.itemWidth = Gate.screenWidth;
        Gate.itemHeight = Gate.screenHeight;
        Level.tileMargin = 20480;
        Level.edgeMargin = 61440;
        Level.spawnRadius = 163840;
        Level.spawnRadiusMax = 235520;
        Level.exitRadius = 61440;
        Level.pickupRadius = 15360;
        Level.triggerRadius = 51200;
        Level.scrollStep = 8192;
        Level.scrollRange = 61440;
        Level.borderSize = 10240;
        Level.borderOffset = 44032;
        Level.cellSize = 102400;
        Level.rotateAngle = engine.toDegrees(30);
        Level.arcAngle = engine.toAngle(20);
        Level.sweepAngle = engine.toAngle(500);
        Level.slowRate = engine.div(unitScale, 1800);
        Level.fastRate = engine.div(unitScale, 3000);
        Level.halfUnit = unitScale * 5 / 10;
        PopupScene.offsetY = Layout.popupOffsetBase << 10;
        Tank.fadeMax = alphaMaxFixed << 1;
        Tank.fadeHalf = alphaMaxFixed;
        Tank.sightRange = Layout.tankSightBase + 400 << 10;
        Tank.chargeSpeed = 153600;
        Tank.walkSpeed = 76800;
        Tank.attackRange = 204800;
        Tank.roarRange = Layout.tankRoarBase + 120 << 10;
        Tank.chargeRange = Layout.tankChargeBase + 160 << 10;
        Tank.knockbackX = 1024000;
        Tank.stompRange = 204800;
        Tank.knockbackY = 1024000;
        ChaserUnit.aggroRange = Layout.spitterSightBase + 50 << 10;
        ChaserUnit.leashRange = Layout.spitterSpitBase + 150 << 10;
        ChaserUnit.attackRange = Layout.spitterMeleeBase + 10 << 10;
        Tile.snapRange = 81920;
        Tile.width = ExtendedConstants.tileSize << 10;
        Tile.height = ExtendedConstants.tileSize << 10;
        GameScene.proximityRange = Layout.sceneNearBase + 80 << 10;
        GameScene.attackRange = Layout.sceneFarBase + 100 << 10;
        GameScene.tileWidth = 512000;
        GameScene.tileHeight = 409600;
        GameScene.nearestLimit = 512000;
        GameScene.defaultLimit = 25600;
        Explosion.radius = Layout.explosionRadiusBase + 300 << 10;
        Explosion.minDamage = 5120;
        Explosion.innerRadius = 122880;
        Explosion.outerRadius = 163840;
        Explosion.shakeRange = 512000;
        Explosion.pushRange = 256000;
        Explosion.fireRange = 256000;
        Explosion.fadeSpeed = 10240;
        Explosion.growSpeed = 10240;
        MenuScreen.itemSpacing = Layout.menuSpacingBase + 30 << 10;
        MenuScreen.panelX = CommandListener.slotX << 10;
        MenuScreen.panelY = CommandListener.slotY << 10;
        MenuScreen.panelWidth = CommandListener.slotWidth << 10;
        MenuScreen.panelHeight = CommandListener.slotHeight << 10;
        MenuScreen.scrollStep = 10240;
        MenuScreen.itemWidth = Layout.menuWidthBase + 45 << 10;
        MenuScreen.scrollLimit = 1024000;
        MenuScreen.dragLimit = 1024000;
        MenuScreen.dragStep = 20480;
        MenuScreen.flingLimitX = 1024000;
        MenuScreen.flingLimitY = 1024000;
        MenuScreen.flingStep = 20480;
        MenuScreen.menuHeight = Layout.menuHeight << 10;
        MenuScreen.friction = 3072;
        MenuScreen.menuMargin = Layout.menuMargin << 10;
        CombatUnit.scriptOffset = 10240;
        CombatUnit.xOffset = 40960;
        CombatUnit.spawnDelay = Layout.survivorHelpBase + 5 << 10;
        CombatUnit.spawnCount = Layout.survivorRescueBase + 50 << 10;
        CombatUnit.frameTicks = Layout.survivorTalkBase + 27 << 10;
        CombatUnit.yOffset = 512000;
        CombatUnit.scriptCount = 307200;
        selfRef = this;
        gameLayer = new MenuScreen();
        mapLayer = new GameScene();
        TileLayer.initTables();
        scratchInts = new int[15];
        tableRows = new int[][]{{1024, 1, 2048, 4, 512}, {1, 1, 2048, 4, 512}, {2048, 1, 2048, 4, 512},
                {4, 1, 2048, 4, 512}, {8, 1, 2048, 4, 512}, {4096, 1, 2048, 4, 512}, {2, 1, 2048, 4, 512},
                {2048, 2048, 2048, 2048, 512}, {2, 2, 2, 2, 512}, {8192, 8192, 8192, 8192, 512}, {4, 4, 4, 4, 512},
                {16, 16, 16, 16, 512}, {8, 8, 8, 8, 512}, {1024, 1024, 1024, 1024, 512},
                {4096, 2048, 1, 1024, 32, 2, 2, 8, 512}};
        pauseFlagLocal = false;
        ready = true;
        needsStart = true;
        fpsCounter = 24;
        stepPos = 0;
        keptSprites = new int[]{2, 4, 0};
        pendingText = null;
        lastCommand = 0;
        defaultCommand = 0;
    }

    private void loadTextGroup(int group) {
        StringBuffer path = new StringBuffer("/");
        DrawUtil drawUtil = DrawUtil.instance;
        DrawUtil.openTextPack(path.append(DrawUtil.getLanguagePath(0)).toString(), group);
        int count = DrawUtil.textCount;
        String[] texts = new String[count];
        for (int index = 0; index < count; index++) {
            String text = DrawUtil.getText(index);
            if (text == null) {
                text = null;
            }
            texts[index] = text;
        }
        ((CommandListener) gameLayer).setTexts(texts, group);
        DrawUtil.closeTextPack();
    }

    private static void logSpriteName(int spriteIndex) {
        String name = "";
        switch (spriteIndex) {
            case 0:
                name = "boulevard_obj.bsprite";
                break;
            case 1:
                name = "boulevard_obj2.bsprite";
                break;
            case 2:
                name = "boulevard_obj3.bsprite";
                break;
            case 3:
                name = "boulevard_obj4.bsprite";
                break;
            case 4:
                name = "boulevard_obj5.bsprite";
                break;
            case 5:
                name = "bonus.bsprite";
                break;
            case 6:
                name = "fx_fire.bsprite";
                break;
            case 7:
                name = "boulevard_rof_obj.bsprite";
                break;
            case 8:
                name = "sprite_car2.bsprite";
                break;
            case 9:
                name = "car.bsprite";
                break;
            case 11:
                name = "cemetery_obj.bsprite";
                break;
            case 12:
                name = "mission_effect.bsprite";
                break;
            case 13:
                name = "chair.bsprite";
                break;
            case 14:
                name = "police_car.bsprite";
                break;
            case 15:
                name = "light.bsprite";
                break;
            case 16:
                name = "fountain.bsprite";
                break;
            case 17:
                name = "sprite_item.bsprite";
                break;
            case 18:
                name = "sprite_item2.bsprite";
                break;
            case 19:
                name = "LV9_wave.bsprite";
                break;
            case 20:
                name = "effect2.bsprite";
                break;
            case 21:
                name = "power.bsprite";
                break;
            case 22:
                name = "FX_bomb.bsprite";
                break;
            default:
                break;
        }
        new StringBuffer("********************* ").append(name);
        DrawUtil.debugLog();
    }

    // Computes the bounding box of a 45 degree slice of a 240x240 circle starting at the given angle.
    private static void computeArcRect(int angle, int slot) {
        int height = 240;
        int anchorY = 120;
        int anchorX = 0;
        int shiftedAngle = angle + 3600;
        int[] origin = {0, 0};
        int[] startPoint = {0, 0};
        int[] endPoint = {0, 0};
        int endAngle = (shiftedAngle + 45) % 360;
        int startAngle = shiftedAngle % 360;
        int startIndex = (startAngle << 8) / 360;
        int endIndex = (endAngle << 8) / 360;
        startPoint[0] = DrawUtil.sin(startIndex) * 120 / 256;
        startPoint[1] = DrawUtil.sin(DrawUtil.quarterAngle - startIndex) * 120 / 256;
        endPoint[0] = DrawUtil.sin(endIndex) * 120 / 256;
        endPoint[1] = DrawUtil.sin(DrawUtil.quarterAngle - endIndex) * 120 / 256;
        int startQuadrant = startAngle / 90;
        int endQuadrant = endAngle / 90;
        int width;
        int top;
        int left;
        resolved: {
            fallback: switch (startQuadrant) {
                case 0:
                    switch (endQuadrant) {
                        case 0:
                            if (startAngle < endAngle) {
                                top = 120 - endPoint[1];
                                width = startPoint[0];
                                height = 120 - top;
                                left = 120;
                                anchorY = height;
                                break resolved;
                            }
                            width = 240;
                            top = 0;
                            left = 0;
                            anchorX = 120;
                            break resolved;
                        case 1:
                            left = 120 - -endPoint[0];
                            width = startPoint[0] - endPoint[0];
                            anchorX = -endPoint[0];
                            height = 120;
                            top = 0;
                            break resolved;
                        case 2:
                            width = startPoint[0] + 120;
                            height = 120 - endPoint[1];
                            top = 0;
                            left = 0;
                            anchorX = 120;
                            break resolved;
                        case 3:
                            width = Math.max(startPoint[0], endPoint[0]) + 120;
                            anchorX = 120;
                            break;
                        default:
                            anchorY = 0;
                            anchorX = 0;
                            width = 240;
                            break;
                    }
                    top = 0;
                    left = 0;
                    break resolved;
                case 1:
                    switch (endQuadrant) {
                        case 0:
                            top = 120 - Math.max(startPoint[1], endPoint[1]);
                            left = 0;
                            anchorX = 120;
                            anchorY = 120 - top;
                            height = 240 - top;
                            width = 240;
                            break resolved;
                        case 1:
                            if (startAngle < endAngle) {
                                left = 120 - -endPoint[0];
                                top = 120 - startPoint[1];
                                anchorX = 120 - left;
                                anchorY = 120 - top;
                                height = anchorY;
                                width = anchorX;
                                break resolved;
                            }
                            top = 120 - endPoint[1];
                            width = 240;
                            height = 240 - top;
                            left = 0;
                            anchorX = 120;
                            break resolved;
                        case 2:
                            top = 120 - startPoint[1];
                            height = startPoint[1] - endPoint[1];
                            width = 120;
                            anchorY = 120 - top;
                            left = 0;
                            anchorX = 120;
                            break resolved;
                        case 3:
                            top = 120 - startPoint[1];
                            width = endPoint[0] + 120;
                            height = 240 - top;
                            anchorX = 120;
                            anchorY = 120 - top;
                            break;
                        default:
                            anchorY = 0;
                            anchorX = 0;
                            width = 240;
                            top = 0;
                            break;
                    }
                    left = 0;
                    break resolved;
                case 2:
                    switch (endQuadrant) {
                        case 0:
                            left = 120 - -startPoint[0];
                            top = 120 - endPoint[1];
                            width = 240 - left;
                            height = 240 - top;
                            anchorX = -startPoint[0];
                            anchorY = 120 - top;
                            break resolved;
                        case 1:
                            left = 120 - Math.max(-startPoint[0], -endPoint[0]);
                            width = 240 - left;
                            top = 0;
                            anchorX = 120 - left;
                            break resolved;
                        case 2:
                            if (startAngle < endAngle) {
                                left = 120 - -startPoint[0];
                                width = 120 - left;
                                height = Math.max(-startPoint[1], -endPoint[1]);
                                top = 120;
                                anchorY = 0;
                                anchorX = width;
                                break resolved;
                            }
                            width = 240;
                            top = 0;
                            left = 0;
                            anchorX = 120;
                            break resolved;
                        case 3:
                            {
                                left = 120 - -startPoint[0];
                                int negStartX = -startPoint[0];
                                width = endPoint[0] + negStartX;
                                anchorX = -startPoint[0];
                                top = 120;
                                height = 120;
                                break;
                            }
                        default:
                            anchorX = 0;
                            width = 240;
                            top = 0;
                            left = 0;
                            break;
                    }
                    anchorY = 0;
                    break resolved;
                case 3:
                    switch (endQuadrant) {
                        case 0:
                            top = 120 - endPoint[1];
                            height = -startPoint[1] + endPoint[1];
                            anchorY = endPoint[1];
                            width = 120;
                            left = 120;
                            break;
                        case 1:
                            left = 120 - -endPoint[0];
                            width = 240 - left;
                            height = 120 - startPoint[1];
                            anchorX = -endPoint[0];
                            top = 0;
                            break;
                        case 2:
                            height = Math.max(-startPoint[1], -endPoint[1]) + 120;
                            width = 240;
                            top = 0;
                            left = 0;
                            anchorX = 120;
                            break;
                        case 3:
                            if (startAngle < endAngle) {
                                width = endPoint[0];
                                height = -startPoint[1];
                                top = 120;
                                left = 120;
                                anchorY = 0;
                                break;
                            }
                            width = 240;
                            top = 0;
                            left = 0;
                            anchorX = 120;
                            break;
                        default:
                            break fallback;
                    }
                    break resolved;
                default:
                    break;
            }
            anchorY = 0;
            width = 240;
            top = 0;
            left = 0;
        }
        arcRects[slot][4] = left;
        arcRects[slot][5] = top;
        arcRects[slot][6] = width;
        arcRects[slot][7] = height;
        arcRects[slot][8] = anchorX;
        arcRects[slot][9] = anchorY;
    }

    private static void loadSprite(int group, int index, int spriteId, int palettes, boolean cacheImages,
            boolean cachePixels) {
        if (group >= 0 && index >= 0 && spriteId >= 0 && sprites[group][index] == null) {
            new StringBuffer("load sprite:").append(group).append("  ").append(index);
            DrawUtil.debugLog();
            sprites[group][index] = DrawUtil.loadSprite(spriteId, palettes, cacheImages, cachePixels, false, false);
        }
    }

    // Draws a text block described by the parameter array, clipped to the current clip area.
    private void drawText(String text, short[] params) {
        if (text != null && (!MenuScreen.game.isMode(1) || !text.equals(MenuScreen.game.getText(0, 22)))) {
            short fontIndex = params[6];
            short lineSpacingOverride = params[10];
            short palette = params[5];
            short charSpacingOverride = params[9];
            short boxWidth = params[7];
            short boxHeight = params[8];
            int x = params[1];
            short baseY = params[2];
            short anchor = params[11];
            int y;
            if (params[14] == 1) {
                boxWidth = params[15];
                x = params[17] + x;
                params[17] -= params[19];
                if (-params[17] > boxWidth) {
                    params[17] = params[7];
                    y = baseY;
                } else {
                    y = baseY;
                }
            } else if (params[14] == 2) {
                boolean frozen = MenuScreen.game.hasFlag(39);
                boxHeight = params[16];
                y = params[18] + baseY;
                params[18] -= frozen ? (short) 0 : params[19];
                if (-params[18] > boxHeight) {
                    params[18] = params[8];
                }
            } else {
                y = baseY;
            }
            if (params[20] != 1 || DrawUtil.frameCounter % 6 >= 2) {
                TileLayer font = tileSprites[fontIndex];
                int savedLineSpacing = font.getLineSpacing();
                if (lineSpacingOverride >= 0) {
                    font.lineSpacing = lineSpacingOverride;
                }
                int savedCharSpacing = font.getCharSpacing();
                if (palette >= 0) {
                    font.setPalette(palette);
                }
                if (charSpacingOverride >= 0) {
                    font.charSpacing = charSpacingOverride;
                }
                short[] lines = font.wrapText(text, boxWidth);
                if ((anchor & 1) != 0) {
                    x += boxWidth >> 1;
                } else if ((anchor & 8) != 0) {
                    x += boxWidth;
                }
                if ((anchor & 2) != 0) {
                    y += boxHeight >> 1;
                } else if ((anchor & 0x20) != 0) {
                    int moduleValue = font.getModuleValue(0, 0);
                    y += (font.scale >= 0 ? font.lineSpacing * font.scale >> 8 : font.lineSpacing) + boxHeight
                            + moduleValue;
                }
                javax.microedition.b.t graphics = DrawUtil.graphics;
                short lineCount = lines[0];
                int lineSpacing = font.getLineSpacing();
                short maxLines;
                if (9999 > lineCount) {
                    maxLines = lineCount;
                } else {
                    maxLines = 9999;
                }
                int lineStep = font.getFontHeight() + lineSpacing;
                int startY = (anchor & 0x20) != 0 ? y - (maxLines - 1) * lineStep
                        : (anchor & 2) != 0 ? y - ((maxLines - 1) * lineStep >> 1) : y;
                TileLayer.savedPalette = font.paletteIndex;
                int clipTop = DrawUtil.getClipY(graphics);
                int clipBottom = DrawUtil.getClipHeight(graphics) + clipTop;
                int visibleTop = clipTop - lineStep;
                int visibleBottom = clipBottom + lineStep;
                int line = 0;
                for (int row = 0; line < lineCount && row <= maxLines - 1; row++, line++) {
                    TileLayer.textStart = line > 0 ? TileLayer.lineEnd(lines, line - 1) : 0;
                    TileLayer.textEnd = TileLayer.lineEnd(lines, line);
                    if (TileLayer.textStart < text.length() && text.charAt(TileLayer.textStart) == '\n') {
                        TileLayer.textStart++;
                    }
                    int lineY = row * lineStep + startY;
                    if (lineY >= visibleTop) {
                        if (lineY > visibleBottom) {
                            break;
                        }
                        int lineX;
                        if ((anchor & 0x2b) != 0) {
                            if (font.scale >= 0) {
                                if ((anchor & 8) != 0) {
                                    lineX = x - (TileLayer.lineWidth(lines, line) * font.scale >> 8);
                                } else if ((anchor & 1) != 0) {
                                    lineX = x - (TileLayer.lineWidth(lines, line) * font.scale >> 9);
                                } else {
                                    lineX = x;
                                }
                            } else if ((anchor & 8) != 0) {
                                lineX = x - TileLayer.lineWidth(lines, line);
                            } else if ((anchor & 1) != 0) {
                                lineX = x - (TileLayer.lineWidth(lines, line) >> 1);
                            } else {
                                lineX = x;
                            }
                            if ((anchor & 0x20) != 0) {
                                lineY -= font.getLineSpacing();
                            } else if ((anchor & 2) != 0) {
                                lineY -= font.getLineSpacing() >> 1;
                            }
                        } else {
                            lineX = x;
                        }
                        if (text != null) {
                            int drawY;
                            if (font.scale >= 0) {
                                drawY = lineY + (font.baselineOffset * font.scale >> 8);
                            } else {
                                drawY = lineY + font.baselineOffset;
                            }
                            int useString;
                            if (text != null) {
                                useString = 1;
                            } else {
                                useString = 0;
                            }
                            font.setText(text, null);
                            int charIndex;
                            if (TileLayer.textStart >= 0) {
                                charIndex = TileLayer.textStart;
                            } else {
                                charIndex = 0;
                            }
                            int endIndex;
                            if (useString != 0) {
                                if (TileLayer.textEnd >= 0) {
                                    endIndex = TileLayer.textEnd;
                                } else {
                                    endIndex = text.length();
                                }
                            } else if (TileLayer.textEnd >= 0) {
                                endIndex = TileLayer.textEnd;
                            } else {
                                endIndex = ((Object[]) null).length;
                            }
                            int limit = TileLayer.textLimit >= 0 && endIndex > TileLayer.textLimit ? TileLayer.textLimit
                                    : endIndex;
                            int drawX = lineX;
                            for (; charIndex < limit; charIndex++) {
                                char ch;
                                if (useString != 0) {
                                    ch = text.charAt(charIndex);
                                } else {
                                    ch = ((char[]) null)[charIndex];
                                }
                                if (ch == '\\') {
                                    charIndex++;
                                    char code;
                                    if (useString != 0) {
                                        code = text.charAt(charIndex);
                                    } else {
                                        code = ((char[]) null)[charIndex];
                                    }
                                    if (code == '_') {
                                        font.underline = !font.underline;
                                    } else if (code == '^') {
                                        font.bold = !font.bold;
                                    } else {
                                        font.setPalette((code & 0xff) - 48);
                                    }
                                } else if (ch != TileLayer.skipChar) {
                                    int frame;
                                    if (ch > ' ') {
                                        frame = font.getCharFrame(ch);
                                    } else {
                                        if (ch == ' ') {
                                            if (font.underline) {
                                                int underlineFrame = font.getCharFrame(95);
                                                font.drawFrame(graphics, underlineFrame,
                                                        (font.getSpaceWidth() - font.getCharWidth(underlineFrame) >> 1)
                                                                + drawX, drawY, 0, 0, 0);
                                            }
                                            drawX += font.getSpaceWidth();
                                            continue;
                                        }
                                        if (ch == '\n') {
                                            drawY += font.getFontHeight() + font.getLineSpacing();
                                            drawX = lineX;
                                            continue;
                                        }
                                        if (ch == '\u0001') {
                                            charIndex++;
                                            char code;
                                            if (useString != 0) {
                                                code = text.charAt(charIndex);
                                            } else {
                                                code = ((char[]) null)[charIndex];
                                            }
                                            if (code < font.paletteCount) {
                                                font.setPalette(code);
                                            }
                                            if (code == '\u00ff') {
                                                font.paletteIndex = TileLayer.savedPalette;
                                            }
                                            continue;
                                        }
                                        if (ch != '\u0002') {
                                            continue;
                                        }
                                        charIndex++;
                                        if (useString != 0) {
                                            frame = text.charAt(charIndex);
                                        } else {
                                            frame = ((char[]) null)[charIndex];
                                        }
                                    }
                                    font.drawFrame(graphics, frame, drawX, drawY, 0, 0, 0);
                                    if (font.underline) {
                                        int underlineFrame = font.getCharFrame(95);
                                        font.drawFrame(graphics, underlineFrame,
                                                drawX + (font.getCharWidth(frame) - font.getCharWidth(underlineFrame)
                                                        >> 1), drawY, 0, 0, 0);
                                    }
                                    if (font.bold) {
                                        drawX++;
                                        font.drawFrame(graphics, frame, drawX, drawY, 0, 0, 0);
                                    }
                                    drawX += font.getCharWidth(frame) + font.getCharSpacing();
                                }
                            }
                        }
                    }
                }
                TileLayer.textStart = -1;
                TileLayer.textEnd = -1;
                TileLayer.textLimit = -1;
                font.paletteIndex = TileLayer.savedPalette;
                font.lineSpacing = savedLineSpacing;
                font.charSpacing = savedCharSpacing;
                return;
            }
        }
    }

    private static void clearScreen(javax.microedition.b.t graphics) {
        graphics.setColor(0);
        DrawUtil.fillRect(graphics, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
    }

    public static boolean inRect(int x, int y, int[] rect) {
        return pointInRect(x, y, rect);
    }

    public static boolean pointInRect(int x, int y, int[] rect) {
        return rect[0] != -19870226 && x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
    }

    private void buildArcImages() {
        clearArcImages();
        short levelType = MenuScreen.game.getLevelInfo()[0];
        if (levelType == 0 || levelType == 15) {
            int[] pixels;
            if (57600 < TileLayer.pixelBuffer.length) {
                pixels = TileLayer.pixelBuffer;
            } else {
                pixels = new int[57600];
            }
            computeArcRect(360 - engine.toDegrees(angleStepC * 0) - 22, 2);
            fillArcSprite(pixels, 360 - engine.toDegrees(angleStepC * 0) - 22, -2147418368, 2);
            spriteImages[2] = javax.microedition.b.u.a(pixels, arcRects[2][6], arcRects[2][7], true);
            computeArcRect(360 - engine.toDegrees(angleStepC * 1) - 22, 3);
            fillArcSprite(pixels, 360 - engine.toDegrees(angleStepC * 1) - 22, -2147418368, 3);
            spriteImages[3] = javax.microedition.b.u.a(pixels, arcRects[3][6], arcRects[3][7], true);
            int color = Settings.values[1];
            computeArcRect(360 - engine.toDegrees(angleStepC * 0) - 22, 0);
            fillArcSprite(pixels, 360 - engine.toDegrees(angleStepC * 0) - 22, color, 0);
            spriteImages[0] = javax.microedition.b.u.a(pixels, arcRects[0][6], arcRects[0][7], true);
            computeArcRect(360 - engine.toDegrees(angleStepC * 1) - 22, 1);
            fillArcSprite(pixels, 360 - engine.toDegrees(angleStepC * 1) - 22, color, 1);
            spriteImages[1] = javax.microedition.b.u.a(pixels, arcRects[1][6], arcRects[1][7], true);
        }
    }

    public static boolean isBitSet(int value) {
        return (value & 0) != 0;
    }

    public static boolean isExtraAvailable() {
        return IGPLauncher.isLaunchAllowed();
    }

    private boolean loadSounds() {
        if (needsStart) {
            try {
                DrawUtil.loadSoundPack("/1");
            } catch (Exception ignored) {}
            needsStart = false;
        }
        return true;
    }

    public static boolean checkButtonState(int key) {
        return key == 128 ? DrawUtil.isKeyDown(18) : key == 256 ? DrawUtil.isKeyDown(19) : (key & DrawUtil.mapKey(DrawUtil.getCurrentKey())) != 0;
    }

    public static void idle() {}

    private static void drawWipeHorizontal(javax.microedition.b.t graphics) {
        int progress = transitionType == 15 ? transitionFrame : transitionFrames - transitionFrame;
        int barWidth = DrawUtil.screenWidth * progress / (transitionFrames - (transitionType == 16 ? 1 : 0));
        if (transitionType == 15 && transitionFrame == transitionFrames
                || transitionType == 16 && transitionFrame == 1) {
            clearScreen(graphics);
        } else {
            for (int row = 0; row < 8; row++) {
                graphics.setColor(0);
                if (row % 2 == 0) {
                    DrawUtil.fillRect(graphics, 0, row * 40, barWidth, 40);
                } else {
                    DrawUtil.fillRect(graphics, DrawUtil.screenWidth - barWidth, row * 40, barWidth, 40);
                }
            }
        }
        if (--transitionFrame == 0) {
            if (transitionType == 15) {
                transitionType = -1;
            } else {
                transitionType = 1;
            }
        }
    }

    private static void drawWipeCircle(javax.microedition.b.t graphics) {
        int progress;
        if (transitionType == 19) {
            progress = transitionFrame;
        } else {
            progress = transitionFrames - transitionFrame;
        }
        int totalWidth = progress * DrawUtil.screenWidth / (transitionFrames - (transitionType == 20 ? 1 : 0));
        int totalHeight = DrawUtil.screenHeight * progress / (transitionFrames - (transitionType == 20 ? 1 : 0));
        int cellWidth = totalWidth / 6;
        int cellHeight = totalHeight / 8;
        if (transitionType == 19 && transitionFrame == transitionFrames
                || transitionType == 20 && transitionFrame == 1) {
            clearScreen(graphics);
        } else {
            graphics.setColor(0);
            for (int column = 0; column < 6; column++) {
                for (int row = 0; row < 8; row++) {
                    DrawUtil.fillRect(graphics, column * 40 + 20 - (cellWidth >> 1), row * 40 + 20 - (cellHeight >> 1),
                            cellWidth, cellHeight);
                }
            }
        }
        if (--transitionFrame == 0) {
            if (transitionType == 19) {
                transitionType = -1;
            } else {
                transitionType = 1;
            }
        }
    }

    // Fills a 240x240 buffer with the arc slice, fading alpha with distance from the centre.
    private void fillArcSprite(int[] pixels, int startAngle, int color, int slot) {
        int left = arcRects[slot][4];
        int top = arcRects[slot][5];
        int width = arcRects[slot][6];
        int height = arcRects[slot][7];
        int endAngle = startAngle + 45;
        int alpha = color >> 24;
        if (alpha < 0) {
            alpha += 256;
        }
        int fadeStep = alpha / 120;
        if (fadeStep <= 0) {
            fadeStep = 1;
        }
        int right = left + width;
        int bottom = top + height;
        int out = 0;
        for (int index = 0; index < 57600; index++) {
            int px = index % 240;
            int py = index / 240;
            if (px >= left && px < right && py >= top && py < bottom) {
                if ((120 - px) * (120 - px) + (120 - py) * (120 - py) <= 14400) {
                    px -= 120;
                    int dy = 120 - py;
                    int angle = DrawUtil.atan2(px, dy) * 360 >> 8;
                    int wrappedAngle = angle + 360;
                    if (angle >= startAngle && angle <= endAngle || wrappedAngle >= startAngle
                            && wrappedAngle <= endAngle) {
                        pixels[out] = max(alpha - distance(px, dy) * fadeStep, 0) << 24 | 0xffffff & color;
                    } else {
                        pixels[out] = 16711680;
                    }
                } else {
                    pixels[out] = 16711680;
                }
                out++;
            }
        }
    }

    private boolean loadGameData() {
        DrawUtil.openMapPack("/0");
        try {
            SpriteEngine.initialize();
            for (int index = 0; index < 47; index++) {
                SpriteEngine.loadSound("/3", index);
            }
            DrawUtil.mapLoaded = true;
        } catch (Exception ignored) {}
        DrawUtil.closePack();
        ready = true;
        return ready;
    }

    private static void drawWipeCheckers(javax.microedition.b.t graphics) {
        if (transitionType == 23 && transitionFrame == transitionFrames
                || transitionType == 24 && transitionFrame == 1) {
            clearScreen(graphics);
        } else {
            graphics.setColor(0);
            for (int step = 0; step <= transitionFrames - transitionFrame; step++) {
                if (step < transitionFrames / 2) {
                    for (int row = 0; row < 8; row += 2) {
                        DrawUtil.fillRect(graphics, (step << 1) * 40, row * 40, 40, 40);
                        DrawUtil.fillRect(graphics, ((transitionFrames / 2 - step << 1) - 1) * 40, (row + 1) * 40, 40,
                                40);
                    }
                } else {
                    for (int row = 0; row < 8; row += 2) {
                        DrawUtil.fillRect(graphics, ((step - transitionFrames / 2 << 1) + 1) * 40, row * 40, 40, 40);
                        DrawUtil.fillRect(graphics, (transitionFrames - step - 1 << 1) * 40, (row + 1) * 40, 40, 40);
                    }
                }
            }
        }
        if (--transitionFrame == 0) {
            if (transitionType == 23) {
                transitionType = -1;
            } else {
                transitionType = 1;
            }
        }
    }

    private static void scaleToFixed(int[] values) {
        for (int index = 0; index < values.length && values[index] != -19870226; index++) {
            values[index] <<= 10;
        }
    }

    public static boolean eitherContains(int[] rect, int[] other) {
        boolean result = true;
        if (rect[0] != -19870226 && other[0] != -19870226) {
            boolean topLeft = pointInRect(rect[0], rect[1], other);
            boolean bottomLeft = pointInRect(rect[0], rect[3], other);
            boolean bottomRight = pointInRect(rect[2], rect[3], other);
            boolean topRight = pointInRect(rect[2], rect[1], other);
            boolean inside;
            if (topLeft && bottomLeft && bottomRight && topRight) {
                inside = true;
            } else {
                inside = false;
            }
            if (!inside) {
                boolean otherTopLeft = pointInRect(other[0], other[1], rect);
                boolean otherBottomLeft = pointInRect(other[0], other[3], rect);
                boolean otherBottomRight = pointInRect(other[2], other[3], rect);
                boolean otherTopRight = pointInRect(other[2], other[1], rect);
                if (!otherTopLeft || !otherBottomLeft || !otherBottomRight || !otherTopRight) {
                    result = false;
                }
            } else {
                result = inside;
            }
        } else {
            result = false;
        }
        return result;
    }

    private boolean loadSpriteTable() {
        tileSprites = new TileLayer[spawnPairs.length / 2];
        DrawUtil.openPack("/2");
        TileLayer.resetFonts();
        int[] charData = (int[]) DrawUtil.getPackObject(0);
        for (int fontIndex = 0; fontIndex < spawnPairs.length / 2; fontIndex++) {
            tileSprites[fontIndex] = DrawUtil.loadFont(spawnPairs[fontIndex << 1], spawnPairs[(fontIndex << 1) + 1]);
            TileLayer font = tileSprites[fontIndex];
            font.cacheMode = 4;
            if ((font.flags & 1) != 0) {
                if (font.pixelCache == null) {
                    font.pixelCache = new int[font.paletteCount][][];
                    for (int palette = 0; palette < font.paletteCount; palette++) {
                        font.pixelCache[palette] = new int[font.moduleCount][];
                    }
                }
            } else if (font.imageCache == null) {
                font.imageCache = new javax.microedition.b.u[font.paletteCount][];
                for (int palette = 0; palette < font.paletteCount; palette++) {
                    font.imageCache[palette] = new javax.microedition.b.u[font.moduleCount];
                }
            }
            TileLayer fontEntry = tileSprites[fontIndex];
            fontEntry.charMapSize = charData[0];
            fontEntry.charMap = new int[fontEntry.charMapSize][];
            int dataIndex = 1;
            for (int charIndex = 0; charIndex < fontEntry.charMapSize; charIndex++) {
                fontEntry.charMap[charIndex] = new int[2];
                int[] first = fontEntry.charMap[charIndex];
                int next = dataIndex + 1;
                first[0] = charData[dataIndex];
                int[] second = fontEntry.charMap[charIndex];
                dataIndex = next + 1;
                second[1] = charData[next];
            }
            while (dataIndex < charData.length) {
                int next = dataIndex + 1;
                int charSlot = charData[dataIndex];
                dataIndex = next + 1;
                int extraCount = charData[next];
                int[] entry = new int[(extraCount << 1) + 2];
                entry[0] = fontEntry.charMap[charSlot][0];
                entry[1] = fontEntry.charMap[charSlot][1];
                for (int extra = 0; extra < extraCount; extra++) {
                    int following = dataIndex + 1;
                    entry[(extra << 1) + 2] = charData[dataIndex];
                    dataIndex = following + 1;
                    entry[(extra << 1) + 3] = charData[following];
                }
                fontEntry.charMap[charSlot] = entry;
            }
            fontEntry.baselineOffset = -fontEntry.getModuleValue(0, 0);
            fontEntry.lineSpacing = fontEntry.getModuleValue(0, 1) + fontEntry.baselineOffset;
            fontEntry.fontHeight = fontEntry.getModuleValue(0, 2) - fontEntry.getModuleValue(0, 1);
            fontEntry.spaceWidth = fontEntry.getFrameExtent(fontEntry.getCharFrame(32), 0);
        }
        DrawUtil.closePack();
        return true;
    }

    private void buildTileMap() {
        int columns = SpriteEngine.spriteData[0][2];
        int rows = SpriteEngine.spriteData[0][3];
        GameScene layer = this.mapLayer;
        byte[] source = DrawUtil.readPackEntry(5);
        byte[] tiles = null;
        if (source != null) {
            tiles = new byte[columns * rows];
            int cell = 0;
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    byte value = source[cell << 1];
                    if (value != -1) {
                        tiles[cell] = value;
                    }
                    int border;
                    switch (tiles[cell]) {
                        case 1:
                        case 2:
                            border = 23;
                            break;
                        case 11:
                            border = 24;
                            break;
                        case 13:
                            border = 25;
                            break;
                        case 19:
                            border = 26;
                            break;
                        default:
                            border = -1;
                            break;
                    }
                    if (border != -1) {
                        if (column > 0 && tiles[cell - 1] == 0) {
                            tiles[cell - 1] = (byte) border;
                        }
                        if (column < columns - 2 && tiles[cell + 1] == 0) {
                            tiles[cell + 1] = (byte) border;
                        }
                        if (row > 0 && tiles[cell - columns] == 0) {
                            tiles[cell - columns] = (byte) border;
                        }
                        if (row < rows - 2 && tiles[cell + columns] == 0) {
                            tiles[cell + columns] = (byte) border;
                        }
                    }
                    cell++;
                }
            }
        }
        layer.setTileMap(tiles, columns, rows, ExtendedConstants.frameStep, ExtendedConstants.frameStep);
    }

    private boolean loadChunkA(int[] entries) {
        if (pendingReload) {
            pendingReload = false;
            ready = true;
        }
        if (ready) {
            DrawUtil.openPack("/10");
            ready = false;
            stepPos = 0;
        }
        CommandListener loader = (CommandListener) this.gameLayer;
        int entry = entries[stepPos];
        loader.loadData(DrawUtil.readPackEntry(entry), entry);
        stepPos++;
        if (stepPos >= entries.length) {
            DrawUtil.closePack();
            ready = true;
        }
        return ready;
    }

    private boolean loadChunkB(int[] entries) {
        if (pendingFlag2) {
            pendingFlag2 = false;
            ready = true;
        }
        if (ready) {
            DrawUtil.openPack("/11");
            ready = false;
            stepPos = 0;
        }
        CommandListener loader = (CommandListener) this.gameLayer;
        int entry = entries[stepPos];
        loader.loadExtraData(DrawUtil.readPackEntry(entry), entry);
        stepPos++;
        if (stepPos >= entries.length) {
            DrawUtil.closePack();
            ready = true;
        }
        return ready;
    }

    private static void loadCachedSprite(int group, int index, int spriteId, int palettes) {
        if (group >= 0 && index >= 0 && spriteId >= 0) {
            TileLayer sprite = sprites[group][index];
            if (sprite != null) {
                if ((sprite.imageCache != null && sprite.imageCache.length > 0 && sprite.imageCache[0] != null
                        && sprite.imageCache[0].length > 0 ? sprite.imageCache[0][0] : null) == null) {
                    sprite.buildCache(0, 0, -1);
                    sprite.setPalette(0);
                    sprite.finishCache();
                }
            } else {
                new StringBuffer("load sprite:").append(group).append("  ").append(index);
                DrawUtil.debugLog();
                sprites[group][index] = DrawUtil.loadSprite(spriteId, palettes, true, true, false, false);
            }
        }
    }

    private void unloadSprite(int group, int index) {
        if (index >= 0 && group >= 0) {
            if (sprites[group][index] != null) {
                new StringBuffer("unLoading sprite:").append(group).append("  ").append(index);
                DrawUtil.debugLog();
                sprites[group][index].unload();
                sprites[group][index] = null;
            }
            spriteLoaded[group][index] = false;
        }
    }

    @Override
    public final boolean recordExists(String name) {
        DrawUtil drawUtil = DrawUtil.instance;
        return DrawUtil.recordExists(name);
    }

    @Override
    public final void openRecord(String name) {
        DrawUtil drawUtil = DrawUtil.instance;
        DrawUtil.openRecord(name);
    }

    @Override
    public final String getAppProperty(String key) {
        return GloftZOMW.instance.getProperty(key);
    }

    @Override
    public final int random(int low, int high) {
        return DrawUtil.random(low, high);
    }

    @Override
    public final int atan2(int x, int y) {
        if (!inRange(x, -fixedLimit, fixedLimit) || !inRange(y, -fixedLimit, fixedLimit)) {
            x >>= 10;
            y >>= 10;
        }
        return DrawUtil.atan2(x, y);
    }

    @Override
    public final void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    @Override
    public final void markSpriteNeeded(int group, int index) {
        spriteLoaded[group][index] = true;
    }

    @Override
    public final int mulRound(int a, int b) {
        return (int) ((long) a * b + 512L >> 10);
    }

    @Override
    public final int toAngle(int degrees) {
        return (degrees << 8) / 360;
    }

    @Override
    public final int div(int a, int b) {
        return (int) (((long) a << 10 << 1) / b + 1L) >> 1;
    }

    @Override
    public final int max(int a, int b) {
        return a <= b ? b : a;
    }

    @Override
    public final int toFixed(int value) {
        return value << 10;
    }

    @Override
    public final int mul(int a, int b) {
        return (int) ((long) a * b >> 10);
    }

    @Override
    public final int cos(int angle) {
        return DrawUtil.sin(DrawUtil.quarterAngle - angle) << 10 >> 8;
    }

    @Override
    public final int min(int a, int b) {
        return a >= b ? b : a;
    }

    @Override
    public final int toInt(int value) {
        return value + 512 >> 10;
    }

    @Override
    public final int distance(int dx, int dy) {
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy = -dy;
        }
        int smaller;
        if (dx < dy) {
            smaller = dx;
        } else {
            smaller = dy;
        }
        return (smaller >> 4) + (dx + dy - (smaller >> 1) - (smaller >> 2));
    }

    @Override
    public final int sin(int angle) {
        return DrawUtil.sin(angle) << 10 >> 8;
    }

    @Override
    public final int angleDiff(int a, int b) {
        int diff = a - b;
        if (diff > wrapRange >> 1) {
            diff -= wrapRange;
        } else if (diff < -wrapRange >> 1) {
            diff += wrapRange;
        }
        return diff;
    }

    @Override
    public final boolean deleteRecord(String name) {
        DrawUtil drawUtil = DrawUtil.instance;
        return DrawUtil.deleteRecord(name);
    }

    @Override
    public final int angleAdd(int a, int b) {
        int sum = a + b;
        if (sum > wrapRange) {
            sum -= wrapRange;
        } else if (sum < 0) {
            sum += wrapRange;
        }
        return sum;
    }

    @Override
    public final int[] getColorBank(int index) {
        return colorBanks[index];
    }

    @Override
    public final int abs(int value) {
        return Math.abs(value);
    }

    @Override
    public final void onPointerPressed(int x, int y) {
        pressX = x << 10;
        pressY = y << 10;
        hasPress = true;
        hasDrag = false;
        hasRelease = false;
        dragX = pressX;
        dragY = pressY;
        mapLayer.setTouchState(pressX, pressY, 1);
    }

    @Override
    public final int scaleByFrame(int value) {
        return (int) ((long) value * frameDelta >> 10);
    }

    @Override
    public final void onPointerReleased(int x, int y) {
        releaseX = x << 10;
        releaseY = y << 10;
        hasPress = false;
        hasDrag = false;
        hasRelease = true;
        mapLayer.setTouchState(releaseX, releaseY, 0);
    }

    @Override
    public final void onPointerDragged(int x, int y) {
        int fixedX = x << 10;
        dragDeltaX = fixedX - dragX;
        dragX = fixedX;
        dragY = y << 10;
        hasPress = false;
        hasDrag = true;
        hasRelease = false;
        mapLayer.setTouchState(dragX, dragY, 2);
    }

    @Override
    public final void findPath(int startX, int startY, int endX, int endY, int maxX, int maxY, int width, int height,
            short[] path) {
        if (width > 0 && height > 0) {
            int dx = endX - startX;
            int dy = endY - startY;
            int direction = dx > dy ? dx > 0 ? 3 : 2 : dy > 0 ? 1 : 0;
            pathFinder.drawQuad(startX, startY, direction, endX, endY, maxX, maxY, width, height);
            short[] steps = pathFinder.getShortBuffer();
            int out = 0;
            for (int index = 0; index < steps.length; index++) {
                out = (index << 1) + 1;
                if (out >= path.length || steps[index] == 0) {
                    break;
                }
                path[out] = steps[index];
            }
            out -= 2;
            path[0] = (short) out;
            return;
        }
    }

    @Override
    public final void getAFrameRect(int group, int index, int anim, int frame, int rectIndex, int[] rect) {
        rect[3] = -19870226;
        rect[2] = -19870226;
        rect[1] = -19870226;
        rect[0] = -19870226;
        if (group >= 0 && index >= 0 && anim >= 0 && frame >= 0 && rectIndex >= 0) {
            TileLayer sprite = sprites[group][index];
            int aframe = sprite.getAFrameIndex(anim, frame);
            if (aframe >= 0 && rectIndex < sprite.getFrameRectCount(aframe)) {
                int entry = sprite.animFrameStart[anim] + frame;
                sprite.getFrameRect(sprite.aframeFrame[entry] & 0xff | (sprite.aframeFlags[entry] & 0xc0) << 2,
                        rectIndex, rect, sprite.aframeFlags[entry] & 0xf ^ 0);
                rect[0] += sprite.aframeOffsetX[entry];
                int top = rect[1];
                rect[1] = sprite.aframeOffsetY[entry] + top;
                rect[2] = rect[0] + rect[2];
                rect[3] = rect[1] + rect[3];
                scaleToFixed(rect);
            }
        }
    }

    @Override
    public final void getFrameRect(int group, int index, int frame, int rectIndex, int[] rect) {
        rect[3] = -19870226;
        rect[2] = -19870226;
        rect[1] = -19870226;
        rect[0] = -19870226;
        if (group >= 0 && index >= 0 && frame >= 0 && rectIndex >= 0) {
            TileLayer sprite = sprites[group][index];
            if (rectIndex < sprite.getFrameRectCount(frame)) {
                sprite.getFrameRect(frame, rectIndex, rect, 0);
                rect[2] = rect[0] + rect[2];
                rect[3] = rect[1] + rect[3];
                scaleToFixed(rect);
            }
        }
    }

    @Override
    public final void initPathMap(int width, int height, byte[] map) {
        pathFinder.drawTextured(width, height, map, 10, 14, 5, 8, -1);
    }

    @Override
    public final void setRect(int[] rect, int left, int top, int right, int bottom) {
        rect[0] = left;
        rect[1] = top;
        rect[2] = right;
        rect[3] = bottom;
    }

    @Override
    public final void intersectLine(int[] line, int[] rect, int[] hit) {
        if (line[0] < line[2]) {
            rectScratch[0] = line[0];
            rectScratch[2] = line[2];
        } else {
            rectScratch[2] = line[0];
            rectScratch[0] = line[2];
        }
        if (line[1] < line[3]) {
            rectScratch[1] = line[1];
            rectScratch[3] = line[3];
        } else {
            rectScratch[3] = line[1];
            rectScratch[1] = line[3];
        }
        if (engine.intersects(rectScratch, rect) && DrawUtil.lineIntersectsRect(line[0], line[1], line[2], line[3],
                rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]) != 0) {
            hit[0] = DrawUtil.hitPoints[0][0];
            hit[1] = DrawUtil.hitPoints[0][1];
            hit[2] = DrawUtil.hitPoints[1][0];
            hit[3] = DrawUtil.hitPoints[1][1];
            int minY;
            int maxY;
            if (line[1] < line[3]) {
                minY = line[1];
                maxY = line[3];
            } else {
                minY = line[3];
                maxY = line[1];
            }
            if (!engine.inRange(hit[1], minY, maxY) && !engine.inRange(hit[1], minY, maxY) && minY != maxY
                    && !engine.inRange(hit[3], minY, maxY)) {
                hit[0] = -19870226;
            }
        } else {
            hit[0] = -19870226;
        }
    }

    @Override
    public final void drawElement(short[] element, short[] clip) {
        if (clip != null && clip[0] != -150) {
            short clipX = clip[0];
            short clipY = clip[1];
            short clipWidth = clip[2];
            short clipHeight = clip[3];
            DrawUtil.setClip(DrawUtil.graphics, clipX, clipY, clipWidth, clipHeight);
        }
        switch (element[0]) {
            case 0:
                {
                    short imageIndex = element[6];
                    short x = element[1];
                    short y = element[2];
                    javax.microedition.b.u image = backgroundImages[imageIndex];
                    DrawUtil.drawImage(DrawUtil.graphics, image, x, y);
                    break;
                }
            case 1:
                {
                    short group = element[6];
                    short index = element[7];
                    TileLayer sprite = sprites[group][index];
                    DrawUtil.graphics.setColor(16711680);
                    short anim = element[12];
                    short frame = element[15];
                    short palette = element[5];
                    if (palette >= 0) {
                        sprite.setPalette(palette);
                    }
                    sprite.animTime = element[8];
                    short x = element[1];
                    short y = element[2];
                    short flip = element[9];
                    int flags = 0;
                    if ((flip & 1) != 0 && (flip & 2) != 0) {
                        flags = 3;
                    } else if ((flip & 1) != 0) {
                        flags = 1;
                    } else if ((flip & 2) != 0) {
                        flags = 2;
                    }
                    sprite.drawAnimFrame(DrawUtil.graphics, anim, frame, x, y, flags);
                    if (MenuScreen.game.isMode(4)) {
                        if (DrawUtil.isBlinkOn() && sprite.equals(sprites[3][26]) && anim == 39) {
                            sprite.drawAnimFrame(DrawUtil.graphics, anim + 1, frame, x, y, flags);
                        }
                        if (DrawUtil.isCursorOn() && sprite.equals(sprites[3][24]) && anim == 0) {
                            sprite.drawAnimFrame(DrawUtil.graphics, anim + 1, frame, x, y, flags);
                        }
                        if (DrawUtil.isSelectionOn() && sprite.equals(sprites[3][24])) {
                            Level level = GameScene.level;
                            if (anim == Level.activeItem.highlightFrame - 1) {
                                javax.microedition.b.t graphics = DrawUtil.graphics;
                                Level levelAgain = GameScene.level;
                                sprite.drawAnimFrame(graphics, Level.activeItem.highlightFrame, frame, x, y, flags);
                            }
                        }
                    }
                    sprite.getAFrameX(anim, frame);
                    sprite.getAFrameY(anim, frame);
                    loadIndex++;
                    break;
                }
            case 2:
                {
                    short group = element[6];
                    short index = element[7];
                    TileLayer sprite = sprites[group][index];
                    short frame = element[10];
                    short palette = element[5];
                    if (palette >= 0) {
                        sprite.setPalette(palette);
                    }
                    short time = element[8];
                    if (time >= 0) {
                        sprite.animTime = time;
                    }
                    short flip = element[9];
                    int flags = 0;
                    if ((flip & 1) != 0 && (flip & 2) != 0) {
                        flags = 3;
                    } else if ((flip & 1) != 0) {
                        flags = 1;
                    } else if ((flip & 2) != 0) {
                        flags = 2;
                    }
                    short x = element[1];
                    short y = element[2];
                    if ((element[11] & 4) != 0) {
                        element[11] &= ~4;
                    }
                    sprite.drawFrame(DrawUtil.graphics, frame, x, y, flags, 0, 0);
                    drawCount++;
                    break;
                }
            case 3:
                {
                    int layer = effectCounters[6];
                    SpriteEngine.drawSprite(DrawUtil.graphics, 0, 0, layer);
                    break;
                }
            case 4:
                if (element[13] == 1 && clip != null && clip[0] != -19870226) {
                    DrawUtil.setClip(DrawUtil.graphics, element[1], element[2], clip[2], clip[3]);
                }
                drawText(pendingText, element);
                pendingText = null;
                break;
            case 5:
                {
                    short x = element[1];
                    short y = element[2];
                    short width = element[3];
                    short height = element[4];
                    int color = (element[5] << 16) + (element[6] & 0xffff);
                    if (color >> 24 != 0) {
                        DrawUtil.setBlendColor(color);
                        DrawUtil.fillBlendRect(DrawUtil.graphics, x, y, width, height);
                        break;
                    }
                    DrawUtil.graphics.setColor(color);
                    DrawUtil.fillRect(DrawUtil.graphics, x, y, width, height);
                    break;
                }
            default:
                break;
        }
        if (clip != null && clip[0] != -19870226) {
            DrawUtil.setClip(DrawUtil.graphics, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
        }
    }

    @Override
    public final String getLanguagePath() {
        DrawUtil drawUtil = DrawUtil.instance;
        DrawUtil drawUtilAgain = DrawUtil.instance;
        return DrawUtil.getLanguagePath(0);
    }

    @Override
    public final int findOutsideEdge(int x, int y, int[] polygon) {
        int pointX = x + 512 >> 10;
        int pointY = y + 512 >> 10;
        int edge;
        for (edge = 0; edge < polygon.length; edge += 2) {
            int edgeX = polygon[edge] + 512 >> 10;
            int edgeY = polygon[edge + 1] + 512 >> 10;
            if (((polygon[(edge + 2) % polygon.length] + 512 >> 10) - edgeX) * (pointY - edgeY)
                    - (pointX - edgeX) * ((polygon[(edge + 3) % polygon.length] + 512 >> 10) - edgeY) < 0) {
                return edge;
            }
        }
        edge = -1;
        return edge;
    }

    @Override
    public final int getLineCount(String text, short[] params) {
        short count = 0;
        if (text != null) {
            short fontIndex = params[6];
            short lineSpacingOverride = params[10];
            short charSpacingOverride = params[9];
            short boxWidth = params[7];
            TileLayer font = tileSprites[fontIndex];
            int savedLineSpacing = font.getLineSpacing();
            int savedCharSpacing = font.getCharSpacing();
            if (lineSpacingOverride >= 0) {
                font.lineSpacing = lineSpacingOverride;
            }
            if (charSpacingOverride >= 0) {
                font.charSpacing = charSpacingOverride;
            }
            font.wrapText(text, boxWidth);
            count = TileLayer.wrapInfo[0];
            font.lineSpacing = savedLineSpacing;
            font.charSpacing = savedCharSpacing;
        }
        return count;
    }

    @Override
    public final void getAFramePolygon(int group, int index, int anim, int frame, int polygonIndex, int[] points) {
        int point = 0;
        for (int entry = 0; entry < points.length; entry++) {
            points[entry] = -19870226;
        }
        if (group >= 0 && index >= 0 && anim >= 0 && frame >= 0 && polygonIndex >= 0) {
            TileLayer sprite = sprites[group][index];
            sprite.getFramePolygon(sprite.getAFrameIndex(anim, frame), points, polygonIndex);
            if (points[0] != -19870226) {
                int offsetX = sprite.getAFrameX(anim, frame);
                int offsetY = sprite.getAFrameY(anim, frame);
                for (; point < points.length && points[point] != -19870226; point += 2) {
                    points[point] += offsetX;
                    points[point + 1] += offsetY;
                }
                scaleToFixed(points);
            }
        }
    }

    @Override
    public final void getAFrameBounds(int group, int index, int anim, int frame, int[] rect) {
        rect[3] = -19870226;
        rect[2] = -19870226;
        rect[1] = -19870226;
        rect[0] = -19870226;
        if (group >= 0 && index >= 0 && anim >= 0 && frame >= 0) {
            TileLayer sprite = sprites[group][index];
            if (sprite != null) {
                int aframe = sprite.getAFrameIndex(anim, frame);
                if (aframe >= 0) {
                    int offsetX = sprite.getAFrameX(anim, frame);
                    int offsetY = sprite.getAFrameY(anim, frame);
                    rect[0] = offsetX + sprite.getFrameX(aframe);
                    rect[1] = sprite.getFrameY(aframe) + offsetY;
                    rect[2] = rect[0] + sprite.getFrameWidth(aframe);
                    int top = rect[1];
                    rect[3] = sprite.getFrameHeight(aframe) + top;
                    scaleToFixed(rect);
                }
            }
        }
    }

    @Override
    public final void getArcBounds(int x, int y, int direction, int[] rect) {
        rect[3] = -19870226;
        rect[2] = -19870226;
        rect[1] = -19870226;
        rect[0] = -19870226;
        if (spriteImages[0] != null) {
            int divisor;
            if (GameScene.level.zoomed) {
                divisor = Settings.values[2];
            } else {
                divisor = 1;
            }
            int offsetY;
            int offsetX;
            int height;
            int width;
            switch (direction) {
                case 0:
                    width = spriteImages[2].getWidth() / divisor;
                    height = spriteImages[2].getHeight() / divisor;
                    offsetY = -height / 2;
                    offsetX = 0;
                    break;
                case 1:
                    width = spriteImages[3].getWidth() / divisor;
                    height = spriteImages[3].getHeight() / divisor;
                    offsetY = 0;
                    offsetX = 0;
                    break;
                case 2:
                    width = spriteImages[2].getHeight() / divisor;
                    height = spriteImages[2].getWidth() / divisor;
                    offsetX = -width / 2;
                    offsetY = 0;
                    break;
                case 3:
                    width = spriteImages[3].getWidth() / divisor;
                    height = spriteImages[3].getHeight() / divisor;
                    offsetX = -width;
                    offsetY = 0;
                    break;
                case 4:
                    width = spriteImages[2].getWidth() / divisor;
                    height = spriteImages[2].getHeight() / divisor;
                    offsetX = -width;
                    offsetY = -height / 2;
                    break;
                case 5:
                    width = spriteImages[3].getWidth() / divisor;
                    height = spriteImages[3].getHeight() / divisor;
                    offsetX = -width;
                    offsetY = -height;
                    break;
                case 6:
                    width = spriteImages[2].getHeight() / divisor;
                    height = spriteImages[2].getWidth() / divisor;
                    offsetX = -width / 2;
                    offsetY = -height;
                    break;
                case 7:
                    width = spriteImages[3].getWidth() / divisor;
                    height = spriteImages[3].getHeight() / divisor;
                    offsetY = -height;
                    offsetX = 0;
                    break;
                default:
                    offsetY = 0;
                    offsetX = 0;
                    height = 0;
                    width = 0;
                    break;
            }
            rect[0] = (offsetX << 10) + x;
            rect[1] = (offsetY << 10) + y;
            rect[2] = (offsetX + width << 10) + x;
            rect[3] = (offsetY + height << 10) + y;
        }
    }

    @Override
    public final void paint() {
        if (inputDelay > 0 && MenuScreen.game.isMode(21)) {
            inputDelay--;
        } else if (!MenuScreen.game.isPaused() && !MenuScreen.skipFrame && !MenuScreen.skipNextFrame) {
            if (!MenuScreen.noClear) {
                DrawUtil.graphics.setColor(0);
                int clipWidth = Constants.SCREEN_WIDTH;
                int clipHeight = Constants.SCREEN_HEIGHT;
                DrawUtil.setClip(DrawUtil.graphics, 0, 0, clipWidth, clipHeight);
                int fillWidth = Constants.SCREEN_WIDTH;
                int fillHeight = Constants.SCREEN_HEIGHT;
                DrawUtil.fillRect(DrawUtil.graphics, 0, 0, fillWidth, fillHeight);
            }
            frameStartMs = System.currentTimeMillis();
            mapLayer.tick();
            Session.player.paint();
            gameLayer.tick();
            frameStartMs = System.currentTimeMillis() - frameStartMs;
            if (MenuScreen.showPromo) {
                javax.microedition.b.t graphics = DrawUtil.graphics;
                Promo.draw();
            }
            if (MenuScreen.game.isMode(4) && DrawUtil.isTouchHintOn()) {
                gameLayer.getHud().drawIcon(706, 400, 4);
            }
            nowMs = System.currentTimeMillis();
            if (nowMs - lastSecondMs > 1000L) {
                lastSecondMs = nowMs;
                fpsCounter = 0;
            } else {
                fpsCounter++;
            }
        } else {
            MenuScreen.skipFrame = false;
            MenuScreen.skipNextFrame = false;
        }
    }

    @Override
    public final int toDegrees(int angle) {
        return angle * 360 >> 8;
    }

    @Override
    public final boolean load(int loadType) {
        int altPalettes = 2;
        boolean done = true;
        if (DrawUtil.reloadRequested) {
            DrawUtil.reloadRequested = false;
            ready = true;
        }
        new StringBuffer("*********loadingType: ").append(loadType);
        DrawUtil.debugLog();
        switch (loadType) {
            case 0:
                {
                    CommandListener loader = (CommandListener) this.gameLayer;
                    DrawUtil.openPack("/10");
                    loader.loadData(DrawUtil.readPackEntry(0), 0);
                    loader.loadData(DrawUtil.readPackEntry(5), 5);
                    DrawUtil.closePack();
                    DrawUtil.openPack("/11");
                    loader.loadExtraData(DrawUtil.readPackEntry(0), 0);
                    loader.loadExtraData(DrawUtil.readPackEntry(5), 5);
                    DrawUtil.closePack();
                    DrawUtil.openPack("/4");
                    loadSprite(3, 0, 0, 1, false, false);
                    DrawUtil.closePack();
                    loadTextGroup(0);
                    loadTextGroup(16);
                    break;
                }
            case 1:
                done = loadSounds();
                break;
            case 7:
                done = loadSpriteTable();
                break;
            case 9:
                loadTextGroup(1);
                break;
            case 10:
                loadTextGroup(MenuScreen.game.getLevelInfo()[3]);
                break;
            case 16:
                unloadSprite(3, 3);
                unloadSprite(3, 0);
                break;
            case 20:
                unloadSprite(3, 3);
                unloadSprite(3, 0);
                break;
            case 23:
                {
                    if (ready) {
                        DrawUtil.openPack("/8");
                        ready = false;
                        this.stepPos = 0;
                    }
                    int spriteIndex = stepCodes[this.stepPos];
                    switch (spriteIndex) {
                        case 1:
                            loadCachedSprite(1, 1, 1, 3);
                            break;
                        case 2:
                            loadCachedSprite(1, 2, 2, 1);
                            break;
                        case 3:
                            loadSprite(1, spriteIndex, spriteIndex, 255, false, false);
                            break;
                        case 9:
                            loadCachedSprite(1, spriteIndex, spriteIndex, !hasBlood ? 1 : altPalettes);
                            break;
                        case 13:
                            loadCachedSprite(1, spriteIndex, spriteIndex, !hasBlood ? 1 : altPalettes);
                            break;
                        default:
                            loadCachedSprite(1, spriteIndex, spriteIndex, 1);
                            break;
                    }
                    this.stepPos++;
                    if (this.stepPos >= stepCodes.length) {
                        ready = true;
                    }
                    done = ready;
                    break;
                }
            case 24:
                {
                    if (ready) {
                        DrawUtil.openPack("/6");
                        ready = false;
                        this.stepPos = 0;
                    }
                    short[] levelInfo = MenuScreen.game.getLevelInfo();
                    short tileset = levelInfo[1];
                    short paletteShift = levelInfo[5];
                    int palettes = paletteShift > 0 ? 1 << paletteShift : 1;
                    sprites[0] = new TileLayer[4];
                    loadCachedSprite(0, tileset, tileset, palettes);
                    this.stepPos++;
                    DrawUtil.closePack();
                    ready = true;
                    done = ready;
                    break;
                }
            case 25:
                {
                    short[] levelInfo = MenuScreen.game.getLevelInfo();
                    short tileset = levelInfo[1];
                    DrawUtil.openPack(new StringBuffer("/").append(levelInfo[6]).toString());
                    SpriteEngine.initLayers(BaseConstants.baseSize, BaseConstants.baseStep, ExtendedConstants.tileSize,
                            ExtendedConstants.tileSize);
                    TileLayer tiles = sprites[0][tileset];
                    if (tiles != null) {
                        DrawUtil.debugLog();
                        new StringBuffer("layer:-----------").append(0).append("  0");
                        DrawUtil.debugLog();
                        SpriteEngine.setupSprite(0, DrawUtil.readPackEntry(0), DrawUtil.readPackEntry(1),
                                DrawUtil.readPackEntry(2), tiles, true);
                        SpriteEngine.setSpritePosition(0, 0, 0);
                        DrawUtil.debugLog();
                    }
                    GameScene layer = this.mapLayer;
                    buildTileMap();
                    layer.setInitialData(DrawUtil.readPackEntry(4));
                    layer.setPendingData(DrawUtil.readPackEntry(3));
                    DrawUtil.closePack();
                    break;
                }
            case 28:
                {
                    if (ready) {
                        ready = false;
                        this.stepPos = 0;
                    }
                    spriteLoaded[2][5] = true;
                    int spriteIndex = this.stepPos;
                    short paletteShift = MenuScreen.game.getLevelInfo()[5];
                    int palettes;
                    if (paletteShift > 0) {
                        int shifted;
                        switch (spriteIndex) {
                            case 5:
                            case 6:
                            case 12:
                            case 17:
                            case 18:
                            case 19:
                            case 30:
                            case 32:
                                shifted = 0;
                                break;
                            default:
                                shifted = 1;
                                break;
                        }
                        if (shifted != 0) {
                            palettes = 1 << paletteShift;
                        } else {
                            palettes = 1;
                        }
                    } else {
                        palettes = 1;
                    }
                    if (spriteLoaded[2][spriteIndex]) {
                        int cached;
                        switch (spriteIndex) {
                            case 9:
                            case 16:
                            case 46:
                                cached = 0;
                                break;
                            default:
                                cached = 1;
                                break;
                        }
                        if (cached != 0) {
                            loadCachedSprite(2, spriteIndex, spriteIndex, palettes);
                        } else {
                            loadSprite(2, spriteIndex, spriteIndex, palettes, false, false);
                        }
                        logSpriteName(spriteIndex);
                    }
                    this.stepPos++;
                    if (this.stepPos >= 48) {
                        DrawUtil.closePack();
                        ready = true;
                    }
                    done = ready;
                    break;
                }
            case 29:
                DrawUtil.openPack("/12");
                this.mapLayer.loadData(DrawUtil.readPackEntry(0));
                DrawUtil.closePack();
                MenuScreen.onMapLoaded();
                break;
            case 32:
                {
                    if (pendingFlag) {
                        pendingFlag = false;
                        ready = true;
                    }
                    if (ready) {
                        DrawUtil.openPack("/4");
                        ready = false;
                        this.stepPos = 0;
                        spriteLoaded[3][10] = true;
                    }
                    int spriteIndex = this.stepPos;
                    if (spriteLoaded[3][spriteIndex]) {
                        int sectionIndex = -1;
                        int section;
                        int loadSection;
                        int palettes;
                        switch (spriteIndex) {
                            case 6:
                            case 14:
                            case 16:
                                section = 0;
                                loadSection = 0;
                                palettes = 3;
                                break;
                            case 7:
                            case 18:
                                palettes = 255;
                                section = 0;
                                loadSection = 0;
                                break;
                            case 12:
                                sprites[3][spriteIndex] = null;
                                if (loadTypes == codesA) {
                                    section = MenuScreen.game.getProgress() / 3;
                                    if (section < 5) {
                                        sectionIndex = section;
                                        loadSection = 1;
                                        palettes = 1;
                                        break;
                                    }
                                }
                                // otherwise uses the default settings below
                            default:
                                section = 0;
                                loadSection = 0;
                                palettes = 1;
                                break;
                        }
                        new StringBuffer("loading GUI sprite:").append(spriteIndex);
                        DrawUtil.debugLog();
                        if (loadTypes == codesA && spriteIndex == 25) {
                            switch (spriteIndex) {
                                case 25:
                                    unloadSprite(3, 25);
                                    break;
                                default:
                                    break;
                            }
                            loadSprite(3, spriteIndex, spriteIndex, palettes, false, false);
                        } else if (loadSection != 0) {
                            if (spriteIndex >= 0 && spriteIndex >= 0 && sprites[3][spriteIndex] == null) {
                                new StringBuffer("load sprite:").append(3).append("  ").append(spriteIndex);
                                DrawUtil.debugLog();
                                sprites[3][spriteIndex] = DrawUtil.loadSpritePart(spriteIndex, palettes, true, true,
                                        false, false, section, sectionIndex);
                            }
                        } else {
                            int cached;
                            switch (spriteIndex) {
                                case 7:
                                case 17:
                                case 27:
                                case 28:
                                case 29:
                                case 30:
                                case 31:
                                case 32:
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                case 37:
                                    cached = 0;
                                    break;
                                default:
                                    cached = 1;
                                    break;
                            }
                            if (cached != 0) {
                                loadCachedSprite(3, spriteIndex, spriteIndex, palettes);
                            } else {
                                loadSprite(3, spriteIndex, spriteIndex, palettes, false, false);
                            }
                        }
                    }
                    this.stepPos++;
                    if (this.stepPos >= 39) {
                        DrawUtil.closePack();
                        ready = true;
                    }
                    done = ready;
                    break;
                }
            case 33:
                {
                    if (ready) {
                        DrawUtil.openPack("/7");
                        ready = false;
                        this.stepPos = 0;
                    }
                    int spriteIndex = sequenceIds[this.stepPos];
                    loadCachedSprite(2, spriteIndex, spriteIndex, 1);
                    logSpriteName(spriteIndex);
                    this.stepPos++;
                    if (this.stepPos >= sequenceIds.length) {
                        ready = true;
                    }
                    done = ready;
                    break;
                }
            case 36:
                buildArcImages();
                break;
            case 52:
                {
                    if (ready) {
                        ready = false;
                        this.stepPos = 0;
                    }
                    int spriteIndex = sideSprites[this.stepPos];
                    if ((MenuScreen.game.getLevelInfo()[4] & 1 << this.stepPos) != 0) {
                        loadCachedSprite(1, spriteIndex, spriteIndex,
                                spriteIndex != 7 || !GameScene.current.hasBonus() ? 1 : altPalettes);
                    }
                    this.stepPos++;
                    if (this.stepPos >= sideSprites.length) {
                        DrawUtil.closePack();
                        ready = true;
                    }
                    done = ready;
                    break;
                }
            case 53:
                {
                    DrawUtil.openPack("/9");
                    TileLayer first = sprites[1][4];
                    if (first != null) {
                        first.setPaletteData(0, DrawUtil.readPackEntry(3));
                        first.setPaletteData(1, DrawUtil.readPackEntry(4));
                    }
                    TileLayer second = sprites[1][2];
                    if (second != null) {
                        second.setPaletteData(0, DrawUtil.readPackEntry(0));
                        second.setPaletteData(1, DrawUtil.readPackEntry(1));
                        second.setPaletteData(2, DrawUtil.readPackEntry(2));
                    }
                    DrawUtil.closePack();
                    break;
                }
            case 54:
                DrawUtil.openPack("/7");
                loadCachedSprite(2, 22, 22, 1);
                DrawUtil.closePack();
                break;
            case 55:
                {
                    if (ready) {
                        DrawUtil.openPack("/8");
                        ready = false;
                        this.stepPos = 0;
                    }
                    int position = this.stepPos;
                    int spriteIndex = keptSprites[position];
                    loadCachedSprite(1, spriteIndex, spriteIndex, 1);
                    logSpriteName(spriteIndex);
                    this.stepPos++;
                    if (this.stepPos >= keptSprites.length) {
                        ready = true;
                        DrawUtil.closePack();
                    }
                    done = ready;
                    break;
                }
            case 57:
                done = loadGameData();
                break;
            case 58:
                {
                    DrawUtil.unloadSounds();
                    short command = MenuScreen.game.getLevelInfo()[7];
                    DrawUtil.clearKeys();
                    setDefaultCommand(command);
                    lastCommand = -1;
                    break;
                }
            case 61:
                done = ready;
                break;
            case 65:
                loadTextGroup(16);
                break;
            case 66:
                loadTextGroup(15);
                break;
            case 68:
                DrawUtil.openPack("/7");
                loadSprite(2, 22, 22, 1, true, true);
                DrawUtil.closePack();
                DrawUtil.openPack("/8");
                loadCachedSprite(1, 2, 2, 1);
                loadCachedSprite(1, 4, 4, 1);
                DrawUtil.closePack();
                break;
            case 70:
                {
                    CommandListener loader = (CommandListener) this.gameLayer;
                    DrawUtil.openPack("/10");
                    loader.loadData(DrawUtil.readPackEntry(5), 5);
                    DrawUtil.closePack();
                    DrawUtil.openPack("/11");
                    loader.loadExtraData(DrawUtil.readPackEntry(5), 5);
                    DrawUtil.closePack();
                    break;
                }
            case 71:
                {
                    CommandListener loader = (CommandListener) this.gameLayer;
                    DrawUtil.openPack("/10");
                    loader.loadData(DrawUtil.readPackEntry(1), 1);
                    DrawUtil.closePack();
                    DrawUtil.openPack("/11");
                    loader.loadExtraData(DrawUtil.readPackEntry(1), 1);
                    DrawUtil.closePack();
                    break;
                }
            case 72:
                done = loadChunkA(listA);
                break;
            case 73:
                done = loadChunkA(stepListC);
                break;
            case 74:
                done = loadChunkB(listA);
                break;
            case 75:
                done = loadChunkB(stepListC);
                break;
            case 77:
                done = loadChunkA(listB);
                break;
            case 78:
                done = loadChunkB(listB);
                break;
            case 82:
                done = ready;
                break;
            case 83:
                DrawUtil.initAudio();
                DrawUtil.startAudio();
                break;
            default:
                break;
        }
        return done;
    }

    @Override
    public final int getAnimTimeUntil(int frameLimit) {
        TileLayer sprite = sprites[1][8];
        int frameCount = sprite.getAFrameCount(4);
        int total = 0;
        for (int frame = 0; frame < frameCount && frame < frameLimit; frame++) {
            total += sprite.getAFrameTime(4, frame);
        }
        return bonusUnit * total;
    }

    @Override
    public final int getFrameAtTime(int time) {
        int frame = 0;
        if (time >= 0) {
            TileLayer sprite = sprites[1][8];
            if (sprite != null) {
                int frameCount = sprite.getAFrameCount(6);
                frame = 0;
                int total = 0;
                for (; frame < frameCount; frame++) {
                    total += sprite.getAFrameTime(6, frame);
                    if (bonusUnit * total >= time) {
                        return frame;
                    }
                }
                frame = 0;
                return frame;
            }
        }
        return frame;
    }

    @Override
    public final void setLanguage(int language) {
        DrawUtil drawUtil = DrawUtil.instance;
        DrawUtil.setLanguage(language);
    }

    @Override
    public final boolean isLanguageSupported(int language) {
        DrawUtil drawUtil = DrawUtil.instance;
        return DrawUtil.isLanguageSupported(language);
    }

    @Override
    public final void playSound(int sound) {
        if (sound != 35) {
            DrawUtil.playSound(sound);
        }
    }

    @Override
    public final void stopSound(int sound) {
        DrawUtil.stopSound(sound);
    }

    @Override
    public final void setCommand(int lastCommand) {
        this.lastCommand = lastCommand;
    }

    @Override
    public final void setDefaultCommand(int defaultCommand) {
        this.defaultCommand = defaultCommand;
        lastCommand = defaultCommand;
    }

    @Override
    public final void update(int elapsed) throws bd {
        if (resumeFlag) {
            resumeFlag = false;
        } else {
            if (MenuScreen.game.isMode(4)) {
                try {
                    GloftZOMW.instance.setOrientation("SCREEN_ORIENTATION_LANDSCAPE");
                } catch (Exception ignored) {}
            } else {
                try {
                    GloftZOMW.instance.setOrientation("SCREEN_ORIENTATION_SENSOR_LANDSCAPE");
                } catch (Exception ignored) {}
            }
            if (MenuScreen.game.isMode(0) && soundOn) {
                soundOn = false;
                IGPLauncher.launch("EN", false, true);
            }
            if ((MenuScreen.game.isMode(0) || MenuScreen.game.isMode(1) || MenuScreen.game.isMode(6) && useAlpha)
                    && DrawUtil.getCurrentKey() == 19) {
                GloftZOMW.instance.openUpsell();
            }
            if (DrawUtil.getCurrentKey() == 19 && MenuScreen.game.isMode(6) && !useAlpha) {
                new javax.microedition.b.a(MenuScreen.game.getText(0, 71));
            }
            frameDelta = min(elapsed, 60);
            elapsedMs += frameDelta;
            if (loadingDone) {
                DrawUtil.resumed = false;
            } else if (loadTypes != null) {
                if (DrawUtil.resumed && !loadingDone) {
                    stepIndex = 0;
                    stepTimer = 0;
                    DrawUtil.reloadRequested = true;
                    pendingReload = true;
                    pendingFlag2 = true;
                    pendingFlag = true;
                    DrawUtil.resumed = false;
                }
                if (stepIndex >= loadTypes.length) {
                    stepTimer++;
                    if (stepTimer > 100) {
                        stepTimer = 0;
                        loadingDone = true;
                        inputDelay = 2;
                        loadTypes = null;
                        loading = false;
                        this.gameLayer.onLoadingFinished();
                    }
                } else {
                    int loadType = loadTypes[stepIndex];
                    int percent = stepIndex * 100 / (loadTypes.length - 1);
                    int maxTimer = engine.clamp(percent, 50, 100);
                    if (current.load(loadType)) {
                        stepIndex++;
                    }
                    stepTimer++;
                    if (stepTimer > maxTimer) {
                        stepTimer = maxTimer;
                    }
                    GameScene scene = this.mapLayer;
                    CommandListener loader = (CommandListener) this.gameLayer;
                    switch (loadType) {
                        case 3:
                            loader.onLoadStep3();
                            break;
                        case 4:
                            loader.onLoadStep4();
                            break;
                        case 5:
                            loader.onLoadStep5();
                            break;
                        case 6:
                            loader.onLoadStep6();
                            break;
                        case 16:
                            loader.onLoadStep16();
                            break;
                        case 19:
                            loader.onLoadStep19();
                            break;
                        case 21:
                            this.mapLayer.reinitialize();
                            break;
                        case 26:
                            scene.loadLevel();
                            break;
                        case 27:
                            scene.loadSprites();
                            break;
                        case 34:
                            loader.onLoadStep34();
                            break;
                        case 35:
                            loader.onLoadStep35();
                            break;
                        case 37:
                            loader.onLoadStep37();
                            break;
                        case 38:
                            loader.onLoadStep38();
                            break;
                        case 39:
                            loader.onLoadStep39();
                            break;
                        case 40:
                            loader.onLoadStep40();
                            break;
                        case 41:
                            loader.onLoadStep41();
                            break;
                        case 43:
                            loader.onLoadStep43();
                            break;
                        case 44:
                            loader.onLoadStep44();
                            break;
                        case 46:
                            loader.onLoadStep46();
                            break;
                        case 47:
                            loader.onLoadStep47();
                            break;
                        case 48:
                            loader.onLoadStep48();
                            break;
                        case 50:
                            loader.onLoadStep50();
                            break;
                        case 51:
                            loader.onLoadStep51();
                            break;
                        case 56:
                            loader.onLoadStep56();
                            break;
                        case 60:
                            loader.onLoadStep60();
                            break;
                        case 62:
                            loader.onLoadStep62();
                            break;
                        case 63:
                            loader.onLoadStep63();
                            break;
                        case 64:
                            loader.onLoadStep64();
                            break;
                        case 67:
                            loader.onLoadStep67();
                            break;
                        case 69:
                            loader.onLoadStep69();
                            break;
                        case 76:
                            loader.onLoadStep76();
                            break;
                        case 79:
                            scene.buildIndex();
                            scene.buildTiles();
                            break;
                        case 81:
                            scene.startLevel();
                            break;
                        case 100:
                            loader.onLoadStep100();
                            break;
                        case 101:
                            loader.onLoadStep101();
                            break;
                        default:
                            break;
                    }
                }
                this.gameLayer.updateLoading(stepTimer, loadingDone);
            }
            this.gameLayer.update();
            this.mapLayer.update();
            if (0L > 0L) {
                lastTick = 0L;
            }
            clearPointer();
        }
    }

    @Override
    public final int getButtonId(int index) {
        return buttonIds[index];
    }

    @Override
    public final boolean isZero(int value) {
        return abs(value) <= 0;
    }

    @Override
    public final int toDirection8(int angle) {
        int direction = (angleStepB + angle) / angleStepC;
        return direction >= 8 ? direction - 8 : direction;
    }

    @Override
    public final int toDirection16(int angle) {
        int direction = (angleStepA + angle) / angleStepB;
        return direction >= 16 ? direction - 16 : direction;
    }

    @Override
    public final int directionToAngle(int direction) {
        return angleStepC * direction;
    }

    @Override
    public final int getTextHeight(String text, short[] params) {
        short fontIndex = params[6];
        int lineCount = getLineCount(text, params);
        TileLayer font = tileSprites[fontIndex];
        int spacing = (params[10] >= 0 ? params[10] : font.getLineSpacing()) * lineCount;
        return font.getFontHeight() * (lineCount - 1) + spacing;
    }

    @Override
    public final void getFramePolygon(int group, int index, int frame, int polygonIndex, int[] points) {
        for (int entry = 0; entry < points.length; entry++) {
            points[entry] = -19870226;
        }
        if (group >= 0 && index >= 0 && frame >= 0 && polygonIndex >= 0) {
            TileLayer sprite = sprites[group][index];
            if (sprite != null) {
                sprite.getFramePolygon(frame, points, polygonIndex);
                scaleToFixed(points);
            }
        }
    }

    @Override
    public final void getFrameBounds(int group, int index, int frame, int[] rect) {
        rect[3] = -19870226;
        rect[2] = -19870226;
        rect[1] = -19870226;
        rect[0] = -19870226;
        if (group >= 0 && index >= 0 && frame >= 0) {
            TileLayer sprite = sprites[group][index];
            if (sprite != null) {
                rect[0] = sprite.getFrameX(frame);
                rect[1] = sprite.getFrameY(frame);
                rect[2] = rect[0] + sprite.getFrameWidth(frame);
                int top = rect[1];
                rect[3] = sprite.getFrameHeight(frame) + top;
                scaleToFixed(rect);
            }
        }
    }

    @Override
    public final boolean intersects(int[] rect, int[] other) {
        return rect != null && other != null && rect[0] != -19870226 && other[0] != -19870226 && rect[0] <= other[2]
                && rect[2] >= other[0] && rect[1] <= other[3] && rect[3] >= other[1];
    }

    @Override
    public final int getTextWidth(String text, short[] params) {
        getLineCount(text, params);
        return TileLayer.wrapInfo[2];
    }

    @Override
    public final String[] getLanguageNames() {
        DrawUtil drawUtil = DrawUtil.instance;
        return DrawUtil.getLanguageNames();
    }

    @Override
    public final String[] getLanguageCodes() {
        DrawUtil drawUtil = DrawUtil.instance;
        return DrawUtil.getLanguageCodes();
    }

    @Override
    public final void playMusic(int lastCommand, boolean loop) {
        if (lastCommand != -1) {
            if (lastCommand > 4 && lastCommand != 9) {
                this.lastCommand = -1;
            } else {
                this.lastCommand = lastCommand;
            }
            DrawUtil.playMusic(lastCommand);
        }
    }

    @Override
    public final void drawSpeechBubble(String text, int x, int y) {
        String wrapped = "";
        int centerX = x + 512 >> 10;
        int centerY = y + 512 >> 10;
        TileLayer font = tileSprites[2];
        font.setText(text, null);
        int boxWidth = TileLayer.textWidth + (labelPadding << 1);
        int boxHeight = TileLayer.textHeight + (labelPadding << 1);
        if (boxWidth < minLabelWidth) {
            boxWidth = minLabelWidth;
            wrapped = text;
        } else if (boxWidth > maxLabelWidth) {
            short[] lines = font.wrapText(text, maxLabelWidth);
            wrapped = "";
            short start = 0;
            for (int line = 0; line < lines[0]; line++) {
                if (start != 0 && (start >= text.length() || text.charAt(start) != '\n')) {
                    wrapped = new StringBuffer().append(wrapped).append("\n").toString();
                }
                wrapped = new StringBuffer().append(wrapped).append(text.substring(start, lines[(line << 1) + 1]))
                        .toString();
                start = lines[(line << 1) + 1];
            }
            font.setText(wrapped, null);
            boxWidth = TileLayer.textWidth + (labelPadding << 1);
            boxHeight = TileLayer.textHeight + (labelPadding << 1);
        }
        int shiftX = centerX - (boxWidth >> 1) < 0 ? -(centerX - (boxWidth >> 1)) : 0;
        if ((boxWidth >> 1) + centerX > Constants.SCREEN_WIDTH) {
            shiftX = Constants.SCREEN_WIDTH - ((boxWidth >> 1) + centerX);
        }
        int tipRight;
        int tipLeft;
        if (centerX > 120) {
            tipRight = centerX - 10;
            tipLeft = centerX - 20;
        } else {
            tipRight = centerX + 20;
            tipLeft = centerX + 10;
        }
        int tipTop = (boxHeight >> 1) + centerY + 1;
        int tipBottom = (boxHeight >> 1) + centerY + 10;
        DrawUtil.graphics.setColor(16777215);
        DrawUtil.fillRoundRect(DrawUtil.graphics, centerX - (boxWidth >> 1) + shiftX, centerY - (boxHeight >> 1),
                boxWidth, boxHeight, 16, 16);
        DrawUtil.graphics.setColor(0);
        DrawUtil.drawRect(DrawUtil.graphics, centerX - (boxWidth >> 1) + shiftX, centerY - (boxHeight >> 1), boxWidth,
                boxHeight);
        DrawUtil.fillTriangle(DrawUtil.graphics, tipLeft, tipTop, tipRight, tipTop, centerX, tipBottom);
        DrawUtil.graphics.setColor(16777215);
        tipRight--;
        DrawUtil.fillTriangle(DrawUtil.graphics, tipLeft + 1, tipTop - 1, tipRight, tipTop - 1, centerX,
                tipBottom - 1);
        String shown = wrapped != "" ? wrapped : text;
        int textX = centerX + shiftX - (boxWidth >> 1);
        int textY = centerY - (boxHeight >> 1);
        short[] params = labelParams;
        params[6] = 2;
        params[10] = -1;
        params[5] = 2;
        params[9] = -1;
        params[7] = (short) boxWidth;
        params[8] = (short) boxHeight;
        params[1] = (short) textX;
        params[2] = (short) textY;
        params[3] = (short) alphaMax;
        params[4] = (short) speedScale;
        params[11] = 3;
        drawText(shown, labelParams);
    }

    @Override
    public final boolean contains(int[] rect, int[] other) {
        return rect != null && other != null && rect[0] != -19870226 && other[0] != -19870226 && rect[0] >= other[0]
                && rect[2] <= other[2] && rect[1] >= other[1] && rect[3] <= other[3];
    }

    @Override
    public final GameScene getMapLayer() {
        return mapLayer;
    }

    @Override
    public final void updateAnim(short[] anim) {
        TileLayer sprite = sprites[anim[6]][anim[7]];
        SpriteEngine player = mapState;
        player.animation = sprite;
        if (sprite != null) {
            player.setAnimation(SpriteEngine.noValue, -1);
        } else {
            player.animationId = SpriteEngine.noValue;
        }
        SpriteEngine starter = mapState;
        short animIndex = anim[12];
        short loops = anim[14];
        starter.setAnimation(SpriteEngine.noValue, 1);
        starter.setAnimation(animIndex, loops);
        mapState.seekFrame(anim[15]);
        mapState.frameTicks = anim[16];
        SpriteEngine stepper = mapState;
        short elapsed = anim[19];
        if (!stepper.needsReset && stepper.animationId >= 0) {
            int frameTime;
            if (stepper.animationId >= 0) {
                frameTime = stepper.animation.getAFrameTime(stepper.animationId, stepper.frame) * SpriteEngine.defaultSpeed;
            } else {
                frameTime = 0;
            }
            if (frameTime != 0) {
                while (stepper.frameTicks >= frameTime) {
                    stepper.frameTicks -= frameTime;
                    if (stepper.frame < stepper.animation.getAFrameCount(stepper.animationId) - 1) {
                        stepper.frame++;
                    } else {
                        if (stepper.frameCount == 0) {
                            stepper.needsReset = true;
                            break;
                        }
                        if (stepper.frameCount > 0) {
                            stepper.frameCount--;
                        }
                        stepper.frame = 0;
                    }
                    if (stepper.animationId >= 0) {
                        frameTime = stepper.animation.getAFrameTime(stepper.animationId, stepper.frame)
                                * SpriteEngine.defaultSpeed;
                    } else {
                        frameTime = 0;
                    }
                    if (frameTime == 0) {
                        break;
                    }
                }
                stepper.frameTicks += elapsed;
            }
        }
        SpriteEngine state = mapState;
        anim[13] = (short) ((state.animationId < 0 ? true : state.frameCount < 0 ? false : state.needsReset) ? 1 : 0);
        anim[15] = (short) mapState.frame;
        SpriteEngine result = mapState;
        anim[10] = (short) (result.animation != null && result.animationId != SpriteEngine.noValue
                ? result.animation.getAFrameIndex(result.animationId, result.frame) : -1);
        anim[16] = (short) mapState.frameTicks;
    }

    @Override
    public final boolean circlesOverlap(int[] circle, int[] other) {
        boolean overlap = false;
        if (circle != null && other != null && circle[0] != -19870226 && other[0] != -19870226) {
            int radius = circle[3];
            int otherRadius = other[3];
            int dx = circle[0] - other[0];
            int dy = circle[2] - other[2];
            if (engine.distance(dx, dy) < radius + otherRadius) {
                overlap = true;
            }
        }
        return overlap;
    }

    @Override
    public final void startLoading(int[] types) {
        if (loadTypes != types) {
            loadTypes = types;
            loading = true;
            loadingDone = false;
            stepIndex = 0;
            stepTimer = 0;
            ((CommandListener) gameLayer).resetProgress(stepTimer, loadingDone);
        }
    }

    @Override
    public final void drawLayer(short[] element) {
        short layer = element[6];
        SpriteEngine.setSpritePosition(layer, element[1], element[2]);
        SpriteEngine.drawSprite(null, 0, 0, layer);
    }

    @Override
    public final void clearKeys() {
        DrawUtil.clearKeys();
    }

    @Override
    public final boolean isMusicEnabled() {
        return DrawUtil.musicEnabled;
    }

    @Override
    public final boolean isSoundEnabled() {
        return DrawUtil.soundEnabled;
    }

    @Override
    public final int getCommand() {
        return lastCommand;
    }

    @Override
    public final void resetCommand() {
        lastCommand = defaultCommand;
    }

    @Override
    public final void decreaseMusicVolume() {
        if (DrawUtil.musicVolume > 0) {
            DrawUtil.musicVolume -= 10;
            DrawUtil.saveSettings();
            if (DrawUtil.musicVolume <= 0) {
                DrawUtil.stopMusic();
                setMusicEnabled(false);
            } else if (lastCommand == -1) {
                playMusic(6, false);
            }
        }
    }

    @Override
    public final void increaseMusicVolume() {
        if (DrawUtil.musicVolume < 100) {
            DrawUtil.musicVolume += 10;
            setMusicEnabled(true);
            DrawUtil.saveSettings();
            if (lastCommand == -1) {
                playMusic(6, false);
            }
        }
    }

    @Override
    public final void decreaseSoundVolume() {
        if (DrawUtil.soundVolume > 0) {
            DrawUtil.soundVolume -= 10;
            DrawUtil.saveSettings();
            if (DrawUtil.soundVolume <= 0) {
                DrawUtil.soundEnabled = false;
            } else {
                playSound(26);
            }
        }
    }

    @Override
    public final void increaseSoundVolume() {
        if (DrawUtil.soundVolume < 100) {
            DrawUtil.soundVolume += 10;
            DrawUtil.soundEnabled = true;
            DrawUtil.saveSettings();
            playSound(26);
        }
    }

    @Override
    public final int getMusicVolume() {
        return DrawUtil.musicVolume;
    }

    @Override
    public final int getSoundVolume() {
        return DrawUtil.soundVolume;
    }

    @Override
    public final void maxMusicVolume() {
        DrawUtil.musicVolume = 100;
    }

    @Override
    public final void maxSoundVolume() {
        DrawUtil.soundVolume = 100;
    }

    @Override
    public final void debugLog() {
        DrawUtil.debugLog();
    }

    @Override
    public final PopupScene createPopup() {
        return new PopupScene();
    }

    @Override
    public final MenuScreen getGameLayer() {
        return gameLayer;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        previousMode = this.mode;
        this.mode = mode;
    }

    @Override
    public final void releaseLayers() {
        if (mapLayer != null) {
            mapLayer.clearAll();
        }
        // The menu layer keeps its screens: the in-level ones (HUD overlay 21, pause 39, weapons 40,
        // results) are read once with the menus' table, and no level table reads them again.
    }

    @Override
    public final void hideMap() {
        mapLayer.dirty = false;
    }

    @Override
    public final void showMap() {
        mapLayer.dirty = true;
    }

    @Override
    public final void resumeMap() {
        mapLayer.enabled = true;
    }

    @Override
    public final void pauseMap() {
        mapLayer.enabled = false;
    }

    @Override
    public final void clearPointer() {
        if (hasRelease) {
            pressX = -1000;
            pressY = -1000;
            dragX = -1000;
            dragY = -1000;
            releaseX = -1000;
            releaseY = -1000;
            hasPress = false;
            hasDrag = false;
            hasRelease = false;
        }
    }

    @Override
    public final void requestResume() {
        resumeFlag = true;
        gameLayer.onResume();
    }

    @Override
    public final int getDragDeltaX() {
        return hasDrag ? dragDeltaX : 0;
    }

    @Override
    public final void init() {
        int[] sizes = layerSizes;
        sprites = new TileLayer[sizes.length][];
        spriteLoaded = new boolean[sizes.length][];
        for (int group = 0; group < sprites.length; group++) {
            sprites[group] = new TileLayer[sizes[group]];
            spriteLoaded[group] = new boolean[sizes[group]];
        }
        backgroundImages = new javax.microedition.b.u[1];
        Session.player.reset();
        mapState = new SpriteEngine();
        pathFinder = new RenderCanvas();
        gameLayer.getHud().setIcon(501);
        openRecord("save");
        MenuScreen.readProgress(DrawUtil.recordData);
        String bloodSetting = GloftZOMW.instance.getProperty("HAS-BLOOD");
        if (bloodSetting != null) {
            hasBlood = !bloodSetting.equals("0");
        }
        UpdateManager.setUrl(GloftZOMW.instance.getProperty("URL-UPDATE"));
        GameWrapper.setLanguage("EN");
    }

    @Override
    public final void clearArcImages() {
        for (int index = 0; index < spriteImages.length; index++) {
            spriteImages[index] = null;
        }
    }

    @Override
    public final boolean unloadLevel() {
        short textGroup = MenuScreen.game.getLevelInfo()[3];
        ((CommandListener) gameLayer).setTexts(null, textGroup);
        SpriteEngine.allocSprite(0, true);
        DrawUtil.debugLog();
        unloadSprite(0, MenuScreen.game.getLevelInfo()[1]);
        DrawUtil.pauseAllSounds();
        DrawUtil.unloadSounds();
        lastCommand = -1;
        if (MenuScreen.game.hasSaveData()) {
            MenuScreen.game.clearSaveData();
        }
        for (int index = 0; index < 48; index++) {
            if (index != 22) {
                unloadSprite(2, index);
            }
        }
        for (int index = 0; index < 14; index++) {
            int position = 0;
            int kept;
            while (true) {
                if (position >= keptSprites.length) {
                    kept = 0;
                    break;
                }
                if (index == keptSprites[position]) {
                    kept = 1;
                    break;
                }
                position++;
            }
            if (kept == 0) {
                unloadSprite(1, index);
            }
        }
        return true;
    }

    @Override
    public final int getMappedPressedKey() {
        return DrawUtil.mapKey(DrawUtil.getPressedKey());
    }

    @Override
    public final int getMappedCurrentKey() {
        return DrawUtil.mapKey(DrawUtil.getCurrentKey());
    }

    @Override
    public final void saveGame() {
        DrawUtil.recordData = MenuScreen.writeProgress();
        DrawUtil.saveGame();
    }

    @Override
    public final int getHintFrameCount() {
        TileLayer sprite = sprites[1][8];
        return sprite == null ? 0 : sprite.getAFrameCount(4);
    }

    @Override
    public final void drawTransition() {
        javax.microedition.b.t graphics = DrawUtil.graphics;
        switch (transitionType) {
            case 0:
                transitionType = -1;
                DrawUtil.debugLog();
                break;
            case 1:
                DrawUtil.debugLog();
                clearScreen(graphics);
                break;
            case 3:
            case 4:
            case 14:
                {
                    DrawUtil.debugLog();
                    int barHeight = (transitionType == 3 ? transitionFrame : transitionFrames - transitionFrame)
                            * (DrawUtil.screenHeight >> 1) / transitionFrames;
                    graphics.setColor(0);
                    DrawUtil.fillRect(graphics, 0, 0, DrawUtil.screenWidth, barHeight);
                    DrawUtil.fillRect(graphics, 0, DrawUtil.screenHeight - barHeight, DrawUtil.screenWidth, barHeight);
                    if (--transitionFrame == 0) {
                        if (transitionType == 3) {
                            transitionType = -1;
                            break;
                        }
                        transitionType = 1;
                    }
                    break;
                }
            case 5:
            case 6:
                {
                    DrawUtil.debugLog();
                    int alpha = (transitionType == 6 ? transitionFrames - transitionFrame : transitionFrame) * 255
                            / transitionFrames;
                    transitionFrame--;
                    int color = alpha << 24;
                    if (fadeBuffer == null) {
                        fadeBuffer = new int[DrawUtil.screenWidth << 3];
                    }
                    for (int index = 0; index < DrawUtil.screenWidth << 3; index++) {
                        fadeBuffer[index] = color;
                    }
                    for (int row = 0; row < DrawUtil.screenHeight; row += 8) {
                        DrawUtil.drawRGB(graphics, fadeBuffer, 0, DrawUtil.screenWidth, 0, row, DrawUtil.screenWidth,
                                8, true, true, 0);
                    }
                    if (transitionFrame == 0) {
                        if (transitionType == 5) {
                            transitionType = -1;
                        } else {
                            transitionType = 1;
                        }
                    }
                    new StringBuffer("ROOM_SPECIALEFFECT_DRAW = ").append(transitionType);
                    DrawUtil.debugLog();
                    break;
                }
            case 9:
            case 10:
                {
                    int progress = transitionType == 9 ? transitionFrame : transitionFrames - transitionFrame;
                    int barWidth = DrawUtil.screenWidth * progress
                            / (transitionFrames - (transitionType == 10 ? 1 : 0));
                    graphics.setColor(0);
                    DrawUtil.fillRect(graphics, 0, 0, barWidth, DrawUtil.screenHeight);
                    if (--transitionFrame == 0) {
                        if (transitionType == 9) {
                            transitionType = -1;
                            break;
                        }
                        transitionType = 1;
                    }
                    break;
                }
            case 11:
                {
                    DrawUtil.debugLog();
                    if (transitionFrame == transitionFrames >> 1 && transitionHold > 0) {
                        clearScreen(graphics);
                        transitionHold--;
                        break;
                    }
                    int barHeight;
                    if (transitionFrame > transitionFrames >> 1) {
                        barHeight = (transitionFrames - transitionFrame) * (DrawUtil.screenHeight >> 1)
                                / (transitionFrames >> 1);
                    } else {
                        barHeight = transitionFrame * (DrawUtil.screenHeight >> 1) / (transitionFrames >> 1);
                    }
                    graphics.setColor(0);
                    DrawUtil.fillRect(graphics, 0, 0, DrawUtil.screenWidth, barHeight);
                    DrawUtil.fillRect(graphics, 0, DrawUtil.screenHeight - barHeight, DrawUtil.screenWidth, barHeight);
                    if (--transitionFrame == 0) {
                        transitionType = -1;
                        transitionHold = 0;
                    }
                    break;
                }
            case 12:
            case 13:
                {
                    int progress = transitionType == 12 ? transitionFrame : transitionFrames - transitionFrame;
                    int size = DrawUtil.screenHeight * progress / (transitionFrames - (transitionType == 13 ? 1 : 0));
                    if (transitionType == 12 && transitionFrame == transitionFrames
                            || transitionType == 13 && transitionFrame == 1) {
                        clearScreen(graphics);
                    } else {
                        graphics.setColor(0);
                        DrawUtil.fillRoundRect(graphics, (DrawUtil.screenWidth >> 1) - (size >> 1),
                                (DrawUtil.screenHeight >> 1) - (size >> 1), size, size, size, size);
                    }
                    if (--transitionFrame == 0) {
                        if (transitionType == 12) {
                            transitionType = -1;
                            break;
                        }
                        transitionType = 1;
                    }
                    break;
                }
            case 15:
            case 16:
                drawWipeHorizontal(graphics);
                break;
            case 17:
            case 18:
                {
                    int progress;
                    if (transitionType == 17) {
                        progress = transitionFrame;
                    } else {
                        progress = transitionFrames - transitionFrame;
                    }
                    int width = progress * DrawUtil.screenWidth / (transitionFrames - (transitionType == 18 ? 1 : 0));
                    int height = DrawUtil.screenHeight * progress
                            / (transitionFrames - (transitionType == 18 ? 1 : 0));
                    if (transitionType == 17 && transitionFrame == transitionFrames
                            || transitionType == 18 && transitionFrame == 1) {
                        clearScreen(graphics);
                    } else {
                        graphics.setColor(0);
                        DrawUtil.fillTriangle(graphics, 0, 0, width << 1, 0, 0, height << 1);
                    }
                    if (--transitionFrame == 0) {
                        if (transitionType == 17) {
                            transitionType = -1;
                            break;
                        }
                        transitionType = 1;
                    }
                    break;
                }
            case 19:
            case 20:
                drawWipeCircle(graphics);
                break;
            case 21:
            case 22:
                {
                    int progress;
                    if (transitionType == 21) {
                        progress = transitionFrame;
                    } else {
                        progress = transitionFrames - transitionFrame;
                    }
                    int width = progress * DrawUtil.screenWidth / (transitionFrames - (transitionType == 22 ? 1 : 0));
                    int height = DrawUtil.screenHeight * progress
                            / (transitionFrames - (transitionType == 22 ? 1 : 0));
                    int cornerWidth = width >> 1;
                    int cornerHeight = height >> 1;
                    if (transitionType == 21 && transitionFrame == transitionFrames
                            || transitionType == 22 && transitionFrame == 1) {
                        clearScreen(graphics);
                    } else {
                        graphics.setColor(0);
                        DrawUtil.fillRect(graphics, 0, 0, cornerWidth, cornerHeight);
                        DrawUtil.fillRect(graphics, DrawUtil.screenWidth - cornerWidth, 0, cornerWidth, cornerHeight);
                        DrawUtil.fillRect(graphics, 0, DrawUtil.screenHeight - cornerHeight, cornerWidth,
                                cornerHeight);
                        DrawUtil.fillRect(graphics, DrawUtil.screenWidth - cornerWidth,
                                DrawUtil.screenHeight - cornerHeight, cornerWidth, cornerHeight);
                    }
                    if (--transitionFrame == 0) {
                        if (transitionType == 21) {
                            transitionType = -1;
                            break;
                        }
                        transitionType = 1;
                    }
                    break;
                }
            case 23:
            case 24:
                drawWipeCheckers(graphics);
                break;
            case 25:
            case 26:
                {
                    int progress = transitionType == 25 ? transitionFrame : transitionFrames - transitionFrame;
                    int diameter = DrawUtil.screenWidth + DrawUtil.screenHeight;
                    int sweep = (progress + (transitionType == 26 ? 1 : 0)) * (360 / transitionFrames);
                    int halfWidth = DrawUtil.screenWidth / 2;
                    int halfHeight = DrawUtil.screenHeight / 2;
                    if (transitionType == 25 && transitionFrame == transitionFrames
                            || transitionType == 26 && transitionFrame == 1) {
                        clearScreen(graphics);
                    } else {
                        graphics.setColor(0);
                        DrawUtil.fillArc(graphics, -halfHeight, -halfWidth, diameter, diameter, 90, sweep);
                    }
                    if (--transitionFrame == 0) {
                        if (transitionType == 25) {
                            transitionType = -1;
                            break;
                        }
                        transitionType = 1;
                    }
                    break;
                }
            case 27:
                transitionType = -1;
                DrawUtil.debugLog();
                break;
            case 28:
                DrawUtil.debugLog();
                graphics.setColor(16777215);
                DrawUtil.fillRect(graphics, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
                break;
            case 29:
            case 30:
                {
                    DrawUtil.debugLog();
                    int alpha = (transitionType == 29 ? transitionFrame : transitionFrames - transitionFrame) * 255
                            / transitionFrames;
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    DrawUtil.setBlendColor((alpha < 0 ? 0 : alpha) << 24 | 0xffffff);
                    DrawUtil.fillBlendRect(graphics, 0, 0, DrawUtil.screenWidth, DrawUtil.screenHeight);
                    if (--transitionFrame == 0) {
                        if (transitionType == 29) {
                            transitionType = -1;
                            break;
                        }
                        transitionType = 1;
                    }
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public final int getScreenWidthFixed() {
        return DrawUtil.screenWidth << 10;
    }

    @Override
    public final int getScreenHeightFixed() {
        return DrawUtil.screenHeight << 10;
    }

    @Override
    public final void clearPendingAction() {
        DrawUtil.pendingAction = -1;
    }

    @Override
    public final int getLanguageIndex() {
        DrawUtil drawUtil = DrawUtil.instance;
        int language = DrawUtil.getLanguageIndex();
        switch (language) {
            case 0:
                language = 0;
                break;
            case 1:
                language = 1;
                break;
            case 2:
                language = 2;
                break;
            case 3:
                language = 3;
                break;
            case 4:
                language = 4;
                break;
            case 5:
                language = 5;
                break;
            case 6:
                language = 6;
                break;
            case 7:
                language = 7;
                break;
            case 8:
                language = 8;
                break;
            default:
                break;
        }
        return language;
    }

    @Override
    public final int getLevelOffsetText() {
        DrawUtil drawUtil = DrawUtil.instance;
        int textId;
        switch (DrawUtil.getLevelOffset()) {
            case -4:
                textId = 306;
                break;
            case -3:
                textId = 305;
                break;
            case -2:
                textId = 304;
                break;
            case -1:
                textId = 303;
                break;
            case 0:
                textId = 307;
                break;
            case 1:
                textId = 308;
                break;
            case 2:
                textId = 309;
                break;
            case 3:
                textId = 310;
                break;
            case 4:
                textId = 311;
                break;
            case 5:
                textId = 312;
                break;
            case 6:
                textId = 313;
                break;
            case 7:
                textId = 314;
                break;
            case 8:
                textId = 315;
                break;
            default:
                textId = 258;
                break;
        }
        return textId;
    }

    @Override
    public final void resetSettings() {
        DrawUtil drawUtil = DrawUtil.instance;
        DrawUtil.resetSettings();
    }

    @Override
    public final void initPromo() {
        int width = current.getScreenWidthFixed() + 512 >> 10;
        int height = current.getScreenHeightFixed() + 512 >> 10;
        Promo.init(GloftZOMW.instance, DrawUtil.canvas, width, height);
    }

    @Override
    public final void openIgp() {
        IGPLauncher.launch("EN", false, false);
    }

    @Override
    public final boolean isPromoOffered() {
        int promoId;
        switch (DrawUtil.getPressedKey()) {
            case 1:
            case 8:
                promoId = 21;
                break;
            case 2:
            case 14:
                promoId = 32;
                break;
            case 3:
            case 10:
                promoId = 23;
                break;
            case 4:
            case 12:
                promoId = 24;
                break;
            case 5:
            case 11:
            case 18:
                promoId = 25;
                break;
            case 19:
                promoId = 26;
                break;
            default:
                promoId = 0;
                break;
        }
        return Promo.isAvailable(promoId);
    }

    @Override
    public final boolean isPromoVisible() {
        return Promo.isShowing();
    }

    @Override
    public final void hidePromo() {
        Promo.hide();
    }

    @Override
    public final void exitToMenu() {
        if ((!MenuScreen.inMenu && !MenuScreen.inShop && MenuScreen.inGame || MenuScreen.inMenu && MenuScreen.inPause)
                && MenuScreen.game.getCheckpoint() > 0) {
            MenuScreen.restartLevel = MenuScreen.game.getCheckpoint() - 1;
            MenuScreen.restartPending = true;
        }
        MenuScreen.exitRequested = true;
        DrawUtil.requestExit();
    }

    @Override
    public final void resumeSounds() {
        DrawUtil.resumeSounds();
    }

    @Override
    public final void vibrate() {
        DrawUtil.vibrate();
    }

    @Override
    public final void requestExit() {
        DrawUtil.requestExit();
    }

    @Override
    public final void stopMusic() {
        DrawUtil.stopMusic();
    }

    @Override
    public final void pauseAllSounds() {
        DrawUtil.pauseAllSounds();
    }

    @Override
    public final boolean isPressedIn(int[] rect) {
        return hasPress ? pointInRect(pressX, pressY, rect) : false;
    }

    @Override
    public final boolean isReleasedIn(int[] rect) {
        return hasRelease ? pointInRect(releaseX, releaseY, rect) : false;
    }

    @Override
    public final boolean isDraggedIn(int[] rect) {
        return hasDrag ? pointInRect(dragX, dragY, rect) : false;
    }

    @Override
    public final void drawArc(int x, int y, int direction, int slot) {
        int screenX = x + 512 >> 10;
        int screenY = y + 512 >> 10;
        if (spriteImages[0] != null) {
            switch (direction) {
                case 0:
                    DrawUtil.drawRegion(spriteImages[slot << 1], spriteImages[slot << 1].getWidth(),
                            spriteImages[slot << 1].getHeight(), 0, screenX, screenY + Layout.arcOffset, 6);
                    break;
                case 1:
                    DrawUtil.drawRegion(spriteImages[(slot << 1) + 1], spriteImages[(slot << 1) + 1].getWidth(),
                            spriteImages[(slot << 1) + 1].getHeight(), 0, screenX, screenY, 20);
                    break;
                case 2:
                    DrawUtil.drawRegion(spriteImages[slot << 1], spriteImages[slot << 1].getWidth(),
                            spriteImages[slot << 1].getHeight(), 5, screenX, screenY, 17);
                    break;
                case 3:
                    DrawUtil.drawRegion(spriteImages[(slot << 1) + 1], spriteImages[(slot << 1) + 1].getWidth(),
                            spriteImages[(slot << 1) + 1].getHeight(), 2, screenX, screenY, 24);
                    break;
                case 4:
                    DrawUtil.drawRegion(spriteImages[slot << 1], spriteImages[slot << 1].getWidth(),
                            spriteImages[slot << 1].getHeight(), 2, screenX + Layout.arcOffset,
                            screenY + Layout.arcOffset, 10);
                    break;
                case 5:
                    DrawUtil.drawRegion(spriteImages[(slot << 1) + 1], spriteImages[(slot << 1) + 1].getWidth(),
                            spriteImages[(slot << 1) + 1].getHeight(), 3, screenX, screenY, 40);
                    break;
                case 6:
                    DrawUtil.drawRegion(spriteImages[slot << 1], spriteImages[slot << 1].getWidth(),
                            spriteImages[slot << 1].getHeight(), 6, screenX, screenY, 33);
                    break;
                case 7:
                    DrawUtil.drawRegion(spriteImages[(slot << 1) + 1], spriteImages[(slot << 1) + 1].getWidth(),
                            spriteImages[(slot << 1) + 1].getHeight(), 6, screenX, screenY, 36);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void setMusicEnabled(boolean enabled) {
        DrawUtil.musicEnabled = enabled;
        DrawUtil.musicTrack = -2;
    }

    @Override
    public final void setClip(int x, int y, int width, int height) {
        DrawUtil.setClip(DrawUtil.graphics, x + 512 >> 10, y + 512 >> 10, width + 512 >> 10, height + 512 >> 10);
    }

    @Override
    public final void setSoundEnabled(boolean enabled) {
        DrawUtil.soundEnabled = enabled;
    }

    // Every element type (0 image .. 5 rectangle) uses slots 0-19 (see drawElement, updateAnim).
    @Override
    public final int getStateLength(int type) {
        // Slots 0-19 are common to every element kind; text (kind 4) keeps one more, params[20].
        return 21;
    }

    @Override
    public final int getAnimDuration(int group, int index, int anim) {
        int duration = 0;
        if (group >= 0 && index >= 0 && anim >= 0) {
            TileLayer sprite = sprites[group][index];
            int frameCount = sprite.getAFrameCount(anim);
            int total = 0;
            for (; duration < frameCount; duration++) {
                total += sprite.getAFrameTime(anim, duration);
            }
            duration = bonusUnit * total;
        }
        return duration;
    }

    @Override
    public final void startTransition(int direction, int effect, int frames) {
        int duration;
        if (frames > 0) {
            duration = frames;
        } else {
            duration = 30;
        }
        transitionFrame = duration;
        transitionFrames = duration;
        switch (direction) {
            case 0:
                switch (effect) {
                    case 0:
                        transitionType = 0;
                        break;
                    case 1:
                        transitionType = 3;
                        break;
                    case 2:
                        transitionType = 5;
                        break;
                    case 3:
                        transitionType = 9;
                        break;
                    case 4:
                        transitionType = 12;
                        break;
                    case 5:
                        transitionType = 15;
                        break;
                    case 6:
                        transitionType = 17;
                        break;
                    case 7:
                        transitionType = 19;
                        break;
                    case 8:
                        transitionType = 21;
                        break;
                    case 9:
                        transitionType = 23;
                        break;
                    case 10:
                        transitionType = 25;
                        break;
                    case 11:
                        transitionType = 27;
                        break;
                    case 12:
                        transitionType = 29;
                        break;
                    default:
                        {
                            new StringBuffer("INVALID EFFECT # SPECIFIED FOR TRANSITION IN ").append(frames);
                            DrawUtil.debugLog();
                            break;
                        }
                }
                break;
            case 1:
                switch (effect) {
                    case 0:
                        transitionType = 1;
                        break;
                    case 1:
                        transitionType = 4;
                        break;
                    case 2:
                        transitionType = 6;
                        break;
                    case 3:
                        transitionType = 10;
                        break;
                    case 4:
                        transitionType = 13;
                        break;
                    case 5:
                        transitionType = 16;
                        break;
                    case 6:
                        transitionType = 18;
                        break;
                    case 7:
                        transitionType = 20;
                        break;
                    case 8:
                        transitionType = 22;
                        break;
                    case 9:
                        transitionType = 24;
                        break;
                    case 10:
                        transitionType = 26;
                        break;
                    case 11:
                        transitionType = 28;
                        break;
                    case 12:
                        transitionType = 30;
                        break;
                    default:
                        {
                            new StringBuffer("INVALID EFFECT # SPECIFIED FOR TRANSITION OUT ").append(frames);
                            DrawUtil.debugLog();
                            break;
                        }
                }
                break;
            case 2:
                {
                    DrawUtil.debugLog();
                    int hold = effect <= 0 ? 30 : effect;
                    transitionType = 11;
                    transitionHold = hold;
                    break;
                }
            default:
                {
                    new StringBuffer("MUST BE IN (0), OUT (1) or IN/OUT (for transition IN/OUT ").append(direction);
                    DrawUtil.debugLog();
                    break;
                }
        }
    }

    @Override
    public final boolean inRange(int value, int low, int high) {
        return value >= low && value < high;
    }

    @Override
    public final int clamp(int value, int low, int high) {
        if (value >= low) {
            if (value > high) {
                low = high;
            } else {
                low = value;
            }
        }
        return low;
    }

    @Override
    public final int computeRate(int start, int end, int span) {
        return div(end - start, div(span, start + end >> 1));
    }

    @Override
    public final int length3d(int x, int y, int z) {
        int largest = abs(x) << 10;
        int second = abs(y) << 10;
        int smallest = abs(z) << 10;
        if (second >= largest) {
            int swap = second;
            second = largest;
            largest = swap;
        }
        if (smallest >= largest) {
            int swap = smallest;
            smallest = largest;
            largest = swap;
        }
        int middle;
        if (largest < second) {
            middle = second;
        } else {
            middle = second;
            second = largest;
        }
        return second + (smallest >> 5) * 11 + (middle >> 2) >> 10;
    }

    @Override
    public final String getMenuText(int index) {
        DrawUtil drawUtil = DrawUtil.instance;
        return DrawUtil.getMenuText(index);
    }

    @Override
    public final String getString(int index) {
        DrawUtil drawUtil = DrawUtil.instance;
        return DrawUtil.getString(index);
    }

    public final void flushDebug() {
        // Debug traces are not printed in this build.
    }

    // ---- Services the menus call (MenuScreen, Button2): state of the menus kept on the engine
    // and thin uses of the sound, key, record and sprite services above.

    /** Held keys (masks 1 up, 2 down, 4 left, 8 right, 16 ok, 128 left soft, 256 back). */
    public static boolean isButtonActive(int mask) {
        return mask == 128 ? DrawUtil.isKeyDown(18) : mask == 256 ? DrawUtil.isKeyDown(19) : (mask & DrawUtil.mapKey(DrawUtil.getPressedKey())) != 0;
    }

    public static boolean isKeyHeld(int mask) {
        return isButtonActive(mask);
    }

    /** A game save exists in the record store. */
    public static boolean hasSavedGame() {
        return DrawUtil.recordExists("save");
    }

    /** The optional catalogue entry of the options menu is offered. */
    public static boolean isOptionAvailable() {
        return isExtraAvailable();
    }

    /** The keys read this frame are used up. */
    public static void commitInput() {
        DrawUtil.clearKeys();
    }

    /** Smallest heights (pixels) and scale of the shrinking panels; right edge (fixed point). */
    public static int minHeight = 40;
    public static int baseHeight = 40;
    public static int baseScale = 50;
    public static int rightLimit = Constants.SCREEN_WIDTH << 10;
    public static boolean showNumbers = true;
    public static int scrollPosition;
    public static boolean updatePending;
    public static boolean consoleEnabled;
    public static int dragAccum;
    /** Animation speed of the sound-option labels: normal speed. */
    public static int soundChannel = 1024;
    /** Weapon ids the weapon-select script arguments name, in gun-slot order. */
    public static int[] weapons = {0, 1, 2, 3, 4, 5};

    private int channelState = -1;
    private int menuTab = -1;
    private int menuSelected;
    private int menuHighlighted = -1;
    private int previousMode;
    private int selectedLevel = -1;
    private int rollCount;
    private String saveSlotName = "";
    private String loadSlotName = "";
    private final int[][] layerData = new int[2][];

    public final void commitSound() {
        DrawUtil.saveSettings();
    }

    public final void stopSounds() {
        SpriteEngine.enqueueStop(1);
    }

    public final void stopAllSounds() {
        stopMusic();
        stopSounds();
    }

    public final void updateSound() {
        updateMusic();
    }

    public final void updateMusic() {
        if (isMusicEnabled()) {
            DrawUtil.playMusic(DrawUtil.currentTrack);
        } else {
            stopMusic();
        }
    }

    public final void setChannel(int channel, boolean on) {
        if (on) {
            channelState = channel;
            playSound(channel);
        } else {
            stopSound(channel);
            if (channelState == channel) {
                channelState = -1;
            }
        }
    }

    public final int getChannelState() {
        return channelState;
    }

    public final void clearState() {
        clearKeys();
        clearPointer();
    }

    public final void resetCounters() {
        elapsedMs = 0;
        DrawUtil.frameCounter = 0;
    }

    public final void refreshAll() {
        if (gameLayer != null) {
            ((World) gameLayer).dirty = true;
        }
        if (mapLayer != null) {
            mapLayer.dirty = true;
        }
    }

    public final void endSession() {
        unloadLevel();
    }

    public final void showHud() {
        showMap();
    }

    /** Command 513, sent by the resume (507) after the HUD reopens: the level shows again (it does not pause it). */
    public final void showPause() {
        showMap();
    }

    public final void flushQueue() {
        clearKeys();
        clearPointer();
    }

    public final void hideAll() {
        hideMap();
    }

    public final void setTab(int tab) {
        menuTab = tab;
    }

    public final void resetView() {
        resumeMap();
    }

    public final void resetView2() {
        resumeMap();
        resumeSounds();
    }

    public final void setLayerVisible(int layer, boolean visible) {
        if (mapLayer != null && mapLayer.slotDirty != null && layer < mapLayer.slotDirty.length) {
            mapLayer.slotDirty[layer] = visible;
        }
    }

    public final void setLayerData(int group, int index, int anim, int slot, int[] data) {
        layerData[slot & 1] = data;
    }

    public final void refreshPanel() {
        refreshAll();
    }

    public final void refreshHud() {
        refreshAll();
    }

    /** Where a sliding popup stops: the screen centre (fixed point). */
    public final int getTargetX() {
        return (Constants.SCREEN_WIDTH >> 1) << 10;
    }

    /** The ground line of the menus: the bottom of the screen (fixed point). */
    public final int getHorizon() {
        return Constants.SCREEN_HEIGHT << 10;
    }

    public final int clampY(int y, int min) {
        return clamp(y, min, getHorizon());
    }

    /** The step of this frame that covers distance in time ms. */
    public final int clampStep(int distance, int time) {
        return time <= 0 ? distance : distance * frameDelta / time;
    }

    public final int angleToFrame(int angle) {
        return toDirection8(angle);
    }

    private static TileLayer spriteAt(int group, int index) {
        return sprites == null || group < 0 || group >= sprites.length || sprites[group] == null
                || index < 0 || index >= sprites[group].length ? null : sprites[group][index];
    }

    public final int getSegments(int group, int index) {
        TileLayer s = spriteAt(group, index);
        return s == null ? 0 : s.moduleCount;
    }

    public final int getOffset(int group, int index) {
        TileLayer s = spriteAt(group, index);
        return s == null ? 0 : s.getFrameX(0);
    }

    public final int getWidth(int group, int index) {
        TileLayer s = spriteAt(group, index);
        return s == null ? 0 : s.getFrameWidth(0);
    }

    public final int getPageCount(int group, int index) {
        TileLayer s = spriteAt(group, index);
        return s == null || s.subCellCounts == null ? 0 : s.subCellCounts.length;
    }

    public final int getPageHeight(int group, int index) {
        TileLayer s = spriteAt(group, index);
        return s == null ? 0 : s.getFrameHeight(0);
    }

    /** The rows that a page of perPage rows fills with items entries: 2 for 2 items and 3 rows. */
    public final int pageCount(int items, int perPage) {
        return Math.min(items, perPage);
    }

    /** The title may go on after three seconds, or at once on a key or tap. */
    public final boolean isIntroDone() {
        return elapsedMs > 3000 || DrawUtil.getCurrentKey() != 0 || hasPress;
    }

    public final void cacheText(String text) {
        setPendingText(text);
    }

    public final void clearHighlight() {
        clearPointer();
    }

    public final void resetPause() {
        pauseFlag = false;
    }

    public final void closeMenu() {
        hidePromo();
    }

    public final void reloadTexts() {
        setLanguage(getLanguageIndex());
    }

    public final void resetMenu() {
        clearKeys();
        menuTab = -1;
    }

    public final void setSelected(int item) {
        menuSelected = item;
    }

    public final void setHighlighted(int item) {
        menuHighlighted = item;
    }

    /** The mode before the last setMode, or before go(). */
    public final int getPreviousState() {
        return previousMode;
    }

    public final Entity getCurrentScreen() {
        return gameLayer;
    }

    public final void unload() {
        clearArcImages();
    }

    public final void onLevelExit() {
        unloadLevel();
    }

    public final void onLevelLoad() {
        startLoading(codesA);
    }

    public final void returnToWorld() {
        exitToMenu();
    }

    public final void selectLevel(int level) {
        selectedLevel = level;
    }

    public final void refreshState() {
        clearKeys();
    }

    public final void finishLevel() {
        GameScene.current.updateEndedPieces();
    }

    public final void go() {
        int mode = previousMode;
        previousMode = getMode();
        setMode(mode);
    }

    /** No PIN or cheat code is accepted by this build (nothing unlocks without the real check). */
    public final boolean checkCode(int code) {
        return false;
    }

    /** The keypad digit (0-9, * = 10, # = 11) pressed this frame, or -1. */
    public final int getSelectedDigit() {
        int key = DrawUtil.getCurrentKey();
        return key >= '0' && key <= '9' ? key - '0' : key == '*' ? 10 : key == '#' ? 11 : -1;
    }

    public final int getActionDigit() {
        return getSelectedDigit();
    }

    public final String getSaveName() {
        return saveSlotName;
    }

    public final void saveName(String name) {
        saveSlotName = name == null ? "" : name;
    }

    public final String getLoadName() {
        return loadSlotName;
    }

    public final void loadName(String name) {
        loadSlotName = name == null ? "" : name;
    }

    public final void setCount(int count) {
        rollCount = count;
    }

    public final int getCoins() {
        return ZombieGameScene.coins;
    }

    public final int getPlatform() {
        return 0;
    }

    /** Product n (1 or 2) of the purchase profile: application property IAP-Product-n, null when not offered. */
    public final String readSlot(int n) {
        return getAppProperty("IAP-Product-" + n);
    }

    /** Billing mode of the purchase module (the shop's buy tab restarts the module in it). */
    private int billingMode;

    public final int getCurrentMode() {
        return billingMode;
    }

    /** The purchase module starts in billing mode m: it offers its products, the chooser (mode 6). */
    public final void setCurrentMode(int m) {
        billingMode = m;
        setMode(6);
    }

    /** Wipes the saved progress for a new game; the level select shows level 1's area and cell again. */
    public final void resetProgress() {
        DrawUtil.deleteRecord("save");
        MenuScreen.clearProgress();
        gameLayer.selectEntry(1);
    }

    /**
     * PaySMS, the purchase by SMS, once the module offers its products (mode 6): it waits (mode 1)
     * for the PaySMS flow to end. This build's stand-in opens no connection and sends nothing: the
     * flow's timer (CloseConnectionTask) ends it unpaid (PlatformUtil.endPaySms: mode 8, failed).
     */
    public final void startPurchase() {
        if (getMode() == 6) {
            setMode(1);
            PlatformUtil.paySmsDone = false;
            PlatformUtil.paySmsTimedOut = false;
            new java.util.Timer(true).schedule(new CloseConnectionTask(), 2000);
        }
    }

    public final String getPriceText(int product) {
        String price = getAppProperty("IAP-Price-" + product);
        return price == null ? "" : price;
    }

    public final String getSupportNumber(int product) {
        String number = getAppProperty("IAP-Support-" + product);
        return number == null ? "" : number;
    }

    public final boolean isConnected() {
        return DrawUtil.connectionError == 0;
    }

    public final void refreshScreen() {
        paint();
    }

    /** Puts weapon id in the player's hand (weapon select). */
    public final void setWeaponAt(int weapon) {
        if (GameScene.levelController != null) {
            GameScene.levelController.setWeapon(weapon, 0);
        }
    }

    public final void updatePosition(short[] element) {
        if (element[0] == 3) {
            drawLayer(element);
        }
    }
}
