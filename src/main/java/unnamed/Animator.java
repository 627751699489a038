package unnamed;

/** The follow camera under the name GameCanvas, GameController and LevelLoader use: Camera. */
public class Animator extends Camera {
}
