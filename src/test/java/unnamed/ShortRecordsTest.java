/*
 * Stores three records cut short in a fresh home before starting on file stores, then checks that
 * the start reaches screen 3 and the main menu with the fields read kept and the later ones at
 * their defaults.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Records cut short ("pprsopt" and "NGM_<name>") don't stop the start: each loader keeps the fields read before
 * the cut and the defaults after it.
 */
public class ShortRecordsTest {
    @Test
    public void shortOptionsAndProfileRecordsKeepWhatWasReadAndTheStartGoesOn() throws Exception {
        // Language byte -1 and vibration false; the record ends before the time limit index.
        Play.storeBeforeStart("pprsopt", new byte[] {-1, 0});
        Play.storeBeforeStart("NGM_PROFILE", StoredSettingsTest.names(new String[] {"BOB", "BOB"}));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // 19 ints: the first level's score 90, zeros, then bonus 1234; it ends before
        // selectedLevel.
        for (int i = 0; i < 13 + 6; i++) {
            out.writeInt(i == 0 ? 90 : 0);
        }
        out.writeInt(1234);
        Play.storeBeforeStart("NGM_BOB", bytes.toByteArray());

        Play.startWithStores();
        Play.waitScreen(3);
        assertFalse("read before the cut", Options.vibrationOn);
        assertEquals("after the cut: the default", 0, GameData.timeLimitIndex);
        Play.press(Play.RSK);
        Play.waitScreen(0);
        assertEquals("BOB", PlayerProfile.current.getName());
        assertEquals(90, PlayerProfile.current.levelScores[0]);
        assertEquals(1234, PlayerProfile.current.bonus);
        assertEquals("after the cut: no level chosen yet", -1, PlayerProfile.current.selectedLevel);
    }
}
