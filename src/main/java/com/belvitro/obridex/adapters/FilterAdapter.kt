/*
 * Shows filter groups as a tree: group nodes use the full-span provider, their detail nodes use
 * the selection provider, and empty nodes use the footer provider. resetFilters clears every
 * selection.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.belvitro.obridex.adapters.provider.FilterFullSpanProvider
import com.belvitro.obridex.adapters.provider.FilterLineNodeProvider
import com.belvitro.obridex.adapters.provider.FilterSelectProvider
import com.belvitro.obridex.model.ExpandableNode

class FilterAdapter : BaseNodeAdapter() {
    init {
        addFullSpanNodeProvider(FilterFullSpanProvider(0))
        addNodeProvider(FilterSelectProvider(1))
        addFooterNodeProvider(FilterLineNodeProvider(99))
    }

    /**
     * Maps a node class to the type number registered with its provider above; any other class
     * gets -1, which has no provider.
     */
    override fun getItemType(data: List<out BaseNode>, position: Int): Int {
        val node = data[position]
        return when (node) {
            is ExpandableNode -> 0
            is ExpandableNode.DetailNode -> 1
            is ExpandableNode.EmptyNode -> 99
            else -> -1
        }
    }

    /**
     * Top-level detail nodes only have their type changed, while details nested in a group's nodes
     * also get onBind with "n"; the full refresh then redraws every row.
     */
    fun resetFilters(){
        for ((i,value) in data.withIndex()) {
            if (value is ExpandableNode.DetailNode){
                (data[i] as ExpandableNode.DetailNode).type="n"
            } else if (value is ExpandableNode) {
                //过滤分类栏目
                value.nodes?.forEach { node ->
                    //filter栏目详情
                    if (node is ExpandableNode.DetailNode) {
                        node.type="n"
                        node.onBind("n")
                    }
                }
            }
        }
        notifyDataSetChanged()
    }
}
