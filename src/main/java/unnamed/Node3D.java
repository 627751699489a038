package unnamed;

/** A scene node under the name Projectile uses: Node. */
public class Node3D extends Node {
}
