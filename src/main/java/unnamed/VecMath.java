package unnamed;

import java.util.Random;

/**
 * Vector and random helper. The vector operations write their answer into the shared array
 * result (rotate and transform into rotated, relativeTransform into relative, interpolate into
 * interpolated); the caller copies it out before the next call. Vectors are float[3] (x, y, z).
 */
public class VecMath {

    /**
     * Shared by all callers, so each call overwrites the previous answer.
     */
    public static final float[] result = new float[3];
    public static final float[] rotated = new float[3];
    /** to - from, element by element (relativeTransform). */
    public static final float[] relative = new float[16];
    /** from + delta * (1 - t) (interpolate). */
    public static final Matrix interpolated = new Matrix();

    private static final Random rand = new Random();
    /**
     * Scratch for interpolate, shared by all callers, so calls must not overlap.
     */
    private static final float[] elements = new float[16];

    /** result = s * v. */
    public static void scale(float s, float[] v) {
        result[0] = s * v[0];
        result[1] = s * v[1];
        result[2] = s * v[2];
    }

    /** result = a + b. */
    public static void add(float[] a, float[] b) {
        result[0] = a[0] + b[0];
        result[1] = a[1] + b[1];
        result[2] = a[2] + b[2];
    }

    /** result = a - b. */
    public static void subtract(float[] a, float[] b) {
        result[0] = a[0] - b[0];
        result[1] = a[1] - b[1];
        result[2] = a[2] - b[2];
    }

    /** result = v / f. */
    public static void divide(float[] v, float f) {
        result[0] = v[0] / f;
        result[1] = v[1] / f;
        result[2] = v[2] / f;
    }

    /** result = v / |v|; a zero vector stays zero. */
    public static void normalize(float[] v) {
        float len = length(v);
        if (len == 0.0F) {
            result[0] = 0.0F;
            result[1] = 0.0F;
            result[2] = 0.0F;
            return;
        }
        // Zero length is handled above, so divide never sees 0.
        divide(v, len);
    }

    /** result = a x b. */
    public static void cross(float[] a, float[] b) {
        // The components go into locals first, so a or b may be result itself.
        float x = a[1] * b[2] - a[2] * b[1];
        float y = a[2] * b[0] - a[0] * b[2];
        float z = a[0] * b[1] - a[1] * b[0];
        result[0] = x;
        result[1] = y;
        result[2] = z;
    }

    /** result = the unit vector from b towards a. */
    public static void direction(float[] a, float[] b) {
        subtract(a, b);
        float len = length(result);
        // Coincident points leave result at zero instead of NaN.
        if (len != 0.0F) {
            result[0] /= len;
            result[1] /= len;
            result[2] /= len;
        }
    }

    public static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static float length(float[] v) {
        return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    /** True when the y component of a x b is positive: turning from b towards a is clockwise. */
    public static boolean isClockwise(float[] a, float[] b) {
        // Only x and z are read. Example: a = (0, 0, 1) and b = (1, 0, 0) give 1 > 0, which is
        // true.
        return a[2] * b[0] - a[0] * b[2] > 0.0F;
    }

    /** True when a and b point to the same side (positive dot product). */
    public static boolean isOnSameSide(float[] a, float[] b) {
        return dot(a, b) > 0.0F;
    }

    /** rotated = v x axis: v turned 90 degrees about axis (the up axis for a ground vector). */
    public static void rotate(float[] v, float[] axis) {
        // The components go into locals first, so v or axis may be rotated itself.
        float x = v[1] * axis[2] - v[2] * axis[1];
        float y = v[2] * axis[0] - v[0] * axis[2];
        float z = v[0] * axis[1] - v[1] * axis[0];
        rotated[0] = x;
        rotated[1] = y;
        rotated[2] = z;
    }

    /** rotated = v as a unit vector (a zero vector stays zero). */
    public static void transform(float[] v) {
        normalize(v);
        rotated[0] = result[0];
        rotated[1] = result[1];
        rotated[2] = result[2];
    }

    /**
     * The cosine of the angle between v and the forward vector fwd (the HUD bearing; its side is
     * isClockwise(v, fwd)).
     */
    public static float bearing(float[] v, float[] fwd) {
        float len = length(v) * length(fwd);
        if (len == 0.0F) {
            // A zero vector counts as straight ahead, with cosine 1.
            return 1.0F;
        }
        // Clamping matters because float rounding can push the ratio past 1, and asin would then
        // take the root of a negative number and give NaN.
        return clamp(dot(v, fwd) / len);
    }

    /**
     * asin(c) in degrees, c clamped to [-1, 1]. For the cosine c between two unit vectors,
     * 90 - asinDegrees(c) is the angle between them, which is how the callers use it.
     */
    public static float asinDegrees(float c) {
        // Example: c = 0 gives about 0, so perpendicular vectors come out at 90 degrees.
        return (float) Math.toDegrees(asin(clamp(c)));
    }

    private static float clamp(float c) {
        return c > 1.0F ? 1.0F : (c < -1.0F ? -1.0F : c);
    }

    /**
     * asin for x in [-1, 1] (CLDC has no Math.asin): pi/2 - sqrt(1 - x) * p(x) for x >= 0, with
     * the cubic p of Abramowitz and Stegun 4.4.45 (error below 0.0001 rad), odd for x < 0.
     */
    private static double asin(float x) {
        double a = x < 0.0F ? -x : x;
        // The cubic is written in Horner form.
        double p = 1.5707288 + a * (-0.2121144 + a * (0.0742610 + a * -0.0187293));
        // At a = 1 the square root is 0, so asin(1) is exactly pi/2.
        double r = Math.PI / 2.0 - Math.sqrt(1.0 - a) * p;
        return x < 0.0F ? -r : r;
    }

    /** (now - start) / duration, limited to [0, 1]. */
    public static float progress(long start, long now, long duration) {
        // A zero or negative duration counts as finished.
        if (duration <= 0L) {
            return 1.0F;
        }
        // Example: start 1000, now 1500 and duration 2000 give 0.25.
        float t = (float) (now - start) / (float) duration;
        return t < 0.0F ? 0.0F : (t > 1.0F ? 1.0F : t);
    }

    /** target - delta * (1 - t): target - delta at t = 0, target at t = 1. */
    public static float lerp(float target, float delta, float t) {
        // Example: target 10, delta 4 and t 0.25 give 10 - 3 = 7.
        return target - delta * (1.0F - t);
    }

    /** relative = to - from, element by element. */
    public static void relativeTransform(Matrix from, Matrix to) {
        for (int i = 0; i < 16; i++) {
            relative[i] = to.m[i] - from.m[i];
        }
    }

    /** interpolated = m + delta * (1 - t): m + delta at t = 0, m at t = 1. */
    public static void interpolate(Matrix m, float[] delta, float t) {
        // m is copied first, so m may be interpolated itself.
        m.getElements(elements);
        for (int i = 0; i < 16; i++) {
            interpolated.m[i] = elements[i] + delta[i] * (1.0F - t);
        }
    }

    /** A random int in [0, n). */
    public static int random(int n) {
        // n must be positive, or Random.nextInt throws IllegalArgumentException.
        return rand.nextInt(n);
    }
}
