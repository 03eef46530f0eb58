/*
 * Shows one filter group's options as selectable labels and records each choice in the node's
 * type, where "y" marks a chosen option and "n" an unchosen one. While collapsed, only the first
 * three options are counted, and setExpanded lifts that limit. The selection methods and getters
 * all read or write the same type fields, and the single-select flag fixed at construction decides
 * whether choosing one option clears the others.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.ExpandableNode
import com.thaifintech.obridex.R

class FilterSelectorAdapter(list: MutableList<ExpandableNode.DetailNode>, singleSelect: Boolean) :
    BaseQuickAdapter<ExpandableNode.DetailNode, BaseViewHolder>(
        R.layout.module_recycle_item_filter_select_layout, list
    ) {
    private val singleSelect: Boolean
    private var expanded = false //记录是否展开filter栏目
    /**
     * With five options the list reports 3 while collapsed and 5 once expanded; with two options
     * it reports 2 either way.
     */
    override fun getItemCount(): Int {
        return if (!expanded) {
            if (data.size <= 3) {
                super.getItemCount()
            } else {
                3
            }
        } else {
            super.getItemCount()
        }
    }

    init {
        this.singleSelect = singleSelect
    }

    override fun convert(holder: BaseViewHolder, item: ExpandableNode.DetailNode) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        if (LocalizedStrings
                .language == "en"
        ) {
            tvTitle.setText(item.title)
        } else {
            tvTitle.setText(item.key)
        }
        tvTitle.setSelected(item.type != "n")
    }

    fun getSelectedIds(): ArrayList<String> {
        val list = ArrayList<String>()
        for (detailNode in data) {
            // Options marked "y" but with a null or empty code are left out.
            if ("y" == detailNode.type && !TextUtils.isEmpty(detailNode.code)) {
                list.add(detailNode.code!!)
            }
        }
        return list
    }

    fun getSelectedTitles(): String {
        var ids = ""
        for (detailNode in data) {
            if ("y" == detailNode.type) {
                ids += if (LocalizedStrings
                        .language == "en"
                ) {
                    "," + detailNode.title
                } else {
                    "," + detailNode.key
                }
            }
        }
        if (!TextUtils.isEmpty(ids)) {
            // Every title was added with a leading comma, so "A" and "B" build ",A,B", and
            // dropping the first character gives "A,B"; with nothing selected the result is empty.
            ids = ids.substring(1)
        }
        return ids
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        notifyDataSetChanged()
    }

    fun clearSelection() {
        for (node in data) {
            node.type="n"
            node.onBind("n")
        }
        notifyDataSetChanged()
    }

    fun selectByValue(code: String?, type: Int) {
        // An empty or null code changes nothing and triggers no refresh.
        if (TextUtils.isEmpty(code)) {
            return
        }
        for (node in data) {
            if (node.code==code) {
                if (singleSelect) {
                    node.type="y"
                    node.onBind("y")
                } else {
                    // In multi-select a match toggles between "y" and "n" and non-matching options
                    // keep their state; in single-select every match becomes "y" and every other
                    // option becomes "n".
                    node.type=if ("y".equals(node.type)) "n" else "y"
                    node.onBind(node.type)
                }
            } else {
                if (singleSelect) {
                    node.type="n"
                    node.onBind("n")
                }
            }
        }
        notifyDataSetChanged()
    }
}
