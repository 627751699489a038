package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/**
 * Survival: endless random levels, points summed over the stages; at the end the sum goes into the local
 * top-10 ("pprsr", missing at the first run), in order.
 */
public class SurvivalTest {
    @Test
    public void pointsAreSummedOverStagesAndRunsGoIntoTheTopTenInOrder() throws Exception {
        Play.toMainMenu();
        // No record exists before the first run, so every entry checked below comes from this
        // test.
        assertNull(GameController.readRecord("pprsr"));

        survival();
        assertEquals(2, GameData.levelTable[GameData.pickedLevel][6]);
        CareerTest.endRound(true, 2);
        CareerTest.playing();
        assertEquals("stage cleared: the next random level", 1, GameData.wins);
        // Each count passed to endRound is worth 100, plus the level's column 14 on a cleared
        // stage. With 50 there, stage1 = 250 and the run totals 350.
        int stage1 = 2 * 100 + GameData.levelTable[GameData.pickedLevel][14];
        CareerTest.endRound(false, 1);
        assertEquals("survival over", 10, GameCanvas.runFlag);
        assertEquals(stage1 + 100, GameData.totalPoints);
        over();
        // Both counters are back at 0 after the run, ready for the next survival run.
        assertEquals(0, GameData.wins);

        survival();
        CareerTest.endRound(false, 3);
        over();
        survival();
        CareerTest.endRound(false, 5);
        over();

        String[] names = (String[]) Play.field(GameController.class, "highScoreNames").get(null);
        int[] values = (int[]) Play.field(GameController.class, "highScoreValues").get(null);
        // Three runs fill three slots, highest first. The fourth slot is still empty, with name ""
        // and 0.
        int[] order = {stage1 + 100, 500, 300, 0};
        DataInputStream in = GameController.readRecord("pprsr");
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], values[i]);
            assertEquals(i < 3 ? "PLAYER" : "", names[i]);
            // The record holds name, then score as text, per slot in table order, and both are
            // read through Decryptor.readEncoded.
            assertEquals(names[i], Decryptor.readEncoded(in));
            assertEquals("" + order[i], Decryptor.readEncoded(in));
        }
    }

    /** Main menu → Survival: a random deathmatch level runs. */
    private static void survival() throws Exception {
        Play.select(1);
        Play.press(Play.FIRE);
        CareerTest.playing();
        assertTrue(GameController.isReplay);
    }

    /** Confirms the survival result: the score is entered and the main menu (or the online offer) shows. */
    private static void over() throws Exception {
        Play.press(Play.FIRE);
        // Screen 34, the online offer, is declined with RSK. The whole wait is limited to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (Play.screen() != 0 && System.currentTimeMillis() < end) {
            if (Play.screen() == 34) {
                Play.press(Play.RSK);
            }
            Thread.sleep(50);
        }
        Play.waitInput(0);
        assertEquals(0, GameData.totalPoints);
    }
}
