/*
 * Player visibility and play-event callbacks, all with empty defaults, so implementers override
 * only what they need.
 */
package com.belvitro.obridex.interfaces

import android.os.Bundle
import com.tencent.rtmp.TXVodPlayer

interface PlayerEventListener {

    fun onPlayerVisible(visible: Boolean) {

    }

    fun onPlayEvent(event: Int, bundle: Bundle?) {

    }
    fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {

    }
}
