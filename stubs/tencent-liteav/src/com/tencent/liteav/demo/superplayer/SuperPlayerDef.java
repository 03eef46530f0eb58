// Stand-in for Tencent LiteAV (not served on Maven Central; its engine is native): the SuperPlayer demo's SuperPlayerDef.
package com.tencent.liteav.demo.superplayer;

public final class SuperPlayerDef {
    private SuperPlayerDef() {
    }

    public enum PlayerMode {
        WINDOW,
        FULLSCREEN,
        FLOAT
    }

    public enum PlayerState {
        PLAYING,
        PAUSE,
        LOADING,
        END
    }
}
