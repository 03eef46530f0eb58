/*
 * Live player callbacks for end, finish and position changes, plus Event values passed to
 * onPlayerEvent.
 */
package com.belvitro.obridex.interfaces

interface OnLivePlayerListener {
    fun onLiveEnd()
    fun onFinish()
    fun onPositionChanged(position: Int)
    fun onPlayerEvent(event: Event)
    enum class Event {
        FLOAT,
        VOD_PLAY,
        RED_ENVELOPE,  //红包事件
        FOLLOW,        //关注
        UNFOLLOW       //取消关注
    }
}
