/*
 * Public entry point for request tracking. getInstance hands out the one concrete manager, callers
 * fill a Builder through chained setters and pass it to init, and setNetworkLib records the name
 * of the networking library being monitored. The Builder's fields are package-private, so the
 * manager in this package reads them directly.
 */
package app.network.monitor;

import android.app.Application;

/**
 * 实现网络请求跟踪能力
 */
public abstract class NetworkMonitor {

    /**
     * Returns the manager object created when its class loads, so every caller shares the
     * configuration given to init.
     */
    public static NetworkMonitor getInstance() {
        return NetworkMonitorManager.INSTANCE;
    }

    /**
     * Init the {@link NetworkMonitor instance}
     * @param builder param for init
     */
    abstract public void init(Builder builder);

    /**
     * Set the network library
     * @param networkLib network library name
     */
    abstract public void setNetworkLib(String networkLib);

    /**
     * 用于配置初始化的参数
     */
    public static final class Builder {
        /**
         * init rejects the config unless application, appKey, appSecret, appVersion and authCode
         * are all set and non-empty; the other fields may stay null.
         */
        String appKey;
        String appSecret;
        String ttid;
        String appVersion;
        String channel;
        Application application;
        String sdkName;
        String authCode;
        boolean debugEnabled = false;
        String userNick;

        /**
         * Each setter stores its value and returns this, so calls can be chained.
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setTtid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setSdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }

        public Builder setAuthCode(String authCode) {
            this.authCode = authCode;
            return this;
        }

        public Builder setUserNick(String userNick) {
            this.userNick = userNick;
            return this;
        }
    }
}
