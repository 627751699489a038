package unnamed;

/** The obstacle nodes as the AI reads them: NodeTable. */
public class Grid extends NodeTable {
}
