package app.network.monitor.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one background thread the network monitor records its traces on.
 */
public final class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private Handler handler;

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("NetworkMonitor");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
