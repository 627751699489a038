package unnamed;

/** The obstacle nodes as GameController counts them: NodeTable. */
public class s_NodeTable extends NodeTable {
}
