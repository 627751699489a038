/*
 * Plays one career level's pause menu through the canvas's key handlers and checks that
 * GameTimer.elapsedTime stands still while runFlag is 0 and advances after resume. The game starts
 * once for the class, and the two tests share that level in name order: the first leaves it
 * running (runFlag 1) for the second, which ends by quitting to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 7: the pause menu of a level (runFlag 0): resume, objective, restart, sound, vibration, quit. The left soft
 * key opens it; the MIDlet's pauseApp opens it too, and startApp comes back to it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
    @BeforeClass
    public static void level() throws Exception {
        Play.start();
        Play.playFirstCareerLevel();
    }

    /** Game time stands still while the pause menu shows and runs again after resume. */
    private static void assertPaused() throws Exception {
        assertEquals(0, GameCanvas.runFlag);
        // Two readings 400 ms apart must match; any frame that advanced the clock would fail this.
        long t = GameTimer.elapsedTime;
        Thread.sleep(400);
        assertEquals(t, GameTimer.elapsedTime);
    }

    private static void resume() throws Exception {
        Play.select(0);
        // Pressed again until play runs, because a single FIRE right after the menu appears can be
        // dropped.
        Play.pressUntil(Play.FIRE, () -> GameCanvas.runFlag == 1);
        long t = GameTimer.elapsedTime;
        Thread.sleep(400);
        // Strictly greater, so a clock still frozen after resume fails.
        assertTrue(GameTimer.elapsedTime > t);
    }

    @Test
    public void a_softKeyPausesResumeReturnsAndTheMidletPauseComesBackToTheMenu() throws Exception {
        Play.press(Play.LSK);
        assertPaused();
        resume();

        // Calls the MIDlet's lifecycle methods directly; each sleep gives the game loop frames to
        // react.
        ngm.BoatMidlet.instance.pauseApp();
        Thread.sleep(300);
        assertPaused();
        ngm.BoatMidlet.instance.startApp();
        Thread.sleep(600);
        // After startApp the menu must still show with time frozen: coming back does not resume
        // play on its own.
        assertPaused();
        resume();
    }

    @Test
    public void b_objectiveSoundVibrationRestartAndQuit() throws Exception {
        Play.press(Play.LSK);
        Play.select(1);
        Play.press(Play.FIRE);
        // The objective view is runFlag 4, and FIRE returns to play (1).
        assertEquals(4, GameCanvas.runFlag);
        Play.press(Play.FIRE);
        assertEquals(1, GameCanvas.runFlag);

        Play.press(Play.LSK);
        // Taken before toggling, so the check holds whatever settings earlier steps left.
        boolean sound = Options.soundOn, vibration = Options.vibrationOn;
        Play.select(3);
        Play.press(Play.FIRE);
        assertEquals(!sound, Options.soundOn);
        Play.select(4);
        Play.press(Play.FIRE);
        assertEquals(!vibration, Options.vibrationOn);

        Play.select(2);
        Play.press(Play.FIRE);
        // Restart asks first (runFlag 7); RSK declines back to the menu, and the second try is
        // accepted with LSK.
        assertEquals(7, GameCanvas.runFlag);
        Play.press(Play.RSK);
        assertEquals(0, GameCanvas.runFlag);
        Play.select(2);
        Play.press(Play.FIRE);
        Play.press(Play.LSK);
        assertEquals(4, GameCanvas.runFlag);
        // The restarted level shows its objective again with its clock back under one second.
        assertTrue(GameTimer.elapsedTime < 1000);
        Play.pressUntil(Play.FIRE, () -> GameCanvas.runFlag == 1);

        Play.press(Play.LSK);
        Play.select(5);
        Play.press(Play.FIRE);
        // Quit also asks first (runFlag 9); LSK confirms and the main menu (screen 0, state 0)
        // follows.
        assertEquals(9, GameCanvas.runFlag);
        Play.press(Play.LSK);
        Play.waitScreen(0);
        assertEquals(0, GameCanvas.state);
    }
}
