package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/** Job 3: the options screen (6); leaving it writes "pprsopt", which the start's loader reads back. */
public class OptionsTest {
    @Test
    public void soundAndVibrationToggleAndVibrationIsSavedAndReadBack() throws Exception {
        Play.startFirstRun();
        Play.waitScreen(3);
        // The left soft key keeps sound on, which the check below relies on; toMainMenu presses
        // the right one to turn it off.
        Play.press(Play.LSK);
        Play.waitScreen(32);
        Play.press(Play.LSK);
        Play.waitScreen(0);
        Play.select(5);
        Play.press(Play.FIRE);
        Play.waitScreen(6);
        // sound, vibration, profiles, online; the shipped settings give no language list.
        int[][] menus = (int[][]) Play.field(GameController.class, "menuLayouts").get(null);
        // Row 1 of menuLayouts is the options menu: four rows and no language row.
        assertArrayEquals(new int[] {-2, -1, -3, -1, 285, 30, 301, 21}, menus[1]);
        assertTrue(Options.soundOn && Options.vibrationOn);
        // The list opens on row 0, so this toggles sound.
        Play.press(Play.FIRE);
        assertFalse("sound off", Options.soundOn);
        Play.select(1);
        Play.press(Play.FIRE);
        assertFalse("vibration off", Options.vibrationOn);
        Play.select(2);
        Play.press(Play.FIRE);
        Play.waitScreen(30);
        Play.press(Play.RSK);
        Play.waitScreen(6);
        Play.select(3);
        Play.press(Play.FIRE);
        Play.waitScreen(21);
        // The online screen's back goes to the main menu (its back column; lastScreen is never set).
        Play.press(Play.RSK);
        Play.waitScreen(0);

        // Leaving the options wrote the record: language byte (none chosen), then vibration.
        DataInputStream record = GameController.readRecord("pprsopt");
        // -1 is the language byte when no language was chosen.
        assertEquals(-1, record.readByte());
        assertFalse(record.readBoolean());
        // The loader the next start runs (GameCanvas.run) sets the toggle from it.
        Options.vibrationOn = true;
        assertTrue(GameController.loadOptions());
        assertFalse(Options.vibrationOn);
    }
}
