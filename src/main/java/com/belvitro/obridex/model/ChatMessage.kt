package com.belvitro.obridex.model

/**
 * A message sent to a live room's group chat in the name of one member (trdClientId).
 */
class ChatMessage(
    var groupId: String?,
    var trdClientId: String?,
    var newsContent: String? = null
)
