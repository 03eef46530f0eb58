// Stand-in for Tencent LiteAV (not served on Maven Central; its engine is native): com.tencent.rtmp.TXVodPlayer, the on-demand
// player that play events come from.
package com.tencent.rtmp;

import android.content.Context;

public class TXVodPlayer {
    private final Context context;

    public TXVodPlayer(Context context) {
        this.context = context;
    }
}
