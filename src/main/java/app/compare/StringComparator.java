package app.compare;

/** Orders two names; 0 means they name the same thing. */
public interface StringComparator {
    int compare(String first, String second);
}
