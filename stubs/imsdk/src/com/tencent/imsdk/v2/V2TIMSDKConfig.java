// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2; the served imsdk loads a native library, which
// can't load on the JVM).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public static final int V2TIM_LOG_NONE = 0;

    private int logLevel = 3;

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
