/*
 * Holds game state as public static fields that other classes read and write directly. The static
 * block sets the player's starting handling values and allocates the fixed-size arrays: five
 * entries for the player-weapon and ai arrays, and six for the per-slot arrays such as boatHull
 * and teams. resetState clears the per-round counters and flags between games. Walker.update sets
 * hasData, and Walker.exit sets matched and stageReady.
 */
package unnamed;

import java.util.Vector;

/**
 * ゲーム状態を保持する static フィールド群。
 */
public class GameStats {

    /**
     * These start with the values from the static block. resetState does not restore them.
     */
    public static float playerTopSpeed;
    public static float playerTurnRate;
    public static int playerBoatNumber;
    public static int myTeam;
    public static String playerModel;
    public static int frameLimit;
    public static float playerAcceleration;
    public static float playerDrift;
    public static float playerRollFactor;
    public static float playerMass;
    public static float playerTurnLoss;
    /**
     * Five entries each, the same length as each row of aiWeapons and aiWeaponParams.
     */
    public static boolean[] playerWeapons;
    public static int[] playerAmmo;
    public static int[] playerWeaponParams;

    public static boolean musicOn;
    public static boolean soundOn;
    public static boolean vibrate;

    public static int score;

    /**
     * The ai arrays hold five entries each, against six for boatHull, teams and the other slot
     * arrays.
     */
    public static float[] aiTopSpeed;
    public static int[] aiTeam;
    public static int[] aiBoatNumber;
    public static String[] aiBoatModels;
    public static int[] aiHull;
    public static float[] aiTurnRate;
    public static float[] aiAcceleration;
    public static float[] aiDrift;
    public static float[] aiRollFactor;
    public static float[] aiMass;
    public static float[] aiTurnLoss;
    public static boolean[][] aiWeapons;
    public static int[][] aiWeaponParams;
    public static String levelName;
    public static String zoneName;
    /**
     * Has no initializer, so it stays null until assigned, like levelName and zoneName.
     */
    public static int[] order;
    public static long startTime;
    public static int kills;
    public static int wave;
    public static int combo;
    public static int[] boatHull;
    public static boolean paused;
    public static boolean dead;
    public static boolean won;
    public static boolean redraw;
    public static boolean ready;
    public static boolean busy;
    public static int[] hudAmmo;
    public static int botCount;
    public static boolean[] hudAlive;
    public static boolean[] slotVisible;
    public static float[] hudRanges;
    public static int[] teams;
    public static boolean[] downFlags;
    public static boolean[] radarNegative;
    public static int[] slotX;
    public static int[] slotY;
    public static int[] slotSize;
    public static boolean inMenu;
    public static int target;
    public static int owner;
    public static boolean shake;
    public static float alpha;
    public static int cursor;
    public static int selected;
    public static int mode;
    public static boolean locked;
    public static float elapsed;
    public static boolean running;
    /**
     * True only while a Walker's carrier is not -1. A Walker with carrier -1 clears it on each
     * update, and resetState clears it too.
     */
    public static boolean hasData;
    public static boolean loaded;
    public static int startX;
    public static int startY;
    public static int endIndex;
    public static boolean flashing;
    public static boolean blink;
    public static boolean[] dirs;
    public static boolean[] hitMask;
    public static float[] slotBearings;
    public static boolean[] fireMask;
    public static int lockedIndex;
    public static int tick;
    public static int missCount;
    public static int bonusCount;
    public static int shotKills;
    public static int blastKills;
    public static int mineKills;
    public static int gunKills;
    public static int hits;
    /**
     * Allocated once with initial capacity 6. A Vector grows past that if needed.
     */
    public static Vector killTimes;
    public static boolean stageReady;
    /**
     * Walker.exit sets this to whether the carrier's team matches the player's team, and sets
     * stageReady with it.
     */
    public static boolean matched;

