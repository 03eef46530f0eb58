package com.belvitro.obridex.model

import java.io.Serializable

/**
 * A piece of a community post's text: plain text (no link) or a link with its shown title.
 */
class CommunityLinkBean(
    var title: String?,
    var link: String? = null
) : Serializable
