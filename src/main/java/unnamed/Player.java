package unnamed;

public class Player implements Tickable, Attackable {

	
	private String name;

	private int index;
	public static int[] shieldDamage = new int[6];
	/** shieldDamage as Boat names it: gun hits on the target. */
	public static int[] targetHits = shieldDamage;
	public static int[] hitDamage = new int[6];
	public static int[] armorDamage = new int[6];
	public static int[] fireDamage = new int[6];
	public static int[] poisonDamage = new int[6];
	private float[] position = new float[2];
	private float positionX;
	private int hitSlot;
	private int hitPoints;
	private Mesh model;
	private int lane;
	public static Player instance;	
	public static float speedFactor;


	public final float getPositionX() {
		return positionX;
	}

	public final void setPositionX(float value) {
		positionX = value;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int value) {
		index = value;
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

	public final int getLane() {
		return lane;
	}

	public final void setLane(int value) {
		lane = value;
	}

	public final void place() {		
		GameHost.renderer.add(model);
		model.setTranslation(position[0], 0.0f, position[1]);
		hitPoints = GameStats.spawnCount;
		Collision.register((Attackable) this);
	}

	public final boolean applyDamage() {
		boolean shouldDestroy = false;
		for (int i = 0; i < 6; i++) {
			if (shieldDamage[i] != 0) {
				hitPoints -= shieldDamage[i];
				if (VecMath.random((int)(5.0f / speedFactor)) < 2) {
					Score.spawnSpray();
				}
				shieldDamage[i] = 0;
			}
			if (hitDamage[i] != 0) {
				hitPoints -= hitDamage[i];
				hitDamage[i] = 0;
			}
			if (armorDamage[i] != 0) {
				hitPoints -= armorDamage[i];
				armorDamage[i] = 0;
			}
			if (fireDamage[i] != 0) {
				hitPoints -= fireDamage[i];
				fireDamage[i] = 0;
			}
			if (poisonDamage[i] != 0) {
				hitPoints -= poisonDamage[i];
				poisonDamage[i] = 0;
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
		if (GameTimer.elapsedTime > GameStats.timeLimit) {
			GameStats.matched = index == Game.team[Game.playerIndex];
			GameStats.stageReady = true;
		}
		if (hitPoints <= 0) {
			shouldDestroy = true;
		}
		return shouldDestroy;
	}

	public final void leave() {
		Collision.register((Tickable) this);
	}

	// clears the shared instance and all pending damage
	public static void resetAll() {
		Player.instance = null;
		Player.active = false;

		for (int i = 0; i < 6; i++) {
			shieldDamage[i] = 0;
			hitDamage[i] = 0;
			armorDamage[i] = 0;
			fireDamage[i] = 0;
			poisonDamage[i] = 0;
		}
	}
	
	public static boolean active;

	public final void exit() {
		Collision.unregister(this);
		GameHost.renderer.remove(model);
		Player.active = false;
		GameStats.matched = Game.team[Game.playerIndex] != index;
		GameStats.stageReady = true;
	}

}
