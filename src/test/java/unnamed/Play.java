package unnamed;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless launcher, the way the phone starts BoatMidlet, and plays it
 * through the canvas's own key handlers. One start per JVM: surefire forks a JVM for each test class.
 */
final class Play {
    static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, LSK = -6, RSK = -7;

    static void start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "ngm.BoatMidlet"});
        long end = System.currentTimeMillis() + 20000;
        while (GameCanvas.state != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        if (GameCanvas.state != 0) {
            throw new AssertionError("the game did not reach its first screen");
        }
    }

    /** Presses and releases a key, a few frames each. */
    static void press(int keyCode) throws InterruptedException {
        GameCanvas.canvasRef.keyPressed(keyCode);
        Thread.sleep(200);
        GameCanvas.canvasRef.keyReleased(keyCode);
        Thread.sleep(200);
    }

    static int screen() throws Exception {
        return ((Integer) field(GameController.class, "currentScreen").get(null)).intValue();
    }

    /** Waits until the given screen shows; fails after ten seconds. */
    static void waitScreen(int id) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (screen() != id && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        if (screen() != id) {
            throw new AssertionError("expected screen " + id + " but screen " + screen() + " shows");
        }
    }

    static Field field(Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
