package com.belvitro.obridex.utils

import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.ObridexApp
import com.bumptech.glide.Glide

/**
 * Drops what the app keeps in memory for the running session: the live anchor and live-room
 * state of AppHolder and the images held in memory.
 */
object CacheCleaner {
    fun clearAll() {
        AppHolder.liveAnchor = null
        AppHolder.pendingLive = false
        AppHolder.liveRoom = false
        AppHolder.AnchorRoomCache.setPublishProgress(0)
        try {
            Glide.get(ObridexApp.app).clearMemory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
