package unnamed;

/**
 * Shared timing state for the game loop, held in static fields.
 */
public final class GameTimer
{
	public static long startTime;
	public static long elapsedTime;
	public static long lastTick;
	public static int phase;
	public static long scrollOffset;
	public static long accumulated;
	public static long pausedAt;
	public static long maxTime;
	public static long deltaTime;
	public static float speedFactor;
	
	public static long getElapsedTime()
	{
		return elapsedTime;
	}
	
	/**
	 * Restarts timing from now and resets phase, limits and scroll offset to their start values.
	 */
	public static void reset()
	{
		startTime    = System.currentTimeMillis();
	    elapsedTime  = 0;
	    lastTick = 0;
	    phase  = 0;
	    maxTime  = 800;
	    speedFactor  = 80;
	    scrollOffset     = -80;
	    accumulated      = 0;
	}
}
