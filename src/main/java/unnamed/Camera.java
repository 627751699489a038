package unnamed;

/**
 * The player's follow camera. Boat hands it the player boat's
 * orientation (view.follow), GameController hangs its node on the scene root at each level start
 * (cameraTransform, the root's camera), and each frame update() moves that node behind the player
 * boat, eased by the frame speed factor. A hit on the player shakes it for a moment.
 */
public class Camera {

    /** The camera Boat follows with. */
    public static final Camera view = new Camera();
    /** The camera node, the scene root's camera (set by GameController). */
    public static Transform cameraTransform;
    /** The frame speed factor: 1.0 for an 80 ms frame. */
    public static float speed;

    /** How far behind the boat the camera stays, in game units. */
    private static final float BACK = 20.0F;
    /** Share of the remaining way the camera closes per 80 ms frame. */
    private static final float EASE = 0.5F;
    /**
     * Length of a hit's shake, added to GameTimer.elapsedTime.
     */
    private static final long SHAKE_MS = 300L;

    private static final Matrix heading = new Matrix();
    private static final float[] forward = new float[4];
    private static long shakeUntil;
    private static boolean placed;
    private static float height;

    public final void follow(Matrix orientation) {
        heading.set(orientation);
    }

    public static void shake() {
        // A new hit restarts the shake window from now; it does not lengthen a running one.
        shakeUntil = GameTimer.elapsedTime + SHAKE_MS;
    }

    /** Forgets the last level's view; the next update places the camera at once. */
    public static void reset() {
        heading.setIdentity();
        shakeUntil = 0L;
        // Makes the next update jump straight to the target and take a new height.
        placed = false;
    }

    public static void update() {
        float[] pos = cameraTransform.position;
        // Keeps the node's height from before the first update of a level; every later frame
        // restores it, so vertical shake never builds up.
        if (!placed) {
            height = pos[1];
        }
        loadForward();
        // Target is BACK units behind the player along forward; e.g. forward (0, 0, -1) puts the
        // camera at the boat's z + 20.
        float x = Game.boatPos[Game.playerIndex << 1] - forward[0] * BACK;
        float z = Game.boatPos[(Game.playerIndex << 1) + 1] - forward[2] * BACK;
        float k = EASE * speed;
        // A frame slower than twice 80 ms would make k above 1 and overshoot, so k is capped; the
        // first placement jumps there at once.
        if (!placed || k > 1.0F) {
            k = 1.0F;
        }
        pos[0] += (x - pos[0]) * k;
        pos[2] += (z - pos[2]) * k;
        // Height is restored before the shake is added, so each frame's jitter is new, not summed.
        pos[1] = height;
        if (GameTimer.elapsedTime < shakeUntil) {
            // The x jitter stays in pos[0]; the next frame's easing pulls it back toward the
            // target.
            pos[0] += (VecMath.random(11) - 5) / 10.0F;
            pos[1] += (VecMath.random(11) - 5) / 10.0F;
        }
        cameraTransform.rotation.set(heading);
        placed = true;
    }

    /**
     * Writes into m the camera's world matrix in game units, columns up, right, forward and
     * position, so its inverse maps a world point to (up, right, depth) as ParticleSystem reads it.
     */
    public static void loadView(Matrix m) {
        float[] pos = cameraTransform.position;
        loadForward();
        // Only the xz part of forward is kept, so pitch in the heading never tilts this view.
        float len = (float) Math.sqrt(forward[0] * forward[0] + forward[2] * forward[2]);
        float fx = forward[0] / len;
        float fz = forward[2] / len;
        float[] e = m.m;
        // Row-major, e[row * 4 + col]: column 0 up (0, 1, 0), column 1 right (-fz, 0, fx), column
        // 2 forward (fx, 0, fz); e.g. forward (0, 0, -1) gives right (1, 0, 0).
        e[0] = 0.0F; e[1] = -fz;  e[2] = fx;   e[3] = pos[0];
        e[4] = 1.0F; e[5] = 0.0F; e[6] = 0.0F; e[7] = pos[1];
        e[8] = 0.0F; e[9] = fx;   e[10] = fz;  e[11] = pos[2];
        e[12] = 0.0F; e[13] = 0.0F; e[14] = 0.0F; e[15] = 1.0F;
    }

    /** forward = the followed orientation applied to the model's forward axis (0, 0, -1). */
    private static void loadForward() {
        forward[0] = 0.0F;
        forward[1] = 0.0F;
        forward[2] = -1.0F;
        forward[3] = 0.0F;
        heading.transform(forward);
    }
}
