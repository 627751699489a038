package unnamed;

/** The world table (Game) under the name World. */
public class World extends Game {
}
