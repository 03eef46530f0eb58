package com.belvitro.obridex.model

import com.belvitro.obridex.bean.ChatInitiateDataBean
import com.belvitro.obridex.ui.im.ChatMessageItem

class ChatSessionData<T>(
    val chatUser: ChatMessageItem? = null,
    val initiateData: ChatInitiateDataBean? = null,
    var data:T?=null,
    val oldChat:Boolean=true
) {
    /**
     * Not part of the primary constructor, so copies built from the four-argument form leave it
     * null.
     */
    var extra: Any? = null

    /**
     * Delegates first, then sets extra, so extra is the only field added beyond the primary
     * constructor.
     */
    constructor(
        chatUser: ChatMessageItem?,
        initiateData: ChatInitiateDataBean?,
        data: T?,
        oldChat: Boolean,
        extra: Any?
    ) : this(chatUser, initiateData, data, oldChat) {
        this.extra = extra
    }
}
