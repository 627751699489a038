package unnamed;

/** Weapon 1 as Boat fires it: the homing shot pool, Unit. */
public final class Harpoon {

    /**
     * The result is Unit.acquire's, passed through unchanged.
     */
    public static boolean fire(int owner, Matrix matrix) {
        return Unit.acquire(owner, matrix);
    }
}
