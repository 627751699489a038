/*
 * Runs a fixed pool of six homing projectiles spawned in front of owner boats. acquire takes a
 * free slot, or re-initialises the least recently used one, and picks a homing mode: the nearest
 * boat in a narrow forward cone, the player's position, or straight ahead. Each frame moveTo turns
 * the unit by at most turnLimit degrees and advances it by speed. update expires units that stay
 * far from the origin. checkHit deals direct and splash damage to boats and marks other
 * projectiles it touches through static per-slot counters that applyDamage reads and clears.
 */
package unnamed;

public final class RangedUnit

		implements Updatable, Targetable, Tickable, Attackable, Collidable {

	public static Mesh[] bodies = new Mesh[6];

	/**
	 * Indexed by pool id; slot i is in use while Game.rangedUnitActive[i] is true.
	 */
	public static RangedUnit[] units = new RangedUnit[6];

	/**
	 * tickCounter value when each slot was last handed out; the smallest marks the oldest slot,
	 * and resetAll zeroes them together with tickCounter.
	 */
	private static int[] lastUsedTick = new int[6];

	public static float speedFactor;

	private static int tickCounter;

	/**
	 * Time the unit was first seen at 150 or more from the origin, or -1 while it is inside that
	 * radius.
	 */
	private long outOfBoundsSince;

	private Mesh body;

	private int id;

	private float[] position = new float[3];

	private float[] velocity = new float[3];

	private float[] heading = new float[3];

	private float speed;

	private int owner;

	/**
	 * Homing mode: 1 follows boat targetSlotState, -1 flies straight, and any other value (acquire
	 * uses 100) follows the player's position.
	 */
	private int state;

	private int targetSlotState;

	private Matrix rotation = new Matrix();

	private float turnLimit;

	private long timeStamp;

	/**
	 * Scratch vectors shared by all instances, so their contents hold only within one method call.
	 */
	private static float[] scratchA = new float[3];

	private static float[] scratchB = new float[3];

	private static float[] scratchC = new float[3];

	/**
	 * Always returns true, because both the free path and the reuse path leave an initialised
	 * unit.
	 */
	public static boolean acquire(int owner, Matrix matrix) {
		// targetIndex tracks the smallest lastUsedTick seen and slotIndex its slot. Starting at
		// tickCounter, which is at least every stored tick, lets any slot win, and the strict
		// comparison keeps the lower index on ties. Example: ticks {5,3,7,4,6,8} with all slots
		// active pick slot 1.
		targetIndex = tickCounter;
		slotIndex = 0;
		expired = false;
		RangedUnit unit = null;
		// Take a free unit, or else reuse the least recently used one
		for (int i = 0; i < 6; i++) {
			if (!Game.rangedUnitActive[i]) {
				unit = units[i];
				initUnit(unit, owner, matrix);

				// Registration happens only here; a reused slot is still active and is not
				// registered again.
				GameHost.renderer.add(unit.body);
				Collision.addCollidable(unit);
				Collision.addTargetable(unit);
				Collision.addUpdatable(unit);
				Collision.addAttackable(unit);
				Game.rangedUnitActive[i] = true;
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

		// No slot was free, so slotIndex names the oldest one, which is overwritten and stamped
		// with the new tick.
		if (!expired) {
			unit = units[slotIndex];
			initUnit(unit, owner, matrix);
			tickCounter++;
			lastUsedTick[slotIndex] = tickCounter;
		}


		targetIndex = -1;

		// Starting at 100 matches the range cap, so any qualifying boat replaces it; targetIndex
		// stays -1 when none qualifies.
		bestDistance = 100;

		for (int f = 0; f < 6; f++) {
			if (Game.alive[f]
			    && owner != f
			    && Game.unitInFront[owner * 6 + f]
			    && Game.unitDot[owner * 6 + f] > 0.98F
			    && Game.unitDistance[owner * 6 + f] < 100F
			    && bestDistance > Game.unitDistance[owner * 6 + f]) {
				bestDistance = Game.unitDistance[owner * 6 + f];
				targetIndex = f;
			}
		}

		targetSlot = targetIndex;

		hasTarget = false;

		// The player's node counts only when the player's team differs from the owner's, and it
		// must pass the same forward, dot and range tests in the obstacle tables, indexed owner *
		// obstacleCount + node.
		if (Player.active && Game.team[owner] != Player.instance.getTeam()) {
			slotIndex = Player.instance.getNode();
			if (Game.obstacleInFront[owner * Game.obstacleCount + slotIndex]
			    && Game.obstacleDot[owner * Game.obstacleCount + slotIndex] > 0.98F
			    && Game.obstacleDistance[owner * Game.obstacleCount + slotIndex] < 100D) {
				hasTarget = true;
			}
		}

		// Steer at the nearer of the closest player and the level target
		if (hasAttack = hasTarget) {
			// When both qualify the boat wins ties: state 100 needs the boat strictly farther than
			// the player's node, so boat 40 against node 40 gives state 1.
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
	 * Spawn position is the owner's first hullPoints pair plus twice the owner's heading. Example:
	 * point (10, 20) and heading (0, 1) give (10, 0, 22).
	 */
	private static void initUnit(RangedUnit unit, int owner, Matrix matrix) {
		unit.outOfBoundsSince = -1L;
		unit.owner = owner;
		Game.rangedUnitOwner[unit.id] = owner;
		unit.timeStamp = GameTimer.elapsedTime;
		unit.body.setTransform(matrix);
		unit.rotation.set(matrix);

		scratchA[0] = Game.heading[owner << 1];
		scratchA[1] = 0.0F;
		scratchA[2] = Game.heading[(owner << 1) + 1];
		unit.setHeading(scratchA[0], scratchA[2]);

		scratchA[0] = Game.hullPoints[owner * 12];
		scratchA[1] = 0.0F;
		scratchA[2] = Game.hullPoints[owner * 12 + 1];

		// VecMath answers through VecMath.result, so each answer is copied into a scratch array
		// before the next VecMath call.
		VecMath.scale(2F, unit.heading);

		System.arraycopy(VecMath.result, 0, scratchB, 0, 3);
		VecMath.add(scratchA, scratchB);

		System.arraycopy(VecMath.result, 0, scratchC, 0, 3);
		unit.setPosition(scratchC[0], scratchC[1], scratchC[2]);
		unit.body.setTranslation(scratchC[0], scratchC[1], scratchC[2]);
	}

	public RangedUnit(Mesh mesh, int index) {
		body = mesh;
		id = index;
		outOfBoundsSince = -1L;
	}

	/**
	 * Static temporaries shared by all instances; distance, bestDistance and targetIndex each hold
	 * unrelated values in different methods.
	 */
	private static float distance;

	private static float turnStep;

	private static float[] turnQuat = new float[4];

	private static int targetIndex;

	private static int slotIndex;

	private static boolean expired;

	private static float bestDistance;

	private static boolean hasTarget;

	private static boolean hasAttack;

	private static int targetSlot;



	/**
	 * Returns true once the unit has stayed 150 or more from the origin on the x-z plane for more
	 * than 5000 elapsed-time units. Example: leaving at 1000, that frame records 1000 and returns
	 * false, and the first frame after 6000 returns true. Coming back inside clears the timer.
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
	 * Undoes the free path of acquire: removes the unit from the four Collision lists and the
	 * renderer, then frees the slot. The sound scales with the player boat's distance to this
	 * unit.
	 */
	public final void exit() {
		if (!AppConfig.noSound) {
			SoundManager.playScaled(17, Game.rangedUnitDistance[Game.playerIndex * 6 + id]);
		}
		Score.spawnWake(position[0], position[2]);
		Collision.removeUpdatable(this);
		Collision.removeTargetable(this);
		Collision.removeCollidable(this);
		Collision.removeAttackable(this);
		GameHost.renderer.remove(body);
		Game.rangedUnitActive[id] = false;
	}

	public final void leave() {
		Collision.addTickable(this);
	}

	/**
	 * Adds the owner's stat 3 to the target's torpedoDamage when the hit node is the target's node.
	 */
	public final boolean isDone() {
		// Any node found within 0.5 ends the unit, not only the player's node.
		targetIndex = NodeTable.findHit(position[0], position[2], 0.5F, true);

		if (Player.active && targetIndex == Player.instance.getNode()) {
			Player.torpedoDamage[owner] += Game.weaponParams[5 * owner + 3];
		}

		if (targetIndex != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Speed and turn cap per frame scale with speedFactor, for example 2.25 and 3 at speedFactor 1.
	 */
	public final void computeStep() {
		speed = 2.25F * speedFactor;
		turnLimit = 3.0F * speedFactor;
	}

	public final void onCollide() {
	}

	/**
	 * While homing, the unit turns toward its target. Every call then advances it by speed along
	 * heading, so a unit in state -1 keeps moving on its last heading.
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

			// A dot below 0.5 ends homing for good; state -1 is never left until acquire runs
			// again.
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

		// Heading is rebuilt from the rotated local -z axis only while homing, so it stays fixed
		// once state is -1.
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

		setPosition(scratchA[0], scratchA[1], scratchA[2]);
	}

	/**
	 * Mirrors x and z into Game.rangedUnitPositions at 2 * id, which checkHit reads for its
	 * unit-to-unit search.
	 */
	private void setPosition(float x, float y, float z) {
		position[0] = x;
		position[1] = y;
		position[2] = z;
		Game.rangedUnitPositions[id << 1] = x;
		Game.rangedUnitPositions[(id << 1) + 1] = z;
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

	/**
	 * Per-unit counters indexed by pool id. torpedoHitDamage collects damage from colliding ranged
	 * units.
	 */
	public static int[] mineBlastDamage = new int[6];
	public static int[] rocketHitDamage = new int[6];
	private static int[] torpedoHitDamage = new int[6];
	public static int[] levelMineDamage = new int[6];

	/**
	 * Returns true when any of this slot's four counters is nonzero. Each nonzero counter is
	 * cleared in the same call, so rocket 5 with mine 0 returns true and leaves rocket at 0.
	 */
	public final boolean applyDamage() {
		expired = false;
		if (mineBlastDamage[id] != 0) {
			expired = true;
			mineBlastDamage[id] = 0;
		}
		if (rocketHitDamage[id] != 0) {
			expired = true;
			rocketHitDamage[id] = 0;
		}
		if (torpedoHitDamage[id] != 0) {
			expired = true;
			torpedoHitDamage[id] = 0;
		}
		if (levelMineDamage[id] != 0) {
			expired = true;
			levelMineDamage[id] = 0;
		}
		return expired;
	}

	/**
	 * Both checks run on every call; the result is true if a boat was hit, another active unit is
	 * within 1.4, or both.
	 */
	public final boolean checkHit() {
		// Hit on a boat, with splash damage to the other nearby boats
		expired = (targetIndex = Steering.findTorpedoHit(id, owner, timeStamp)) != -1;
		if (expired) {
			// Direct damage is the owner's weaponParams entry 3, credited at target * 6 + owner.
			Boat.torpedoDamage[targetIndex * 6 + owner] += Game.weaponParams[5 * owner + 3];
			// Splash damage to nearby boats
			for (int f = 0; f < 6; f++) {
				// Splash falls to zero at distance 8 and the sum is truncated to int: entry 10 at
				// distance 2 adds 7.5, so a total of 0 becomes 7.
				if (Game.alive[f] && f != targetIndex && Game.rangedUnitDistance[f * 6 + id] < 8F) {
					Boat.torpedoDamage[f * 6 + owner] = (int)(Boat.torpedoDamage[f * 6 + owner]
						+ (Game.weaponParams[5 * owner + 3]
						* (1F - Game.rangedUnitDistance[f * 6 + id] / 8F)));
				}
			}
		}
		hasTarget = expired;

		// Nearest other ranged unit close enough to collide with
		NearestSearch.nearest = -1;
		// The start value 18 is above the 1.4 cutoff, so only the 1.4 test limits candidates.
		NearestSearch.bestDistance = 18.0F;
		for (int f = 0; f < 6; f++) {
			if (f != id && Game.rangedUnitActive[f]
			    && (NearestSearch.distance = (float) NearestSearch.distanceTo(Game.rangedUnitPositions[id << 1], Game.rangedUnitPositions[(id << 1) + 1], f)) < 1.4F
			    && NearestSearch.bestDistance > NearestSearch.distance) {
				NearestSearch.bestDistance = NearestSearch.distance;
				NearestSearch.nearest = f;
			}
		}
		expired = (targetIndex = NearestSearch.nearest) != -1;
		if (expired) {
			// The other unit is only marked here; its own applyDamage reports and clears the mark.
			torpedoHitDamage[targetIndex] += Game.weaponParams[5 * owner + 3];
			// Splash damage to nearby boats
			for (int f = 0; f < 6; f++) {
				if (Game.alive[f] && Game.rangedUnitDistance[f * 6 + id] < 8F) {
					Boat.torpedoDamage[f * 6 + owner] = (int)(Boat.torpedoDamage[f * 6 + owner]
						+ (Game.weaponParams[5 * owner + 3]
						* (1F - Game.rangedUnitDistance[f * 6 + id] / 8F)));
				}
			}
		}
		hasAttack = expired;

		if (hasTarget || hasAttack) {
			return true;
		}
		return false;
	}

	/**
	 * Clears all counters and the pool, and resets every entry to unowned (owner -1) with no
	 * target.
	 */
	public static void resetAll() {
		// Counters are cleared first, so no marked hit is reported after the reset.
		for (int i = 0; i < 6; i++) {
			mineBlastDamage[i] = 0;
			rocketHitDamage[i] = 0;
			torpedoHitDamage[i] = 0;
			levelMineDamage[i] = 0;
		}

		for (int i = 0; i < 6; i++) {
			if (Game.rangedUnitActive[i]) {
				GameHost.renderer.remove(bodies[i]);
				Game.rangedUnitActive[i] = false;
			}
			lastUsedTick[i] = 0;
		}

		tickCounter = 0;

		for (int i = 0; i < 6; i++) {
			RangedUnit u = units[i];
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
