/*
 * Thin wrapper over the default EventBus that builds EventMsg instances from a code and optional
 * payload and posts them, either normally or as sticky events.
 */
package com.belvitro.common.eventbus

import org.greenrobot.eventbus.EventBus

object  EventPoster {

    fun postWhat(what:Int){
        var msg=EventMsg()
        msg.what=what
        post(msg)
    }

    fun postWhatWithObj(what:Int,obj:Any){
        var msg=EventMsg()
        msg.what=what
        msg.any=obj
        post(msg)
    }

    fun post(msg:EventMsg){
        EventBus.getDefault().post(msg)
    }

    /**
     * EventBus keeps sticky events and delivers them to subscribers that register later.
     */
    fun postWhatSticky(what:Int){
        var msg=EventMsg()
        msg.what=what
        postSticky(msg)
    }

    fun postSticky(msg:EventMsg){
        EventBus.getDefault().postSticky(msg)
    }

    fun register(obj:Any){
        EventBus.getDefault().register(obj)
    }

    fun unregister(obj:Any){
        // Any exception from unregistering is printed and swallowed rather than passed to the
        // caller.
        try {
            EventBus.getDefault().unregister(obj)
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }
}
