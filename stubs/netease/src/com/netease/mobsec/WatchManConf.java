// Stand-in for the NetEase mobile security SDK (com.netease.mobsec.WatchManConf): what the SDK collects.
package com.netease.mobsec;

public class WatchManConf {
    private boolean collectApk;
    private boolean collectSensor;
    private String channel;

    public void setCollectApk(boolean collectApk) {
        this.collectApk = collectApk;
    }

    public void setCollectSensor(boolean collectSensor) {
        this.collectSensor = collectSensor;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
