package unnamed;

/** The vector and random helper (Matrix2) under the name VectorMath. */
public class VectorMath extends Matrix2 {
}
