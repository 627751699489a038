package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 6: each mode's win and loss, decided by the frame passes (runFlag 2 = won, 3 = lost). Team (xL11, row 0),
 * pickups against the clock (xL13, row 2), destroy the target (xL14, row 3). A short time limit or one hit point
 * is set in the level's own table row; pickups, mines and the target are moved in their own tables while the
 * pause menu holds the passes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModesTest {
    @BeforeClass
    public static void level() throws Exception {
        LevelTest.level();
    }

    /** From a round's end: on after a loss (retry), or through the results and the shop after a win; row's level runs. */
    static void play(int row) throws Exception {
        // After a loss, FIRE leads to "Try again?" (8). The row is set before LSK (yes), so the
        // retry runs it.
        if (GameCanvas.runFlag == 3) {
            Play.pressUntil(Play.FIRE, () -> GameCanvas.runFlag == 8);
            PlayerProfile.current.selectedLevel = row;
            Play.press(Play.LSK);
        } else {
            // After a win, the results lead back to the menus. The row is only set on the shop
            // screen (9), since a win moves to the next level.
            Play.pressUntil(Play.FIRE, () -> GameCanvas.state == 0);
            long end = System.currentTimeMillis() + 20000;
            while (GameCanvas.state != 1 && System.currentTimeMillis() < end) {
                if (Play.screen() == 9) {
                    PlayerProfile.current.selectedLevel = row;
                }
                Play.press(Play.LSK);
            }
        }
        // Confirms the objective texts until play runs.
        Play.pressUntil(Play.FIRE, () -> GameCanvas.runFlag == 1);
        // Column 6 of a level row is its type.
        assertEquals(GameData.levelTable[row][6], GameStats.levelType);
    }

    static void end(boolean won) throws Exception {
        LevelTest.waitFor(() -> GameCanvas.runFlag == (won ? 2 : 3));
        assertEquals(won, GameStats.matched);
    }

    @Test
    public void a_teamWinsWhenNoEnemyBoatIsLeft() throws Exception {
        LevelTest.pause();
        int m = 0;
        // One level mine goes onto each enemy boat; m counts the mines used.
        for (int b = 1; b < 6; b++) {
            if (Game.team[b] != Game.team[0]) {
                LevelTest.mineOnto(m++, b);
            }
        }
        LevelTest.resume();
        end(true);
        assertTrue(Game.alive[0]);
    }

    @Test
    public void b_pickupsLoseWhenTimeRunsOutAndWinWhenAllAreReached() throws Exception {
        // Column 11 is the time limit. At 2 it runs out before anything is reached.
        GameData.levelTable[2][11] = 2;
        play(2);
        end(false);
        assertEquals(0, BoatFleet.reached);

        GameData.levelTable[2][11] = 120;
        play(2);
        for (int i = 0; i < BoatFleet.count; i++) {
            LevelTest.pause();
            BoatFleet.setPos(i, 0, Game.boatPos[0]);
            BoatFleet.setPos(i, 1, Game.boatPos[1]);
            LevelTest.resume();
            final int reached = i + 1;
            LevelTest.waitFor(() -> BoatFleet.reached == reached);
            // stageReady is set only once the last pickup is reached.
            assertEquals(reached == BoatFleet.count, GameStats.stageReady);
        }
        end(true);
    }

    @Test
    public void c_targetLosesWhenTimeRunsOutAndWinsWhenDestroyed() throws Exception {
        GameData.levelTable[3][11] = 2;
        play(3);
        end(false);
        // The target survives a timeout.
        assertTrue(Player.active);

        GameData.levelTable[3][11] = 300;
        // Column 12 gives the target one hit point, so a single hit destroys it.
        GameData.levelTable[3][12] = 1;
        play(3);
        LevelTest.pause();
        int node = Player.instance.getNode();
        NodeTable.setPos(node, 0, Game.boatPos[0]);
        // 20 units in -z, in front of the player's cannon at the start heading.
        NodeTable.setPos(node, 1, Game.boatPos[1] - 20);
        LevelTest.resume();
        Play.press(Play.FIRE);
        end(true);
        assertFalse(Player.active);
    }
}
