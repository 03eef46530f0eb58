package com.belvitro.common.eventbus

/**
 * Posts an event code on the app's event bus, through [EventPoster].
 */
object EventBusManager {
    fun post(what: Int) = EventPoster.postWhat(what)
}
