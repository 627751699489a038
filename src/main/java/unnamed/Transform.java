package unnamed;

/** The camera node under the name MeshGroup and GameController use: SceneNode. */
public class Transform extends SceneNode {
}
