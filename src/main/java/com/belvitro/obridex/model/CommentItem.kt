/*
 * Typed list entry that passes its extra data to the AnyContainer base and may also hold a list of
 * comment beans.
 */
package com.belvitro.obridex.model

import com.belvitro.obridex.bean.CommentInfoBean
import java.util.ArrayList

class CommentItem : AnyContainer {

    // Data
    private var type: Int

    private var comments: ArrayList<CommentInfoBean>? = null

    fun getType(): Int = type

    /**
     * Returns the stored list itself, so changes made through it show up in this item.
     */
    fun getComments(): ArrayList<CommentInfoBean>? {
        return comments
    }

    /**
     * Leaves comments null, so callers of getComments must handle null.
     */
    constructor(type: Int, anyData: Any?) : super(anyData) {
        this.type = type
        comments = null
    }

    constructor(type: Int, anyData: Any?, comments: ArrayList<CommentInfoBean>?) : super(anyData) {
        this.type = type
        this.comments = comments
    }
}
