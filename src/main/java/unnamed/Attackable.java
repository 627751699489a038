package unnamed;

/** Damage role: applyDamage() consumes the frame's damage or hit counters; true means destroyed. */
public interface Attackable {
    /**
     * Run once per frame in Collision pass 6; true queues the object for exit().
     */
    boolean applyDamage();
}
