package unnamed;

/**
 * The sound and vibration toggles: the one place they are held. Sound stays off until the player
 * says yes on screen 3.
 */
public final class Options {
    /**
     * Off at start, so no sound plays before the player answers.
     */
    public static boolean soundOn = false;
    public static boolean vibrationOn = true;
}
