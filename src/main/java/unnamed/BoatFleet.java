/*
 * Tracks a level's pickups in parallel arrays indexed by pickup number, with positions packed as
 * x,z pairs in pos. LevelReader.readPickups sizes and fills the arrays, and LevelLoader.loadLevel
 * loads the models and picks an animation kind. update then runs once per frame. It measures each
 * active pickup against the player's boat, retires pickups within their threshold and animates the
 * rest. It marks the stage done when every pickup is reached or the time limit passes.
 */
package unnamed;

/**
 * Level pickups: positions, reach thresholds and idle animation state.
 */
public final class BoatFleet {

    public static void setPos(int index, int part, float value) {
        // Pickup index 3, part 1 (z) maps to slot 3*2+1 = 7; part 0 is x.
        int i = (index << 1) + part;
        pos[i] = value;
    }


    public static float getPos(int index, int part) {
        int i = (index << 1) + part;
        return pos[i];
    }


    public static void update() {
        for (int i = 0; i < count; i++) {
            if (active[i]) {
                int playerIndex = Game.playerIndex;
                // Offset from the player's boat, whose x,z pair sits at playerIndex*2 in
                // Game.boatPos.
                dx = getPos(i, 0) - Game.boatPos[playerIndex << 1];
                dz = getPos(i, 1) - Game.boatPos[(playerIndex << 1) + 1];
                len = (float) Math.sqrt((dx * dx) + (dz * dz));
                // Unit direction to the pickup, three floats per pickup, with y held at 0.
                Game.pickupDirections[i * 3] = dx / len;
                Game.pickupDirections[(i * 3) + 1] = 0.0F;
                Game.pickupDirections[(i * 3) + 2] = dz / len;
                Game.pickupDistances[i] = dist = len;
                if (dist < thresholds[i]) {
                    // The pickup is made inactive below and skipped from then on, so reached
                    // counts each pickup once.
                    reached++;
                    GameHost.renderer.remove(models[i]);
                    active[i] = false;
                    if (count == reached) {
                        GameStats.matched = true;
                        GameStats.stageReady = true;
                    }
                } else {
                    // kinds is 1 or 2 as set by loadLevel; any other value leaves the model where
                    // it is.
                    switch (kinds[i]) {
                        case 1:
                            {
                                // bob up and down
                                // Reverses beyond ±1, so the height stays near [-1, 1],
                                // overshooting by at most one 0.2*dt step.
                                if (angles[i] > 1.0F) {
                                    forward[i] = false;
                                } else if (angles[i] < -1.0F) {
                                    forward[i] = true;
                                }
                                if (forward[i]) {
                                    angles[i] += 0.2F * dt;
                                } else {
                                    angles[i] -= 0.2F * dt;
                                }
                                models[i].setTranslation(getPos(i, 0), angles[i], getPos(i, 1));
                                break;
                            }
                        case 2:
                            {
                                // swing back and forth around the x axis
                                // Same reversal at ±90 degrees, stepping 5*dt per frame about the
                                // x axis.
                                if (angles[i] > 90.0F) {
                                    // Unlike kind 1, forward here means the angle is falling.
                                    forward[i] = true;
                                } else if (angles[i] < -90.0F) {
                                    forward[i] = false;
                                }
                                if (forward[i]) {
                                    angles[i] -= 5.0F * dt;
                                } else {
                                    angles[i] += 5.0F * dt;
                                }
                                models[i].setOrientation(angles[i], 1.0F, 0.0F, 0.0F);
                                break;
                            }
                        default:
                            break;
                    }
                }
            }
        }
        // With no pickups, count and reached are both 0, so this check never fires and update
        // leaves stageReady untouched.
        if ((count != reached) && (GameTimer.elapsedTime > GameStats.timeLimit)) {
            GameStats.matched = false;
            GameStats.stageReady = true;
        }
    }



    /**
     * Frame step that scales both animations; it is read here, not set.
     */
    public static float dt;


    public static String[] ids;


    public static int[] kinds;


    public static boolean[] forward;


    /**
     * Height for kind 1, degrees about the x axis for kind 2.
     */
    public static float[] angles;


    public static Mesh[] models;


    public static boolean loaded;


    /**
     * Flat x,z pairs, so the length is count*2.
     */
    public static float[] pos;


    /**
     * Distance below which a pickup counts as reached.
     */
    public static float[] thresholds;


    public static int count;


    public static int reached;


    public static boolean[] active;


    public static float dist;


    public static float dx;


    public static float dz;


    public static float len;
}
