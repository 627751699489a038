package unnamed;

/** Flag mode as the AI reads it: Walker; leader answers for Walker.instance. */
public class LeaderMode extends Walker {

    public static final Leader leader = new Leader();

    public static final class Leader {

        /** The carrying boat, -1 while nobody carries the flag. */
        public int getUnitIndex() {
            return instance.getState();
        }

        public float getPosition(int axis) {
            return instance.getCoord(axis);
        }
    }
}
