/*
 * Draws the game's 2D interface onto a MIDP Graphics: tab-shaped label bars, soft-key bars,
 * panels, and the in-game HUD with radar edge markers and unit brackets. It also holds two small
 * helpers that derive a platform hash string and a folder name from an application property. Every
 * graphic is a rectangle cut from one sprite sheet and addressed by an index into four parallel
 * tables, so loadImages and initTables must run before any draw call. A sprite is cut out by
 * pushing the current clip onto a fixed 50-entry stack, narrowing the clip, drawing the whole
 * sheet at an offset, then popping. drawHud is the per-frame entry point: it reads shared state
 * from GameStats, GameCanvas and GameController, and it also advances the menu slide animation and
 * the radar lock blink timer while drawing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import ngm.BoatMidlet;

// HUD and menu renderer.
//
// Responsible for drawing the in-game HUD (scores, timers, status icons),
// menus, dialogs, and various UI panels. Uses the sprite sheet (mitm.png)
// and icon sheet (mbei.png) for graphics.
public final class HudRenderer {
    // Screen dimensions
    public static int screenWidth;
    /**
     * Both dimensions are set from outside this class and feed nearly every layout formula below;
     * the splash screen alone uses GameCanvas's own copies instead.
     */
    public static int screenHeight;

    // Sprite sheet image (mitm.png) and icon sheet (mbei.png)
    private static Image spriteSheet;
    /**
     * Icon sheet regions are 16x16 cells, addressed as column times 16 and row times 16 in
     * drawHud.
     */
    private static Image iconSheet;

    // Timer state for flashing radar indicators
    private static long blinkStartMillis = -1L;

    private static boolean loaded = false;

    // Sprite sheet offset tables (populated by initTables)
    private static short[] spriteOffsetX;
    private static short[] spriteOffsetY;

    // Sprite dimension tables (populated by initTables)
    public static short[] spriteWidths;   // per-sprite width
    public static short[] spriteHeights;  // per-sprite height

    // HUD layout constants
    public static int topMargin = 30;
    public static int cellSize = 30;

    // Clipping stack for nested clip regions
    private static final int[][] clipStack = new int[50][4];
    /**
     * Index of the top stack entry; -1 means the stack is empty. Each push increments it before
     * writing and each pop decrements it after restoring.
     */
    private static int clipDepth = -1;

    // Temporary drawing coordinates reused by several draw methods
    private static int drawX = 0;
    /**
     * Running y position for the stacked status icons in drawHud, and x offset for level menu
     * tabs; shared, so its value is only meaningful inside one call.
     */
    private static int drawY = 0;

    // Cached values for HUD rendering
    private static int iconGroup = 0;
    /**
     * Both strings are rebuilt on every drawHud call rather than reused between frames.
     */
    private static String cachedTimeText = null;
    private static String ammoText = null;

    // Health gauge width in pixels
    private static int gaugeWidth = 24;

    // HUD padding
    public static int padding = 15;

    // Load sprite sheet images from the resource bundle
    public static void loadImages() {
        // Any load failure is swallowed. The field that failed keeps its previous value, which is
        // null on the first call, so later draws then depend on what Graphics does with that
        // image.
        try {
            spriteSheet = Image.createImage("/mitm.png");
            iconSheet = Image.createImage("/mbei.png");
        } catch (Exception e) {
        }
    }

    // Push the current clip rectangle onto the stack
    public static final void pushClip(Graphics g) {
        // There are 50 slots, so more than 50 nested pushes without pops run past the array and
        // throw.
        clipDepth++;
        clipStack[clipDepth][0] = g.getClipX();
        clipStack[clipDepth][1] = g.getClipY();
        clipStack[clipDepth][2] = g.getClipWidth();
        clipStack[clipDepth][3] = g.getClipHeight();
    }

    // Pop and restore the previous clip rectangle
    public static final void popClip(Graphics g) {
        // Must be paired with an earlier pushClip in the same call chain; popping at depth -1
        // would index -1 and throw.
        g.setClip(clipStack[clipDepth][0], clipStack[clipDepth][1],
                  clipStack[clipDepth][2], clipStack[clipDepth][3]);
        clipDepth--;
    }

    // Initialize sprite offset and dimension tables
    public static void initTables() {
        // Four parallel arrays of 35 entries indexed by sprite number: the top-left corner of the
        // cut-out inside the sheet, then its size. For example, sprite 28 sits at (56, 0) and is
        // 20x28, and sprite 0, the bar tile, is 8x19. Every draw method reads these tables, so
        // this must run first.
        spriteOffsetX = new short[]{0, 8, 16, 12, 67, 58, 49, 40, 31, 22, 17, 40, 48, 24, 32, 40, 70, 60, 0, 16, 8, 0, 24, 0, 15, 30, 45, 0, 56, 12, 25, 52, 64, 38, 0};
        spriteOffsetY = new short[]{0, 0, 0, 49, 49, 49, 49, 49, 49, 49, 49, 0, 0, 0, 0, 19, 28, 28, 19, 19, 19, 68, 19, 35, 35, 35, 35, 61, 0, 61, 61, 61, 61, 61, 49};
        spriteWidths = new short[]{8, 8, 8, 5, 9, 9, 9, 9, 9, 9, 5, 8, 8, 8, 8, 16, 6, 6, 8, 8, 8, 6, 16, 15, 15, 15, 15, 12, 20, 13, 13, 12, 12, 9, 12};
        spriteHeights = new short[]{19, 19, 19, 12, 12, 12, 12, 12, 12, 12, 12, 19, 19, 19, 19, 16, 16, 16, 16, 16, 16, 6, 16, 14, 14, 14, 14, 7, 28, 13, 13, 12, 12, 12, 12};
    }

    // ---------- Tab drawing ----------

    // Draw a tab (label bar) at (x, y) with given width
    public static final void drawTab(Graphics g, int x, int y, boolean leftTab, int width, int strId) {
        // Resolves the string id, then delegates to the String overload, so both overloads lay out
        // identically.
        drawTab(g, x, y, leftTab, width, StringTable.getTextById(strId));
    }

    // Draw a tab with a string label instead of string table ID
    public static final void drawTab(Graphics g, int x, int y, boolean leftTab, int width, String label) {
        // A left tab keeps the bar exactly at x..x+width and hangs both caps outside it. A right
        // tab pulls the caps inside. Example, x=10 and width=100 with 8 px caps: the left tab has
        // its bar at 10..110 and caps at 2 and 110, while the right tab has its bar at 18..102 and
        // caps at 10 and 102.
        int startIdx = leftTab ? 11 : 1;
        int middleIdx = leftTab ? 12 : 2;
        drawTiledBar(g,
                x + spriteWidths[middleIdx] - (leftTab ? spriteWidths[middleIdx] : 0),
                y,
                width - 2 * spriteWidths[middleIdx] + (leftTab ? 2 * spriteWidths[middleIdx] : 0),
                label);
        drawSprite(g,
                x - (leftTab ? spriteWidths[startIdx] : 0),
                y, startIdx);
        drawSprite(g,
                (x + width) - spriteWidths[middleIdx] + (leftTab ? spriteWidths[middleIdx] : 0),
                y, middleIdx);
    }

    // Draw a tiled horizontal bar (sprite 0 repeated) with centered text
    private static void drawTiledBar(Graphics g, int x, int y, int width, String text) {
        // Draws width/8+1 tiles, and the clip trims the last tile. Width 20 gives tiles at x, x+8,
        // x+16 showing 8, 8 and 4 px. Width 16 gives a third tile with 0 px visible, which is
        // skipped. A negative width leaves no tile visible, but the label is still drawn.
        for (int i = 0; i < width / spriteWidths[0] + 1; i++) {
            int tileX = x + i * spriteWidths[0];
            int visibleWidth = Math.min(spriteWidths[0], (x + width) - tileX);
            if (visibleWidth > 0) {
                // The nested push lets each tile be trimmed without losing the caller's clip; with
                // drawSprite's own push, the stack is two deep here.
                pushClip(g);
                g.clipRect(tileX, y, visibleWidth, spriteHeights[0]);
                drawSprite(g, tileX, y, 0);
                popClip(g);
            }
        }
        // The label is centred on the bar's horizontal midpoint and placed at half the 19 px tile
        // height; the final value is an anchor passed straight to StringTable.
        StringTable.drawText(g, text, x + (width >> 1), y + (spriteHeights[0] >> 1), 65);
    }

    // Overload: draw tiled bar using string table ID
    public static void drawTiledBarById(Graphics g, int x, int y, int width, int strId) {
        drawTiledBar(g, x, y, width, StringTable.getTextById(strId));
    }

    // Draw the bottom-left bar with centered text and a side decoration
    public static void drawLeftSoftKeyBar(Graphics g, String text) {
        // The bar is at least a third of the screen and widens to fit the text plus 5 px. On a 176
        // px screen the minimum is 58, so a 70 px label gives 75.
        int barWidth = Math.max(screenWidth / 3, 5 + StringTable.measureText(text, 0, text.length()));
        drawTiledBar(g, 0, screenHeight - spriteHeights[0], barWidth, text);
        // Resetting the clip to the full screen lets the end decoration, which lies past the bar's
        // right edge, draw unclipped by any earlier narrowed clip.
        g.setClip(0, 0, screenWidth, screenHeight);
        drawSprite(g, barWidth, screenHeight - spriteHeights[14], 14);
    }

    // Draw the bottom-right bar with centered text and a side decoration
    public static void drawRightSoftKeyBar(Graphics g, String text) {
        int barWidth = Math.max(screenWidth / 3, 5 + StringTable.measureText(text, 0, text.length()));
        drawTiledBar(g, screenWidth - barWidth, screenHeight - spriteHeights[0], barWidth, text);
        g.setClip(0, 0, screenWidth, screenHeight);
        // The decoration sits just left of the bar, the mirror image of the left bar's placement.
        drawSprite(g, (screenWidth - barWidth) - spriteWidths[13], screenHeight - spriteHeights[0], 13);
    }

    // Overload: bottom-left bar using string table ID (-1 draws nothing)
    public static void drawLeftSoftKeyBarById(Graphics g, int strId) {
        // Here the width lookup happens before the -1 test, so getWidthById is called even when
        // nothing is drawn.
        int barWidth = Math.max(screenWidth / 3, 5 + StringTable.getWidthById(strId));
        if (strId != -1) {
            drawTiledBarById(g, 0, screenHeight - spriteHeights[0], barWidth, strId);
            g.setClip(0, 0, screenWidth, screenHeight);
            drawSprite(g, barWidth, screenHeight - spriteHeights[14], 14);
        }
    }

    // Overload: bottom-right bar using string table ID (-1 draws nothing)
    public static void drawRightSoftKeyBarById(Graphics g, int strId) {
        // Returns before any lookup, so an id of -1 costs nothing.
        if (strId == -1) return;
        int barWidth = Math.max(screenWidth / 3, 5 + StringTable.getWidthById(strId));
        drawTiledBarById(g, screenWidth - barWidth, screenHeight - spriteHeights[0], barWidth, strId);
        g.setClip(0, 0, screenWidth, screenHeight);
        drawSprite(g, (screenWidth - barWidth) - spriteWidths[13], screenHeight - spriteHeights[0], 13);
    }

    // ---------- Full-width title bars ----------

    // Draw a full-width centered title bar
    public static void drawCenterTitle(Graphics g, String text) {
        // A right tab starting 8 px off the left edge and 16 px wider than the screen puts its
        // caps at -8 and at screenWidth, both off screen. The bar then spans exactly
        // 0..screenWidth, raised 3 px.
        drawTab(g, -spriteWidths[2], -3, false, screenWidth + 2 * spriteWidths[2], text);
    }

    // Overload: full-width centered title using string table ID
    public static void drawCenterTitleById(Graphics g, int strId) {
        drawTab(g, -spriteWidths[2], -3, false, screenWidth + 2 * spriteWidths[2], strId);
    }

    // Draw the splash image centered on screen
    public static void drawSplash(Graphics g) {
        // Uses GameCanvas's dimensions rather than this class's, and anchor 3 (HCENTER|VCENTER in
        // MIDP) centres the image on the midpoint.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(GameCanvas.splashImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 3);
    }

    // ---------- Sprite drawing ----------

    // Draw a single sprite from the sprite sheet at (x, y)
    public static void drawSprite(Graphics g, int x, int y, int spriteIdx) {
        pushClip(g);
        // clipRect intersects with the current clip, so a sprite never draws outside a region an
        // outer caller narrowed.
        g.clipRect(x, y, spriteWidths[spriteIdx], spriteHeights[spriteIdx]);
        // The whole sheet is drawn, shifted so the cut-out's corner lands on (x, y); the clip
        // hides the rest. For sprite 28 the sheet is drawn at (x-56, y), showing only its 20x28
        // window.
        g.drawImage(spriteSheet, x - spriteOffsetX[spriteIdx], y - spriteOffsetY[spriteIdx], 0);
        popClip(g);
    }

    // ---------- Panel drawing ----------

    // Draw a filled dark panel with border
    public static void drawPanel(Graphics g, int x, int y, int width, int height) {
        pushClip(g);
        // MIDP drawRect covers width+1 by height+1 pixels, so within this clip only the top and
        // left border lines show; the right and bottom lines fall just outside.
        g.clipRect(x, y, width, height);
        g.setColor(2630685);
        g.fillRect(x, y, width, height);
        g.setColor(3617063);
        g.drawRect(x, y, width, height);
        popClip(g);
    }

    // Draw a table header bar with tiled center section
    public static void drawHeaderBar(Graphics g, int x, int y, int width) {
        // Left cap 18 and right cap 19 are 8 px wide each; tile 20 fills the gap between them.
        drawSprite(g, x, y, 18);
        drawSprite(g, (x + width) - spriteWidths[19], y, 19);
        int startX = x + spriteWidths[18];
        // The gap subtracts cap 18 and sprite 2's width, both 8 px. Width 40 gives a 24 px gap
        // filled by three full tiles; the fourth loop pass has 0 px visible and is skipped.
        int totalWidth = width - (spriteWidths[18] + spriteWidths[2]);
        for (int i = 0; i < totalWidth / spriteWidths[20] + 1; i++) {
            int tileX = startX + i * spriteWidths[20];
            int visibleWidth = Math.min(spriteWidths[20], (startX + totalWidth) - tileX);
            if (visibleWidth > 0) {
                pushClip(g);
                g.clipRect(tileX, y, visibleWidth, spriteHeights[20]);
                drawSprite(g, tileX, y, 20);
                popClip(g);
            }
        }
    }

    // ---------- Main HUD drawing ----------

    // Draw the main in-game HUD including status icons, timers, gauges, and menus
    public static void drawHud(Graphics g) {
        g.setClip(0, 0, HudRenderer.screenWidth, screenHeight);
        // Bottom-right corner group: weapon icon sprite 28, a three-tile (24 px) bar to its left,
        // and cap sprite 1 to the left of that.
        int weaponIconX = screenWidth - spriteWidths[28];
        drawSprite(g, weaponIconX, screenHeight - spriteHeights[28], 28);
        int ammoBarX = weaponIconX - 3 * spriteWidths[0];
        drawTiledBarById(g, ammoBarX, screenHeight - spriteHeights[0], 3 * spriteWidths[0], -1);
        drawSprite(g, ammoBarX - spriteWidths[1], screenHeight - spriteHeights[1], 1);
        // Reduces to ammoBarX + 12, the centre of the 24 px bar.
        int ammoTextX = (ammoBarX - spriteWidths[1]) + (spriteWidths[1] + (spriteWidths[0] * 3) / 2);
        if (GameStats.selectedSlot != -1) {
            iconGroup = 2;
            // Slots 0 and 1 map to group 0 and slots 2 and 3 to group 1; any other slot keeps
            // group 2.
            if (GameStats.selectedSlot == 0 || GameStats.selectedSlot == 1) iconGroup = 0;
            if (GameStats.selectedSlot == 2 || GameStats.selectedSlot == 3) iconGroup = 1;
            ammoText = StringTable.intToString(GameStats.hudAmmo[GameStats.selectedSlot]);
            StringTable.drawText(g, ammoText, ammoTextX, (screenHeight - spriteHeights[0]) + 2, 17);
            // Icon column is (group+3)*16 and row is the profile counter times 16. Slot 2 gives
            // group 1, so source x is 64 and the row comes from counters[4]; it is drawn 18 px in
            // from the bottom-right corner.
            g.drawRegion(iconSheet, (iconGroup + 3) << 4, PlayerProfile.current.counters[iconGroup + 3] << 4, 16, 16, 0, screenWidth - 18, screenHeight - 18, 0);
        }
        // Two 40 px bars hug the top corners, raised 3 px, and sprites 17 and 16 cap their inner
        // ends.
        drawTiledBarById(g, 0, -3, 5 * spriteWidths[0], -1);
        drawTiledBarById(g, screenWidth - 5 * spriteWidths[0], -3, 5 * spriteWidths[0], -1);
        drawSprite(g, 5 * spriteWidths[0], 0, 17);
        drawSprite(g, (screenWidth - 5 * spriteWidths[0]) - spriteWidths[16], 0, 16);
        drawRadarMarkers(g);
        drawSprite(g, screenWidth - 40, 2, 34);
        if (GameStats.routeActive) {
            int foundCount = 0;
            // Counts the flags that are still false. Flags {true, false, false} display "2/3".
            for (int i = 0; i < GameStats.pickupFlags.length; i++) {
                if (!GameStats.pickupFlags[i]) foundCount++;
            }
            StringTable.drawText(g, foundCount + "/" + GameStats.pickupFlags.length, screenWidth / 2, 0, 17);
        }
        // In run mode 4 the gauge shows the score instead of the viewer's hull.
        int hull = GameCanvas.runFlag == 4 ? GameStats.score : GameStats.boatHull[GameStats.viewerIndex];
        // Values below 25 blink, visible 250 ms out of every 500 ms. From 25 to 49 the number is
        // steady. At 50 and above it is drawn as plain text 8 px further left.
        if (hull < 25) {
            if (System.currentTimeMillis() % 500L < 250L) {
                StringTable.drawNumber(g, hull, screenWidth - 17, 0, true);
            }
        } else if (hull < 50) {
            StringTable.drawNumber(g, hull, screenWidth - 17, 0, true);
        } else {
            StringTable.drawText(g, StringTable.intToString(hull), screenWidth - 25, 0, 20);
        }
        // Remaining time in whole seconds: the millisecond difference is divided by 1000 before
        // the int cast.
        cachedTimeText = StringTable.formatTime((int)((GameStats.timeLimit - GameTimer.elapsedTime) / 1000L));
        StringTable.drawText(g, cachedTimeText, 3, 0, 20);
        drawUnitBars(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        // Status icons stack downward from y=30. Sprites 4 to 9 are all 12 px tall, so each active
        // flag takes a 15 px row: shield plus boost puts rows at 30 and 45.
        drawY = 30;
        if (GameStats.hudShield) {
            drawSprite(g, screenWidth - spriteWidths[9], drawY, 5);
            // The side mark sits at screenWidth-14 (9 px icon width plus 5 px mark) on every row.
            // The first three flags use mark 3 and the last three use mark 10.
            drawSprite(g, (screenWidth - spriteWidths[9]) - spriteWidths[3], drawY, 3);
            drawY += spriteHeights[9] + 3;
        }
        if (GameStats.hudBoostReady) {
            drawSprite(g, screenWidth - spriteWidths[8], drawY, 6);
            drawSprite(g, (screenWidth - spriteWidths[9]) - spriteWidths[3], drawY, 3);
            drawY += spriteHeights[8] + 3;
        }
        if (GameStats.hudHaltReady) {
            drawSprite(g, screenWidth - spriteWidths[7], drawY, 4);
            drawSprite(g, (screenWidth - spriteWidths[9]) - spriteWidths[3], drawY, 3);
            drawY += spriteHeights[7] + 3;
        }
        if (GameStats.hudSlowed) {
            drawSprite(g, screenWidth - spriteWidths[6], drawY, 7);
            drawSprite(g, (screenWidth - spriteWidths[9]) - spriteWidths[3], drawY, 10);
            drawY += spriteHeights[6] + 3;
        }
        if (GameStats.hudJammed) {
            drawSprite(g, screenWidth - spriteWidths[5], drawY, 9);
            drawSprite(g, (screenWidth - spriteWidths[9]) - spriteWidths[3], drawY, 10);
            drawY += spriteHeights[5] + 3;
        }
        if (GameStats.hudEngineFailure) {
            drawSprite(g, screenWidth - spriteWidths[4], drawY, 8);
            drawSprite(g, (screenWidth - spriteWidths[9]) - spriteWidths[3], drawY, 10);
            drawY += spriteHeights[4] + 3;
        }
        short lineH = spriteHeights[0];
        switch (GameCanvas.runFlag) {
            case 0:
                drawBackground(g, 22);
                // Rows are 28 px apart (19*3/2). The menu block is rows*28 + 19 tall and anchored
                // to the bottom: with 3 items that is 103 px, so rows start at H-103, H-75 and
                // H-47.
                int lineSpacing = (spriteHeights[0] * 3) / 2;
                int menuHeight = (GameData.levelMenuItems.length * lineSpacing) + spriteHeights[0];
                for (int i = 0; i < GameData.levelMenuItems.length; i++) {
                    // Menu tabs animate as they are drawn, one step per drawHud call. The selected
                    // item grows itemWidths toward itemStep by a third of itemStep per frame. With
                    // itemStep 30 its tab width runs maxWidth-30, -20, -10, then maxWidth.
                    // Deselected items shrink back to 0, and while they shrink their tab is wider
                    // than maxWidth.
                    GameController.itemWidth = GameController.maxWidth;
                    // drawX uses itemWidths before this frame's update. The tab is drawn at
                    // -drawX, so most of its width hangs off the left edge, and the selected tab
                    // is shifted 8 px right to make room for its outside caps.
                    drawX = spriteWidths[1] + (GameController.itemWidths[i] >> 1) -
                            (i == GameController.selectedIndex ? spriteWidths[11] : 0);
                    if (i == GameController.selectedIndex && GameController.itemWidths[i] < GameController.itemStep) {
                        GameController.itemWidth += GameController.itemWidths[i] - GameController.itemStep;
                        GameController.itemWidths[i] = Math.min(GameController.itemStep,
                                GameController.itemWidths[i] + GameController.itemStep / 3);
                    } else if (i != GameController.selectedIndex && GameController.itemWidths[i] > 0) {
                        GameController.itemWidth += GameController.itemWidths[i];
                        GameController.itemWidths[i] = Math.max(0,
                                GameController.itemWidths[i] - GameController.itemStep / 3);
                    }
                    drawTab(g, -drawX, (screenHeight - menuHeight) + i * lineSpacing,
                            i == GameController.selectedIndex, GameController.itemWidth,
                            GameData.levelMenuItems[i]);
                }
                break;
            case 2:
            case 3:
            case 10:
            case 11:
                drawBackground(g, 22);
                String titleText;
                if (GameCanvas.runFlag == 10 || GameCanvas.runFlag == 11) {
                    // Modes 10 and 11 title the panel with text 10313, a space and the win count;
                    // modes 2 and 3 use text 95 or 96.
                    titleText = StringTable.getTextById(10313) + StringTable.spaceText + GameData.wins;
                } else {
                    titleText = StringTable.getTextById(GameCanvas.runFlag == 2 ? 95 : 96);
                }
                // A left tab at x=10 with width screenWidth-20 puts its caps at 2 and
                // screenWidth-10, so the title spans almost the full screen.
                drawTab(g, 10, (screenHeight / 2 - 4 * StringTable.getLineHeight()) - 10,
                        true, screenWidth - 20, titleText);
                StringTable.drawMenu(g, GameController.wrappedLines, false,
                        screenHeight / 2 - 3 * StringTable.getLineHeight(), 6 * StringTable.getLineHeight(),
                        65, false, true);
                break;
            case 4:
                drawTab(g, 10, screenHeight / 2 - 4 * StringTable.getLineHeight(),
                        true, screenWidth - 20, 101);
                // In replay, text 103 is re-wrapped to 90% of the screen width on every frame,
                // replacing wrappedLines before it is drawn.
                if (GameController.isReplay) {
                    GameController.currentText = StringTable.getTextById(103);
                    GameController.wrappedLines = StringTable.wrapText(GameController.currentText, 0,
                            GameController.currentText.length(), (screenWidth * 9) / 10);
                }
                StringTable.drawMenu(g, GameController.wrappedLines, true,
                        screenHeight / 2 - 3 * StringTable.getLineHeight(),
                        screenHeight / 2 + 3 * StringTable.getLineHeight(), 65, false, true);
                break;
            case 6:
                drawTab(g, 10, (screenHeight / 2 - 4 * StringTable.getLineHeight()) - 10,
                        true, screenWidth - 20, -1);
                // Here scrollOffset is used as a sprite index, drawn at screen centre 3 px below
                // the tab top.
                drawSprite(g, screenWidth / 2,
                        (screenHeight / 2 - 4 * StringTable.getLineHeight()) - 10 + 3,
                        GameController.scrollOffset);
                StringTable.drawMenu(g, GameController.wrappedLines, true,
                        screenHeight / 2 - 3 * StringTable.getLineHeight(),
                        6 * StringTable.getLineHeight(), 65, false, true);
                break;
            case 5:
            case 7:
            case 8:
            case 9:
                // The list starts 76 px down (four 19 px rows). Screens 176 px wide or narrower
                // lose a further 10 px from the second argument.
                StringTable.drawMenu(g, GameController.wrappedLines, true, lineH * 4,
                        (screenHeight - (lineH << 2)) - 8 - (GameCanvas.screenWidth <= 176 ? 10 : 0),
                        65, false, true);
                break;
        }
        // Bottom-left group: a 24 px bar, end cap 2 at x=24, and sprite 27 raised to sit about
        // mid-tile, 11 px above the bottom.
        drawTiledBarById(g, 0, screenHeight - spriteHeights[0], 3 * spriteWidths[0], -1);
        drawSprite(g, 3 * spriteWidths[0], screenHeight - spriteHeights[0], 2);
        drawSprite(g, spriteWidths[0], (screenHeight - (spriteHeights[0] >> 1)) - 2, 27);
        // Soft-key bars appear for modes 7, 8, 9 and every mode above 11.
        if (GameCanvas.runFlag >= 7 && GameCanvas.runFlag != 10 && GameCanvas.runFlag != 11) {
            drawLeftSoftKeyBarById(g, 26);
            drawRightSoftKeyBarById(g, 27);
        }
    }

    // Draw radar markers (teammates, enemies, beacons)
    private static void drawRadarMarkers(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        // Markers sit on a circle of radius min(W, H)/2 - 10 around screen centre; a 176x208
        // screen gives 78.
        int markerRadius = Math.min(screenWidth / 2, screenHeight / 2) - 10;
        for (int i = 0; i < GameStats.hudAlive.length; i++) {
            // Only living units other than the viewer that are not on screen get an edge marker.
            if (GameStats.hudAlive[i] && GameStats.viewerIndex != i && !GameStats.slotVisible[i]) {
                int markerIdx;
                if (GameStats.teams[i] == GameStats.myTeam) {
                    markerIdx = 31; // Teammate marker
                } else {
                    markerIdx = 32; // Enemy marker
                }
                if (GameStats.lockedIndex == i) {
                    // One shared timer serves the single locked unit. It starts on the first frame
                    // the lock is seen, and after 1000 ms it resets both itself and lockedIndex,
                    // which ends the blinking.
                    if (blinkStartMillis == -1L) {
                        blinkStartMillis = System.currentTimeMillis();
                    }
                    if (blinkStartMillis + 1000L < System.currentTimeMillis()) {
                        blinkStartMillis = -1L;
                        GameStats.lockedIndex = -1;
                    }
                }
                // While locked, the marker shows 250 ms of every 500 ms; unlocked units always
                // show.
                if (GameStats.lockedIndex != i || System.currentTimeMillis() % 500L < 250L) {
                    // The bearing scales the vertical offset, and dx completes the circle. With
                    // radius 78 and bearing 0.6: dy=46, dx=(int)sqrt(6084-2116)=62. If |dy|
                    // exceeds the radius, sqrt returns NaN and the int cast gives 0.
                    int dy = (int)(markerRadius * GameStats.slotBearings[i]);
                    int dx = (int)Math.sqrt(markerRadius * markerRadius - dy * dy);
                    // The side flag mirrors the marker to the other half of the circle. The
                    // computed point is the sprite's top-left corner, not its centre.
                    if (GameStats.radarNegative[i]) dx = -dx;
                    drawSprite(g, screenWidth / 2 - dx, screenHeight / 2 - dy, markerIdx);
                }
            }
        }
        if (GameStats.targetActive && !GameStats.targetVisible) {
            int targetMarkerIdx;
            if (GameStats.targetType == GameStats.myTeam) {
                targetMarkerIdx = 29; // Target marker (team)
            } else {
                targetMarkerIdx = 30; // Target marker (enemy)
            }
            int dy = (int)(markerRadius * GameStats.targetBearing);
            int dx = (int)Math.sqrt(markerRadius * markerRadius - dy * dy);
            if (GameStats.targetNegative) dx = -dx;
            drawSprite(g, screenWidth / 2 - dx, screenHeight / 2 - dy, targetMarkerIdx);
        }
        if (GameStats.markerActive && !GameStats.markerVisible &&
            (!GameStats.hasData || (GameStats.hasData && System.currentTimeMillis() % 1000L < 500L))) {
            int dy = (int)(markerRadius * GameStats.markerBearing);
            int dx = (int)Math.sqrt(markerRadius * markerRadius - dy * dy);
            if (GameStats.beaconNegative) dx = -dx;
            drawSprite(g, screenWidth / 2 - dx, screenHeight / 2 - dy, 33);
        }
        if (GameStats.routeActive && GameStats.routeNearEnd) {
            // Loops over pickupMarks but reads pickupFlags, waypointBearings and pickupStates with
            // the same index, so those arrays must be at least as long.
            for (int i = 0; i < GameStats.pickupMarks.length; i++) {
                if (GameStats.pickupFlags[i]) {
                    int dy = (int)(markerRadius * GameStats.waypointBearings[i]);
                    int dx = (int)Math.sqrt(markerRadius * markerRadius - dy * dy);
                    if (GameStats.pickupStates[i]) dx = -dx;
                    drawSprite(g, screenWidth / 2 - dx, screenHeight / 2 - dy, 33);
                }
            }
        }
    }

    // ---------- Device signature computation ----------

    // Compute a hash signature from the platform name and font metrics.
    public static String getPlatformSignature() {
        Object font = null;
        String sig;
        try {
            // The platform name seeds the string; if the property is absent, the seed is empty.
            sig = System.getProperty("microedition.platform");
            if (sig == null) sig = "";
            // In MIDP terms this means face SYSTEM, with sizes LARGE, MEDIUM and SMALL, and only
            // the medium font is BOLD.
            int[] fontSizes = {16, 0, 8};
            for (int i = 0; i < fontSizes.length; i++) {
                int style = i == 1 ? 1 : 0;
                Font f = Font.getFont(0, style, fontSizes[i]);
                if (f != null) {
                    // Each font appends its pixel width of the string built so far, then its
                    // height and baseline. Each step therefore measures a longer string, and the
                    // result depends on the device's font metrics as well as its name.
                    sig = sig + f.stringWidth(sig) +
                          (new Integer(f.getHeight())).toString() +
                          (new Integer(f.getBaselinePosition())).toString();
                }
            }
        } catch (Exception e) {
            // Any failure collapses to a fixed seed, so every device that fails yields the same
            // hash.
            sig = "error";
        }
        return "" + ConstantData.hash(sig);
    }

    // ---------- Unit bar drawing ----------

    // Draw unit health bars, target markers, and beacon markers on screen
    private static void drawUnitBars(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        // Saves the caller's clip, because the loop below overwrites it with setClip; the pop at
        // the end restores it.
        pushClip(g);
        for (int i = 0; i < GameStats.slotVisible.length; i++) {
            if (GameStats.slotVisible[i] && GameStats.viewerIndex != i) {
                if (GameStats.teams[i] == GameStats.myTeam) {
                    g.setColor(65280); // Green for teammates
                } else {
                    g.setColor(16711680); // Red for enemies
                }
                int unitX = GameStats.slotX[i];
                int unitY = GameStats.slotY[i];
                int unitRadius = GameStats.slotSize[i];
                // Each unit's rectangle is drawn twice through narrow clips, so only its left and
                // right edges show as brackets. With radius 36 the box is 36x18 from (x-18, y-9);
                // the left clip is 8 px wide and the right clip starts at x+12 and is 9 px wide.
                g.setClip(unitX - (unitRadius >> 1), unitY - (unitRadius >> 2), unitRadius / 6 + 2, (unitRadius >> 1) + 2);
                g.drawRect(unitX - (unitRadius >> 1), unitY - (unitRadius >> 2), unitRadius, unitRadius >> 1);
                g.setClip((unitX + (unitRadius >> 1)) - unitRadius / 6, unitY - (unitRadius >> 2), unitRadius / 6 + 3, (unitRadius >> 1) + 1);
                g.drawRect(unitX - (unitRadius >> 1), unitY - (unitRadius >> 2), unitRadius, unitRadius >> 1);
                // The gauge is drawn only for units larger than 18 px. The fill scales boatHull[i]
                // against aiHull[0] for every unit: with gauge width 24, an amount of 50
                // against a max of 100 fills 12 px.
                if (GameData.healthBars && unitRadius > 18) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    int healthFill = (gaugeWidth * GameStats.boatHull[i]) / GameStats.aiHull[0];
                    g.drawRect(unitX - (gaugeWidth / 2), unitY - (unitRadius >> 2) - 8, gaugeWidth, 4);
                    g.fillRect(unitX - (gaugeWidth / 2), unitY - (unitRadius >> 2) - 8, healthFill, 4);
                }
            }
        }
        if (GameStats.targetActive && GameStats.targetVisible) {
            int targetScreenX = GameStats.targetX;
            int targetScreenY = GameStats.targetY;
            int targetRadius = GameStats.targetSize;
            // The fill is status scaled to the 24 px gauge against spawnCount, or 0 when
            // spawnCount is not positive. Status 3 of 4 fills 18 px.
            int healthFill = GameStats.spawnCount > 0 ? (GameStats.targetStatus * gaugeWidth) / GameStats.spawnCount : 0;
            if (GameStats.targetType == GameStats.myTeam) {
                g.setColor(65280); // Green for teammate target
            } else {
                g.setColor(16711680); // Red for enemy target
            }
            g.setClip(targetScreenX - targetRadius, targetScreenY, targetRadius << 2, targetRadius >> 3);
            g.drawRect(targetScreenX - targetRadius, (targetScreenY - targetRadius) >> 1, targetRadius << 1, targetRadius);
            // The target gauge appears only when the target's size exceeds 12.
            if (targetRadius > 12) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawRect((targetScreenX - gaugeWidth) >> 1, targetScreenY - targetRadius, gaugeWidth, 5);
                g.fillRect((targetScreenX - gaugeWidth) >> 1, targetScreenY - targetRadius, healthFill, 5);
            }
        }
        if (GameStats.markerActive && GameStats.markerVisible) {
            int beaconScreenX = GameStats.markerX;
            int beaconScreenY = GameStats.markerY;
            int beaconRadius = GameStats.markerSize;
            g.setColor(16776960); // Yellow for beacon markers
            // The beacon is drawn as two clipped rectangles, each cut through its own clip, like
            // the unit brackets.
            g.setClip((beaconScreenX - beaconRadius) >> 1, (beaconScreenY - beaconRadius) << 1, beaconRadius + 2, beaconRadius >> 1);
            g.drawRect((beaconScreenX - beaconRadius) >> 1, (beaconScreenY - beaconRadius) << 1, beaconRadius, beaconRadius >> 3);
            g.setClip((beaconScreenX - beaconRadius) >> 1, beaconScreenY + 1, beaconRadius + 2, beaconRadius >> 3);
            g.drawRect((beaconScreenX - beaconRadius) >> 1, beaconScreenY, beaconRadius, beaconRadius >> 1);
        }
        popClip(g);
    }

    // ---------- Background drawing ----------

    // Tile the whole screen with background sprite 22
    private static void drawBackground(Graphics g, int spriteIdx) {
        g.setClip(0, 0, screenWidth, screenHeight);
        // Size comes from sprite 22 (16x16) whatever spriteIdx is. Tiles cover W/16+1 columns and
        // H/16+1 rows: a 176 px width gives 12 columns (192 px), and the clip trims the overhang.
        short tileW = spriteWidths[22];
        short tileH = spriteHeights[22];
        for (int col = 0; col < screenWidth / tileW + 1; col++) {
            for (int row = 0; row < screenHeight / tileH + 1; row++) {
                drawSprite(g, col * tileW, row * tileH, 22);
            }
        }
    }

    // ---------- Application folder extraction ----------

    // Extract the application folder name from the MIDlet property string.
    public static String getAppFolder() {
        String result = "";
        String prefix = new String(StringTable.appPropertyKey);
        Object unused = null;
        try {
            // A missing property makes prop null, and the exception that follows is caught,
            // leaving the empty result.
            String prop = ((MIDlet) BoatMidlet.instance).getAppProperty(new String(StringTable.appPropertyName));
            if (prop.startsWith(prefix)) {
                // 47 is the '/' character. For a property ending "/games/boat/app.jar", lastSlash
                // finds "/app.jar" and the search before it finds "/boat", so the result is
                // "boat".
                int lastSlash = prop.lastIndexOf(47);
                int secondLastSlash = prop.lastIndexOf(47, lastSlash - 1);
                // With one slash, the earlier search returns -1 and everything before that slash
                // is kept. With no slash, substring(0, -1) throws, and the catch returns the empty
                // string.
                result = prop.substring(secondLastSlash + 1, lastSlash);
            }
        } catch (Exception e) {
        }
        return result;
    }
}
