package unnamed;

import ngm.BoatMidlet;

/** Boat's vibration. */
public final class Device {

    /** Vibrates for ms milliseconds when vibration is switched on. */
    public static void vibrate(int ms) {
        if (Options.vibrationOn) {
            // Reached only when Options.vibrationOn is set; otherwise the display is never called.
            BoatMidlet.display.vibrate(ms);
        }
    }
}
