package unnamed;

/**
 * The renderer's preload step of the startup sequence (GameHost.onGameReady). The do-nothing
 * Micro3D stand-in has no textures or effects to load, so this does nothing.
 */
public final class Preloader {

    /**
     * Loads nothing, so calling it has no effect at any point of startup.
     */
    public static void load() {
    }
}
