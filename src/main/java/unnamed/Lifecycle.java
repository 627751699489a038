package unnamed;

/** Boat's name for Updatable: update() true = out of the arena too long. */
public interface Lifecycle extends Updatable {
}
