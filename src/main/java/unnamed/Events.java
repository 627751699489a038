package unnamed;

/** The registry (Collision) under Boat's name. */
public class Events extends Collision {
}
