/*
 * Runs the menu screens and the in-race overlay of a boat game on MIDP, keeping every piece of
 * interface state in static fields of one class. Each screen is a row of screenTable (type, title,
 * soft keys, back and confirm targets, text, menu list), and lists come from menuLayouts as (text
 * id, target screen) pairs. Each frame handleTick moves the selection from the
 * GameCanvas.keyPressedState flags and handleInput passes confirm or back to confirmSelection,
 * which pushes or pops navigationStack and calls navigateTo, whose enterScreen lays out the new
 * screen for paint. During a race, updateMenu steps a state machine keyed by GameCanvas.runFlag,
 * and startLevel turns the profile's upgrades and the level table into player and AI stats.
 * Options, local high scores and a custom avatar are kept in RecordStores.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import ngm.BoatMidlet;

/**
 * All members are static and share one set of fields, so call order matters: paint only draws what
 * enterScreen or handleTick last wrote, and navigateTo must run before the layout fields describe
 * a new screen.
 */
public final class GameController {
    /**
     * Index into screenTable of the screen on show. navigateTo sets it only after enterScreen
     * returns, so inside enterScreen it still names the screen being left, which the screen 17
     * check there depends on.
     */
    private static int currentScreen = 0;
    /**
     * Image drawn near the top by paint on some screens, or used as a sprite sheet by the
     * difficulty, upgrade and award screens; enterScreen and startLevel clear it before each
     * screen loads its own.
     */
    private static Image overlayImage;
    /**
     * Checker image drawn behind the list and keyboard boards, sized to the board by enterScreen
     * and cleared on every screen change.
     */
    private static Image backdropImage;
    /**
     * Number of avatar animation frames, counted once by init by loading /avatars/1_1.png, 1_2.png
     * and so on until one fails; frame numbers are later drawn as VecMath.random(avatarCount) + 1
     * to match those 1-based file names.
     */
    private static int avatarCount = 0;
    private static boolean unusedFlag = false;
    /**
     * Property names taken from CodeChecker.codeNames in init; updateMenu counts each positive
     * value down on every race frame.
     */
    private static String[] menuItems = null;
    /**
     * AppConfig.properties, into which updateMenu writes the counted-down values back as strings.
     */
    private static Hashtable itemValues = null;
    /**
     * Set when screen 20 is requested. It makes startLevel use fixed and random stats on a random
     * level of type 2, sends results to the survival totals, and chains stages in updateMenu for
     * as long as the player is still alive at the end of a stage.
     */
    public static boolean isReplay;
    private static String playerName;
    /**
     * Level index chosen by setupLevel, either the profile's selected level or a random type 2
     * level.
     */
    private static int currentLevel = 0;
    /**
     * Letters of the name grid, 28 cells laid out 7 by 4; handleTick treats cell 27 as delete
     * instead of appending it.
     */
    private static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ-{";
    /**
     * True until a profile exists; both paths that clear it also rewrite screen 32's right soft
     * key and back target, so later visits to the name grid return to the profile menu (30).
     */
    private static boolean isFirstRun = true;
    /**
     * Set by addHighScore when a new first place is made with the HCOC property on; paint on
     * screen 36 consumes it to submit the score or to send the player to the login list.
     */
    public static boolean showResults = false;
    /**
     * Ends the current stage at once in updateMenu case 1 and drops the level bonus from the
     * points; set by the in-race shop's first item and cleared when results are acknowledged.
     */
    public static boolean isAutoRun = false;
    public static boolean bonusUnlocked = false;
    /**
     * False until the sound question on screen 3 is answered; while false, confirming screen 12
     * runs the code check and goes to 43 or 3 instead of 6.
     */
    private static boolean serverSynced = false;
    /**
     * One-shot flag set after online scores are fetched; the next enterScreen hides the left soft
     * key and clears the flag.
     */
    private static boolean hasHidden = false;
    // per screen: type, title id, left soft key, right soft key, unused, back target, confirm target, text id, menu list
    private static short[][] screenTable = {{0, -1, 10028, 5, 2, 7, -1, -1, 0}, {2, 3, -1, 10014, -1, 0, -1, 44},
            {13, 4, AppConfig.signature != null ? (short) 12 : (short) -1, 10014, -1, 0, -1, 45},
            {2, -1, 26, 27, -1, 0, 0, 39},
            {5, -1, -1, -1, -1, -1, -1, -1, -1, -1}, {1, -1, -1, -1, -1, -1, -1, -1, -1, -1},
            {0, 2, 10028, 10014, -1, 0, -1, -1, 1}, {2, 5, 26, 27, -1, 0, -1, 42}, {3, -1, 26, 27, -1, 0, 9, 5},
            {4, 10055, 10030, 10029, 0, 0, 10, 5}, {6, 10055, 10033, -1, -1, -1, -1, 5},
            {6, 10055, 10033, -1, -1, -1, -1, 5}, {0, -1, -1, -1, -1, -1, -1, -1, 3}, {2, -1, 26, 27, -1, 0, 8, 41},
            {7, -1, 10028, -1, -1, -1, -1, -1, -1}, {2, 95, -1, 10013, -1, 0, -1, 247},
            {2, -1, -1, 10029, -1, 120, -1, 10306}, {8, -1, -1, -1, -1, -1, -1, -1},
            {2, -1, 26, 27, -1, 120, -1, 10301}, {2, -1, 26, 27, -1, 120, 14, 10312}, {2, -1, -1, -1, -1, -1, -1, -1},
            {0, 301, 10028, 10014, -1, 0, -1, -1, 5}, {0, -1, 10028, 10014, -1, 0, -1, -1, 2},
            {2, 10318, AppConfig.getBooleanProperty("HCOC", false) ? (short) 320 : (short) -1, 10014, -1, 0,
            AppConfig.getBooleanProperty("HCOC", false) ? (short) 35 : (short) -1, -1},
            {12, 262, 307, 10014, -1, 0, 37, -1},
            {2, 10327, -1, 10014, -1, 120, -1, 10320}, {2, 10318, 26, 27, -1, 120, 21, 10345},
            {2, -1, 26, 27, 100, 6, 28, 10347}, {2, -1, 26, 27, 100, 6, 28, 10349},
            {9, 10324, 10309, 10352, -1, -1, -1, -1}, {10, 285, 10028, 10014, -1, 0, -1, -1},
            {11, 285, 26, 10014, -1, 30, -1}, {11, 285, 26, -1, -1, -1, -1, -1}, {2, -1, 26, 27, -1, 30, 30, 292},
            {2, -1, 26, 27, -1, 0, 36, 304}, {2, 10318, -1, 10014, -1, 0, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1}, {0, -1, 10028, 10014, -1, 0, -1, -1, 6},
            {0, -1, 10028, 10014, -1, 45, -1, -1, 7}, {2, -1, 26, 27, -1, 42, 41, -1}, {-1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1}, {2, -1, 26, -1, -1, -1, 44, 350}, {-1, -1, -1, -1, -1, -1, -1, -1},
            {-1, -1, -1, -1, -1, -1, -1, -1}, {2, -1, -1, 10029, -1, 120, -1, 10306}};
    // menu lists as pairs of (text id, target screen)
    private static int[][] menuLayouts = {{10317, 22, 10314, 22, 10307, 16, 308, 38, 10318, 23, 10319, 24, 10300, 18,
            2, 6, 4, 2, 3, 1, 300, 46}, {-2, -1, -3, -1, 10018, 12, 285, 30, 301, 21}, {0, -1, 1, -1},
            {313, -1, 314, -1, 315, -1, 316, -1, 317, -1, 318, -1}, new int[0], {10322, -1, 10323, -1, 10340, -1, 3, 25},
            {309, -1}, {310, -1, 311, -1, 312, -1}};
    /**
     * Rows of the current list that fit on screen; on the award grid (type 12) it holds the number
     * of columns instead.
     */
    private static int visibleRows = 0;
    /**
     * Items in the current list: 6 on the upgrade screen, 21 on the award grid, and one per pair
     * of the menuLayouts list elsewhere.
     */
    private static int menuItemCount = 0;
    /**
     * Selected row, key or cell of the current screen, shared by the menus and the in-race pause
     * menu; enterScreen resets it to 0.
     */
    public static int selectedIndex = 0;
    /**
     * Index of the first visible row, rebuilt from scrollPos on list screens; startLevel and
     * completeTask also store other values in it, and returnToSavedScreen reads it as a screen id.
     */
    public static int scrollOffset = 0;
    /**
     * Which menuLayouts list is shown; on the upgrade screen 0 means the category overview and n
     * means category n - 1, and on avatar screens it picks the avatarNames row.
     */
    private static int menuListIndex = 0;
    /**
     * Top y of the current list; on the award grid it holds the number of grid rows shown instead.
     */
    private static int listTop = 0;
    /**
     * Text id of the title and of the two soft key labels; -1 leaves that part undrawn, and a left
     * id of -1 also makes handleInput ignore the confirm keys on every screen but 12.
     */
    private static int titleTextId = 0;
    private static int leftSoftKeyId = 0;
    private static int rightSoftKeyId = 0;
    /**
     * Lines of currentText after wrapping, as drawn by paint; almost every change of currentText
     * rewraps at once so the two stay in step.
     */
    public static String[] wrappedLines;
    /**
     * Wrap width used on the difficulty screen, kept so handleTick can rewrap the preset text at
     * the same width when the preset changes.
     */
    private static int textWidth = 0;
    public static String currentText;
    /**
     * Scroll position handed to StringTable.drawScrollList on the award grid; reset to 0 when an
     * avatar page changes.
     */
    public static int textScrollTarget;
    public static int textScrollShown;
    /**
     * Time stamp shared by two timers: startLevel sets it to -1 so updateMenu can record when the
     * stage became ready, and the avatar screens compare it with avatarFrameDelay to swap frames.
     */
    private static long lastTickMillis;
    /**
     * Record store names; each store holds a single record, written by saveRecord and read back as
     * record 1 by readRecord.
     */
    private static String optionsStoreName = "pprsopt";
    private static String gameStoreName = "pprsgame";
    /**
     * Saved-game slot store, named by appending "sl" to the game store name; it is deleted when a
     * survival run ends.
     */
    private static String slotStoreName = new StringBuffer().append(GameController.gameStoreName).append("sl").toString();
    private static String recordsStoreName = "pprsr";
    private static String avatarStoreName = "pprsava";
    /**
     * Milliseconds between avatar frame changes in handleTick.
     */
    private static long avatarFrameDelay = 300L;
    /**
     * Local top ten, kept sorted from highest value down by addHighScore; names and values share
     * indexes.
     */
    private static final String[] highScoreNames = new String[10];
    private static final int[] highScoreValues = new int[10];
    /**
     * True when AppConfig.recordUrl is null (decided in init); only then are high scores loaded
     * from and saved to the records store and shown as a local table.
     */
    private static boolean useLocalRecords = true;
    /**
     * Name typed on the keyboard screen (29), at most 16 characters, saved and loaded with the
     * options.
     */
    private static String enteredName = "POSEIDON";
    /**
     * 21 flag bytes saved with the options; dialog type 4 sends them through
     * Decryptor.syncAchievements and then zeroes and saves them.
     */
    private static final byte[] unlockFlags;
    private static boolean isBoatUnlocked;
    /**
     * Copy of the pause menu selection; updateMenu moves it together with selectedIndex,
     * handleSelectionInit restores selectedIndex from it, and resuming play resets it to 0.
     */
    private static int selectionCounter;
    /**
     * Tab width animation: maxWidth is the widest label (at least half the screen), itemStep the
     * width of the two tab end sprites, and itemWidths each item's offset, moved by itemStep / 3
     * per frame toward itemStep when selected and toward 0 when not.
     */
    public static int maxWidth;
    public static int itemWidth;
    public static int[] itemWidths;
    public static int itemStep;
    /**
     * Height of a bar sprite, reloaded at the start of every paint; the award grid adds 10 or 20
     * to it while painting, which the reload undoes on the next frame.
     */
    private static int lineHeight;
    /**
     * Text cursor blink state, flipped by handleTick every 500 ms when currentTime reaches
     * nextBlinkTime.
     */
    private static boolean cursorBlinkOn;
    private static long nextBlinkTime;
    private static long currentTime;
    private static int scrollY;
    /**
     * Back stack; each entry is Object[]{int[]{screen, selectedIndex, scrollOffset}, dialog text
     * or null}, pushed when confirmSelection moves forward and popped when it goes back.
     */
    private static Vector navigationStack;
    /**
     * Set when screen 0 is entered; while still false, going back from screens 27 and 28 goes to
     * screen 0 instead of their back target.
     */
    private static boolean menuHistoryFlag;
    /**
     * Content of dialog screen 17 as seven strings: title, message, dialog type, left label, right
     * label, left target, right target; the numbers are kept as text and parsed by
     * handleDialogChoice.
     */
    private static String[] dialogText;
    /**
     * User, password and mode for the SMS login dialog; requestLogin sets them and dialog type 2
     * reads them.
     */
    private static String pendingUser;
    private static String pendingPassword;
    private static int loginMode;
    /**
     * One-shot override for the next screen in confirmSelection, set by navigateAfter and put back
     * to -1 once used.
     */
    private static int pendingScreen;
    private static int pendingAction;
    /**
     * Copied into pendingScreen when going back from the login list (21).
     */
    private static int lastScreen;
    /**
     * Index into keyboardChars of the highlighted key on the keyboard screen.
     */
    private static int selectedKey;
    /**
     * Current and wanted vertical scroll in pixels for the list and keyboard boards; handleTick
     * moves scrollPos toward targetScrollPos a few pixels per frame.
     */
    private static int scrollPos;
    private static int targetScrollPos;
    /**
     * Characters offered on the keyboard screen, loaded from text 10351 in init.
     */
    private static String keyboardChars;
    /**
     * Keyboard layout built by enterScreen: charWidth is one key's width, rowHeight one row (also
     * used by lists), charsPerRow and totalRows the grid size, leftPad centres the grid,
     * visibleKeyRows the rows that fit, and the board fields the box the keys are clipped to.
     */
    private static int charCount;
    private static int charWidth;
    private static int rowHeight;
    private static int charsPerRow;
    private static int totalRows;
    private static int leftPad;
    private static int visibleKeyRows;
    private static int boardLeft;
    private static int boardTop;
    private static int boardWidth;
    private static int boardBottom;
    private static int selectedKeyRow;
    private static int firstVisibleKeyRow;
    /**
     * Clip rectangle of the key area, recomputed by paintBoard on every draw.
     */
    private static int clipX;
    private static int clipY;
    private static int clipRight;
    private static int clipBottom;
    /**
     * Key repeat for lists and the keyboard: noKeyHeld marks a frame with no arrow key, and
     * repeatCounter counts held frames so a held key moves once and then again every fourth frame.
     */
    private static boolean noKeyHeld;
    private static int repeatCounter;
    private static volatile int touchCounter;
    public static final byte[] heroName;
    /**
     * Seed used as a fallback value in the property countdown of updateMenu; remainingValue holds
     * the latest counted-down value.
     */
    private static int randomSeed;
    private static int remainingValue;
    private static final int baseRandomA;
    /**
     * Two copies of one random key; formatVersion expects them to stay equal, and
     * nextCounterString raises the second.
     */
    private static final int[] randomCheck;

    static {
        String[] titles = {"\u041a\u0440\u0443\u0442\u043e\u0439 \u043f\u043e\u0441\u0435\u0439\u0434\u043e\u043d",
                "\u041c\u043e\u0434\u043d\u044b\u0439 \u0434\u0435\u043b\u044c\u0444\u0438\u043d",
                "\u0425\u0438\u0442\u0440\u044b\u0439 \u0437\u043c\u0435\u0439", "\u0416\u0438\u0432\u0435\u0446"};
        // 21 entries, the same count as the award grid's menuItemCount.
        unlockFlags = new byte[21];
        isBoatUnlocked = false;
        selectionCounter = 0;
        maxWidth = 0;
        itemWidth = 0;
        itemWidths = null;
        itemStep = 0;
        lineHeight = 0;
        cursorBlinkOn = false;
        nextBlinkTime = 0L;
        currentTime = 0L;
        scrollY = 0;
        // The back stack starts empty; entering screen 0 empties it again.
        navigationStack = new Vector<>();
        menuHistoryFlag = false;
        System.currentTimeMillis();
        dialogText = null;
        pendingUser = null;
        pendingPassword = null;
        loginMode = 0;
        pendingScreen = -1;
        pendingAction = -1;
        lastScreen = -1;
        selectedKey = 0;
        scrollPos = 0;
        targetScrollPos = 0;
        keyboardChars = null;
        noKeyHeld = false;
        repeatCounter = 0;
        touchCounter = 0;
        heroName = new byte[]{104, 101, 114, 111};
        randomSeed = StringTable.randomKey();
        baseRandomA = StringTable.randomKey();
        // Both slots start from the same key, the state in which formatVersion returns an empty
        // string.
        randomCheck = new int[]{baseRandomA, baseRandomA};
    }

    /**
     * Runs one frame of the race overlay, switching on GameCanvas.runFlag: 0 is the pause menu, 1
     * the race itself, 2 and 3 the results (2 when GameStats.matched), 4 the stage intro, 5 a time
     * warning, 6 an achievement notice, 7 to 9 yes/no prompts, 10 the end of a survival run and 11
     * the step to the next survival stage. Key 7 is the left soft key and 6 the right one (see
     * handleEdgeTap), 4 is select, 0 and 1 move up and down; most cases clear the flag they
     * consume so one press acts once.
     */
    public static void updateMenu() {
        switch (GameCanvas.runFlag) {
            case 0:
                noKeyHeld = true;
                // The left soft key closes the pause menu and resumes racing.
                if (GameCanvas.keyPressedState[7]) {
                    GameCanvas.keyPressedState[7] = false;
                    GameCanvas.runFlag = 1;
                    selectionCounter = 0;
                } else if (GameCanvas.keyPressedState[4]) {
                    GameCanvas.keyPressedState[4] = false;
                    switch (selectedIndex) {
                        case 0:
                            GameCanvas.runFlag = 1;
                            selectionCounter = 0;
                            if (AppConfig.noSound) {
                                SoundManager.playSound(20);
                            }
                            break;
                        case 1:
                            switch (GameStats.levelType) {
                                case 1:
                                    currentText = StringTable.getTextById(102);
                                    break;
                                case 2:
                                    currentText = StringTable.getTextById(103);
                                    break;
                                case 3:
                                    currentText = StringTable.getTextById(104);
                                    break;
                                case 4:
                                    currentText = StringTable.getTextById(105);
                                    break;
                                case 5:
                                    currentText = StringTable.getTextById(106);
                                    break;
                                default:
                                    break;
                            }
                            // The wrap width leaves 10 px on screens narrower than 176 px and 20
                            // px otherwise, so a 240 px screen wraps at 220.
                            wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 20));
                            GameCanvas.runFlag = 4;
                            break;
                        case 2:
                            GameCanvas.runFlag = 7;
                            currentText = StringTable.getTextById(10041);
                            wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 20));
                            break;
                        case 3:
                            Options.soundOn = !Options.soundOn;
                            SoundManager.stopSound();
                            break;
                        case 4:
                            Options.vibrationOn = !Options.vibrationOn;
                            SoundManager.setSoundLevel(100);
                            break;
                        case 5:
                            if (AppConfig.shopEntry != null) {
                                switch (GameStats.levelType) {
                                    case 1:
                                        currentText = StringTable.getTextById(102);
                                        break;
                                    case 2:
                                        currentText = StringTable.getTextById(103);
                                        break;
                                    case 3:
                                        currentText = StringTable.getTextById(104);
                                        break;
                                    case 4:
                                        currentText = StringTable.getTextById(105);
                                        break;
                                    case 5:
                                        currentText = StringTable.getTextById(106);
                                        break;
                                    default:
                                        break;
                                }
                                wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 20));
                                // State 0 hands drawing and input back to the menu system so the
                                // shop list (39) shows over the paused race; its items set state 1
                                // again.
                                GameCanvas.state = 0;
                                navigateTo(39);
                                break;
                            }
                            GameCanvas.runFlag = 9;
                            currentText = StringTable.getTextById(10043);
                            wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 20));
                            break;
                        case 6:
                            if (AppConfig.shopEntry != null) {
                                GameCanvas.runFlag = 9;
                                currentText = StringTable.getTextById(10043);
                                wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 20));
                            }
                            break;
                        default:
                            break;
                    }
                } else if (GameCanvas.keyPressedState[0]) {
                    // Up moves only on frames where repeatCounter is 0, which gives the
                    // auto-repeat worked out at the counter update below.
                    if (selectedIndex > 0 && repeatCounter == 0) {
                        selectedIndex--;
                        selectionCounter--;
                    }
                    noKeyHeld = false;
                } else if (GameCanvas.keyPressedState[1]) {
                    if (selectedIndex < GameData.levelMenuItems.length - 1 && repeatCounter == 0) {
                        selectedIndex++;
                        selectionCounter++;
                    }
                    noKeyHeld = false;
                }
                // While a key is held the counter runs 1, 2, 3 and the loop breaks without
                // resetting; on the fourth frame it passes 3 and resets, so the fifth frame moves
                // again. With no key held it resets at once, so the next press moves immediately.
                if (!noKeyHeld && ++repeatCounter <= 3) {
                    break;
                }
                repeatCounter = 0;
                return;
            case 1:
                // Each time limit threshold warns once: text 10047 + index shows with runFlag 5,
                // whose confirm raises timeLimitIndex, so indexes 0 to 3 each warn and index 4
                // never does.
                if (GameTimer.getElapsedTime() > GameData.timeLimits[GameData.timeLimitIndex] && GameData.timeLimitIndex < 4) {
                    currentText = StringTable.getTextById(10047 + GameData.timeLimitIndex) + StringTable.caretMarker + StringTable.getTextById(10039);
                    wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 32));
                    GameCanvas.runFlag = 5;
                    if (!AppConfig.noSound) {
                        SoundManager.playSound(13);
                    }
                    GameCanvas.clearKeys();
                }
                // First frame after the stage is ready: startLevel left lastTickMillis at -1, so
                // this runs once, stamps the time and plays sound 3 when matched or 5 otherwise;
                // isAutoRun forces it on every frame the flag is set.
                if (GameStats.stageReady && lastTickMillis == -1L || isAutoRun) {
                    if (AppConfig.noSound) {
                        SoundManager.stopSound();
                    }
                    lastTickMillis = System.currentTimeMillis();
                    SoundManager.playSound(GameStats.matched ? 3 : 5);
                }
                // Results are tallied delayMillis after that stamp, or at once under isAutoRun.
                // Points are hits * 100 + bonusCount * 200 - missCount * 100 plus the level's
                // column 14; 5 hits, 1 bonus, 2 misses and a column value of 300 give 500 + 200 -
                // 200 + 300 = 800.
                if (GameStats.stageReady && lastTickMillis + GameData.delayMillis < System.currentTimeMillis() || isAutoRun) {
                    if (isReplay) {
                        boolean unlocked = Game.alive[Game.playerIndex];
                        if (GameStats.levelType == 4 && !Player.active) {
                            unlocked = false;
                        }
                        // The replay bonus is the level's column 14, counted only when the unlock
                        // holds; type 4 levels also need Player.active.
                        int bonus = unlocked ? GameData.levelTable[GameData.pickedLevel][14] : 0;
                        // A stage finished through the shop earns no level bonus.
                        if (isAutoRun) {
                            bonus = 0;
                        }
                        int points = GameStats.hits * 100 + GameStats.bonusCount * 200 - GameStats.missCount * 100 + bonus;
                        // Survival totals carry across stages until the run ends; case 10 clears
                        // them once the score is recorded.
                        GameData.totalScore += GameStats.hits;
                        GameData.totalPoints += points;
                        GameData.totalTime += GameTimer.getElapsedTime();
                        applyResults(points); // its survival branch: the stage's points and hits go to the career stats
                        // A player still alive goes to runFlag 11, which starts the next random
                        // stage; otherwise the run-over text shows the totals, the saved-game slot
                        // is deleted and runFlag 10 waits for confirm.
                        if (unlocked) {
                            currentText = StringTable.getTextById(19);
                            wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 20));
                            GameCanvas.runFlag = 11;
                        } else {
                            currentText = StringTable.getTextById(99) + StringTable.spaceText + GameData.totalScore + StringTable.caretMarker;
                            currentText = currentText + StringTable.getTextById(98) + StringTable.spaceText + StringTable.formatTime((int) (GameData.totalTime / 1000L)) + StringTable.caretMarker + StringTable.caretMarker;
                            currentText = currentText + StringTable.getTextById(10039);
                            wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 20));
                            deleteRecord(slotStoreName);
                            GameCanvas.runFlag = 10;
                        }
                    } else {
                        // In a normal race the bonus column comes from the profile's selected
                        // level; under isAutoRun the recomputation below leaves it out.
                        int points = GameStats.hits * 100 + GameStats.bonusCount * 200 - GameStats.missCount * 100 + GameData.levelTable[PlayerProfile.current.selectedLevel][14];
                        if (isAutoRun) {
                            points = GameStats.hits * 100 + GameStats.bonusCount * 200 - GameStats.missCount * 100;
                        }
                        // Only matched stages pay the points into the profile's bonus, the balance
                        // the upgrade screen spends through getCostAt.
                        if (GameStats.matched) {
                            PlayerProfile.current.bonus += points;
                        }
                        applyResults(points);
                        try {
                            overlayImage = Image.createImage("/mche.png");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Result text: time, hits plus bonuses, misses and points, each label
                        // followed by its value and StringTable.caretMarker, then prompt text
                        // 10039.
                        currentText = StringTable.getTextById(98) + StringTable.spaceText;
                        currentText = currentText + StringTable.formatTime((int) (GameTimer.getElapsedTime() / 1000L)) + StringTable.caretMarker;
                        currentText = currentText + StringTable.getTextById(99) + StringTable.spaceText;
                        currentText = currentText + "" + (GameStats.hits + GameStats.bonusCount) + StringTable.caretMarker;
                        currentText = currentText + StringTable.getTextById(100) + StringTable.spaceText;
                        currentText = currentText + "" + GameStats.missCount + StringTable.caretMarker;
                        currentText = currentText + StringTable.getTextById(97) + StringTable.spaceText;
                        currentText = currentText + "" + points + StringTable.caretMarker;
                        currentText = currentText + StringTable.getTextById(10039);
                        wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 20));
                        // runFlag 2 waits for confirm and moves on; 3 leads to the retry prompt.
                        GameCanvas.runFlag = GameStats.matched ? 2 : 3;
                    }
                    GameCanvas.clearKeys();
                }
                // Countdown over the CodeChecker property names: each positive value (fallback the
                // larger of |randomSeed| and timeoutMillis / 4) loses frameDelay per race frame,
                // ten times that when AppConfig.ready, and is written back; 5000 with a frameDelay
                // of 50 and ready set becomes 4500. AppConfig.timeoutMs is lowered to the
                // remainder when smaller. When a value reaches 0, configLoaded is set and screen
                // 40 is entered, which navigateTo then keeps in place.
                for (int k = 0; k < menuItems.length; k++) {
                    if ((remainingValue = AppConfig.getIntProperty(menuItems[k], Math.max(Math.abs(randomSeed), GameCanvas.timeoutMillis >> 2))) > 0) {
                        remainingValue = (int) (remainingValue - GameCanvas.frameDelay * (AppConfig.ready ? 10 : 1));
                        GameCanvas.exitMessage = AppConfig.serverUrl;
                        if (AppConfig.ready && remainingValue < AppConfig.timeoutMs) {
                            AppConfig.timeoutMs = remainingValue > 0 ? remainingValue : 0L;
                        }
                        if (remainingValue <= 0) {
                            AppConfig.configLoaded = true;
                            remainingValue = StringTable.randomKey() >> 2;
                            GameCanvas.state = 0;
                            navigateTo(40);
                            SoundManager.stopSound();
                            return;
                        }
                        AppConfig.signature = null;
                        itemValues.put(menuItems[k], "" + remainingValue);
                    }
                }
                // At most one achievement fires per frame because of the else-if chain, tested in
                // the order 1, 2, 0, 3, 5, 4; completeTask marks it done, so each fires once and
                // the next one waits for a later frame.
                if (GameStats.hudShield && !GameData.achievements[1]) {
                    completeTask(1);
                } else if (GameStats.hudBoostReady && !GameData.achievements[2]) {
                    completeTask(2);
                } else if (GameStats.hudHaltReady && !GameData.achievements[0]) {
                    completeTask(0);
                } else if (GameStats.hudSlowed && !GameData.achievements[3]) {
                    completeTask(3);
                } else if (GameStats.hudJammed && !GameData.achievements[5]) {
                    completeTask(5);
                } else if (GameStats.hudEngineFailure && !GameData.achievements[4]) {
                    completeTask(4);
                }
                // The left soft key during racing opens the pause menu through
                // handleSelectionInit.
                if (GameCanvas.keyPressedState[7]) {
                    GameCanvas.keyPressedState[7] = false;
                    handleSelectionInit();
                    if (AppConfig.noSound) {
                        SoundManager.stopSound();
                        return;
                    }
                }
                break;
            // Confirm on the results of a matched stage: normal play goes on to avatar screen 11,
            // and with isReplay set it goes to the main menu.
            case 2:
                if (GameCanvas.keyPressedState[4]) {
                    GameCanvas.keyPressedState[4] = false;
                    GameCanvas.state = 0;
                    if (!isReplay) {
                        navigateTo(11);
                    } else {
                        navigateTo(0);
                    }
                    isAutoRun = false;
                    return;
                }
                break;
            // Confirm on the run-over text: options are saved and addHighScore records the total
            // and picks the next screen, with a Decryptor failure falling back to screen 0; totals
            // and wins are then cleared for the next run. Without confirm, control runs on into
            // case 3, whose test of the same key finds it unset.
            case 10:
                if (GameCanvas.keyPressedState[4]) {
                    saveOptions();
                    isAutoRun = false;
                    GameCanvas.state = 0;
                    try {
                        addHighScore(PlayerProfile.current.getName(), GameData.totalPoints);
                    } catch (Decryptor e) {
                        navigateTo(0);
                        e.printStackTrace();
                    }
                    isReplay = false;
                    GameData.totalScore = 0;
                    GameData.totalPoints = 0;
                    GameData.totalTime = 0L;
                    GameData.wins = 0;
                    GameCanvas.clearKeys();
                    return;
                }
            // Confirm on the results of an unmatched stage shows the retry prompt (runFlag 8).
            case 3:
                if (GameCanvas.keyPressedState[4]) {
                    GameCanvas.keyPressedState[4] = false;
                    currentText = StringTable.getTextById(43);
                    wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 20));
                    GameCanvas.runFlag = 8;
                    return;
                }
                break;
            // Confirm on the intro text starts racing (runFlag 1) from a fresh pause selection.
            case 4:
                if (GameCanvas.keyPressedState[4]) {
                    GameCanvas.keyPressedState[4] = false;
                    GameCanvas.runFlag = 1;
                    selectionCounter = 0;
                    if (AppConfig.noSound) {
                        SoundManager.playSound(20);
                        return;
                    }
                }
                break;
            // Confirm on a time warning resumes racing and raises and saves timeLimitIndex, so the
            // same warning is not shown again.
            case 5:
                if (GameCanvas.keyPressedState[4]) {
                    GameCanvas.keyPressedState[4] = false;
                    GameCanvas.runFlag = 1;
                    selectionCounter = 0;
                    GameData.timeLimitIndex++;
                    saveOptions();
                    return;
                }
                break;
            case 6:
                if (GameCanvas.keyPressedState[4]) {
                    GameCanvas.keyPressedState[4] = false;
                    GameCanvas.runFlag = 1;
                    selectionCounter = 0;
                }
                break;
            // Restart prompt: the right soft key returns to the pause menu, the left one restarts
            // the level.
            case 7:
                if (GameCanvas.keyPressedState[6]) {
                    GameCanvas.keyPressedState[6] = false;
                    handleSelectionInit();
                    return;
                }
                if (GameCanvas.keyPressedState[7]) {
                    GameCanvas.keyPressedState[7] = false;
                    startLevel();
                    return;
                }
                break;
            // Retry prompt: the right soft key leaves to the upgrade screen (9), or to the main
            // menu when isReplay is set; the left one replays the level.
            case 8:
                if (GameCanvas.keyPressedState[6]) {
                    GameCanvas.keyPressedState[6] = false;
                    GameCanvas.state = 0;
                    if (!isReplay) {
                        navigateTo(9);
                        return;
                    }
                    navigateTo(0);
                    return;
                }
                if (GameCanvas.keyPressedState[7]) {
                    GameCanvas.keyPressedState[7] = false;
                    startLevel();
                    GameCanvas.clearKeys();
                    return;
                }
                if (GameCanvas.keyPressedState[7]) {
                    GameCanvas.keyPressedState[7] = false;
                    startLevel();
                    GameCanvas.clearKeys();
                    return;
                }
                break;
            // Quit prompt: the right soft key returns to the pause menu; the left one ends any
            // survival run and returns to the main menu.
            case 9:
                if (GameCanvas.keyPressedState[6]) {
                    GameCanvas.keyPressedState[6] = false;
                    handleSelectionInit();
                    return;
                }
                if (GameCanvas.keyPressedState[7]) {
                    GameCanvas.keyPressedState[7] = false;
                    GameCanvas.state = 0;
                    isReplay = false;
                    navigateTo(0);
                    return;
                }
                break;
            // Next survival stage: two 700 ms pauses around counting the win and saving the
            // profile, then startLevel picks a new random type 2 level because isReplay is still
            // set.
            case 11:
                AppConfig.gcAndPause();
                AppConfig.sleep(700L);
                GameData.wins++;
                saveAll();
                isAutoRun = false;
                AppConfig.sleep(700L);
                startLevel();
                GameCanvas.clearKeys();
                return;
            default:
                break;
        }
    }

    /**
     * Opens the pause menu (runFlag 0) unless it is already open: sizes the tabs from the text ids
     * at the even positions of GameData.levelMenuItems in the same way enterScreen sizes a list,
     * restores the last pause selection from selectionCounter, stops sound and clears keys.
     */
    public static final void handleSelectionInit() {
        if (GameCanvas.runFlag == 0) {
            return;
        }
        itemWidths = new int[GameData.levelMenuItems.length];
        itemStep = HudRenderer.spriteWidths[11] + HudRenderer.spriteWidths[12];
        maxWidth = HudRenderer.screenWidth >> 1;
        for (int idx = 0; idx < GameData.levelMenuItems.length; idx += 2) {
            int width;
            // A label is its text width plus both tab end sprites, plus 4 px when that still
            // leaves more than 8 px of screen.
            if ((width = StringTable.getWidthById(GameData.levelMenuItems[idx]) + HudRenderer.spriteWidths[1] + HudRenderer.spriteWidths[2]) < GameCanvas.screenWidth - 8) {
                width += 4;
            }
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        selectedIndex = selectionCounter;
        menuItemCount = GameData.levelMenuItems.length + 1;
        GameCanvas.runFlag = 0;
        SoundManager.stopSound();
        GameCanvas.clearKeys();
    }

    /**
     * Switches to screenId in three steps: a loop resolves redirects, then side effects of leaving
     * the old screen and entering the new one run, then enterScreen builds the layout and
     * currentScreen is updated. An id of -1 leaves everything as it is. The loop forces screen 40
     * as noted, turns 20 into the start of a survival run, and splits main-menu requests for 22 by
     * the item chosen.
     */
    public static void navigateTo(int screenId) {
        while (true) {
            // Once configLoaded is set, every navigation is redirected to screen 40 and the app
            // leaves it only through its own yes (41) and no (42) steps, which both end the app.
            if (AppConfig.configLoaded && (screenId < 40 || screenId > 42)) {
                screenId = 40;
                continue;
            }
            if (screenId == -1) {
                return;
            }
            if (screenId == 20) {
                isReplay = true;
                startLevel();
                break;
            }
            if (currentScreen != 0 || screenId != 22) {
                break;
            }
            // The selected pair's text id tells which main menu entry led here, since items 10317
            // and 10314 both list 22 as their target.
            if (menuLayouts[menuListIndex][selectedIndex << 1] == 10317) {
                GameCanvas.paused = false;
                // Entry 10317 unpauses and, with no profile or no selected level yet, goes through
                // difficulty select (8) first; entry 10314 becomes a survival run (20).
                if (PlayerProfile.current == null || PlayerProfile.current.selectedLevel == -1) {
                    screenId = 8;
                    continue;
                }
            } else if (menuLayouts[menuListIndex][selectedIndex << 1] == 10314) {
                screenId = 20;
                continue;
            }
            break;
        }
        // Entering the main menu empties the back stack and restarts the current menu track if it
        // has stopped; a sound failure is ignored.
        if (screenId == 0) {
            GameController.showResults = false;
            menuHistoryFlag = true;
            navigationStack.removeAllElements();
            try {
                if (!SoundManager.isPlaying(SoundManager.currentSound)) {
                    SoundManager.playSound(SoundManager.currentSound);
                }
            } catch (Exception e) {
            }
        }
        // Avatar story screens (type 6) play a track picked by the starting preset: presets 0 and
        // 1 use tracks 0 and 1, preset 2 uses 19, and sound is only restarted when that track is
        // not already playing.
        if (screenTable[screenId][0] == 6) {
            int sound = 0;
            switch (GameData.optionIndex) {
                case 0:
                    sound = 0;
                    break;
                case 1:
                    sound = 1;
                    break;
                case 2:
                    sound = 19;
                    break;
                default:
                    break;
            }
            if (!SoundManager.isPlaying(sound)) {
                SoundManager.stopSound();
                AppConfig.gcAndPause();
                SoundManager.playSound(sound);
            }
        }
        if (screenId == 15) {
            SoundManager.playSound(4);
        }
        // Leaving the options list (6) or the sound question (3) saves options; leaving the
        // upgrade screen (9) saves the profile.
        if (currentScreen == 6 || currentScreen == 3) {
            saveOptions();
        }
        if (currentScreen == 9) {
            saveAll();
        }
        // When the selected level has no avatar sequence in column 0, the level steps back one so
        // screen 10 shows the previous level's sequence.
        if (screenId == 10 && GameData.levelTable[PlayerProfile.current.selectedLevel][0] == -1) {
            PlayerProfile.current.selectedLevel--;
        }
        if (screenId == -1) {
            return;
        }
        // -2 makes sure a profile is loaded first and then opens the upgrade screen.
        if (screenId == -2) {
            ensurePlayer();
            screenId = 9;
        }
        // Keys are cleared after entering so the press that caused the switch does not also act on
        // the new screen.
        enterScreen(screenId);
        currentScreen = screenId;
        GameCanvas.clearKeys();
    }

    /**
     * Copies screen screenId's row into the title and soft key fields, resets selection and
     * scroll, then builds what paint needs for the screen's type: list layout, wrapped text,
     * sprite sheets or the keyboard grid. It does not set currentScreen; navigateTo does that
     * afterwards, and showDialog calls this directly to rebuild the dialog with new text.
     */
    private static void enterScreen(int screenId) {
        short[] row;
        short screenType = (row = screenTable[screenId])[0];
        titleTextId = row[1];
        leftSoftKeyId = row[2];
        rightSoftKeyId = row[3];
        // Coming back from the dialog (17) always shows left key 26.
        if (currentScreen == 17) {
            leftSoftKeyId = 26;
        }
        if (hasHidden) {
            leftSoftKeyId = -1;
            hasHidden = false;
        }
        backdropImage = null;
        selectedIndex = 0;
        scrollOffset = 0;
        scrollPos = 0;
        targetScrollPos = 0;
        GameCanvas.clearKeys();
        overlayImage = null;
        switch (screenType) {
            // Type 0 list: rows are centred in the space left between the bars and two text lines,
            // and the board spans exactly the visible rows.
            case 0:
                {
                    listTop = HudRenderer.spriteHeights[0] + 2;
                    if (overlayImage != null) {
                        listTop += overlayImage.getHeight();
                    }
                    selectedIndex = 0;
                    scrollOffset = 0;
                    menuListIndex = row[8];
                    scrollPos = 0;
                    targetScrollPos = 0;
                    if (screenId == 22) {
                        titleTextId = 10317;
                    }
                    menuItemCount = menuLayouts[menuListIndex].length / 2;
                    rowHeight = HudRenderer.spriteHeights[0] + 3;
                    // With a 320 px screen, 20 px bar sprites, listTop 22 and 16 px text lines,
                    // (320 - 40 - 22 - 32) / 23 gives 9 rows; the list then starts at 160 + 11 -
                    // 103 = 68 and the board ends at 68 + 207 = 275.
                    visibleRows = Math.min(menuItemCount, (HudRenderer.screenHeight - (HudRenderer.spriteHeights[0] << 1) - listTop - (StringTable.getLineHeight() << 1)) / rowHeight);
                    int startY = HudRenderer.screenHeight / 2 + listTop / 2 - visibleRows * rowHeight / 2;
                    listTop = startY;
                    boardTop = startY;
                    boardBottom = startY + visibleRows * rowHeight;
                    backdropImage = createCheckerImage(HudRenderer.screenWidth, boardBottom - boardTop);
                    itemWidths = new int[menuItemCount];
                    itemStep = HudRenderer.spriteWidths[11] + HudRenderer.spriteWidths[12];
                    maxWidth = HudRenderer.screenWidth >> 1;
                    // maxWidth ends as the widest label among the list's text ids, never less than
                    // half the screen, so every tab in the list is drawn the same width.
                    for (int idx = 0; idx < menuItemCount << 1; idx += 2) {
                        int width;
                        if ((width = StringTable.getWidthById(menuLayouts[menuListIndex][idx]) + HudRenderer.spriteWidths[1] + HudRenderer.spriteWidths[2]) < GameCanvas.screenWidth - 8) {
                            width += 4;
                        }
                        if (width > maxWidth) {
                            maxWidth = width;
                        }
                    }
                    break;
                }
            case 2:
                // Screens 23 and 35 get their text from confirmSelection just before navigating
                // here, so loading row[7] would overwrite it.
                if (screenId != 23 && screenId != 24 && screenId != 35) {
                    currentText = StringTable.getTextById(row[7]);
                    wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 24));
                }
                break;
            // Difficulty screen: the sheet holds three preset pictures side by side, and the
            // preset text wraps beside it on wide screens.
            case 3:
                try {
                    overlayImage = Image.createImage("/mcln.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                currentText = StringTable.getTextById(GameData.optionTextIds[GameData.optionIndex]);
                // On narrow screens the text takes nearly the full width; on a 240 px screen with
                // a 150 px sheet it wraps at 240 - 35 - 50 = 155.
                textWidth = HudRenderer.screenWidth < 176 ? HudRenderer.screenWidth - 4 : HudRenderer.screenWidth - 35 - overlayImage.getWidth() / 3;
                wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), textWidth);
                // The profile's stats are zeroed here; confirming screen 8 rebuilds them from the
                // chosen preset and the upgrade tables.
                for (int idx = 0; idx < PlayerProfile.current.levelScores.length; idx++) {
                    PlayerProfile.current.levelScores[idx] = 0;
                }
                break;
            // Upgrade screen: always opens on the category overview with six rows and the first
            // category's text (65).
            case 4:
                try {
                    overlayImage = Image.createImage("/mbei.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                scrollOffset = 0;
                visibleRows = 6;
                menuItemCount = 6;
                menuListIndex = 0;
                selectedIndex = 0;
                currentText = StringTable.getTextById(65 + menuListIndex * 5 + selectedIndex);
                wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth <= 176 ? 4 : 75));
                break;
            case 5:
                selectedIndex = 0;
                break;
            // Avatar story: screen 10 takes the sequence in the level's column 0, screen 11 column
            // 1; each avatarNames row holds pairs of (image id, text id).
            case 6:
                if (screenId == 10) {
                    menuListIndex = GameData.levelTable[PlayerProfile.current.selectedLevel][0];
                } else {
                    menuListIndex = GameData.levelTable[PlayerProfile.current.selectedLevel][1];
                }
                selectedIndex = 0;
                try {
                    overlayImage = Image.createImage("/avatars/" + GameData.avatarNames[menuListIndex][selectedIndex] + "_" + (VecMath.random(avatarCount) + 1) + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                wrappedLines = StringTable.getLinesById(GameData.avatarNames[menuListIndex][(selectedIndex << 1) + 1], false);
                break;
            case 8:
                // Only dialog 17 with content loaded takes its message from dialogText; showDialog
                // re-enters here once it has stored the new text.
                if (dialogText != null && screenId == 17) {
                    currentText = dialogText[1];
                    wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 24));
                }
                break;
            case 9:
                {
                    // Keeps the typed name within the 16 character limit the keyboard enforces.
                    if (enteredName.length() > 16) {
                        enteredName = enteredName.substring(0, 16);
                    }
                    boardLeft = 0;
                    boardWidth = HudRenderer.screenWidth;
                    boardTop = 3 * HudRenderer.spriteHeights[0] + StringTable.getLineHeight() + 2;
                    boardBottom = HudRenderer.screenHeight - (HudRenderer.spriteHeights[0] << 1);
                    backdropImage = createCheckerImage(HudRenderer.screenWidth, boardBottom - boardTop);
                    selectedKey = 0;
                    scrollPos = 0;
                    targetScrollPos = 0;
                    int lineH = StringTable.getLineHeight();
                    charCount = keyboardChars.length();
                    // A key is a fifth of the board's smaller side but never narrower than two of
                    // each tab end sprite plus a text line, so the label fits.
                    if ((charWidth = Math.min(boardWidth - 4 - 2, boardBottom - boardTop) / 5) < (HudRenderer.spriteWidths[11] << 1) + (HudRenderer.spriteWidths[12] << 1) + lineH) {
                        charWidth = (HudRenderer.spriteWidths[11] << 1) + (HudRenderer.spriteWidths[12] << 1) + lineH;
                    }
                    rowHeight = HudRenderer.spriteHeights[11] + 4;
                    // On a 240 px screen with 40 px keys: (240 - 4) / 40 = 5 keys per row, and the
                    // 36 px left over is split to give leftPad 20.
                    charsPerRow = (HudRenderer.screenWidth - 4) / charWidth;
                    leftPad = ((HudRenderer.screenWidth - 4) % charWidth >> 1) + 2;
                    int rem;
                    // The board height is snapped to whole rows: a remainder under half a row is
                    // cut off, one over three quarters is filled up, anything between is left.
                    // With 24 px rows and 196 px of key space the remainder of 4 is cut off.
                    if ((rem = (boardBottom - boardTop - 4) % rowHeight) < rowHeight / 2) {
                        boardBottom -= rem;
                    } else if (rem > rowHeight - rowHeight / 4) {
                        boardBottom += rowHeight - rem;
                    }
                    // Rows are rounded up: 40 keys at 5 per row give 8 rows, 41 keys give 9.
                    totalRows = charCount / charsPerRow + (charCount % charsPerRow > 0 ? 1 : 0);
                    visibleKeyRows = (boardBottom - boardTop - 4) / rowHeight;
                    itemWidths = new int[charCount];
                    itemStep = HudRenderer.spriteWidths[11] + HudRenderer.spriteWidths[12];
                    GameCanvas.clearKeys();
                    break;
                }
            // Profile menu: the current profile's name goes in the panel above a list whose items
            // are built here.
            case 10:
                playerName = "";
                if (PlayerProfile.current != null) {
                    playerName = PlayerProfile.current.getName();
                }
                listTop = HudRenderer.spriteHeights[0] + 2 + (HudRenderer.spriteHeights[0] + 3) / 2;
                selectedIndex = 0;
                scrollOffset = 0;
                menuListIndex = 4;
                // The third item (287) only appears with more than one profile, matching
                // handleInput, which only opens the delete confirmation (33) in that case.
                if (PlayerProfile.getProfileCount() > 1) {
                    menuLayouts[4] = new int[]{286, -1, 288, -1, 287, -1};
                } else {
                    menuLayouts[4] = new int[]{286, -1, 288, -1};
                }
                // menuItemCount is assigned inside the call; rows that fit are capped by the item
                // count and the list is centred around the screen middle.
                visibleRows = Math.min(menuItemCount = menuLayouts[menuListIndex].length / 2, (HudRenderer.screenHeight - HudRenderer.spriteHeights[0] - listTop) / (HudRenderer.spriteHeights[0] + 3));
                listTop = HudRenderer.screenHeight / 2 + listTop / 2 - visibleRows * (HudRenderer.spriteHeights[0] + 3) / 2;
                break;
            // Name grid: screen 31 keeps the name copied from the profile screen for renaming,
            // while 32 starts from "PLAYER"; the left key is hidden while the name matches an
            // existing profile.
            case 11:
                {
                    if (screenId != 31) {
                        playerName = "PLAYER";
                    }
                    selectedIndex = 0;
                    listTop = HudRenderer.spriteHeights[0] + 2 + (HudRenderer.spriteHeights[0] + 3) / 2;
                    if (PlayerProfile.profiles.contains(playerName)) {
                        leftSoftKeyId = -1;
                        break;
                    }
                    leftSoftKeyId = 26;
                    break;
                }
            // Award grid: visibleRows becomes the column count and listTop the grid row count,
            // capped at the rows 21 awards need; 240 / 40 gives 6 columns and ceil(21 / 6) = 4
            // rows.
            case 12:
                {
                    selectedIndex = 0;
                    scrollOffset = 0;
                    menuItemCount = 21;
                    visibleRows = HudRenderer.screenWidth / HudRenderer.cellSize;
                    listTop = (HudRenderer.screenHeight - HudRenderer.spriteHeights[0] * 6) / HudRenderer.cellSize;
                    int rows = menuItemCount % visibleRows == 0 ? menuItemCount / visibleRows : menuItemCount / visibleRows + 1;
                    listTop = Math.min(listTop, rows);
                    try {
                        overlayImage = Image.createImage("/mche.png");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentText = StringTable.getTextById(264 + selectedIndex);
                    wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - HudRenderer.screenWidth / 10);
                    // The left key (307, the sync action) shows only when Decryptor.hasCredentials
                    // is true.
                    if (!Decryptor.hasCredentials()) {
                        leftSoftKeyId = -1;
                        break;
                    }
                    leftSoftKeyId = 307;
                    break;
                }
            // About text: "[v]" is replaced by the version plus the formatVersion and
            // checkSeparator suffixes; idx then jumps to the new length, which ends the loop after
            // the first replacement.
            case 13:
                currentText = StringTable.getTextById(row[7]);
                for (int idx = 0; idx < currentText.length(); idx++) {
                    if (currentText.substring(idx, idx + 3).equals("[v]")) {
                        idx = (currentText = currentText.substring(0, idx) + AppConfig.displayVersion + formatVersion(AppConfig.displayVersion) + checkSeparator(AppConfig.displayVersion) + currentText.substring(idx + 3, currentText.length())).length();
                    }
                }
                wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 24));
                break;
            default:
                break;
        }
        // Each screen change ends with AppConfig.gcAndPause, releasing the images dropped above.
        AppConfig.gcAndPause();
    }

    /**
     * Draws the current screen. Screens that act rather than draw (offer result, exit, score
     * submission, code step, award sync) are handled first and may navigate from inside paint;
     * then the title and soft key bars (or the dialog's own) are drawn, then the body by screen
     * type.
     */
    public static void paint(Graphics g) {
        // Reset on every frame so the award grid's additions below never pile up.
        lineHeight = HudRenderer.spriteHeights[0];
        // The offer text comes from the settings' config value; without one the screen keeps its
        // own (blank) text and only the yes/no soft keys show.
        if (currentScreen == 40 && AppConfig.config != null) {
            currentText = AppConfig.config[0] + "^" + AppConfig.config[1];
            wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 20));
        }
        // Yes on the offer (41): LicenseChecker checks config[2] against config[3] plus the build
        // flag string, a success or failure dialog shows for a second, and the app exits with
        // AppConfig.serverUrl; an exception skips the dialog but still exits.
        if (currentScreen == 41) {
            try {
                if (LicenseChecker.check(AppConfig.config[2], AppConfig.config[3] + AppConfig.buildFlagString())) {
                    showDialog(null, StringTable.getTextById(10303), (byte) 0, null, null, -1, -1, true);
                } else {
                    showDialog(null, StringTable.getTextById(10304), (byte) 0, null, null, -1, -1, true);
                }
                AppConfig.sleep(1000L);
            } catch (Exception e) {
            }
            AppConfig.sleep(100L);
            GameCanvas.requestExit(AppConfig.serverUrl);
            return;
        }
        // No on the offer (42) exits straight away.
        if (currentScreen == 42) {
            AppConfig.sleep(10L);
            GameCanvas.requestExit(AppConfig.serverUrl);
            return;
        }
        // Screen 36: with credentials the pending first place is submitted and the main menu
        // follows; without them the login list (21) opens and showResults stays set.
        if (currentScreen == 36) {
            if (Decryptor.hasCredentials() && showResults) {
                try {
                    // The new local first place that led here (34); the run's total is cleared by then.
                    PlayerProfile.current.converter.submitScore("survival", highScoreValues[0]);
                } catch (Decryptor e) {
                    e.printStackTrace();
                }
                showResults = false;
                navigateTo(0);
                return;
            }
            if (showResults) {
                navigateTo(21);
            }
        }
        // Screen 44 stores a freshly computed code in checkResults[4] and moves on to the sound
        // question (3).
        if (currentScreen == 44) {
            AppConfig.checkResults[4] = CodeChecker.computeCode(AppConfig.properties, new String(StringHasher.keyBytes[0]), AppConfig.cipherKey);
            navigateTo(3);
        }
        // Award sync (37): the local awards go out as 0/1 bytes and returned ones are ORed in, so
        // a sync never clears an award; the award grid (24) follows.
        if (currentScreen == 37 && Decryptor.hasCredentials()) {
            try {
                byte[] bytes = new byte[PlayerProfile.current.options.awards.length];
                for (int idx = 0; idx < bytes.length; idx++) {
                    bytes[idx] = (byte) (PlayerProfile.current.options.awards[idx] ? 1 : 0);
                }
                byte[] encoded = PlayerProfile.current.converter.syncAchievements(bytes);
                for (int idx = 0; idx < PlayerProfile.current.options.awards.length; idx++) {
                    PlayerProfile.current.options.awards[idx] = PlayerProfile.current.options.awards[idx] || encoded[idx] == 1;
                }
            } catch (Decryptor e) {
                e.printStackTrace();
            }
            navigateTo(24);
            return;
        }
        // Dialogs draw their title and labels from dialogText rather than the screen row; on
        // narrow screens a bar goes under the labels.
        if (currentScreen == 17) {
            if (dialogText[0] != null) {
                HudRenderer.drawCenterTitle(g, dialogText[0]);
            }
            if ((dialogText[3] != null || dialogText[4] != null) && HudRenderer.screenWidth < 176) {
                HudRenderer.drawTiledBarById(g, 0, HudRenderer.screenHeight - HudRenderer.spriteHeights[0], HudRenderer.screenWidth, -1);
            }
            if (dialogText[3] != null) {
                HudRenderer.drawLeftSoftKeyBar(g, dialogText[3]);
            }
            if (dialogText[4] != null) {
                HudRenderer.drawRightSoftKeyBar(g, dialogText[4]);
            }
        } else {
            if (titleTextId != -1) {
                HudRenderer.drawCenterTitleById(g, titleTextId);
            }
            if (leftSoftKeyId != -1 || rightSoftKeyId != -1) {
                if (HudRenderer.screenWidth < 176) {
                    HudRenderer.drawTiledBarById(g, 0, HudRenderer.screenHeight - HudRenderer.spriteHeights[0], HudRenderer.screenWidth, -1);
                }
                HudRenderer.drawLeftSoftKeyBarById(g, leftSoftKeyId);
                HudRenderer.drawRightSoftKeyBarById(g, rightSoftKeyId);
            }
            // The overlay image is drawn only on screens below 8 and on 27 and 28, centred; anchor
            // 17 is Graphics.HCENTER | Graphics.TOP.
            if (overlayImage != null && (currentScreen < 8 || currentScreen == 28 || currentScreen == 27)) {
                g.drawImage(overlayImage, HudRenderer.screenWidth / 2, HudRenderer.screenWidth < 176 ? 0 : lineHeight + 2, 17);
            }
        }
        switch (screenTable[currentScreen][0]) {
            // Profile screen: a name panel above the list, with left and right arrows when there
            // are several profiles, then control falls through into the list drawing of case 0.
            case 10:
                {
                    int h = lineHeight + 10;
                    HudRenderer.drawPanel(g, 10, listTop - (h << 1) - 6 - 10, HudRenderer.screenWidth - 20, h);
                    if (PlayerProfile.getProfileCount() > 1) {
                        StringTable.drawById(g, 10035, 11, listTop - (h << 1) - 6 + h / 2 - 10, 68);
                        StringTable.drawById(g, 10036, HudRenderer.screenWidth - 11, listTop - (h << 1) - 6 + h / 2 - 10, 72);
                    }
                    StringTable.drawText(g, playerName, HudRenderer.screenWidth / 2, listTop - (h << 1) - 6 + h / 2 - 10, 65);
                }
            case 0:
                // Thin bars above and below the board, then everything else clipped to the board
                // so rows scrolled past it are cut off.
                g.setClip(0, 0, HudRenderer.screenWidth, HudRenderer.screenHeight);
                g.setColor(3617063);
                g.fillRect(0, boardTop - 2, HudRenderer.screenWidth, 2);
                g.fillRect(0, boardBottom, HudRenderer.screenWidth, 2);
                g.setClip(0, boardTop, HudRenderer.screenWidth, boardBottom - boardTop);
                if (backdropImage != null) {
                    g.drawImage(backdropImage, 0, boardTop, 20);
                }
                // Tab animation with itemStep 9: a newly selected tab is drawn maxWidth - 9, - 6,
                // - 3, then maxWidth, while a tab losing selection goes maxWidth + 9, + 6, + 3,
                // then maxWidth.
                for (int idx = 0; idx < menuItemCount; idx++) {
                    itemWidth = maxWidth;
                    if (idx == selectedIndex && itemWidths[idx] < itemStep) {
                        itemWidth += itemWidths[idx] - itemStep;
                        itemWidths[idx] = Math.min(itemStep, itemWidths[idx] + itemStep / 3);
                    } else if (idx != selectedIndex && itemWidths[idx] > 0) {
                        itemWidth += itemWidths[idx];
                        itemWidths[idx] = Math.max(0, itemWidths[idx] - itemStep / 3);
                    }
                    // Row y is boardTop + idx * rowHeight - scrollPos, centred in its row.
                    HudRenderer.drawTab(g, (HudRenderer.screenWidth >> 1) - (itemWidth >> 1), boardTop + idx * rowHeight - scrollPos + (rowHeight >> 1) - (HudRenderer.spriteHeights[0] >> 1), idx == selectedIndex, itemWidth,
                            menuLayouts[menuListIndex][idx << 1]);
                }
                g.setClip(0, 0, HudRenderer.screenWidth, HudRenderer.screenHeight);
                // Up arrow text when rows are scrolled off the top, down arrow when more items
                // remain below the visible ones; handlePointer turns taps near them into up and
                // down keys.
                if (scrollOffset > 0) {
                    StringTable.drawById(g, 10037, HudRenderer.screenWidth >> 1, listTop, 33);
                }
                if (visibleRows < (menuLayouts[menuListIndex].length >> 1) - scrollOffset) {
                    StringTable.drawById(g, 10038, HudRenderer.screenWidth >> 1, listTop + visibleRows * (lineHeight + 3), 17);
                    return;
                }
                break;
            case 2:
            case 8:
            case 13:
                {
                    // Text panel: (lines + 1) text lines tall, capped at the screen minus three
                    // bars and any picture, plus 3 px, centred and pushed down by half the picture
                    // space on screens 27 and 28.
                    int imageSpace = currentScreen != 28 && currentScreen != 27 || overlayImage == null ? 0 : overlayImage.getHeight() + 4;
                    int boxH = Math.min((wrappedLines.length + 1) * StringTable.getLineHeight(), HudRenderer.screenHeight - lineHeight * 3 - imageSpace) + 3;
                    HudRenderer.drawPanel(g, 0, HudRenderer.screenHeight / 2 - boxH / 2 + (imageSpace >> 1), HudRenderer.screenWidth, boxH);
                    StringTable.drawMenu(g, wrappedLines, true, HudRenderer.screenHeight / 2 - boxH / 2 + (imageSpace >> 1), boxH, 65, false, true);
                    return;
                }
            case 3:
                {
                    // Difficulty layout: a tab (1001) over the info panel with the preset picture
                    // and text, then a tab (10017) over the level panel with the difficulty name.
                    int totalHeight = 2 * lineHeight + 8 * StringTable.getLineHeight() + overlayImage.getHeight();
                    int infoHeight = lineHeight + overlayImage.getHeight() + 4 * StringTable.getLineHeight();
                    HudRenderer.drawTab(g, 10, HudRenderer.screenHeight / 2 - totalHeight / 2, true, HudRenderer.screenWidth - 20, 1001);
                    HudRenderer.drawPanel(g, 10, HudRenderer.screenHeight / 2 - totalHeight / 2 + lineHeight, HudRenderer.screenWidth - 20, infoHeight - lineHeight);
                    int levelY = HudRenderer.screenHeight / 2 - totalHeight / 2 + infoHeight + StringTable.getLineHeight();
                    HudRenderer.drawTab(g, 10, levelY, true, HudRenderer.screenWidth - 20, 10017);
                    HudRenderer.drawPanel(g, 10, levelY + lineHeight, HudRenderer.screenWidth - 20, 2 * StringTable.getLineHeight());
                    int imageY = HudRenderer.screenHeight / 2 - totalHeight / 2 - lineHeight / 2 + infoHeight / 2;
                    HudRenderer.pushClip(g);
                    g.setClip(13, imageY, overlayImage.getWidth() / 3, overlayImage.getHeight());
                    // Only one third of the sheet is shown: the clip is one frame wide and the
                    // sheet is shifted left by optionIndex frames, so with a 180 px sheet preset 2
                    // is drawn at x = 13 - 120.
                    g.drawImage(overlayImage, 13 - GameData.optionIndex * (overlayImage.getWidth() / 3), imageY, 0);
                    HudRenderer.popClip(g);
                    StringTable.drawById(g, 10037, 13 + overlayImage.getWidth() / 6, imageY - 8, 65);
                    StringTable.drawById(g, 10038, 13 + overlayImage.getWidth() / 6, imageY + overlayImage.getHeight() + 8, 65);
                    // Difficulty name is text 20 + progress; the arrows sit outside the widest of
                    // texts 20 to 22 so they do not move as the name changes.
                    StringTable.drawById(g, 20 + PlayerProfile.current.progress, HudRenderer.screenWidth / 2, levelY + lineHeight + StringTable.getLineHeight() / 2, 17);
                    StringTable.drawList(g, wrappedLines, 15 + overlayImage.getWidth() / 3, HudRenderer.screenHeight / 2 - totalHeight / 2 + lineHeight, HudRenderer.screenWidth - 20, levelY - StringTable.getLineHeight(), 65,
                            false);
                    int max = Math.max(Math.max(StringTable.getWidthById(21), StringTable.getWidthById(20)), StringTable.getWidthById(22));
                    StringTable.drawById(g, 10035, HudRenderer.screenWidth / 2 - max / 2 - 10, levelY + lineHeight + StringTable.getLineHeight() / 2, 17);
                    StringTable.drawById(g, 10036, HudRenderer.screenWidth / 2 + max / 2 + 10, levelY + lineHeight + StringTable.getLineHeight() / 2, 17);
                    return;
                }
            // Upgrade screen: the stats panel shows each stat plus the change the highlighted
            // purchase would bring, and the icon row below shows the overview or one category.
            case 4:
                try {
                    int statsHeight = 4 * StringTable.getLineHeight();
                    int statsTop = HudRenderer.spriteHeights[0] - 2;
                    int listHeight = HudRenderer.screenHeight - 7 * StringTable.getLineHeight() - 3 * HudRenderer.spriteHeights[0] + 18;
                    int listY = statsTop + statsHeight + HudRenderer.spriteHeights[0] + StringTable.getLineHeight();
                    HudRenderer.drawPanel(g, 0, statsTop - 1, HudRenderer.screenWidth, statsHeight + 2);
                    HudRenderer.drawPanel(g, 10, listY, HudRenderer.screenWidth - 20, listHeight);
                    // The header tab names the highlighted category on the overview and the open
                    // category inside one, as text 10063 plus that index.
                    int tabIndex = menuListIndex == 0 ? selectedIndex : menuListIndex - 1;
                    HudRenderer.drawTab(g, 10, listY - HudRenderer.spriteHeights[0], true, HudRenderer.screenWidth - 20, tabIndex + 10063);
                    int max = Math.max(StringTable.getWidthById(54), Math.max(Math.max(StringTable.getWidthById(53), StringTable.getWidthById(55)), StringTable.getWidthById(56)));
                    StringTable.drawById(g, 53, 1, statsTop, 20);
                    StringTable.drawById(g, 54, 1, statsTop + StringTable.getLineHeight(), 20);
                    StringTable.drawById(g, 55, 1, statsTop + (StringTable.getLineHeight() << 1), 20);
                    StringTable.drawById(g, 56, 1, statsTop + StringTable.getLineHeight() * 3, 20);
                    String[] values = new String[PlayerProfile.current.levelScores.length];
                    // Values preview the highlighted purchase: stored score plus delta; changed
                    // values go through drawNumber or drawFraction with a flag for a decrease.
                    int[] deltas = computeDeltas();
                    for (int idx = 0; idx < PlayerProfile.current.levelScores.length; idx++) {
                        values[idx] = (PlayerProfile.current.levelScores[idx] + deltas[idx]) + "";
                    }
                    // First column: stats 0 to 3 after labels 53 to 56.
                    for (int idx = 0; idx < 4; idx++) {
                        HudRenderer.drawHeaderBar(g, max + 1, statsTop + idx * StringTable.getLineHeight(), 40);
                        if (deltas[idx] == 0) {
                            StringTable.drawText(g, values[idx], max + 1 + 20, statsTop + idx * StringTable.getLineHeight(), 17);
                        } else {
                            StringTable.drawNumber(g, PlayerProfile.current.levelScores[idx] + deltas[idx], max + 1 + 20, statsTop + idx * StringTable.getLineHeight(), deltas[idx] < 0);
                        }
                    }
                    // Second column: icon 23 + idx, then for idx 0 to 2 the pair levelScores[4 +
                    // idx] / levelScores[7 + idx], and for idx 3 the bonus left after the
                    // highlighted purchase.
                    for (int idx = 0; idx < 4; idx++) {
                        HudRenderer.drawSprite(g, max + 11 + 40, statsTop + StringTable.getLineHeight() * idx + 2, idx + 23);
                        HudRenderer.drawHeaderBar(g, max + 11 + 40 + HudRenderer.spriteWidths[23] + 2, statsTop + StringTable.getLineHeight() * idx, 60);
                        if (idx != 3) {
                            if (deltas[idx + 4] == 0) {
                                StringTable.drawText(g, "" + values[idx + 4] + "/" + values[idx + 7],
                                        max + 11 + 40 + HudRenderer.spriteWidths[23] + 2 + 30, statsTop + StringTable.getLineHeight() * idx, 17);
                            } else {
                                StringTable.drawFraction(g, PlayerProfile.current.levelScores[idx + 4] + deltas[idx + 4], PlayerProfile.current.levelScores[idx + 7] + deltas[idx + 7],
                                        max + 11 + 40 + HudRenderer.spriteWidths[23] + 2 + 30, statsTop + StringTable.getLineHeight() * idx, deltas[idx + 4] < 0,
                                        deltas[idx + 7] < 0);
                            }
                        } else {
                            String bonusText = (PlayerProfile.current.bonus + getCostAt(selectedIndex)) + "";
                            if (getCostAt(selectedIndex) == 0) {
                                StringTable.drawText(g, bonusText, max + 11 + 40 + HudRenderer.spriteWidths[23] + 2 + 30, statsTop + StringTable.getLineHeight() * idx, 17);
                            } else {
                                StringTable.drawNumber(g, PlayerProfile.current.bonus + getCostAt(selectedIndex), max + 11 + 40 + HudRenderer.spriteWidths[23] + 2 + 30,
                                        statsTop + StringTable.getLineHeight() * idx, getCostAt(selectedIndex) < 0);
                            }
                        }
                    }
                    HudRenderer.drawPanel(g, 10, listY, HudRenderer.screenWidth - 20, listHeight);
                    // Overview icons come from the sheet at x = (idx + scrollOffset) * 16 and y =
                    // owned level * 16, so the sheet has one 16 px column per category and one row
                    // per level.
                    if (menuListIndex == 0) {
                        for (int idx = 0; idx < visibleRows; idx++) {
                            g.drawRegion(overlayImage, idx + scrollOffset << 4, PlayerProfile.current.counters[idx + scrollOffset] << 4, 16, 16, 0, 18 + idx * 20,
                                    listY + 6, 0);
                        }
                    } else {
                        // Inside a category the first slot is the back sprite (15); the others are
                        // rows of that category's sheet column, with sprite 21 marking the owned
                        // level and sprite 22 covering levels the bonus cannot pay for.
                        for (int idx = 0; idx < visibleRows; idx++) {
                            if (idx == 0) {
                                HudRenderer.drawSprite(g, 18, listY + 6, 15);
                            } else {
                                g.drawRegion(overlayImage, (menuListIndex << 4) - 16, idx - 1 + scrollOffset << 4, 16, 16, 0, 18 + idx * 20,
                                        listY + 6, 0);
                                if (idx - 1 + scrollOffset == PlayerProfile.current.counters[menuListIndex - 1]) {
                                    HudRenderer.drawSprite(g, 18 + idx * 20 + 16 - HudRenderer.spriteWidths[21], listY + 22 - HudRenderer.spriteHeights[21], 21);
                                }
                                if (getCostAt(idx + scrollOffset) + PlayerProfile.current.bonus < 0) {
                                    HudRenderer.drawSprite(g, 18 + idx * 20, listY + 6, 22);
                                }
                            }
                        }
                    }
                    // Selection frame: slots sit 20 px apart from x 18, and the 19 px square
                    // frames the 16 px icon with a pixel to spare on each side.
                    g.setColor(13615780);
                    g.drawRect(16 + (selectedIndex - scrollOffset) * 20, listY + 4, 19, 19);
                    StringTable.drawMenu(g, wrappedLines, false, listY + 22, listY + listHeight - 14, 20, false, false);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 5:
                return;
            case 6:
                // Avatar story: a panel inset on wide screens, the avatar frame at the top and the
                // page text below it.
                HudRenderer.drawPanel(g, HudRenderer.screenWidth < 176 ? 0 : 10, lineHeight + (HudRenderer.screenWidth < 176 ? 1 : 0), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 0 : 20),
                        HudRenderer.screenHeight - 2 * lineHeight - (HudRenderer.screenWidth < 176 ? 2 : 10));
                g.drawImage(overlayImage, HudRenderer.screenWidth / 2, lineHeight + 5, 17);
                scrollY = HudRenderer.screenWidth < 176 ? lineHeight + overlayImage.getHeight() + 10 : 2 * lineHeight + overlayImage.getHeight();
                StringTable.drawMenu(g, wrappedLines, false, scrollY, HudRenderer.screenHeight - (lineHeight << 1) - scrollY, 65, false, false);
                return;
            case 7:
                return;
            case 9:
                {
                    int boxHeight = StringTable.getLineHeight() + 2;
                    HudRenderer.drawPanel(g, 0, 2 * lineHeight, HudRenderer.screenWidth, boxHeight);
                    StringTable.drawText(g, enteredName, HudRenderer.screenWidth >> 1, 2 * lineHeight + (boxHeight >> 1), 65);
                    // The cursor sits just right of the centred text, half its width plus 2 px
                    // from the centre; with no text it sits a quarter of the box height left of
                    // the centre.
                    if (enteredName.length() < 16 && cursorBlinkOn) {
                        g.setColor(14868688);
                        g.fillRect((HudRenderer.screenWidth >> 1)
                                + (enteredName.length() > 0 ? (StringTable.measureText(enteredName, 0, enteredName.length()) >> 1) + 2 : -(boxHeight - 2 >> 2)), 2 * lineHeight + 2,
                                boxHeight - 2 >> 1, boxHeight - 4);
                    }
                    paintBoard(g);
                    break;
                }
            case 11:
                {
                    // Name grid cells are a seventh of the width and a quarter of the space under
                    // the name; on a 240 px screen column 3 is centred at 34 * 3 + 17 = 119.
                    int nameTop = lineHeight << 1;
                    HudRenderer.drawPanel(g, 10, nameTop, HudRenderer.screenWidth - 20, lineHeight);
                    StringTable.drawText(g, playerName, HudRenderer.screenWidth / 2, nameTop + lineHeight / 2, 65);
                    int gridTop = nameTop + (lineHeight + 5);
                    for (int idx = 0; idx < alphabet.length(); idx++) {
                        int column = idx % 7;
                        int gridRow = idx / 7;
                        int x = HudRenderer.screenWidth / 7 * column + HudRenderer.screenWidth / 14;
                        int y = gridTop + (HudRenderer.screenHeight - gridTop - lineHeight) / 4 * gridRow + (HudRenderer.screenHeight - gridTop - lineHeight) / 8;
                        // The highlight is left off on qwerty keypads.
                        if (idx == selectedIndex && !AppConfig.qwertyKeypad) {
                            HudRenderer.drawPanel(g, x - HudRenderer.screenWidth / 14, y - (HudRenderer.screenHeight - gridTop - lineHeight) / 8, HudRenderer.screenWidth / 7, (HudRenderer.screenHeight - gridTop - lineHeight) / 4);
                        }
                        StringTable.drawText(g, alphabet.substring(idx, idx + 1), x, y, 65);
                    }
                    return;
                }
            case 12:
                {
                    // The header gets 10 or 20 extra pixels for the score line; the grid starts at
                    // twice this enlarged height.
                    if (GameCanvas.screenWidth < 240) {
                        lineHeight += 10;
                    } else {
                        lineHeight += 20;
                    }
                    for (int column = 0; column < visibleRows; column++) {
                        for (int gridRow = 0; gridRow < listTop; gridRow++) {
                            int award;
                            // Cells fill row by row: with 6 columns, column 2 of row 1 and no
                            // scroll is award 2 + 6 = 8; the sheet holds 7 awards per row, so
                            // award 8 is taken from cell (1, 1).
                            if ((award = column + (gridRow + scrollOffset) * visibleRows) < 21) {
                                int imageX = award % 7 * HudRenderer.cellSize;
                                int imageY = award / 7 * HudRenderer.cellSize;
                                if (award == selectedIndex && !AppConfig.qwertyKeypad) {
                                    HudRenderer.drawPanel(g, column * HudRenderer.cellSize, gridRow * HudRenderer.cellSize + (lineHeight << 1), HudRenderer.cellSize, HudRenderer.cellSize);
                                }
                                g.setClip(0, 0, HudRenderer.screenWidth, HudRenderer.screenHeight);
                                // Locked awards show the sheet cell at 7 * cellSize, row 0.
                                g.drawRegion(overlayImage, PlayerProfile.current.options.awards[award] ? imageX : 7 * HudRenderer.cellSize,
                                        PlayerProfile.current.options.awards[award] ? imageY : 0, HudRenderer.cellSize, HudRenderer.cellSize, 0, column * HudRenderer.cellSize,
                                        gridRow * HudRenderer.cellSize + (lineHeight << 1), 0);
                            }
                        }
                    }
                    // Under the grid: the highlighted award's text and the survival score after
                    // label 293.
                    StringTable.drawScrollList(g, wrappedLines, textScrollTarget, 0, (lineHeight << 1) + listTop * HudRenderer.cellSize, HudRenderer.screenWidth, HudRenderer.screenHeight - lineHeight, 65, false);
                    StringTable.drawText(g, StringTable.getTextById(293).concat(StringTable.intToString(PlayerProfile.current.options.survivalScore)), HudRenderer.screenWidth / 2, lineHeight * 3 / 2 + 10, 65);
                    return;
                }
            default:
                break;
        }
    }

    /**
     * Per-frame input for the menu screens: blinks the cursor, moves the selection according to
     * the screen and its type, animates list and keyboard scrolling, swaps avatar frames, then
     * hands confirm and back to handleInput. Most screens clear a movement key as they read it;
     * list and keyboard screens keep it held and pace repeats with repeatCounter.
     */
    public static void handleTick() {
        currentTime = System.currentTimeMillis();
        if (nextBlinkTime <= currentTime) {
            cursorBlinkOn = !cursorBlinkOn;
            nextBlinkTime = currentTime + 500L;
        }
        // Upgrade screen: left and right move through the six slots, scrolling the window and
        // wrapping at both ends, then refresh the description.
        if (currentScreen == 9) {
            if (GameCanvas.keyPressedState[2]) {
                GameCanvas.keyPressedState[2] = false;
                // Left from the first visible slot scrolls back, or wraps to the last slot with
                // the window at its end; with 6 items and 6 visible, left from 0 selects 5 at
                // offset 0.
                if (selectedIndex <= scrollOffset) {
                    if (scrollOffset <= 0) {
                        selectedIndex = menuItemCount - 1;
                        scrollOffset = Math.max(menuItemCount - visibleRows, 0);
                    } else {
                        scrollOffset--;
                        selectedIndex--;
                    }
                } else {
                    selectedIndex--;
                }
                refreshText();
            } else if (GameCanvas.keyPressedState[3]) {
                GameCanvas.keyPressedState[3] = false;
                // Right within the window moves or wraps to 0 at the last item; at the window's
                // last slot it scrolls when more items follow, otherwise it wraps to the start.
                if (selectedIndex < visibleRows + scrollOffset - 1) {
                    if (selectedIndex < menuItemCount - 1) {
                        selectedIndex++;
                    } else {
                        selectedIndex = 0;
                    }
                } else if (scrollOffset < menuItemCount - visibleRows) {
                    scrollOffset++;
                    selectedIndex++;
                } else {
                    selectedIndex = 0;
                    scrollOffset = 0;
                }
                refreshText();
            }
        } else if (currentScreen == 24) {
            if (GameCanvas.keyPressedState[0]) {
                GameCanvas.keyPressedState[0] = false;
                if ((selectedIndex -= visibleRows) < 0) {
                    scrollOffset = 0;
                    selectedIndex = 0;
                } else if (selectedIndex < visibleRows * scrollOffset) {
                    scrollOffset--;
                }
                currentText = StringTable.getTextById(264 + selectedIndex);
                wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - HudRenderer.screenWidth / 10);
            }
            if (GameCanvas.keyPressedState[1]) {
                GameCanvas.keyPressedState[1] = false;
                // With 6 columns and 4 visible rows, down from 15 gives 21, which is past 20, so
                // selection and scroll return to 0.
                if ((selectedIndex += visibleRows) >= visibleRows * (listTop + scrollOffset)) {
                    scrollOffset++;
                }
                if (selectedIndex > 20) {
                    scrollOffset = 0;
                    selectedIndex = 0;
                }
                currentText = StringTable.getTextById(264 + selectedIndex);
                wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - HudRenderer.screenWidth / 10);
            }
            if (GameCanvas.keyPressedState[2]) {
                GameCanvas.keyPressedState[2] = false;
                if (--selectedIndex < 0) {
                    scrollOffset = 0;
                    selectedIndex = 0;
                } else if (selectedIndex < visibleRows * scrollOffset) {
                    scrollOffset--;
                }
                currentText = StringTable.getTextById(264 + selectedIndex);
                wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - HudRenderer.screenWidth / 10);
            }
            if (GameCanvas.keyPressedState[3]) {
                GameCanvas.keyPressedState[3] = false;
                if (++selectedIndex >= visibleRows * (listTop + scrollOffset)) {
                    scrollOffset++;
                }
                if (selectedIndex > 20) {
                    scrollOffset = 0;
                    selectedIndex = 0;
                }
                currentText = StringTable.getTextById(264 + selectedIndex);
                wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - HudRenderer.screenWidth / 10);
            }
        } else if (currentScreen == 31 || currentScreen == 32) {
            if (GameCanvas.keyPressedState[0]) {
                GameCanvas.keyPressedState[0] = false;
                if ((selectedIndex -= 7) < 0) {
                    selectedIndex += 28;
                }
            }
            if (GameCanvas.keyPressedState[1]) {
                GameCanvas.keyPressedState[1] = false;
                selectedIndex = (selectedIndex + 7) % 28;
            }
            if (GameCanvas.keyPressedState[2]) {
                GameCanvas.keyPressedState[2] = false;
                if (--selectedIndex < 0) {
                    selectedIndex = 27;
                }
            }
            if (GameCanvas.keyPressedState[3]) {
                GameCanvas.keyPressedState[3] = false;
                selectedIndex = (selectedIndex + 1) % 28;
            }
            // Select appends the letter up to 15 characters, or cell 27 removes the last one; the
            // left key is then enabled only for a non-empty name that is not already a profile.
            if (GameCanvas.keyPressedState[4]) {
                GameCanvas.keyPressedState[4] = false;
                if (selectedIndex != 27) {
                    if (playerName.length() < 15) {
                        playerName = playerName.concat(alphabet.substring(selectedIndex, selectedIndex + 1));
                    }
                } else if (playerName.length() > 0) {
                    playerName = playerName.substring(0, playerName.length() - 1);
                }
                if (!PlayerProfile.profiles.contains(playerName) && playerName.length() != 0) {
                    leftSoftKeyId = 26;
                    return;
                }
                leftSoftKeyId = -1;
                return;
            }
        }
        // On the about screen the left soft key opens AppConfig.signature after asking the canvas
        // to exit.
        if (screenTable[currentScreen][0] == 13 && GameCanvas.keyPressedState[7] && AppConfig.signature != null) {
            GameCanvas.requestExit((String) null);
            AppConfig.openUrl(AppConfig.signature);
        }
        // Profile screen: left and right cycle through the stored profiles, wrapping; with 3
        // profiles, left from the first (index 0) loads element 2.
        if (screenTable[currentScreen][0] == 10) {
            if (GameCanvas.keyPressedState[2]) {
                GameCanvas.keyPressedState[2] = false;
                int idx;
                if ((idx = PlayerProfile.profiles.indexOf(PlayerProfile.current.getName())) <= 0) {
                    idx = PlayerProfile.profiles.size();
                }
                PlayerProfile.current = new PlayerProfile((String) PlayerProfile.profiles.elementAt(idx - 1));
                playerName = PlayerProfile.current.getName();
            }
            if (GameCanvas.keyPressedState[3]) {
                GameCanvas.keyPressedState[3] = false;
                int idx = PlayerProfile.profiles.indexOf(PlayerProfile.current.getName());
                idx++;
                int next = idx % PlayerProfile.profiles.size();
                PlayerProfile.current = new PlayerProfile((String) PlayerProfile.profiles.elementAt(next));
                playerName = PlayerProfile.current.getName();
            }
        }
        // Up and down on the profile screen's list, wrapping at both ends like the upgrade screen.
        if (screenTable[currentScreen][0] == 10) {
            if (GameCanvas.keyPressedState[0]) {
                GameCanvas.keyPressedState[0] = false;
                if (selectedIndex <= scrollOffset) {
                    if (scrollOffset > 0) {
                        scrollOffset--;
                        selectedIndex--;
                    } else {
                        selectedIndex = menuItemCount - 1;
                        scrollOffset = Math.max(menuItemCount - visibleRows, 0);
                    }
                } else {
                    selectedIndex--;
                }
            } else if (GameCanvas.keyPressedState[1]) {
                GameCanvas.keyPressedState[1] = false;
                if (selectedIndex < visibleRows + scrollOffset - 1) {
                    if (selectedIndex < menuItemCount - 1) {
                        selectedIndex++;
                    } else {
                        selectedIndex = 0;
                    }
                } else if (scrollOffset < menuItemCount - visibleRows) {
                    scrollOffset++;
                    selectedIndex++;
                } else {
                    selectedIndex = 0;
                    scrollOffset = 0;
                }
            }
        }
        // List screens: scrollOffset is the first row at least partly hidden at the top, rounded
        // up; 30 px into 24 px rows gives 2.
        if (screenTable[currentScreen][0] == 0) {
            scrollOffset = scrollPos / rowHeight + (scrollPos % rowHeight > 0 ? 1 : 0);
            noKeyHeld = true;
            if (GameCanvas.keyPressedState[0]) {
                if (selectedIndex > 0 && repeatCounter == 0) {
                    selectedIndex--;
                }
                noKeyHeld = false;
            } else if (GameCanvas.keyPressedState[1]) {
                if (selectedIndex < menuItemCount - 1 && repeatCounter == 0) {
                    selectedIndex++;
                }
                noKeyHeld = false;
            }
            if (noKeyHeld || ++repeatCounter > 3) {
                repeatCounter = 0;
            }
            if (selectedIndex < 0) {
                selectedIndex = 0;
            } else if (selectedIndex >= menuItemCount) {
                selectedIndex = menuItemCount - 1;
            }
            // The selection keeps one row of margin when more than two rows show. With 24 px rows,
            // 5 visible rows and a 120 px board, selecting row 6 at offset 0 sets the target to (6
            // + 1 + 1) * 24 - 120 = 72, so rows 3 to 7 show.
            if (selectedIndex - (visibleRows > 2 ? 1 : 0) < scrollOffset) {
                targetScrollPos = (selectedIndex - (selectedIndex > 0 && visibleRows > 2 ? 1 : 0)) * rowHeight;
            } else if (selectedIndex + (visibleRows > 2 ? 1 : 0) >= scrollOffset + visibleRows) {
                targetScrollPos = (selectedIndex + 1 + (selectedIndex < menuItemCount - 1 && visibleRows > 2 ? 1 : 0)) * rowHeight - (boardBottom - boardTop);
            }
            // Scrolling eases in: more than rowHeight + 2 away it moves a third of a row per
            // frame, closer a quarter row, and under a quarter row it snaps; with 24 px rows a 60
            // px gap steps 8, a 20 px gap 6, a 5 px gap snaps.
            if (scrollPos != targetScrollPos) {
                if (Math.abs(targetScrollPos - scrollPos) < rowHeight >> 2) {
                    scrollPos = targetScrollPos;
                } else if (Math.abs(targetScrollPos - scrollPos) > rowHeight + 2) {
                    scrollPos += targetScrollPos - scrollPos > 0 ? rowHeight / 3 : -(rowHeight / 3);
                } else {
                    scrollPos += targetScrollPos - scrollPos > 0 ? rowHeight >> 2 : -(rowHeight >> 2);
                }
            }
            scrollOffset = scrollPos / rowHeight + (scrollPos % rowHeight > 0 ? 1 : 0);
        } else if (currentScreen == 8) {
            if (GameCanvas.keyPressedState[1]) {
                GameCanvas.keyPressedState[1] = false;
                GameData.optionIndex = (GameData.optionIndex + 1) % GameData.optionTextIds.length;
                currentText = StringTable.getTextById(GameData.optionTextIds[GameData.optionIndex]);
                wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), textWidth);
            } else if (GameCanvas.keyPressedState[0]) {
                GameCanvas.keyPressedState[0] = false;
                if (--GameData.optionIndex < 0) {
                    GameData.optionIndex = GameData.optionTextIds.length - 1;
                }
                currentText = StringTable.getTextById(GameData.optionTextIds[GameData.optionIndex]);
                wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), textWidth);
            } else if (GameCanvas.keyPressedState[3]) {
                GameCanvas.keyPressedState[3] = false;
                PlayerProfile.current.progress++;
                PlayerProfile.current.progress %= 3;
            } else if (GameCanvas.keyPressedState[2]) {
                GameCanvas.keyPressedState[2] = false;
                PlayerProfile.current.progress--;
                if (PlayerProfile.current.progress < 0) {
                    PlayerProfile.current.progress = 2;
                }
            }
        }
        // Avatar screens swap to a random frame of the current avatar every avatarFrameDelay ms;
        // avatar id 0 uses the custom or default picture.
        if (screenTable[currentScreen][0] == 6) {
            int frame = VecMath.random(avatarCount) + 1;
            try {
                if (lastTickMillis + avatarFrameDelay < System.currentTimeMillis()) {
                    if (GameData.avatarNames[menuListIndex][selectedIndex << 1] == 0) {
                        overlayImage = loadDefaultAvatar();
                    } else {
                        overlayImage = Image.createImage("/avatars/" + GameData.avatarNames[menuListIndex][selectedIndex << 1] + "_" + frame + ".png");
                    }
                    lastTickMillis = System.currentTimeMillis();
                }
            } catch (IOException e) {
            }
        } else if (screenTable[currentScreen][0] == 9) {
            // selectedKeyRow is the keyboard row of the selected character; firstVisibleKeyRow is
            // the first visible row, rounded up in the same way as the menu scroll.
            selectedKeyRow = selectedKey / charsPerRow;
            firstVisibleKeyRow = scrollPos / rowHeight + (scrollPos % rowHeight > 0 ? 1 : 0);
            noKeyHeld = true;
            // Left and right move one key and are clamped, not wrapped, by the checks below; up
            // and down move a whole row and only while a row exists in that direction.
            if (GameCanvas.keyPressedState[2]) {
                if (repeatCounter == 0) {
                    selectedKey--;
                }
                noKeyHeld = false;
            } else if (GameCanvas.keyPressedState[3]) {
                if (repeatCounter == 0) {
                    selectedKey++;
                }
                noKeyHeld = false;
            } else if (GameCanvas.keyPressedState[0]) {
                if (selectedKey - charsPerRow >= 0 && repeatCounter == 0) {
                    selectedKey -= charsPerRow;
                }
                noKeyHeld = false;
            } else if (GameCanvas.keyPressedState[1]) {
                if (selectedKeyRow < totalRows - 1 && repeatCounter == 0) {
                    selectedKey += charsPerRow;
                }
                noKeyHeld = false;
            }
            if (noKeyHeld || ++repeatCounter > 3) {
                repeatCounter = 0;
            }
            // A move past the last key lands on it: with 42 keys in rows of 5, down from key 38
            // gives 43, clamped to 41.
            if (selectedKey < 0) {
                selectedKey = 0;
            } else if (selectedKey >= charCount) {
                selectedKey = charCount - 1;
            }
            // Same margin and bottom alignment rule as the list, measured against the board minus
            // its 4 px border.
            if (selectedKeyRow - (visibleKeyRows > 2 ? 1 : 0) < firstVisibleKeyRow) {
                targetScrollPos = (selectedKeyRow - (selectedKeyRow > 0 && visibleKeyRows > 2 ? 1 : 0)) * rowHeight;
            } else if (selectedKeyRow + (visibleKeyRows > 2 ? 1 : 0) >= firstVisibleKeyRow + visibleKeyRows) {
                targetScrollPos = (selectedKeyRow + 1 + (selectedKeyRow < totalRows - 1 && visibleKeyRows > 2 ? 1 : 0)) * rowHeight - (boardBottom - boardTop - 4);
            }
            if (scrollPos != targetScrollPos) {
                if (Math.abs(targetScrollPos - scrollPos) < rowHeight >> 2) {
                    scrollPos = targetScrollPos;
                } else if (Math.abs(targetScrollPos - scrollPos) > rowHeight + 2) {
                    scrollPos += targetScrollPos - scrollPos > 0 ? rowHeight / 3 : -(rowHeight / 3);
                } else {
                    scrollPos += targetScrollPos - scrollPos > 0 ? rowHeight >> 2 : -(rowHeight >> 2);
                }
            }
        }
        // Movement is handled first so confirm acts on the selection as moved this frame.
        handleInput();
    }

    /**
     * Routes the soft keys: the right one (6) goes back, closing the dialog on screen 17; the left
     * one (7) or select (4) confirms, with screens 12 and 30 to 32 handled here and everything
     * else passed to confirmSelection(true).
     */
    private static void handleInput() {
        if (GameCanvas.keyPressedState[6]) {
            GameCanvas.keyPressedState[6] = false;
            if (currentScreen == 17) {
                handleDialogChoice(false);
                return;
            }
            confirmSelection(false);
            return;
        }
        if (GameCanvas.keyPressedState[7] || GameCanvas.keyPressedState[4]) {
            // With no left label the confirm keys do nothing, except on screen 12, whose row hides
            // the label but still takes a choice.
            if (leftSoftKeyId == -1 && currentScreen != 12) {
                return;
            }
            if (currentScreen == 17) {
                handleDialogChoice(true);
                return;
            }
            // Screen 12 stores the chosen list row in AppConfig.selectedIndex, saves it and
            // reloads the shop settings. Before the sound question has been answered, a matching
            // code leads to 43 and otherwise a fresh code is stored and the sound question (3)
            // opens; afterwards it leads to the options list (6).
            if (currentScreen == 12) {
                GameCanvas.keyPressedState[4] = false;
                GameCanvas.keyPressedState[7] = false;
                AppConfig.selectedIndex = (byte) selectedIndex;
                saveOptions();
                AppConfig.loadShopSettings();
                AppConfig.showHcocMenu();
                if (!serverSynced) {
                    if (CodeChecker.checkCode(AppConfig.properties, new String(StringHasher.keyBytes[0]), AppConfig.cipherKey)) {
                        navigateTo(43);
                        return;
                    }
                    AppConfig.checkResults[4] = CodeChecker.computeCode(AppConfig.properties, new String(StringHasher.keyBytes[0]), AppConfig.cipherKey);
                    navigateTo(3);
                    return;
                }
                navigateTo(6);
                return;
            }
            // Profile menu: item 0 creates a profile (32), item 1 renames (31), item 2 confirms a
            // delete (33) when there are several profiles.
            if (currentScreen == 30) {
                if (selectedIndex == 0) {
                    navigateTo(32);
                } else if (selectedIndex == 1) {
                    navigateTo(31);
                } else if (PlayerProfile.getProfileCount() > 1) {
                    navigateTo(33);
                }
                GameCanvas.keyPressedState[7] = false;
                GameCanvas.keyPressedState[4] = false;
                return;
            }
            // A rename only applies when the typed name is not already a profile.
            if (currentScreen == 31) {
                GameCanvas.keyPressedState[7] = false;
                GameCanvas.keyPressedState[4] = false;
                if (!PlayerProfile.profiles.contains(playerName)) {
                    PlayerProfile.current.rename(playerName);
                    navigateTo(30);
                    return;
                }
                return;
            }
            // Creating a profile saves the current one first, then makes and lists the new one; on
            // the first run it goes straight to the main menu.
            if (currentScreen == 32) {
                GameCanvas.keyPressedState[7] = false;
                GameCanvas.keyPressedState[4] = false;
                String name = playerName;
                if (PlayerProfile.current != null) {
                    PlayerProfile.current.save();
                }
                PlayerProfile.current = new PlayerProfile(name);
                PlayerProfile.saveProfileList();
                if (!isFirstRun) {
                    navigateTo(30);
                } else {
                    isFirstRun = false;
                    screenTable[32][3] = 10014;
                    screenTable[32][5] = 30;
                    navigateTo(0);
                }
                // Every new profile starts with 500 bonus points to spend on upgrades.
                PlayerProfile.current.bonus = 500;
                return;
            }
            confirmSelection(true);
        }
    }

    /**
     * Moves back (confirmed false) or forward (true) from the current screen. Back runs a few
     * screen-specific steps, then pops navigationStack to the back target and restores that
     * screen's selection. Forward runs the current screen's action, then takes the confirm target
     * (or the chosen list item's target), pushes the current screen and navigates. pendingScreen,
     * set by navigateAfter, overrides either target once.
     */
    private static void confirmSelection(boolean confirmed) {
        GameController.selectionCounter = 0;
        if (!confirmed) {
            GameCanvas.keyPressedState[6] = false;
            // Back on the last page of screen 10, when the level has a follow-up, starts the level
            // instead of leaving.
            if (currentScreen == 10) {
                if (selectedIndex == GameData.avatarNames[menuListIndex].length / 2 - 1 && GameData.levelTable[PlayerProfile.current.selectedLevel][3] != -1) {
                    startLevel();
                    return;
                }
            } else if (currentScreen == 30) {
                // The profile menu can only be left once at least one profile exists.
                if (PlayerProfile.getProfileCount() > 0) {
                    PlayerProfile.saveProfileList();
                    navigateTo(6);
                    return;
                }
            } else {
                // Back on the sound question continues without turning sound on, which the confirm
                // path does.
                if (currentScreen == 3) {
                    GameCanvas.clearKeys();
                    if (!ensurePlayer()) {
                        navigateTo(32);
                    } else {
                        isFirstRun = false;
                        screenTable[32][3] = 10014;
                        screenTable[32][5] = 30;
                        navigateTo(0);
                    }
                    serverSynced = true;
                    return;
                }
                // Back inside an upgrade category returns to the overview with that category
                // highlighted.
                if (currentScreen == 9) {
                    if (menuListIndex != 0) {
                        selectedIndex = menuListIndex - 1;
                        menuListIndex = 0;
                        refreshText();
                        return;
                    }
                } else if (currentScreen == 21) {
                    pendingScreen = lastScreen;
                } else if (currentScreen != 27 && currentScreen != 28) {
                    // Back on the keyboard deletes the last typed character instead of leaving.
                    if (currentScreen == 29) {
                        if (enteredName.length() > 0) {
                            enteredName = enteredName.substring(0, enteredName.length() - 1);
                        }
                        GameCanvas.clearKeys();
                        return;
                    }
                } else if (!menuHistoryFlag) {
                    pendingScreen = 0;
                }
            }
            int nextScreen = screenTable[currentScreen][5];
            if (pendingScreen != -1) {
                nextScreen = pendingScreen;
                pendingScreen = -1;
            }
            int[] savedState = null;
            // The exit confirmation (7) is reached through the forward path so the current screen
            // is pushed and can be returned to.
            if (nextScreen == 7) {
                navigateAfter(7, true);
                return;
            }
            int stackSize;
            // Popping: target 120 takes the top entry whatever its screen; any other target
            // discards entries until one for that screen is found. With a stack of 0, 22, 9 and
            // target 0, entries 9 and 22 are dropped and 0's selection restored; if none matches
            // the stack ends empty and the screen opens fresh.
            if (nextScreen != -1 && (stackSize = navigationStack.size()) > 0) {
                int idx = stackSize - 1;
                while (idx >= 0) {
                    Object[] entry;
                    int[] entryState = (int[]) (entry = (Object[]) navigationStack.elementAt(idx))[0];
                    navigationStack.removeElementAt(idx);
                    if (nextScreen != 120 && entryState[0] != nextScreen) {
                        idx--;
                        continue;
                    }
                    if (nextScreen == 120) {
                        // Sound is resumed when leaving screens 16 and 46, which paused it before
                        // opening a link.
                        if (currentScreen == 16 || currentScreen == 46) {
                            SoundManager.resume();
                        }
                        nextScreen = entryState[0];
                    }
                    savedState = entryState;
                    // A popped dialog gets its saved text back so it can be redrawn.
                    if (nextScreen == 17) {
                        dialogText = (String[]) entry[1];
                    }
                    break;
                }
            }
            navigateTo(nextScreen);
            if (savedState != null) {
                selectedIndex = savedState[1];
                scrollOffset = savedState[2];
                // List screens also jump scrollPos to the restored row so the list does not
                // animate into place.
                if (screenTable[nextScreen][0] == 0) {
                    scrollPos = targetScrollPos = scrollOffset * rowHeight;
                }
            }
            // Going back to screen 45 resumes the race at its intro state.
            if (currentScreen == 45) {
                GameCanvas.state = 1;
                GameCanvas.runFlag = 4;
                return;
            }
            return;
        }
        // Confirming screen 33 deletes the current profile and returns to the profile menu.
        if (currentScreen == 33) {
            PlayerProfile.deleteCurrent();
            navigateTo(30);
            return;
        }
        if (pendingScreen == -1) {
            // Confirming the sound question turns sound on, loads or creates a profile and opens
            // the main menu or, without a profile, the name grid.
            if (currentScreen == 3) {
                Options.soundOn = true;
                GameCanvas.clearKeys();
                if (!ensurePlayer()) {
                    navigateTo(32);
                } else {
                    isFirstRun = false;
                    screenTable[32][3] = 10014;
                    screenTable[32][5] = 30;
                    navigateTo(0);
                }
                serverSynced = true;
                return;
            }
            // Upgrade screen select: on the overview it opens the highlighted category at the row
            // after the owned level (row 0 is back); inside a category row 0 returns to the
            // overview, and any other row is bought when the bonus covers getCostAt, adding the
            // stat deltas, spending the cost and marking the level owned. Only key 4 acts here;
            // the left soft key continues below to confirm target 10.
            if (currentScreen == 9) {
                if (GameCanvas.keyPressedState[4]) {
                    GameCanvas.keyPressedState[4] = false;
                    if (menuListIndex == 0) {
                        menuListIndex = selectedIndex + 1;
                        selectedIndex = PlayerProfile.current.counters[menuListIndex - 1] + 1;
                        refreshText();
                        return;
                    }
                    if (selectedIndex == 0) {
                        selectedIndex = menuListIndex - 1;
                        menuListIndex = 0;
                        refreshText();
                        return;
                    }
                    if (PlayerProfile.current.bonus + getCostAt(selectedIndex) >= 0) {
                        int[] deltaStats = computeDeltas();
                        for (int idx = 0; idx < PlayerProfile.current.levelScores.length; idx++) {
                            PlayerProfile.current.levelScores[idx] += deltaStats[idx];
                        }
                        PlayerProfile.current.bonus += getCostAt(selectedIndex);
                        PlayerProfile.current.counters[menuListIndex - 1] = selectedIndex - 1;
                    }
                    return;
                }
            } else {
                // Avatar story: confirm turns the page while pages remain; on the last page screen
                // 11 moves to the level's next level, and screen 10 starts the race.
                if (screenTable[currentScreen][0] == 6) {
                    GameCanvas.keyPressedState[7] = false;
                    GameCanvas.keyPressedState[4] = false;
                    if (selectedIndex < GameData.avatarNames[menuListIndex].length / 2 - 1) {
                        selectedIndex++;
                        int frame = VecMath.random(avatarCount) + 1;
                        try {
                            if (GameData.avatarNames[menuListIndex][selectedIndex << 1] == 0) {
                                overlayImage = loadDefaultAvatar();
                            } else {
                                overlayImage = Image.createImage("/avatars/" + GameData.avatarNames[menuListIndex][selectedIndex << 1] + "_" + frame + ".png");
                            }
                        } catch (IOException e) {
                        }
                        // On screen 10's last page, with a follow-up level, the yes and no labels
                        // appear.
                        if (selectedIndex == GameData.avatarNames[menuListIndex].length / 2 - 1 && currentScreen == 10 && GameData.levelTable[PlayerProfile.current.selectedLevel][3] != -1) {
                            leftSoftKeyId = 26;
                            rightSoftKeyId = 27;
                        }
                        wrappedLines = StringTable.getLinesById(GameData.avatarNames[menuListIndex][(selectedIndex << 1) + 1], false);
                        textScrollTarget = 0;
                        return;
                    }
                    // Screen 11 at its end: a next level of 0 means the game is finished, so the
                    // ending screen (15) opens, the selected level is cleared and the saved game
                    // deleted; otherwise the upgrade screen opens.
                    if (currentScreen == 11) {
                        PlayerProfile.current.selectedLevel = GameData.levelTable[PlayerProfile.current.selectedLevel][2];
                        if (PlayerProfile.current.selectedLevel != 0) {
                            navigateTo(9);
                            return;
                        }
                        navigateTo(15);
                        PlayerProfile.current.selectedLevel = -1;
                        deleteRecord(gameStoreName);
                        return;
                    }
                    // Screen 10 at its end switches to the level in column 3 when one is set, then
                    // starts the race.
                    if (GameData.levelTable[PlayerProfile.current.selectedLevel][3] != -1) {
                        PlayerProfile.current.selectedLevel = GameData.levelTable[PlayerProfile.current.selectedLevel][3];
                    }
                    startLevel();
                    return;
                }
                // Options list: item 0 toggles sound and restarts the current track, item 1
                // toggles vibration; other items use the list targets below.
                if (currentScreen == 6) {
                    GameCanvas.keyPressedState[4] = false;
                    GameCanvas.keyPressedState[7] = false;
                    if (selectedIndex == 0) {
                        Options.soundOn = !Options.soundOn;
                        SoundManager.stopSound();
                        SoundManager.playSound(SoundManager.currentSound);
                        return;
                    }
                    if (selectedIndex == 1) {
                        Options.vibrationOn = !Options.vibrationOn;
                        SoundManager.setSoundLevel(100);
                        return;
                    }
                } else {
                    // Screen 22: item 0 opens the upgrade screen, item 1 asks whether to start
                    // over, with difficulty select (8) as the yes target.
                    if (currentScreen == 22) {
                        if (selectedIndex == 0) {
                            navigateTo(9);
                        } else if (selectedIndex == 1) {
                            showDialog(StringTable.getTextById(1), StringTable.getTextById(41), (byte) 0, StringTable.getTextById(26), StringTable.getTextById(27), 8, -1, false);
                        }
                        GameCanvas.clearKeys();
                        return;
                    }
                    // Shop list (38), item 0: when the LicenseChecker check of the shop entry
                    // passes, 10000 bonus points are added and saved; otherwise a failure dialog
                    // shows for a second before the main menu.
                    if (currentScreen == 38) {
                        if (!AppConfig.samsungD600) {
                            if (selectedIndex == 0) {
                                if (AppConfig.shopEntry != null) {
                                    if (LicenseChecker.check(AppConfig.shopEntry[1], AppConfig.shopEntry[2])) {
                                        PlayerProfile.current.bonus = PlayerProfile.current.bonus + 10000;
                                        saveAll();
                                        GameCanvas.clearKeys();
                                        return;
                                    }
                                    showDialog(StringTable.getTextById(10326), StringTable.getTextById(10304), (byte) 0, null, null, -1, -1, true);
                                    try {
                                        Thread.sleep(1000L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    navigateTo(0);
                                }
                                return;
                            }
                        } else {
                            // When the device flag checked above is set, a StartupTask thread runs
                            // instead, and the generic navigation below still follows.
                            new Thread(new StartupTask()).start();
                        }
                    } else if (currentScreen == 39) {
                        if (!AppConfig.samsungD600) {
                            if (AppConfig.shopEntry != null) {
                                if (LicenseChecker.check(AppConfig.shopEntry[1], AppConfig.shopEntry[2])) {
                                    // Item 0 marks the stage matched and sets isAutoRun, so the
                                    // next race frame ends it without the level bonus.
                                    if (selectedIndex == 0) {
                                        GameStats.matched = true;
                                        isAutoRun = true;
                                        GameCanvas.state = 1;
                                        GameCanvas.runFlag = 1;
                                        GameController.selectionCounter = 0;
                                        return;
                                    }
                                    if (selectedIndex == 1) {
                                        // Item 1 adds 10 ammo to each of the five weapons and
                                        // copies the totals to the boat and the HUD; item 2 sets
                                        // the viewed boat's hull and the score to 200.
                                        for (int idx = 0; idx < 5; idx++) {
                                            GameStats.playerAmmo[idx] = GameStats.playerAmmo[idx] + 10;
                                        }
                                        System.arraycopy(GameStats.playerAmmo, 0, Boat.ammo, 0, 5);
                                        System.arraycopy(GameStats.playerAmmo, 0, GameStats.hudAmmo, 0, 5);
                                    } else if (selectedIndex == 2) {
                                        GameStats.boatHull[GameStats.viewerIndex] = 200;
                                        GameStats.score = 200;
                                        bonusUnlocked = true;
                                        GameStats.boatHull[GameStats.viewerIndex] = GameStats.boatHull[GameStats.viewerIndex];
                                    }
                                    GameCanvas.state = 1;
                                    GameCanvas.runFlag = 4;
                                    return;
                                }
                                showDialog(StringTable.getTextById(10326), StringTable.getTextById(10304), (byte) 0, null, null, -1, -1, true);
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                GameCanvas.state = 1;
                                GameCanvas.runFlag = 4;
                            }
                            return;
                        }
                        new Thread(new GameStepTask()).start();
                    } else if (currentScreen == 21) {
                        if (selectedIndex == 2) { // "Forgot password": the dialog whose yes mails the password
                            showDialog(null, StringTable.getTextById(10340), (byte) 3, StringTable.getTextById(26), StringTable.getTextById(27), -1, -1, true);
                            return;
                        }
                        if (selectedIndex == 0 || selectedIndex == 1) {
                            try {
                                Decryptor session = Decryptor.login(selectedIndex == 1);
                                closeDialog(false);
                                if (session != null) {
                                    runPendingAction();
                                }
                                return;
                            } catch (Decryptor e) {
                                closeDialog(false);
                                showDialog(StringTable.getTextById(10326), e.getMessage(), (byte) 0, null, null, -1, -1, true);
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                navigateTo(21);
                                return;
                            }
                        }
                    } else {
                        // Confirming the exit screen asks the canvas to exit.
                        if (currentScreen == 7) {
                            try {
                                GameCanvas.requestExit((String) null);
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }
                        // Confirming difficulty rebuilds the stats: everything is reset, then the
                        // preset's values and each category's level 0 bonuses are added; the
                        // confirm target (9) then opens the upgrade screen.
                        if (currentScreen == 8) {
                            resetPlayerStats();
                            for (int idx = 0; idx < PlayerProfile.current.levelScores.length; idx++) {
                                PlayerProfile.current.levelScores[idx] += GameData.optionStats[GameData.optionIndex][idx];
                            }
                            for (int idx = 0; idx < GameData.statBonuses.length; idx++) {
                                for (int stat = 0; stat < PlayerProfile.current.levelScores.length; stat++) {
                                    PlayerProfile.current.levelScores[stat] += GameData.statBonuses[idx][PlayerProfile.current.counters[idx]][stat];
                                }
                            }
                        } else if (currentScreen == 29) {
                            if (GameCanvas.keyPressedState[4] && enteredName.length() < 16) {
                                // A name made only of blanks is trimmed back to empty, so "" plus
                                // a space stays "".
                                if ((enteredName = enteredName + keyboardChars.charAt(GameController.selectedKey)).trim()
                                        .length() == 0) {
                                    enteredName = enteredName.trim();
                                }
                            } else if (GameCanvas.keyPressedState[7] && enteredName.trim().length() > 0) {
                                saveOptions();
                                try {
                                    addHighScore(enteredName, GameData.totalPoints);
                                } catch (Decryptor e) {
                                    e.printStackTrace();
                                }
                                if (currentScreen != 34) {
                                    navigateAfter(useLocalRecords ? 23 : 0, true);
                                }
                            }
                            GameCanvas.clearKeys();
                            return;
                        }
                    }
                }
            }
        }
        // Generic forward step: the confirm target from the row, or on a list the chosen item's
        // target, overridden by pendingScreen.
        GameCanvas.keyPressedState[4] = false;
        GameCanvas.keyPressedState[7] = false;
        int nextScreen = screenTable[currentScreen][6];
        if (screenTable[currentScreen][0] == 0) {
            nextScreen = menuLayouts[menuListIndex][(selectedIndex << 1) + 1];
        }
        if (pendingScreen != -1) {
            nextScreen = pendingScreen;
            pendingScreen = -1;
        }
        // Some targets act before navigating: 16 and 46 pause sound and open a link, 18 starts the
        // SMS login, 23 builds the local table and 35 the online one.
        switch (nextScreen) {
            case 16:
                {
                    SoundManager.pause();
                    AppConfig.openUrl(AppConfig.baseUrl);
                    if (AppConfig.nokia3110) {
                        ((MIDlet) BoatMidlet.instance).notifyDestroyed();
                    }
                    break;
                }
            case 18:
                requestLogin(StringTable.getTextById(10301), "", AppConfig.tafSmsNumber, 2);
                return;
            case 23:
                // Local table lines are "NN. name-" cut to 16 characters, then a tab and the
                // score: "01. POSEIDON-" fits, while a 16-letter name gives 21 characters and
                // becomes "01. ABCDEFGHI...".
                if (useLocalRecords) {
                    currentText = StringTable.emptyText;
                    for (int idx = 0; idx < 10; idx++) {
                        String line;
                        if ((line = (idx + 1 < 10 ? "0" : StringTable.emptyText) + (idx + 1) + ". "
                                + (highScoreNames[idx].length() > 0 ? highScoreNames[idx] + "-" : "-")).length() > 16) {
                            line = line.substring(0, 13) + "...";
                        }
                        currentText = currentText + line + '\t' + highScoreValues[idx] + StringTable.caretMarker;
                    }
                    wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - 4);
                }
                break;
            case 35:
                {
                    // With the HCOCL property the top ten are fetched and listed as "rank. name -
                    // score", rows with a fourth field marked "<", "..." after ten rows and '_'
                    // shown as '-'; without it the scores page is opened as a URL and the app
                    // exits when that succeeds.
                    String board = "survival";
                    if (AppConfig.getBooleanProperty("HCOCL", false)) {
                        try {
                            showDialog("", StringTable.getTextById(10306), (byte) 0, null, null, -1, -1, true);
                            String[][] rows;
                            if ((rows = PlayerProfile.current.converter.getScores(board, 0, 10, 0, 0)) != null) {
                                hasHidden = true;
                                currentText = StringTable.getTextById(291) + ":\n";
                                boolean ellipsisAdded = false;
                                int idx = 0;
                                try {
                                    for (; idx < rows.length; idx++) {
                                        boolean marked = rows[idx][3] != null && rows[idx][3].length() > 0;
                                        if (idx >= 10 && !ellipsisAdded) {
                                            currentText = currentText + "...\n";
                                            ellipsisAdded = true;
                                        }
                                        currentText = currentText + rows[idx][0] + ". " + rows[idx][1] + " - " + rows[idx][2]
                                                + (marked ? "<" : "") + '\n';
                                    }
                                    currentText = currentText.replace('_', '-');
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Decryptor e) {
                            e.printStackTrace();
                        }
                        wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - 4);
                        break;
                    }
                    String result;
                    if ((result = PlayerProfile.current.converter.buildScoresUrl(board, 0, 10, 0, 0)) == null) {
                        navigateTo(0);
                        return;
                    }
                    if (AppConfig.openUrl(result)) {
                        GameCanvas.requestExit((String) null);
                        break;
                    }
                    navigateTo(0);
                    break;
                }
            case 46:
                {
                    SoundManager.pause();
                    AppConfig.openUrl(AppConfig.linkUrl);
                    if (AppConfig.nokia3110) {
                        ((MIDlet) BoatMidlet.instance).notifyDestroyed();
                    }
                    break;
                }
            default:
                break;
        }
        // The current screen, its selection and scroll (and its dialog text when leaving a dialog)
        // are pushed before leaving, so a later back step can restore them; a target of -1 pushes
        // nothing and stays put.
        if (nextScreen != -1) {
            String[] savedDialog = null;
            if (currentScreen == 17) {
                savedDialog = dialogText;
                dialogText = null;
            }
            navigationStack.addElement(new Object[]{new int[]{currentScreen, selectedIndex, scrollOffset}, savedDialog});
        }
        navigateTo(nextScreen);
    }

    /**
     * Goes forward (confirmed true) or back (false) to screenId through confirmSelection's normal
     * path, so a forward step pushes the current screen and a back step pops to it; 120 pops one
     * entry whatever its screen.
     */
    private static void navigateAfter(int screenId, boolean confirmed) {
        GameController.pendingScreen = screenId;
        confirmSelection(confirmed);
    }

    /**
     * Bonus change for buying row idx of the open category: owned level cost minus the row's level
     * cost. With costs 0, 100, 250, 400 and level 1 owned, row 3 (level 2) costs 100 - 250 = -150
     * and row 1 (level 0) refunds 100; row 0 and the overview cost nothing.
     */
    private static int getCostAt(int idx) {
        if (menuListIndex != 0 && idx != 0) {
            return GameData.levelCosts[menuListIndex - 1][PlayerProfile.current.counters[menuListIndex - 1]] - GameData.levelCosts[menuListIndex - 1][idx - 1];
        }
        return 0;
    }

    /**
     * Stat change for the highlighted row: its level's stat bonuses minus the owned level's, per
     * stat; all zero on the overview and on row 0. If the owned level adds 10 speed and the
     * highlighted one 25, the speed delta is 15.
     */
    private static int[] computeDeltas() {
        int[] deltaStats = new int[PlayerProfile.current.levelScores.length];
        for (int i = 0; i < PlayerProfile.current.levelScores.length; i++) {
            if (menuListIndex != 0 && selectedIndex != 0) {
                deltaStats[i] = GameData.statBonuses[menuListIndex - 1][selectedIndex - 1][i] - GameData.statBonuses[menuListIndex - 1][PlayerProfile.current.counters[menuListIndex - 1]][i];
            } else {
                deltaStats[i] = 0;
            }
        }
        return deltaStats;
    }

    /**
     * Steps selectedIndex by one; startLevel calls it between its loading phases.
     */
    public static void advanceRound() {
        selectedIndex++;
        System.currentTimeMillis();
    }

    /**
     * Navigates to the screen id held in scrollOffset, unless it is -1, and puts GameCanvas back
     * in menu state 0.
     */
    private static void returnToSavedScreen() {
        if (scrollOffset == -1) {
            return;
        }
        navigateTo(scrollOffset);
        GameCanvas.state = 0;
        GameCanvas.clearKeys();
    }

    /**
     * Starts a race: clears images and sound, switches the canvas to loading state 2 on the empty
     * race screen (4), sets the player's boat from the profile (or fixed and random values in a
     * survival run), sets up the level and AI, loads the level, attaches a camera, initialises
     * Game and the timer, and ends in state 1 with the intro text (runFlag 4). lastTickMillis is
     * set to -1 here so updateMenu can detect when the stage becomes ready.
     */
    private static void startLevel() {
        SoundManager.currentSound = -1;
        SoundManager.stopSound();
        overlayImage = null;
        backdropImage = null;
        AppConfig.gcAndPause();
        GameCanvas.state = 2;
        scrollOffset = -1;
        navigateTo(4);
        lastTickMillis = -1L;
        if (!isReplay) {
            GameStats.playerModel = "oB0" + (PlayerProfile.current.counters[0] + 1);
            GameStats.score = PlayerProfile.current.levelScores[3];
            // Stats map 75 to the minimum and 150 to the maximum; a top speed stat of 105 gives
            // 0.8 + 30 * 0.8 / 75 = 1.12.
            GameStats.playerTopSpeed = computeScale(PlayerProfile.current.levelScores[0], 75, 150, 0.8F, 1.6F);
            GameStats.playerAcceleration = computeScale(PlayerProfile.current.levelScores[2], 75, 150, 0.01F, 1.8F);
            GameStats.playerDrift = computeScale(PlayerProfile.current.levelScores[1], 75, 150, 0.2F, 0.9F);
            GameStats.playerTurnRate = computeScale(PlayerProfile.current.levelScores[1], 75, 150, 3.0F, 5.0F);
            // Weapons come in exclusive pairs: slot 3 is the opposite of slot 2 and slot 1 the
            // opposite of slot 0, chosen by the levels owned in categories 4 and 3; slot 4 is
            // always on.
            GameStats.playerWeapons[2] = !GameData.levelFlags[PlayerProfile.current.counters[4]];
            GameStats.playerWeapons[3] = !GameStats.playerWeapons[2];
            GameStats.playerWeapons[0] = !GameData.levelUnlocked[PlayerProfile.current.counters[3]];
            GameStats.playerWeapons[1] = !GameStats.playerWeapons[0];
            GameStats.playerWeapons[4] = true;
            // Ammo comes from stats 7 to 9 and weapon values from stats 4 to 6, each of the first
            // two shared by a pair of slots.
            GameStats.playerAmmo[0] = PlayerProfile.current.levelScores[7];
            GameStats.playerAmmo[1] = PlayerProfile.current.levelScores[7];
            GameStats.playerAmmo[2] = PlayerProfile.current.levelScores[8];
            GameStats.playerAmmo[3] = PlayerProfile.current.levelScores[8];
            GameStats.playerAmmo[4] = PlayerProfile.current.levelScores[9];
            GameStats.playerWeaponParams[0] = PlayerProfile.current.levelScores[4];
            GameStats.playerWeaponParams[1] = PlayerProfile.current.levelScores[4];
            GameStats.playerWeaponParams[2] = PlayerProfile.current.levelScores[5];
            GameStats.playerWeaponParams[3] = PlayerProfile.current.levelScores[5];
            GameStats.playerWeaponParams[4] = PlayerProfile.current.levelScores[6];
            GameStats.perkA = PlayerProfile.current.levelScores[11] > 0;
            GameStats.perkB = PlayerProfile.current.levelScores[10] > 0;
            GameStats.perkC = PlayerProfile.current.levelScores[12] > 0;
        } else {
            // Survival boats use the first ranked model, fixed handling and partly random ammo and
            // weapon values, with all perks on.
            GameStats.playerModel = "oB0" + (GameData.rankOrder[0] + 1);
            GameStats.score = 160;
            GameStats.playerTopSpeed = 1.2F + VecMath.random(100) * 0.004F;
            GameStats.playerAcceleration = 0.06F;
            GameStats.playerDrift = 0.08F;
            GameStats.playerTurnRate = 6.0F;
            GameStats.playerWeapons[2] = false;
            GameStats.playerWeapons[3] = !GameStats.playerWeapons[2];
            GameStats.playerWeapons[0] = false;
            GameStats.playerWeapons[1] = !GameStats.playerWeapons[0];
            GameStats.playerWeapons[4] = true;
            GameStats.playerAmmo[0] = GameData.baseValues[7];
            GameStats.playerAmmo[1] = 10 + VecMath.random(9);
            GameStats.playerAmmo[2] = GameData.baseValues[8];
            GameStats.playerAmmo[3] = 10 + VecMath.random(7);
            GameStats.playerAmmo[4] = 5 + VecMath.random(9);
            GameStats.playerWeaponParams[0] = GameData.baseValues[4];
            GameStats.playerWeaponParams[1] = 18 + VecMath.random(9);
            GameStats.playerWeaponParams[2] = GameData.baseValues[5];
            GameStats.playerWeaponParams[3] = 27 + VecMath.random(13);
            GameStats.playerWeaponParams[4] = 35 + VecMath.random(11);
            GameStats.perkA = true;
            GameStats.perkB = true;
            GameStats.perkC = true;
        }
        advanceRound();
        // A normal race uses the profile's level and difficulty; a survival run picks a random
        // type 2 level.
        if (!isReplay) {
            setupLevel();
        } else {
            randomizeLevel();
        }
        advanceRound();
        System.out.println("GameLoader.prepareLevel();");
        LevelLoader.loadLevel();
        // One bearing per pickup, beside the pickup arrays LevelReader sized.
        GameStats.waypointBearings = new float[BoatFleet.count];
        System.out.println("setCamera();");
        // The camera is attached to the scene root and shared with Camera before Game.init and
        // the timer reset.
        Transform camera = new Transform();
        // The camera starts 10 units above the origin.
        MeshGroup root = GameHost.renderer;
        root.camera = camera;
        camera.parent = root;
        Camera.cameraTransform = camera;
        camera.setTranslation(0.0F, 10.0F, 0.0F);
        // Game is sized from the node, enemy and pickup counts the level load produced.
        Game.init(NodeTable.getCount(), Enemy.count, BoatFleet.count);
        GameTimer.reset();
        advanceRound();
        switch (GameStats.levelType) {
            case 1:
                currentText = StringTable.getTextById(102);
                break;
            case 2:
                currentText = StringTable.getTextById(103);
                break;
            case 3:
                currentText = StringTable.getTextById(104);
                break;
            case 4:
                currentText = StringTable.getTextById(105);
                break;
            case 5:
                currentText = StringTable.getTextById(106);
                break;
            default:
                break;
        }
        // The intro text is chosen by the level's type and wraps at nine tenths of the screen.
        wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth * 9 / 10);
        returnToSavedScreen();
        // The race starts on its intro text, which updateMenu case 4 dismisses into racing.
        GameCanvas.state = 1;
        GameCanvas.runFlag = 4;
        SoundManager.playSound(6);
        SoundManager.currentSound = 2;
    }

    /**
     * Adds the stage to the profile's career stats (survival totals when isReplay is set, normal
     * totals otherwise), updates the kill counters and the quick-triple flag, then evaluates the
     * awards and saves the profile, returning what evaluate returned.
     */
    private static boolean[] applyResults(int points) {
        CodeChecker stats = PlayerProfile.current.options;
        if (isReplay) {
            stats.survivalHits += GameStats.hits;
            stats.survivalScore += points;
        } else {
            stats.totalMisses += GameStats.missCount;
            stats.totalHits += GameStats.hits;
            // Finishing levels 8, 18 or 29 sets their level marks.
            if (PlayerProfile.current.selectedLevel == 8) {
                stats.levelMarks[0] = true;
            }
            if (PlayerProfile.current.selectedLevel == 18) {
                stats.levelMarks[1] = true;
            }
            if (PlayerProfile.current.selectedLevel == 29) {
                stats.levelMarks[2] = true;
            }
            // A stage with no hits counts as a hitless race.
            if (GameStats.hits == 0) {
                stats.hitlessRaces++;
            }
            stats.careerScore += points;
        }
        stats.totalJumps += GameStats.blastKills;
        stats.totalPickups += GameStats.mineKills;
        stats.totalShots += GameStats.shotKills;
        stats.totalCrashes += GameStats.gunKills;
        stats.totalOvertakes += GameStats.overtakeCount;
        // three hits within one minute
        if (GameStats.killTimes.size() != 0) {
            // Sliding window over the kill times: when a kill is more than 60 s after the window's
            // first, earlier kills drop out until the window fits again. Kills at 0, 30, 70 and 80
            // s: 30 makes 2, 70 drops 0 and makes 2 again, 80 makes 3 and sets quickTriple.
            int first = 0;
            int count = 1;
            for (int idx = 1; idx < GameStats.killTimes.size(); idx++) {
                if ((Long) GameStats.killTimes.elementAt(idx) - (Long) GameStats.killTimes.elementAt(first) > 60000L) {
                    for (int next = first + 1; next <= idx; next++) {
                        count--;
                        if ((Long) GameStats.killTimes.elementAt(idx) - (Long) GameStats.killTimes.elementAt(next) <= 60000L) {
                            first = next;
                            break;
                        }
                    }
                }
                if (++count >= 3) {
                    stats.quickTriple = true;
                    break;
                }
            }
        }
        // The profile is saved after evaluation so new awards are stored with the stats.
        boolean[] result = stats.evaluate();
        PlayerProfile.current.save();
        return result;
    }

    /**
     * Picks a random level of type 2 and sets its zone, name, unit stats, background, four bots at
     * 70 % of its AI level, no time limit to speak of and its spawn count. The pick loop needs at
     * least one type 2 level in the table.
     */
    private static void randomizeLevel() {
        GameData.pickedLevel = VecMath.random(GameData.levelTable.length);
        while (GameData.levelTable[GameData.pickedLevel][6] != 2) {
            GameData.pickedLevel = VecMath.random(GameData.levelTable.length);
        }
        String zone;
        // Zone numbers 10 and 11 become the letters A and B; zone 3 gives "zL03" and level name
        // "xL3" plus column 5.
        if ((zone = GameData.levelTable[GameData.pickedLevel][4] + "").equals("10")) {
            zone = "A";
        }
        if (zone.equals("11")) {
            zone = "B";
        }
        GameStats.zoneName = "zL0" + zone;
        GameStats.levelName = "xL" + zone + GameData.levelTable[GameData.pickedLevel][5];
        GameStats.levelType = GameData.levelTable[GameData.pickedLevel][6];
        GameStats.unitType = UnitStats.unitStatTable[GameData.levelTable[GameData.pickedLevel][7]];
        GameHost.loadBackground(GameData.levelTable[GameData.pickedLevel][8]);
        GameStats.botCount = 4;
        // AI level 10 becomes 7, giving bots top speed 1.4, turn rate 4.7, hull 120 and
        // acceleration 0.034.
        int level = (int) (GameData.levelTable[GameData.pickedLevel][13] * 0.7F);
        for (int idx = 0; idx < GameStats.botCount; idx++) {
            GameStats.aiTopSpeed[idx] = 0.7F + level * 0.1F;
            GameStats.aiTurnRate[idx] = 4.0F + level / 10.0F;
            GameStats.aiTeam[idx] = 2;
            GameStats.aiBoatNumber[idx] = idx + 2;
            // aiTeam is always 2 here, so models are always random.
            if (GameStats.aiTeam[idx] == 1) {
                GameStats.aiBoatModels[idx] = "oB0" + (GameData.rankOrder[0] + 1);
            } else {
                GameStats.aiBoatModels[idx] = "oB0" + (VecMath.random(5) + 1);
            }
            GameStats.aiHull[idx] = 50 + level * 10;
            GameStats.aiAcceleration[idx] = 0.02F + level / 500.0F;
            GameStats.aiDrift[idx] = 0.08F;
            GameStats.aiRollFactor[idx] = 270.0F;
            GameStats.aiMass[idx] = 3.0F;
            GameStats.aiTurnLoss[idx] = 0.9F;
            GameStats.aiWeaponParams[idx][2] = 10 + (level << 2);
            GameStats.aiWeaponParams[idx][3] = 10 + (level << 2);
            GameStats.aiWeaponParams[idx][0] = 10 + level * 3;
            GameStats.aiWeaponParams[idx][1] = 10 + level * 3;
            GameStats.aiWeaponParams[idx][4] = 20 + (level << 2);
            // Weapon tiers: below 5 only weapons 0 and 2, from 5 to 7 a coin flip adds 1 and 3 per
            // bot, from 8 all of them; weapon 4 is always on.
            if (level < 5) {
                GameStats.aiWeapons[idx][2] = true;
                GameStats.aiWeapons[idx][0] = true;
                GameStats.aiWeapons[idx][3] = false;
                GameStats.aiWeapons[idx][1] = false;
            } else if (level < 8) {
                GameStats.aiWeapons[idx][2] = true;
                GameStats.aiWeapons[idx][0] = true;
                if (VecMath.random(2) <= 0) {
                    GameStats.aiWeapons[idx][3] = false;
                    GameStats.aiWeapons[idx][1] = false;
                } else {
                    GameStats.aiWeapons[idx][3] = true;
                    GameStats.aiWeapons[idx][1] = true;
                }
            } else {
                GameStats.aiWeapons[idx][2] = true;
                GameStats.aiWeapons[idx][3] = true;
                GameStats.aiWeapons[idx][0] = true;
                GameStats.aiWeapons[idx][1] = true;
            }
            GameStats.aiWeapons[idx][4] = true;
        }
        // 6000000 ms is 100 minutes, far longer than the time warnings.
        GameStats.timeLimit = 6000000L;
        GameStats.spawnCount = GameData.levelTable[GameData.pickedLevel][12];
        GameHost.levelId = GameData.sizeTable[GameData.levelTable[GameData.pickedLevel][8] - 1][0];
    }

    /**
     * Marks achievement idx done, shows its text (248 + idx) with the prompt, saves the options
     * and pauses the race on the notice (runFlag 6) until confirm.
     */
    private static void completeTask(int idx) {
        GameData.achievements[idx] = true;
        currentText = StringTable.getTextById(idx + 248) + StringTable.caretMarker + StringTable.getTextById(10039);
        wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth < 176 ? 10 : 20));
        saveOptions();
        GameCanvas.runFlag = 6;
        scrollOffset = idx + 4;
        if (!AppConfig.noSound) {
            SoundManager.playSound(13);
        }
        GameCanvas.clearKeys();
    }

    /**
     * Taps on the bottom bar act as soft keys: left of centre - 40 as the left key (7), right of
     * centre + 40 as the right key (6); on a 240 px screen that is x below 80 or above 160.
     */
    private static void handleEdgeTap(int x, int y) {
        if (y >= HudRenderer.screenHeight - HudRenderer.spriteHeights[0] - 10) {
            if (x < HudRenderer.screenWidth / 2 - 40) {
                GameCanvas.keyPressedState[7] = true;
                return;
            }
            if (x > HudRenderer.screenWidth / 2 + 40) {
                GameCanvas.keyPressedState[6] = true;
            }
        }
    }

    /**
     * Clears all stats and owned levels and puts the flags back to GameData.defaultFlags,
     * assigning that array itself rather than a copy, and selects the preset's starting level.
     */
    private static void resetPlayerStats() {
        for (int idx = 0; idx < PlayerProfile.current.levelScores.length; idx++) {
            PlayerProfile.current.levelScores[idx] = 0;
        }
        for (int idx = 0; idx < PlayerProfile.current.counters.length; idx++) {
            PlayerProfile.current.counters[idx] = 0;
        }
        PlayerProfile.current.flags = GameData.defaultFlags;
        PlayerProfile.current.selectedLevel = GameData.optionLevels[GameData.optionIndex];
    }

    /**
     * Sets up the next level from the level table: zone and level names, type, unit stats,
     * background, bot count (columns 9 and 10), AI strength scaled by the profile's progress, time
     * limit and spawn count.
     */
    private static void setupLevel() {
        currentLevel = PlayerProfile.current.selectedLevel;
        if (isReplay) {
            currentLevel = VecMath.random(GameData.levelTable.length);
            while (GameData.levelTable[currentLevel][6] != 2) {
                currentLevel = VecMath.random(GameData.levelTable.length);
            }
        }
        String zone;
        if ((zone = GameData.levelTable[currentLevel][4] + "").equals("10")) {
            zone = "A";
        }
        if (zone.equals("11")) {
            zone = "B";
        }
        GameStats.zoneName = "zL0" + zone;
        GameStats.levelName = "xL" + zone + GameData.levelTable[currentLevel][5];
        GameStats.levelType = GameData.levelTable[currentLevel][6];
        GameStats.unitType = UnitStats.unitStatTable[GameData.levelTable[currentLevel][7]];
        GameHost.loadBackground(GameData.levelTable[currentLevel][8]);
        GameStats.botCount = GameData.levelTable[currentLevel][9] + GameData.levelTable[currentLevel][10];
        int level = GameData.levelTable[currentLevel][13];
        // Progress 0 weakens the AI to 70 % and progress 2 strengthens it to 150 %: level 10
        // becomes 7 or 15.
        if (PlayerProfile.current.progress == 0) {
            level = (int) (level * 0.7F);
        } else if (PlayerProfile.current.progress == 2) {
            level = (int) (level * 1.5F);
        }
        for (int idx = 0; idx < GameStats.botCount; idx++) {
            GameStats.aiTopSpeed[idx] = 0.7F + level * 0.1F;
            GameStats.aiTurnRate[idx] = 4.0F + level / 10.0F;
            // The first column-10 bots are team 1 and sail the player's current boat model; the
            // rest are team 2 with random models.
            GameStats.aiTeam[idx] = idx < GameData.levelTable[currentLevel][10] ? 1 : 2;
            GameStats.aiBoatNumber[idx] = idx + 2;
            if (GameStats.aiTeam[idx] == 1) {
                GameStats.aiBoatModels[idx] = "oB0" + (PlayerProfile.current.counters[0] + 1);
            } else {
                GameStats.aiBoatModels[idx] = "oB0" + (VecMath.random(5) + 1);
            }
            GameStats.aiHull[idx] = 50 + level * 10;
            GameStats.aiAcceleration[idx] = 0.02F + level / 500.0F;
            GameStats.aiDrift[idx] = 0.08F;
            GameStats.aiRollFactor[idx] = 270.0F;
            GameStats.aiMass[idx] = 3.0F;
            GameStats.aiTurnLoss[idx] = 0.9F;
            GameStats.aiWeaponParams[idx][2] = 10 + (level << 2);
            GameStats.aiWeaponParams[idx][3] = 10 + (level << 2);
            GameStats.aiWeaponParams[idx][0] = 10 + level * 3;
            GameStats.aiWeaponParams[idx][1] = 10 + level * 3;
            GameStats.aiWeaponParams[idx][4] = 20 + (level << 2);
            if (level < 5) {
                GameStats.aiWeapons[idx][2] = true;
                GameStats.aiWeapons[idx][0] = true;
                GameStats.aiWeapons[idx][3] = false;
                GameStats.aiWeapons[idx][1] = false;
            } else if (level < 8) {
                GameStats.aiWeapons[idx][2] = true;
                GameStats.aiWeapons[idx][0] = true;
                if (VecMath.random(2) <= 0) {
                    GameStats.aiWeapons[idx][3] = false;
                    GameStats.aiWeapons[idx][1] = false;
                } else {
                    GameStats.aiWeapons[idx][3] = true;
                    GameStats.aiWeapons[idx][1] = true;
                }
            } else {
                GameStats.aiWeapons[idx][2] = true;
                GameStats.aiWeapons[idx][3] = true;
                GameStats.aiWeapons[idx][0] = true;
                GameStats.aiWeapons[idx][1] = true;
            }
            GameStats.aiWeapons[idx][4] = true;
        }
        // Column 11 is in seconds: 180 gives 180000 ms.
        GameStats.timeLimit = GameData.levelTable[currentLevel][11] * 1000;
        GameStats.spawnCount = GameData.levelTable[currentLevel][12];
        GameHost.levelId = GameData.sizeTable[GameData.levelTable[currentLevel][8] - 1][0];
    }

    /**
     * Upgrade texts are laid out five per category from id 65. On the overview the text is the
     * highlighted category's owned level: category 2 at level 1 gives 65 + 10 + 1 = 76. Inside
     * category 2, row 3 shows 65 + 5 + 2 = 72, and row 0 shows the back text 10029.
     */
    private static void refreshText() {
        if (menuListIndex == 0) {
            currentText = StringTable.getTextById(65 + selectedIndex * 5 + PlayerProfile.current.counters[selectedIndex]);
            wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth <= 176 ? 4 : 75));
            return;
        }
        if (selectedIndex == 0) {
            currentText = StringTable.getTextById(10029);
            wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth <= 176 ? 4 : 75));
            return;
        }
        currentText = StringTable.getTextById(65 + (menuListIndex - 1) * 5 + selectedIndex - 1);
        wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - (HudRenderer.screenWidth <= 176 ? 4 : 75));
    }

    /**
     * Linear scale from 75 upward: 75 gives min, 150 gives max, and 112 gives min + 37 / 75 of the
     * range.
     */
    private static float computeScale(int value, int low, int high, float min, float max) {
        return min + (value - 75) * (max - min) / 75.0F;
    }

    /**
     * Returns a stream over the store's record 1, or null when the store cannot be opened or read;
     * the store is closed before returning because getRecord hands back its own copy of the bytes.
     */
    public static DataInputStream readRecord(String storeName) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            try {
                return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the store with one holding the stream's bytes as its only record, so the data is
     * always record 1; any failure is ignored.
     */
    public static void saveRecord(String storeName, ByteArrayOutputStream stream) {
        try {
            deleteRecord(storeName);
            RecordStore store;
            (store = RecordStore.openRecordStore(storeName, true)).addRecord(stream.toByteArray(), 0, stream.size());
            store.closeRecordStore();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Deletes the whole store, ignoring a missing store or any other failure.
     */
    private static void deleteRecord(String storeName) {
        try {
            RecordStore.deleteRecordStore(storeName);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Reads the options in exactly the order saveOptions writes them; returns false when the store
     * is missing or a read fails part way, leaving the fields read so far in place.
     */
    public static boolean loadOptions() {
        DataInputStream stream = readRecord(optionsStoreName);
        try {
            if (stream == null) {
                return false;
            }
            AppConfig.selectedIndex = stream.readByte();
            Options.vibrationOn = stream.readBoolean();
            GameData.timeLimitIndex = stream.readInt();
            enteredName = stream.readUTF();
            isBoatUnlocked = stream.readBoolean();
            for (int idx = 0; idx < GameData.achievements.length; idx++) {
                GameData.achievements[idx] = stream.readBoolean();
            }
            for (int idx = 0; idx < unlockFlags.length; idx++) {
                unlockFlags[idx] = stream.readByte();
            }
            stream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes selected index, vibration, time limit index, typed name, boat flag, achievements and
     * unlock flags; loadOptions must read them back in this order and count.
     */
    private static void saveOptions() {
        ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(arrayStream);
        try {
            stream.writeByte(AppConfig.selectedIndex);
            stream.writeBoolean(Options.vibrationOn);
            stream.writeInt(GameData.timeLimitIndex);
            stream.writeUTF(enteredName);
            stream.writeBoolean(isBoatUnlocked);
            for (int idx = 0; idx < GameData.achievements.length; idx++) {
                stream.writeBoolean(GameData.achievements[idx]);
            }
            for (int idx = 0; idx < unlockFlags.length; idx++) {
                stream.writeByte(unlockFlags[idx]);
            }
            saveRecord(optionsStoreName, arrayStream);
            stream.close();
            arrayStream.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Loads the ten local entries when local records are used; a missing store keeps the empty
     * names init sets, and a failed read stops at the entry it reached.
     */
    private static void loadHighScores() {
        if (useLocalRecords) {
            DataInputStream stream = readRecord(recordsStoreName);
            try {
                if (stream != null) {
                    for (int idx = 0; idx < 10; idx++) {
                        highScoreNames[idx] = Decryptor.readEncoded(stream);
                        highScoreValues[idx] = Integer.parseInt(Decryptor.readEncoded(stream));
                    }
                    stream.close();
                }
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Builds the custom avatar from the avatar store: two ints for width and height, then two
     * bytes per pixel; any failure gives null.
     */
    private static Image loadCustomAvatar() {
        Image image = null;
        DataInputStream stream = readRecord(avatarStoreName);
        try {
            if (stream != null) {
                int width = stream.readInt();
                int height = stream.readInt();
                int total = width * height;
                int[] pixels = new int[total];
                for (int idx = 0; idx < total; idx++) {
                    // RGB565 to RGB888
                    int rgb565 = (stream.readByte() & 0xff) << 8 | stream.readByte() & 0xff;
                    // A pure red 0xF800 becomes 0xF80000, pure green 0x07E0 becomes 0x00FC00 and
                    // pure blue 0x001F becomes 0x0000F8, so the low bits of each channel stay
                    // zero.
                    pixels[idx] = (rgb565 & 0xf800) << 8 | (rgb565 & 0x7e0) << 5 | (rgb565 & 0x1f) << 3;
                }
                stream.close();
                image = Image.createRGBImage(pixels, width, height, false);
            }
        } catch (Exception e) {
        }
        return image;
    }

    /**
     * Clears every key flag on the canvas.
     */
    public static void resetKeys() {
        for (int idx = 0; idx < GameCanvas.keyPressedState.length; idx++) {
            GameCanvas.keyPressedState[idx] = false;
        }
    }

    /**
     * Turns a tap into key flags: the bottom bar acts as soft keys, during a race the screen is a
     * 3 by 3 pad, and on menu screens the tap picks rows, arrows, keys or cells by screen type.
     */
    public static void handlePointer(int x, int y) {
        handleEdgeTap(x, y);
        if (GameCanvas.state == 1) {
            // Grid cell is column + row * 3 with integer division; on a 240 by 320 screen (120,
            // 160) gives 1 + 3 = 4 (select) and (20, 20) gives 0 (key 11).
            switch (x * 3 / HudRenderer.screenWidth + y * 3 / HudRenderer.screenHeight * 3) {
                case 0:
                    GameCanvas.keyPressedState[11] = true;
                    break;
                case 1:
                    GameCanvas.keyPressedState[0] = true;
                    break;
                case 2:
                    GameCanvas.keyPressedState[5] = true;
                    break;
                case 3:
                    GameCanvas.keyPressedState[2] = true;
                    break;
                case 4:
                    GameCanvas.keyPressedState[4] = true;
                    break;
                case 5:
                    GameCanvas.keyPressedState[3] = true;
                    break;
                case 7:
                    GameCanvas.keyPressedState[1] = true;
                    break;
                default:
                    break;
            }
            // In the pause menu a tap on a row selects and confirms it; rows are spriteHeights[0]
            // + 4 apart from the menu top, and rows after the third map to the item one before.
            if (GameCanvas.runFlag == 0) {
                int itemHeight = HudRenderer.spriteHeights[0] * 3 / 2;
                int menuHeight = GameData.levelMenuItems.length * itemHeight + HudRenderer.spriteHeights[0];
                int menuTop = HudRenderer.screenHeight - menuHeight;
                if (x > HudRenderer.screenWidth / 20 && x < HudRenderer.screenWidth - HudRenderer.screenWidth / 20 && y > menuTop && y < menuTop + menuItemCount * (HudRenderer.spriteHeights[0] + 4)) {
                    int item;
                    if ((item = (y - menuTop) / (HudRenderer.spriteHeights[0] + 4)) > 2) {
                        selectedIndex = item - 1;
                    } else {
                        selectedIndex = item;
                    }
                    GameCanvas.keyPressedState[4] = true;
                }
            }
            return;
        }
        switch (screenTable[currentScreen][0]) {
            case 0:
                // Converts the tap row using the rowHeight steps the list is drawn with.
                scrollOffset = scrollPos / rowHeight + (scrollPos % rowHeight > 0 ? 1 : 0);
                noKeyHeld = true;
                // Taps on the up arrow above the list or the down arrow below it move the
                // selection; a tap on a row selects (y - listTop) / rowHeight + scrollOffset and
                // confirms it, except near the bottom soft keys.
                if (scrollOffset > 0 && x >= HudRenderer.screenWidth - 10 >> 1 && x < HudRenderer.screenWidth + 10 >> 1 && y >= listTop - 10 && y < listTop + 20) {
                    GameCanvas.keyPressedState[0] = true;
                    return;
                }
                if (visibleRows < menuLayouts[menuListIndex].length >> 1 && x >= HudRenderer.screenWidth - 10 >> 1 && x < HudRenderer.screenWidth + 10 >> 1
                        && y >= listTop + visibleRows * (lineHeight + 3) - 10 && y < listTop + visibleRows * (lineHeight + 3) + 30) {
                    GameCanvas.keyPressedState[1] = true;
                    return;
                }
                if (x > HudRenderer.screenWidth / 20 && x < HudRenderer.screenWidth - HudRenderer.screenWidth / 20 && y > listTop && y < listTop + (menuItemCount + 1) * rowHeight
                        && y < HudRenderer.screenHeight - 40) {
                    selectedIndex = (y - listTop) / rowHeight + scrollOffset;
                    GameCanvas.keyPressedState[4] = true;
                    return;
                }
                break;
            case 2:
                if (x >= HudRenderer.screenWidth - 10 >> 1 && x < HudRenderer.screenWidth + 10 >> 1 && y >= listTop - 50 && y < listTop + 20) {
                    GameCanvas.keyPressedState[0] = true;
                    return;
                }
                if (visibleRows < menuLayouts[menuListIndex].length >> 1 && x >= HudRenderer.screenWidth - 10 >> 1 && x < HudRenderer.screenWidth + 10 >> 1
                        && y >= listTop + visibleRows * (lineHeight + 3) - 10 && y < listTop + visibleRows * (lineHeight + 3) + 30) {
                    GameCanvas.keyPressedState[1] = true;
                    return;
                }
                break;
            // Difficulty screen: taps beside the difficulty name act as left and right, and taps
            // on the arrows above and below the preset picture as up and down, using the same
            // geometry as paint.
            case 3:
                {
                    int totalHeight = 2 * lineHeight + 8 * StringTable.getLineHeight() + overlayImage.getHeight();
                    int infoHeight = lineHeight + overlayImage.getHeight() + 4 * StringTable.getLineHeight();
                    int levelY = HudRenderer.screenHeight / 2 - totalHeight / 2 + infoHeight + StringTable.getLineHeight();
                    int imageY = HudRenderer.screenHeight / 2 - totalHeight / 2 - lineHeight / 2 + infoHeight / 2;
                    int max = Math.max(Math.max(StringTable.getWidthById(21), StringTable.getWidthById(20)), StringTable.getWidthById(22));
                    if (x >= HudRenderer.screenWidth / 2 - max / 2 - 10 - 20 && x < HudRenderer.screenWidth / 2 - max / 2 + 20
                            && y >= levelY + lineHeight + StringTable.getLineHeight() / 2 - 20 && y < levelY + lineHeight + StringTable.getLineHeight() / 2 + 20) {
                        GameCanvas.keyPressedState[2] = true;
                        return;
                    }
                    if (x >= HudRenderer.screenWidth / 2 + max / 2 + 10 - 20 && x < HudRenderer.screenWidth / 2 + max / 2 + 10 + 20
                            && y >= levelY + lineHeight + StringTable.getLineHeight() / 2 - 5 && y < levelY + lineHeight + StringTable.getLineHeight() / 2 + 20) {
                        GameCanvas.keyPressedState[3] = true;
                        return;
                    }
                    if (x >= 13 + overlayImage.getWidth() / 6 - 10 && x < 13 + overlayImage.getWidth() / 6 + 10 && y >= imageY - 8 - 20
                            && y < imageY - 8 + 20) {
                        GameCanvas.keyPressedState[0] = true;
                        return;
                    }
                    if (x >= 13 + overlayImage.getWidth() / 6 - 10 && x < 13 + overlayImage.getWidth() / 6 + 10
                            && y >= imageY + overlayImage.getHeight() + 8 - 10 && y < imageY + overlayImage.getHeight() + 8 + 20) {
                        GameCanvas.keyPressedState[1] = true;
                        return;
                    }
                    break;
                }
            // Upgrade screen: a tap on an icon selects that visible slot and confirms it.
            case 4:
                {
                    int statsHeight = 4 * StringTable.getLineHeight();
                    int listY = (HudRenderer.spriteHeights[0] - 2) + statsHeight + HudRenderer.spriteHeights[0] + StringTable.getLineHeight();
                    for (int idx = 0; idx < visibleRows; idx++) {
                        if (y >= listY + 6 && y <= listY + 6 + 16 && x >= 18 + idx * 20 && x <= 18 + idx * 20 + 16) {
                            selectedIndex = idx;
                            GameCanvas.keyPressedState[4] = true;
                        }
                    }
                    return;
                }
            // Avatar screens: taps near the middle above or below the text act as up and down.
            case 6:
                scrollY = 2 * lineHeight + overlayImage.getHeight();
                if (x >= HudRenderer.screenWidth - 10 >> 1 && x < HudRenderer.screenWidth + 10 >> 1 && y >= scrollY - 60 && y < scrollY + 50) {
                    GameCanvas.keyPressedState[0] = true;
                    return;
                }
                if (x >= HudRenderer.screenWidth - 10 >> 1 && x < HudRenderer.screenWidth + 10 >> 1 && y >= HudRenderer.screenHeight - lineHeight - 60 && y < HudRenderer.screenHeight - lineHeight + 50) {
                    GameCanvas.keyPressedState[1] = true;
                }
                break;
            // Profile screen: taps on the name panel's arrows switch profiles, and taps on the
            // list select and confirm a row counted from boardTop.
            case 10:
                {
                    int h = lineHeight + 10;
                    if (PlayerProfile.getProfileCount() > 1) {
                        if (x > 0 && x < 21 && y >= listTop - (h << 1) - 6 + h / 2 - 10 - 5
                                && y < listTop - (h << 1) - 6 + h / 2 - 10 + 20) {
                            GameCanvas.keyPressedState[2] = true;
                        } else if (x >= HudRenderer.screenWidth - 11 - 10 && x < HudRenderer.screenWidth - 11 + 10
                                && y >= listTop - (h << 1) - 6 + h / 2 - 10 - 5
                                && y < listTop - (h << 1) - 6 + h / 2 - 10 + 20) {
                            GameCanvas.keyPressedState[3] = true;
                        }
                    }
                    if (x > HudRenderer.screenWidth / 20 && x < HudRenderer.screenWidth - HudRenderer.screenWidth / 20 && y > boardTop && y < boardTop + (menuItemCount + 1) * rowHeight) {
                        selectedIndex = (y - boardTop) / rowHeight;
                        GameCanvas.keyPressedState[4] = true;
                        return;
                    }
                    break;
                }
            // Name grid: a tap inside a letter's cell selects and enters it.
            case 11:
                {
                    int gridTop = (lineHeight << 1) + (lineHeight + 5);
                    for (int idx = 0; idx < alphabet.length(); idx++) {
                        int column = idx % 7;
                        int gridRow = idx / 7;
                        int keyX = HudRenderer.screenWidth / 7 * column + HudRenderer.screenWidth / 14;
                        int keyY = gridTop + (HudRenderer.screenHeight - gridTop - lineHeight) / 4 * gridRow + (HudRenderer.screenHeight - gridTop - lineHeight) / 8;
                        if (x >= keyX - HudRenderer.screenWidth / 14 && x < x + HudRenderer.screenWidth / 7 && y >= keyY - (HudRenderer.screenHeight - gridTop - lineHeight) / 8
                                && y < keyY + (HudRenderer.screenHeight - gridTop - lineHeight) / 4 - 30) {
                            selectedIndex = idx;
                            GameCanvas.keyPressedState[4] = true;
                        }
                    }
                    return;
                }
            // Award grid: a tap on a cell only shows that award's text; the selection does not
            // move.
            case 12:
                for (int column = 0; column < visibleRows; column++) {
                    for (int gridRow = 0; gridRow < listTop; gridRow++) {
                        int award;
                        if (x >= column * HudRenderer.cellSize && x < column * HudRenderer.cellSize + HudRenderer.cellSize && y >= gridRow * HudRenderer.cellSize + (lineHeight << 1)
                                && y < gridRow * HudRenderer.cellSize + (lineHeight << 1) + HudRenderer.cellSize && (award = column + (gridRow + scrollOffset) * visibleRows) < 21) {
                            currentText = StringTable.getTextById(award + 264);
                            wrappedLines = StringTable.wrapText(currentText, 0, currentText.length(), HudRenderer.screenWidth - HudRenderer.screenWidth / 10);
                        }
                    }
                }
                return;
            default:
                break;
        }
    }

    /**
     * Removes from the list the (text, target) pair of each id in textIds, skipping negative ids
     * and ids not found. Removing 20 from {10, 1, 20, 2, 30, 3} leaves {10, 1, 30, 3}.
     */
    private static void removeMenuItems(int listIndex, int[] textIds) {
        try {
            for (int idx = textIds.length - 1; idx >= 0; idx--) {
                if (textIds[idx] >= 0) {
                    int found = -1;
                    for (int pos = 0; pos < menuLayouts[listIndex].length; pos += 2) {
                        if (menuLayouts[listIndex][pos] == textIds[idx]) {
                            found = pos >> 1;
                            break;
                        }
                    }
                    if (found != -1) {
                        int[] shrunk = new int[menuLayouts[listIndex].length - 2];
                        System.arraycopy(menuLayouts[listIndex], 0, shrunk, 0, found << 1);
                        System.arraycopy(menuLayouts[listIndex], (found << 1) + 2, shrunk, found << 1, menuLayouts[listIndex].length - ((found << 1) + 2));
                        menuLayouts[listIndex] = shrunk;
                    }
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * One-time setup before the first screen: binds the countdown names and properties, loads the
     * keyboard characters, counts avatar frames, loads local high scores when no record URL is
     * set, and drops menu items whose feature is not configured.
     */
    public static final void init() {
        menuItems = CodeChecker.codeNames;
        itemValues = AppConfig.properties;
        AppConfig.checkResults[3] = StringTable.verifyLicense();
        menuHistoryFlag = false;
        scrollOffset = 0;
        selectedIndex = 0;
        keyboardChars = StringTable.getTextById(10351);
        // The pause menu uses the default items unless SMS mode and a shop entry are both present.
        if (!AppConfig.smsMode || AppConfig.shopEntry == null) {
            GameData.levelMenuItems = GameData.defaultMenuItems;
        }
        GameController.avatarCount = 0;
        // Avatar frames are probed one file at a time, with a garbage collection and a 10 ms pause
        // after each loaded image.
        while (true) {
            Image image;
            try {
                image = Image.createImage("/avatars/1_" + (GameController.avatarCount + 1) + ".png");
            } catch (IOException e) {
                image = null;
            }
            if (image == null) {
                break;
            }
            GameController.avatarCount++;
            System.gc();
            AppConfig.sleep(10L);
        }
        // useLocalRecords is assigned inside the condition; names still null after loading become
        // empty so the table can be built.
        if (useLocalRecords = AppConfig.recordUrl == null) {
            loadHighScores();
            for (int idx = 0; idx < 10; idx++) {
                if (highScoreNames[idx] == null) {
                    highScoreNames[idx] = "";
                }
            }
        }
        // Main menu items go when their setting is missing: 10300 without an SMS number, 308
        // without SMS mode and a shop entry, 300 without a link URL; in list 1, 10018 goes without
        // menu data and 301 without the HCOC property.
        removeMenuItems(0, new int[]{AppConfig.tafSmsNumber == null ? 10300 : -1});
        removeMenuItems(0, new int[]{AppConfig.smsMode && AppConfig.shopEntry != null ? -1 : 308});
        removeMenuItems(0, new int[]{AppConfig.linkUrl == null ? 300 : -1});
        removeMenuItems(1, new int[]{AppConfig.menuData == null ? 10018 : -1, 10311, !AppConfig.getBooleanProperty("HCOC", false) ? 301 : -1});
        AppConfig.gcAndPause();
    }

    /**
     * Opens dialog 17: a forward step pushes the current screen (with its dialog text if it is
     * itself a dialog), then the new text is stored and the screen re-entered so the message is
     * wrapped; repaint forces a draw at once, used before blocking work.
     */
    public static final void showDialog(String title, String message, byte dialogType, String leftLabel, String rightLabel, int leftTarget, int rightTarget, boolean repaint) {
        navigateAfter(17, true);
        dialogText = new String[]{title, message, "" + dialogType, leftLabel, rightLabel,
                "" + leftTarget, "" + rightTarget};
        enterScreen(17);
        if (repaint) {
            GameCanvas.refresh();
        }
        GameCanvas.clearKeys();
    }

    /**
     * Closes the open dialog by popping back to whatever screen was under it; does nothing on
     * other screens.
     */
    private static void closeDialog(boolean unused) {
        if (currentScreen == 17) {
            dialogText = null;
            navigateAfter(120, false);
            GameCanvas.clearKeys();
        }
    }

    /**
     * Handles a soft key on a dialog. The pressed side needs a label; a numeric target goes there
     * after closing the dialog, and target -1 acts by dialog type: 0 closes, 2 runs the SMS login,
     * 3 asks Decryptor to send the auth mail, 4 syncs the unlock flags and opens the award grid.
     */
    private static final void handleDialogChoice(boolean confirmed) {
        if (dialogText == null) {
            return;
        }
        GameCanvas.clearKeys();
        synchronized (dialogText) {
            byte dialogType = Byte.parseByte(dialogText[2]);
            byte target = Byte.parseByte(dialogText[confirmed ? 5 : 6]);
            boolean hasLeft = dialogText[3] != null;
            boolean hasRight = dialogText[4] != null;
            if (confirmed && !hasLeft || !confirmed && !hasRight) {
                return;
            }
            if (target == -1) {
                // When StringTable.focusIndex has every blockSize bit set the type is taken as 1,
                // which no case handles, so the choice does nothing.
                switch ((StringTable.focusIndex & StringTable.blockSize) == StringTable.blockSize ? (byte) 1 : dialogType) {
                    case 0:
                        closeDialog(false);
                        break;
                    case 2:
                        // Type 2 does nothing outside SMS mode. On yes, login mode 2 asks for a
                        // user name when none is pending and gives up if none is given; the check
                        // runs behind a waiting dialog with sound paused, then a success dialog or
                        // a retry dialog of the same type follows. No clears the pending user.
                        if (!AppConfig.smsMode) {
                            return;
                        }
                        if (confirmed) {
                            if (GameController.loginMode == 2 && (GameController.pendingUser == null || GameController.pendingUser.length() <= 0)
                                    && (GameController.pendingUser = ((GameCanvas) GameCanvas.canvasRef).promptText()) == null) {
                                closeDialog(false);
                                return;
                            }
                            closeDialog(false);
                            String user = GameController.pendingUser;
                            String password = GameController.pendingPassword;
                            SoundManager.pause();
                            showDialog(null, StringTable.getTextById(10302), (byte) 0, null, null, -1, -1, true);
                            AppConfig.sleep(500L);
                            boolean valid = LicenseChecker.check(user, password);
                            GameCanvas.refresh();
                            AppConfig.sleep(500L);
                            closeDialog(false);
                            SoundManager.resume();
                            if (valid) {
                                showDialog(null, StringTable.getTextById(10303), (byte) 0, null, StringTable.getTextById(10029), -1, 120, true);
                                int mode = GameController.loginMode;
                                // After a successful login in mode 3 with credentials, the session
                                // data is synced.
                                if (AppConfig.smsMode) {
                                    switch (mode) {
                                        case 3:
                                            if (Decryptor.hasCredentials()) {
                                                Decryptor.getInstance().syncAchievements(AppConfig.sessionData);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                GameController.pendingUser = null;
                                break;
                            }
                            showDialog(null, StringTable.getTextById(10304) + '~' + StringTable.getTextById(10305),
                                    (byte) 2, StringTable.getTextById(26), StringTable.getTextById(27), -1, -1, true);
                            break;
                        }
                        GameController.pendingUser = null;
                        closeDialog(false);
                        break;
                    // Type 3 on yes: a waiting dialog, then the confirmation text when
                    // Decryptor.sendAuthMail returns true, or the error message when it throws.
                    case 3:
                        closeDialog(false);
                        if (confirmed) {
                            showDialog(null, StringTable.getTextById(10306), (byte) 0, null, null, -1, -1, true);
                            try {
                                boolean registered = Decryptor.sendAuthMail();
                                closeDialog(false);
                                if (registered) {
                                    showDialog(null, StringTable.getTextById(10337), (byte) 0, null, StringTable.getTextById(10029), -1, -1, true);
                                }
                            } catch (Decryptor e) {
                                closeDialog(false);
                                showDialog(StringTable.getTextById(10326), e.getMessage(), (byte) 0, null, StringTable.getTextById(10029), -1, -1, true);
                            }
                        }
                        break;
                    // Type 4 on yes sends the unlock flags, then zeroes and saves them and opens
                    // the award grid; a failure shows the error. No opens the award grid without
                    // sending.
                    case 4:
                        closeDialog(false);
                        if (confirmed) {
                            showDialog(null, StringTable.getTextById(10306), (byte) 0, null, null, -1, -1, true);
                            AppConfig.sleep(500L);
                            try {
                                Decryptor.getInstance().syncAchievements(unlockFlags);
                                for (int idx = 0; idx < unlockFlags.length; idx++) {
                                    unlockFlags[idx] = 0;
                                }
                                saveOptions();
                                closeDialog(false);
                                navigateAfter(24, true);
                                break;
                            } catch (Decryptor e) {
                                closeDialog(false);
                                showDialog(StringTable.getTextById(10326), e.getMessage(), (byte) 0, null, StringTable.getTextById(10029), -1, 0, true);
                                break;
                            }
                        }
                        navigateAfter(24, true);
                        break;
                    default:
                        break;
                }
            } else {
                closeDialog(false);
                navigateAfter(target, confirmed);
            }
        }
        GameCanvas.clearKeys();
    }

    /**
     * Stores the SMS login details in mode 2 and opens a type 2 yes/no dialog; does nothing
     * outside SMS mode or with any argument null.
     */
    private static void requestLogin(String message, String user, String password, int mode) {
        if (AppConfig.smsMode && message != null && user != null && password != null) {
            GameController.pendingUser = user;
            GameController.pendingPassword = password;
            loginMode = 2;
            showDialog(null, message, (byte) 2, StringTable.getTextById(26), StringTable.getTextById(27), -1, -1, true);
            GameCanvas.clearKeys();
            return;
        }
    }

    /**
     * After a login, action 2 opens the award grid; any other value does nothing.
     */
    private static final void runPendingAction() {
        switch (pendingAction) {
            case 0:
                return;
            case 2:
                navigateAfter(24, true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the custom avatar from the avatar store or, without one, /avatars/0_0.png; null when
     * both fail.
     */
    private static Image loadDefaultAvatar() {
        Image image = loadCustomAvatar();
        try {
            if (image == null) {
                image = Image.createImage("/avatars/0_0.png");
            }
        } catch (Exception e) {
        }
        AppConfig.gcAndPause();
        return image;
    }

    /**
     * Draws the keyboard: backdrop, border bars, scroll arrows when rows are hidden above or
     * below, then every key in its grid slot clipped to the key area, using the same tab width
     * animation as lists.
     */
    private static void paintBoard(Graphics g) {
        g.setClip(0, 0, HudRenderer.screenWidth, HudRenderer.screenHeight);
        if (backdropImage != null) {
            g.drawImage(backdropImage, 0, boardTop, 20);
        }
        g.setColor(3617063);
        g.fillRect(0, boardTop, boardWidth, 2);
        g.fillRect(0, boardBottom - 2, boardWidth, 2);
        if (firstVisibleKeyRow > 0) {
            StringTable.drawById(g, 10037, 0 + (boardWidth >> 1), boardTop - StringTable.getLineHeight(), 17);
        }
        if (firstVisibleKeyRow < totalRows - visibleKeyRows) {
            StringTable.drawById(g, 10038, 0 + (boardWidth >> 1), boardBottom, 17);
        }
        clipX = 0 + leftPad;
        clipY = boardTop + 2;
        clipRight = boardWidth - leftPad;
        clipBottom = boardBottom - 2;
        g.setClip(clipX, clipY, clipRight - clipX, clipBottom - clipY);
        int row = 0;
        int key = 0;
        int x = clipX;
        // Key rows start at the top of the clip minus scrollPos, so scrolling moves the whole grid
        // up.
        int y = clipY - scrollPos;
        while (row < totalRows) {
            int column = 0;
            while (column < charsPerRow && key < charCount) {
                itemWidth = charWidth - HudRenderer.spriteWidths[11] - HudRenderer.spriteWidths[12];
                if (key == selectedKey && itemWidths[key] < itemStep) {
                    itemWidth += itemWidths[key] - itemStep;
                    itemWidths[key] = Math.min(itemStep, itemWidths[key] + itemStep / 3);
                } else if (key != selectedKey && itemWidths[key] > 0) {
                    itemWidth += itemWidths[key];
                    itemWidths[key] = Math.max(0, itemWidths[key] - itemStep / 3);
                }
                // Only keys at least partly inside the clip are drawn, but every key's width
                // animation still advances.
                if (y + rowHeight > clipY && y < clipBottom) {
                    HudRenderer.drawTab(g, x + (charWidth >> 1) - (itemWidth >> 1), y + (rowHeight >> 1) - (HudRenderer.spriteHeights[0] >> 1), key == selectedKey, itemWidth,
                            keyboardChars.substring(key, key + 1));
                }
                column++;
                key++;
                x += charWidth;
            }
            row++;
            x = clipX;
            y += rowHeight;
        }
    }

    /**
     * Inserts name and points before the first lower score, shifting the rest down and dropping
     * the tenth; 350 into 500, 300, 100 lands at index 1. The table is saved when local records
     * are used. A new first place with positive points and the HCOC property opens screen 34;
     * every other case, including no place, opens the main menu.
     */
    private static final void addHighScore(String name, int points) {
        for (int idx = 0; idx < highScoreValues.length; idx++) {
            if (points > highScoreValues[idx]) {
                if (idx < highScoreValues.length - 1) {
                    System.arraycopy(highScoreNames, idx, highScoreNames, idx + 1, highScoreNames.length - idx - 1);
                    System.arraycopy(highScoreValues, idx, highScoreValues, idx + 1, highScoreValues.length - idx - 1);
                }
                highScoreNames[idx] = name;
                highScoreValues[idx] = points;
                if (useLocalRecords) {
                    ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
                    DataOutputStream stream = new DataOutputStream(arrayStream);
                    try {
                        for (int entry = 0; entry < 10; entry++) {
                            Decryptor.writeEncoded(stream, highScoreNames[entry]);
                            Decryptor.writeEncoded(stream, "" + highScoreValues[entry]);
                        }
                        saveRecord(recordsStoreName, arrayStream);
                        stream.close();
                        arrayStream.close();
                    } catch (Exception e) {
                    }
                }
                if (AppConfig.getBooleanProperty("HCOC", false)) {
                    if (idx == 0 && points > 0) {
                        navigateTo(34);
                        showResults = true;
                        return;
                    }
                    navigateTo(0);
                    return;
                }
                navigateTo(0);
                return;
            }
        }
        navigateTo(0);
    }

    /**
     * Makes sure a profile is current: without one the stored profiles are loaded and the result
     * returned; with one it is reloaded and true returned.
     */
    private static boolean ensurePlayer() {
        if (PlayerProfile.current == null) {
            return PlayerProfile.loadProfiles();
        }
        PlayerProfile.current.load();
        return true;
    }

    /**
     * Saves the current profile when there is one.
     */
    public static void saveAll() {
        if (PlayerProfile.current != null) {
            PlayerProfile.current.save();
        }
    }

    /**
     * Builds a width by height translucent checker for list backgrounds; any failure, including
     * lack of memory for the pixel array, gives null, which the callers skip.
     */
    private static final Image createCheckerImage(int width, int height) {
        Image image = null;
        try {
            // With width 4, row 0 reads A B A B and row 1 B A B A.
            int[] pixels = new int[width * height];
            for (int idx = 0; idx < pixels.length; idx++) {
                // Alternates the two colours by pixel parity and by row parity (idx / width). Both
                // colours carry alpha, and the image is created with alpha processing on.
                if (idx % 2 == 0 && idx / width % 2 == 0 || idx % 2 != 0 && idx / width % 2 != 0) {
                    pixels[idx] = 816490915;
                } else {
                    pixels[idx] = 279620003;
                }
            }
            image = Image.createRGBImage(pixels, width, height, true);
        } catch (Throwable e) {
        }
        return image;
    }

    /**
     * Returns "." as soon as any CodeChecker property reads as positive, with Math.abs of a random
     * key as the fallback value, and an empty string otherwise; a version of exactly "." keeps the
     * loop going but gives the same result.
     */
    public static final String checkSeparator(String version) {
        String result = "";
        try {
            int key = StringTable.randomKey();
            for (int idx = 0; idx < CodeChecker.codeNames.length; idx++) {
                if (AppConfig.getIntProperty(CodeChecker.codeNames[idx], Math.abs(key)) > 0) {
                    result = ".";
                    if (!".".equals(version)) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns an empty string while both randomCheck slots are equal and the sum stays
     * non-negative, "." otherwise. With a key of 5 and slots of 7 the sum 12 less 7 is 5, a match;
     * after nextCounterString raises the second slot to 8, 12 less 8 is 4 and "." is returned. A
     * null version runs the test twice.
     */
    private static final String formatVersion(String version) {
        String result = "";
        for (int idx = 0; idx < (version == null ? 2 : 1); idx++) {
            int key;
            int sum;
            if (!((sum = (key = StringTable.randomKey()) + randomCheck[0]) >= 0 && sum - randomCheck[1] == key)) {
                result = ".";
                if (!".".equals(version)) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Returns the second randomCheck slot as text and then raises it by one, after which
     * formatVersion's check no longer matches.
     */
    public static final String nextCounterString() {
        return "" + randomCheck[1]++;
    }

    /**
     * Clears the pause menu's saved selection and always returns 0.
     */
    static int resetScore(int unused) {
        selectionCounter = 0;
        return 0;
    }
}
