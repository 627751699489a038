package unnamed;

/**
 * Motion role, run every frame in this order: computeStep() (speed from the frame factor),
 * onCollide() (pre-move hook), then moveTo() (advance) and applyTransform() (copy to the mesh).
 */
public interface Collidable {
    /**
     * Collision pass 1 runs computeStep and onCollide; pass 2 runs moveTo and applyTransform.
     */
    void computeStep();

    void onCollide();

    void moveTo();

    void applyTransform();
}
