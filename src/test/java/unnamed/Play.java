package unnamed;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless launcher, the way the phone starts BoatMidlet, and plays it
 * through the canvas's own key handlers. One start per JVM: surefire forks a JVM for each test class.
 */
final class Play {
    /**
     * The digit codes are Canvas.KEY_NUM2, 8, 4, 6 and 5. The negative ones are the soft keys the
     * canvas handles.
     */
    static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, LSK = -6, RSK = -7;

    static void start() throws Exception {
        // With the system class loader the game's classes are the ones the tests load, so the
        // tests read the same statics the game sets.
        Headless.main(new String[] {"--usesystemclassloader", "ngm.BoatMidlet"});
        long end = System.currentTimeMillis() + 20000;
        // State 0 is reached at the first screen; the wait gives up after 20 seconds.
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
        // Lets tests read the game's private statics.
        f.setAccessible(true);
        return f;
    }

    /**
     * From a fresh start: sound off, the first profile, then a new career's first level, played
     * past its objective text until the boat is under control (runFlag 1). From the main menu with
     * its first row selected: that level straight on.
     */
    static void playFirstCareerLevel() throws Exception {
        // Only a fresh start opens on another screen. The right soft key on 3 turns sound off, and
        // screen 32 shows only when no profile exists yet.
        if (screen() != 0) {
            waitScreen(3);
            press(RSK);
            if (screen() == 32) {
                press(LSK);
            }
        }
        waitScreen(0);
        press(FIRE);
        waitScreen(8);
        press(LSK);
        waitScreen(9);
        press(LSK);
        // One 20-second budget covers both loops.
        long end = System.currentTimeMillis() + 20000;
        // The left soft key is pressed through the screens until the level loads (state 1), then
        // FIRE until the objective text is past.
        while (GameCanvas.state != 1 && System.currentTimeMillis() < end) {
            press(LSK);
        }
        while (GameCanvas.runFlag != 1 && System.currentTimeMillis() < end) {
            press(FIRE);
        }
        if (GameCanvas.state != 1 || GameCanvas.runFlag != 1) {
            throw new AssertionError("the first level did not start");
        }
    }

