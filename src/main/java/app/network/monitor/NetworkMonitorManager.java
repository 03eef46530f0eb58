/*
 * Singleton that accepts one valid configuration. On a background thread it then builds a
 * reporting sender and refreshes URL filter rules. Activity lifecycle callbacks track foreground
 * and background transitions and notify registered listeners. A state counter moves from 0 to 1
 * when init is accepted and to 2 once the sender exists. A library name set before state 2 is held
 * and applied when the sender is built; after that it goes straight to the sender. getEmasInstance
 * builds the sender on demand if the background thread has not yet done so.
 */
package app.network.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import network.filter.UrlFilter;
import app.network.monitor.util.ForegroundListener;
import app.network.monitor.util.NetworkMonitorLog;
import app.network.monitor.sdk.core.util.MonitorListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkMonitorManager extends NetworkMonitor {

    static  NetworkMonitorManager INSTANCE = new NetworkMonitorManager();

    /**
     * 0 means no init accepted yet, 1 means init accepted, and 2 means initEmas has built the
     * sender.
     */
    private final AtomicInteger state = new AtomicInteger(0);
    private Builder config;
    /**
     * Boxed so that null means no override; initEmas then falls back to the Builder's flag.
     */
    private Boolean debugEnabled;
    private Context appContext;
    private String userNick;
    private String networkLib;
    private List<MonitorListener> listeners;
    /**
     * Copy-on-write, so the lifecycle callbacks can iterate while other threads add listeners
     * without a ConcurrentModificationException.
     */
    private List<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();
    private com.alibaba.sdk.android.emas.EmasSender emasInstance;

    /**
     * Synchronized, with a null check, so the sender is built only once even if the init thread
     * and getEmasInstance race. It reads config, which an accepted init stores before starting the
     * thread.
     */
    private synchronized void initEmas() {
        if (emasInstance != null) {
            return;
        }
        com.alibaba.sdk.android.emas.EmasSender.Builder builder = new com.alibaba.sdk.android.emas.EmasSender.Builder();
        builder.application(config.application);
        builder.appKey(config.appKey);
        builder.appSecret(config.appSecret);
        builder.appVersion(config.appVersion);
        builder.channel(config.channel);
        // A value stored on this manager wins over the one in the Builder; sdkName below follows
        // the same rule.
        builder.userNick(this.userNick != null ? this.userNick : config.userNick);
        builder.sdkName(this.networkLib != null ? this.networkLib : config.sdkName);
        builder.bizId("61004_AliHANetwork");
        builder.debug(this.debugEnabled != null ? this.debugEnabled : config.debugEnabled);
        builder.ttid(config.ttid);

        emasInstance = builder.build();

        state.set(2);
    }

    @Override
    public synchronized void setNetworkLib(String networkLib) {
        if (this.state.get() == 2) {
            emasInstance.setSdkName(networkLib);
        } else {
            this.networkLib = networkLib;
        }
    }

    @Override
    public void init(Builder config) {
        // An invalid config is only logged. State stays 0, so a later call with complete params
        // can still initialize.
        if (config.application == null
                || TextUtils.isEmpty(config.appKey)
                || TextUtils.isEmpty(config.appSecret)
                || TextUtils.isEmpty(config.appVersion)
                || TextUtils.isEmpty(config.authCode)) {
            NetworkMonitorLog.error("NetworkMonitorManager", "init network monitor failed. please check params.");
            return;
        }

        // Only the first valid call, across all threads, gets past this point; later calls return
        // silently without logging.
        if (this.state.compareAndSet(0, 1)) {

            // Assigned before the thread starts, so the thread sees both values.
            this.appContext = config.application.getApplicationContext();
            this.config = config;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    initEmas();
                    UrlFilter.getInstance().updateRules(NetworkMonitorManager.this.config.appKey,
                            NetworkMonitorManager.this.config.authCode);
                }
            }).start();

            config.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // activities counts activities started but not yet stopped, and starts counts
                // every start. Example: on first launch both become 1, so nothing fires. Stopping
                // the last activity drops activities to 0 and fires onBackground. Returning makes
                // activities 1 with starts 2, which fires onForeground. Switching screens starts
                // the new activity (2) before stopping the old one (1), so nothing fires.
                private int activities = 0;
                private int starts = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    activities++;
                    starts++;
                    // back to foreground, but not the very first start
                    if (activities == 1 && starts != 1) {
                        if (NetworkMonitorManager.this.foregroundListeners != null) {
                            if (!NetworkMonitorManager.this.foregroundListeners.isEmpty()) {
                                // One elapsedRealtime reading is shared by all listeners for this
                                // transition.
                                long realtime = SystemClock.elapsedRealtime();
                                for (ForegroundListener listener : NetworkMonitorManager.this.foregroundListeners) {
                                    listener.onForeground(realtime);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activities--;
                    if (activities == 0) {
                        if (NetworkMonitorManager.this.foregroundListeners != null) {
                            if (!NetworkMonitorManager.this.foregroundListeners.isEmpty()) {
                                long realtime = SystemClock.elapsedRealtime();
                                for (ForegroundListener listener : NetworkMonitorManager.this.foregroundListeners) {
                                    listener.onBackground(realtime);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });

            NetworkMonitorLog.info("NetworkMonitorManager", "init network monitor success. version=1.6.0");
        }
    }

    public Context getContext() {
        return this.appContext;
    }

    /**
     * Builds the sender on first use if the init thread has not built it yet; initEmas needs the
     * config stored by an accepted init.
     */
    public com.alibaba.sdk.android.emas.EmasSender getEmasInstance() {
        if (emasInstance != null) {
            return emasInstance;
        } else {
            initEmas();
            return emasInstance;
        }
    }

    public String getAppKey() {
        return config == null ? null : config.appKey;
    }

    public List<MonitorListener> getListeners() {
        return this.listeners;
    }

    public void addForegroundListener(ForegroundListener l) {
        this.foregroundListeners.add(l);
    }

    /**
     * True from the moment init is accepted, even before the sender is built.
     */
    public boolean isInitialized() {
        return this.state.get() > 0;
    }
}
