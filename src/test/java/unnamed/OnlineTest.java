package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 14 (and the sync of job 10): online play against the replacement server, started here as the
 * README starts it (java stubs/server/GameServer.java PORT) on a free loopback port, and reached
 * through the JVM proxy settings. The account forms are filled as a player fills them.
 */
public class OnlineTest {
    private static Process server;
    private static File log;

    @BeforeClass
    public static void startServer() throws Exception {
        // Asks the OS for a free loopback port, then closes the probe so the server can bind it.
        // Another process could take the port in the gap between the two.
        ServerSocket probe = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        int port = probe.getLocalPort();
        probe.close();
        log = File.createTempFile("game-server", ".log");
        // Runs the server with the JVM that runs the tests. Both output streams go to one log,
        // which waitLog and count search for the server's lines.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/GameServer.java", "" + port).redirectErrorStream(true).redirectOutput(log).start();
        // The server logs "listening" once it is bound. Waiting for that line keeps the first game
        // request from reaching a closed port.
        waitLog("listening", 1);
        // The game's HTTP requests go through the JVM proxy settings, so all of them reach the
        // local server whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Test
    public void registerLogInSubmitSurvivalScoreTopTenAndAwardSync() throws Exception {
        Play.toMainMenu();
        Play.select(5);
        Play.press(Play.FIRE);
        Play.waitScreen(6);
        Play.select(3);
        Play.press(Play.FIRE);
        Play.waitScreen(21);

        // Register: name, password, repeat, e-mail, phone.
        Play.select(1);
        Play.press(Play.FIRE);
        // The fields in form order are name, password, repeat, e-mail and phone; the phone is left
        // empty.
        Play.fillForm(new String[] {"sam", "pw", "pw", "sam@example.com", ""}, Command.OK);
        waitLog("action=register login=sam -> code 0", 1);
        Play.waitScreen(21);
        assertTrue(Decryptor.hasCredentials());

        // A wrong password is refused with the game's own message; the saved account fills the form.
        Play.select(0);
        // A plain press can be lost here: the canvas drops keys while it resumes after the
        // register form hid it.
        Play.pressUntil(Play.FIRE, Play::formShown);
        // Null keeps the name the saved account filled in, so only the password is wrong.
        Play.fillForm(new String[] {null, "wrong"}, Command.OK);
        // waitDialog passes over a dialog still showing text 10306 and returns the next message,
        // which must be text 10329.
        assertEquals(StringTable.getTextById(10329), waitDialog(10306));
        Play.waitScreen(21);
        // ...and the right one is taken: the login form again, as the saved account fills it.
        Play.pressUntil(Play.FIRE, Play::formShown);
        // An empty array leaves every field as the saved account filled it.
        Play.fillForm(new String[0], Command.OK);
        waitLog("action=auth login=sam -> code 0", 1);
        Play.waitScreen(21);

        // The password mail: "Forgot password", yes, the name form.
        Play.select(2);
        // Screen 17 is the yes/no dialog, and its left soft key opens the name form.
        Play.pressUntil(Play.FIRE, () -> Play.screen() == 17);
        Play.pressUntil(Play.LSK, Play::formShown);
        Play.fillForm(new String[0], Command.OK);
        assertEquals(StringTable.getTextById(10337), waitDialog(10306));
        Play.pressUntil(Play.RSK, () -> Play.screen() == 21);
        Play.press(Play.RSK);
        Play.waitScreen(0);

        // Survival: a stage lost after 15 hits, 1500 points, a new local first place.
        Play.select(1);
        Play.press(Play.FIRE);
        CareerTest.playing();
        CareerTest.endRound(false, 15);
        assertEquals("survival over", 10, GameCanvas.runFlag);
        // The stage's results reach the career stats: 1500 survival points earn award 2 (job 10).
        assertEquals(1500, PlayerProfile.current.options.survivalScore);
        assertTrue(PlayerProfile.current.options.awards[2]);
        // Waits until the results screen (20) is left, before the ranking screen (34).
        Play.pressUntil(Play.FIRE, () -> Play.screen() != 20);
        Play.waitScreen(34);
        Play.press(Play.LSK);
        Play.waitScreen(0);

        // The online top 10 (23 -> 35) lists it first, marked as the player's own record.
        Play.select(3);
        Play.press(Play.FIRE);
        Play.waitScreen(23);
        Play.press(Play.LSK);
        Play.waitScreen(35);
        // The text is read from a private static by reflection. The "<" right after the score
        // rules out a longer number such as 15000.
        String text = (String) Play.field(GameController.class, "currentText").get(null);
        assertTrue(text, text.contains("1. sam - 1500<"));
        Play.press(Play.RSK);
        Play.waitScreen(0);

        // Award sync (24 -> 37 -> 24): an award sent to the server comes back to a profile without it.
        boolean[] awards = PlayerProfile.current.options.awards;
        awards[5] = true;
        Play.select(4);
        Play.press(Play.FIRE);
        Play.waitScreen(24);
        // Counted before the press, so each wait needs exactly one more logged sync, whatever
        // earlier syncs left in the log.
        int syncs = count("action=achievements login=sam -> code 0");
        Play.press(Play.LSK);
        waitLog("action=achievements login=sam -> code 0", syncs + 1);
        Play.waitScreen(24);
        // Cleared only on this device after the first sync; the second sync has to bring it back
        // from the server.
        awards[5] = false;
        Play.press(Play.LSK);
        waitLog("action=achievements login=sam -> code 0", syncs + 2);
        Play.waitScreen(24);
        assertTrue(awards[5]);
    }

    /** Waits until the server's log holds the text the given number of times. */
    private static void waitLog(String text, int times) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (count(text) < times && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("server log: " + text, count(text) >= times);
    }

    private static int count(String text) throws Exception {
        String all = new String(Files.readAllBytes(log.toPath()));
        int n = 0;
        // The next search starts at i + 1, so overlapping occurrences are counted too.
        for (int i = all.indexOf(text); i >= 0; i = all.indexOf(text, i + 1)) {
            n++;
        }
        return n;
    }

    /** Waits for the dialog (17) to show a message other than the given text id's; returns it. */
    private static String waitDialog(int passingTextId) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String[] dialog = (String[]) Play.field(GameController.class, "dialogText").get(null);
            // dialog[1] holds the message. Matching only a different text lets the wait run past a
            // dialog that still shows the given one.
            if (Play.screen() == 17 && dialog != null && !StringTable.getTextById(passingTextId).equals(dialog[1])) {
                return dialog[1];
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog");
    }
}
