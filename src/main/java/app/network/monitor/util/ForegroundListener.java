package app.network.monitor.util;

/**
 * Told when the app goes to background and comes back (elapsedRealtime of the change).
 */
public interface ForegroundListener {
    void onForeground(long time);

    void onBackground(long time);
}
