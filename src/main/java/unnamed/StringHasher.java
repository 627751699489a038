package unnamed;

/** GameController's name for ConstantData's start-check property names (the same array). */
final class StringHasher {
    /**
     * The array itself is shared, so a change through either name shows in both.
     */
    static final byte[][] keyBytes = ConstantData.codeParts;
}
