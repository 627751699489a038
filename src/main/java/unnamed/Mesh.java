package unnamed;

import com.mascotcapsule.micro3d.v3.Graphics3D;

import java.util.Vector;

/**
 * A node of the 3D scene: a loaded model or one of its parts (ModelLoader).
 * The local transform is translation x orientation x scale x matrix. Translations are kept in
 * scene units, game units x SCALE, so a world matrix carries positions x SCALE in elements 3, 7
 * and 11; Boat and Walker divide by it to get world x and z back.
 */
public class Mesh {

    /** Scene units per game unit (100/4096). */
    public static final float SCALE = 0.024414062F;

    /** Model id the node was loaded as. */
    public String id;
    /** Part id find() looks for, -1 for a model's root. */
    public int nodeId = -1;
    /** The node this one hangs from, null when it sits directly in a group. */
    public Mesh parent;
    public boolean visible = true;
    /** Animation time in seconds. */
    public double time;
    /** The general transform part, set by setTransform. */
    public final Matrix matrix = new Matrix();

    private final Matrix orientation = new Matrix();
    private float tx, ty, tz;
    private float sx = 1.0F, sy = 1.0F, sz = 1.0F;
    private final Vector children = new Vector();
    // Scratch of render (drawing thread) and of getTransformTo (game thread), kept apart.
    private final float[] renderLocal = new float[16];
    private final float[] renderPart = new float[16];
    private final float[] world = new float[16];
    private final float[] walkLocal = new float[16];
    private final float[] walkPart = new float[16];
    private final float[] walk = new float[16];
    private final float[] walkOut = new float[16];

    public Mesh(String id) {
        this.id = id;
    }

    public final void setTranslation(float x, float y, float z) {
        // Values are stored in scene units. Example: x = 4096 becomes 100.
        tx = x * SCALE;
        ty = y * SCALE;
        tz = z * SCALE;
    }

    public final void setOrientation(float deg, float x, float y, float z) {
        orientation.setIdentity();
        // setIdentity first makes the orientation absolute rather than added to the previous one.
        orientation.rotate(deg, x, y, z);
    }

    public final void setScale(float x, float y, float z) {
        sx = x;
        sy = y;
        sz = z;
    }

    public final void setVisible(boolean v) {
        visible = v;
    }

    public final void setTime(double seconds) {
        time = seconds;
    }

    public final void setTransform(Matrix t) {
        matrix.set(t);
    }

    public final void addChild(Mesh child) {
        children.addElement(child);
        // The child is not removed from an earlier parent's list; only its parent link is
        // overwritten.
        child.parent = this;
    }

    public final void removeChild(Mesh child) {
        // parent is cleared only when the child was in this list, so removing a node held
        // elsewhere keeps its link.
        if (children.removeElement(child)) {
            child.parent = null;
        }
    }

    /** The part with the given id among this node's descendants, or null. */
    public final Mesh find(int partId) {
        for (int i = 0; i < children.size(); i++) {
            Mesh child = (Mesh) children.elementAt(i);
            // The search is pre-order depth-first: a child's subtree is searched before the next
            // sibling, and the first match wins.
            if (child.nodeId == partId) {
                return child;
            }
            Mesh found = child.find(partId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Writes into out this node's transform in the scene root's frame. */
    public final void getTransformTo(RenderGroup root, Matrix out) {
        // root is not read. The walk stops at the first node with no parent.
        getLocal(walkLocal, walk);
        for (Mesh p = parent; p != null; p = p.parent) {
            p.getLocal(walkLocal, walkPart);
            // Each parent multiplies on the left, so walk ends as root-most x ... x this node's
            // local.
            Matrix.mul(walkPart, walk, walkOut);
            System.arraycopy(walkOut, 0, walk, 0, 16);
        }
        System.arraycopy(walk, 0, out.m, 0, 16);
    }

    /** Walks this node and its children under the parent's matrix. The renderer draws nothing. */
    public final void render(float[] parentMatrix, Graphics3D g3d) {
        // A hidden node also hides its whole subtree.
        if (!visible) {
            return;
        }
        getLocal(renderLocal, renderPart);
        // world holds parent x local and is handed to every child as its parent matrix.
        Matrix.mul(parentMatrix, renderPart, world);
        for (int i = 0; i < children.size(); i++) {
            ((Mesh) children.elementAt(i)).render(world, g3d);
        }
    }

    private void getLocal(float[] local, float[] out) {
        Matrix.setIdentity(local);
        local[3] = tx;
        local[7] = ty;
        local[11] = tz;
        float[] o = orientation.m;
        // T x R x S: the rotation's rows scaled per column, then the general matrix.
        for (int row = 0; row < 3; row++) {
            local[row * 4] = o[row * 4] * sx;
            local[row * 4 + 1] = o[row * 4 + 1] * sy;
            local[row * 4 + 2] = o[row * 4 + 2] * sz;
        }
        // out = T x (R x S) x matrix. The translation column of local is not scaled, since the
        // scale sits to the right of it.
        Matrix.mul(local, matrix.m, out);
    }
}
