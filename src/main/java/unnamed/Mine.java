/*
 * Runs a pool of six placed mines, one Mine and mesh per slot. tryAcquire drops a mine at the
 * owner's bow, taking the first inactive slot or else the one with the lowest use stamp, and
 * records its slot position in Game.minePos for the hit searches. checkHit tests boats, Turret
 * shots and RangedUnit shots in turn and writes the damage; a true answer means the mine must
 * leave, and exit later plays the blast, unregisters it and frees the slot.
 */
package unnamed;

/**
 * 6 スロットのオブジェクトプールで管理される設置物。
 * 空きがなければ最も古く使われたスロットを再利用する。
 */
public class Mine
        implements Targetable, Tickable {

    public static Mesh[] pool = new Mesh[6];
    public static Mine[] instances = new Mine[6];
    /**
     * Use stamp per slot: the usedCount value when the slot was last filled, so the lowest marks
     * the slot to reuse.
     */
    private static int[] slotUsed = new int[6];
    private static int usedCount;

    private Mesh transform;
    private int index;
    private float[] pos = new float[3];
    private int owner;
    private long timeStamp;

    /**
     * Scratch shared by tryAcquire, place and checkHit; each call sets these before reading them,
     * so nothing carries between calls.
     */
    private static float[] tmpPos = new float[3];
    private static int bestIdx;
    private static int oldestSlot;
    private static boolean hitA, hitB, hitC, hitD;
    private static int foundIdx;

  public static boolean tryAcquire(int owner) {
    // Only a stamp smaller than usedCount moves oldestSlot: with stamps {5, 2, 7, 3, 6, 4} and
    // usedCount 7 the loop ends on slot 1. If no stamp is lower, slot 0 is chosen.
    bestIdx = usedCount;
    oldestSlot = 0;
    hitA = false;
    for (int i = 0; i < 6; ++i) {
      if (!Game.mineActive[i]) {
        Mine mine = instances[i];
        place(mine, owner);
        GameHost.renderer.add(mine.transform);
        Collision.addTargetable(mine);
        Game.mineActive[i] = true;

        hitA = true;
            // The stamp is taken after the increment, so the slot filled last holds the largest
            // stamp.
            slotUsed[i] = ++usedCount;

        break;
      }
      if (bestIdx > slotUsed[i]) {
        bestIdx = slotUsed[i];
        oldestSlot = i;
      }
    }

    // A reused slot is already registered and rendered. It is only moved and restamped, and
    // mineActive stays true.
    if (!hitA) {

			place(instances[oldestSlot], owner);

			slotUsed[oldestSlot] = ++usedCount;

    }
    // Always true, since a mine is placed either in a free slot or over the oldest one.
    return true;
  }

    private static void place(Mine mine, int owner) {
      mine.owner = owner;
      // This stamp is passed to Steering.findMineHit in checkHit.
      mine.timeStamp = GameTimer.elapsedTime;

        // hullPoints holds 12 values per boat, and its first two are the owner's bow x and z.
        tmpPos[0] = Game.hullPoints[owner * 12];
        // Mines lie at height 0; setTranslation turns these game units into scene units.
        tmpPos[1] = 0;
        tmpPos[2] = Game.hullPoints[owner * 12 + 1];

      mine.pos[0] = tmpPos[0];
      mine.pos[1] = tmpPos[1];
      mine.pos[2] = tmpPos[2];

        // minePos stores an (x, z) pair per slot. The searches in checkHit read it.
        Game.minePos[mine.index << 1] = tmpPos[0];
        Game.minePos[(mine.index << 1) + 1] = tmpPos[2];

        mine.transform.setTranslation(tmpPos[0], tmpPos[1], tmpPos[2]);
    }

  public Mine(Mesh mesh, int index) {
    transform = mesh;
    this.index = index;
  }

  /**
   * The blast volume uses Game.mineDist between the local player and this slot, laid out as
   * player*6 + slot.
   */
  public final void exit() {
    if (!Settings.noSound)
			SoundManager.playScaled(
                17,
                Game.mineDist[(Game.playerIndex * 6) + index]);

    Score.spawnSmoke(pos[0], pos[2]);

    Collision.removeTargetable(this);

    GameHost.renderer.remove(transform);

    Game.mineActive[index] = false;
  }

  public final void leave() {
    Collision.addTickable(this);
  }

  public final boolean isDone() {
    // Obstacles never remove a mine; only checkHit decides that.
    return false;
  }

  /**
   * 3 種類の対象について命中を調べ、命中時は近くのプレイヤーにも距離に応じた被害を加える。
   */
  public final boolean checkHit() {
    // bestIdx is reused here for the boat Steering reports as hit, or -1 for none.
    hitA = (bestIdx = Steering.findMineHit(this.index, owner, timeStamp)) != -1;
    if (hitA) {
        // mineDamage is indexed player*6+owner. weaponParams uses a stride of 5, and element 4
        // holds this damage.
        Boat.mineDamage[
            (bestIdx * 6) + owner] += Game.weaponParams[
            (5 * owner) + 4];
      for (int player = 0; player < 6; ++player) {
        // Splash falls off linearly to zero at 15: with damage 40 and distance 6, a boat takes 40
        // x (1 - 6/15) = 24. The struck boat is skipped because it already took the full amount.
        if (Game.alive[player] && (player != bestIdx) && (Game.mineDist[(player * 6) + index] < 15.0f)) {
            Boat.mineDamage[(player * 6) + owner] +=
                Game.weaponParams[(5 * owner) + 4] *
                (1.0f - (Game.mineDist[(player * 6) + index] / 15.0f));
        }
      }
    }
    hitB = hitA;

    RangeFinder.nearest = -1;
    // The start of 18 only bounds the search; the 1.4 test decides what counts as a hit, and the
    // closest shot under it wins.
    RangeFinder.bestDistance = 18.0f;
    for (int i = 0; i < 6; ++i) {
      if (Game.turretActive[i]) {
        RangeFinder.distance = (float) RangeFinder.distanceTo(Game.minePos[index << 1], Game.minePos[(index << 1) + 1], i);
        if ((RangeFinder.distance < 1.4f) && (RangeFinder.bestDistance > RangeFinder.distance)) {
          RangeFinder.bestDistance = RangeFinder.distance;
          RangeFinder.nearest = i;
        }
      }
    }
    hitA = (foundIdx = RangeFinder.nearest) != -1;
    if (hitA) {
        Turret.mineBlastDamage[foundIdx] += Game.weaponParams[
            (5 * owner) + 4];
      if (Game.turretOwner[foundIdx] == Game.playerIndex) {
        GameStats.hits++;}
      // Here every alive boat within 15 takes splash, so one call adds splash once for each search
      // that hits.
      for (int player = 0; player < 6; ++player) {
        if (Game.alive[player] && (Game.mineDist[(player * 6) + index] < 15.0f)) {
            Boat.mineDamage[
                    (player * 6) + owner] +=
                    Game.weaponParams[(5 * owner) + 4] *
                    (1.0f - (Game.mineDist[(player * 6) + index] / 15.0f));
        }
      }
    }

    hitC = hitA;

    NearestSearch.nearest = -1;
    NearestSearch.bestDistance = 18.0f;
    for (int i = 0; i < 6; ++i) {
      if (Game.rangedUnitActive[i]) {
        NearestSearch.distance = (float) NearestSearch.distanceTo(Game.minePos[index << 1], Game.minePos[(index << 1) + 1], i);
        if ((NearestSearch.distance < 1.4f) && (NearestSearch.bestDistance > NearestSearch.distance)) {
          NearestSearch.bestDistance = NearestSearch.distance;
          NearestSearch.nearest = i;
        }
      }
    }
    hitA = (foundIdx = NearestSearch.nearest) != -1;
    if (hitA) {
        RangedUnit.mineBlastDamage[foundIdx] += Game.weaponParams[
                (5 * owner) + 4];
      if (Game.rangedUnitOwner[foundIdx] == Game.playerIndex) {
        GameStats.hits++;}
      for (int player = 0; player < 6; ++player) {
        if (Game.alive[player] && (Game.mineDist[(player * 6) + index] < 15.0f)) {
            Boat.mineDamage[
                    (player * 6) + owner] +=
                    Game.weaponParams[(5 * owner) + 4] *
                    (1.0f - (Game.mineDist[(player * 6) + index] / 15.0f));
        }
      }
    }

    hitD = hitA;
    // hitA is overwritten by each search, so hitB, hitC and hitD keep the three results; any one
    // hit sends the mine away.
    return (hitB || hitC || hitD);
  }

    /**
     * Stamps and usedCount restart at 0, so the next acquisitions stamp from 1 again. owner -1
     * marks an unused slot.
     */
    public static void clearAll() {
        // Only active slots have their mesh in the renderer, so only those are removed.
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
            t.owner = -1;
            t.timeStamp = 0;
        }
    }
}
