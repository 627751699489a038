package unnamed;

/** The flag as LevelReader and LevelLoader name it: Walker. */
public class Flagzone extends Walker {

    public final void setPosition(float value, int axis) {
        setCoord(value, axis);
    }

    public final void setPositionX(float value) {
        setRadius(value);
    }

    public static void updateTuning() {
        reset();
    }
}
