/*
 * Holds package-wide layout, text and timing numbers as mutable static ints. Fields with
 * initializers get their values first, in textual order. The static block then assigns the rest
 * when the class is first used. CommandListener and ExtendedConstants copy some of these into
 * constants at their own initialization, so changing a field at run time does not update those
 * copies.
 */
package com.solsatra.android.GloftZOMW.S800x480;

final class GameStats
{
    /**
     * ExtendedConstants copies tileSize and frameStep, so their values there stay 32 and 5 once
     * that interface initializes.
     */
    static int tileSize;
    static int frameStep;
    static int maxLineWidth;
    static int textHeight;
    static int lineHeight;
    static int layerCount;
    static int layoutX;
    static int layoutY;
    /**
     * cacheIndex (40) feeds CommandListener.bottomOffset, which becomes 80.
     */
    static int cacheIndex;
    static int lastIndex;
    static int hitLimit;
    static int cacheLevel;
    static int lineLeading;
    static int charSpacing;
    static int spaceWidth;
    static int stepCount;
    static int baseline;
    static int hashCount;
    static int scalePercent;
    static int textStart;
    static int textEnd;
    static int textLimit;
    /**
     * Engine, Core and Layout8 feed CommandListener's offsets: with -2, 14 and 7 they produce
     * rightOffset -16, leftOffset 19 and topOffset 27.
     */
    static int Engine;
    static int Core;
    static int Layout8;
    static int frameCount;
    static int remapIndex;
    static int cellFlags;
    static int currentLayer;
    static int renderFlags;
    static int loadTextBank;
    static int boundsMinX;
    static int boundsMinY;
    static int boundsMaxX;
    static int menuTimeout;
    static int itemGap;
    static int cellHeight;
    static int cellWidth;
    static int panelWidth;
    static int rankEnd;
    static int recordStartY;
    static int recordEndX;
    static int actionDelay;
    static int panelHeight;
    static int gunCount;
    static int continueTarget;
    static int bgWidgetId;
    static int recordLevelD;
    static int recordLevelE;
    static int recordLevelF;
    static int recordLevelG;
    static int leftPageIndex;
    // Read by the engine and menus: the offsets added to record values are 0 and the rest are plain
    // defaults.
    static int maxUnits = 20;
    /**
     * margin through delayBonus have no initializer and are not set in the static block, so they
     * stay 0 unless assigned elsewhere.
     */
    static int margin;
    static int mapHeight;
    static int bodyOffset;
    static int hpBase;
    static int delayBonus;
    static int exitX = 760;
    static int exitY = 40;
    static int exitScale = 1;
    
    static {
        GameStats.tileSize = 32;
        GameStats.frameStep = 5;
        GameStats.maxLineWidth = 120;
        GameStats.textHeight = 450;
        GameStats.lineHeight = 150;
        GameStats.layerCount = 12;
        GameStats.layoutX = 130;
        GameStats.layoutY = 83;
        GameStats.cacheIndex = 40;
        GameStats.lastIndex = 30;
        GameStats.hitLimit = 160;
        GameStats.cacheLevel = -80;
        GameStats.lineLeading = 120;
        GameStats.charSpacing = 300;
        GameStats.spaceWidth = 200;
        GameStats.stepCount = 135;
        GameStats.baseline = 24;
        GameStats.hashCount = 105;
        GameStats.scalePercent = 200;
        GameStats.textStart = 330;
        GameStats.textEnd = 24;
        GameStats.textLimit = 301;
        // Engine, cacheLevel, rankEnd and recordLevelG are the only negative values set here.
        GameStats.Engine = -2;
        GameStats.Core = 14;
        GameStats.Layout8 = 7;
        GameStats.frameCount = 5;
        GameStats.remapIndex = 50;
        GameStats.cellFlags = 23;
        GameStats.currentLayer = 50;
        GameStats.renderFlags = 380;
        GameStats.loadTextBank = 25;
        GameStats.boundsMinX = 100;
        GameStats.boundsMinY = 100;
        GameStats.boundsMaxX = 80;
        GameStats.menuTimeout = 300;
        GameStats.itemGap = 45;
        GameStats.cellHeight = 83;
        GameStats.cellWidth = 110;
        GameStats.panelWidth = 215;
        GameStats.rankEnd = -200;
        GameStats.recordStartY = 550;
        GameStats.recordEndX = 175;
        GameStats.actionDelay = 100;
        GameStats.panelHeight = 450;
        GameStats.gunCount = 5;
        GameStats.continueTarget = 15;
        GameStats.bgWidgetId = 150;
        GameStats.recordLevelD = 170;
        GameStats.recordLevelE = 270;
        GameStats.recordLevelF = 38;
        GameStats.recordLevelG = -15;
        GameStats.leftPageIndex = 48;
    }
}
