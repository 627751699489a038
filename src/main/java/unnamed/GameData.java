package unnamed;

/**
 * Static game data: the level table, career classes, upgrade shop, story pages, pause menu,
 * hint times and the survival run totals.
 */
public final class GameData {

    /**
     * One row per level: [0] intro story list, [1] outro story list, [2] next level (0 = end of
     * the campaign), [3] follow-on level or -1, [4] zone, [5] level in zone (file "xL" + zone +
     * level), [6] type (1 team, 2 deathmatch = survival pool, 3 pickups, 4 target, 5 flag),
     * [7] UnitStats row, [8] background (1-based, "/bg0" + n + ".png"), [9] enemy bots,
     * [10] team bots, [11] time limit s, [12] target hit points, [13] difficulty, [14] win bonus.
     */
    public static int[][] levelTable = {
        {0, 1,  1, -1, 1, 1, 1, 0, 1, 3, 2, 300,   0,  1, 500},
        {0, 1,  2, -1, 1, 2, 2, 0, 2, 4, 0, 300,   0,  1, 500},
        {0, 1,  3, -1, 1, 3, 3, 0, 3, 2, 0, 120,   0,  1, 500},
        {0, 1,  4, -1, 1, 4, 4, 0, 4, 2, 1, 300, 200,  2, 500},
        {0, 1,  5, -1, 1, 5, 5, 0, 1, 3, 0, 300,   0,  2, 500},
        {0, 1,  6, -1, 1, 1, 1, 0, 1, 3, 2, 300,   0,  2, 500},
        {0, 1,  7, -1, 1, 2, 2, 0, 2, 4, 0, 300,   0,  3, 500},
        {0, 1,  8, -1, 1, 3, 3, 0, 3, 2, 0, 120,   0,  3, 500},
        {0, 1,  9, -1, 1, 4, 4, 0, 4, 2, 1, 300, 200,  3, 500},
        {0, 1, 10, -1, 1, 5, 5, 0, 1, 3, 0, 300,   0,  4, 500},
        {0, 1, 11, -1, 1, 1, 1, 0, 1, 3, 2, 300,   0,  4, 500},
        {0, 1, 12, -1, 1, 2, 2, 0, 2, 4, 0, 300,   0,  4, 500},
        {0, 1, 13, -1, 1, 3, 3, 0, 3, 2, 0, 120,   0,  5, 500},
        {0, 1, 14, -1, 1, 4, 4, 0, 4, 2, 1, 300, 200,  5, 500},
        {0, 1, 15, -1, 1, 5, 5, 0, 1, 3, 0, 300,   0,  5, 500},
        {0, 1, 16, -1, 1, 1, 1, 0, 1, 3, 2, 300,   0,  6, 500},
        {0, 1, 17, -1, 1, 2, 2, 0, 2, 4, 0, 300,   0,  6, 500},
        {0, 1, 18, -1, 1, 3, 3, 0, 3, 2, 0, 120,   0,  6, 500},
        {0, 1, 19, -1, 1, 4, 4, 0, 4, 2, 1, 300, 200,  7, 500},
        {0, 1, 20, -1, 1, 5, 5, 0, 1, 3, 0, 300,   0,  7, 500},
        {0, 1, 21, -1, 1, 1, 1, 0, 1, 3, 2, 300,   0,  7, 500},
        {0, 1, 22, -1, 1, 2, 2, 0, 2, 4, 0, 300,   0,  8, 500},
        {0, 1, 23, -1, 1, 3, 3, 0, 3, 2, 0, 120,   0,  8, 500},
        {0, 1, 24, -1, 1, 4, 4, 0, 4, 2, 1, 300, 200,  8, 500},
        {0, 1, 25, -1, 1, 5, 5, 0, 1, 3, 0, 300,   0,  9, 500},
        {0, 1, 26, -1, 1, 1, 1, 0, 1, 3, 2, 300,   0,  9, 500},
        {0, 1, 27, -1, 1, 2, 2, 0, 2, 4, 0, 300,   0,  9, 500},
        {0, 1, 28, -1, 1, 3, 3, 0, 3, 2, 0, 120,   0, 10, 500},
        {0, 1, 29, -1, 1, 4, 4, 0, 4, 2, 1, 300, 200, 10, 500},
        {0, 1,  0, -1, 1, 5, 5, 0, 1, 3, 0, 300,   0, 10, 500},
    };

    /** Story lists: pairs of (avatar image id, text id); image id 0 is the player's own avatar. */
    public static int[][] avatarNames = {
        {1, 110},
        {1, 111},
    };

