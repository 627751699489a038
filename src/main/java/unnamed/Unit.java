/*
 * Runs a pool of six homing projectiles that works like the ranged pool, but with harpoon damage
 * to the struck boat only and no splash. acquire takes a free or the oldest slot, spawns the unit
 * ahead of the owner boat and sets its homing mode. moveTo turns and advances the unit each frame.
 * update, isDone and checkHit each report when its flight should end, and exit unregisters it.
 * Height stays fixed at 2.
 */
package unnamed;

public final class Unit implements Updatable, Targetable, Tickable, Collidable {

	public static Mesh[] bodies = new Mesh[6];

	public static Unit[] units = new Unit[6];

	/**
	 * tickCounter value at each slot's last hand-out; acquire reuses the slot with the smallest
	 * one.
	 */
	private static int[] lastUsedTick = new int[6];

	public static float speedFactor;

	private static int tickCounter;

	private long outOfBoundsSince;

	private Mesh body;

	private int id;

	private float[] position = new float[3];

	private float[] velocity = new float[3];

	private float[] heading = new float[3];

	private float speed;

	private int owner;

	/**
	 * 1 homes on boat targetSlotState, -1 flies straight, and any other value (acquire sets 100)
	 * homes on the player's position.
	 */
	private int state;

	private int targetSlotState;

	private Matrix rotation = new Matrix();

	private float turnLimit;

	private long timeStamp;

	private static float[] scratchA = new float[3];

	private static float[] scratchB = new float[3];

	private static float[] scratchC = new float[3];

	/**
	 * Hands out a pool entry for the owner boat and picks what it homes on. It always succeeds,
	 * because when all six are active it re-initialises the least recently used one in place.
	 */
	public static boolean acquire(int owner, Matrix matrix) {
		// targetIndex and slotIndex temporarily track the smallest lastUsedTick and its slot; the
		// strict comparison keeps the lower index on ties.
		targetIndex = tickCounter;
		slotIndex = 0;
		expired = false;
		Unit unit = null;
		// Take a free unit, or else reuse the least recently used one
		for (int i = 0; i < 6; i++) {
			if (!Game.unitActive[i]) {
				unit = units[i];
				initUnit(unit, owner, matrix);

				// Only the free path registers with the renderer and Collision; a reused slot is
				// still active.
				GameHost.renderer.add(unit.body);
				Collision.addCollidable(unit);
				Collision.addTargetable(unit);
				Collision.addUpdatable(unit);
				Game.unitActive[i] = true;
				expired = true;
				tickCounter++;
				lastUsedTick[i] = tickCounter;
				break;
			}

			if (targetIndex > lastUsedTick[i]) {
				targetIndex = lastUsedTick[i];
				slotIndex = i;
			}
		}

		if (!expired) {
			unit = units[slotIndex];
			initUnit(unit, owner, matrix);
			tickCounter++;
			lastUsedTick[slotIndex] = tickCounter;
		}


		targetIndex = -1;

		// Candidate boats must be alive, not the owner, in front, with dot above 0.98 and closer
		// than 100; the nearest wins.
		bestDistance = 100F;

		for (int i = 0; i < 6; i++) {
			if (Game.alive[i]
			    && owner != i
			    && Game.unitInFront[owner * 6 + i]
			    && Game.unitDot[owner * 6 + i] > 0.98F
			    && Game.unitDistance[owner * 6 + i] < 100F
			    && bestDistance > Game.unitDistance[owner * 6 + i]) {
				bestDistance = Game.unitDistance[owner * 6 + i];
				targetIndex = i;
			}
		}

		targetSlot = targetIndex;

		hasTarget = false;

		// The level target is a candidate only when it does not belong to this unit's own player.
		if (Player.active && Game.team[owner] != Player.instance.getTeam()) {
			slotIndex = Player.instance.getNode();
			if (Game.obstacleInFront[owner * Game.obstacleCount + slotIndex]
			    && Game.obstacleDot[owner * Game.obstacleCount + slotIndex] > 0.98F
			    && Game.obstacleDistance[owner * Game.obstacleCount + slotIndex] < 100D) {
				hasTarget = true;
			}
		}

		// Steer at the nearer of the closest player and the level target
		if (hasTarget) {
			// The boat wins ties against the player's node; state 100 needs the boat strictly
			// farther.
			if (targetSlot != -1) {
				if (Game.unitDistance[owner * 6 + targetSlot] > Game.obstacleDistance[owner * Game.obstacleCount + Player.instance.getNode()]) {
					unit.state = 100;
				} else {
					unit.state = 1;
					unit.targetSlotState = targetSlot;
				}
			} else {
				unit.state = 100;
			}
		} else if (targetSlot != -1) {
			unit.state = 1;
			unit.targetSlotState = targetSlot;
		} else {
			unit.state = -1;
		}
		return true;
	}

