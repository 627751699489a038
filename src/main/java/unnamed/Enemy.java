/*
 * Holds level mines as parallel static arrays indexed 0 to count-1 and advances them once per call
 * of updateMines. Each active mine is measured against the six boats, then against the torpedo and
 * rocket slots in Game; any contact damages nearby boats, spawns smoke through Score and removes
 * the mine's mesh from the renderer. Mines that survive are animated according to their kind,
 * scaled by frameTime. The distance table written in the boat pass is read by the later passes,
 * and all intermediate values live in shared static fields.
 */
package unnamed;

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
    /**
     * Multiplier for every per-frame animation step in updateMines.
     */
    public static float frameTime;

    /**
     * b picks the coordinate, 0 for x and 1 for z; mine i's pair is stored at 2i and 2i+1, so mine
     * 3's z is positions[7].
     */
    public static void setPosition(int i, int b, float f) {
        positions[(i << 1) + b] = f;
    }

    public static float getPosition(int i, int b) {
        return positions[(i << 1) + b];
    }

    // A level mine touched by a boat, torpedo or rocket explodes; nearby boats take damage by
    // distance.
    public static void updateMines() {
        // Each active mine is tested against boats, then torpedoes, then rockets. Contact in any
        // pass removes it and leaves smoke.
        for (int i = 0; i < count; i++) {
            if (active[i]) {
                targetIndex = -1;
                // Starting at 15 means the struck boat must be both inside the mine's radius and
                // nearer than 15; the closest such boat wins.
                bestDist = 15.0;
                for (int b = 0; b < 6; b++) {
                    if (Game.alive[b]) {
                        dx = getPosition(i, 0) - Game.boatPos[b << 1];
                        dz = getPosition(i, 1) - Game.boatPos[(b << 1) + 1];
                        dist = Math.sqrt(dx * dx + dz * dz);
                        // Distances go into enemyDist at b*count+i. The torpedo and rocket passes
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
                    // The struck boat takes a flat 50, and the loop below skips it so it is not
                    // paid twice. A bystander at distance 6 gets 50 × (1 − 6/15) = 30.
                    Boat.directDamage[targetIndex] += 50;
                    for (int b = 0; b < 6; b++) {
                        if (Game.alive[b] && b != targetIndex && Game.enemyDist[b * count + i] < 15.0) {
                            // Falloff is linear: the full 50 at distance 0, nothing at 15.
                            Boat.directDamage[b] += 50.0 * (1.0 - Game.enemyDist[b * count + i] / 15.0);
                        }
                    }
                }
                // The boat result is saved before hit is reused for the torpedo pass.
                hitByBoat = hit;
                hit = false;
                for (int j = 0; j < 6; j++) {
                    if (Game.rangedUnitActive[j]) {
                        dx = getPosition(i, 0) - Game.rangedUnitPositions[j << 1];
                        dz = getPosition(i, 1) - Game.rangedUnitPositions[(j << 1) + 1];
                        if ((dist = (float) Math.sqrt(dx * dx + dz * dz)) < radii[i]) {
                            hit = true;
                            RangedUnit.levelMineDamage[j] += 50;
                            // hits grows only when this torpedo's owner equals playerIndex.
                            if (Game.rangedUnitOwner[j] == Game.playerIndex) {
                                GameStats.hits++;
                            }
                            // A torpedo hit pays every active boat within 15, with no nearest-boat
                            // exclusion. Only the first touching torpedo counts.
                            for (int b = 0; b < 6; b++) {
                                if (Game.alive[b] && Game.enemyDist[b * count + i] < 15.0) {
                                    Boat.directDamage[b] += 50.0 * (1.0 - Game.enemyDist[b * count + i] / 15.0);
                                }
                            }
                            break;
                        }
                    }
                }
                hitByTorpedo = hit;
                hit = false;
                for (int u = 0; u < 6; u++) {
                    if (Game.turretActive[u]) {
                        dx = getPosition(i, 0) - Game.turretPositions[u << 1];
                        dz = getPosition(i, 1) - Game.turretPositions[(u << 1) + 1];
                        if ((dist = (float) Math.sqrt(dx * dx + dz * dz)) < radii[i]) {
                            hit = true;
                            Turret.levelMineDamage[u] += 50;
                            if (Game.turretOwner[u] == Game.playerIndex) {
                                GameStats.hits++;
                            }
                            for (int b = 0; b < 6; b++) {
                                if (Game.alive[b] && Game.enemyDist[b * count + i] < 15.0) {
                                    Boat.directDamage[b] += 50.0 * (1.0 - Game.enemyDist[b * count + i] / 15.0);
                                }
                            }
                            break;
                        }
                    }
                }
                hitByRocket = hit;
                // continue skips the animation switch, so a removed mine is not moved again this
                // frame.
                if (hitByBoat || hitByTorpedo || hitByRocket) {
                    Score.spawnSmoke(getPosition(i, 0), getPosition(i, 1));
                    GameHost.renderer.remove(models[i]);
                    active[i] = false;
                    continue;
                }
                // Kind 1 bobs: angles[i] is used as the y offset and reverses once it passes ±1,
                // so it can overshoot by one step before turning back. Kind 2 rocks: angles[i] is
                // an orientation angle about axis (1, 0, 0), reversing past ±90. Other kinds stay
                // still.
                switch (kinds[i]) {
                    case 1: {
                        if (angles[i] > 1.0F) {
                            facing[i] = false;
                        } else if (angles[i] < -1.0F) {
                            facing[i] = true;
                        }
                        if (facing[i]) {
                            // With frameTime 1.0 a kind-1 mine moves 0.2 per call, taking about
                            // ten calls to go from −1 to 1.
                            angles[i] += 0.2F * frameTime;
                        } else {
                            angles[i] -= 0.2F * frameTime;
                        }
                        models[i].setTranslation(getPosition(i, 0), angles[i], getPosition(i, 1));
                        break;
                    }
                    case 2: {
                        if (angles[i] > 90.0F) {
                            facing[i] = true;
                        } else if (angles[i] < -90.0F) {
                            facing[i] = false;
                        }
                        if (facing[i]) {
                            angles[i] -= 5.0F * frameTime;
                        } else {
                            angles[i] += 5.0F * frameTime;
                        }
                        models[i].setOrientation(angles[i], 1.0F, 0.0F, 0.0F);
                    }
                }
            }
        }
    }

    /**
     * Scratch values shared across all mines and passes; within one mine's pass each is assigned
     * before it is read.
     */
    public static double dist;
    public static float dx, dz;
    public static boolean hitByBoat, hitByTorpedo, hitByRocket, hit;
    public static int targetIndex;
    public static double bestDist;
}
