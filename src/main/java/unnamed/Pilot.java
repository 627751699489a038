package unnamed;

/** Level-mine hits on RangedUnit shots, as Enemy counts them: RangedUnit.missCounts. */
public final class Pilot {

    public static int[] missCounts = RangedUnit.missCounts;
}
