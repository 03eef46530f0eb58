/*
 * Drives three fixed tabs (wait, add, post), each with an indicator view, in two copies: a white
 * top view and a cl_tab layout inside a view holder. Binding collects each copy's TextViews and
 * indicators into topTabs or innerTabs. Each indicator is tagged with its TextView's id, so
 * refresh can bold and select the TextView whose id equals selectedId and show only the indicator
 * carrying that tag. A click maps the tab id to index 0, 1 or 2, refreshes both copies and reports
 * the index to callback. selectTab sets the same state without a callback, and updateWaitCount
 * rewrites the wait label.
 */
package com.belvitro.obridex.utils.tab

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.interfaces.IndexedCallback
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

@Suppress("LocalVariableName", "FunctionNaming")
class EvaluationTabHelper(
    private val callback: IndexedCallback?
) {

    private var topTabs: MutableList<View>? = null
    private var innerTabs: MutableList<View>? = null
    private var selectedId: Int = -1

    private val clickListener = View.OnClickListener { handleClick(it) }

    private fun handleClick(view: View) {
        onTabSelected(view.id)
    }

    /**
     * The group's list is replaced with a new empty one on every call, so it holds only the views
     * from the container bound most recently for that kind.
     */
    private fun bindTabViews(view: View?, kind: Int) {
        if (view == null) return

        when (kind) {
            KIND_TOP -> topTabs = mutableListOf()
            KIND_INNER -> innerTabs = mutableListOf()
        }

        val v_line = view.findViewById<View>(R.id.v_line)
        val tv_wait = view.findViewById<TextView>(R.id.tv_wait)
        val v_wait = view.findViewById<View>(R.id.v_wait)
        val tv_add = view.findViewById<TextView>(R.id.tv_add)
        val v_add = view.findViewById<View>(R.id.v_add)
        val tv_post = view.findViewById<TextView>(R.id.tv_post)
        val v_post = view.findViewById<View>(R.id.v_post)

        when (kind) {
            // The divider v_line shows only in the top copy.
            KIND_TOP -> v_line.visibility = View.VISIBLE
            KIND_INNER -> v_line.visibility = View.GONE
        }

        // Each tab gets its localized label and the shared click listener. Its indicator is tagged
        // with the TextView's id and is registered only when the TextView exists.
        if (!containsView(tv_wait, kind)) {
            tv_wait?.let {
                it.text = LocalizedStrings.getString2(
                    R.string.wait_comment,
                    "order_common_waitComment"
                )
                it.setOnClickListener(clickListener)
                addToGroup(it, kind)
                v_wait?.let {
                    it.tag = tv_wait.id
                    addToGroup(it, kind)
                }
            }
        }
        if (!containsView(tv_add, kind)) {
            tv_add?.let {
                it.text = LocalizedStrings.getString2(
                    R.string.add_comment,
                    "evaluation_center_evaluated"
                )
                it.setOnClickListener(clickListener)
                addToGroup(it, kind)
                v_add?.let {
                    it.tag = tv_add.id
                    addToGroup(it, kind)
                }
            }
        }
        if (!containsView(tv_post, kind)) {
            tv_post?.let {
                it.text = LocalizedStrings.getString2(
                    R.string.community_post,
                    "evaluation_center_community_post"
                )
                it.setOnClickListener(clickListener)
                addToGroup(it, kind)
                v_post?.let {
                    it.tag = tv_post.id
                    addToGroup(it, kind)
                }
            }
        }
    }

    private fun containsView(target: View?, kind: Int): Boolean {
        if (target == null) return false

        return when (kind) {
            KIND_TOP -> topTabs?.any { it == target } == true
            KIND_INNER -> innerTabs?.any { it == target } == true
            else -> false
        }
    }

    /**
     * Tapping the tab that is already selected returns early, so the callback fires only when the
     * selection changes. Index 0, 1 or 2 follows the order wait, add, post, and value is always
     * empty.
     */
    private fun onTabSelected(id: Int) {
        if (selectedId == id) return
        selectedId = id

        when (id) {
            R.id.tv_wait -> {
                refresh(KIND_ALL)
                callback?.onItemSelected(
                    index = 0,
                    value = ""
                )
            }
            R.id.tv_add -> {
                refresh(KIND_ALL)
                callback?.onItemSelected(
                    index = 1,
                    value = ""
                )
            }
            R.id.tv_post -> {
                refresh(KIND_ALL)
                callback?.onItemSelected(
                    index = 2,
                    value = ""
                )
            }
        }
    }

    private fun addToGroup(view: View, kind: Int) {
        when (kind) {
            KIND_TOP -> topTabs?.add(view)
            KIND_INNER -> innerTabs?.add(view)
        }
    }

    /**
     * Nothing changes until a tab is selected. For example, with selectedId = R.id.tv_add, tv_add
     * is selected and bold, v_add is VISIBLE, and v_wait and v_post are INVISIBLE, so they keep
     * their layout space. The tag is compared by equality with the boxed id.
     */
    private fun refresh(kind: Int) {
        if (selectedId == -1) return

        fun applySelection(v: View) {
            if (v is TextView) {
                v.isSelected = (v.id == selectedId)
                TextStyleHelper.setFakeBold(v, v.id == selectedId)
            } else {
                if (v.tag == selectedId) {
                    v.visibility = View.VISIBLE
                } else {
                    v.visibility = View.INVISIBLE
                }
            }
        }
        when (kind) {
            KIND_ALL -> {
                topTabs?.forEach { applySelection(it) }
                innerTabs?.forEach { applySelection(it) }
            }
            KIND_TOP -> topTabs?.forEach { applySelection(it) }
            KIND_INNER -> innerTabs?.forEach { applySelection(it) }
        }
    }

    /**
     * Only the top copy is refreshed here. The inner copy keeps whatever state its own last bind
     * or refresh gave it.
     */
    fun bindTopView(topView: View?) {
        topView?.setBackgroundColor(Color.WHITE)
        bindTabViews(topView, KIND_TOP)
        refresh(KIND_TOP)
    }

    fun bindTabLayout(holder: BaseViewHolder?) {
        if (holder == null) return
        val tabLayout = holder.getView<ConstraintLayout>(R.id.cl_tab)
        bindTabViews(tabLayout, KIND_INNER)
        refresh(KIND_INNER)
    }

    /**
     * Indices other than 0, 1 or 2 leave the state unchanged. The callback is not called. Scope 0
     * refreshes both copies, 1 the top and 2 the inner. Because selectedId is set here, a later
     * tap on the same tab is ignored by onTabSelected.
     */
    fun selectTab(index: Int = 0, scope: Int = KIND_ALL) {
        when (index) {
            0 -> {
                selectedId = R.id.tv_wait
                refresh(scope)
            }
            1 -> {
                selectedId = R.id.tv_add
                refresh(scope)
            }
            2 -> {
                selectedId = R.id.tv_post
                refresh(scope)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateWaitCount(count: Int = 0, scope: Int = KIND_ALL) {
        val text = if (count > 0) {
            LocalizedStrings.getString2(R.string.wait_comment, "order_common_waitComment") + "($count)"
        } else LocalizedStrings.getString2(R.string.wait_comment, "order_common_waitComment")

        fun update(v: View) {
            if (v.id == R.id.tv_wait && v is TextView) {
                v.text = text
            }
        }
        when (scope) {
            KIND_ALL -> {
                topTabs?.forEach { update(it) }
                innerTabs?.forEach { update(it) }
            }
            KIND_TOP -> topTabs?.forEach { update(it) }
            KIND_INNER -> innerTabs?.forEach { update(it) }
        }
    }

    companion object {
        private const val KIND_TOP = 1
        private const val KIND_INNER = 2
        private const val KIND_ALL = 0
    }
}
