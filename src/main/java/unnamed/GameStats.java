package unnamed;

import java.util.Vector;

/**
 * ゲーム状態を保持する static フィールド群。
 */
public class GameStats {

    /**
     * All defaults are set once in the static initializer. resetState does not restore them.
     */
    public static float speedScale;
    public static float maxSpeed;
    public static int stage;
    public static int myTeam;
    public static String startCode;
    public static int frameLimit;
    public static float step;
    public static float gravity;
    public static float angle;
    public static float jumpPower;
    public static float friction;
    public static boolean[] keyDown;
    public static int[] lanes;
    public static int[] laneCounts;

    public static boolean musicOn;
    public static boolean soundOn;
    public static boolean vibrate;

    public static int score;

    public static float[] speeds;
    public static int[] typeIds;
    public static int[] spawnIds;
    public static String[] labels;
    public static int[] levels;
    public static float[] hp;
    public static float[] xs;
    public static float[] ys;
    public static float[] vxs;
    public static float[] vys;
    public static float[] timers;
    public static boolean[][] hitGrid;
    public static int[][] countGrid;
    public static String levelName;
    public static String zoneName;
    public static int[] order;
    public static long startTime;
    public static int kills;
    public static int wave;
    public static int combo;
    public static int[] counters;
    public static boolean paused;
    public static boolean dead;
    public static boolean won;
    public static boolean redraw;
    public static boolean ready;
    public static boolean busy;
    public static int[] slots;
    public static int botCount;
    public static boolean[] aliveFlags;
    public static boolean[] hitFlags;
    public static float[] hpFloats;
    public static int[] ids;
    public static boolean[] downFlags;
    public static boolean[] pushFlags;
    public static int[] xPos;
    public static int[] yPos;
    public static int[] zPos;
    public static boolean inMenu;
    public static int target;
    public static int owner;
    public static boolean shake;
    public static float alpha;
    public static boolean[] visible;
    public static int cursor;
    public static int selected;
    public static int mode;
    public static boolean locked;
    public static float elapsed;
    public static boolean running;
    public static boolean hasData;
    public static boolean loaded;
    public static int startX;
    public static int startY;
    public static int endIndex;
    public static boolean flashing;
    public static boolean blink;
    public static boolean[] dirs;
    public static boolean[] hitMask;
    public static float[] angles;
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
    public static Vector pending;
    public static boolean stageReady;
    public static boolean matched;

    static {
        speedScale = 1.4f;
        maxSpeed = 4.0f;
        stage = 1;
        myTeam = 1;
        startCode = "oB01";
        frameLimit = 8000;
        step = 0.02f;

        gravity = 0.08f;
        angle = 270.0f;
        jumpPower = 3.0f;
        friction = 0.7f;

        // Arrays are sized 5 or 6. Any index outside that range throws
        // ArrayIndexOutOfBoundsException.
        keyDown = new boolean[5];

        lanes = new int[5];
        laneCounts = new int[5];

        musicOn = true;
        soundOn = true;
        vibrate = true;

        score = 0;

        hp = new float[5];
        speeds = new float[5];
        typeIds = new int[5];
        spawnIds = new int[5];
        labels = new String[5];
        levels = new int[5];

        xs = new float[5];
        ys = new float[5];
        vxs = new float[5];
        vys = new float[5];
        timers = new float[5];

        hitGrid = new boolean[5][5];

        countGrid = new int[5][5];

        // The arrays in this group and below hold 6 entries, one per slot.
        counters = new int[6];

        slots = new int[5];

        hpFloats = new float[6];
        ids = new int[6];
        downFlags = new boolean[6];
        pushFlags = new boolean[6];
        xPos = new int[6];
        yPos = new int[6];
        zPos = new int[6];

        // 6 is only the starting capacity. The Vector grows when more elements are added.
        pending = new Vector(6);

        hitMask = new boolean[6];
        angles = new float[6];
        fireMask = new boolean[6];

        aliveFlags = new boolean[6];
        visible = aliveFlags;
        hitFlags = new boolean[6];
    }

    /**
     * ゲーム開始時の状態初期化。
     */
    public static void resetState() {
        // Only the counters and flags below are reset. Arrays, settings and the values from the
        // static initializer carry over between games.
        hasData = false;

        // -1 means no index has been recorded yet.
        lockedIndex = -1;
        tick = 0;

        missCount = 0;
        bonusCount = 0;

        shotKills = 0;
        blastKills = 0;
        mineKills = 0;
        gunKills = 0;

        hits = 0;
        overtakeCount = 0;

        // The existing Vector is emptied in place, so any reference held to it stays valid.
        pending.removeAllElements();

        // stageReady and matched are set by Walker.exit. Clearing them here keeps a previous
        // game's result from leaking into the new one.
        stageReady = false;

        matched = false;
    }

    /** GameState.reset() (LevelLoader). */
    public static void reset() {
        resetState();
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
    public static int selectedSlot = -1;
    public static boolean hudShield;
    public static boolean hudBoostReady;
    public static boolean hudHaltReady;
    public static boolean hudSlowed;
    public static boolean hudJammed;
    public static boolean hudEngineFailure;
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
    public static boolean[] flags = keyDown;
    public static boolean[] playerWeapons = keyDown;
    public static int[] statValues = lanes;
    public static int[] scores = lanes;
    public static int[] playerAmmo = lanes;
    public static int[] perkBaseA = laneCounts;
    public static int[] playerWeaponParams = laneCounts;
    public static int[] savedStats = slots;
    public static int[] savedScores = slots;
    public static int[] slotBalances = slots;
    public static int[] slotCosts = slots;
    public static int[] hudAmmo = slots;
    public static int[] bestScores = counters;
    public static int[] levelValues = counters;
    public static int[] amounts = counters;
    public static int[] boatHull = counters;
    public static String[] modelNames = labels;
    public static String[] aiBoatModels = labels;
    public static float[] speedTable = speeds;
    public static float[] aiTopSpeed = speeds;
    public static float[] powerTable = hp;
    public static float[] aiTurnRate = hp;
    public static int[] typeTable = typeIds;
    public static int[] aiTeam = typeIds;
    public static int[] idTable = spawnIds;
    public static int[] aiBoatNumber = spawnIds;
    public static int[] costTable = levels;
    public static int[] aiHull = levels;
    public static int[] maxHealths = levels;
    public static float[] rateTable = xs;
    public static float[] aiAcceleration = xs;
    public static float[] dragTable = ys;
    public static float[] aiDrift = ys;
    public static float[] angleTable = vxs;
    public static float[] aiRollFactor = vxs;
    public static float[] massTable = vys;
    public static float[] aiMass = vys;
    public static float[] frictionTable = timers;
    public static float[] aiTurnLoss = timers;
    public static int[][] statTable = countGrid;
    public static int[][] aiWeaponParams = countGrid;
    public static boolean[][] flagTable = hitGrid;
    public static boolean[][] aiWeapons = hitGrid;
    public static Vector hitTimes = pending;
    public static Vector killTimes = pending;
    public static int[] teams = ids;
    public static int[] hudTeams = ids;
    public static int[] posX = xPos;
    public static int[] slotX = xPos;
    public static int[] posY = yPos;
    public static int[] slotY = yPos;
    public static int[] sizes = zPos;
    public static int[] slotSize = zPos;
    public static float[] radarSin = angles;
    public static float[] slotBearings = angles;
    public static boolean[] radarNegative = pushFlags;
    public static boolean[] hudAlive = aliveFlags;
    public static boolean[] alive = hitFlags;
    public static boolean[] slotVisible = hitFlags;
    public static float[] hudRanges = hpFloats;
}
