package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 10: a level's results go to the profile's career stats, the stats earn awards (saved with the
 * profile), and the awards screen (24) shows the grid; its Sync key only when logged in (OnlineTest).
 */
public class AwardsTest {
    @Test
    public void aLevelLostWithoutHitsEarnsTheHitlessAwardShownInTheGrid() throws Exception {
        Play.startFirstRun();
        Play.playFirstCareerLevel();
        CareerTest.endRound(false, 0);
        // runFlag 3 means the round was lost (2 would mean won).
        assertEquals("lost", 3, GameCanvas.runFlag);

        // Award = column + 7 * row: column 6, row 1 is a race without hits; no level-8 mark (0), no
        // survival points (2).
        CodeChecker stats = PlayerProfile.current.options;
        assertEquals(1, stats.hitlessRaces);
        assertTrue(stats.awards[13]);
        assertFalse(stats.awards[0]);
        assertFalse(stats.awards[2]);
        // Saved in the profile's record: read back over a cleared flag.
        stats.awards[13] = false;
        PlayerProfile.current.load();
        assertTrue(PlayerProfile.current.options.awards[13]);

        // "Try again?" no: the shop (9), then back to the main menu.
        Play.pressUntil(Play.FIRE, () -> GameCanvas.runFlag == 8);
        Play.pressUntil(Play.RSK, () -> Play.screen() == 9);
        Play.pressUntil(Play.RSK, () -> Play.screen() == 0);
        Play.select(4);
        Play.press(Play.FIRE);
        Play.waitScreen(24);
        assertEquals("no Sync key when logged out", -1, Play.field(GameController.class, "leftSoftKeyId").get(null));
        // The grid is visibleRows cells wide: award 13 is reached right and down, and its text shows.
        int columns = ((Integer) Play.field(GameController.class, "visibleRows").get(null)).intValue();
        // From cell 0, move 13 % columns right, then 13 / columns down. With 7 columns that is 6
        // right and 1 down, the same cell as column + 7 * row.
        for (int i = 0; i < 13 % columns; i++) {
            Play.press(Play.RIGHT);
        }
        for (int i = 0; i < 13 / columns; i++) {
            Play.press(Play.DOWN);
        }
        assertEquals(13, Play.selected());
        assertEquals(StringTable.getTextById(264 + 13), Play.field(GameController.class, "currentText").get(null));
        // A tap on the second row's third cell shows that award's text.
        int top = ((Integer) Play.field(GameController.class, "lineHeight").get(null)).intValue() << 1;
        // The +5 puts the tap inside a cell rather than on its border: x falls in column 2 (the
        // third), y in row 1 (the second), so the award is columns + 2.
        Play.tap(2 * HudRenderer.cellSize + 5, top + HudRenderer.cellSize + 5);
        assertEquals(StringTable.getTextById(264 + columns + 2), Play.field(GameController.class, "currentText").get(null));
        // Down into the first row below the grid scrolls it one row; up above its top row scrolls it back.
        int rows = ((Integer) Play.field(GameController.class, "listTop").get(null)).intValue();
        // Go back to column 0 first, so the selection ends on the first cell of a row.
        for (int i = 0; i < 13 % columns; i++) {
            Play.press(Play.LEFT);
        }
        for (int i = 13 / columns; i < rows; i++) {
            Play.press(Play.DOWN);
        }
        // Row `rows` is the first row below the visible grid. Its first cell is index columns *
        // rows.
        assertEquals(columns * rows, Play.selected());
        assertEquals(1, Play.field(GameController.class, "scrollOffset").get(null));
        // rows UP presses lead from that row back to row 0, and the scroll must return to 0.
        for (int i = 0; i < rows; i++) {
            Play.press(Play.UP);
        }
        assertEquals(0, Play.selected());
        assertEquals(0, Play.field(GameController.class, "scrollOffset").get(null));
    }
}
