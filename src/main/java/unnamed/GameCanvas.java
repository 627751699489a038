/*
 * Runs the game on a full-screen MIDP canvas. A separate thread boots the game and then drives a
 * fixed-rate loop that updates logic, repaints and turns key events into per-slot pressed and
 * released flags. start() repaints until the canvas is current and then launches run(). run()
 * reads properties, shows splash images, initializes subsystems, picks the first screen and sets
 * state to 0. Each loop pass handles pause and rotation, does the work for the current `state` and
 * `runFlag`, repaints and sleeps toward frameDelay. When `running` turns false, sound is released,
 * an optional URL is opened and the midlet is destroyed.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import ngm.BoatMidlet;

public class GameCanvas extends Canvas implements Runnable, CommandListener {

    /**
     * Soft-key codes read in run() from LSK1/LSK2 and RSK1/RSK2, with defaults -6 and -7.
     * keyPressed maps the left pair to slot 7 and the right pair to slot 6.
     */
    private static int leftSoftKey1;
    private static int leftSoftKey2;
    private static int rightSoftKey1;
    private static int rightSoftKey2;
    /**
     * Target milliseconds per loop pass, set in run() to 1000/FFPS - 2. With the default FFPS of
     * 18 this gives 55 - 2 = 53 ms.
     */
    public static long frameDelay = 0L;

    private Image loadingImage;
    public static Image splashImage = null;
    private int backColor;
    /**
     * Loaded lazily by waitWhileRotated and drawn centred while `rotated` is true.
     */
    private static Image noFlipImage = null;
    /**
     * Set by sizeChanged when the screen's shape disagrees with `orientation`. The loop and the
     * boot sequence block in waitWhileRotated while it is true.
     */
    private static boolean rotated = false;
    /**
     * Comes from the ORIENT property. A value of 1 requires width <= height, 2 requires height <=
     * width, and any other value never sets `rotated`.
     */
    private static volatile int orientation = 0;

    /**
     * paint draws only while this is set. repaintNow sets it, so a repaint the system starts on
     * its own draws nothing.
     */
    private boolean repaintNeeded;
    /**
     * -2 means a plain fill (also used while the TextBox is shown), -1 the splash images, 0
     * GameController.handleTick work, and 1 GameController.updateMenu plus the timed world update.
     */
    public static int state = -2;
    /**
     * In state 1, the world updates and game time advance only while this is 1. Any other value
     * freezes elapsedTime.
     */
    public static int runFlag = 1;
    /**
     * Values from the previous pass, so the 3-second gap check fires only between two consecutive
     * frames of running gameplay.
     */
    private static int prevState = state;
    private static int prevRunFlag = runFlag;

    public static boolean paused = false;
    public static int timeoutMillis;
    public static String exitMessage = null;
    public static boolean running = false;
    public static GameHost canvasRef;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int backgroundScrollX = 0;
    public static int hudHeight;

    /**
     * Raw key codes filled in run(). Index 12 copies index 4, so both comparisons in the key
     * handlers test the same code.
     */
    private static int[] keyCodes = new int[13];
    /**
     * Twelve logical slots set by keyPressed and copied to Boat.playerKeys each gameplay frame.
     * Slots 0-4 are up, down, left, right and fire by game action.
     */
    public static boolean[] keyPressedState = new boolean[12];
    /**
     * Set by keyReleased. A slot is cleared only when its release was already seen at the start of
     * a pass and is still set at its end.
     */
    private static boolean[] keyReleasedState = new boolean[12];
    private static boolean[] keyReleaseSnapshot = new boolean[12];
    /**
     * Set by clearKeys and reset at the top of every loop pass. While it is set, keyPressed drops
     * presses, but releases are still recorded.
     */
    private static boolean inputLocked = false;
    /**
     * hideNotify sets pauseRequested and hidden, showNotify clears hidden, and handlePause
     * consumes pauseRequested.
     */
    private static boolean pauseRequested = false;
    private static boolean hidden = false;
    /** ShutdownTask's flags: its exit wait has begun; the app was resumed meanwhile. */
    public static boolean shutdownStarted = false;
    public static boolean resumed = false;
    /**
     * Once set, paint shows only this text on black in place of every other screen. Nothing in
     * this class clears it.
     */
    private static String errorText = null;
    private long lastFrameTime;
    private TextBox inputBox;
    private Command okCommand;
    private Command cancelCommand;
    /**
     * 0 while waiting, 1 after OK with non-empty text, 2 after cancel. It is volatile because
     * commandAction writes it while promptText polls it from another thread.
     */
    private volatile int inputResult;
    private String inputText;
    public static int logoWidth = 0;

    /**
     * Seeds tickCounts to 0, 11 and 10, which run() later turns into 1, 1 and 11. timeoutMillis is
     * set to 300000 ms, which is five minutes.
     */
    public GameCanvas() {
        CanvasSetup.setup(this);
        loadingImage = null;
        backColor = 0;
        repaintNeeded = true;
        lastFrameTime = 0L;
        inputBox = null;
        okCommand = null;
        cancelCommand = null;
        inputResult = 0;
        inputText = null;
        setFullScreenMode(true);
        state = -2;
        timeoutMillis = 300000;
        AppConfig.tickCounts[0] = 0L;
        AppConfig.tickCounts[2] = 11L;
        AppConfig.tickCounts[9] = 10L;
        runFlag = 1;
    }

    /**
     * Repaints every 15 ms until the display reports this canvas as current. Only then does it
     * start the loop thread, so the first frames are painted on a visible canvas.
     */
    public final void start() {
        Thread thread = new Thread(this);
        running = true;
        GameTimer.reset();
        Thread.yield();

        do {
            repaintNow();
            AppConfig.sleep(15L);
        } while (BoatMidlet.display.getCurrent() != this);

        thread.start();
    }

    /**
     * Stops the loop after its current pass. The message is opened with AppConfig.openUrl at
     * shutdown unless AppConfig.serverUrl is set.
     */
    public static void requestExit(String message) {
        exitMessage = message;
        running = false;
    }

    @Override
    public void run() {
        // Any failure during boot is only printed and the loop still starts. state then stays at
        // -2 or -1, since it becomes 0 only on the last step.
        try {
            this.repaintNow();
            AppConfig.loadProperties("/sn8p", true);
            // orientation is read before the sizeChanged call below, so `rotated` is computed
            // against the configured orientation.
            orientation = AppConfig.getIntProperty("ORIENT", 0);
            AppConfig.extraFlag = AppConfig.getBooleanProperty("ZTE", true);
            // Integer.parseInt throws if these properties are missing, which sends boot straight
            // to the catch block.
            AppConfig.sessionCount = Integer.parseInt(AppConfig.getProperty("PROD_ID"));
            AppConfig.sessionTimeout = Integer.parseInt(AppConfig.getProperty("PORT_ID"));
            AppConfig.gameName = AppConfig.getProperty("GAME_ID");
            AppConfig.variant = AppConfig.getProperty("PROV_ID");
            AppConfig.language = AppConfig.getProperty("LANG_ID");
            AppConfig.verified = AppConfig.getBooleanProperty("SP", false);
            BitmapFont.useSystemFont = AppConfig.getBooleanProperty("DEFFNT", false);
            this.sizeChanged(this.getWidth(), this.getHeight());
            this.loadSplashImages();
            // Blocks here until the device is turned to match `orientation`.
            this.waitWhileRotated();
            this.initGame();
            this.repaintNow();
            // Example: FFPS=25 gives 1000/25 - 2 = 38 ms per frame.
            frameDelay = (long)(1000 / AppConfig.getIntProperty("FFPS", 18) - 2);
            // Directions sit in 0-3 and pair with digits '2', '8', '4' and '6' in keyPressed. '1',
            // '3', '9', '7' and '0' go to slots 5, 8, 9, 10 and 11, and -5 or '5' goes to slot 4.
            keyCodes[1] = -2;
            keyCodes[0] = -1;
            keyCodes[2] = -3;
            keyCodes[3] = -4;
            keyCodes[5] = 49;
            keyCodes[8] = 51;
            keyCodes[10] = 55;
            keyCodes[9] = 57;
            keyCodes[6] = -6;
            keyCodes[7] = -7;
            keyCodes[4] = -5;
            keyCodes[11] = 48;
            keyCodes[12] = keyCodes[4];
            leftSoftKey1 = AppConfig.getIntProperty("LSK1", -6);
            leftSoftKey2 = AppConfig.getIntProperty("LSK2", -6);
            rightSoftKey1 = AppConfig.getIntProperty("RSK1", -7);
            rightSoftKey2 = AppConfig.getIntProperty("RSK2", -7);
            AppConfig.applyVersion();
            AppConfig.init();
            this.onGameReady();
            StringTable.loadFonts();
            GameController.loadOptions();
            AppConfig.loadShopSettings();
            AppConfig.showHcocMenu();
            // Built once from string-table character data. paint uses these strings as property
            // names for its status overlay.
            if (CodeChecker.codeNames == null) {
                CodeChecker.codeNames = new String[]{new String(StringTable.hintText), new String(StringTable.footerText), new String(StringTable.backText), new String(StringTable.exitText), new String(ConstantData.menuLabel)};
            }

            GameController.init();
            HudRenderer.initTables();
            SoundManager.initialize();
            // With the constructor's seeds this gives [0] = 1, [2] = 11 - 10 = 1 and [9] = 10 + 1
            // = 11.
            AppConfig.tickCounts[0]++;
            AppConfig.tickCounts[2] -= AppConfig.tickCounts[9];
            AppConfig.tickCounts[9] += AppConfig.tickCounts[0];
            AppConfig.serverUrl = null;
            // Chooses the first screen. Screen 12 is used when menuData exists with no selection,
            // 43 when CodeChecker.verify passes, and otherwise 3 after the built code is stored in
            // checkResults[4].
            if (AppConfig.menuData != null && AppConfig.selectedIndex < 0) {
                GameController.navigateTo(12);
            } else if (CodeChecker.verify(AppConfig.properties, new String(ConstantData.codeParts[0]), AppConfig.cipherKey)) {
                GameController.navigateTo(43);
            } else {
                AppConfig.checkResults[4] = CodeChecker.buildCode(AppConfig.properties, new String(ConstantData.codeParts[0]), AppConfig.cipherKey);
                GameController.navigateTo(3);
            }

            // Drops the last splash image before switching to state 0, so paintSplash no longer
            // has it.
            this.loadingImage = null;
            AppConfig.gcAndPause();
            state = 0;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

      this.lastFrameTime = System.currentTimeMillis();

  while(running) {
  // This snapshot of the releases at the start of the pass drives the clearing loop at the end of
  // the pass.
  System.arraycopy(keyReleasedState, 0, keyReleaseSnapshot, 0, keyReleasedState.length);
  // Re-enabling presses here means clearKeys blocks input only until the next pass begins.
  inputLocked = false;
  this.handlePause();

  try {
  switch(state) {
  case -2:
  case -1:
  default:
  break;
  case 0:
  GameController.handleTick();
  break;
  case 1:
  GameController.updateMenu();
  // Checked again because updateMenu can change state.
  if(state == 1) {
  boolean halted = runFlag != 1;
  GameTimer.frameStart = System.currentTimeMillis();
  GameTimer.frameLength = GameTimer.frameStart - GameTimer.lastFrameStart;
  // Clamping a stalled frame to 200 ms keeps one long pause from inflating the 10-frame average.
  if(GameTimer.frameLength > 200L) {
  GameTimer.frameLength = 200L;
  }

  // Once every 10 frames, deltaTime becomes the average frame length and speedFactor becomes
  // deltaTime/80. Ten frames totalling 530 ms give 53 and then 0.6625, which is copied into every
  // moving class.
  if(GameTimer.frameCounter == 0) {
  GameTimer.deltaTime = GameTimer.frameLengthSum / 10L;
  GameTimer.frameLengthSum = 0L;
  GameTimer.speedFactor = GameTimer.deltaTime / 80.0F;
  Camera.speed = GameTimer.speedFactor;
  Boat.speedFactor = GameTimer.speedFactor;
  Turret.speedFactor = GameTimer.speedFactor;
  Actor.speedFactor = GameTimer.speedFactor;
  RangedUnit.speedFactor = GameTimer.speedFactor;
  Unit.speedFactor = GameTimer.speedFactor;
  Player.speedFactor = GameTimer.speedFactor;
  Enemy.frameTime = GameTimer.speedFactor;
  BoatFleet.dt = GameTimer.speedFactor;
  Projectile.frameTime = GameTimer.speedFactor;
  }

  GameTimer.frameLengthSum += GameTimer.frameLength;
  GameTimer.lastFrameStart = GameTimer.frameStart;
  GameTimer.frameCounter = ++GameTimer.frameCounter % 10;
  // While runFlag is 1, elapsedTime tracks the wall clock less haltedTime; while halted, haltedTime
  // is rebuilt from the frozen elapsedTime, so the halted span is left out of game time.
  if(!halted) {
  GameTimer.elapsedTime = GameTimer.frameStart - GameTimer.startTime - GameTimer.haltedTime;
  } else {
  GameTimer.haltedTime = GameTimer.frameStart - GameTimer.startTime - GameTimer.elapsedTime;
  }

  if(runFlag == 1) {
  // After the copy, slots 4 and 5 are cleared so they act once per press, while direction slots
  // stay held until released.
  System.arraycopy(keyPressedState, 0, Boat.playerKeys, 0, 12);
  keyPressedState[4] = false;
  keyPressedState[5] = false;
  Camera.update();
  Collision.collideBoats();
  Collision.collideProjectiles();
  Collision.collideEnemies();
  Collision.collideWalls();
  Collision.collideUnits();
  Collision.collideTargets();
  Collision.collideBounds();
  Score.updateEffects();
  EffectPool.update();
  Enemy.updateMines();
  if(BoatFleet.loaded) {
  BoatFleet.update();
  }

  Projectile.updateBoats();
  ParticleSystem.updateView();
  }
  }
  }
  } catch (Throwable exception) {
     exception.printStackTrace();
  errorText = new StringBuffer().append("process: ").append(exception.getMessage()).append("::").append(exception.toString()).toString();
  }

  if(running) {
  this.repaintNow();
  // Sleeps whatever remains of frameDelay. With 53 ms and a pass that took 20 ms, it sleeps 33 ms.
  AppConfig.sleep(frameDelay - (System.currentTimeMillis() - this.lastFrameTime));
  // A gap over 3 s between two gameplay frames, such as after a suspend, calls
  // GameController.handleSelectionInit.
  if(state == 1 && prevState == 1 && runFlag == 1 && prevRunFlag == 1 && System.currentTimeMillis() - this.lastFrameTime > 3000L) {
  GameController.handleSelectionInit();
  }

  this.lastFrameTime = System.currentTimeMillis();
  prevState = state;
  prevRunFlag = runFlag;
  }

  // A release seen both at the start and at the end of this pass clears the slot. A release
  // arriving mid-pass keeps the key pressed through one more full pass, so even a quick tap is
  // seen by a whole frame.
  for(int i = 0; i < keyReleasedState.length; ++i) {
  if(keyReleasedState[i] && keyReleaseSnapshot[i]) {
  keyReleasedState[i] = false;
  keyPressedState[i] = false;
  }
  }
  }

  // Reached only after `running` is false. serverUrl takes priority over exitMessage for the URL
  // opened here.
  SoundManager.release();
  if(AppConfig.serverUrl != null) {
  AppConfig.openUrl(AppConfig.serverUrl);
  } else if(exitMessage != null) {
  AppConfig.openUrl(exitMessage);
  }

  // When the SP property was true, shutdown waits 3 s before releasing the midlet.
  if(AppConfig.verified) {
  AppConfig.sleep(3000L);
  }

  AppConfig.releaseMidlet();
  BoatMidlet.instance.destroyApp(false);
  }

    /**
     * Runs at the top of each pass. After a hideNotify it calls GameController.handleSelectionInit
     * in gameplay and waits until showNotify clears `hidden`. It then repaints, waits 300 ms and
     * reinitializes sound, resuming it only in state 0. Finally it clears all keys, so keys held
     * across the pause do not stick.
     */
    private void handlePause() {
        this.waitWhileRotated();
        if (pauseRequested) {
            if (state == 1) {
                GameController.handleSelectionInit();
            }

            pauseRequested = false;

            while(hidden) {
                AppConfig.sleep(50L);
            }

            this.repaintNow();
            AppConfig.sleep(300L);
            SoundManager.initialize();
            if (state == 0) {
                SoundManager.resume();
            }

            clearKeys();
        }

    }

    /**
     * Sets state to -1 so paint draws the splash. Each image that loads is shown on its colour for
     * 2 s, or 1 s for the last one, and missing images are skipped with no delay.
     */
    private void loadSplashImages() {
        logoWidth = screenWidth / 3;
        String propertyName;
        // logoWidth is a third of the screen width unless this property is positive, in which case
        // it is a third of the property's value.
        if (AppConfig.getIntProperty(propertyName = new String(new byte[]{87, 87, 51}), 0) > 0) {
            logoWidth = AppConfig.getIntProperty(propertyName, 0) / 3;
        }

        String[] imagePaths = new String[]{"/prov.png", "/prov2.png", "/mlg0.png", "/mlg1.png", "/mlg2.png"};
        // The first two images use property colours defaulting to 16777215 (0xFFFFFF, white). The
        // rest use black.
        int[] backColors = new int[]{AppConfig.getIntProperty("ProvColor", 16777215), AppConfig.getIntProperty("ProvColor2", 16777215), 0, 0, 0};
        state = -1;

        try {
            // This image is kept in splashImage apart from the loop below, which overwrites
            // loadingImage.
            splashImage = Image.createImage("/mlg2.png");
        } catch (IOException e) {
            splashImage = null;
        }

        for (int i = 0; i < imagePaths.length; ++i) {
            this.loadingImage = null;

            try {
                this.loadingImage = Image.createImage(imagePaths[i]);
            } catch (IOException e) {
                this.loadingImage = null;
            }

            if (this.loadingImage != null) {
                this.backColor = backColors[i];
                this.repaintNow();
                AppConfig.sleep(i < imagePaths.length - 1 ? 2000L : 1000L);
            }
        }

        AppConfig.gcAndPause();
    }

    /**
     * serviceRepaints blocks until paint has run, so on return the frame is on screen.
     */
    private void repaintNow() {
        this.repaintNeeded = true;
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * canvasRef is typed GameHost, so the cast throws ClassCastException unless it holds a
     * GameCanvas.
     */
    public static final void refresh() {
        ((GameCanvas)canvasRef).repaintNow();
    }

    /**
     * Drawing priority is errorText first, then state -2 as a plain fill, then the rotation
     * notice, then the splash at -1, and otherwise the state 0 or state 1 screens. The status
     * overlay is drawn over any of these except the error screen.
     */
    protected void paint(Graphics graphics) {
        if (this.repaintNeeded) {
            this.repaintNeeded = false;
            if (errorText != null) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                GameController.wrappedLines = StringTable.wrapText(errorText, 0, errorText.length(), screenWidth);
                StringTable.drawMenu(graphics, GameController.wrappedLines, true, 0, HudRenderer.screenHeight, 20, false, false);
            } else {
                if (state == -2) {
                    try {
                        int width = this.getWidth();
                        int height = this.getHeight();
                        graphics.setClip(0, 0, width, height);
                        graphics.setColor(this.backColor);
                        graphics.fillRect(0, 0, width, height);
                    } catch (Throwable e) {
                    }
                } else if (rotated) {
                    try {
                        int width = this.getWidth();
                        int height = this.getHeight();
                        graphics.setColor(0);
                        graphics.setClip(0, 0, width, height);
                        graphics.fillRect(0, 0, width, height);
                        if (noFlipImage != null) {
                            // Anchor 3 is HCENTER|VCENTER, so the image is centred on the screen's
                            // midpoint.
                            graphics.drawImage(noFlipImage, width >> 1, height >> 1, 3);
                        }
                    } catch (Throwable e) {
                    }
                } else if (state == -1) {
                    this.paintSplash(graphics);
                } else {
                    try {
                        switch (state) {
                            // State 0 falls through to `break`, so drawGame and drawHud run only
                            // in state 1.
                            case 0:
                                HudRenderer.drawSplash(graphics);
                                GameController.paint(graphics);
                            case -2:
                            case -1:
                            default:
                                break;
                            case 1:
                                this.drawGame(graphics);
                                HudRenderer.drawHud(graphics);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        errorText = new StringBuffer().append("paintMain: ").append(e.getMessage()).append("::").append(e.toString()).toString();
                    }
                }

                // The overlay shows one digit per codeNames entry, 1 when that property is
                // positive (default 1), then " / " and the timeout in seconds. Five set names with
                // a timeoutMs of 300000 give "11111 / 300".
                if (AppConfig.ready && CodeChecker.codeNames != null) {
                    String status = "";

                    for (int i = 0; i < CodeChecker.codeNames.length; ++i) {
                        status = new StringBuffer().append(status).append(AppConfig.getIntProperty(CodeChecker.codeNames[i], 1) > 0 ? 1 : 0).toString();
                    }

                    status = new StringBuffer().append(status).append(" / ").append(AppConfig.timeoutMs / 1000L).toString();
                    int textHeight = Font.getDefaultFont().getHeight();
                    int boxWidth = Font.getDefaultFont().stringWidth(status) + 4;
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(0);
                    graphics.fillRect(5, 5, boxWidth, textHeight);
                    graphics.setColor(16777215);
                    // Anchor 20 is TOP|LEFT, placing the text 2 px inside the black box.
                    graphics.drawString(status, 7, 7, 20);
                }

            }
        }
    }

    private void paintSplash(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // A negative backColor skips the fill, leaving whatever was drawn before under the image.
        if (this.backColor >= 0) {
            graphics.setColor(this.backColor);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
        }

        if (this.loadingImage != null) {
            graphics.drawImage(this.loadingImage, screenWidth >> 1, screenHeight >> 1, 3);
        }

    }

    /**
     * Polls every 50 ms, repainting the notice each time. Only sizeChanged on the UI thread clears
     * `rotated`. A failed image load leaves the image null, so the load is tried again on each
     * pass.
     */
    private void waitWhileRotated() {
        while(rotated) {
            if (noFlipImage == null) {
                try {
                    noFlipImage = Image.createImage("/noflip_1.png");
                } catch (IOException e) {
                }
            }

            this.repaintNow();
            AppConfig.sleep(50L);
        }

    }

    /**
     * Also sets inputLocked, so presses are dropped until the loop's next pass.
     */
    public static final void clearKeys() {
        for(int i = 0; i < keyPressedState.length; ++i) {
            keyPressedState[i] = false;
            keyReleasedState[i] = false;
        }

        inputLocked = true;
    }

    /**
     * The guard keeps repeated hide notifications from pausing and releasing sound twice before
     * the loop has handled the first one.
     */
    public void hideNotify() {
        if (!pauseRequested && !hidden) {
            hidden = true;
            SoundManager.pause();
            SoundManager.release();
            pauseRequested = true;
        }

    }

    /**
     * Clearing `hidden` releases the wait loop in handlePause.
     */
    public void showNotify() {
        hidden = false;
        SoundManager.resume();
    }

    /**
     * Example: with orientation 1, a 320x240 screen is wider than tall, so `rotated` is true.
     * hudHeight for a height of 320 is 3200/19 = 168.
     */
    protected void sizeChanged(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        if ((orientation != 1 || screenWidth <= screenHeight) && (orientation != 2 || screenHeight <= screenWidth)) {
            rotated = false;
        } else {
            rotated = true;
        }

        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        hudHeight = screenHeight * 10 / 19;
    }

    /**
     * OK with blank or whitespace-only text leaves inputResult at 0, so the TextBox stays up.
     * Cancel returns null.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == this.inputBox) {
            if (command == this.okCommand) {
                this.inputText = this.inputBox.getString().trim();
                if (this.inputText.length() > 0) {
                    this.inputResult = 1;
                }
            } else if (command == this.cancelCommand) {
                this.inputText = null;
                this.inputResult = 2;
            }
        }

    }

    /**
     * Hex-decodes the table's value for `key` with `seed` and compares it with
     * GameController.heroName. A missing key or any decoding exception yields false.
     */
    public static boolean checkCode(Hashtable table, String key, int seed) {
        boolean matches = false;

        try {
            String encoded = (String)table.get(key);
            String decoded = new String(Decryptor.hexDecode(encoded, seed, false));
            matches = decoded.equals(new String(GameController.heroName));
        } catch (Exception e) {
        }

        return matches;
    }

    /**
     * Shows a TextBox of up to 12 characters with constraint 3 (PHONENUMBER) and polls every 30 ms
     * until commandAction sets inputResult. state is -2 while the box is up, so the loop idles and
     * paint only fills, and the previous state is restored afterwards.
     */
    public final String promptText() {
        this.inputResult = 0;
        this.inputBox = new TextBox(StringTable.getTextById(10308), "", 12, 3);
        this.okCommand = new Command(StringTable.getTextById(10309), Command.OK, 1);
        this.cancelCommand = new Command(StringTable.getTextById(10310), Command.CANCEL, 2);
        this.inputBox.addCommand(this.okCommand);
        this.inputBox.addCommand(this.cancelCommand);
        this.inputBox.setCommandListener(this);
        int previousState = state;
        state = -2;
        BoatMidlet.display.setCurrent(this.inputBox);

        while(this.inputResult == 0) {
            AppConfig.sleep(30L);
        }

        BoatMidlet.display.setCurrent(this);
        this.inputBox = null;
        this.cancelCommand = null;
        this.okCommand = null;
        AppConfig.gcAndPause();
        state = previousState;
        return this.inputText;
    }

    /**
     * Earlier checks win. If LSK1 were configured as -5, that key would reach slot 4 before the
     * soft-key test. A code -23 counts as -14 when identityEnabled. With qwertyKeypad, the letter
     * codes 116, 98, 102, 104 and 103 act as up, down, left, right and fire. A code matched by no
     * check falls back to getGameAction. Each press also clears the slot's pending release.
     */
    protected void keyPressed(int keyCode) {
        if (!inputLocked) {
            if (AppConfig.identityEnabled && keyCode == -23) {
                keyCode = -14;
            }

            // Slot 4 takes keyCodes[4], '5', -14 when identityEnabled, and 103 on a QWERTY keypad.
            if (keyCode != keyCodes[4] && keyCode != keyCodes[12] && keyCode != 53 && (!AppConfig.identityEnabled || keyCode != -14) && (!AppConfig.qwertyKeypad || keyCode != 103)) {
                if (keyCode != leftSoftKey1 && keyCode != leftSoftKey2) {
                    if (keyCode != rightSoftKey1 && keyCode != rightSoftKey2) {
                        if (keyCode != keyCodes[5] && (!AppConfig.qwertyKeypad || keyCode != 114)) {
                            if (keyCode != keyCodes[8] && (!AppConfig.qwertyKeypad || keyCode != 121)) {
                                if (keyCode != keyCodes[9] && (!AppConfig.qwertyKeypad || keyCode != 110)) {
                                    if (keyCode != keyCodes[10] && (!AppConfig.qwertyKeypad || keyCode != 118)) {
                                        if (keyCode != keyCodes[0] && keyCode != 50 && (!AppConfig.qwertyKeypad || keyCode != 116)) {
                                            if (keyCode != keyCodes[1] && keyCode != 56 && (!AppConfig.qwertyKeypad || keyCode != 98)) {
                                                if (keyCode != keyCodes[3] && keyCode != 54 && (!AppConfig.qwertyKeypad || keyCode != 104)) {
                                                    if (keyCode != keyCodes[2] && keyCode != 52 && (!AppConfig.qwertyKeypad || keyCode != 102)) {
                                                        if (keyCode == keyCodes[11]) {
                                                            keyPressedState[11] = true;
                                                            keyReleasedState[11] = false;
                                                        } else {
                                                            // Game actions UP=1, LEFT=2, RIGHT=5, DOWN=6 and
                                                            // FIRE=8 map to slots 0, 2, 3, 1 and 4.
                                                            int gameAction = this.getGameAction(keyCode);
                                                            if (gameAction == 1) {
                                                                keyPressedState[0] = true;
                                                                keyReleasedState[0] = false;
                                                            } else if (gameAction == 2) {
                                                                keyPressedState[2] = true;
                                                                keyReleasedState[2] = false;
                                                            } else if (gameAction == 5) {
                                                                keyPressedState[3] = true;
                                                                keyReleasedState[3] = false;
                                                            } else if (gameAction == 6) {
                                                                keyPressedState[1] = true;
                                                                keyReleasedState[1] = false;
                                                            } else if (gameAction == 8) {
                                                                keyPressedState[4] = true;
                                                                keyReleasedState[4] = false;
                                                            }

                                                        }
                                                    } else {
                                                        keyPressedState[2] = true;
                                                        keyReleasedState[2] = false;
                                                    }
                                                } else {
                                                    keyPressedState[3] = true;
                                                    keyReleasedState[3] = false;
                                                }
                                            } else {
                                                keyPressedState[1] = true;
                                                keyReleasedState[1] = false;
                                            }
                                        } else {
                                            keyPressedState[0] = true;
                                            keyReleasedState[0] = false;
                                        }
                                    } else {
                                        keyPressedState[10] = true;
                                        keyReleasedState[10] = false;
                                    }
                                } else {
                                    keyPressedState[9] = true;
                                    keyReleasedState[9] = false;
                                }
                            } else {
                                keyPressedState[8] = true;
                                keyReleasedState[8] = false;
                            }
                        } else {
                            keyPressedState[5] = true;
                            keyReleasedState[5] = false;
                        }
                    } else {
                        keyPressedState[6] = true;
                        keyReleasedState[6] = false;
                    }
                } else {
                    keyPressedState[7] = true;
                    keyReleasedState[7] = false;
                }
            } else {
                keyPressedState[4] = true;
                keyReleasedState[4] = false;
            }

        }
    }

    /**
     * Uses the same code-to-slot map as keyPressed but only sets release flags. It is not gated by
     * inputLocked, so a release during the lock still clears the slot later.
     */
    protected void keyReleased(int keyCode) {
        if (AppConfig.identityEnabled && keyCode == -23) {
            keyCode = -14;
        }

        if (keyCode != keyCodes[4] && keyCode != keyCodes[12] && keyCode != 53 && (!AppConfig.identityEnabled || keyCode != -14) && (!AppConfig.qwertyKeypad || keyCode != 103)) {
            if (keyCode != leftSoftKey1 && keyCode != leftSoftKey2) {
                if (keyCode != rightSoftKey1 && keyCode != rightSoftKey2) {
                    if (keyCode != keyCodes[5] && (!AppConfig.qwertyKeypad || keyCode != 114)) {
                        if (keyCode != keyCodes[8] && (!AppConfig.qwertyKeypad || keyCode != 121)) {
                            if (keyCode != keyCodes[10] && (!AppConfig.qwertyKeypad || keyCode != 118)) {
                                if (keyCode != keyCodes[9] && (!AppConfig.qwertyKeypad || keyCode != 110)) {
                                    if (keyCode != keyCodes[0] && keyCode != 50 && (!AppConfig.qwertyKeypad || keyCode != 116)) {
                                        if (keyCode != keyCodes[1] && keyCode != 56 && (!AppConfig.qwertyKeypad || keyCode != 98)) {
                                            if (keyCode != keyCodes[2] && keyCode != 52 && (!AppConfig.qwertyKeypad || keyCode != 102)) {
                                                if (keyCode != keyCodes[3] && keyCode != 54 && (!AppConfig.qwertyKeypad || keyCode != 104)) {
                                                    if (keyCode == keyCodes[11]) {
                                                        keyReleasedState[11] = true;
                                                    } else {
                                                        int gameAction = this.getGameAction(keyCode);
                                                        if (gameAction == 1) {
                                                            keyReleasedState[0] = true;
                                                        } else if (gameAction == 2) {
                                                            keyReleasedState[2] = true;
                                                        } else if (gameAction == 5) {
                                                            keyReleasedState[3] = true;
                                                        } else if (gameAction == 6) {
                                                            keyReleasedState[1] = true;
                                                        } else if (gameAction == 8) {
                                                            keyReleasedState[4] = true;
                                                        }

                                                    }
                                                } else {
                                                    keyReleasedState[3] = true;
                                                }
                                            } else {
                                                keyReleasedState[2] = true;
                                            }
                                        } else {
                                            keyReleasedState[1] = true;
                                        }
                                    } else {
                                        keyReleasedState[0] = true;
                                    }
                                } else {
                                    keyReleasedState[9] = true;
                                }
                            } else {
                                keyReleasedState[10] = true;
                            }
                        } else {
                            keyReleasedState[8] = true;
                        }
                    } else {
                        keyReleasedState[5] = true;
                    }
                } else {
                    keyReleasedState[6] = true;
                }
            } else {
                keyReleasedState[7] = true;
            }
        } else {
            keyReleasedState[4] = true;
        }
    }

    public void pointerPressed(int x, int y) {
        GameController.handlePointer(x, y);
    }

    /**
     * Any pointer release calls GameController.resetKeys, whatever the position.
     */
    public void pointerReleased(int x, int y) {
        GameController.resetKeys();
    }

    /**
     * Sizes the buffer from available() and swaps the first 40 bytes in pairs, so A B C D becomes
     * B A D C. A resource shorter than 40 bytes throws inside the loop, and any exception returns
     * null.
     */
    public static byte[] readResource(String path) {
        try {
            DataInputStream stream;
            byte[] data = new byte[(stream = new DataInputStream(AppConfig.getResourceStream(path))).available()];
            stream.readFully(data);

            // swap each byte pair in the first 40 bytes
            for(int i = 0; i < 20; ++i) {
                byte tmp = data[i << 1];
                data[i << 1] = data[(i << 1) + 1];
                data[(i << 1) + 1] = tmp;
            }

            stream.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empty hook that run() calls after the splash and rotation wait. A subclass can override it.
     */
    protected void initGame() {
    }

    /**
     * Empty hook that paint calls in state 1, before the HUD is drawn.
     */
    protected void drawGame(Graphics graphics) {
    }

    /**
     * Empty hook that run() calls after AppConfig.init and before the fonts load.
     */
    protected void onGameReady() {
    }
}
