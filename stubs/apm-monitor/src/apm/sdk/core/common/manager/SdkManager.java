// Stand-in for the APM SDK (apm.sdk.core.common.manager.SdkManager): the monitor's loader and its
// background handler thread.
package apm.sdk.core.common.manager;

import android.os.Handler;
import android.os.HandlerThread;

import apm.sdk.core.common.Loader;

public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private final Loader loader = new Loader();
    private Handler handler;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public Loader getLoader() {
        return loader;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("APM-Sdk");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
