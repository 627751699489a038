package unnamed;

/**
 * Hit role. isDone() answers true on an obstacle (NodeTable) hit, checkHit() on a boat, projectile
 * or flag hit (it writes the damage). True means the object must leave.
 */
public interface Targetable {
    boolean isDone();

    /**
     * Damage is added rather than set (as in Mine), so a second call in one frame counts twice.
     */
    boolean checkHit();
}
