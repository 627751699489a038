/*
 * Runs the computer-controlled side of six units, reading and writing per-unit and per-pair flags
 * in Game. updateSteering fills pair arrays indexed unit * 6 + other, and obstacle arrays indexed
 * unit * obstacleCount + node. It records distances, dot products with the heading, and range
 * flags, and for AI units the nearest blocking obstacle and unit. chooseBehavior, pickKey,
 * findTarget and pickWeapon read those arrays, so each depends on a recent updateSteering pass for
 * the units involved. All of them share the static scratch fields below, so calls must not
 * overlap.
 */
package unnamed;

public final class SteeringController {

    /**
     * Scratch state shared by all methods. Several fields are reused for unrelated values, for
     * example randomRoll as a unit index and behaviorState as the chosen target in pickWeapon, so
     * a value only holds meaning inside one call.
     */
    private static boolean hasAlly;
    private static boolean hasEnemy;
    private static boolean hasLeader;
    private static int randomRoll;
    /**
     * Work vectors in x, y, z order. y is kept at zero, so all geometry runs in the x-z plane.
     */
    private static float[] tmpVecA = new float[3];
    private static float[] tmpVecB = new float[3];
    private static float bestDistance;
    private static double minDistance;
    private static int behaviorState;

    private static int targetIndex;
    private static boolean targetLocked;
    private static int bestIndex;
    private static int randomIndex;
    private static float[] tmpVecC = new float[3];
    private static float[] tmpVecD = new float[3];
    private static float[] tmpVecE = new float[3];
    private static float[] tmpVecF = new float[3];
    private static float[] tmpVecG = new float[3];
    private static float[] tmpVecH = new float[3];
    private static float angleCos;
    private static float dotValue;
    private static boolean hasClosest;
    private static boolean hasSecond;
    private static boolean nearbyThreat;
    private static boolean hasOpponent;
    private static int count;
    /**
     * Sized for the six units. After findTarget or pickWeapon, true marks an enemy with a
     * clear line of aim.
     */
    private static boolean[] aimable = new boolean[6];

