/*
 * Recomputes HUD values once per frame from the viewer's heading and the camera view. updateView
 * first builds a flat forward vector and the inverted view matrix. It then fills bearings and side
 * flags for the living slots, the target, the marker and, near the route's end, the waypoints. A
 * second pass projects the marker, the slots in view and the target onto the screen with that
 * matrix. Every step shares static scratch arrays that are overwritten between steps, so a value
 * there is only valid until the next copy into the same array.
 */
package unnamed;

/**
 * Per-frame HUD projector: fills GameStats with bearings, screen positions and sizes for slots, the
 * current target, the marker and route waypoints, all seen from GameStats.viewerIndex.
 */
public final class ParticleSystem {

    /**
     * Filled from the camera and inverted at the start of each updateView; transform then maps
     * world points into the coordinates that are divided for the screen.
     */
    private static Matrix projector;
    private static float lastLength;
    private static float lastDot;
    private static int packedCount;
    private static boolean hasRoute;
    private static int spareCount;
    /**
     * Pixels per unit of the projected ratio, truncated to a whole number but stored as a float.
     */
    private static float screenScale;
    private static float[] scratchVec = new float[3];
    private static float[] worldVecA;
    private static float[] forwardVec = new float[3];
    /**
     * Position in homogeneous form; the fourth entry is set to 1 before each transform so
     * translation applies.
     */
    private static float[] homogeneousPoint;
    private static float[] relativeVec;
    private static float[] localDir = new float[3];

    static {
        screenScale = 0.0F;
        projector = new Matrix();
        homogeneousPoint = new float[4];
        relativeVec = new float[3];
        worldVecA = new float[3];
    }

