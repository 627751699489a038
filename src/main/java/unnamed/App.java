package unnamed;

/** ShutdownTask's name for AppConfig (getMidlet, getExitDelay). */
final class App extends AppConfig {
}