    /**
     * Picks a behaviour code for the unit and its target, then stores both in Game. Which branch
     * applies depends on the game mode: Scenario.loaded, then Player.active, then
     * Walker.active, else the default mode. Each mode splits one 0..99 roll into bands, so the
     * band widths are the percent chances. For example, in the default mode with an enemy in
     * contact, 3 has an 80% chance and 5 has 20%.
     */
    public static void chooseBehavior(int index) {
        // targetIndex stays 0 for every behaviour that does not choose a unit, which is 5 to 9.
        behaviorState = 2;
        targetIndex = 0;
        randomRoll = VecMath.random(100);
        nearbyThreat = false;

        // A threat is any living enemy that is in front and under 52 away, as updateSteering last
        // flagged it.
        for (int other = 0; other < 6; other++) {
            if (Game.alive[other] && Game.team[index] != Game.team[other] && Game.unitInFarRange[index * 6 + other]) {
                nearbyThreat = true;
                break;
            }
        }

        // Bands here: with a threat, 1 for rolls 0-79 and 5 otherwise; without one, 2 for 0-29 and
        // 5 for 30-99.
        if (BoatFleet.loaded) {
            if (nearbyThreat) {
                if (randomRoll < 80) {
                    behaviorState = 1;
                } else {
                    behaviorState = 5;
                }
            } else if (randomRoll < 30) {
                //go_to_units
                behaviorState = 2;
            } else {
                behaviorState = 5;
            }
        } else if (Player.active) {
            hasOpponent = false;

            // unitContact[index * 6 + other] is written by updateSteering(other), which sets it
            // when this unit is in front of other and under 12 away.
            for (int other = 0; other < 6; other++) {
                if (Game.alive[other] && Game.team[index] != Game.team[other] && Game.unitContact[index * 6 + other]) {
                    hasOpponent = true;
                    break;
                }
            }

            // Bands: in contact, 3 for 0-79, 5 for 80-89 and 8 for 90-99. With only a threat the
            // bands are 60/10/30, and with neither they are 2 for 0-29, 5 for 30-39 and 8 for
            // 40-99.
            if (hasOpponent) {
                if (randomRoll < 80) {
                    behaviorState = 3;
                } else if (randomRoll >= 90) {
                    // follow player
                    behaviorState = 8;
                } else {
                    behaviorState = 5;
                }
            } else if (nearbyThreat) {
                if (randomRoll < 60) {
                    behaviorState = 1;
                } else if (randomRoll >= 70) {
                    behaviorState = 8;
                } else {
                    behaviorState = 5;
                }
            } else if (randomRoll < 30) {
                //go_to_units
                behaviorState = 2;
            } else if (randomRoll >= 40) {
                //follow player
                behaviorState = 8;
            } else {
                behaviorState = 5;
            }

        } else if (Walker.active) {
            // When getCarrier returns -1: with a threat, 1 has a 40% chance and 9 has 60%; without
            // one, 2 has 10% and 9 has 90%.
            if (Walker.instance.getCarrier() == -1) {

                if (nearbyThreat) {
                    if (randomRoll < 40) {
                        behaviorState = 1;
                    } else {
                        //follow leader
                        behaviorState = 9;
                    }
                } else if (randomRoll < 10) {
                    behaviorState = 2;
                } else {
                    behaviorState = 9;
                }
            } else {
                // Another unit is the carrier. With a threat the split is 30% 1 and 70% 9; without
                // one it is 10% 2 and 90% 9.
                if (Walker.instance.getCarrier() != index) {
                    if (nearbyThreat) {
                        if (randomRoll < 30) {
                            behaviorState = 1;
                        } else {
                            //follow leader
                            behaviorState = 9;
                        }
                    } else if (randomRoll < 10) {
                        behaviorState = 2;
                    } else {
                        behaviorState = 9;
                    }
                } else if (nearbyThreat) {
                    if (randomRoll < 20) {
                        behaviorState = 1;
                    } else if (randomRoll < 80) {
                        behaviorState = 6;
                    } else {
                        behaviorState = 7;
                    }
                } else if (randomRoll < 90) {
                    //steer_leader
                    behaviorState = 6;
                } else {
                    behaviorState = 7;
                }
            }
        } else {
            hasOpponent = false;

            for (int other = 0; other < 6; other++) {
                if (Game.alive[other] && Game.team[index] != Game.team[other] && Game.unitContact[index * 6 + other]) {
                    hasOpponent = true;
                    break;
                }
            }

            if (hasOpponent) {
                if (randomRoll < 80) {
                    behaviorState = 3;
                } else {
                    behaviorState = 5;
                }
            } else if (nearbyThreat) {
                if (randomRoll < 80) {
                    behaviorState = 1;
                } else {
                    behaviorState = 5;
                }
            } else if (randomRoll < 40) {
                //go_to_units
                behaviorState = 2;
            } else {
                behaviorState = 5;
            }
        }

        switch (behaviorState) {
            case 1:
                // random enemy within the far range
                bestIndex = 0;
                count = 0;

                // The pick takes two passes over the same test. The first counts the matches, then
                // a random k in 0..count-1 selects the k-th match in the second pass. Example:
                // enemies 1 and 4 qualify, count is 2, and k = 1 gives bestIndex 4. If nothing
                // matches, the target falls back to unit 0.
                for (int other = 0; other < 6; other++) {
                    if (Game.alive[other] && Game.team[index] != Game.team[other] && Game.unitInFarRange[index * 6 + other]) {
                        count++;
                    }
                }

                if (count != 0) {
                    randomIndex = VecMath.random(count);
                    count = 0;

                    for (int other = 0; other < 6; other++) {
                        if (Game.alive[other] && Game.team[index] != Game.team[other] && Game.unitInFarRange[index * 6 + other]) {
                            if (randomIndex == count) {
                                bestIndex = other;
                                break;
                            }
                            count++;
                        }
                    }
                }

                targetIndex = bestIndex;
                break;

            case 2:
                bestIndex = 0;
                // Any enemy whose distance beats the running best replaces it, so the result is
                // the farthest living enemy.
                bestDistance = 0F;

                for (int other = 0; other < 6; other++) {
                    // The strict comparison against a start of 0 skips dead and same-team units.
                    // If no enemy qualifies, unit 0 is used.
                    if (Game.alive[other] && Game.team[index] != Game.team[other] && bestDistance < Game.unitDistance[index * 6 + other]) {
                        bestIndex = other;
                        bestDistance = Game.unitDistance[index * 6 + other];
                    }
                }

                targetIndex = bestIndex;
                break;

            case 3:
                // random enemy in contact
                bestIndex = 0;
                count = 0;

                // This is the same two-pass uniform pick as case 1, but over the contact flags.
                for (int other = 0; other < 6; other++) {
                    if (Game.alive[other] && Game.team[index] != Game.team[other] && Game.unitContact[index * 6 + other]) {
                        count++;
                    }
                }

                if (count != 0) {
                    randomIndex = VecMath.random(count);
                    count = 0;

                    for (int other = 0; other < 6; other++) {
                        if (Game.alive[other] && Game.team[index] != Game.team[other] && Game.unitContact[index * 6 + other]) {
                            if (randomIndex == count) {
                                bestIndex = other;
                                break;
                            }
                            count++;
                        }
                    }
                }

                targetIndex = bestIndex;
                break;

            case 5:
                // Each waypoint coordinate lands in -150..149, since the random value is 0..299.
                // Waypoints are stored as x, z pairs at index << 1.
                Game.waypoint[index << 1] = VecMath.random(300) - 150F;
                Game.waypoint[(index << 1) + 1] = VecMath.random(300) - 150F;
                break;

            case 6:
                steerPosition(index, true);
                break;

            case 7:
                steerPosition(index, false);
                break;

            // Behaviours 8 and 9 need no setup here, because updateSteering reads the followed
            // position on every pass.
            default:
                break;
        }

        // updateSteering reads both values to build the goal position on its next pass.
        Game.aiState[index] = behaviorState;
        Game.target[index] = targetIndex;
    }

