package unnamed;

/**
 * Circular collision nodes, stored as flat x/z pairs with a radius and an alive flag each.
 */
public class NodeTable {

    public static int getCount() {
        return count;
    }


    /**
     * Positions are interleaved x,z: node n's x is at 2n and its z at 2n+1, so index 3, part 1
     * writes pos[7].
     */
    public static void setPos(int index, int part, float value) {
        int i = (index << 1) + part;
        pos[i] = value;
    }


    public static float getPos(int index, int part) {
        int i = (index << 1) + part;
        return pos[i];
    }


    public static void setRadius(int index, float value) {
        radius[index] = value;
    }


    public static float getRadius(int index) {
        return radius[index];
    }


    public static void setAlive(int index, boolean value) {
        alive[index] = value;
    }


    public static boolean isAlive(int index) {
        return alive[index];
    }


    /**
     * Drops all earlier nodes. Every array is reallocated zeroed, so each radius is 0 and no node
     * is alive until set.
     */
    public static void reset(int size) {
        count = size;
        pos = new float[count << 1];
        radius = new float[count];
        alive = new boolean[count];
    }


    /**
     * Grows every array by one and copies the old contents, so each call costs O(count). Returns
     * the new index, which equals the old count. The type argument is not read.
     */
    public static int addSlot(int type) {
        float[] array1 = new float[(count + 1) << 1];
        float[] array2 = new float[count + 1];
        boolean[] array3 = new boolean[count + 1];
        System.arraycopy(pos, 0, array1, 0, count << 1);
        System.arraycopy(radius, 0, array2, 0, count);
        System.arraycopy(alive, 0, array3, 0, count);
        count++;
        pos = array1;
        radius = array2;
        alive = array3;
        return count - 1;
    }


    /**
     * Returns the first node within its radius plus 6 of the boat's position, or -1. Distances go
     * into row boatIndex of Game.obstacleDistance, row width count, but only up to the first hit.
     * playerFilter, screenX and penetrate are not read.
     */
    public static int findHitByBoat(int playerFilter, int boatIndex, float screenX, boolean penetrate) {
        hitIndex = -1;
        hit = false;
        sx = Game.boatPos[boatIndex << 1];
        sy = Game.boatPos[(boatIndex << 1) + 1];
        for (int i = 0; i < count; i++) {
            dist = distanceTo(sx, sy, i);
            Game.obstacleDistance[(boatIndex * count) + i] = dist;
            hit = (radius[i] + 6F) > dist;
            if (hit) {
                hitIndex = i;
                break;
            }
        }

        return hitIndex;
    }


    /**
     * Returns the first node within its radius plus 0.5 of the point, or -1. Dead nodes are tested
     * only when collectOnly is true. halfExtent is not read.
     */
    public static int findHit(float sx, float sy, float halfExtent, boolean collectOnly) {
        hitIndex = -1;
        hit = false;
        for (int i = 0; i < count; i++) {
            if (alive[i] || collectOnly) {
                dist = distanceTo(sx, sy, i);
                hit = (radius[i] + 0.5F) > dist;
            }
            if (hit) {
                hitIndex = i;
                break;
            }
        }

        return hitIndex;
    }


    /**
     * Each boat spans 12 floats of Game.hullPoints, and a point is an x,z pair. Points are tested
     * in the order shown against the node. The code of the first point in range is
     * returned, or -1 if none is.
     */
    public static int pickSlot(int boat, int node) {
        selected = -1;
        System.arraycopy(Game.hullPoints, boat * 12, tmp, 0, 2);
        if (isInRange(tmp[0], tmp[1], 1.4F, true, node)) {
            selected = 1;
        } else {
            System.arraycopy(Game.hullPoints, (boat * 12) + 2, tmp, 0, 2);
            if (isInRange(tmp[0], tmp[1], 1.4F, true, node)) {
                selected = 2;
            } else {
                System.arraycopy(Game.hullPoints, (boat * 12) + 4, tmp, 0, 2);
                if (isInRange(tmp[0], tmp[1], 1.4F, true, node)) {
                    selected = 3;
                } else {
                    System.arraycopy(Game.hullPoints, (boat * 12) + 6, tmp, 0, 2);
                    if (isInRange(tmp[0], tmp[1], 1.4F, true, node)) {
                        selected = 5;
                    } else {
                        System.arraycopy(Game.hullPoints, (boat * 12) + 8, tmp, 0, 2);
                        if (isInRange(tmp[0], tmp[1], 1.4F, true, node)) {
                            selected = 6;
                        }
                    }
                }
            }
        }

        return selected;
    }


    /**
     * The margin is a fixed 1.4, and t and outBuffer are not read.
     */
    public static boolean isInRange(float sx, float sy, float t, boolean outBuffer, int node) {
        hit = false;
        dist = distanceTo(sx, sy, node);
        hit = (radius[node] + 1.4F) > dist;
        return hit;
    }


    /**
     * Writes shared static scratch fields, so no two queries may run at the same time.
     */
    private static double distanceTo(float sx, float sy, int index) {
        tmpDx = sx - pos[index << 1];
        tmpDy = sy - pos[(index << 1) + 1];
        return Math.sqrt((tmpDx * tmpDx) + (tmpDy * tmpDy));
    }



    /**
     * Scratch state shared by every query; it holds only the last call's values.
     */
    private static int hitIndex;


    private static boolean hit;


    private static double dist;


    private static double tmpDx;


    private static double tmpDy;


    private static float sx;


    private static float sy;


    private static float[] tmp = new float[2];



    private static int selected;


    private static float[] pos;


    private static float[] radius;


    private static boolean[] alive;


    private static int count;
}
