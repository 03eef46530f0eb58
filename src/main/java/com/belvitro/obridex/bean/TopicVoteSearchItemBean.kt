/*
 * Tags an AnyContainer payload with a type code and can also hold an adapter reference. Only the
 * three-argument constructor sets the adapter, so it stays null when either of the other two is
 * used.
 */
package com.belvitro.obridex.bean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.obridex.model.AnyContainer

class TopicVoteSearchItemBean : AnyContainer {

    constructor(type: Int) : super(null) {
        this.type = type
    }

    constructor(type: Int, any: Any?, adapter: BaseQuickAdapter<*, *>) : super(any) {
        this.type = type
        this.adapter = adapter
    }

    constructor(type: Int, any: Any?) : super(any) {
        this.type = type
    }

    /**
     * This is assigned -1 before each constructor body runs, which then overwrites it with the
     * given type.
     */
    var type = -1
    var adapter: BaseQuickAdapter<*, *>? = null

    companion object {
        const val TOPIC_VOTE_SEARCH_OFFICIAL = 1023
        const val TOPIC_VOTE_SEARCH_CANDIDATE = 1024


    }
}