    /**
     * Moves the waypoint 300 units along the direction VecMath.direction derives from the unit's
     * position and the origin. With towards set it is added to the position, otherwise subtracted.
     * Only x and z are kept.
     */
    private static void steerPosition(int index, boolean towards) {
        tmpVecA[0] = 0.0F;
        tmpVecA[1] = 0.0F;
        tmpVecA[2] = 0.0F;

        // boatPos holds one x, z pair per unit, with x at index << 1 and z right after it.
        tmpVecB[0] = Game.boatPos[index << 1];
        tmpVecB[1] = 0.0F;
        tmpVecB[2] = Game.boatPos[(index << 1) + 1];

        VecMath.direction(tmpVecB, tmpVecA);
        // VecMath returns results in its shared result array, so each result must be copied out
        // before the next VecMath call overwrites it.
        System.arraycopy(VecMath.result, 0, tmpVecC, 0, 3);

        // The result of direction is scaled to a length of 300, assuming direction returns a unit
        // vector.
        VecMath.scale(300.0F, tmpVecC);
        System.arraycopy(VecMath.result, 0, tmpVecD, 0, 3);

        if (towards) {
            VecMath.add(tmpVecB, tmpVecD);
        } else {
            VecMath.subtract(tmpVecB, tmpVecD);
        }

        System.arraycopy(VecMath.result, 0, tmpVecE, 0, 3);

        // The y component of the sum or difference is dropped, because waypoints store only x and
        // z.
        Game.waypoint[index << 1] = tmpVecE[0];
        Game.waypoint[(index << 1) + 1] = tmpVecE[2];
    }

