/*
 * Mutable content record whose text fields default to empty strings rather than null. The checked
 * flag starts false.
 */
package com.belvitro.obridex.model

class ContentInfo {

    // ID
    var id: String = ""

    var title: String = ""

    // 小标题
    var subtitle: String = ""

    // 选中
    var isChecked: Boolean = false

    var content: String = ""
    var remark: String = ""
    var url: String = ""
}
