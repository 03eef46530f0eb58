// Stand-in for Tencent LiteAV (not served on Maven Central; its engine is native): com.tencent.rtmp.TXLivePushConfig.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    boolean enableANS;
    boolean touchFocus = true;
    int homeOrientation = 1;
    int hardwareAcceleration = 2;
    Bitmap pauseImg;

    public void enableANS(boolean enable) {
        enableANS = enable;
    }

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }

    public void setHomeOrientation(int homeOrientation) {
        this.homeOrientation = homeOrientation;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }
}
