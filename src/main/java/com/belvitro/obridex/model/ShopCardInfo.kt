/*
 * Holds a shop card: English and Chinese names with a localized title, selection state, a JumpBean
 * target, a coupon list and an optional nested adapter, plus block fields.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.bean.JumpBean

class ShopCardInfo {

    var nameEn: String? = ""
    var nameCn: String? = ""
    var subtitle: String? = ""
    var remark: String? = ""
    var descCn: String? = ""
    var tag: String? = ""
    var isSelected: Boolean = false
    var jump: JumpBean? = null
    var extra: String? = ""
    /**
     * Null until assigned; because the list is mutable, holders can add coupons in place.
     */
    var couponList: MutableList<DataValueBean>? = null
    /** The block this tab belongs to, for the block's click and exposure records. */
    var blockId: String? = ""
    var blockEN: String? = ""
    var codOrder: String? = ""
    var adapter: BaseQuickAdapter<*, BaseViewHolder>? = null

    /**
     * Only an exact "en" picks nameEn; otherwise nameCn is shown, even when it is empty.
     */
    val title get() = if (LocalizedStrings.language == "en") nameEn else nameCn
}
