package unnamed;

/** A scene node under the name Boat uses: Node. */
public class Body2 extends Node3D {
}
