package unnamed;

/** Nearest RangedUnit shot to a point. Shared scratch fields, like NodeTable's queries. */
public final class NearestSearch {

    public static int nearest;
    public static float bestDistance;
    public static float distance;

    private static double dx;
    private static double dz;

    /** Distance from (x, z) to RangedUnit shot k. */
    public static double distanceTo(float x, float z, int k) {
        // Positions hold an (x, z) pair per shot, hence k << 1. dx and dz are static, so calls
        // must not overlap.
        dx = x - Game.rangedUnitPositions[k << 1];
        dz = z - Game.rangedUnitPositions[(k << 1) + 1];
        return Math.sqrt(dx * dx + dz * dz);
    }
}
