package unnamed;

/** Mine hits on RangedUnit shots, as Mine counts them: RangedUnit.attackCounts. */
public final class Stats {

    public static int[] damage = RangedUnit.attackCounts;
}
