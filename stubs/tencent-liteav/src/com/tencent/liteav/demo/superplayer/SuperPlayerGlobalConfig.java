// Stand-in for Tencent LiteAV (not served on Maven Central; its engine is native): the SuperPlayer demo's SuperPlayerGlobalConfig.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    public int renderMode = 1;
    public boolean enableFloatWindow = true;
    public TXRect floatViewRect = new TXRect();

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }

    public static final class TXRect {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