    /**
     * Recomputes one unit's view of its goal, the obstacles and the other units. The stages must
     * run in this order, since each one reads flags the one before it set. The AI-only stages also
     * pick closestObstacle and closestUnit for pickKey.
     */
    public static void updateSteering(int index) {
        // The goal stage runs only for AI units. For a player-driven unit the goal fields keep
        // their old values.
        if (Game.aiControlled[index]) {
            tmpVecF[0] = Game.boatPos[index << 1];
            tmpVecF[1] = 0.0F;
            tmpVecF[2] = Game.boatPos[(index << 1) + 1];
            tmpVecB[0] = Game.heading[index << 1];
            tmpVecB[1] = 0.0F;
            tmpVecB[2] = Game.heading[(index << 1) + 1];

            // goal position for the current behaviour
            switch (Game.aiState[index]) {
                case 1:
                case 2:
                case 3:
                    // randomRoll holds the target unit's index here. The goal is that unit's
                    // current position, so the goal moves as the target moves.
                    randomRoll = Game.target[index];
                    tmpVecH[0] = Game.boatPos[randomRoll << 1];
                    tmpVecH[1] = 0.0F;
                    tmpVecH[2] = Game.boatPos[(randomRoll << 1) + 1];
                    break;

                // State 4 aims at the origin. Any state outside 1 to 9 leaves tmpVecH as the
                // previous call set it.
                case 4:
                    tmpVecH[0] = 0.0F;
                    tmpVecH[1] = 0.0F;
                    tmpVecH[2] = 0.0F;
                    break;

                case 5:
                case 6:
                case 7:
                    tmpVecH[0] = Game.waypoint[index << 1];
                    tmpVecH[1] = 0.0F;
                    tmpVecH[2] = Game.waypoint[(index << 1) + 1];
                    break;

                case 8:
                    tmpVecH[0] = Player.instance.getPosition(0);
                    tmpVecH[1] = 0.0F;
                    tmpVecH[2] = Player.instance.getPosition(1);
                    break;

                case 9:
                    tmpVecH[0] = Walker.instance.getPosition(0);
                    tmpVecH[1] = 0.0F;
                    tmpVecH[2] = Walker.instance.getPosition(1);
                    break;
            }

            VecMath.subtract(tmpVecH, tmpVecF);
            System.arraycopy(VecMath.result, 0, tmpVecA, 0, 3);
            // angleCos holds the raw goal distance at this step, and the vector is then divided by
            // it to give a unit goal direction.
            angleCos = VecMath.length(tmpVecA);
            Game.goalDistance[index] = angleCos;
            VecMath.divide(tmpVecA, angleCos);
            System.arraycopy(VecMath.result, 0, tmpVecA, 0, 3);
            // The unit goal direction is kept per unit at index * 3 for pickKey's turn test.
            System.arraycopy(VecMath.result, 0, Game.goalDirection, index * 3, 3);
            // pickKey compares goalDot with the cosine of the unit's turn rate, so goalDot is
            // treated as the cosine of the angle between heading and goal.
            Game.goalDot[index] = VecMath.dot(tmpVecB, tmpVecA);
            Game.goalInFront[index] = Game.goalDot[index] > 0.0F;
        }

        // This stage and the pair stages run for every unit, AI or not, since other units'
        // decisions read these flags.
        tmpVecF[0] = Game.boatPos[index << 1];
        tmpVecF[1] = 0.0F;
        tmpVecF[2] = Game.boatPos[(index << 1) + 1];
        tmpVecG[0] = Game.heading[index << 1];
        tmpVecG[1] = 0.0F;
        tmpVecG[2] = Game.heading[(index << 1) + 1];

        // Each unit owns obstacleCount consecutive slots. ray - index * obstacleCount is the
        // obstacle's own index in NodeTable.
        for (int ray = index * Game.obstacleCount; ray < Game.obstacleCount * (index + 1); ray++) {
            Game.obstacleInFront[ray] = false;
            tmpVecA[0] = NodeTable.getPos(ray - index * Game.obstacleCount, 0);
            tmpVecA[1] = 0.0F;
            tmpVecA[2] = NodeTable.getPos(ray - index * Game.obstacleCount, 1);

            // obstacleDirection is stored for pickKey. obstacleDot above 0 marks the obstacle as
            // in the front half of the heading.
            VecMath.direction(tmpVecA, tmpVecF);
            System.arraycopy(VecMath.result, 0, tmpVecA, 0, 3);
            System.arraycopy(VecMath.result, 0, Game.obstacleDirection, ray * 3, 3);
            bestDistance = VecMath.dot(tmpVecG, tmpVecA);
            Game.obstacleDot[ray] = bestDistance;
            Game.obstacleInFront[ray] = bestDistance > 0.0F;
        }

        for (int slot = index * Game.obstacleCount; slot < Game.obstacleCount * (index + 1); slot++) {
            Game.obstacleNear[slot] = false;
            Game.obstacleInFarRange[slot] = false;
            Game.obstacleInFireRange[slot] = false;

            // Far range (under 52) and fire range (under 50) require the obstacle to be in front,
            // while near (under 30) ignores direction. Example: an obstacle 40 ahead is in far and
            // fire range, one 40 behind gets no flag, and one 20 behind is only near.
            if (Game.obstacleInFront[slot]) {
                if (Game.obstacleDistance[slot] < 52D) {
                    Game.obstacleInFarRange[slot] = true;
                }
                if (Game.obstacleDistance[slot] < 50D) {
                    Game.obstacleInFireRange[slot] = true;
                }
            }
            if (Game.obstacleDistance[slot] < 30D) {
                Game.obstacleNear[slot] = true;
            }
        }

        if (Game.aiControlled[index]) {
            // y is still 0 from the assignments above, so only x and z need resetting after the
            // loops used the vectors.
            tmpVecG[0] = Game.heading[index << 1];
            tmpVecG[2] = Game.heading[(index << 1) + 1];
            tmpVecF[0] = Game.boatPos[index << 1];
            tmpVecF[2] = Game.boatPos[(index << 1) + 1];

            // sideways distance of each near obstacle from the heading line
            for (int ray = index * Game.obstacleCount; ray < Game.obstacleCount * (index + 1); ray++) {
                if (Game.obstacleNear[ray]) {
                    tmpVecA[0] = NodeTable.getPos(ray - index * Game.obstacleCount, 0);
                    tmpVecA[2] = NodeTable.getPos(ray - index * Game.obstacleCount, 1);
                    // The offset is the absolute 2D cross product of heading and offset vector,
                    // which is the sideways distance when the heading has unit length. Example:
                    // heading (1, 0), unit at the origin, obstacle at (10, 3) gives |1 * (0 - 3) -
                    // (0 - 10) * 0| = 3.
                    Game.obstacleOffset[ray] = Math.abs(tmpVecG[0] * (tmpVecF[2] - tmpVecA[2]) - (tmpVecF[0] - tmpVecA[0]) * tmpVecG[2]);
                }
            }

            for (int slot = index * Game.obstacleCount; slot < Game.obstacleCount * (index + 1); slot++) {
                Game.obstacleInPath[slot] = false;

                // An obstacle counts as in the path when the sideways gap is under its radius plus
                // 6. Offsets are only refreshed for near obstacles, and this test checks near
                // first, so stale offsets are never read.
                if (Game.obstacleNear[slot] && Game.obstacleOffset[slot] < NodeTable.getRadius(slot - index * Game.obstacleCount) + 6F) {
                    Game.obstacleInPath[slot] = true;
                }
            }

            // -1 means no obstacle in the path is within 30. Otherwise the result is the nearest
            // one's NodeTable index.
            randomRoll = -1;
            // The start value of 30 matches the near threshold, because every in-path obstacle is
            // already under 30.
            minDistance = 30D;

            for (int ray = index * Game.obstacleCount; ray < Game.obstacleCount * (index + 1); ray++) {
                if (Game.obstacleInPath[ray] && Game.obstacleDistance[ray] < minDistance) {
                    minDistance = Game.obstacleDistance[ray];
                    randomRoll = ray - index * Game.obstacleCount;
                }
            }

            Game.closestObstacle[index] = randomRoll;
        }

        tmpVecF[0] = Game.boatPos[index << 1];
        tmpVecF[1] = 0.0F;
        tmpVecF[2] = Game.boatPos[(index << 1) + 1];
        tmpVecG[0] = Game.heading[index << 1];
        tmpVecG[1] = 0.0F;
        tmpVecG[2] = Game.heading[(index << 1) + 1];

        // Dead units and the unit itself only get unitInFront cleared. Their distance, direction
        // and dot entries keep earlier values, but the flags below ignore those entries.
        for (int other = 0; other < 6; other++) {
            Game.unitInFront[index * 6 + other] = false;
            if (Game.alive[other]) {
                if (index != other) {
                    tmpVecA[0] = Game.boatPos[other << 1];
                    tmpVecA[1] = 0.0F;
                    tmpVecA[2] = Game.boatPos[(other << 1) + 1];
                    VecMath.subtract(tmpVecA, tmpVecF);
                    System.arraycopy(VecMath.result, 0, tmpVecB, 0, 3);

                    dotValue = VecMath.length(tmpVecB);
                    Game.unitDistance[index * 6 + other] = dotValue;
                    VecMath.divide(tmpVecB, dotValue);
                    System.arraycopy(VecMath.result, 0, tmpVecA, 0, 3);
                    // unitDirection holds 6 x 3 floats per unit, so pair (index, other) starts at
                    // index * 18 + other * 3.
                    System.arraycopy(VecMath.result, 0, Game.unitDirection, index * 18 + other * 3, 3);

                    bestDistance = VecMath.dot(tmpVecG, tmpVecA);
                    Game.unitDot[index * 6 + other] = bestDistance;
                    Game.unitInFront[index * 6 + other] = bestDistance > 0.0F;
                }
            }
        }

        for (int pair = index * 6; pair < index * 6 + 6; pair++) {
            Game.unitNear[pair] = false;
            Game.unitVeryNear[pair] = false;
            Game.unitInFarRange[pair] = false;
            Game.unitInFireRange[pair] = false;
            randomRoll = pair - index * 6;
            // Contact is stored transposed, in slot other * 6 + index, so chooseBehavior and
            // pickWeapon read it from the other unit's side.
            Game.unitContact[randomRoll * 6 + index] = false;

            // All range flags need the unit in front. Example: a unit 14 ahead is in far and fire
            // range, near and very near, but not in contact (under 12). A unit 10 ahead gets every
            // flag.
            if (Game.unitInFront[pair]) {
                if (Game.unitDistance[pair] < 52F) {
                    Game.unitInFarRange[pair] = true;
                }
                if (Game.unitDistance[pair] < 50F) {
                    Game.unitInFireRange[pair] = true;
                }
                if (Game.unitDistance[pair] < 12F) {
                    Game.unitContact[randomRoll * 6 + index] = true;
                }
                if (Game.unitDistance[pair] < 30F) {
                    Game.unitNear[pair] = true;
                    if (Game.unitDistance[pair] < 15F) {
                        Game.unitVeryNear[pair] = true;
                    }
                }
            }
        }

        tmpVecG[0] = Game.heading[index << 1];
        tmpVecG[1] = 0.0F;
        tmpVecG[2] = Game.heading[(index << 1) + 1];

        // headingOpposed is true when two near units head in opposite half-planes, meaning the dot
        // of the two headings is negative.
        for (int pair = index * 6; pair < index * 6 + 6; pair++) {
            Game.headingOpposed[pair] = false;
            randomRoll = pair - index * 6;
            Game.headingOpposed[randomRoll * 6 + index] = false;

            if (Game.unitNear[pair] && pair > index) {
                tmpVecA[0] = Game.heading[randomRoll << 1];
                tmpVecA[1] = 0.0F;
                tmpVecA[2] = Game.heading[(randomRoll << 1) + 1];

                // The heading dot and the opposed flag are written to both [index][other] and
                // [other][index]. The two slots therefore match until either unit's next update.
                bestDistance = VecMath.dot(tmpVecG, tmpVecA);
                Game.headingDot[pair] = bestDistance;
                Game.headingDot[randomRoll * 6 + index] = bestDistance;
                Game.headingOpposed[pair] = bestDistance < 0.0F;
                Game.headingOpposed[randomRoll * 6 + index] = bestDistance < 0.0F;
            }
        }

        // A risk is a near unit heading the opposite way, or any unit closer than 15. The closest
        // risk within 30 becomes closestUnit, and -1 means none.
        if (Game.aiControlled[index]) {
            for (int pair = index * 6; pair < index * 6 + 6; pair++) {
                Game.unitCollisionRisk[pair] = false;
                if (Game.headingOpposed[pair] || Game.unitVeryNear[pair]) {
                    Game.unitCollisionRisk[pair] = true;
                }
            }

            randomRoll = -1;
            minDistance = 30D;

            for (int pair = index * 6; pair < index * 6 + 6; pair++) {
                if (Game.unitCollisionRisk[pair] && Game.unitDistance[pair] < minDistance) {
                    minDistance = Game.unitDistance[pair];
                    randomRoll = pair - index * 6;
                }
            }
            Game.closestUnit[index] = randomRoll;
        }
    }

