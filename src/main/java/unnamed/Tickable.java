package unnamed;

/**
 * Removal role. leave() queues the object for removal (Collision.addTickable); exit() is run by
 * Collision at the end of the frame: unregister, take the mesh out and free the pool slot.
 */
public interface Tickable {
    /**
     * Must only queue. Unregistering waits for exit at the end of the frame.
     */
    void leave();

    void exit();
}