	/**
	 * Places the unit at the owner's hull point plus twice its heading: point (4, 6) with heading
	 * (1, 0) gives (6, 2, 6), since setPosition forces y to 2.
	 */
	private static void initUnit(Unit unit, int owner, Matrix matrix) {
		unit.outOfBoundsSince = -1L;
		unit.owner = owner;
		unit.timeStamp = GameTimer.elapsedTime;
		unit.body.setTransform(matrix);
		unit.rotation.set(matrix);

		scratchA[0] = Game.heading[owner << 1];
		scratchA[1] = 0.0F;
		scratchA[2] = Game.heading[(owner << 1) + 1];
		unit.setHeading(scratchA[0], scratchA[2]);

		// Each owner has 12 hullPoints values, and only the first two (x, z) are used here.
		scratchA[0] = Game.hullPoints[owner * 12];
		scratchA[1] = 0.0F;
		scratchA[2] = Game.hullPoints[owner * 12 + 1];

		VecMath.scale(2F, unit.heading);

		// Each VecMath answer is copied out of VecMath.result before the next VecMath call.
		System.arraycopy(VecMath.result, 0, scratchB, 0, 3);

		VecMath.add(scratchA, scratchB);

		System.arraycopy(VecMath.result, 0, scratchC, 0, 3);

		unit.setPosition(scratchC[0], scratchC[2]);

		unit.body.setTranslation(scratchC[0], scratchC[1], scratchC[2]);
	}

	public Unit(Mesh mesh, int index) {
		body = mesh;
		id = index;
		outOfBoundsSince = -1L;
	}

	private static float distance;

	private static float turnStep;

	private static float[] turnQuat = new float[4];

	private static int targetIndex;

	private static int slotIndex;

	private static boolean expired;

	private static float bestDistance;

	private static boolean hasTarget;

	private static int targetSlot;



	/**
	 * True once the unit has been 150 or more from the origin for more than 5000 elapsed-time
	 * units; the first frame outside only records the time.
	 */
	public final boolean update() {
		expired = false;
		if (hasTarget = Math.sqrt(distance = position[0] * position[0] + position[2] * position[2]) < 150D) {
			outOfBoundsSince = -1L;
		} else if (outOfBoundsSince == -1L) {
			outOfBoundsSince = GameTimer.elapsedTime;
		} else if (GameTimer.elapsedTime - outOfBoundsSince > 5000L) {
			expired = true;
		}

		return expired;
	}

	/**
	 * Reverses the free path of acquire, leaving the three Collision lists and the renderer, and
	 * frees the slot.
	 */
	public final void exit() {
		if (!AppConfig.noSound) {
			SoundManager.playScaled(17, Game.unitDist[Game.playerIndex * 6 + id]);
		}
		Score.spawnFoam(position[0], position[2]);
		Collision.removeUpdatable(this);
		Collision.removeTargetable(this);
		Collision.removeCollidable(this);
		GameHost.renderer.remove(body);
		Game.unitActive[id] = false;
	}

	public final void leave() {
		Collision.addTickable(this);
	}

