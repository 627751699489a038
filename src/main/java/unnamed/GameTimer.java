/*
 * Holds frame-timing values as shared static fields. reset must run before timing starts, because
 * it stamps startTime with the current clock and seeds the frame fields with fixed starting
 * values.
 */
package unnamed;

public final class GameTimer
{
	public static long startTime;
	public static long elapsedTime;
	public static long haltedTime;
	public static int frameCounter;
	public static long lastFrameStart;
	public static long frameStart;
	public static long frameLength;
	public static long frameLengthSum;
	public static long deltaTime;
	public static float speedFactor;
	
	public static long getElapsedTime()
	{
		return elapsedTime;
	}
	
	/**
	 * Restarts timing from now and resets the frame counter, sum and last frame start.
	 */
	public static void reset()
	{
		startTime    = System.currentTimeMillis();
	    elapsedTime  = 0;
	    haltedTime = 0;
	    frameCounter  = 0;
	    frameLengthSum  = 800;
	    speedFactor  = 80;
	    lastFrameStart     = -80;
	    frameStart      = 0;
	}
}
