package unnamed;

/**
 * The level's start grid (section 1 of the level file). Record i is boat i's
 * start: positions[i] = x, z; rotations[i] = angle in degrees and the axis x, y, z it
 * turns about; kinds[i] is read and not used.
 */
public class StartGrid {

    /**
     * The grid is empty until a level is loaded, so setPos before then throws.
     */
    public static float[][] positions = new float[0][2];
    public static float[][] rotations = new float[0][4];
    public static int[] kinds = new int[0];

    public static void setPos(int i, int part, float value) {
        // part 0 is x and part 1 is z.
        positions[i][part] = value;
    }
}
