package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 1: the first start, from the splash to the main menu. */
public class StartTest {
    @Test
    public void firstRunAsksForSoundThenANewProfileNameThenShowsTheMainMenu() throws Exception {
        Play.startFirstRun();
        // The shipped settings give no language list and the start check does not pass: straight on.
        Play.waitInput(3);
        // LSK answers yes.
        Play.press(Play.LSK);
        assertTrue("yes turns the sound on", Options.soundOn);
        // Screen 32 asks for the name. LSK keeps the preset PLAYER, and the new profile starts
        // with 500 credits.
        Play.waitInput(32);
        Play.press(Play.LSK);
        Play.waitInput(0);
        assertEquals("PLAYER", PlayerProfile.current.getName());
        assertEquals(500, PlayerProfile.current.bonus);
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("NGM_PROFILE"));
    }
}