    /**
     * Starts the game with record stores of its own (a new home for MicroEmulator's files), as on a
     * phone where it never ran, whatever other test classes stored before.
     */
    static void startFirstRun() throws Exception {
        // Each call makes a new directory, so every start sees empty stores.
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("boat-home").toString());
        start();
    }

    /** A first run up to the main menu: sound off, the first profile under the name the game proposes. */
    static void toMainMenu() throws Exception {
        startFirstRun();
        // waitInput instead of waitScreen: a key pressed while the new screen is locked is
        // dropped.
        waitInput(3);
        press(RSK);
        waitInput(32);
        press(LSK);
        waitInput(0);
    }

    /** Touches the screen at (x, y) for a few frames, as a finger does. */
    static void tap(int x, int y) throws InterruptedException {
        GameCanvas.canvasRef.pointerPressed(x, y);
        Thread.sleep(200);
        GameCanvas.canvasRef.pointerReleased(x, y);
        Thread.sleep(200);
    }

    /**
     * Waits for a screen, then for the frame that takes keys again: a navigation locks the keys
     * until the next frame starts, so a key pressed as soon as the screen shows can be dropped.
     */
    static void waitInput(int id) throws Exception {
        waitScreen(id);
        Field locked = field(GameCanvas.class, "inputLocked");
        long end = System.currentTimeMillis() + 2000;
        // Gives up after 2 seconds without failing; the next press may then be lost.
        while (locked.getBoolean(null) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    /** The selected row of the current list. */
    static int selected() throws Exception {
        return ((Integer) field(GameController.class, "selectedIndex").get(null)).intValue();
    }

    /** Moves the current list's selection to a row, one short up or down press (one frame) at a time. */
    static void select(int row) throws Exception {
        // At most 40 steps. The direction is worked out again at each step, so overshooting a row
        // corrects itself.
        for (int i = 0; i < 40 && selected() != row; i++) {
            int key = selected() < row ? DOWN : UP;
            GameCanvas.canvasRef.keyPressed(key);
            // A 30 ms press instead of press()'s 200 ms, so each press moves the selection by one
            // row only.
            Thread.sleep(30);
            GameCanvas.canvasRef.keyReleased(key);
            Thread.sleep(150);
        }
        if (selected() != row) {
            throw new AssertionError("row " + row + " could not be selected");
        }
    }

    private static java.io.File home;

    /**
     * Before startWithStores(): a new home for MicroEmulator's files (the first call) holding a one-record store, as
     * a phone where the game ran before holds it. Written in MicroEmulator's own store file format.
     */
    static void storeBeforeStart(String name, byte[] record) throws Exception {
        // Set once per JVM, so every store written before the start lands in the same home.
        if (home == null) {
            home = java.nio.file.Files.createTempDirectory("boat-home").toFile();
            System.setProperty("user.home", home.toString());
        }
        java.io.File dir = new java.io.File(home, ".microemulator/suite-null");
        dir.mkdirs();
        // The in-memory manager only builds the store object; write then puts it into the .rs file
        // that the file-based stores read.
        org.microemu.util.RecordStoreImpl store =
                new org.microemu.util.RecordStoreImpl(new org.microemu.util.MemoryRecordStoreManager(), name);
        store.setOpen(true);
        store.addRecord(record, 0, record.length);
        java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.FileOutputStream(new java.io.File(dir, name + ".rs")));
        store.write(out);
        out.close();
    }

    /** start() on MicroEmulator's file stores in that home (the headless launcher's own are in memory and empty). */
    static void startWithStores() throws Exception {
        // "--rms file" makes the emulator read the stores written under user.home instead of
        // starting with empty memory stores.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "ngm.BoatMidlet"});
        long end = System.currentTimeMillis() + 20000;
        while (GameCanvas.state != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        if (GameCanvas.state != 0) {
            throw new AssertionError("the game did not reach its first screen");
        }
    }

    /**
     * Waits for a Form (an LCDUI text-entry screen) to show, types the given strings into its text
     * fields in order (null leaves a field as it is), then fires its command of the given type
     * (Command.OK, Command.CANCEL) the way the emulator's soft key does: DisplayAccess.commandAction
     * hands it to the form's own CommandListener.
     */
    static void fillForm(String[] texts, int commandType) throws Exception {
        org.microemu.DisplayAccess display =
                org.microemu.MIDletBridge.getMIDletAccess(ngm.BoatMidlet.instance).getDisplayAccess();
        long end = System.currentTimeMillis() + 10000;
        while (!(display.getCurrent() instanceof javax.microedition.lcdui.Form) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) display.getCurrent();
        // Item i is taken as a TextField, so the strings follow the form's field order.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                ((javax.microedition.lcdui.TextField) form.get(i)).setString(texts[i]);
            }
        }
        java.util.Vector commands = display.getCurrentUI().getCommandsUI();
        // The first command of the given type is the one fired.
        for (int i = 0; i < commands.size(); i++) {
            javax.microedition.lcdui.Command command = ((org.microemu.device.ui.CommandUI) commands.elementAt(i)).getCommand();
            if (command.getCommandType() == commandType) {
                display.commandAction(command, form);
                return;
            }
        }
        throw new AssertionError("the form has no command of type " + commandType);
    }

    /**
     * Presses a key, and again a second later while the condition does not hold, as a player presses
     * again: the game drops the keys it gets while it resumes after a form has hidden its canvas.
     */
    static void pressUntil(int keyCode, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Up to 10 seconds in all. After each press (about 400 ms) the condition is polled up to
        // 15 × 40 ms, so a press comes about once a second.
        while (!condition.call() && System.currentTimeMillis() < end) {
            press(keyCode);
            for (int i = 0; i < 15 && !condition.call(); i++) {
                Thread.sleep(40);
            }
        }
        if (!condition.call()) {
            throw new AssertionError("key " + keyCode + " did not take effect; screen " + screen());
        }
    }

    /** True while a Form (an LCDUI text-entry screen) shows instead of the game's canvas. */
    static boolean formShown() {
        return org.microemu.MIDletBridge.getMIDletAccess(ngm.BoatMidlet.instance).getDisplayAccess().getCurrent()
                instanceof javax.microedition.lcdui.Form;
    }
}
