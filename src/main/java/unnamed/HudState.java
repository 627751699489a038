package unnamed;

/** The HUD state as ParticleSystem names it: the same static fields as GameStats. */
public class HudState extends GameStats {
}