    static {
        playerTopSpeed = 1.4f;
        playerTurnRate = 4.0f;
        playerBoatNumber = 1;
        myTeam = 1;
        playerModel = "oB01";
        frameLimit = 8000;
        playerAcceleration = 0.02f;

        playerDrift = 0.08f;
        playerRollFactor = 270.0f;
        playerMass = 3.0f;
        playerTurnLoss = 0.7f;

        // The weapon flags all start false and the ammo and params all start 0, until other code
        // writes them.
        playerWeapons = new boolean[5];

        playerAmmo = new int[5];
        playerWeaponParams = new int[5];

        musicOn = true;
        soundOn = true;
        vibrate = true;

        score = 0;

        // Each ai row is sized here, but its values stay at default until other code fills them.
        aiTurnRate = new float[5];
        aiTopSpeed = new float[5];
        aiTeam = new int[5];
        aiBoatNumber = new int[5];
        aiBoatModels = new String[5];
        aiHull = new int[5];

        aiAcceleration = new float[5];
        aiDrift = new float[5];
        aiRollFactor = new float[5];
        aiMass = new float[5];
        aiTurnLoss = new float[5];

        aiWeapons = new boolean[5][5];

        aiWeaponParams = new int[5][5];

        boatHull = new int[6];

        hudAmmo = new int[5];

        hudRanges = new float[6];
        teams = new int[6];
        downFlags = new boolean[6];
        radarNegative = new boolean[6];
        slotX = new int[6];
        slotY = new int[6];
        slotSize = new int[6];

        killTimes = new Vector(6);

        hitMask = new boolean[6];
        slotBearings = new float[6];
        fireMask = new boolean[6];

        hudAlive = new boolean[6];
        slotVisible = new boolean[6];
    }

    /**
     * ゲーム開始時の状態初期化。
     */
    public static void resetState() {
        // Only per-round fields are cleared. score, the player settings and kills, wave and combo
        // are left as they are.
        hasData = false;

        // lockedIndex restarts at -1, while the counters below restart at 0.
        lockedIndex = -1;
        tick = 0;

        missCount = 0;
        bonusCount = 0;

        shotKills = 0;
        blastKills = 0;
        mineKills = 0;
        gunKills = 0;

        hits = 0;
        // overtakeCount is declared below this method, but it is a static field, so it can be used
        // here.
        overtakeCount = 0;

        // The Vector is emptied in place, so every holder of the same reference sees it empty.
        killTimes.removeAllElements();

        stageReady = false;

        matched = false;
    }


    /** Per-round tally beside missCount..gunKills (reset above). */
    public static int overtakeCount;

    // Player boat perks (GameController.startLevel; Boat reads canBoost/canHalt/hasShield).
    public static boolean perkA;
    public static boolean perkB;
    public static boolean perkC;

    // Level set up by GameController.setupLevel/randomizeLevel.
    public static int levelType;
    public static int[] unitType;
    public static long timeLimit;
    /** Hit points of the level's target (Player), the full length of its HUD gauge. */
    public static int spawnCount;

    // HUD state written by Boat (player boat) and ParticleSystem, read by HudRenderer.
    public static int viewerIndex;
    /**
     * Starts at -1, unlike the other HUD scalars here, and resetState does not restore it.
     */
    public static int selectedSlot = -1;
    public static boolean hudShield;
    public static boolean hudBoostReady;
    public static boolean hudHaltReady;
    public static boolean hudSlowed;
    public static boolean hudJammed;
    public static boolean hudEngineFailure;
    /**
     * Allocated with six entries at declaration, unlike the pickup arrays below, which stay null
     * until sized.
     */
    public static float[] hudVisible = new float[6];
    public static boolean targetActive;
    public static boolean targetVisible;
    public static int targetType;
    public static int targetStatus;
    public static float targetVisibility;
    public static int targetX;
    public static int targetY;
    public static int targetSize;
    public static float targetBearing;
    public static boolean targetNegative;
    public static boolean markerActive;
    public static boolean markerVisible;
    public static float markerDot;
    public static int markerX;
    public static int markerY;
    public static int markerSize;
    public static float markerBearing;
    public static boolean beaconNegative;
    public static boolean routeActive;
    public static boolean routeNearEnd;

    // Pickup route, sized per level (LevelReader; waypointBearings by GameController.startLevel).
    public static boolean[] pickupFlags;
    public static boolean[] pickupMarks;
    public static boolean[] pickupStates;
    public static float[] pickupValues;
    public static float[] waypointBearings;

    // Other names for the arrays above: the same array objects.
}
