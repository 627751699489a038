package unnamed;

/** The scene root under the name GameController uses: MeshGroup (GameHost.renderer is one). */
public class SceneRoot extends MeshGroup {
}
