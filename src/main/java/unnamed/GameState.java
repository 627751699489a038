package unnamed;

/** The game state as Boat and the level loader name it: the same static fields as GameStats. */
public class GameState extends GameStats {
}
