/*
 * Callbacks for community tag operations, updates, clicks and selections; isEdit defaults to false
 * when omitted.
 */
package com.belvitro.obridex.interfaces

import com.belvitro.obridex.bean.CommunityTagsBean

interface CommunityTagListener {
    /**特殊处理*/
    fun onCommunityTagOperate(isAdd: Boolean, isEdit: Boolean = false)
    /**标签更新*/
    fun onTagUpdate(tag: CommunityTagsBean)
    /**没有编辑,选择的部分标签点击*/
    fun onTagClick(tag: CommunityTagsBean)
    /**编辑时,新增而选择某个标签*/
    fun onTagSelected(tag: CommunityTagsBean)
}
