package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Hashtable;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 12: purchases by SMS. Their switch (AppConfig.smsMode) is read under a blank settings key, so as shipped
 * it is off and no purchase is offered. Here the test itself switches on what that key would: SMS mode, a shop
 * entry and a tell-a-friend text, at the game's last settings read (HCOC) before GameController.init prunes the
 * menus. The billing stand-in answers unpaid unless a test sets LicenseChecker.paid.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsPurchaseTest {
    /**
     * Runs once for all four tests, so there is only one game run. Each test must leave it on the
     * main menu (screen 0) for the next, and the a_ to d_ prefixes fix the order they run in.
     */
    @BeforeClass
    public static void startInSmsMode() throws Exception {
        // The properties must be replaced before Play.start so that the game's settings reads go
        // through them. Every read of HCOC sets the three fields before the stored value is
        // returned. Other keys pass through unchanged.
        AppConfig.properties = new Hashtable() {
            public synchronized Object get(Object key) {
                if ("HCOC".equals(key)) {
                    AppConfig.smsMode = true;
                    AppConfig.shopEntry = new String[] {null, "1234", "BOAT", "1"};
                    AppConfig.tafSmsNumber = "BOAT TAF";
                }
                return super.get(key);
            }
        };
        Play.start();
        Play.waitScreen(3);
        Play.press(Play.RSK);
        // Screen 32 asks for a new profile name, as in StartTest, and it comes only when no
        // profile is stored. LSK accepts the name shown.
        if (Play.screen() == 32) {
            Play.press(Play.LSK);
        }
        Play.waitScreen(0);
    }

    static String dialogText() throws Exception {
        String[] text = (String[]) Play.field(GameController.class, "dialogText").get(null);
        // No dialog gives "", so the polls below can call startsWith without a null check.
        return text == null ? "" : text[1];
    }

    static void pick(int textId) throws Exception {
        // Row 0 of menuLayouts holds pairs of ints, the text id first. The pair at index i is menu
        // row i / 2, so id 308 at index 4 is row 2.
        int[] items = ((int[][]) Play.field(GameController.class, "menuLayouts").get(null))[0];
        for (int i = 0; i < items.length; i += 2) {
            if (items[i] == textId) {
                Play.select(i / 2);
                Play.press(Play.FIRE);
                return;
            }
        }
        // This fails when GameController.init has pruned the item, as it does when SMS mode is
        // off.
        throw new AssertionError("main menu item " + textId + " not offered");
    }

    /** Credits (308 → 38), unpaid: the failure dialog, then the main menu; no credits added. */
    @Test
    public void a_unpaidCreditsShowTheFailureAndReturnToTheMainMenu() throws Exception {
        // This is kept so the test can show that a failed purchase adds nothing.
        int credits = PlayerProfile.current.bonus;
        pick(308);
        Play.waitScreen(38);
        Play.press(Play.FIRE);
        Play.waitScreen(17);
        assertEquals(StringTable.getTextById(10304), dialogText());
        Play.waitScreen(0);
        assertEquals(credits, PlayerProfile.current.bonus);
    }

    /** Tell a friend (10300 → 18): the phone number typed in the text box, unpaid, the failure and retry offer. */
    @Test
    public void b_unpaidTellAFriendShowsTheFailure() throws Exception {
        pick(10300);
        Play.waitScreen(17);
        assertEquals(StringTable.getTextById(10301), dialogText());
        // LSK is pressed until the text box for the number replaces the canvas.
        Play.pressUntil(Play.LSK, () -> ngm.BoatMidlet.display.getCurrent() instanceof TextBox);
        TextBox box = (TextBox) ngm.BoatMidlet.display.getCurrent();
        // The OK command is sent straight to the canvas's listener, which stands in for a press of
        // the command.
        box.setString("5550100");
        ((CommandListener) GameCanvas.canvasRef).commandAction(
                (javax.microedition.lcdui.Command) Play.field(GameCanvas.class, "okCommand").get(GameCanvas.canvasRef), box);
        // The failure can show after commandAction returns, so the test polls for up to 5 s. On a
        // timeout, the assert below reports the text that was shown.
        long end = System.currentTimeMillis() + 5000;
        while (!dialogText().startsWith(StringTable.getTextById(10304)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The failure text and the retry offer are joined by '~' in one dialog string.
        assertEquals(StringTable.getTextById(10304) + '~' + StringTable.getTextById(10305), dialogText());
        Play.pressUntil(Play.RSK, () -> Play.screen() == 0);
    }

    /** Paid: the credits purchase adds 10000 credits. */
    @Test
    public void c_paidCreditsAreAdded() throws Exception {
        int credits = PlayerProfile.current.bonus;
        // The finally block resets paid even if the assert fails, so d_ still runs unpaid.
        LicenseChecker.paid = true;
        try {
            pick(308);
            Play.waitScreen(38);
            Play.press(Play.FIRE);
            // No screen wait comes first: the 10000 credits are already added once FIRE returns.
            assertEquals(credits + 10000, PlayerProfile.current.bonus);
        } finally {
            LicenseChecker.paid = false;
        }
        Play.press(Play.RSK);
        Play.waitScreen(0);
    }

    /** In a level, pause → shop (10311 → 39) → +10 ammo, unpaid: the failure dialog, then the running level, unchanged. */
    @Test
    public void d_unpaidLevelShopReturnsToTheLevel() throws Exception {
        Play.select(0);
        Play.playFirstCareerLevel();
        int[] ammo = (int[]) GameStats.playerAmmo.clone();
        Play.press(Play.LSK);
        // runFlag 0 means the level is paused.
        assertEquals(0, GameCanvas.runFlag);
        Play.select(5);
        // This guards select(5): the sixth pause item must be the shop, 10311.
        assertEquals(10311, GameData.levelMenuItems[5]);
        Play.press(Play.FIRE);
        Play.waitScreen(39);
        Play.select(1);
        Play.press(Play.FIRE);
        Play.waitScreen(17);
        assertEquals(StringTable.getTextById(10304), dialogText());
        long end = System.currentTimeMillis() + 5000;
        // The dialog closes on its own. Polls for up to 5 s until state 1, the running level.
        while (GameCanvas.state != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, GameCanvas.state);
        assertArrayEquals(ammo, GameStats.playerAmmo);
        assertFalse(GameController.isAutoRun);
        // Resumes play, so the level is left running rather than paused.
        Play.pressUntil(Play.FIRE, () -> GameCanvas.runFlag == 1);
    }
}
