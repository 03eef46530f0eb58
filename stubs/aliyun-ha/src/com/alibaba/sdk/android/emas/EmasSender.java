// Stand-in for Aliyun EMAS (com.alibaba.sdk.android.emas.EmasSender, not served on Maven Central), the
// sender the HA network monitor reports through; member names are read from what the callers pass.
// Aliyun's service can't be reached from here: reports are kept in memory, newest last (at most 200).
package com.alibaba.sdk.android.emas;

import android.app.Application;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Map;

public class EmasSender {
    private static final int MAX_REPORTS = 200;

    private final Builder config;
    private final ArrayDeque<String> reports = new ArrayDeque<>();

    private EmasSender(Builder config) {
        this.config = config;
    }

    public void setSdkName(String sdkName) {
        config.sdkName = sdkName;
    }

    public synchronized void send(long timestamp, String page, int eventId, String arg1, String arg2, String arg3,
                                  Map<String, String> args) {
        if (reports.size() == MAX_REPORTS) {
            reports.removeFirst();
        }
        reports.addLast(timestamp + " " + eventId + " " + arg1 + " " + arg3 + " " + arg2);
        if (config.debug) {
            Log.d("EmasSender", "kept report " + eventId + " for " + arg3 + " (service not reachable)");
        }
    }

    public static class Builder {
        Application application;
        String appKey;
        String appSecret;
        String appVersion;
        String channel;
        String userNick;
        String sdkName;
        String bizId;
        boolean debug;
        String ttid;

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder userNick(String userNick) {
            this.userNick = userNick;
            return this;
        }

        public Builder sdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }

        public Builder bizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder ttid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public EmasSender build() {
            return new EmasSender(this);
        }
    }
}
