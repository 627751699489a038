package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 6, carry the flag out (xL15, row 4): the round ends when a carrier is beyond 150 of the centre, won if the
 * carrier is on the player's team. The flag is moved in its own table onto a boat while the pause menu holds the
 * passes; an enemy boat is put at the edge through the start grid and the game's own respawn (reset).
 */
public class FlagTest {
    @BeforeClass
    public static void level() throws Exception {
        LevelTest.level();
        // Set before the restart below, so the level that starts is row 4 (type 5, checked after).
        PlayerProfile.current.selectedLevel = 4;
        LevelTest.pause();
        Play.select(2);
        Play.press(Play.FIRE);
        Play.press(Play.LSK);
        Play.pressUntil(Play.FIRE, () -> GameCanvas.runFlag == 1);
        assertEquals(5, GameStats.levelType);
    }

    static void flagOnto(int b) {
        // boatPos holds x,z pairs: boat b is at 2b and 2b + 1.
        Walker.instance.setPosition(Game.boatPos[b << 1], 0);
        Walker.instance.setPosition(Game.boatPos[(b << 1) + 1], 1);
    }

    @Test
    public void anEnemyCarrierOutLosesAndThePlayerCarryingItOutWins() throws Exception {
        LevelTest.pause();
        assertTrue(Game.team[1] != Game.team[0]);
        // 149.5 is just inside the 150 limit. Facing +x, the bot crosses it on its own once play
        // resumes.
        LevelTest.place(1, 149.5F, 0, -90); // heading +x, out of the arena
        flagOnto(1);
        LevelTest.resume();
        ModesTest.end(false);
        assertEquals(1, Walker.instance.getCarrier());

        // From the loss, on to "Try again?" (8). LSK answers yes and the level restarts.
        Play.pressUntil(Play.FIRE, () -> GameCanvas.runFlag == 8);
        Play.press(Play.LSK);
        Play.pressUntil(Play.FIRE, () -> GameCanvas.runFlag == 1);
        LevelTest.pause();
        flagOnto(0);
        LevelTest.resume();
        LevelTest.waitFor(() -> Walker.instance.getCarrier() == 0);
        // The turn is held until the heading's second component is near +1, the reverse of the
        // start's -1, so the carrier sails out of the arena.
        GameCanvas.canvasRef.keyPressed(Play.LEFT);
        long end = System.currentTimeMillis() + 15000;
        while (Game.heading[1] < 0.95F && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        GameCanvas.canvasRef.keyReleased(Play.LEFT);
        end = System.currentTimeMillis() + 20000;
        while (GameCanvas.runFlag != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(2, GameCanvas.runFlag);
        assertTrue(GameStats.matched);
    }
}
