/*
 * Mutable tab entry with optional title and content and a selection flag that starts false.
 */
package com.belvitro.obridex.model

class RecommendTabItem {
    // 标题
    var title: String? = null

    // Content
    var content: String? = null

    // 选择
    var isSelected = false
}
