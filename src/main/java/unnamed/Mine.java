package unnamed;

/**
 * 6 スロットのオブジェクトプールで管理される設置物。
 * 空きがなければ最も古く使われたスロットを再利用する。
 */
public class Mine
        implements Targetable, Tickable {

    public static Mesh[] pool = new Mesh[6];
    public static Mine[] instances = new Mine[6];
    private static int[] slotUsed = new int[6];
    private static int usedCount;

    private Mesh transform;
    private int index;
    private float[] pos = new float[3];
    private int laneIndex;
    private long timeStamp;

    private static float[] tmpPos = new float[3];
    private static int bestIdx;
    private static int bestDist;
    private static boolean hitA, hitB, hitC, hitD;
    private static int foundIdx;

  public static boolean tryAcquire(int lane) {
    // bestIdx starts at usedCount, which is at least every stamp, so any used slot can win. The
    // strict comparison keeps the lowest index on ties.
    bestIdx = usedCount;
    bestDist = 0;
    hitA = false;
    for (int i = 0; i < 6; ++i) {
      if (!Game.mineActive[i]) {
        Mine t2 = instances[i];
        place(t2, lane);
        GameHost.renderer.add(t2.transform);
        Collision.addTargetable(t2);
        Game.mineActive[i] = true;

        hitA = true;
            // Stamps grow with every acquisition. Three acquisitions into an empty pool stamp 1, 2
            // and 3.
            slotUsed[i] = ++usedCount;

        break;
      }
      // The loop stops at the first free slot, so the least-recently-used scan is only complete
      // when every slot is active.
      if (bestIdx > slotUsed[i]) {
        bestIdx = slotUsed[i];
        bestDist = i;
      }
    }

    // A reused slot is already registered and rendered. It is only moved and restamped, and
    // turret2Active stays true.
    if (!hitA) {

			Mine t2 = instances[bestDist];
			place(t2, lane);

			slotUsed[bestDist] = ++usedCount;

    }
    return true;
  }

    private static void place(Mine t2, int lane) {
      t2.laneIndex = lane;
      // This stamp is passed to Steering.nearestTimedC in checkHit.
      t2.timeStamp = GameTimer.elapsedTime;

        // laneData uses a stride of 12 per lane, and its first two values are the lane's x and z.
        tmpPos[0] = Game.hullPoints[lane * 12];
        tmpPos[1] = 0;
        tmpPos[2] = Game.hullPoints[lane * 12 + 1];

      float x = tmpPos[0];
      float y = tmpPos[1];
      float z = tmpPos[2];
      float y2 = y;
      float x2 = x;

      t2.pos[0] = x2;
      t2.pos[1] = y2;
      t2.pos[2] = z;

      int slot = t2.index;

        // turret2Pos stores an (x, z) pair per slot. The searches in checkHit read it.
        Game.minePos[slot << 1] = x2;
        Game.minePos[(slot << 1) + 1] = z;

        t2.transform.setPosition(tmpPos[0], tmpPos[1], tmpPos[2]);
    }

  public Mine(Mesh mesh, int index) {
    transform = mesh;
    this.index = index;
  }

  public final void exit() {
    if (!Settings.noSound)
			SoundManager.playScaled(
                17,
                Game.mineDist[(Game.playerIndex * 6) + index]);

    Camera.onTurret2Removed(pos[0], pos[2]);

    Collision.removeTargetable(this);

    GameHost.renderer.remove(transform);

    // Clearing the flag makes the slot free for the next tryAcquire.
    Game.mineActive[index] = false;
  }

  public final void leave() {
    Collision.addTickable((Tickable) this);
  }

  public final boolean isDone() {
    return false;
  }

  /**
   * 3 種類の対象について命中を調べ、命中時は近くのプレイヤーにも距離に応じた被害を加える。
   */
  public final boolean checkHit() {
	Mine self = this;
    // bestIdx is reused here as the index of the player hit. tryAcquire re-initialises it, so no
    // value carries over.
    hitA = (bestIdx = Steering.nearestTimedC(this.index, self.laneIndex, self.timeStamp)) != -1;
    if (hitA) {
        // blastDamage is indexed player*6+lane. laneDamage uses a stride of 5, and element 4 holds
        // this damage.
        Boat.blastDamage[
            (bestIdx * 6) + self.laneIndex] += Game.weaponParams[
            (5 * self.laneIndex) + 4];
      for (int player = 0; player < 6; ++player) {
        // Splash damage falls off linearly to zero at 15. At distance 6 a player takes 0.6 of the
        // damage. The player hit directly is excluded.
        if (Game.alive[player] && (player != bestIdx) && (Game.mineDist[(player * 6) + self.index] < 15.0f)) {
            Boat.blastDamage[(player * 6) + self.laneIndex] +=
                Game.weaponParams[(5 * self.laneIndex) + 4] *
                (1.0f - (Game.mineDist[(player * 6) + self.index] / 15.0f));
        }
      }
    }
    hitB = hitA;
	Mine t2 = this;
    int slot = index;

    RangeFinder.nearest = -1;
    // bestDistance starts at 18, but only distances under 1.4 are accepted, so 1.4 is the real
    // cutoff.
    RangeFinder.bestDistance = 18.0f;
    for (int i = 0; i < 6; ++i) {
      if (Game.turretActive[i]) {
        RangeFinder.distance = (float) RangeFinder.distanceTo(Game.minePos[slot << 1], Game.minePos[(slot << 1) + 1], i);
        if ((RangeFinder.distance < 1.4f) && (RangeFinder.bestDistance > RangeFinder.distance)) {
          RangeFinder.bestDistance = RangeFinder.distance;
          RangeFinder.nearest = i;
        }
      }
    }
    hitA = (foundIdx = RangeFinder.nearest) != -1;
    if (hitA) {
        Turret.killCounts[foundIdx] += Game.weaponParams[
            (5 * t2.laneIndex) + 4];
      // hits counts only targets owned by the current player.
      if (Game.turretOwner[foundIdx] == Game.playerIndex) {
        GameStats.hits++;}
      // Unlike the first check, this splash also reaches every active player in range.
      for (int player = 0; player < 6; ++player) {
        if (Game.alive[player] && (Game.mineDist[(player * 6) + t2.index] < 15.0f)) {
            Boat.blastDamage[
                    (player * 6) + t2.laneIndex] +=
                    Game.weaponParams[(5 * t2.laneIndex) + 4] *
                    (1.0f - (Game.mineDist[(player * 6) + t2.index] / 15.0f));
        }
      }
    }

    hitC = hitA;
	Mine t3 = this;
    int slot2 = index;

    NearestSearch.nearest = -1;
    NearestSearch.bestDistance = 18.0f;
    for (int i = 0; i < 6; ++i) {
      if (Game.rangedUnitActive[i]) {
        NearestSearch.distance = (float) NearestSearch.distanceTo(Game.minePos[slot2 << 1], Game.minePos[(slot2 << 1) + 1], i);
        if ((NearestSearch.distance < 1.4f) && (NearestSearch.bestDistance > NearestSearch.distance)) {
          NearestSearch.bestDistance = NearestSearch.distance;
          NearestSearch.nearest = i;
        }
      }
    }
    hitA = (foundIdx = NearestSearch.nearest) != -1;
    if (hitA) {
        RangedUnit.attackCounts[foundIdx] += Game.weaponParams[
                (5 * t3.laneIndex) + 4];
      if (Game.rangedUnitOwner[foundIdx] == Game.playerIndex) {
        GameStats.hits++;}
      for (int player = 0; player < 6; ++player) {
        if (Game.alive[player] && (Game.mineDist[(player * 6) + t3.index] < 15.0f)) {
            Boat.blastDamage[
                    (player * 6) + t3.laneIndex] +=
                    Game.weaponParams[(5 * t3.laneIndex) + 4] *
                    (1.0f - (Game.mineDist[(player * 6) + t3.index] / 15.0f));
        }
      }
    }

    hitD = hitA;
    // All three checks always run, so one call can damage all three kinds of target.
    return (hitB || hitC || hitD);
  }

    /**
     * Stamps and usedCount restart at 0, so the next acquisitions stamp from 1 again. laneIndex -1
     * marks an unused slot.
     */
    public static void clearAll() {
        for (int i = 0; i < 6; i++) {
            if (Game.mineActive[i]) {
                GameHost.renderer.remove(pool[i]);
                Game.mineActive[i] = false;
            }
            slotUsed[i] = 0;
        }
        usedCount = 0;
        for (int i = 0; i < 6; i++) {
            Mine t = instances[i];
            for (int j = 0; j < 3; j++) t.pos[j] = 0;
            t.laneIndex = -1;
            t.timeStamp = 0;
        }
    }
}
