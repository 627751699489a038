package unnamed;

/**
 * 6 スロットのオブジェクトプールで管理される移動物。
 * レーンの向きに沿って進み、範囲外に長く留まるか命中すると除外される。
 */
public final class Actor
        implements Updatable, Targetable, Tickable, Collidable {

    private long outOfBoundsSince;

    public static Mesh[] transforms = new Mesh[6];
    public static Actor[] actors = new Actor[6];
    private static int[] usedAt = new int[6];
    public static float speedFactor;
    private static int usedCount;

    private Mesh transform;
    private int index;
    private float[] position = new float[3];
    private float[] step = new float[3];
    private float[] direction = new float[3];
    private float stepLen;
    private int owner;

    private static float[] tmpA = new float[3];
    private static float[] tmpB = new float[3];
    private static float[] tmpC = new float[3];

    private static int bestIdx;
    private static int bestSlot;
    private static boolean found;
    private static boolean nearFlag;

    // ── オブジェクトプールロジック ─────────────────────────────────

    public static boolean acquire(int owner, Matrix matrix) {
        // This uses the same pool rule as Mine. A free slot is taken first, otherwise the slot
        // with the smallest stamp is reused. A reused slot keeps its registrations and active
        // flag.
        bestIdx = usedCount;
        bestSlot = 0;
        found = false;
        for (int i = 0; i < 6; i++) {
            if (!Game.actorActive[i]) {
                Actor actor = actors[i];
                initActor(actor, owner, matrix);
                GameHost.renderer.add(actor.transform);
                Collision.addCollidable(actor);
                Collision.addTargetable(actor);
                Collision.addUpdatable(actor);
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
            Actor actor = actors[bestSlot];
            initActor(actor, owner, matrix);
            usedAt[bestSlot] = ++usedCount;
        }
        return true;
    }

    private static void initActor(Actor actor, int owner, Matrix matrix) {
        // -1 means no out-of-range timer is running.
        actor.outOfBoundsSince = -1;
        actor.owner = owner;
        actor.transform.setTransform(matrix);
        actor.direction[0] = Game.heading[owner << 1];

        actor.direction[1] = 0;
        actor.direction[2] = Game.heading[(owner << 1) + 1];

        tmpA[0] = Game.hullPoints[owner * 12];
        tmpA[1] = 0;
        tmpA[2] = Game.hullPoints[owner * 12 + 1];

        // レーンの始点から向きの 2 倍だけ進めた位置に置く
        VecMath.scale(2.0f, actor.direction);
        // The spawn point is the owner's bow plus twice its heading. A bow at (10, 5) with heading
        // (1, 0) gives (12, 5).
        System.arraycopy(VecMath.result, 0, tmpB, 0, 3);
        VecMath.add(tmpA, tmpB);
        System.arraycopy(VecMath.result, 0, tmpC, 0, 3);

        actor.setPosition(tmpC[0], tmpC[2]);

        // The transform starts at y 0, while setPosition stores y as 2.0. applyTransform later
        // uses 2.0.
        actor.transform.setTranslation(tmpC[0], tmpC[1], tmpC[2]);
    }

    public Actor(Mesh mesh, int index) {
        this.transform = mesh;
        this.index = index;
        outOfBoundsSince = -1;
    }

    // ── Updatable ─────────────────────────────────────────────────

    /**
     * 原点から 150 以上離れた状態が 5000 を超えて続いたら true を返す。
     */
    public final boolean update() {
      found = false;
    // nearFlag is true within 150 of the origin.
    nearFlag = Math.sqrt(this.position[0]*this.position[0] + this.position[2]*this.position[2]) < 150.0;
    if (nearFlag) {
			outOfBoundsSince = -1;
		} else if (outOfBoundsSince == -1) {
			outOfBoundsSince = GameTimer.elapsedTime;
		} else if (GameTimer.elapsedTime - outOfBoundsSince > 5000) {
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

    Score.spawnFoam(position[0], position[2]);

    Collision.removeUpdatable(this);
    Collision.removeTargetable(this);
    Collision.removeCollidable(this);

    GameHost.renderer.remove(transform);

    Game.actorActive[index] = false;
  }

  public final void leave() {
    Collision.addTickable(this);
  }

  // ── Targetable ─────────────────────────────────────────────────

  public final boolean isDone() {
    // findHit uses a radius of 0.5. The target's cannonball damage is added only when the hit
    // index equals the target's node.
    bestIdx = NodeTable.findHit(position[0], position[2], 0.5f, false);
    if (
        Player.active &&
            (bestIdx == Player.instance.getNode()))
        Player.cannonballDamage[owner] += Game.weaponParams[
            (5 * owner)];
    if (bestIdx != -1) return true;
    return false;
  }

    public final boolean checkHit() {
        found = (bestIdx = Steering.findCannonballHit(index, owner)) != -1;
        if (found) {
            // cannonballDamage is indexed player*6+owner, and it adds element 0 of the owner's
            // 5-value weaponParams block.
            Boat.cannonballDamage[bestIdx * 6 + owner] += Game.weaponParams[5 * owner];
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
    // The new position is the stored position plus stepLen times the owner's heading held in
    // direction.
    VecMath.scale(stepLen, direction);
    System.arraycopy(VecMath.result, 0, step, 0, 3);
    VecMath.add(position, step);
    System.arraycopy(VecMath.result, 0, tmpA, 0, 3);
    setPosition(tmpA[0], tmpA[2]);
  }

  private void setPosition(float x, float z) {
		position[0] = x;
        // y is always 2.0. Only x and z change.
        position[1] = (2.0f);
        position[2] = z;

        // actorPos mirrors the (x, z) pair per slot, at 2*index and 2*index+1.
        Game.actorPos[index << 1] = x;
        Game.actorPos[(index << 1) + 1] = z;
	}

  public final void applyTransform() {
    transform.setTranslation(position[0], position[1], position[2]);
  }

  /**
   * After clearAll, stamps and usedCount restart at 0, and owner -1 marks an unused slot.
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
            Actor actor = actors[i];
            actor.outOfBoundsSince = -1;
            for (int j = 0; j < 3; j++) {
                actor.position[j] = 0;
                actor.step[j] = 0;
                actor.direction[j] = 0;
            }
            actor.stepLen = 0;
            actor.owner = -1;
        }
    }
}
