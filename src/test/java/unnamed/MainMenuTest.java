package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 2 and 11: the main menu's items, help, about, exit's no. One start; the methods run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    @BeforeClass
    public static void toTheMainMenu() throws Exception {
        Play.toMainMenu();
    }

    @Test
    public void a_everyItemOpensItsScreenAndBackReturnsToIt() throws Exception {
        // career, survival, more games, high scores, awards, options, about, help; the SMS shop,
        // tell-a-friend and the extra link stay hidden while their settings are null.
        int[][] menus = (int[][]) Play.field(GameController.class, "menuLayouts").get(null);
        // Pairs of (text id, target screen), one per shown item, in menu order.
        assertArrayEquals(new int[] {10317, 22, 10314, 22, 10307, 16, 10318, 23, 10319, 24, 2, 6, 4, 2, 3, 1}, menus[0]);
        // A new career's class choice (no career yet), more games, high scores, awards, options;
        // about and help are the next test, survival (a level) the last; exit's yes is in LinksTest.
        int[] rows = {0, 2, 3, 4, 5};
        int[] screens = {8, 16, 23, 24, 6};
        for (int i = 0; i < rows.length; i++) {
            Play.select(rows[i]);
            Play.press(Play.LSK);
            Play.waitInput(screens[i]);
            Play.press(Play.RSK);
            Play.waitInput(0);
            assertEquals("back keeps the item selected", rows[i], Play.selected());
        }
    }

    @Test
    public void b_helpShowsItsTextAndAboutTheVersion() throws Exception {
        // Row 7 is help (screen 1), and row 6 is about (screen 2).
        Play.select(7);
        Play.press(Play.FIRE);
        Play.waitInput(1);
        assertEquals(StringTable.getTextById(44), Play.field(GameController.class, "currentText").get(null));
        Play.press(Play.RSK);
        Play.waitInput(0);
        Play.select(6);
        Play.press(Play.FIRE);
        Play.waitInput(2);
        // About shows its text with [v] replaced by the display version.
        assertEquals(StringTable.getTextById(45).replace("[v]", AppConfig.displayVersion),
                Play.field(GameController.class, "currentText").get(null));
        Play.press(Play.RSK);
        Play.waitInput(0);
    }

    @Test
    public void c_exitAsksAndNoReturnsToTheMenu() throws Exception {
        Play.select(3);
        // RSK asks to exit from any row. "No" must keep row 3 selected and stay in the menus
        // (state 0).
        Play.press(Play.RSK);
        Play.waitInput(7);
        Play.press(Play.RSK);
        Play.waitInput(0);
        assertEquals(3, Play.selected());
        assertEquals(0, GameCanvas.state);
    }

    @Test
    public void d_survivalStartsALevel() throws Exception {
        Play.select(1);
        Play.press(Play.LSK);
        long end = System.currentTimeMillis() + 10000;
        while (GameCanvas.state != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("the level runs", 1, GameCanvas.state);
        // isReplay is set for a survival level.
        assertTrue("a survival level", GameController.isReplay);
        assertNull(Play.field(GameCanvas.class, "errorText").get(null));
    }
}
