package unnamed;

/** The world table (Game) under the name BoatData. */
public class BoatData extends Game {
}
