package unnamed;

/** The world table (Game) under the name Units. */
public class Units extends Game {
}
