/*
 * Manages four fixed pools of effect meshes: 10 splashes and 5 each of wakes, foams and smokes.
 * Each spawn method takes the slot at its pool's cursor, adds the mesh to GameHost.renderer only
 * if the slot is idle, places it and advances the cursor round-robin, so when a pool is full the
 * oldest effect is recycled. updateEffects removes expired meshes and advances the animation time
 * of the others; resetEffects empties every pool.
 */
package unnamed;

public final class Score {

    public static Mesh[] splashes = new Mesh[10];
    /**
     * Busy flags mirror whether each mesh is currently in the renderer, so a recycled slot is
     * moved rather than added a second time.
     */
    private static boolean[] splashBusy = new boolean[10];
    private static int splashNext;
    private static long[] splashTime = new long[10];

    public static Mesh[] wakes = new Mesh[5];
    private static boolean[] wakeBusy = new boolean[5];
    private static int wakeNext;
    private static long[] wakeTime = new long[5];

    public static Mesh[] foams = new Mesh[5];
    private static boolean[] foamBusy = new boolean[5];
    private static int foamNext;
    private static long[] foamTime = new long[5];

    public static Mesh[] smokes = new Mesh[5];
    private static boolean[] smokeBusy = new boolean[5];
    private static int smokeNext;
    private static long[] smokeTime = new long[5];

    private static float jitter, tmpX, scale;
    private static float[] spawnPos = new float[2];
    private static long now;

    public static void spawnSplashAt(int b) {
        System.arraycopy(Game.boatPos, b << 1, spawnPos, 0, 2);
        // Splash slots store an expiry time 300 ms ahead, while the other pools store their start
        // time.
        splashTime[splashNext] = GameTimer.elapsedTime + 300L;
        if (!splashBusy[splashNext]) {
            GameHost.renderer.add(splashes[splashNext]);
            splashBusy[splashNext] = true;
        }
        // One offset is added to both x and z, so splashes scatter along a diagonal.
        // VecMath.random(200) at 150 gives 1.0.
        jitter = (VecMath.random(200) - 100) / 50.0F;
        // Height above the water; a draw of 40 gives 1.0.
        tmpX = VecMath.random(100) / 40.0F;
        splashes[splashNext].setTranslation(spawnPos[0] + jitter, tmpX, spawnPos[1] + jitter);
        // Scale varies around 2; a draw of 7 gives 2 + 2/10 = 2.2.
        scale = 2 + (VecMath.random(10) - 5) / 10.0F;
        splashes[splashNext].setScale(scale, scale, scale);
        // Pre-increment then modulo wraps the cursor: 9 becomes 10 % 10 = 0.
        splashNext = ++splashNext % 10;
    }

    public static void spawnWake(float f, float f1) {
        wakeTime[wakeNext] = GameTimer.elapsedTime;
        if (!wakeBusy[wakeNext]) {
            GameHost.renderer.add(wakes[wakeNext]);
            wakeBusy[wakeNext] = true;
        }
        // Resetting the time restarts the animation even when a live wake is recycled.
        wakes[wakeNext].setTime(0.0);
        wakes[wakeNext].setTranslation(f, 0.0F, f1);
        wakeNext = ++wakeNext % 5;
    }

    public static void spawnFoam(float f, float f1) {
        foamTime[foamNext] = GameTimer.elapsedTime;
        if (!foamBusy[foamNext]) {
            GameHost.renderer.add(foams[foamNext]);
            foamBusy[foamNext] = true;
        }
        foams[foamNext].setTime(0.0);
        // Foam is placed 2 above the water plane, unlike wakes and smoke at 0.
        foams[foamNext].setTranslation(f, 2.0F, f1);
        foamNext = ++foamNext % 5;
    }

