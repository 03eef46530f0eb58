package com.belvitro.obridex.model

/**
 * Who took part of a live room's red envelope: avatar, name, when and how much.
 */
class RedEnvelopeUser(
    val avatar: String?,
    val name: String?,
    val time: String?,
    val amount: String?
)
