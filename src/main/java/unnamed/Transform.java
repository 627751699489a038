package unnamed;

/**
 * The camera node hung on the scene root (MeshGroup.camera) at each level start. position is in
 * game units; Camera.update moves it behind the player's boat.
 */
public class Transform {

    public float[] position = new float[3];
    /** The camera's orientation. */
    public Matrix rotation = new Matrix();
    /** The view translation MeshGroup.render builds from position. */
    public Matrix translation = new Matrix();
    public Matrix matrix = new Matrix();
    /** The group the node hangs on. */
    public RenderGroup parent;

    /** Takes p as the position and clears the view translation for the caller to rebuild. */
    public final void setPosition(float[] p) {
        // When p is position itself, the copy is skipped.
        if (p != position) {
            System.arraycopy(p, 0, position, 0, 3);
        }
        // Reset on every call, whether or not the position changed.
        translation.setIdentity();
    }

    public final void applyRotation(Matrix r) {
        if (r != rotation) {
            rotation.set(r);
        }
    }

    public final void setTranslation(float x, float y, float z) {
        // Unlike setPosition, this leaves translation as it is.
        position[0] = x;
        position[1] = y;
        position[2] = z;
    }
}
