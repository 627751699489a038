package unnamed;

/** Shot-against-boat searches as the shot pools call them: Steering. */
public final class Selector {

    /** Turret shot i of owner b. */
    public static int findHit(int i, int b) {
        return Steering.nearestEdge(i, b);
    }

    /** Unit shot i of owner b, fired at time l. */
    public static int findUnitHit(int i, int b, long l) {
        return Steering.nearestTimedB(i, b, l);
    }

    /** RangedUnit shot i of owner b, fired at time l. */
    public static int findRangedUnitHit(int i, int b, long l) {
        return Steering.nearestTimed(i, b, l);
    }
}
