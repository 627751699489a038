/*
 * Walks the profile screens (30 to 33) from a first run with a single start, so each test leaves
 * the screen and profiles the next one needs. State is read through reflection on GameController's
 * fields and from the "NGM_PROFILE" record, whose UTF strings are the current name followed by
 * each profile's name. Letters are entered on the game's letter grid by moving right to each
 * letter's index in alphabet and pressing FIRE.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 4: profiles (screens 30-33) from a first run on. One start; the methods run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfilesTest {
    @BeforeClass
    public static void toTheFirstName() throws Exception {
        Play.startFirstRun();
        Play.waitScreen(3);
        // RSK on screen 3 is the answer toMainMenu also gives, and it leads to name entry (32).
        Play.press(Play.RSK);
        Play.waitScreen(32);
    }

    @Test
    public void a_anEmptyNameIsRefused() throws Exception {
        Play.press(Play.LEFT);
        // Six presses on the cell LEFT reaches must leave playerName empty, which the next line
        // checks.
        for (int i = 0; i < 6; i++) {
            Play.press(Play.FIRE);
        }
        assertEquals("", Play.field(GameController.class, "playerName").get(null));
        // OK with an empty name stays on screen 32 and creates no profile.
        Play.press(Play.LSK);
        Play.waitScreen(32);
        assertNull(PlayerProfile.current);
        type("ANN");
        Play.press(Play.LSK);
        Play.waitScreen(0);
        assertEquals("ANN", PlayerProfile.current.getName());
    }

    @Test
    public void b_theLastProfileCannotBeDeleted() throws Exception {
        Play.select(5);
        Play.press(Play.FIRE);
        Play.waitScreen(6);
        Play.select(2);
        Play.press(Play.FIRE);
        Play.waitScreen(30);
        int[][] menus = (int[][]) Play.field(GameController.class, "menuLayouts").get(null);
        // menus[4] is the profile list's layout, a text id then -1 for each row; with one profile
        // only new and rename show.
        assertArrayEquals("new, rename; no delete", new int[] {286, -1, 288, -1}, menus[4]);
    }

    @Test
    public void c_aNewProfileIsListedSavedAndReturnsToTheList() throws Exception {
        // Row 0 (new) opens name entry, and LSK accepts the proposed name "PLAYER".
        Play.press(Play.FIRE);
        Play.waitScreen(32);
        Play.press(Play.LSK);
        Play.waitScreen(30);
        assertEquals("PLAYER", PlayerProfile.current.getName());
        // Current name first, then ANN and PLAYER in the order they were made.
        assertEquals(Arrays.asList(new String[] {"PLAYER", "ANN", "PLAYER"}), stored());
        assertNotNull("the former current profile is saved", GameController.readRecord("NGM_ANN"));
    }

    @Test
    public void d_leftAndRightSwitchTheCurrentProfile() throws Exception {
        Play.press(Play.LEFT);
        assertEquals("ANN", PlayerProfile.current.getName());
        Play.press(Play.RIGHT);
        assertEquals("PLAYER", PlayerProfile.current.getName());
    }

    @Test
    public void e_renameKeepsThePlaceAndSavesUnderTheNewName() throws Exception {
        // Row 1 renames; "B" is appended to PLAYER, and PLAYERB keeps the second place in the
        // stored list.
        Play.select(1);
        Play.press(Play.FIRE);
        Play.waitScreen(31);
        type("B");
        Play.press(Play.LSK);
        Play.waitScreen(30);
        assertEquals(Arrays.asList(new String[] {"PLAYERB", "ANN", "PLAYERB"}), stored());
        assertNotNull(GameController.readRecord("NGM_PLAYERB"));
    }

    @Test
    public void f_deleteAsksFirstThenRemovesTheCurrentProfile() throws Exception {
        Play.select(2);
        Play.press(Play.FIRE);
        Play.waitScreen(33);
        // RSK on the question (33) cancels, leaving both profiles.
        Play.press(Play.RSK);
        Play.waitScreen(30);
        assertEquals(2, PlayerProfile.getProfileCount());
        Play.select(2);
        Play.press(Play.FIRE);
        Play.waitScreen(33);
        // LSK confirms, the current PLAYERB goes, and ANN becomes current.
        Play.press(Play.LSK);
        Play.waitScreen(30);
        assertEquals("ANN", PlayerProfile.current.getName());
        assertEquals(Arrays.asList(new String[] {"ANN", "ANN"}), stored());
        int[][] menus = (int[][]) Play.field(GameController.class, "menuLayouts").get(null);
        assertEquals("the last one left: no delete", 4, menus[4].length);
    }

    /** Adds letters on the letter grid, moving right to each. */
    private static void type(String letters) throws Exception {
        String alphabet = (String) Play.field(GameController.class, "alphabet").get(null);
        for (int i = 0; i < letters.length(); i++) {
            int cell = alphabet.indexOf(letters.charAt(i));
            // At most 28 presses, so a letter missing from alphabet (index -1) stops the loop
            // instead of running on.
            for (int n = 0; n < 28 && Play.selected() != cell; n++) {
                Play.press(Play.RIGHT);
            }
            Play.press(Play.FIRE);
        }
    }

    /** The names in "NGM_PROFILE": the current one, then every profile. */
    private static java.util.List stored() throws Exception {
        DataInputStream record = GameController.readRecord("NGM_PROFILE");
        java.util.List names = new java.util.ArrayList();
        // The record holds no count, so strings are read until its bytes run out.
        while (record.available() > 0) {
            names.add(record.readUTF());
        }
        return names;
    }

    /** The counter a profile save adds to starts from zero. */
    @Test
    public void g_aNewCounterStartsAtZero() {
        EncodedInt counter = new EncodedInt();
        // A fresh counter prints "0", and addValue returns the new total: 0 + 5 = 5.
        assertEquals("0", counter.toString());
        assertEquals(5, counter.addValue(5));
    }
}
