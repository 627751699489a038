package unnamed;

import java.io.PrintStream;

/** java.lang.System under the name the game's code calls it by. */
public final class UnDemo {
    public static final PrintStream out = System.out;

    public static void arraycopy(Object src, int srcPos, Object dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void gc() {
        System.gc();
    }

    public static String getProperty(String key) {
        return System.getProperty(key);
    }
}
