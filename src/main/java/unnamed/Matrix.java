package unnamed;

/**
 * 4x4 float matrix of the 3D scene, row-major: elements 3, 7 and 11 hold the translation.
 * rotate and translate multiply on the right, so they act in the matrix's own frame.
 */
public class Matrix {

    /** The 16 elements, row by row. */
    public final float[] m = new float[16];

    /**
     * Shared scratch of rotate, translate and invert. Each call overwrites it, so one matrix must
     * not be changed from two threads at once.
     */
    private final float[] op = new float[16];
    /**
     * Holds this x right before it is copied back, because mul cannot write into one of its own
     * inputs.
     */
    private final float[] product = new float[16];

    public Matrix() {
        setIdentity();
    }

    public final void setIdentity() {
        setIdentity(m);
    }

    public final void set(Matrix other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    public final void getElements(float[] out) {
        System.arraycopy(m, 0, out, 0, 16);
    }

    /** Rotates by deg degrees about the axis (x, y, z), which need not be of unit length. */
    public final void rotate(float deg, float x, float y, float z) {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        // A zero axis leaves the matrix unchanged instead of dividing by zero.
        if (len == 0.0F) {
            return;
        }
        x /= len;
        y /= len;
        z /= len;
        double rad = Math.toRadians(deg);
        float c = (float) Math.cos(rad);
        float s = (float) Math.sin(rad);
        float t = 1.0F - c;
        float[] r = op;
        setIdentity(r);
        // This is the axis-angle rotation in the upper 3x3. The translation column and the bottom
        // row stay identity.
        r[0] = t * x * x + c;
        r[1] = t * x * y - s * z;
        r[2] = t * x * z + s * y;
        r[4] = t * x * y + s * z;
        r[5] = t * y * y + c;
        r[6] = t * y * z - s * x;
        r[8] = t * x * z - s * y;
        r[9] = t * y * z + s * x;
        r[10] = t * z * z + c;
        multiply(r);
    }

    /** Multiplies by the rotation part of r. */
    public final void rotate(Matrix r) {
        setIdentity(op);
        // Only the upper 3x3 is copied, so r's translation is ignored.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                op[row * 4 + col] = r.m[row * 4 + col];
            }
        }
        multiply(op);
    }

    public final void translate(float x, float y, float z) {
        setIdentity(op);
        op[3] = x;
        op[7] = y;
        op[11] = z;
        multiply(op);
    }

    /** this = this x right. */
    public final void multiply(float[] right) {
        mul(m, right, product);
        System.arraycopy(product, 0, m, 0, 16);
    }

    /** Transforms the column vector v (x, y, z, w) in place. */
    public final void transform(float[] v) {
        float x = v[0], y = v[1], z = v[2], w = v[3];
        for (int row = 0; row < 4; row++) {
            // x, y, z and w are read first because v is overwritten row by row.
            v[row] = m[row * 4] * x + m[row * 4 + 1] * y + m[row * 4 + 2] * z + m[row * 4 + 3] * w;
        }
    }

    /** Inverts this matrix, taken as affine (bottom row 0 0 0 1). */
    public final void invert() {
        float a = m[0], b = m[1], c = m[2], d = m[4], e = m[5], f = m[6], g = m[8], h = m[9], i = m[10];
        // These are the adjugate entries, so the 3x3 inverse is each of them over det.
        float c00 = e * i - f * h, c01 = c * h - b * i, c02 = b * f - c * e;
        float c10 = f * g - d * i, c11 = a * i - c * g, c12 = c * d - a * f;
        float c20 = d * h - e * g, c21 = b * g - a * h, c22 = a * e - b * d;
        // A singular rotation part gives det 0, and every element then becomes infinite or NaN.
        float det = a * c00 + b * c10 + c * c20;
        float[] r = op;
        r[0] = c00 / det; r[1] = c01 / det; r[2] = c02 / det;
        r[4] = c10 / det; r[5] = c11 / det; r[6] = c12 / det;
        r[8] = c20 / det; r[9] = c21 / det; r[10] = c22 / det;
        float tx = m[3], ty = m[7], tz = m[11];
        // The inverse translation is -(R^-1 x t). Example: a pure translation (5, 0, 0) inverts to
        // (-5, 0, 0).
        r[3] = -(r[0] * tx + r[1] * ty + r[2] * tz);
        r[7] = -(r[4] * tx + r[5] * ty + r[6] * tz);
        r[11] = -(r[8] * tx + r[9] * ty + r[10] * tz);
        r[12] = 0.0F; r[13] = 0.0F; r[14] = 0.0F; r[15] = 1.0F;
        System.arraycopy(r, 0, m, 0, 16);
    }

    static void setIdentity(float[] a) {
        for (int k = 0; k < 16; k++) {
            // Indices 0, 5, 10 and 15 form the diagonal of a 4x4 row-major array.
            a[k] = (k % 5 == 0) ? 1.0F : 0.0F;
        }
    }

    /** out = a x b; out must be neither a nor b. */
    static void mul(float[] a, float[] b, float[] out) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                out[row * 4 + col] = a[row * 4] * b[col] + a[row * 4 + 1] * b[4 + col]
                        + a[row * 4 + 2] * b[8 + col] + a[row * 4 + 3] * b[12 + col];
            }
        }
    }
}