    public static void spawnSmoke(float f, float f1) {
        smokeTime[smokeNext] = GameTimer.elapsedTime;
        if (!smokeBusy[smokeNext]) {
            GameHost.renderer.add(smokes[smokeNext]);
            smokeBusy[smokeNext] = true;
        }
        smokes[smokeNext].setTime(0.0);
        smokes[smokeNext].setTranslation(f, 0.0F, f1);
        smokeNext = ++smokeNext % 5;
    }

    /**
     * Centred on Player.instance instead of a boat, with a wider spread: a draw of 150 gives an
     * offset of 50/20 = 2.5. No scale is set, so the slot keeps the scale from its last splash.
     */
    public static void spawnSpray() {
        spawnPos[0] = (Player.instance.getPosition(0));
        spawnPos[1] = (Player.instance.getPosition(1));
        splashTime[splashNext] = GameTimer.elapsedTime + 300L;
        if (!splashBusy[splashNext]) {
            GameHost.renderer.add(splashes[splashNext]);
            splashBusy[splashNext] = true;
        }
        jitter = (VecMath.random(200) - 100) / 20.0F;
        tmpX = VecMath.random(100) / 20.0F;
        splashes[splashNext].setTranslation(spawnPos[0] + jitter, tmpX, spawnPos[1] + jitter);
        splashNext = ++splashNext % 10;
    }

    // Splashes expire at their deadline; the other effects animate for one second.
    public static void updateEffects() {
        now = GameTimer.elapsedTime;
        for (int i = 0; i < 10; i++) {
            // The strict comparison removes a splash on the first update after its expiry.
            if (splashBusy[i] && splashTime[i] < now) {
                GameHost.renderer.remove(splashes[i]);
                splashBusy[i] = false;
            }
        }
        now = GameTimer.elapsedTime;
        for (int i = 0; i < 5; i++) {
            if (wakeBusy[i]) {
                // Wakes, foams and smokes live just over a second; one spawned 250 ms ago gets
                // animation time 0.25.
                if (wakeTime[i] + 1000L < now) {
                    GameHost.renderer.remove(wakes[i]);
                    wakeBusy[i] = false;
                } else {
                    wakes[i].setTime((now - wakeTime[i]) / 1000.0);
                }
            }
        }
        now = GameTimer.elapsedTime;
        for (int i = 0; i < 5; i++) {
            if (foamBusy[i]) {
                if (foamTime[i] + 1000L < now) {
                    GameHost.renderer.remove(foams[i]);
                    foamBusy[i] = false;
                } else {
                    foams[i].setTime((now - foamTime[i]) / 1000.0);
                }
            }
        }
        now = GameTimer.elapsedTime;
        for (int i = 0; i < 5; i++) {
            if (smokeBusy[i]) {
                if (smokeTime[i] + 1000L < now) {
                    GameHost.renderer.remove(smokes[i]);
                    smokeBusy[i] = false;
                } else {
                    smokes[i].setTime((now - smokeTime[i]) / 1000.0);
                }
            }
        }
    }

    public static void resetEffects() {
        // Cursors return to 0 and every mesh still in the renderer is removed, so each pool starts
        // empty.
        splashNext = 0;
        wakeNext = 0;
        foamNext = 0;
        smokeNext = 0;
        for (int i = 0; i < 10; i++) {
            splashTime[i] = 0L;
            if (splashBusy[i]) {
                GameHost.renderer.remove(splashes[i]);
                splashBusy[i] = false;
            }
        }
        for (int i = 0; i < 5; i++) {
            wakeTime[i] = 0L;
            if (wakeBusy[i]) {
                GameHost.renderer.remove(wakes[i]);
                wakeBusy[i] = false;
            }
        }
        for (int i = 0; i < 5; i++) {
            foamTime[i] = 0L;
            if (foamBusy[i]) {
                GameHost.renderer.remove(foams[i]);
                foamBusy[i] = false;
            }
        }
        for (int i = 0; i < 5; i++) {
            smokeTime[i] = 0L;
            if (smokeBusy[i]) {
                GameHost.renderer.remove(smokes[i]);
                smokeBusy[i] = false;
            }
        }
    }
}