    /**
     * Returns a steering code for the unit: 2 or 3 for the two turn senses picked through
     * VecMath.isClockwise, or 4 for no turn. Avoidance of the nearer of closestObstacle and
     * closestUnit comes first. Otherwise the unit turns toward the goal only when it is off the
     * heading by more than turnRates degrees. The result depends on the values updateSteering last
     * stored.
     */
    public static int pickKey(int index) {
        hasSecond = Game.closestUnit[index] >= 0;
        // When both exist, only the nearer one is avoided. With equal distances the unit is
        // dropped and the obstacle is kept.
        if ((hasClosest = Game.closestObstacle[index] >= 0) && hasSecond) {
            if (Game.unitDistance[index * 6 + Game.closestUnit[index]] < Game.obstacleDistance[index * Game.obstacleCount + Game.closestObstacle[index]]) {
                hasClosest = false;
            } else {
                hasSecond = false;
            }
        }

        if (hasClosest) {
            // hasAlly is reused here as the turn flag: true gives 3 and false gives 2.
            tmpVecA[0] = Game.heading[index << 1];
            tmpVecA[1] = 0.0F;
            tmpVecA[2] = Game.heading[(index << 1) + 1];
            System.arraycopy(Game.obstacleDirection, (index * Game.obstacleCount + Game.closestObstacle[index]) * 3, tmpVecB, 0, 3);
            if (hasAlly = VecMath.isClockwise(tmpVecA, tmpVecB)) {
                return 3;
            }
            return 2;
        } else if (hasSecond) {
            tmpVecA[0] = Game.heading[index << 1];
            tmpVecA[1] = 0.0F;
            tmpVecA[2] = Game.heading[(index << 1) + 1];
            // In a head-on case both units' views are tested, so the two sides settle on a turn.
            // The other unit's dot and direction come from its own updateSteering pass.
            if (Game.headingOpposed[index * 6 + Game.closestUnit[index]]) {
                System.arraycopy(Game.unitDirection, (index * 6 + Game.closestUnit[index]) * 3, tmpVecB, 0, 3);
                // hasEnemy is this unit's side test, taking the direction to the other unit
                // against its own heading. hasLeader is the same test from the other unit's side.
                hasEnemy = VecMath.isClockwise(tmpVecB, tmpVecA);
                tmpVecA[0] = Game.heading[Game.closestUnit[index] << 1];
                tmpVecA[1] = 0.0F;
                tmpVecA[2] = Game.heading[(Game.closestUnit[index] << 1) + 1];
                System.arraycopy(Game.unitDirection, (Game.closestUnit[index] * 6 + index) * 3, tmpVecB, 0, 3);
                hasLeader = VecMath.isClockwise(tmpVecB, tmpVecA);

                // Outcomes: both true gives 2, and neither gives 3. With only hasEnemy, the result
                // is 3 if the other unit is within about 8 degrees ahead (dot > 0.99), else 2.
                // With only hasLeader, the result is 2 when this unit has the other dead ahead but
                // the other does not have this one, else 3.
                if (hasEnemy && hasLeader) {
                    hasAlly = false;
                } else if (hasEnemy && !hasLeader) {
                    if (Game.unitDot[index * 6 + Game.closestUnit[index]] > 0.99F) {
                        hasAlly = true;
                    } else {
                        hasAlly = false;
                    }
                } else if (!hasEnemy && !hasLeader) {
                    hasAlly = true;
                } else if (!hasEnemy && hasLeader) {
                    if (Game.unitDot[index * 6 + Game.closestUnit[index]] > 0.99F && Game.unitDot[Game.closestUnit[index] * 6 + index] < 0.99F) {
                        hasAlly = false;
                    } else {
                        hasAlly = true;
                    }
                }
            } else {
                // When headings are not opposed, the same test as for obstacles is applied to the
                // direction of the other unit.
                System.arraycopy(Game.unitDirection, (index * 6 + Game.closestUnit[index]) * 3, tmpVecB, 0, 3);
                hasAlly = VecMath.isClockwise(tmpVecA, tmpVecB);
            }

            if (hasAlly) {
                return 3;
            }
            return 2;
        } else if (Game.goalDot[index] < Math.cos(Math.toRadians(Game.turnRates[index]))) {
            tmpVecA[0] = Game.heading[index << 1];
            tmpVecA[1] = 0.0F;
            tmpVecA[2] = Game.heading[(index << 1) + 1];
            tmpVecB[0] = Game.goalDirection[index * 3];
            tmpVecB[1] = 0.0F;
            tmpVecB[2] = Game.goalDirection[index * 3 + 2];

            if (hasAlly = VecMath.isClockwise(tmpVecB, tmpVecA)) {
                return 3;
            }

            return 2;
        } else {
            return 4;
        }
    }

