package unnamed;

/** Lifetime role: update() answers true once the object has expired and must leave. */
public interface Updatable {
    /**
     * False keeps the object for another frame.
     */
    boolean update();
}
