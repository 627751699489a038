package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 6: a level plays. The first career level (team, xL11): boat 0 is the player's, boats 1-2 its team, 3-5 the
 * enemy. Boats and level mines are placed through the game's own tables while the pause menu holds the frame
 * passes; what follows comes from the passes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
    /** Starts the game and a new career's first level, the timed hints and first-time tips counted as seen. */
    @BeforeClass
    public static void level() throws Exception {
        Play.start();
        GameData.timeLimitIndex = 4;
        // With every achievement marked seen, no first-time tip stops play.
        java.util.Arrays.fill(GameData.achievements, true);
        Play.playFirstCareerLevel();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 5000);
    }

    static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Checked once more after the deadline, so a timeout fails instead of passing silently.
        assertTrue(condition.call());
    }

    static void pause() throws Exception {
        Play.press(Play.LSK);
        // runFlag 0: the pause menu is up and the frame passes are held.
        assertEquals(0, GameCanvas.runFlag);
    }

    static void resume() throws Exception {
        Play.select(0);
        Play.press(Play.FIRE);
    }

    /** Level mine m moved onto boat b. */
    static void mineOnto(int m, int b) {
        // boatPos holds x,z pairs: boat b is at 2b and 2b + 1.
        Enemy.setPosition(m, 0, Game.boatPos[b << 1]);
        Enemy.setPosition(m, 1, Game.boatPos[(b << 1) + 1]);
    }

    /** Enemy boat b put at (x, z) facing the angle, through the start grid and the game's own respawn. */
    static void place(int b, float x, float z, float angle) {
        // reset() respawns the boat from its StartGrid row, so the row is written before it.
        GameHost.renderer.remove(Boat.boats[b].body);
        StartGrid.positions[b][0] = x;
        StartGrid.positions[b][1] = z;
        StartGrid.rotations[b][0] = angle;
        Boat.boats[b].reset();
    }

    /** Bot 3 ahead sails away from the player's cannon; bot 4 behind it faces the player and its gun fires. */
    @Test
    public void a_keysTurnAndBrakeTheBoatAFiredCannonballHitsABotAndABotShoots() throws Exception {
        pause();
        float x = Game.boatPos[0], z = Game.boatPos[1];
        // The player faces -z: z - 15 and z - 40 lie in front of the bow.
        assertEquals(-1F, Game.heading[1], 0.001F);
        place(3, x, z - 15, 0);
        place(4, x, z - 40, 180);
        resume();
        // A hull loss this soon can only come from bot 4's gun.
        waitFor(() -> GameStats.boatHull[0] < 100, 800);
        // boatPos[9] is bot 4's z (2 * 4 + 1). It has moved toward the player.
        assertTrue(Game.boatPos[9] > z - 40);
        Play.press(Play.FIRE);
        // the ball flies 15 in about half a second; the guns alone take well under its 20 in that time
        waitFor(() -> GameStats.boatHull[3] <= 50 - Game.weaponParams[0], 800);
        // One ball was fired, leaving 9.
        assertEquals(9, Boat.ammo[0]);
        assertTrue(Game.boatPos[1] < z);

        GameCanvas.canvasRef.keyPressed(Play.LEFT);
        Thread.sleep(800);
        GameCanvas.canvasRef.keyReleased(Play.LEFT);
        assertTrue(Game.heading[0] < -0.2F);
        // Speed is noted before braking so DOWN can be seen to lower it.
        float speed = Game.speeds[0];
        GameCanvas.canvasRef.keyPressed(Play.DOWN);
        Thread.sleep(800);
        GameCanvas.canvasRef.keyReleased(Play.DOWN);
        assertTrue(Game.speeds[0] < speed);
    }

    /** A level mine takes 50, an obstacle in the way takes a speed share, and a sunk player's boat loses the round. */
    @Test
    public void b_minesAndObstaclesDamageAndASunkBoatLoses() throws Exception {
        pause();
        place(3, -20, -60, 180); // bots 3 and 4 back to their start, out of gun range
        place(4, 0, -60, 180);
        final int hull = GameStats.boatHull[0];
        mineOnto(0, 0);
        resume();
        // A level mine takes 50.
        waitFor(() -> GameStats.boatHull[0] <= hull - 50);
        // The mine is used up.
        assertFalse(Enemy.active[0]);

        pause();
        final int before = GameStats.boatHull[0];
        // Obstacle node 0 is put 3 units ahead along the heading, in the boat's path.
        NodeTable.setPos(0, 0, Game.boatPos[0] + 3 * Game.heading[0]);
        NodeTable.setPos(0, 1, Game.boatPos[1] + 3 * Game.heading[1]);
        resume();
        waitFor(() -> Game.hittingObstacle[0]);
        waitFor(() -> GameStats.boatHull[0] < before);

        pause();
        mineOnto(1, 0);
        resume();
        // A second mine sinks the boat and the round is lost (3).
        waitFor(() -> GameCanvas.runFlag == 3);
        assertFalse(GameStats.matched);
        assertFalse(Game.alive[0]);
    }

    /** With the shield bought the shield comes up on its own; it cuts a hit to a quarter and is used up. */
    @Test
    public void c_theShieldTakesAQuarterOfAHit() throws Exception {
        Play.pressUntil(Play.FIRE, () -> GameCanvas.runFlag == 8);
        // The shield is set before the restart, so the new level starts with it.
        PlayerProfile.current.levelScores[12] = 1;
        Play.press(Play.LSK);
        Play.pressUntil(Play.FIRE, () -> GameCanvas.runFlag == 1);
        waitFor(() -> GameStats.hudShield);
        pause();
        final int hull = GameStats.boatHull[0];
        mineOnto(0, 0);
        resume();
        waitFor(() -> GameStats.boatHull[0] < hull);
        assertEquals(hull - 13, GameStats.boatHull[0]); // (int) (hull - 50 / 4F)
        assertFalse(GameStats.hudShield);
    }

    /** A bot sent to the other boats heads for an enemy, a respawned player's boat gets the player's hull, and a boat's flag point touches an obstacle. */
    @Test
    public void d_aBotHeadsForAnEnemyARespawnKeepsThePlayersHullAndTheFlagTouches() throws Exception {
        pause();
        for (int i = 6; i < 12; i++) {
            Game.unitInFarRange[i] = false;
            Game.unitContact[(i - 6) * 6 + 1] = false;
        }
        // Repeated until bot 1 picks state 2.
        do {
            SteeringController.chooseBehavior(1);
        } while (Game.aiState[1] != 2);
        // Boats 3-5 are the enemy.
        assertTrue(Game.target[1] >= 3);

        NodeTable.setPos(0, 0, 500);
        NodeTable.setPos(0, 1, 500);
        java.util.Arrays.fill(Game.hullPoints, 60, 72, 0);
        Game.hullPoints[68] = 500;
        Game.hullPoints[69] = 500;
        assertEquals(6, NodeTable.pickSlot(5, 0));

        // Respawn the player's boat in place. Its hull must come back as the score (the player's
        // hull).
        place(0, Game.boatPos[0], Game.boatPos[1], 0);
        resume();
        waitFor(() -> GameStats.boatHull[0] == GameStats.score);
    }
}
