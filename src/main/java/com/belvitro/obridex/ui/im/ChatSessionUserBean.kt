package com.belvitro.obridex.ui.im

/**
 * The chat rows read the user of a session (ChatSessionData.chatUser) by this name; it is the
 * chat message item.
 */
typealias ChatSessionUserBean = ChatMessageItem
