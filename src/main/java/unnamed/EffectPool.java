/*
 * Keeps a pool of 31 ring meshes that are handed out round-robin behind each living boat and
 * shrink away over 1.5 seconds. createEffects loads the meshes and releaseEffects adds them to the
 * scene hidden. resetEffects takes them out again, so releaseEffects must follow a reset for rings
 * to show. update spawns, expires and scales the rings using GameTimer.elapsedTime.
 */
package unnamed;

/**
 * Ring effects spawned behind boats, faded out over their lifetime.
 */
public final class EffectPool {

    public static void createEffects() {
        for (int i = 0; i < effects.length; i++) {
            effects[i] = ModelLoader.load("oS01");
        }
    }


    public static void releaseEffects() {
        for (int i = 0; i < effects.length; i++) {
            GameHost.renderer.add(effects[i]);
            effects[i].setVisible(false);
        }
    }


    public static void resetEffects() {
        if (GameHost.renderer != null) {
            next = 0;
            for (int i = 0; i < effects.length; i++) {
                expire[i] = 0L;
                GameHost.renderer.remove(effects[i]);
                playing[i] = false;
            }
            for (int i = 0; i < cooldown.length; i++) {
                cooldown[i] = 0L;
            }
        }
    }


    public static void update() {
        now = GameTimer.elapsedTime;
        for (int i = 0; i < cooldown.length; i++) {
            // Each boat index 0-5 spawns a ring at most every 300 ms; a slot that is still playing
            // is simply reused.
            if (Game.alive[i] && (now > cooldown[i])) {
                int slot = next;
                int boat = i;

                effects[slot].setTranslation(Game.boatPos[boat << 1], 0.0F, Game.boatPos[(boat << 1) + 1]);

                // Scale is reset for a reused slot; the fade loop below sets it again in this same
                // call.
                effects[slot].setScale(1.0F, 1.0F, 1.0F);
                if (!playing[slot]) {
                    effects[slot].setVisible(true);
                    playing[slot] = true;
                }
                cooldown[i] = now + 300L;
                expire[next] = now + 1500L;
                // Pre-increment, then wrap: next 30 becomes 31 % 31 = 0.
                next = ++next % effects.length;
            }
        }
        for (int i = 0; i < effects.length; i++) {
            if (playing[i] && (now > expire[i])) {
                effects[i].setVisible(false);
                playing[i] = false;
            }
        }
        for (int i = 0; i < effects.length; i++) {
            if (playing[i]) {
                // Linear shrink: 750 ms before expiry gives 750/1500 = 0.5.
                fade = (float) (expire[i] - now) / 1500.0F;
                effects[i].setScale(fade, fade, fade);
            }
        }
    }



    private static Mesh[] effects = new Mesh[31];


    private static boolean[] playing = new boolean[31];


    private static int next;


    private static long[] expire = new long[31];


    private static long[] cooldown = new long[6];


    private static long now;


    private static float fade;

}
