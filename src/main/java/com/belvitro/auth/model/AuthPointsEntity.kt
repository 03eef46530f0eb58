/*
 * A multi-type list entry. itemType selects the row kind, and a set of optional nullable fields
 * carries whichever section data that row needs. Goods rows pass their GoodsDataListBean to
 * AnyContainer through the two-argument constructor. The other constructors pass null.
 */
package com.belvitro.auth.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.auth.bean.AuthPointIdentityStatusBean
import com.belvitro.obridex.bean.CreditBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.HotSpotBean
import com.belvitro.obridex.bean.TemporaryMsgBean
import com.belvitro.obridex.model.AnyContainer
import com.belvitro.obridex.model.ProductJumpInfo

class AuthPointsEntity : AnyContainer {
    /**
     * Stays -1 only when the no-argument constructor is used. The other two constructors always
     * set it.
     */
    var itemType = -1

    var title: String? = null
    var isSelected = false
    var subtitle: String? = null
        private set

    var identityStatus: AuthPointIdentityStatusBean? = null//身份认证状态
    var temporaryMsg: TemporaryMsgBean? = null
    var credit: CreditBean? = null
    var applyStatus: AuthApplyStatusBean? = null
    /**
     * Kept as the base type with star projections, so the entry can hold an adapter of any item
     * and holder type.
     */
    var adapter: BaseQuickAdapter<*, *>? = null
    var sectionPosition = 0

    var hotSpot: HotSpotBean? = null
    var pointsInfo: ProductJumpInfo? = null

    constructor() : super(null)
    constructor(itemType: Int) : super(null) {
        this.itemType = itemType
    }

    /**
     * The goods bean is forwarded to AnyContainer, and itemType marks which row kind it renders
     * as.
     */
    constructor(itemType: Int, bean: GoodsDataListBean) : super(bean) {
        this.itemType = itemType
    }

    fun setReserved(reserved: Boolean) {
    }
}
