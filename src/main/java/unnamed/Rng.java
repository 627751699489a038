package unnamed;

/** The vector and random helper (Matrix2) under the name Rng. */
public class Rng extends Matrix2 {
}