    /**
     * Returns the nearest enemy unit under 50 away within about 8 degrees of the heading (dot >
     * 0.99) that no nearer living obstacle covers. It returns 100 when the player's node is a
     * clear target that is no farther away, and -1 when nothing qualifies. aimable is left marking
     * every clear enemy.
     */
    public static int findTarget(int index) {
        randomRoll = -1;

        for (int other = 0; other < 6; other++) {
            aimable[other] = false;
            if (other != index && Game.team[index] != Game.team[other] && Game.unitInFireRange[index * 6 + other] && Game.unitDot[index * 6 + other] > 0.99F) {
                aimable[other] = true;

                for (int slot = index * Game.obstacleCount; slot < index * Game.obstacleCount + Game.obstacleCount; slot++) {
                    // An obstacle blocks the shot when it is alive, in fire range, within about
                    // 11.5 degrees of the heading (dot > 0.98) and nearer than the enemy.
                    if (Game.obstacleInFireRange[slot] && Game.obstacleDot[slot] > 0.98F && Game.unitDistance[index * 6 + other] > Game.obstacleDistance[slot] && NodeTable.isAlive(slot - index * Game.obstacleCount)) {
                        aimable[other] = false;
                    }
                }
            }
        }

        // Starting at 50, the fire-range limit, means every aimable unit can win. The strict
        // comparison keeps the lower index on equal distances.
        bestDistance = 50F;
        for (int other = 0; other < 6; other++) {
            if (aimable[other] && bestDistance > Game.unitDistance[index * 6 + other]) {
                bestDistance = Game.unitDistance[index * 6 + other];
                randomRoll = other;
            }
        }

        targetLocked = false;
        if (Player.active && Game.team[index] != Player.instance.getTeam()) {
            targetIndex = Player.instance.getNode();
            // Player.instance.getNode() is used as a NodeTable index into this unit's obstacle
            // slots. It locks when that slot is in fire range, dead ahead (dot > 0.99) and no
            // other living obstacle is nearer inside the 0.98 cone.
            if (Game.obstacleInFireRange[index * Game.obstacleCount + targetIndex] && Game.obstacleDot[index * Game.obstacleCount + targetIndex] > 0.99F) {
                targetLocked = true;

                for (int slot = index * Game.obstacleCount; slot < index * Game.obstacleCount + Game.obstacleCount; slot++) {
                    if (slot == index * Game.obstacleCount + targetIndex) {
                        continue;
                    }
                    if (Game.obstacleInFireRange[slot] && Game.obstacleDot[slot] > 0.98F && Game.obstacleDistance[index * Game.obstacleCount + targetIndex] > Game.obstacleDistance[slot] && NodeTable.isAlive(slot - index * Game.obstacleCount)) {
                        targetLocked = false;
                    }
                }
            }
        }

        // 100 marks the player as the target
        if (targetLocked && randomRoll != -1) {
            // The player replaces the unit target only when the unit is strictly farther. Example:
            // a unit at 30 and the player node at 25 give 100, while equal distances keep the
            // unit.
            if (Game.unitDistance[index * 6 + randomRoll] > Game.obstacleDistance[index * Game.obstacleCount + targetIndex]) {
                randomRoll = 100;
            }
        } else if (targetLocked && randomRoll == -1) {
            randomRoll = 100;
        }

        return randomRoll;
    }

