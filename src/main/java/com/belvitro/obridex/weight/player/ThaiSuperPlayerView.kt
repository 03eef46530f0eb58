/*
 * A SuperPlayerView that hides its built-in controller and registers itself as its own player
 * listener, forwarding live and on-demand play events to one PlayerEventListener. After each live
 * event the listener is told the player is not visible, and after each on-demand event that it is.
 * Network status callbacks are ignored.
 */
package com.belvitro.obridex.weight.player

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.tencent.liteav.demo.superplayer.model.ISuperPlayerListener
import com.tencent.rtmp.TXVodPlayer
import com.belvitro.obridex.interfaces.PlayerEventListener

class ThaiSuperPlayerView : SuperPlayerView, ISuperPlayerListener {

    /**
     * Both shorter constructors chain to the three-argument one, so whichever is used, the
     * controller is hidden and the listener is registered.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        hideController()
        setSuperPlayerListener(this)
    }

    private var listener : PlayerEventListener? = null

    override fun onLivePlayEvent(event: Int, param: Bundle?) {
        listener?.onPlayEvent(event, param)
        listener?.onPlayerVisible(false)
    }

    override fun onLiveNetStatus(netStatusBundle: Bundle?) {
    }

    override fun onVodPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        listener?.onPlayEvent(player, event, param)
        listener?.onPlayerVisible(true)
    }

    override fun onVodNetStatus(player: TXVodPlayer?, netStatusBundle: Bundle?) {
    }

    fun setOnLivePlayerStateListener(listener: PlayerEventListener?) {
        this.listener = listener
    }


}
