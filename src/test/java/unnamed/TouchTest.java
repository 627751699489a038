package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 16: touches on the soft keys, the letter grid and the menu rows act as the keys do. */
public class TouchTest {
    @Test
    public void tapsPickSoftKeysLettersAndMenuRows() throws Exception {
        Play.startFirstRun();
        // The points sit 5 px inside the left edge, the right edge and the bottom, so they fall
        // within the soft-key areas.
        int w = HudRenderer.screenWidth, h = HudRenderer.screenHeight, left = 5, right = w - 5, bar = h - 5;
        Play.waitInput(3);
        Play.tap(left, bar);
        assertTrue("the left soft key is yes", Options.soundOn);
        Play.waitInput(32);
        // The letter grid's last cell (7 columns, 4 rows under the name) deletes a letter.
        int line = HudRenderer.spriteHeights[0], gridTop = 3 * line + 5, cell = (h - gridTop - line) / 4;
        // x is the middle of column 7: with w = 240, 240 / 7 * 6 + 240 / 14 = 204 + 17 = 221. y is
        // 4 px above the middle of row 4.
        Play.tap(w / 7 * 6 + w / 14, gridTop + 3 * cell + cell / 2 - 4);
        Play.tap(left, bar);
        Play.waitInput(0);
        // The tap removed the last letter of PLAYER.
        assertEquals("PLAYE", PlayerProfile.current.getName());
        // The fourth row, high scores, where the list draws it.
        int top = ((Integer) Play.field(GameController.class, "listTop").get(null)).intValue();
        int row = ((Integer) Play.field(GameController.class, "rowHeight").get(null)).intValue();
        // Taps the middle of row index 3.
        Play.tap(w / 2, top + 3 * row + row / 2);
        Play.waitInput(23);
        Play.tap(right, bar);
        Play.waitInput(0);
        assertEquals("back by touch keeps the row", 3, Play.selected());
        Play.tap(right, bar);
        Play.waitInput(7);
        Play.tap(right, bar);
        Play.waitInput(0);
        // Options, Profiles, then the profile list's second row, rename, where the list draws it.
        Play.tap(w / 2, top + 5 * row + row / 2);
        Play.waitInput(6);
        // listTop is read again because the profiles screen draws its list at its own top.
        top = ((Integer) Play.field(GameController.class, "listTop").get(null)).intValue();
        Play.tap(w / 2, top + 2 * row + row / 2);
        Play.waitInput(30);
        // Screen 30 draws from boardTop, not listTop, and both that and rowHeight are read fresh.
        top = ((Integer) Play.field(GameController.class, "boardTop").get(null)).intValue();
        row = ((Integer) Play.field(GameController.class, "rowHeight").get(null)).intValue();
        Play.tap(w / 2, top + row + row / 2);
        Play.waitInput(31);
    }
}
