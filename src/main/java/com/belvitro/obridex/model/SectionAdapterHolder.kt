/*
 * Holds a section's title, subtitle, header and footer texts along with an optional adapter.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class SectionAdapterHolder {

    var title:String? = null
    var subtitle:String?= null
    var header:String? = null
    var footer:String? = null
    var adapter: BaseQuickAdapter<*, *>? = null
}