    /**
     * Chooses a weapon slot 0 to 4 for the unit, or -1, using the same scheme as findTarget with
     * the looser far-range limit of 52 and a 0.98 cone. behaviorState holds the chosen target,
     * with 100 for the player, and bestDistance holds its distance for the range checks.
     */
    public static int pickWeapon(int unit) {
        randomRoll = -1;
        behaviorState = -1;

        for (int other = 0; other < 6; other++) {
            aimable[other] = false;
            if (other != unit && Game.team[unit] != Game.team[other] && Game.unitInFarRange[unit * 6 + other] && Game.unitDot[unit * 6 + other] > 0.98F) {
                aimable[other] = true;

                for (int slot = unit * Game.obstacleCount; slot < unit * Game.obstacleCount + Game.obstacleCount; slot++) {
                    if (Game.obstacleInFarRange[slot] && Game.obstacleDot[slot] > 0.98F && Game.unitDistance[unit * 6 + other] > Game.obstacleDistance[slot] && NodeTable.isAlive(slot - unit * Game.obstacleCount)) {
                        aimable[other] = false;
                    }
                }
            }
        }

        // The start of 52 equals the far-range limit, so any aimable unit can be chosen.
        bestDistance = 52F;
        for (int other = 0; other < 6; other++) {
            if (aimable[other] && bestDistance > Game.unitDistance[unit * 6 + other]) {
                bestDistance = Game.unitDistance[unit * 6 + other];
                behaviorState = other;
            }
        }

        targetLocked = false;
        if (Player.active && Game.team[unit] != Player.instance.getTeam()) {
            targetIndex = Player.instance.getNode();
            if (Game.obstacleInFarRange[unit * Game.obstacleCount + targetIndex] && Game.obstacleDot[unit * Game.obstacleCount + targetIndex] > 0.98F) {
                targetLocked = true;

                for (int slot = unit * Game.obstacleCount; slot < unit * Game.obstacleCount + Game.obstacleCount; slot++) {
                    if (slot == unit * Game.obstacleCount + targetIndex) {
                        continue;
                    }
                    if (Game.obstacleInFarRange[slot] && Game.obstacleDot[slot] > 0.98F && Game.obstacleDistance[unit * Game.obstacleCount + targetIndex] > Game.obstacleDistance[slot] && NodeTable.isAlive(slot - unit * Game.obstacleCount)) {
                        targetLocked = false;
                    }
                }
            }
        }

        // 100 marks the player as the target
        if (targetLocked && behaviorState != -1) {
            // When the player wins, bestDistance is switched to the node distance so the weapon
            // checks use the player's range.
            if (Game.unitDistance[unit * 6 + behaviorState] > Game.obstacleDistance[unit * Game.obstacleCount + targetIndex]) {
                behaviorState = 100;
                bestDistance = (float) Game.obstacleDistance[unit * Game.obstacleCount + targetIndex];
            }
        } else if (targetLocked && behaviorState == -1) {
            behaviorState = 100;
            bestDistance = (float) Game.obstacleDistance[unit * Game.obstacleCount + targetIndex];
        }

        // pick a ready weapon whose range covers the target
        if (behaviorState != -1) {
            // weaponReady holds 5 slots per unit. The checks run from shortest reach to longest:
            // slot 2 under 20, 3 under 30, 0 under 40, 1 under 52. Example: at 25 with slot 2
            // ready but slot 3 not, slot 2 fails on range and slot 0 is picked.
            if (Game.weaponReady[unit * 5 + 2] && bestDistance < 20F) {
                randomRoll = 2;
            } else if (Game.weaponReady[unit * 5 + 3] && bestDistance < 30F) {
                randomRoll = 3;
            } else if (Game.weaponReady[unit * 5] && bestDistance < 40F) {
                randomRoll = 0;
            } else if (Game.weaponReady[unit * 5 + 1] && bestDistance < 52F) {
                randomRoll = 1;
            }
        }

        // Slot 4 is a fallback when no ranged slot fits and any contact flag in this unit's row is
        // set. It does not need a target to have been chosen.
        if (randomRoll == -1 && Game.weaponReady[unit * 5 + 4]) {
            for (int other = 0; other < 6; other++) {
                if (Game.unitContact[unit * 6 + other]) {
                    randomRoll = 4;
                    break;
                }
            }
        }

        // A ranged pick at the unit whose index equals Game.playerIndex records this unit in
        // GameStats.lockedIndex. Slot 4 never records it.
        if (randomRoll != -1 && randomRoll != 4) {
            if (behaviorState == Game.playerIndex) {
                GameStats.lockedIndex = unit;
            }
        }

        return randomRoll;
    }

}