    /** Pause menu: resume, objective, restart, sound, vibration, shop, quit. */
    public static int[] levelMenuItems = {10315, 101, 10041, -2, -3, 10311, 10043};
    /** The pause menu without the shop entry. */
    public static int[] defaultMenuItems = {10315, 101, 10041, -2, -3, 10043};

    /** Career classes: description text, base stats (PlayerProfile.levelScores), start level. */
    public static int[] optionTextIds = {107, 108, 109};
    /**
     * One row per class, indexed like optionTextIds. Each has 13 values in the levelScores layout,
     * as in statBonuses; e.g. class 2 starts slot 3 at 130, and shop category 0 adds up to 80
     * more.
     */
    public static int[][] optionStats = {
        {75, 75, 75, 100, 20, 20, 20, 10, 10, 5, 0, 0, 0},
        {90, 70, 90, 80, 20, 20, 20, 10, 10, 5, 0, 0, 0},
        {65, 85, 65, 130, 20, 20, 20, 10, 10, 5, 0, 0, 0},
    };
    /**
     * Start level of each class; all three start at level 0.
     */
    public static int[] optionLevels = {0, 0, 0};
    /**
     * The chosen class, an index into optionTextIds, optionStats and optionLevels.
     */
    public static int optionIndex;

    /** Upgrade shop: price of each item per category. */
    public static int[][] levelCosts = {
        {0, 300, 600, 1200, 2400},
        {0, 300, 600, 1200, 2400},
        {0, 300, 600, 1200, 2400},
        {0, 300, 600, 1200, 2400},
        {0, 300, 600, 1200, 2400},
        {0, 300, 600, 1200, 2400},
    };
    /** Upgrade shop: stat deltas of each item per category (levelScores layout). */
    public static int[][][] statBonuses = {
        {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 40, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 80, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        },
        {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {15, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {30, 0, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {45, 0, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {60, 0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        },
        {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 60, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        },
        {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 5, 0, 0, 3, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 10, 0, 0, 6, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 15, 0, 0, 9, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 20, 0, 0, 12, 0, 0, 0, 0, 0},
        },
        {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 5, 0, 0, 3, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 10, 0, 0, 6, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 15, 0, 0, 9, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 20, 0, 0, 12, 0, 0, 0, 0},
        },
        {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 5, 0, 0, 2, 1, 0, 0},
            {0, 0, 0, 0, 0, 0, 10, 0, 0, 4, 1, 1, 0},
            {0, 0, 0, 0, 0, 0, 15, 0, 0, 6, 1, 1, 1},
            {0, 0, 0, 0, 0, 0, 20, 0, 0, 8, 1, 1, 1},
        },
    };
    /** Owned item of category 4 / 3: true gives weapon 3 / 1 instead of weapon 2 / 0. */
    public static boolean[] levelFlags = {false, false, true, true, true};
    /**
     * A separate array with the same start values, not an alias; changing one leaves the other as
     * it was.
     */
    public static boolean[] levelUnlocked = {false, false, true, true, true};
    /**
     * Six entries, all false at start, one for each of the six shop categories in levelCosts.
     */
    public static boolean[] defaultFlags = new boolean[6];

    /** Survival: the player's stats (levelScores layout) and boat model index. */
    public static int[] baseValues = {75, 75, 75, 160, 20, 30, 40, 15, 15, 10};
    public static int[] rankOrder = {0};

    /** Per background: level id. */
    public static int[][] sizeTable = {{1}, {2}, {3}, {4}};
    /** Per background: [0] sky colour, [5] tint colour. */
    public static int[][] levelColors = {
        {0x80C0FF, 0, 0, 0, 0, 0x2060A0},
        {0xFFC080, 0, 0, 0, 0, 0x806040},
        {0xC0C0C0, 0, 0, 0, 0, 0x405060},
        {0x4060A0, 0, 0, 0, 0, 0x102040},
    };

    /** Level time (ms) after which hints 10047..10050 show; timeLimitIndex is saved in pprsopt. */
    public static long[] timeLimits = {10000L, 30000L, 60000L, 90000L, 120000L};
    /**
     * Must stay below timeLimits.length (5); e.g. index 2 waits 60000 ms, one minute of level
     * time.
     */
    public static int timeLimitIndex;
    /** Pause between the end of a round and its results. */
    public static long delayMillis = 2000L;
    /** First-time status icon tasks done (saved in pprsopt). */
    public static boolean[] achievements = new boolean[6];
    public static boolean optionsFlag;
    /** Health bars over the boats (text 10021). */
    public static boolean healthBars = true;

    /** Survival run: hits, points and time summed, stages cleared, the level picked. */
    public static int totalScore;
    public static int totalPoints;
    /**
     * long, the same type as the timeLimits entries.
     */
    public static long totalTime;
    public static int wins;
    public static int pickedLevel;
}
