package unnamed;

public final class Projectile {

    private static boolean[] sinking = new boolean[6];
    public static float frameTime;
    private static boolean[] respawnPending = new boolean[6];
    private static long[] respawnAt = new long[6];
    private static long[] sinkStart = new long[6];
    private static float[] spinAxis = new float[12];
    private static float[] wreckPos = new float[18];
    private static float[] sinkRate = new float[6];
    private static float[] spinRate = new float[6];
    private static long lastTick;
    private static Matrix scratchMatrix = new Matrix();

    /**
     * Picks a random sink rate and spin. When VecMath.random(30) gives 15, the rate is 0.25 per
     * unit of frameTime. The wreck starts at the boat's current Game position.
     */
    public static void spawnBoat(int b) {
        spinAxis[b << 1] = VecMath.random(5)+ 0.5F;
        spinAxis[(b << 1) + 1] = VecMath.random(5)+ 0.5F;
        sinkRate[b] = VecMath.random(30) / 100.0F + 0.1F;
        spinRate[b] = VecMath.random(5);
        wreckPos[b * 3] = Game.boatPos[b << 1];
        wreckPos[b * 3 + 1] = 0.0F;
        wreckPos[b * 3 + 2] = Game.boatPos[(b << 1) + 1];
        sinkStart[b] = GameTimer.elapsedTime;
        sinking[b] = true;
    }

    // Sinks and spins each active wreck for six seconds, then schedules its respawn.
    public static void updateBoats() {
        lastTick = GameTimer.elapsedTime;
        for (int i = 0; i < 6; i++) {
            if (sinking[i]) {
                // After 6000 ms the wreck leaves the scene. A respawn 6000 ms later is scheduled
                // only for an AI-controlled boat, while the fleet or player is active.
                if (sinkStart[i] + 6000L < lastTick) {
                    sinking[i] = false;
                    GameHost.renderer.remove(Boat.boats[i].body);
                    if (Game.aiControlled[i] && (BoatFleet.loaded || Player.active)) {
                        respawnPending[i] = true;
                        respawnAt[i] = lastTick + 6000L;
                    }
                } else {
                    // Each frame lowers the wreck and spins it about its stored xz point.
                    wreckPos[i * 3 + 1] -= sinkRate[i] * frameTime;
                    Mesh wreck = Boat.boats[i].body;
                    scratchMatrix.set(wreck.matrix);
                    scratchMatrix.rotate(spinRate[i] * frameTime, spinAxis[i << 1], 0.0F, spinAxis[(i << 1) + 1]);
                    Boat.boats[i].body.setTransform(scratchMatrix);
                    Boat.boats[i].body.setTranslation(wreckPos[i * 3], wreckPos[i * 3 + 1], wreckPos[i * 3 + 2]);
                }
            }
            // This runs for inactive slots too, because the respawn falls after the wreck was
            // removed.
            if (respawnPending[i] && respawnAt[i] < lastTick) {
                Boat.boats[i].reset();
                respawnPending[i] = false;
            }
        }
    }

    public static void resetBoats() {
        for (int i = 0; i < 6; i++) {
            sinking[i] = false;
            respawnPending[i] = false;
        }
    }
}
