package unnamed;

/** The flag as the HUD reads it: Walker; position answers for Walker.instance's coordinates. */
public class Marker extends Walker {

    public static final Position position = new Position();

    public static final class Position {

        public float get(int axis) {
            return instance.getCoord(axis);
        }
    }
}
