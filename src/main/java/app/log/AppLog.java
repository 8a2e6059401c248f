package app.log;

/**
 * The app's log: one shared facade instance and plain-text shortcuts.
 */
public final class AppLog {
    public static final Logger tree = new Logger();

    public static void i(String message) {
        Logger.i(message);
    }

    public static void log(String message) {
        Logger.d(message);
    }
}
