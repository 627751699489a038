package unnamed;

import java.util.Vector;

/**
 * The top of the 3D scene (MeshGroup's base): the meshes drawn each frame, and the matrix helpers
 * MeshGroup.render uses.
 */
public class RenderGroup {

    /** The projection every mesh is drawn with; the do-nothing renderer needs no other. */
    public static float[] projectionMatrix = new float[16];

    static {
        Matrix.setIdentity(projectionMatrix);
    }

    private final Vector children = new Vector();
    /**
     * add, remove and removeAll keep this equal to children.size(). Loops over getChild rely on
     * that.
     */
    public int childCount;

    public final void add(Mesh mesh) {
        // The same mesh added twice is held twice, and remove drops only the first copy.
        children.addElement(mesh);
        childCount = children.size();
    }

    public final void remove(Mesh mesh) {
        children.removeElement(mesh);
        childCount = children.size();
    }

    /** Empties the group, as at the start of each level. */
    public final void removeAll() {
        children.removeAllElements();
        childCount = 0;
    }

    public final Mesh getChild(int i) {
        // An i outside [0, childCount) throws ArrayIndexOutOfBoundsException.
        return (Mesh) children.elementAt(i);
    }

    /** b = a x b, both 4x4 row-major. */
    public static void multiply(float[] a, float[] b) {
        // A fresh array is used because mul cannot write into b while it is still reading it.
        float[] out = new float[16];
        Matrix.mul(a, b, out);
        System.arraycopy(out, 0, b, 0, 16);
    }

    public static void setIdentity(float[] m) {
        Matrix.setIdentity(m);
    }
}
