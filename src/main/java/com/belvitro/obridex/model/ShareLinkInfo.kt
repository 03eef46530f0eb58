package com.belvitro.obridex.model

import com.belvitro.obridex.bean.JumpBean

class ShareLinkInfo {

    var jump: JumpBean? = null
    var code: String? = ""
    var title: String? = ""
    var desc: String? = ""
    var image: String? = ""
    var url: String? = ""
    var shareText: String? = ""
    /**
     * Every text field starts empty rather than null, but any of them can still be set to null.
     */
    var hint: String? = ""
    /** The block this banner belongs to, for the block's click and exposure records. */
    var blockId: String? = ""
    var blockEN: String? = ""
    var codOrder: String? = ""
}
