/*
 * Runs a delayed exit: it flags that shutdown has started, sleeps for the configured delay, then
 * ends the MIDlet or the runtime.
 */
package unnamed;

import javax.microedition.lcdui.Display;

final class ShutdownTask implements Runnable {

	public final void run() {
		GameCanvas.shutdownStarted = true;
		try {
			Thread.sleep(AppConfig.getExitDelay());
		} catch (InterruptedException e) {
		}
		// The exit is cancelled only if a MIDlet exists and GameCanvas.resumed became true during
		// the sleep.
		if (AppConfig.getMidlet() == null || !GameCanvas.resumed) {
			if (AppConfig.getMidlet() != null) {
				Display.getDisplay(AppConfig.getMidlet()).setCurrent(null);
				AppConfig.getMidlet().notifyDestroyed();
			} else {
				Runtime.getRuntime().exit(0);
			}
		}
	}
}
