package unnamed;

/** The screen centre as the HUD projection reads it: GameCanvas. */
public class Screen extends GameCanvas {
}
