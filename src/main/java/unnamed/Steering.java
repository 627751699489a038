/*
 * Answers proximity questions by scanning the six boat slots. The find...Hit methods measure one
 * projectile against every live boat with distanceToBoat, record distances in a Game table at
 * e*6+i, and return the nearest boat within 6, or -1; nearestWithin does the same from a
 * precomputed table with a limit of 12. pickSide and hitsBoatSide test hull points, and
 * segmentClear intersects heading lines. All working values are shared static fields, so calls
 * must not overlap.
 */
package unnamed;

public final class Steering {

    private static int pickIndex, bestIndex;
    private static float bestDist;
    private static boolean timedOut;

    /**
     * Reads row i of Game.unitDistance rather than measuring, and skips boat i itself. The 12
     * limit is tighter than the starting 18, so 18 never decides the result.
     */
    public static int nearestWithin(int i) {
        bestIndex = -1;
        bestDist = 18.0F;
        for (int b = 0; b < 6; b++) {
            if (Game.alive[b] && i != b && Game.unitDistance[i * 6 + b] < 12.0F && bestDist > Game.unitDistance[i * 6 + b]) {
                bestDist = Game.unitDistance[i * 6 + b];
                bestIndex = b;
            }
        }
        return bestIndex;
    }

    /**
     * Every live boat's distance is recorded, b included, before b is excluded from the pick. With
     * live boats at 4 and 5 from turret i, the one at 4 is returned unless it is b.
     */
    public static int findRocketHit(int i, int b) {
        bestIndex = -1;
        bestDist = 18.0F;
        for (int e = 0; e < 6; e++) {
            if (Game.alive[e]) {
                tmpDist = (float) distanceToBoat(Game.turretPositions[i << 1], Game.turretPositions[(i << 1) + 1], e);
                Game.playerTurretDistances[e * 6 + i] = tmpDist;
                if (tmpDist < 6.0F && b != e && bestDist > tmpDist) {
                    bestDist = tmpDist;
                    bestIndex = e;
                }
            }
        }
        return bestIndex;
    }

    /**
     * Boat b is skipped before it is measured, so its actorDist entry keeps its previous value.
     */
    public static int findCannonballHit(int i, int b) {
        bestIndex = -1;
        bestDist = 18.0F;
        for (int e = 0; e < 6; e++) {
            if (Game.alive[e] && b != e) {
                tmpDist = (float) distanceToBoat(Game.actorPos[i << 1], Game.actorPos[(i << 1) + 1], e);
                Game.actorDist[e * 6 + i] = tmpDist;
                if (tmpDist < 6.0F && bestDist > tmpDist) {
                    bestDist = tmpDist;
                    bestIndex = e;
                }
            }
        }
        return bestIndex;
    }

    /**
     * l is a start time; once more than 1500 ms has passed, b may be hit too. With l = 1000 and
     * elapsedTime 2600, timedOut is true.
     */
    public static int findTorpedoHit(int i, int b, long l) {
        bestIndex = -1;
        bestDist = 18.0F;
        timedOut = l + 1500L < GameTimer.elapsedTime;
        for (int e = 0; e < 6; e++) {
            if (Game.alive[e]) {
                tmpDist = (float) distanceToBoat(Game.rangedUnitPositions[i << 1], Game.rangedUnitPositions[(i << 1) + 1], e);
                Game.rangedUnitDistance[e * 6 + i] = tmpDist;
                if (tmpDist < 6.0F && (timedOut || b != e) && bestDist > tmpDist) {
                    bestDist = tmpDist;
                    bestIndex = e;
                }
            }
        }
        return bestIndex;
    }

    /**
     * Same timeout rule as findTorpedoHit, but b is not measured while excluded, so its unitDist
     * entry keeps its previous value.
     */
    public static int findHarpoonHit(int i, int b, long l) {
        bestIndex = -1;
        bestDist = 18.0F;
        timedOut = l + 1500L < GameTimer.elapsedTime;
        for (int e = 0; e < 6; e++) {
            if (Game.alive[e] && (timedOut || b != e)) {
                tmpDist = (float) distanceToBoat(Game.unitPositions[i << 1], Game.unitPositions[(i << 1) + 1], e);
                Game.unitDist[e * 6 + i] = tmpDist;
                if (tmpDist < 6.0F && bestDist > tmpDist) {
                    bestDist = tmpDist;
                    bestIndex = e;
                }
            }
        }
        return bestIndex;
    }

    /**
     * Same rule as findTorpedoHit, applied to Game.minePos and recorded in Game.mineDist.
     */
    public static int findMineHit(int i, int b, long l) {
        bestIndex = -1;
        bestDist = 18.0F;
        timedOut = l + 1500L < GameTimer.elapsedTime;
        for (int e = 0; e < 6; e++) {
            if (Game.alive[e]) {
                tmpDist = (float) distanceToBoat(Game.minePos[i << 1], Game.minePos[(i << 1) + 1], e);
                Game.mineDist[e * 6 + i] = tmpDist;
                if (tmpDist < 6.0F && (timedOut || b != e) && bestDist > tmpDist) {
                    bestDist = tmpDist;
                    bestIndex = e;
                }
            }
        }
        return bestIndex;
    }

