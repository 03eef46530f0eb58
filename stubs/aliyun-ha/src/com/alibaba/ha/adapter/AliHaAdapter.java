// Stand-in for Aliyun HA (com.alibaba.ha.adapter.AliHaAdapter, not served on Maven Central). Aliyun's
// monitoring service can't be reached from here: start keeps the configuration and the plugins and
// writes to the log that monitoring is off.
package com.alibaba.ha.adapter;

import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

public class AliHaAdapter {
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    private final Set<Plugin> plugins = EnumSet.noneOf(Plugin.class);
    private AliHaConfig config;

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public boolean start(AliHaConfig config) {
        this.config = config;
        Log.i("AliHaAdapter", "monitoring service not reachable; plugins " + plugins + " stay off");
        return false;
    }
}
