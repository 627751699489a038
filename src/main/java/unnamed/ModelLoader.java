package unnamed;

/**
 * Makes the mesh for a model id. No model files ship, so a mesh is built in memory with nothing
 * to draw. Boat models ("oB0n") get the parts Boat finds by id: bow 101, stern 102, port 103,
 * starboard 104, flag 105, mast 106 and the gun's muzzle flash 66. Their offsets (game units,
 * bow toward -z) fit the contact ranges the game tests with: a bow 4.6 from the centre touches an
 * obstacle's radius + 1.4 when the boat is at radius + 6 (NodeTable), and two bows meet when the
 * boats are 12 apart, Steering's contact range.
 */
public final class ModelLoader {

    private static final int[] PART_IDS = {101, 102, 103, 104, 105, 106, 66};
    private static final float[] PART_X = {0.0F, 0.0F, -1.6F, 1.6F, 0.0F, 0.0F, 0.0F};
    private static final float[] PART_Z = {-4.6F, 4.6F, 0.0F, 0.0F, 3.0F, 0.0F, -4.6F};

    public static Mesh load(String id) {
        Mesh mesh = new Mesh(id);
        // Only boat models get parts. Any other id yields a single empty root.
        if (id.startsWith("oB")) {
            for (int i = 0; i < PART_IDS.length; i++) {
                // Parts keep the model's id, so only nodeId tells them apart.
                Mesh part = new Mesh(id);
                part.nodeId = PART_IDS[i];
                // The offsets are in game units, and setTranslation converts them by Mesh.SCALE.
                // Every part sits at y = 0.
                part.setTranslation(PART_X[i], 0.0F, PART_Z[i]);
                mesh.addChild(part);
            }
        }
        return mesh;
    }
}
