package g.k.b.e.visibility;

/**
 * Something that watches a view once started, until stopped.
 */
public interface Tracker {
    void start();

    void stop();
}
