package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 15: the play-time lock (screens 40-42). One level, first left alone, then the lock engaged. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTimeLockYesTest {
    @BeforeClass
    public static void startAndPlay() throws Exception {
        Play.start();
        Play.playFirstCareerLevel();
    }

    /** The shipped checks store results at or below zero, so the countdown never runs. */
    @Test
    public void a_shippedChecksLeaveTheLockIdleDuringPlay() throws Exception {
        String[] names = CodeChecker.codeNames;
        String[] before = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            before[i] = AppConfig.getProperty(names[i]);
            // The default of 1 makes a missing property fail too. Each stored value must be at or
            // below zero.
            assertTrue(names[i] + " = " + before[i], AppConfig.getIntProperty(names[i], 1) <= 0);
        }
        // After 1.5 seconds of play the values must still be the same, showing that no countdown
        // touched them.
        Thread.sleep(1500);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], before[i], AppConfig.getProperty(names[i]));
        }
        // The lock has not engaged, and the level is still in play.
        assertFalse(AppConfig.configLoaded);
        assertEquals(1, GameCanvas.state);
        assertEquals(1, GameCanvas.runFlag);
    }

    /** The countdown run out engages the lock; yes asks the unpaid billing stand-in, then the game ends. */
    @Test
    public void b_yesOnTheLockEndsTheGame() throws Exception {
        // Runs in the level a_ left playing; the methods run in name order.
        PlayTimeLockNoTest.runCountdownOut();
        // The left soft key answers "yes".
        Play.press(Play.LSK);
        PlayTimeLockNoTest.waitGameEnded();
    }
}
