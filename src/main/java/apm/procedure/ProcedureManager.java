/*
 * Singleton owning a dedicated HandlerThread whose Handler lets callers post work to that thread,
 * plus a shared ProcedureMonitor and ProcedureTracker as static fields. setContext is
 * package-private and returns this for chaining.
 */
package apm.procedure;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.monitor.procedure.ProcedureMonitor;
import com.taobao.monitor.procedure.ProcedureTracker;

public class ProcedureManager {

    private final Handler handler;

    private Context context;

    public static final ProcedureMonitor monitor = new ProcedureMonitor();

    public static final ProcedureTracker tracker = new ProcedureTracker();

    private ProcedureManager() {
        HandlerThread monitorThread = new HandlerThread("APM-Procedure");
        // The thread must be started first, because HandlerThread.getLooper returns null for a
        // thread that is not alive.
        monitorThread.start();
        this.handler = new Handler(monitorThread.getLooper());
    }

    public static ProcedureManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final ProcedureManager INSTANCE = new ProcedureManager();
    }

    public Context getContext() {
        return this.context;
    }

    ProcedureManager setContext(Context context) {
        this.context = context;
        return this;
    }

    public Handler getHandler() {
        return this.handler;
    }
}