    /**
     * Point b of boat i is read from hullPoints, which has 12 floats per boat, or six xy points. If
     * that point is within 7.4 of boat e, this returns the first of e's six points within 2.8 of
     * it. Otherwise it returns -1. It also overwrites the shared timedOut with the range test.
     */
    public static int pickSide(int i, int b, int e) {
        pickIndex = -1;
        // Boat 1's point 2 sits at indexes 12 + 4 = 16 and 17.
        probeX = Game.hullPoints[i * 12 + (b << 1)];
        probeY = Game.hullPoints[i * 12 + (b << 1) + 1];
        dist = distanceToBoat(probeX, probeY, e);
        if (timedOut = 7.400000095367432 > dist) {
            // Points are tried in order 0 to 5, so the first within range wins even if a later
            // point is closer.
            if (hitsBoatSide(probeX, probeY, e, 0)) {
                pickIndex = 0;
            } else if (hitsBoatSide(probeX, probeY, e, 1)) {
                pickIndex = 1;
            } else if (hitsBoatSide(probeX, probeY, e, 2)) {
                pickIndex = 2;
            } else if (hitsBoatSide(probeX, probeY, e, 3)) {
                pickIndex = 3;
            } else if (hitsBoatSide(probeX, probeY, e, 4)) {
                pickIndex = 4;
            } else if (hitsBoatSide(probeX, probeY, e, 5)) {
                pickIndex = 5;
            }
        }
        return pickIndex;
    }

    /**
     * Works out to the distance from (x, z) to hull point point of the boat, compared against 2.8.
     */
    private static boolean hitsBoatSide(float x, float z, int boat, int point) {
        System.arraycopy(Game.hullPoints, boat * 12 + (point << 1), segmentBuf, 0, 2);
        float x1 = segmentBuf[0];
        float y1 = segmentBuf[1];
        dx = x - x1;
        dy = z - y1;
        dist = Math.sqrt(dx * dx + dy * dy);
        if (2.799999952316284 > dist) {
            return true;
        }
        return false;
    }

    /**
     * Straight-line distance in the x-z plane from (f, f1) to boat i's position; it also leaves
     * the offsets in dx and dy.
     */
    private static double distanceToBoat(float f, float f1, int i) {
        dx = f - Game.boatPos[i << 1];
        dy = f1 - Game.boatPos[(i << 1) + 1];
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Fixed buffers reused on every call to segmentClear.
     */
    private static float[] segmentBuf = new float[2];
    private static float[] upAxis = new float[3];
    private static float[] otherHeading = new float[3];
    private static float[] rotatedA = new float[3];
    private static float[] pointA = new float[3];
    private static float[] rotatedB = new float[3];
    private static float[] pointB = new float[3];

    private static double dist;
    private static double dx;
    private static double dy;
    private static float tmpDist;
    private static float ax;
    private static float adz;
    private static float cv;
    private static float aConst;
    private static float bx;
    private static float by;
    private static float crossX;
    private static float crossZ;
    private static float det;
    private static float probeX;
    private static float probeY;

    /**
     * A matching id with state 0 returns the stored flag; any other case is left to VecMath.
     */
    public static boolean isOpen(int i, int b) {
        if (Game.contactBoat[b] == i && Game.contactPart[b] == 0) {
            return Game.collisionSide[b];
        }
        if (VecMath.random(2) == 0) {
            return true;
        }
        return false;
    }

    // Intersects the heading lines of both boats; parallel headings count as clear.
    public static boolean segmentClear(int i, int b) {
        upAxis[0] = 0.0F;
        upAxis[1] = 1.0F;
        upAxis[2] = 0.0F;
        otherHeading[0] = Game.heading[b << 1];
        otherHeading[1] = 0.0F;
        otherHeading[2] = Game.heading[(b << 1) + 1];
        VecMath.rotate(otherHeading, upAxis);
        // Copied out because VecMath.transform later leaves its result in the same VecMath.rotated
        // array.
        System.arraycopy(VecMath.rotated, 0, rotatedA, 0, 3);
        // (ax, adz) is perpendicular to otherHeading, so line A, ax·x + adz·z = aConst, passes
        // through boat b along it; line B does the same for rotatedA through boat i.
        ax = otherHeading[2];
        adz = -otherHeading[0];
        aConst = ax * Game.boatPos[b << 1] + adz * Game.boatPos[(b << 1) + 1];
        bx = rotatedA[2];
        by = -rotatedA[0];
        cv = bx * Game.boatPos[i << 1] + by * Game.boatPos[(i << 1) + 1];
        // Cramer's rule on the two lines; a zero determinant means they are parallel. With ax = 1,
        // adz = 0, aConst = 5 and bx = 0, by = 1, cv = 3, det = 1 and the crossing is (5, 3).
        det = ax * by - bx * adz;
        if (det == 0.0F) {
            return true;
        }
        crossX = (by * aConst - adz * cv) / det;
        crossZ = (ax * cv - bx * aConst) / det;
        // The crossing, taken relative to boat i, is transformed and tested against boat i's own
        // heading.
        pointA[0] = crossX - Game.boatPos[i << 1];
        pointA[1] = 0.0F;
        pointA[2] = crossZ - Game.boatPos[(i << 1) + 1];
        VecMath.transform(pointA);
        System.arraycopy(VecMath.rotated, 0, rotatedB, 0, 3);
        pointB[0] = Game.heading[i << 1];
        pointB[1] = 0.0F;
        pointB[2] = Game.heading[(i << 1) + 1];
        return VecMath.isOnSameSide(pointB, rotatedB);
    }
}
