/*
 * Wraps row data in AnyContainer with a fixed integer type, exposed again as itemType, plus up to
 * two adapters and a CheckListener. Each constructor sets type once and fills only the extras it
 * takes. The other extras stay null, so readers must null-check adapter, adapterTwo and
 * liveRemindListener.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.interfaces.CheckListener

class LiveRemindRow: AnyContainer {

    val type: Int
    val itemType get() = type
    var adapter: BaseQuickAdapter<*, BaseViewHolder>? = null
    var adapterTwo: BaseQuickAdapter<*, BaseViewHolder>? = null
    var liveRemindListener: CheckListener?=null

    /**
     * Passes no data to AnyContainer, for rows that carry only their type.
     */
    constructor(type: Int) : super(null) {
        this.type = type
    }
    constructor(type: Int, data: Any?,adapter: BaseQuickAdapter<*, BaseViewHolder>?) :
            super(data) {
        this.type = type
        this.adapter = adapter
    }
    constructor(type: Int, data: Any?) :
            super(data) {
        this.type = type
    }
    /**
     * The only constructor that fills both adapters; adapterTwo is null after every other
     * constructor.
     */
    constructor(
        type: Int,
        data: Any?,
        adapter: BaseQuickAdapter<*, BaseViewHolder>?,
        adapterTwo: BaseQuickAdapter<*, BaseViewHolder>?
    ) :
            super(data) {
        this.type = type
        this.adapter = adapter
        this.adapterTwo = adapterTwo
    }

    /**
     * The listener must be non-null here, but it stays a var and can be replaced or cleared later.
     */
    constructor(type: Int, data: Any?,onLiveRemindListener:CheckListener) : super(data) {
        this.type = type
        this.liveRemindListener=onLiveRemindListener
    }
}
