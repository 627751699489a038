package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstRunAsksForSoundThenANewProfileName() throws Exception {
        Play.start();
        Play.waitScreen(3);
        Play.press(Play.LSK);
        Play.waitScreen(32);
    }
}
