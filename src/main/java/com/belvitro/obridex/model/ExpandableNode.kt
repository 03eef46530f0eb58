/*
 * Expandable tree node for the BaseQuickAdapter node API. Its children are the list given at
 * construction, and its expanded state comes from the constructor argument, false by default. It
 * nests two leaf node types that report no children.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class ExpandableNode(val name: String?, val nodes: MutableList<BaseNode>?, expanded: Boolean = false) : BaseExpandNode() {

    init{
        isExpanded = expanded
    }

    /**
     * Returns the constructor's list itself, so edits to that list change the children this node
     * reports.
     */
    override val childNode: MutableList<BaseNode>?
        get() = nodes

    /**
     * Leaf node in which type defaults to "n", desc to empty and level to -1 when these are not
     * given.
     */
    class DetailNode(val key: String?, val title: String?, val code: String?, var type: String? = "n", val desc: String? = "", val level: Int = -1) : BaseNode() {

        override val childNode: MutableList<BaseNode>?
            get() = null

        fun onBind(value: String?) {

        }
    }

    /**
     * Leaf with no data and no children.
     */
    class EmptyNode(): BaseNode() {
        override val childNode: MutableList<BaseNode>?
            get() = null
    }
}
