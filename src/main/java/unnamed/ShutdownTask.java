package unnamed;

import javax.microedition.lcdui.Display;

final class ShutdownTask implements Runnable {

	/**
	 * Waits out the exit delay, then quits only if the app was not resumed in the meantime. An
	 * interrupt just ends the wait early.
	 */
	public final void run() {
		GameCanvas.shutdownStarted = true;
		try {
			Thread.sleep(App.getExitDelay());
		} catch (InterruptedException e) {
		}
		if (App.getMidlet() == null || !GameCanvas.resumed) {
			if (App.getMidlet() != null) {
				Display.getDisplay(App.getMidlet()).setCurrent(null);
				App.getMidlet().notifyDestroyed();
			} else {
				// When there is no MIDlet to notify, the VM is stopped directly.
				Runtime.getRuntime().exit(0);
			}
		}
	}
}
