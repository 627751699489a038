package unnamed;

/** Flag mode as Boat reads it: Walker; flag answers for Walker.instance. */
public class FlagMode extends Walker {

    public static final Flag flag = new Flag();

    public static final class Flag {

        public Mesh getModel() {
            return instance.getTransform();
        }

        /** The carrying boat, -1 while nobody carries the flag. */
        public int getCarrier() {
            return instance.getState();
        }

        public void setCarrier(int boat) {
            instance.setState(boat);
        }
    }
}
