package com.belvitro.obridex.model

import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.bean.JumpBean

/**
 * Title, enabled and jump are fixed at construction. Every other field can be set afterwards.
 */
class GoodsDetailItem(title: String?, enabled: Boolean, jump: JumpBean?) {
    val title: String?
    var name: String? = ""
    /**
     * Unlike the other text fields this one is non-null, so it defaults to an empty string.
     */
    var content: String = ""
    var imageUrl: String? = ""
    var price: String? = ""
    var originalPrice: String? = ""
    /**
     * Both times default to 0 until they are assigned.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    var tag: String? = ""
    var description: String? = ""
    var remark: String? = ""
    var hint: String? = ""
    val enabled: Boolean
    val jump: JumpBean?
    var dataValues: MutableList<DataValueBean>? = null
    /** The block's order number, for the block's click records (tag and remark carry its id and name). */
    var codOrder: String? = ""
    var selected: Boolean = false

    init {
        this.title = title
        this.enabled = enabled
        this.jump = jump
    }
}
