/*
 * Entry point: the first startApp registers this MIDlet with AppConfig, publishes it and its
 * Display in static fields, shows a new GameHost and starts it; later startApp calls and every
 * pauseApp only forward showNotify and hideNotify to that host. destroyApp stops the game loop by
 * clearing GameCanvas.running, waits 100 ms, then signals destruction.
 */
package ngm;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppConfig;
import unnamed.CanvasSetup;
import unnamed.GameCanvas;
import unnamed.GameHost;

public class BoatMidlet extends MIDlet {

    private GameHost canvas;
    public static Display display;
    public static BoatMidlet instance;

    public BoatMidlet() {
        CanvasSetup.setup(this);
        canvas = null;
        display = null;
        instance = null;
    }

    @Override
    public void startApp() {
        // canvas is null only before the first startApp, which tells a fresh launch from a resume
        // after pauseApp.
        if (canvas == null) {
            AppConfig.setMidlet(this);
            instance = this;
            display = Display.getDisplay(this);
            canvas = new GameHost();
            display.setCurrent(canvas);
            canvas.start();
        } else {
            canvas.showNotify();
        }
    }

    @Override
    public void pauseApp() {
        if (canvas != null) {
            canvas.hideNotify();
        }
    }

    @Override
    public void destroyApp(boolean unconditional) {
        GameCanvas.running = false;
        AppConfig.sleep(100L);
        super.notifyDestroyed();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        try {
            return AppConfig.tickCounter(o);
        } catch (Exception ignored) {
            return super.equals(o);
        }
    }
}
