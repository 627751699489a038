package unnamed;

/** Weapon 2 as Boat fires it: the water-level shot pool, Turret. */
public final class Rocket {

    public static boolean fire(int owner, Matrix matrix) {
        // The result is Turret.assignSlot's, passed through unchanged.
        return Turret.assignSlot(owner, matrix);
    }
}
