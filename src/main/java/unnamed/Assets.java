package unnamed;

/**
 * The model pack: LevelLoader.initGame opens it at startup and LevelImporter names the level's
 * pack. Models are made in memory (ModelLoader), so only the pack name is kept.
 */
public final class Assets {

    public static String pack;

    public static void init() {
        // Null means no pack is named; init(name) sets the name that is kept.
        pack = null;
    }

    public static void init(String name) {
        pack = name;
    }
}
