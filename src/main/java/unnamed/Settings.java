package unnamed;

/** Decryptor's (and the units') name for AppConfig. */
public final class Settings extends AppConfig {

    public static String[] tokenize(String s, char delimiter) {
        // Gives the same result as AppConfig.split; only the name differs.
        return split(s, delimiter);
    }
}
