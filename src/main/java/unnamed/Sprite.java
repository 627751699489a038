package unnamed;

/** The level target as LevelReader and LevelLoader name it: Player. */
public class Sprite extends Player {

    public static void updateTuning() {
        resetAll();
    }
}
