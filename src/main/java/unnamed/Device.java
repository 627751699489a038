package unnamed;

import ngm.BoatMidlet;

/** Boat's vibration and positional sound. */
public final class Device {

    /** Vibrates for ms milliseconds when vibration is switched on. */
    public static void vibrate(int ms) {
        if (Options.vibrationOn) {
            BoatMidlet.display.vibrate(ms);
        }
    }

    /** The float is the listener's distance to the source, as SoundManager.playScaled takes it. */
    public static void playSound(int index, float distance) {
        SoundManager.playScaled(index, distance);
    }
}
