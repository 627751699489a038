/*
 * Seeds the "pprsr" store with two encoded name/score pairs before start, then checks the
 * high-score table from the main menu. After a lost survival round, the table must show the new
 * score between the two stored ones, with empty rows shown as "-" and 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * High scores (23): the local top-10 from "pprsr". A store cut short (two of ten entries) doesn't stop the
 * game: the table shows what was read, and a new survival score goes in between, in order.
 */
public class HighScoreTest {
    @Test
    public void aShortTopTenShowsWhatItHoldsAndTakesANewScoreInOrder() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The entries alternate name and score, giving two of the ten entries the table can hold.
        String[] entries = {"ANN", "900", "BOB", "50"};
        for (int i = 0; i < entries.length; i++) {
            Decryptor.writeEncoded(out, entries[i]);
        }
        // The store has to exist before the game starts, so startWithStores reads it on launch.
        Play.storeBeforeStart("pprsr", bytes.toByteArray());
        Play.startWithStores();
        Play.waitScreen(3);
        Play.press(Play.RSK);
        Play.waitInput(32);
        Play.press(Play.LSK);
        Play.waitInput(0);

        String table = highScores();
        // The empty third row shows that missing entries read as a blank name with score 0.
        assertTrue(table, table.startsWith("01. ANN-\t900" + StringTable.caretMarker + "02. BOB-\t50" + StringTable.caretMarker
                + "03. -\t0" + StringTable.caretMarker));

        Play.press(Play.RSK);
        Play.waitInput(0);
        Play.select(1);
        Play.press(Play.FIRE);
        CareerTest.playing();
        // Three hits in this lost round are expected to show up as PLAYER with 300, ranked between
        // 900 and 50.
        CareerTest.endRound(false, 3);
        Play.press(Play.FIRE);
        long end = System.currentTimeMillis() + 10000;
        // The main menu's input state is only awaited once the level has handed control back
        // (state 0).
        while (GameCanvas.state != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Play.waitInput(0);
        table = highScores();
        assertTrue(table, table.startsWith("01. ANN-\t900" + StringTable.caretMarker + "02. PLAYER-\t300" + StringTable.caretMarker
                + "03. BOB-\t50" + StringTable.caretMarker + "04. -\t0" + StringTable.caretMarker));
    }

    /** Main menu → High scores: the table's text. */
    private static String highScores() throws Exception {
        // Layout rows are pairs of text id and target screen, so the scan reads every even index
        // for the High scores item's id; an absent id would run past the array.
        int[] main = ((int[][]) Play.field(GameController.class, "menuLayouts").get(null))[0];
        int row = 0;
        while (main[row * 2] != 10318) {
            row++;
        }
        Play.select(row);
        Play.press(Play.FIRE);
        Play.waitInput(23);
        return GameController.currentText;
    }
}
