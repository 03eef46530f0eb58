package com.belvitro.obridex.model

/**
 * A row of the order check list: its row type, the item it shows and the item shown just
 * before it (null for the first), which decides whether a divider is drawn.
 */
class CheckListItem(
    private val type: Int,
    data: Any?,
    val parent: Any?
) : AnyContainer(data) {
    fun getItemType(): Int = type

    val data: Any?
        get() = any
}
