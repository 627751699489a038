package unnamed;

/** The level target as the HUD reads it: Player; current answers for Player.instance. */
public class Targets extends Player {

    public static final Current current = new Current();

    public static final class Current {

        /** The target's team. */
        public int getType() {
            return instance.getIndex();
        }

        public int getStatus() {
            return instance.getHitPoints();
        }

        /** The target's NodeTable node, the index into the per-node tables. */
        public int getIndex() {
            return instance.getLane();
        }

        public float getCoordinate(int axis) {
            return instance.getPosition(axis);
        }
    }
}
