package unnamed;

/** The vector and random helper (Matrix2) under the name VecMath. */
public class VecMath extends Matrix2 {
}
