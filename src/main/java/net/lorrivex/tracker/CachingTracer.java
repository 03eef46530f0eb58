/*
 * Keeps active traces in a ConcurrentHashMap keyed by the call object and supplies BaseTracer's
 * storage and eviction. The constructor registers the tracer as a foreground listener, so each
 * switch between foreground and background posts a SimpleEvent that is added to every trace still
 * in the map. evictStale, run by BaseTracer's cleanup loop, removes and reports traces whose last
 * activity is more than five minutes old.
 */
package net.lorrivex.tracker;

import android.os.SystemClock;

import app.network.monitor.NetworkMonitor;
import app.network.monitor.NetworkMonitorManager;
import app.network.monitor.RequestTrace;
import app.network.monitor.event.SimpleEvent;
import app.network.monitor.util.ForegroundListener;
import app.network.monitor.util.ThreadManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CachingTracer<C> extends BaseTracer<C> implements ForegroundListener {
    /**
     * Keys match through C's equals and hashCode. ConcurrentHashMap rejects null keys, so a null
     * call passed to putTrace or removeTrace throws NullPointerException.
     */
    private ConcurrentHashMap<C, RequestTrace> activeCalls = null;

    public CachingTracer() {
        activeCalls = new ConcurrentHashMap<>();
        ((NetworkMonitorManager) NetworkMonitor.getInstance()).addForegroundListener(this);
    }

    /**
     * The same event instance is added to each trace. The map's iterator is weakly consistent, so
     * calls added or removed during the loop may or may not get the event, and no
     * ConcurrentModificationException is thrown.
     */
    private void dispatchToAll(SimpleEvent event) {
        Iterator<Map.Entry<C, RequestTrace>> iter = activeCalls.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<C, RequestTrace> hm = iter.next();
            hm.getValue().addEvent(event);
        }
    }

    @Override
    public RequestTrace getTrace(C call) {
        if (activeCalls == null || activeCalls.isEmpty()) {
            return null;
        }

        return activeCalls.get(call);
    }

    @Override
    public void onBackground(final long time) {
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                CachingTracer.this.dispatchToAll(new SimpleEvent("forground2background", time));
            }
        });
    }

    // Drops traces idle for more than five minutes and reports them.
    @Override
    protected void evictStale() {
        long now = SystemClock.elapsedRealtime();
        Iterator<Map.Entry<C, RequestTrace>> iter = activeCalls.entrySet().iterator();

        // Example: at now = 1,000,000 ms the threshold is 700,000, so a trace last touched at
        // 650,000 is removed and reported, while one touched at 720,000 stays.
        long threshold = now - 300000l;
        while (iter.hasNext()) {
            Map.Entry<C, RequestTrace> hm = iter.next();
            RequestTrace trace = hm.getValue();
            if (trace == null) {
                iter.remove();
                continue;
            }
            if (trace.getLastTime() < threshold) {
                iter.remove();
                reportMetrics(trace);
            }
        }
    }

    @Override
    protected void putTrace(final C call, RequestTrace trace) {
        // put replaces any trace already stored under an equal call key, so a repeated callStart
        // starts the trace over and the earlier one is never reported.
        activeCalls.put(call, trace);
    }

    @Override
    protected RequestTrace removeTrace(final C call) {
        return activeCalls.remove(call);
    }

    @Override
    public void onForeground(final long time) {
        ThreadManager.getInstance().getHandler().post(new Runnable() {
            public void run() {
                CachingTracer.this.dispatchToAll(new SimpleEvent("background2forground", time));
            }
        });
    }
}
