package unnamed;

/** The host's set-up hook, called with the MIDlet and with the canvas; this host needs none. */
public final class CanvasSetup {
    /**
     * Takes any target, null included, and does nothing with it.
     */
    public static void setup(Object target) {
    }
}
