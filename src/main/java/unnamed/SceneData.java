package unnamed;

/** The world table (Game) under the name SceneData. */
public class SceneData extends Game {
}
