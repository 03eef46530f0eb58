package com.belvitro.obridex.model

/**
 * A filter tab of the comment list: 0 all, 1 with pictures, 2 praise, 3 average, 4 additions,
 * with the number of comments it holds.
 */
class CommentTab(
    val type: Int,
    val count: String? = null,
    var selected: Boolean = false
)
