package unnamed;

/**
 * The world table: per-frame state shared by boats, AI, projectile pools and the HUD. Fixed-size
 * arrays are cleared in place, never reallocated; the per-level arrays are reallocated in init.
 * Boats are indexed 0..5, xz pairs at i << 1, pair tables at viewer * 6 + other.
 */
public class Game {

    // ---- per boat ----
    /** x,z per boat (Boat.setPosition). */
    public static final float[] boatPos = new float[12];

    /** heading x,z per boat (Boat.updateHeading). */
    public static final float[] heading = new float[12];

    /** 6 points x,z per boat: bow, stern, port, starboard, flag, mast (Boat.publishState). */
    public static final float[] hullPoints = new float[72];

    /** 5 weapon parameters per boat, [boat * 5 + weapon] (Boat.init). */
    public static final int[] weaponParams = new int[30];

    /** weapon usable, [boat * 5 + weapon]. */
    public static final boolean[] weaponReady = new boolean[30];

    /** boat in play (Boat ctor/reset true, destroy false). */
    public static final boolean[] alive = new boolean[6];

    /** team per boat. */
    public static final int[] team = new int[6];

    /** boat steered by the AI. */
    public static final boolean[] aiControlled = new boolean[6];

    /** AI behaviour per boat (4 = steer to the origin). */
    public static final int[] aiState = new int[6];

    /** turn step per boat. */
    public static final float[] turnRates = new float[6];

    /**
     * Indexed by boat, 0..5.
     */
    public static final float[] speeds = new float[6];
    public static final boolean[] hittingObstacle = new boolean[6];

    /** boat contact: the other boat, its part (-1 none) and the side chosen (Steering.isOpen). */
    public static final int[] contactBoat = new int[6];
    public static final int[] contactPart = new int[6];
    public static final boolean[] collisionSide = new boolean[6];

    /** the local player's boat (also the HUD viewer). */
    public static int playerIndex;

    // ---- boat x boat, [viewer * 6 + other] (SteeringController.updateSteering) ----
    public static final float[] unitDistance = new float[36];

    /**
     * [viewer * 6 + other]; reset zeroes it with unitDistance and unitInFront.
     */
    public static final float[] unitDot = new float[36];
    /** Boat copies its row to GameStats.hudVisible (float[6]). */

    public static final boolean[] unitInFront = new boolean[36];

    /** unit vector viewer to other, [viewer * 18 + other * 3]. */
    public static final float[] unitDirection = new float[108];

    /**
     * Pair flags at [viewer * 6 + other]. reset leaves these alone, so they keep the last level's
     * values until SteeringController writes them.
     */
    public static final boolean[] unitNear = new boolean[36];
    public static final boolean[] unitVeryNear = new boolean[36];
    public static final boolean[] unitInFarRange = new boolean[36];
    public static final boolean[] unitInFireRange = new boolean[36];
    public static final boolean[] unitContact = new boolean[36];
    public static final boolean[] unitCollisionRisk = new boolean[36];
    public static final boolean[] headingOpposed = new boolean[36];
    public static final float[] headingDot = new float[36];

    // ---- AI per boat (SteeringController) ----
    public static final int[] closestUnit = new int[6];
    /**
     * Per boat and not cleared by reset; goalDirection has stride 3 (6 x 3 = 18), waypoint holds
     * x,z at boat << 1.
     */
    public static final int[] closestObstacle = new int[6];
    public static final int[] target = new int[6];
    public static final float[] goalDistance = new float[6];
    public static final float[] goalDot = new float[6];
    public static final boolean[] goalInFront = new boolean[6];
    public static final float[] goalDirection = new float[18];
    public static final float[] waypoint = new float[12];

    // ---- boat x node, [boat * obstacleCount + node], sized in init ----
    /** node count including the target node. */
    public static int obstacleCount;

    /**
     * Empty until init; a read before init throws ArrayIndexOutOfBoundsException.
     */
    public static double[] obstacleDistance = new double[0];

    public static float[] obstacleDot = new float[0];

    public static boolean[] obstacleInFront = new boolean[0];

    /** unit vector boat to node, [(boat * obstacleCount + node) * 3]. */
    public static float[] obstacleDirection = new float[0];

    /**
     * Same layout as obstacleDistance, [boat * obstacleCount + node].
     */
    public static boolean[] obstacleNear = new boolean[0];
    public static boolean[] obstacleInFarRange = new boolean[0];
    public static boolean[] obstacleInFireRange = new boolean[0];
    public static boolean[] obstacleInPath = new boolean[0];
    public static float[] obstacleOffset = new float[0];

