package unnamed;

/** Weapon 0 as Boat fires it: the straight shot pool, Actor. */
public final class Cannonball {

    /**
     * owner is the firing boat's index; the result is Actor.acquire's, passed on unchanged.
     */
    public static boolean fire(int owner, Matrix matrix) {
        return Actor.acquire(owner, matrix);
    }
}
