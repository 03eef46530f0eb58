package com.belvitro.obridex.model

import com.belvitro.obridex.bean.ChatInitiateDataBean
import com.belvitro.obridex.ui.im.ChatMessageItem

class ChatSessionData(
    val chatUser: ChatMessageItem? = null,
    val initiateData: ChatInitiateDataBean? = null,
    var first:Any?=null,
    val enabled:Boolean=true
) {
    /**
     * Not part of the primary constructor, so copies built from the four-argument form leave it
     * null.
     */
    var second: Any? = null

    /**
     * Delegates first, then sets extra, so extra is the only field added beyond the primary
     * constructor.
     */
    constructor(
        chatUser: ChatMessageItem?,
        initiateData: ChatInitiateDataBean?,
        first: Any?,
        enabled: Boolean,
        second: Any?
    ) : this(chatUser, initiateData, first, enabled) {
        this.second = second
    }

    /** The names the chat rows read: enabled shows the time, first is the order detail, second the send status. */
    val isEnabled: Boolean get() = enabled
    val orderDetail: Any? get() = first
    val sendStatus: Any? get() = second
}
