package unnamed;

/** Weapon 3 as Boat fires it: the homing water-level shot pool, RangedUnit. */
public final class Torpedo {

    public static boolean fire(int owner, Matrix matrix) {
        // The result is RangedUnit.acquire's, passed through unchanged.
        return RangedUnit.acquire(owner, matrix);
    }
}
