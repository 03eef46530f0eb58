/*
 * Receives chat message events; only onCustomMessage and onGroupMessage must be implemented,
 * because the other three have empty default bodies.
 */
package com.belvitro.obridex.interfaces

import com.belvitro.obridex.model.ColorCard
import com.belvitro.obridex.model.PageState
import com.belvitro.obridex.model.TextCounter

interface MessageActionListener {
    fun onCustomMessage(card:ColorCard)
    fun onTextMessage(content:String){

    }
    fun onGroupMessage(pageState:PageState)
    fun onMessageSent(msg:TextCounter){

    }
    fun onUnreadChanged(count:Int){}
}