    // ---- level enemies and pickups, sized in init ----
    /** boat to enemy distance, [boat * enemies + enemy] (Enemy.update). */
    public static double[] enemyDist = new double[0];

    /** unit vector to each pickup, stride 3 (BoatFleet). */
    public static float[] pickupDirections = new float[0];
    /**
     * One entry per pickup; pickupDirections holds three floats for each.
     */
    public static float[] pickupDistances = new float[0];

    // ---- HUD marker (ParticleSystem) ----
    public static float markerDistance;
    public static float markerDot;

    // ---- projectile pools: 6 slots, xz at slot << 1, distances [boat * 6 + slot] ----
    /** Actor (weapon 0); Steering.findCannonballHit. */
    public static final boolean[] actorActive = new boolean[6];
    /**
     * Slot s has x,z at s << 1; boat b's distance to slot s is at b * 6 + s, e.g. boat 2 to slot 4
     * is 16.
     */
    public static final float[] actorPos = new float[12];
    public static final float[] actorDist = new float[36];

    /** Unit (weapon 1); Steering.findHarpoonHit. */
    public static final boolean[] unitActive = new boolean[6];
    public static final float[] unitPositions = new float[12];
    public static final float[] unitDist = new float[36];

    /** Turret (weapon 2); Steering.findRocketHit. */
    public static final boolean[] turretActive = new boolean[6];
    public static final float[] turretPositions = new float[12];
    public static final float[] playerTurretDistances = new float[36];
    /**
     * The boat that fired each slot's shot.
     */
    public static final int[] turretOwner = new int[6];

    /** RangedUnit (weapon 3); Steering.findTorpedoHit. */
    public static final boolean[] rangedUnitActive = new boolean[6];
    public static final int[] rangedUnitOwner = new int[6];
    public static final float[] rangedUnitPositions = new float[12];
    public static final float[] rangedUnitDistance = new float[36];

    /** Mine (weapon 4); Steering.findMineHit. */
    public static final boolean[] mineActive = new boolean[6];
    public static final float[] minePos = new float[12];
    public static final float[] mineDist = new float[36];

    /**
     * Before a level is built (LevelLoader, ahead of the Boat constructors): clears the per-boat
     * state and the boat pair tables in place.
     */
    public static void reset() {
        // Only the tables below are cleared. Projectile pools, AI tables, the other pair flags and
        // the per-level arrays keep their values.
        for (int i = 0; i < 6; i++) {
            alive[i] = false;
            aiControlled[i] = false;
            team[i] = 0;
            aiState[i] = 0;
            turnRates[i] = 0.0F;
            speeds[i] = 0.0F;
            hittingObstacle[i] = false;
            // -1 means no contact, since 0 is a real boat index.
            contactBoat[i] = -1;
            contactPart[i] = -1;
            collisionSide[i] = false;
        }
        for (int i = 0; i < 12; i++) {
            boatPos[i] = 0.0F;
            heading[i] = 0.0F;
        }
        for (int i = 0; i < 72; i++) {
            hullPoints[i] = 0.0F;
        }
        for (int i = 0; i < 30; i++) {
            weaponParams[i] = 0;
            weaponReady[i] = false;
        }
        for (int i = 0; i < 36; i++) {
            unitDistance[i] = 0.0F;
            unitDot[i] = 0.0F;
            unitInFront[i] = false;
        }
        for (int i = 0; i < 108; i++) {
            unitDirection[i] = 0.0F;
        }
    }

    /**
     * After the level is read: sizes the per-level tables. nodes is the node count including the
     * target node; enemies and pickups are the level's counts.
     */
    public static void init(int nodes, int enemies, int pickups) {
        obstacleCount = nodes;
        // Six boats per node; e.g. 10 nodes give 60 entries and 180 direction floats.
        int n = 6 * nodes;
        // Fresh arrays, so every entry starts at zero or false.
        obstacleDistance = new double[n];
        obstacleDot = new float[n];
        obstacleInFront = new boolean[n];
        obstacleDirection = new float[3 * n];
        obstacleNear = new boolean[n];
        obstacleInFarRange = new boolean[n];
        obstacleInFireRange = new boolean[n];
        obstacleInPath = new boolean[n];
        obstacleOffset = new float[n];
        // [boat * enemies + enemy]; a level with no enemies or pickups gets empty arrays.
        enemyDist = new double[6 * enemies];
        pickupDirections = new float[3 * pickups];
        pickupDistances = new float[pickups];
    }
}
