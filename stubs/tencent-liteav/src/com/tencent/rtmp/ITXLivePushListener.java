// Stand-in for Tencent LiteAV (not served on Maven Central; its engine is native): com.tencent.rtmp.ITXLivePushListener.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