    public static void updateView() {
        // Headings hold two floats per player, x then z, so the player's pair starts at
        // playerIndex*2; y is zeroed to keep bearings in the horizontal plane.
        forwardVec[0] = Game.heading[Game.playerIndex << 1];
        forwardVec[1] = 0.0F;
        forwardVec[2] = Game.heading[(Game.playerIndex << 1) + 1];
        // With centerX 120: 120 / 0.73 is 164.38, which the int cast turns into 164.
        screenScale = (int) ((float) GameCanvas.centerX / 0.73F);
        Camera.loadView(projector);
        // Inverted in place, so every transform below uses the inverse of the loaded view.
        projector.invert();
        for (int i = 0; i < 6; ++i) {
            if (Game.alive[i] && Game.alive[i]) {
                // Directions are stored as six 3-float vectors per viewer; viewer 1, slot 2 starts
                // at (1*6+2)*3 = 24.
                System.arraycopy(Game.unitDirection, (Game.playerIndex * 6 + i) * 3, scratchVec, 0, 3);
                GameStats.slotBearings[i] = VecMath.bearing(scratchVec, forwardVec);
                // The side of forward the arrow goes to: true is the right.
                GameStats.radarNegative[i] = VecMath.isClockwise(scratchVec, forwardVec);
            }
        }
        GameStats.targetActive = Player.active;
        if (Player.active) {
            GameStats.targetType = Player.instance.getTeam();
            GameStats.targetStatus = Player.instance.getHitPoints();
            // Obstacle arrays hold obstacleCount entries per viewer, so the row is chosen by
            // playerIndex and the column by the target's node.
            GameStats.targetVisibility = Game.obstacleDot[Game.playerIndex * Game.obstacleCount + Player.instance.getNode()];
            System.arraycopy(Game.obstacleDirection, (Game.playerIndex * Game.obstacleCount + Player.instance.getNode()) * 3, scratchVec, 0, 3);
            GameStats.targetBearing = VecMath.bearing(scratchVec, forwardVec);
            GameStats.targetNegative = VecMath.isClockwise(scratchVec, forwardVec);
        }
        GameStats.markerActive = Walker.active;
        if (Walker.active) {
            scratchVec[0] = Game.boatPos[Game.playerIndex << 1];
            scratchVec[1] = 0.0F;
            scratchVec[2] = Game.boatPos[(Game.playerIndex << 1) + 1];
            relativeVec[0] = Walker.instance.getPosition(0);
            relativeVec[1] = 0.0F;
            relativeVec[2] = Walker.instance.getPosition(1);
            // direction from the viewer to the marker, then normalized
            VecMath.subtract(relativeVec, scratchVec);
            System.arraycopy(VecMath.result, 0, worldVecA, 0, 3);
            // The same length is kept as the marker distance and used as the divisor that
            // normalizes the direction.
            Game.markerDistance = lastLength = VecMath.length(worldVecA);
            VecMath.divide(worldVecA, lastLength);
            System.arraycopy(VecMath.result, 0, localDir, 0, 3);
            // localDir is unit length, so this dot grows as the marker lines up with the forward
            // vector.
            float dot = VecMath.dot(forwardVec, localDir);
            lastDot = dot;
            Game.markerDot = dot;
            GameStats.markerDot = dot;
            GameStats.markerBearing = VecMath.bearing(localDir, forwardVec);
            GameStats.beaconNegative = VecMath.isClockwise(localDir, forwardVec);
        }
        if (Walker.active) {
            // Reads the dot stored just above, so this block must follow the bearing block; a dot
            // of 0.5 or less skips projection and marks the marker hidden.
            if (Game.markerDot > 0.5F) {
                GameStats.markerVisible = true;
                homogeneousPoint[0] = Walker.instance.getPosition(0);
                homogeneousPoint[1] = 0.0F;
                homogeneousPoint[2] = Walker.instance.getPosition(1);
                homogeneousPoint[3] = 1.0F;
                // project onto the screen
                projector.transform(homogeneousPoint);
                // Screen x comes from transformed y over z, screen y from x over z, subtracted
                // from centerY; with y 2, z 10 and scale 164, 0.2*164 = 32.8 becomes 32, so x is
                // centerX + 32.
                GameStats.markerX = GameCanvas.centerX + (int) (homogeneousPoint[1] / homogeneousPoint[2] * screenScale);
                GameStats.markerY = GameCanvas.centerY - (int) (homogeneousPoint[0] / homogeneousPoint[2] * screenScale);
                if (Game.markerDistance != 0.0F) {
                    // With distance 100 the size is 12; zero distance gives 0 instead, since the
                    // float division would yield infinity.
                    GameStats.markerSize = (int) (1200.0F / Game.markerDistance);
                } else {
                    GameStats.markerSize = 0;
                }
            } else {
                GameStats.markerVisible = false;
            }
        }
        GameStats.routeActive = BoatFleet.loaded;
        if (BoatFleet.loaded) {
            packedCount = BoatFleet.count;
            // Unreached waypoints; with count 10 and reached 7 this is 3, which is below 4, so
            // routeNearEnd becomes true.
            spareCount = packedCount - BoatFleet.reached;
            // Waypoint details are refreshed only when fewer than 4 waypoints remain unreached;
            // otherwise the previous values in GameStats stay as they were.
            GameStats.routeNearEnd = hasRoute = 4 > spareCount;
            // Flags are copied every frame, even when the per-waypoint values below are not
            // refreshed.
            System.arraycopy(BoatFleet.active, 0, GameStats.pickupFlags, 0, packedCount);
            if (hasRoute) {
                for (int i = 0; i < packedCount; ++i) {
                    if (BoatFleet.active[i]) {
                        System.arraycopy(Game.pickupDirections, i * 3, scratchVec, 0, 3);
                        // lastLength is reused here to hold a dot product, not a length; a
                        // positive value sets the waypoint's mark.
                        lastLength = VecMath.dot(forwardVec, scratchVec);
                        GameStats.pickupValues[i] = lastLength;
                        GameStats.pickupMarks[i] = lastLength > 0.0F;
                        GameStats.waypointBearings[i] = VecMath.bearing(scratchVec, forwardVec);
                        GameStats.pickupStates[i] = VecMath.isClockwise(scratchVec, forwardVec);
                    }
                }
            }
        }
        for (int i = 0; i < 6; ++i) {
            // Only slots whose dot is not below 0.5 are projected; the others are marked hidden.
            if (Game.alive[i] && Game.alive[i] && !(Game.unitDot[Game.playerIndex * 6 + i] < 0.5F)) {
                GameStats.slotVisible[i] = true;
                // Positions are indexed by slot, not by viewer, two floats per slot.
                homogeneousPoint[0] = Game.boatPos[i << 1];
                homogeneousPoint[1] = 0.0F;
                homogeneousPoint[2] = Game.boatPos[(i << 1) + 1];
                homogeneousPoint[3] = 1.0F;
                projector.transform(homogeneousPoint);
                GameStats.slotX[i] = GameCanvas.centerX + (int) (homogeneousPoint[1] / homogeneousPoint[2] * screenScale);
                GameStats.slotY[i] = GameCanvas.centerY - (int) (homogeneousPoint[0] / homogeneousPoint[2] * screenScale);
                if (Game.unitDistance[Game.playerIndex * 6 + i] != 0.0F) {
                    GameStats.slotSize[i] = (int) (1200.0F / Game.unitDistance[Game.playerIndex * 6 + i]);
                } else {
                    GameStats.slotSize[i] = 0;
                }
            } else {
                GameStats.slotVisible[i] = false;
            }
        }
        if (Player.active) {
            if (Game.obstacleDot[Game.playerIndex * Game.obstacleCount + Player.instance.getNode()] > 0.5F) {
                GameStats.targetVisible = true;
                homogeneousPoint[0] = Player.instance.getPosition(0);
                homogeneousPoint[1] = 0.0F;
                homogeneousPoint[2] = Player.instance.getPosition(1);
                homogeneousPoint[3] = 1.0F;
                projector.transform(homogeneousPoint);
                GameStats.targetX = GameCanvas.centerX + (int) (homogeneousPoint[1] / homogeneousPoint[2] * screenScale);
                GameStats.targetY = GameCanvas.centerY - (int) (homogeneousPoint[0] / homogeneousPoint[2] * screenScale);
                if (Game.obstacleDistance[Game.playerIndex * Game.obstacleCount + Player.instance.getNode()] != 0.0) {
                    // The distance is promoted to double here, so the size is computed in double
                    // and then truncated to int.
                    GameStats.targetSize = (int) (1200.0D / Game.obstacleDistance[Game.playerIndex * Game.obstacleCount + Player.instance.getNode()]);
                } else {
                    GameStats.targetSize = 0;
                }
            } else {
                GameStats.targetVisible = false;
            }
        }

    }
}
