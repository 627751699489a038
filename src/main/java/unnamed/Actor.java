package unnamed;

/**
 * 6 スロットのオブジェクトプールで管理される移動物。
 * レーンの向きに沿って進み、範囲外に長く留まるか命中すると除外される。
 */
public final class Actor
        implements Updatable, Targetable, Tickable, Collidable {

    private long lastTime;

    public static Mesh[] transforms = new Mesh[6];
    public static Actor[] soldiers = new Actor[6];
    /** transforms and soldiers as LevelLoader names them. */
    public static Mesh[] ids = transforms;
    public static Actor[] rotors = soldiers;
    private static int[] usedAt = new int[6];
    public static float speedFactor;
    private static int usedCount;

    private Mesh transform;
    private int index;
    private float[] velocity = new float[3];
    private float[] posA = new float[3];
    private float[] posB = new float[3];
    private float stepLen;
    private int laneIndex;

    private static float[] tmpA = new float[3];
    private static float[] tmpB = new float[3];
    private static float[] tmpC = new float[3];

    private static int bestIdx;
    private static int bestSlot;
    private static boolean found;
    private static float speedSq;
    private static boolean nearFlag;
    private static long lastTick;
    private static long elapsedTicks;

    // ── オブジェクトプールロジック ─────────────────────────────────

    public static boolean acquire(int lane, Matrix matrix) {
        // This uses the same pool rule as Mine. A free slot is taken first, otherwise the slot
        // with the smallest stamp is reused. A reused slot keeps its registrations and active
        // flag.
        bestIdx = usedCount;
        bestSlot = 0;
        found = false;
        for (int i = 0; i < 6; i++) {
            if (!Game.actorActive[i]) {
                Actor actor = soldiers[i];
                initActor(actor, lane, matrix);
                GameHost.renderer.add(actor.transform);
                Collision.addCollidable((Collidable) actor);
                Collision.addTargetable(actor);
                Collision.addUpdatable((Updatable) actor);
                Game.actorActive[i] = true;
                found = true;
                usedAt[i] = ++usedCount;
                break;
            }
            if (bestIdx > usedAt[i]) {
                bestIdx = usedAt[i];
                bestSlot = i;
            }
        }
        if (!found) {
            Actor actor = soldiers[bestSlot];
            initActor(actor, lane, matrix);
            usedAt[bestSlot] = ++usedCount;
        }
        return true;
    }

    private static void initActor(Actor actor, int lane, Matrix matrix) {
        // -1 means no out-of-range timer is running.
        actor.lastTime = -1;
        actor.laneIndex = lane;
        actor.transform.setMatrix(matrix);
        actor.posB[0] = Game.heading[lane << 1];

        actor.posB[1] = 0;
        actor.posB[2] = Game.heading[(lane << 1) + 1];

        tmpA[0] = Game.hullPoints[lane * 12];
        tmpA[1] = 0;
        tmpA[2] = Game.hullPoints[lane * 12 + 1];

        // レーンの始点から向きの 2 倍だけ進めた位置に置く
        VecMath.scale(2.0f, actor.posB);
        // The spawn point is the lane start plus twice the lane direction. A start of (10, 5) with
        // direction (1, 0) gives (12, 5).
        System.arraycopy(VecMath.result, 0, tmpB, 0, 3);
        VecMath.add(tmpA, tmpB);
        System.arraycopy(VecMath.result, 0, tmpC, 0, 3);

        actor.setVelocity(tmpC[0], tmpC[2]);

        // The transform starts at y 0, while setVelocity stores y as 2.0. applyTransform later
        // uses 2.0.
        actor.transform.setPosition(tmpC[0], tmpC[1], tmpC[2]);
    }

    public Actor(Mesh mesh, int index) {
        this.transform = mesh;
        this.index = index;
        lastTime = -1;
    }

    // ── Updatable ─────────────────────────────────────────────────

    /**
     * 原点から 150 以上離れた状態が 5000 を超えて続いたら true を返す。
     */
    public final boolean update() {
      found = false;
    // speedSq holds the squared length of the stored x/z position. nearFlag is true within 150 of
    // the origin.
    nearFlag = Math.sqrt(speedSq = this.velocity[0]*this.velocity[0] + this.velocity[2]*this.velocity[2]) < 150.0;
    if (nearFlag) {
			lastTime = -1;
		} else if ((lastTick = lastTime) == -1) {
			lastTime = GameTimer.elapsedTime;
		} else if ((elapsedTicks = GameTimer.elapsedTime - lastTick) > 5000) {
			found = true;
		}
    return found;
  }

  // ── Tickable ───────────────────────────────────────────────────

  public final void exit() {
    if (!Settings.noSound)
			SoundManager.playScaled(
                17,
                Game.actorDist[(Game.playerIndex * 6) + index]);

    Camera.onActorRemoved(velocity[0], velocity[2]);

    Collision.removeUpdatable((Updatable) this);
    Collision.removeTargetable(this);
    Collision.removeCollidable((Collidable) this);

    GameHost.renderer.remove(transform);

    Game.actorActive[index] = false;
  }

  public final void leave() {
    Collision.addTickable((Tickable) this);
  }

  // ── Targetable ─────────────────────────────────────────────────

  public final boolean isDone() {
    // findHit uses a radius of 0.5. Sprite fire damage is added only when the hit index equals the
    // sprite's lane.
    bestIdx = NodeTable.findHit(velocity[0], velocity[2], 0.5f, false);
    if (
        Sprite.active &&
            (bestIdx == Sprite.instance.getLane()))
        Sprite.fireDamage[laneIndex] += Game.weaponParams[
            (5 * laneIndex)];
    if (bestIdx != -1) return true;
    return false;
  }

    public final boolean checkHit() {
        Actor self = this;
        found = (bestIdx = Steering.nearestAlongX(index, self.laneIndex)) != -1;
        if (found) {
            // shotDamage is indexed player*6+lane, and it adds element 0 of the lane's 5-value
            // laneDamage block.
            Boat.shotDamage[bestIdx * 6 + self.laneIndex] += Game.weaponParams[5 * self.laneIndex];
        }
        return found;
    }

    // ── Collidable ─────────────────────────────────────────────────

  public final void computeStep() {
    // With speedFactor 0.5 the step is 1.125. After clearAll it is 0 until this runs.
    stepLen = (2.25f) * speedFactor;
  }

  public final void onCollide() {}

  public final void moveTo() {
	  Actor self = this;
    // The new position is the stored position plus stepLen times the lane direction held in posB.
    VecMath.scale(stepLen, self.posB);
    System.arraycopy(VecMath.result, 0, self.posA, 0, 3);
    Actor self2 = this;
    VecMath.add(self2.velocity, self2.posA);
    System.arraycopy(VecMath.result, 0, tmpA, 0, 3);
    self2.setVelocity(tmpA[0], tmpA[2]);
  }

  private void setVelocity(float x, float z) {
		velocity[0] = x;
        // y is always 2.0. Only x and z change.
        velocity[1] = (2.0f);
        velocity[2] = z;

        // actorPos mirrors the (x, z) pair per slot, at 2*index and 2*index+1.
        Game.actorPos[index << 1] = x;
        Game.actorPos[(index << 1) + 1] = z;
	}

  public final void applyTransform() {
    transform.setPosition(velocity[0], velocity[1], velocity[2]);
  }

  /** clearAll as LevelLoader names it. */
  public static void resetAll() {
        clearAll();
  }

  /**
   * After clearAll, stamps and usedCount restart at 0, and laneIndex -1 marks an unused slot.
   */
  public static void clearAll() {
        for (int i = 0; i < 6; i++) {
            if (Game.actorActive[i]) {
                GameHost.renderer.remove(transforms[i]);
                Game.actorActive[i] = false;
            }
            usedAt[i] = 0;
        }
        usedCount = 0;
        for (int i = 0; i < 6; i++) {
            Actor actor = soldiers[i];
            actor.lastTime = -1;
            for (int j = 0; j < 3; j++) {
                actor.velocity[j] = 0;
                actor.posA[j] = 0;
                actor.posB[j] = 0;
            }
            actor.stepLen = 0;
            actor.laneIndex = -1;
        }
    }
}
