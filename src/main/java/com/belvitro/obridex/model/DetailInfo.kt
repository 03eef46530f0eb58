package com.belvitro.obridex.model

/**
 * All fields start null except remark, which is never null.
 */
class DetailInfo {
    var code: String? = null
    var name: String? = null
    var value: String? = null
    var type: String? = null
    var size: String? = null
    var color: String? = null
    var status: String? = null
    var unit: String? = null
    var url: String? = null
    var extra: String? = null
    var label: String? = null
    var remark: String = ""
    /** The page a reservation item opens. */
    var jumpUrl: String? = null
    /** The block the item belongs to, for the block's click records. */
    var blockId: String? = null
    var blockEN: String? = null
    var codOrder: String? = null

    /**
     * Empty body; the size field is not updated by this call.
     */
    fun onSizeChanged(size: String?) {

    }
    /**
     * Empty body; the unit field is not updated by this call.
     */
    fun onUnitChanged(unit: String?) {

    }
}
