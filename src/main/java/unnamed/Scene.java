package unnamed;

/** The 3D game screen under the name Boat and GameController use: GameHost. */
public class Scene extends GameHost {
}
