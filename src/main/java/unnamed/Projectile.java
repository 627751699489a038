package unnamed;

public final class Projectile {

    private static boolean[] boatActive = new boolean[6];
    public static float frameTime;
    private static boolean[] boatSinking = new boolean[6];
    private static long[] sinkEnd = new long[6];
    private static long[] spawnTime = new long[6];
    private static float[] boatPos = new float[12];
    private static float[] boatPos3 = new float[18];
    private static float[] boatSpeed = new float[6];
    private static float[] boatTurn = new float[6];
    private static long lastTick;
    private static Matrix scratchMatrix = new Matrix();

    /**
     * Picks a random sink rate and spin. When VecMath.random(30) gives 15, the rate is 0.25 per unit of
     * frameTime. The wreck starts at the boat's current Game position.
     */
    public static void spawnBoat(int b) {
        int idx = b;
        boatPos[idx << 1] = VecMath.random(5)+ 0.5F;
        boatPos[(idx << 1) + 1] = VecMath.random(5)+ 0.5F;
        boatSpeed[idx] = VecMath.random(30) / 100.0F + 0.1F;
        boatTurn[idx] = VecMath.random(5);
        boatPos3[b * 3] = Game.boatPos[b << 1];
        boatPos3[b * 3 + 1] = 0.0F;
        boatPos3[b * 3 + 2] = Game.boatPos[(b << 1) + 1];
        spawnTime[b] = GameTimer.elapsedTime;
        boatActive[b] = true;
    }

    // Sinks and spins each active wreck for six seconds, then schedules its respawn.
    public static void updateBoats() {
        lastTick = GameTimer.elapsedTime;
        for (int i = 0; i < 6; i++) {
            if (boatActive[i]) {
                // After 6000 ms the wreck leaves the scene. A respawn 6000 ms later is scheduled
                // only when the boat is marked sinking and the fleet or player is active.
                if (spawnTime[i] + 6000L < lastTick) {
                    boatActive[i] = false;
                    GameHost.renderer.remove(Boat.boats[i].body);
                    if (Game.aiControlled[i] && (BoatFleet.loaded || Player.active)) {
                        boatSinking[i] = true;
                        sinkEnd[i] = lastTick + 6000L;
                    }
                } else {
                    int idx2 = i;
                    // Each frame lowers the wreck and spins it about its stored xz point.
                    boatPos3[idx2 * 3 + 1] -= boatSpeed[idx2] * frameTime;
                    Mesh wreck = Boat.boats[idx2].body;
                    scratchMatrix.load(wreck.matrix);
                    scratchMatrix.rotate(boatTurn[idx2] * frameTime, boatPos[idx2 << 1], 0.0F, boatPos[(idx2 << 1) + 1]);
                    Boat.boats[idx2].body.transform(scratchMatrix);
                    Boat.boats[idx2].body.setTranslation(boatPos3[idx2 * 3], boatPos3[idx2 * 3 + 1], boatPos3[idx2 * 3 + 2]);
                }
            }
            // This runs for inactive slots too, because the respawn falls after the wreck was
            // removed.
            if (boatSinking[i] && sinkEnd[i] < lastTick) {
                Boat.boats[i].reset();
                boatSinking[i] = false;
            }
        }
    }

    public static void clear(int b) {
        spawnBoat(b);
    }

    public static void update() {
        updateBoats();
    }

    public static void resetAll() {
        resetBoats();
    }

    public static void resetBoats() {
        for (int i = 0; i < 6; i++) {
            boatActive[i] = false;
            boatSinking[i] = false;
        }
    }
}
