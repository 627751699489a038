package unnamed;

/** Boat's name for Renderable: isDone() = obstacle hit, checkHit() = boat contact. */
public interface Targetable extends Renderable {
}
