package unnamed;

/** The level's resource pack as LevelImporter names it; nothing is read, the name is kept. */
public final class Resources {

    public static String pack;

    public static void init(String name) {
        // Only the name is stored; a later init replaces it.
        pack = name;
    }
}
