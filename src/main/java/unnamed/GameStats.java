package unnamed;

import java.util.Vector;

/**
 * ゲーム状態を保持する static フィールド群。
 */
public final class GameStats {

    /**
     * All defaults are set once in the static initializer. resetState does not restore them.
     */
    public static float speedScale;
    public static float maxSpeed;
    public static int stage;
    public static int lives;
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
    public static String title;
    public static String subtitle;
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
    public static int slotCount;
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
    public static boolean visible;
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
    public static int lastIndex;
    public static int tick;
    public static int scoreA;
    public static int scoreB;
    public static int countA;
    public static int countB;
    public static int countC;
    public static int countD;
    public static int hits;
    public static Vector pending;
    public static boolean stageReady;
    public static boolean matched;

    static {
        speedScale = 1.4f;
        maxSpeed = 4.0f;
        stage = 1;
        lives = 1;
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
        lastIndex = -1;
        tick = 0;

        scoreA = 0;
        scoreB = 0;

        countA = 0;
        countB = 0;
        countC = 0;
        countD = 0;

        hits = 0;

        // The existing Vector is emptied in place, so any reference held to it stays valid.
        pending.removeAllElements();

        // stageReady and matched are set by Walker.exit. Clearing them here keeps a previous
        // game's result from leaking into the new one.
        stageReady = false;

        matched = false;
    }
}
