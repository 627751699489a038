package unnamed;

/** A scene node as the model pools hold it: Node. Every node is made as a Mesh. */
public class Mesh extends Body2 {

    public Mesh(String id) {
        this.id = id;
    }
}