	/**
	 * Adds the owner's stat 1 to the target's harpoonDamage when the node hit is the target's node.
	 * Each player has 5 entries in weaponParams.
	 */
	public final boolean isDone() {
		// Any node found within 0.5 ends the unit.
		targetIndex = NodeTable.findHit(position[0], position[2], 0.5F, false);

		if (Player.active && targetIndex == Player.instance.getNode()) {
			Player.harpoonDamage[owner] += Game.weaponParams[5 * owner + 1];
		}

		if (targetIndex != -1) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean checkHit() {
		// Credits the owner's weaponParams entry 1 to the boat found, at target * 6 + owner; there
		// is no splash.
		expired = (targetIndex = Steering.findHarpoonHit(id, owner, timeStamp)) != -1;
		if (expired) {
			Boat.harpoonDamage[targetIndex * 6 + owner] += Game.weaponParams[5 * owner + 1];
		}
		return expired;
	}

	/**
	 * Per-frame amounts, so motion scales with frame time: with speedFactor 2, speed is 4.5 and the
	 * turn is capped at 6.
	 */
	public final void computeStep() {
		speed = 2.25F * speedFactor;
		turnLimit = 3.0F * speedFactor;
	}

	public final void onCollide() {
	}

	/**
	 * Homing stops for good once the dot with the target direction falls below 0.5; movement along
	 * heading continues in every state.
	 */
	public final void moveTo() {
		if (state != -1) {
			if (state == 1) {
				scratchA[0] = Game.boatPos[targetSlotState << 1];
				scratchA[1] = 0.0F;
				scratchA[2] = Game.boatPos[(targetSlotState << 1) + 1];
			} else {
				scratchA[0] = Player.instance.getPosition(0);
				scratchA[1] = 0.0F;
				scratchA[2] = Player.instance.getPosition(1);
			}

			scratchB[0] = position[0];
			scratchB[1] = 0.0F;
			scratchB[2] = position[2];

			VecMath.direction(scratchA, scratchB);

			System.arraycopy(VecMath.result, 0, scratchC, 0, 3);

			if ((bestDistance = VecMath.dot(scratchC, heading)) < 0.0F || bestDistance < 0.5F) {
				state = -1;
			} else if ((turnStep = (distance = 90.0F - VecMath.asinDegrees(bestDistance)) > turnLimit ? turnLimit : distance) != 0.0F) {
				if (VecMath.isClockwise(scratchC, heading)) {
					rotation.rotate(-turnStep, 0.0F, 1.0F, 0.0F);
				} else {
					rotation.rotate(turnStep, 0.0F, 1.0F, 0.0F);
				}
			}
		}

		// Heading follows the rotated local -z axis only while homing.
		if (state != -1) {
			turnQuat[0] = 0.0F;
			turnQuat[1] = 0.0F;
			turnQuat[2] = -1F;
			turnQuat[3] = 1.0F;

			rotation.transform(turnQuat);
			setHeading(turnQuat[0], turnQuat[2]);
		}

		VecMath.scale(speed, heading);
		System.arraycopy(VecMath.result, 0, velocity, 0, 3);

		VecMath.add(position, velocity);
		System.arraycopy(VecMath.result, 0, scratchA, 0, 3);

		setPosition(scratchA[0], scratchA[2]);
	}

	/**
	 * Height is fixed at 2 whatever the caller passes; x and z are mirrored into
	 * Game.unitPositions at 2 * id.
	 */
	private void setPosition(float x, float z) {
		position[0] = x;
		position[1] = 2.0F;
		position[2] = z;
		Game.unitPositions[id << 1] = x;
		Game.unitPositions[(id << 1) + 1] = z;
	}

	private void setHeading(float x, float z) {
		heading[0] = x;
		heading[1] = 0.0F;
		heading[2] = z;
	}

	public final void applyTransform() {
		body.setTransform(rotation);
		body.setTranslation(position[0], position[1], position[2]);
	}

	public static void resetAll() {
		for (int i = 0; i < 6; i++) {
			if (Game.unitActive[i]) {
				GameHost.renderer.remove(bodies[i]);
				Game.unitActive[i] = false;
			}
			lastUsedTick[i] = 0;
		}

		// Restarting at 0 matches the zeroed lastUsedTick, so acquire's oldest-slot search starts
		// fresh.
		tickCounter = 0;

		for (int i = 0; i < 6; i++) {
			Unit u = units[i];
			u.outOfBoundsSince = -1L;

			for (int j = 0; j < 3; j++) {
				u.position[j] = 0.0F;
				u.velocity[j] = 0.0F;
				u.heading[j] = 0.0F;
			}

			u.speed = 0.0F;
			u.owner = -1;
			u.state = -1;
			u.targetSlotState = -1;
			u.turnLimit = 0.0F;
			u.timeStamp = 0L;

			u.rotation.setIdentity();
			u.body.setTransform(u.rotation);
		}
	}
}
