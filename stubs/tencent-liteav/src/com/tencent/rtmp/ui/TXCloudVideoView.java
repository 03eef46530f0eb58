// Stand-in for Tencent LiteAV (not served on Maven Central; its engine is native): com.tencent.rtmp.ui.TXCloudVideoView, the view
// the camera preview or a stream is shown in (empty here: no camera, no stream).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Releases the render surface; the stand-in shows nothing, so its child views are dropped. */
    public void onDestroy() {
        removeAllViews();
    }
}
