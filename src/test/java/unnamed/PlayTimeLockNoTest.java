package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 15: the play-time lock's "no" ends the game. */
public class PlayTimeLockNoTest {
    @Test
    public void noOnTheLockEndsTheGame() throws Exception {
        Play.start();
        Play.playFirstCareerLevel();
        runCountdownOut();
        // The right soft key answers "no".
        Play.press(Play.RSK);
        waitGameEnded();
    }

    /** Sets one lock property to a value a few frames from zero, as the running countdown leaves it. */
    static void runCountdownOut() throws Exception {
        // Only the first lock property is set, which makes the lock screen (40) appear within a
        // few frames.
        AppConfig.properties.put(CodeChecker.codeNames[0], "100");
        Play.waitScreen(40);
        // configLoaded turns true once the lock has engaged, and the game then leaves the level
        // for state 0.
        assertTrue(AppConfig.configLoaded);
        assertEquals(0, GameCanvas.state);
        // Gives the lock screen time to paint; a painting error would leave text in errorText.
        Thread.sleep(300);
        assertNull("the lock screen paints", Play.field(GameCanvas.class, "errorText").get(null));
    }

    /** The game loop stops and the MIDlet is released and destroyed, with no error shown. */
    static void waitGameEnded() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // The MIDlet reference is cleared once it is released; the wait gives up after 5 seconds.
        while (AppConfig.getMidlet() != null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNull("the MIDlet ended", AppConfig.getMidlet());
        assertFalse(GameCanvas.running);
        assertNull(Play.field(GameCanvas.class, "errorText").get(null));
    }
}
