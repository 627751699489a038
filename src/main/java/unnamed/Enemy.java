package unnamed;

/**
 * Parallel arrays indexed by enemy and sized by count. positions holds xz pairs at 2i and 2i+1.
 */
public final class Enemy {
    public static String[] ids;
    public static int[] kinds;
    public static boolean[] facing;
    public static float[] angles;
    public static Mesh[] models;
    public static float[] positions;
    public static float[] radii;
    public static int count;
    public static boolean[] active;
    public static float frameTime;

    public static void setPosition(int i, int b, float f) {
        positions[(i << 1) + b] = f;
    }

    public static float getPosition(int i, int b) {
        return positions[(i << 1) + b];
    }

    public static void setPos(int i, int b, float f) {
        setPosition(i, b, f);
    }

    public static float getPos(int i, int b) {
        return getPosition(i, b);
    }

    public static void update() {
        updatePilots();
    }

    // An enemy touched by a boat, pilot or turret explodes; nearby boats score by distance.
    public static void updatePilots() {
        // Each active enemy is tested against boats, then pilots, then turrets. Contact in any
        // pass removes it and leaves smoke.
        for (int i = 0; i < count; i++) {
            if (active[i]) {
                int idx = i;
                targetIndex = -1;
                // Starting at 15 also caps the boat hit range at 15, even when a radius is larger.
                bestDist = 15.0;
                for (int b = 0; b < 6; b++) {
                    if (Game.alive[b]) {
                        int idx2 = b;
                        dx = getPosition(idx, 0) - Game.boatPos[idx2 << 1];
                        dz = getPosition(idx, 1) - Game.boatPos[(idx2 << 1) + 1];
                        dist = Math.sqrt(dx * dx + dz * dz);
                        // Distances go into enemyDist at b*count+i. The pilot and turret passes
                        // read them, so the boat pass must run first. Only active boats are
                        // written, and every reader checks alive as well.
                        Game.enemyDist[b * count + i] = dist;
                        if (dist < radii[i] && dist < bestDist) {
                            targetIndex = b;
                            bestDist = dist;
                        }
                    }
                }
                if (hit = targetIndex != -1) {
                    // The nearest touching boat gets 50. Other active boats within 15 get 50*(1 -
                    // d/15), so d = 6 gives 30.
                    Boat.directDamage[targetIndex] += 50;
                    for (int b = 0; b < 6; b++) {
                        if (Game.alive[b] && b != targetIndex && Game.enemyDist[b * count + i] < 15.0) {
                            int[] scores = Boat.directDamage;
                            scores[b] = (int) (scores[b] + 50.0 * (1.0 - Game.enemyDist[b * count + i] / 15.0));
                        }
                    }
                }
                // hit is reused by each pass, so its result is saved before the reset.
                hitSplash = hit;
                int enemyIdx = i;
                hit = false;
                for (int j = 0; j < 6; j++) {
                    if (Game.rangedUnitActive[j]) {
                        int idx2 = j;
                        dx = getPosition(enemyIdx, 0) - Game.rangedUnitPositions[idx2 << 1];
                        dz = getPosition(enemyIdx, 1) - Game.rangedUnitPositions[(idx2 << 1) + 1];
                        if ((dist = (float) Math.sqrt(dx * dx + dz * dz)) < radii[i]) {
                            hit = true;
                            RangedUnit.missCounts[j] += 50;
                            // hits grows only when this torpedo's owner equals playerIndex.
                            if (Game.rangedUnitOwner[j] == Game.playerIndex) {
                                GameStats.hits++;
                            }
                            // A pilot hit pays every active boat within 15, with no nearest-boat
                            // exclusion. Only the first touching pilot counts.
                            for (int b = 0; b < 6; b++) {
                                if (Game.alive[b] && Game.enemyDist[b * count + i] < 15.0) {
                                    int[] scores = Boat.directDamage;
                                    scores[b] = (int) (scores[b] + 50.0 * (1.0 - Game.enemyDist[b * count + i] / 15.0));
                                }
                            }
                            break;
                        }
                    }
                }
                hitWake = hit;
                int enemyIdx2 = i;
                hit = false;
                for (int u = 0; u < 6; u++) {
                    if (Game.turretActive[u]) {
                        int idx2 = u;
                        dx = getPosition(enemyIdx2, 0) - Game.turretPositions[idx2 << 1];
                        dz = getPosition(enemyIdx2, 1) - Game.turretPositions[(idx2 << 1) + 1];
                        if ((dist = (float) Math.sqrt(dx * dx + dz * dz)) < radii[i]) {
                            hit = true;
                            Turret.hitCounts[u] += 50;
                            if (Game.turretOwner[u] == Game.playerIndex) {
                                GameStats.hits++;
                            }
                            for (int b = 0; b < 6; b++) {
                                if (Game.alive[b] && Game.enemyDist[b * count + i] < 15.0) {
                                    int[] scores = Boat.directDamage;
                                    scores[b] = (int) (scores[b] + 50.0 * (1.0 - Game.enemyDist[b * count + i] / 15.0));
                                }
                            }
                            break;
                        }
                    }
                }
                hitFoam = hit;
                if (hitSplash || hitWake || hitFoam) {
                    Score.spawnSmoke(getPosition(i, 0), getPosition(i, 1));
                    GameHost.renderer.remove(models[i]);
                    active[i] = false;
                    // A destroyed enemy skips movement for the rest of this frame.
                    continue;
                }
                int idx2 = i;
                // Mode 1 bobs the height between about -1 and 1. Mode 2 swings a rotation about
                // the x axis between about -90 and 90. Direction flips only after a bound is
                // passed, so one step can overshoot. Other modes stay still.
                switch (kinds[idx2]) {
                    case 1: {
                        if (angles[idx2] > 1.0F) {
                            facing[idx2] = false;
                        } else if (angles[idx2] < -1.0F) {
                            facing[idx2] = true;
                        }
                        if (facing[idx2]) {
                            angles[idx2] += 0.2F * frameTime;
                        } else {
                            angles[idx2] -= 0.2F * frameTime;
                        }
                        models[idx2].setPosition(getPosition(idx2, 0), angles[idx2], getPosition(idx2, 1));
                        break;
                    }
                    case 2: {
                        if (angles[idx2] > 90.0F) {
                            facing[idx2] = true;
                        } else if (angles[idx2] < -90.0F) {
                            facing[idx2] = false;
                        }
                        // Here facing true lowers the angle, the reverse of mode 1.
                        if (facing[idx2]) {
                            angles[idx2] -= 5.0F * frameTime;
                        } else {
                            angles[idx2] += 5.0F * frameTime;
                        }
                        models[idx2].setRotation(angles[idx2], 1.0F, 0.0F, 0.0F);
                    }
                }
            }
        }
    }

    public static double dist;
    public static float dx, dz;
    public static boolean hitSplash, hitWake, hitFoam, hit;
    public static int targetIndex;
    public static double bestDist;
}
