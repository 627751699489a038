package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Career (22 → 8 → 9 → 10 → level → 11 → next, or 15 at the end). Rounds are ended the way the modes end
 * them: GameStats.matched (won) and GameStats.stageReady (ended).
 */
public class CareerTest {
    @Test
    public void newCareerShopStoryLevelResultsNextLevelContinueAndCampaignEnd() throws Exception {
        Play.toMainMenu();
        Play.press(Play.FIRE);
        Play.waitInput(8);
        // These moves change the choice away from its default: the asserts below expect the second
        // class at difficulty 1.
        Play.press(Play.DOWN);
        Play.press(Play.RIGHT);
        Play.press(Play.LSK);
        Play.waitInput(9);
        PlayerProfile p = PlayerProfile.current;
        assertEquals("second class", GameData.optionStats[1][3], p.levelScores[3]);
        assertEquals("normal difficulty", 1, p.progress);
        assertEquals(0, p.selectedLevel);

        // Upgrade shop: the hull category's first upgrade (300 of 500) is bought; the next (300 more) is not.
        Play.press(Play.FIRE);
        Play.press(Play.RIGHT);
        Play.press(Play.FIRE);
        // 500 - 300 = 200 left after the first hull upgrade.
        assertEquals(200, p.bonus);
        assertEquals(1, p.counters[0]);
        // The hull is the class's base value plus the first upgrade's bonus. The level's score
        // must start from this.
        int hull = GameData.optionStats[1][3] + GameData.statBonuses[0][1][3];
        assertEquals(hull, p.levelScores[3]);
        Play.press(Play.RIGHT);
        Play.press(Play.FIRE);
        // The next upgrade costs 300 and only 200 is left, so money, counter and hull stay
        // unchanged.
        assertEquals("not affordable: no purchase", 200, p.bonus);
        assertEquals(1, p.counters[0]);
        assertEquals(hull, p.levelScores[3]);

        // Story page before the level, the level with the shop's hull, a win with 2 hits.
        Play.press(Play.LSK);
        Play.waitInput(10);
        Play.press(Play.LSK);
        playing();
        assertEquals(hull, GameStats.score);
        long time = GameTimer.getElapsedTime();
        // It waits 1000 ms but only requires 800, which leaves room for timer and scheduling
        // slack.
        Thread.sleep(1000);
        assertTrue("the level's time runs in play", GameTimer.getElapsedTime() - time >= 800);
        endRound(true, 2);
        // Points are 100 per hit plus the level's column-14 value. With 2 hits: 200 +
        // levelTable[0][14].
        int points = 2 * 100 + GameData.levelTable[0][14];
        assertEquals("results add money", 200 + points, p.bonus);
        assertEquals(points, p.options.careerScore);
        assertEquals(2, p.options.totalHits);
        Play.press(Play.FIRE);
        Play.waitInput(11);
        Play.press(Play.LSK);
        Play.waitInput(9);
        assertEquals("next level", 1, p.selectedLevel);

        // A lost level: no money, the same level again.
        Play.press(Play.LSK);
        Play.waitInput(10);
        Play.press(Play.LSK);
        playing();
        endRound(false, 0);
        assertEquals(200 + points, p.bonus);
        Play.press(Play.FIRE);
        assertEquals("try again?", 8, GameCanvas.runFlag);
        Play.press(Play.RSK);
        Play.waitInput(9);
        assertEquals(1, p.selectedLevel);

        // Back to the main menu (the profile is saved), then Career → Continue.
        Play.press(Play.RSK);
        Play.waitInput(0);
        // A new profile object reads the stored record. Matching values show the state was saved,
        // not only held in memory.
        PlayerProfile stored = new PlayerProfile("PLAYER");
        assertEquals(200 + points, stored.bonus);
        assertEquals(1, stored.selectedLevel);
        Play.press(Play.FIRE);
        Play.waitInput(22);
        Play.press(Play.FIRE);
        Play.waitInput(9);

        // The last level won: the campaign-complete screen.
        p.selectedLevel = GameData.levelTable.length - 1;
        Play.press(Play.LSK);
        Play.waitInput(10);
        Play.press(Play.LSK);
        playing();
        endRound(true, 0);
        assertTrue("a race without hits: its award", p.options.awards[13]);
        Play.press(Play.FIRE);
        Play.waitInput(11);
        Play.press(Play.LSK);
        Play.waitInput(15);
        // -1 marks a finished campaign.
        assertEquals(-1, p.selectedLevel);
    }

    /** Waits for the level to run, past its objective text. */
    static void playing() throws Exception {
        // One 20-second deadline covers both the wait for play and the overlays.
        long end = System.currentTimeMillis() + 20000;
        while (GameCanvas.state != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        overlays(1, end);
    }

    /**
     * Ends the round as the modes do (a loss also sinks the player's boat), then waits for the results,
     * confirming the hint texts that stop play meanwhile.
     */
    static void endRound(boolean won, int hits) throws Exception {
        // Hits and the result are set before stageReady, which ends the round, so the results read
        // this round's values.
        GameStats.hits = hits;
        if (!won) {
            Game.alive[Game.playerIndex] = false;
        }
        GameStats.matched = won;
        GameStats.stageReady = true;
        overlays(-1, System.currentTimeMillis() + 20000);
    }

    /** Confirms texts shown over play (objective 4, hint 5, first-time task 6) until runFlag is flag (-1: any other). */
    private static void overlays(int flag, long end) throws Exception {
        while (System.currentTimeMillis() < end) {
            int f = GameCanvas.runFlag;
            // Hint overlays are only confirmed while the level runs (state 1).
            if (GameCanvas.state == 1 && (f == 4 || f == 5 || f == 6)) {
                Play.press(Play.FIRE);
            } else if (f == flag || flag == -1 && f != 1) {
                // Wait until input is unlocked, or the caller's next key press could be dropped.
                while (Play.field(GameCanvas.class, "inputLocked").getBoolean(null)) {
                    Thread.sleep(5);
                }
                return;
            } else {
                Thread.sleep(50);
            }
        }
        // On timeout, report where the game stood.
        throw new AssertionError("runFlag " + GameCanvas.runFlag + ", state " + GameCanvas.state);
    }
}
