package com.belvitro.obridex

import com.belvitro.obridex.bean.LiveAnchorBean

object AppHolder {
    var inForeground = false
    var lastTime: Long = 0
    /**
     * 0 means not yet recorded. ObridexApp checks for 0L before setting it from the community
     * page.
     */
    var startTime: Long = 0
    var count = 0
    var pendingLive = false
    var liveAnchor: LiveAnchorBean? = null
    var liveRoom = false

    object NullHolder {
        val nothing = null
    }
}
