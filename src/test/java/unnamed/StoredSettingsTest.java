/*
 * Stores the options, the profile-name list and one profile's record as byte images, then starts
 * the game and checks that each stored value reaches its field. Every store must be placed before
 * Play.startWithStores, because the values are checked straight after the start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * Jobs 3 and 4 at the next start: the options and profiles a former run stored are read back, written here in
 * the order GameController.saveGame and PlayerProfile.save write them.
 */
public class StoredSettingsTest {
    @Test
    public void theStoredVibrationHintStepAndCurrentProfileComeBack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(-1);
        out.writeBoolean(false);
        out.writeInt(3);
        out.writeUTF("POSEIDON");
        out.writeBoolean(false);
        out.write(new byte[6 + 21]);
        Play.storeBeforeStart("pprsopt", bytes.toByteArray());
        Play.storeBeforeStart("NGM_PROFILE", names(new String[] {"BOB", "ANNE", "BOB"}));

        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
        // 19 ints (13 + 6): the first is 90, which comes back as levelScores[0], and the rest are
        // zero.
        for (int i = 0; i < 13 + 6; i++) {
            out.writeInt(i == 0 ? 90 : 0);
        }
        // 1234, 2 and the 1 after the six bytes come back as bonus, selectedLevel and progress.
        out.writeInt(1234);
        out.writeInt(2);
        out.write(new byte[6]);
        out.writeInt(1);
        out.writeInt(0);
        CodeChecker stats = new CodeChecker();
        stats.awards[4] = true;
        stats.careerScore = 777;
        // CodeChecker writes the awards and career score itself, so the record's tail follows its
        // save format.
        stats.save(out);
        Play.storeBeforeStart("NGM_BOB", bytes.toByteArray());

        Play.startWithStores();
        Play.waitScreen(3);
        assertFalse(Options.vibrationOn);
        assertEquals(3, GameData.timeLimitIndex);
        Play.press(Play.RSK);
        // A stored profile: no name is asked for.
        Play.waitScreen(0);
        PlayerProfile bob = PlayerProfile.current;
        assertEquals("BOB", bob.getName());
        // The stored list held BOB twice and comes back as two names, ANNE before BOB.
        assertEquals(Arrays.asList(new String[] {"ANNE", "BOB"}), PlayerProfile.profiles);
        assertEquals(90, bob.levelScores[0]);
        assertEquals(1234, bob.bonus);
        assertEquals(2, bob.selectedLevel);
        assertEquals(1, bob.progress);
        assertTrue(bob.options.awards[4]);
        assertEquals(777, bob.options.careerScore);
    }

    static byte[] names(String[] names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each name is a 2-byte length and its bytes, with no count in front.
        for (int i = 0; i < names.length; i++) {
            out.writeUTF(names[i]);
        }
        return bytes.toByteArray();
    }
}
