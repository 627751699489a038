package unnamed;

/**
 * Boats only: once a frame, after the boats have published their state (Collision.collideBoats),
 * the AI refreshes its plan and the automatic gun picks a target and counts its hits.
 */
public interface Steerable {

    /**
     * Called once a frame per boat, only after every boat has published its state.
     */
    void updateAiPlan();

    void updateGun();
}
