/*
 * A target with a team, position, radius and hit points. place puts its model in the renderer,
 * registers it with Collision as attackable and sets hit points from GameStats.spawnCount. Pending
 * damage builds up in five static six-slot arrays shared by all instances, and applyDamage drains
 * them. exit unregisters it and marks the stage ready, and resetAll clears the shared instance and
 * all pending damage.
 */
package unnamed;

public class Player implements Tickable, Attackable {

	
	private String name;

	private int team;
	public static int[] gunHits = new int[6];
	public static int[] torpedoDamage = new int[6];
	public static int[] harpoonDamage = new int[6];
	public static int[] cannonballDamage = new int[6];
	public static int[] rocketDamage = new int[6];
	private float[] position = new float[2];
	private float radius;
	private int hitSlot;
	private int hitPoints;
	private Mesh model;
	private int node;
	public static Player instance;	
	public static float speedFactor;


	public final float getRadius() {
		return radius;
	}

	public final void setRadius(float value) {
		radius = value;
	}

	public final int getTeam() {
		return team;
	}

	public final void setTeam(int value) {
		team = value;
	}
	
	public final void setModel(Mesh value) {
		model = value;
	}
	
	public final void setPosition(float value, int axis) {
		position[axis] = value;
	}

	public final float getPosition(int axis) {
		return position[axis];
	}

	public final String getName() {
		return name;
	}

	public final void setName(String value) {
		name = value;
	}

	public final int getHitPoints() {
		return hitPoints;
	}

	public final int getNode() {
		return node;
	}

	public final void setNode(int value) {
		node = value;
	}

	public final void place() {		
		GameHost.renderer.add(model);
		// The model sits at height 0, with position[0] as x and position[1] as z.
		model.setTranslation(position[0], 0.0f, position[1]);
		hitPoints = GameStats.spawnCount;
		Collision.addAttackable(this);
	}

	/**
	 * Drains the slots in order and zeroes each one it uses. It stops at the first slot that takes
	 * hit points to 0 or below, records that slot and counts a miss unless Game.aiControlled marks
	 * it. Later slots stay pending until the next call.
	 */
	public final boolean applyDamage() {
		boolean shouldDestroy = false;
		for (int i = 0; i < 6; i++) {
			if (gunHits[i] != 0) {
				hitPoints -= gunHits[i];
				// The random bound is (int)(5 / speedFactor), for example 5 at speedFactor 1 or 2
				// at 2.5.
				if (VecMath.random((int)(5.0f / speedFactor)) < 2) {
					Score.spawnSpray();
				}
				gunHits[i] = 0;
			}
			if (torpedoDamage[i] != 0) {
				hitPoints -= torpedoDamage[i];
				torpedoDamage[i] = 0;
			}
			if (harpoonDamage[i] != 0) {
				hitPoints -= harpoonDamage[i];
				harpoonDamage[i] = 0;
			}
			if (cannonballDamage[i] != 0) {
				hitPoints -= cannonballDamage[i];
				cannonballDamage[i] = 0;
			}
			if (rocketDamage[i] != 0) {
				hitPoints -= rocketDamage[i];
				rocketDamage[i] = 0;
			}
			if (hitPoints > 0) {
				continue;
			}
			hitSlot = i;
			shouldDestroy = true;
			if (!Game.aiControlled[hitSlot]) {
				GameStats.missCount++;
			}
			break;
		}
		// After the time limit the stage ends, and it counts as matched when this target shares
		// the local player's team.
		if (GameTimer.elapsedTime > GameStats.timeLimit) {
			GameStats.matched = team == Game.team[Game.playerIndex];
			GameStats.stageReady = true;
		}
		if (hitPoints <= 0) {
			shouldDestroy = true;
		}
		return shouldDestroy;
	}

	public final void leave() {
		Collision.addTickable(this);
	}

	// clears the shared instance and all pending damage
	public static void resetAll() {
		Player.instance = null;
		Player.active = false;

		for (int i = 0; i < 6; i++) {
			gunHits[i] = 0;
			torpedoDamage[i] = 0;
			harpoonDamage[i] = 0;
			cannonballDamage[i] = 0;
			rocketDamage[i] = 0;
		}
	}
	
	public static boolean active;

	public final void exit() {
		Collision.removeAttackable(this);
		GameHost.renderer.remove(model);
		Player.active = false;
		// Unlike the timeout case above, a match here means the teams differ.
		GameStats.matched = Game.team[Game.playerIndex] != team;
		GameStats.stageReady = true;
	}

}
