package app.platform;

/** The runtime the connection code runs on, one per process. */
public class Platform {
    public static final Platform instance = new Platform();
}
