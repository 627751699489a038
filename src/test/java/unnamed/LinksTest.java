/*
 * Opens each link and checks that MicroEmulator reports a message naming its URL. The URLs are set
 * in AppConfig, and a shared listener collects the messages. The methods run in name order because
 * the last one ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import ngm.BoatMidlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Job 13 (and job 2's exit): the links open through the MIDlet's platform request, which
 * MicroEmulator's headless launcher reports as a message naming the URL. The shipped settings
 * give none of the URLs, so the test sets them where the code reads them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LinksTest {
    /**
     * Filled by the listener's callback and polled by waitRequest; it is never cleared, so each
     * check only needs its URL somewhere in the list.
     */
    private static final Vector messages = new Vector();

    @BeforeClass
    public static void toTheMainMenu() throws Exception {
        // Registered once for the class, so all three tests see every message reported since
        // start.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        // Read once at start: the extra link's item shows only when its URL is set.
        AppConfig.linkUrl = "http://localhost/link";
        Play.toMainMenu();
    }

    @Test
    public void a_moreGamesOpensItsUrl() throws Exception {
        // Set before the item is opened, since the URL is read when the request is made.
        AppConfig.baseUrl = "http://localhost/more";
        Play.select(2);
        Play.press(Play.LSK);
        Play.waitInput(16);
        waitRequest("http://localhost/more");
        Play.press(Play.RSK);
        Play.waitInput(0);
    }

    @Test
    public void b_theExtraLinkIsTheLastItemAndOpensItsUrl() throws Exception {
        int[] main = ((int[][]) Play.field(GameController.class, "menuLayouts").get(null))[0];
        // The second-to-last slot holds the last item's first value; 300 marks the extra link as
        // the final item. Dividing the length by two converts pair slots to a row index.
        assertEquals(300, main[main.length - 2]);
        Play.select(main.length / 2 - 1);
        Play.press(Play.LSK);
        Play.waitInput(46);
        waitRequest("http://localhost/link");
        Play.press(Play.RSK);
        Play.waitInput(0);
    }

    @Test
    public void c_exitYesOpensTheExitUrlAndEndsTheMidlet() throws Exception {
        // Set before exit's yes, which requests this URL and then destroys the MIDlet.
        AppConfig.serverUrl = "http://localhost/exit";
        Play.press(Play.RSK);
        Play.waitInput(7);
        Play.press(Play.LSK);
        waitRequest("http://localhost/exit");
        // Destruction follows the request, so it is polled for up to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!destroyed() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("the MIDlet told MicroEmulator it is destroyed", destroyed());
        assertFalse("the game loop stopped", GameCanvas.running);
    }

    private static boolean destroyed() throws Exception {
        // Reads MIDlet's own destroyed flag on the game's instance through reflection.
        return Play.field(MIDlet.class, "destroyed").getBoolean(BoatMidlet.instance);
    }

    private static void waitRequest(String url) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Matches against the whole Vector's text, so the URL may appear anywhere in any message.
        while (!messages.toString().contains(url) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("platform request for " + url + " in " + messages, messages.toString().contains(url));
    }
}
