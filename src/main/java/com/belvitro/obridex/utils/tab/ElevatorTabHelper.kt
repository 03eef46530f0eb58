/*
 * Keeps one tab strip in sync across two places: a top view passed to bindView and an inner
 * container found in a BaseViewHolder. Both places bind to the single primaryAdapter from
 * tabConfig, so setTabConfig must be called before binding, because no list is configured or
 * registered while the config is null. Each configured RecyclerView is recorded in topViews or
 * bottomViews so later binds skip it. A tap or setSelectedIndex updates selectedIndex and re-marks
 * the checked item in every registered list. Scrolling a list in one group restores the scroll
 * state on each list of the other group.
 */
package com.belvitro.obridex.utils.tab

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.belvitro.obridex.adapters.GeneralTopImageTextAdapter
import com.belvitro.obridex.adapters.GeneralTopTextAdapter
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.ModelCallback
import com.belvitro.obridex.model.ContentInfo
import com.belvitro.obridex.model.ItemCardState as TabLayoutItemState
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@Suppress("LocalVariableName")
class ElevatorTabHelper(
    private val mFragment: BaseFragment,
    private val listener: ModelCallback?,
) : TabScrollHelper(mFragment) {

    private var topViews: MutableList<View>? = null
    private var bottomViews: MutableList<View>? = null

    private var tabConfig: TabLayoutItemState? = null
    private var decoration: SpacingItemDecoration? = null

    fun setTabConfig(config: TabLayoutItemState?) {
        tabConfig = config
    }

    private var selectedIndex = -1

    /**
     * Out-of-range positions are ignored. A valid tap reports the tapped ContentInfo to the
     * listener and then re-marks the checked item in both groups, not only the group that was
     * tapped.
     */
    private val itemClickListener = OnItemClickListener { adapter, _, position ->
        if (position < 0 || position >= adapter.data.size) return@OnItemClickListener

        val info = adapter.data[position] as ContentInfo
        selectedIndex = position

        listener?.onModelLoaded(info)
        refreshTabs(KIND_ALL, true)
    }

    /**
     * There is a separate version for each adapter type because the two adapter classes are
     * distinct. Callers only pass views already checked to be RecyclerViews, so the cast holds.
     */
    private fun notifyImageTabScrolled(tabAdapter: GeneralTopImageTextAdapter, v: View) {
        tabAdapter.notifyDataSetChanged()
        scrollToTab(selectedIndex, v as RecyclerView)
    }

    private fun notifyTextTabScrolled(tabAdapter: GeneralTopTextAdapter, v: View) {
        tabAdapter.notifyDataSetChanged()
        scrollToTab(selectedIndex, v as RecyclerView)
    }

    private fun addToList(view: View, kind: Int) {
        when (kind) {
            KIND_TOP -> topViews?.add(view)
            // bottomViews is non-null here because bindTabContent creates the list before any add.
            // Inner views are de-duplicated, while top views are added as given.
            KIND_INNER -> if (!bottomViews!!.contains(view)) bottomViews?.add(view)
        }
    }

    private fun bindTabContent(tabContainer: View?, kind: Int) {
        // Returns early if the fragment has no context or the container is null, and nothing is
        // registered in that case.
        val ct = mFragment.context ?: return
        tabContainer ?: return

        when (kind) {
            KIND_TOP -> if (topViews == null) topViews = mutableListOf()
            KIND_INNER -> if (bottomViews == null) bottomViews = mutableListOf()
        }

        val rv = tabContainer.findViewById<RecyclerView>(R.id.rv)
        val iv = tabContainer.findViewById<ImageView>(R.id.iv_img)
        // A list that is already registered is not configured again. This keeps rebinding a
        // recycled holder from stacking more scroll listeners or decorations on the same
        // RecyclerView.
        if (isViewInList(rv, kind)) return

        // When the config is null, nothing below runs and the list is not registered, so a later
        // bind after setTabConfig will still configure it. A non-empty subtitle is loaded as an
        // image into iv. Otherwise config.title is passed to createRectWithCorners with all four
        // radii set to zero.
        tabConfig?.let { config ->
            if (!TextUtils.isEmpty(config.subtitle)) {
                ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(config.subtitle), iv)
            } else {
                tabContainer.background = DrawableUtils.createRectWithCorners(
                    ct,
                    config.title,
                    topLeft = 0f,
                    topRight = 0f,
                    bottomRight = 0f,
                    bottomLeft = 0f,
                )
            }

            rv?.let { list ->
                mFragment.context?.let { context ->
                    if (decoration == null) {
                        // The decoration is created once and shared by every list, so
                        // removeItemDecoration and addItemDecoration always refer to the same
                        // instance.
                        decoration = SpacingItemDecoration(
                            59,
                            0,
                            DensityUtils.dpToPx(context, 10f),
                            DensityUtils.dpToPx(context, 10f),
                        )
                    }
                    when {
                        // A position of 2, 3 or 4 gives a grid with that many columns and no
                        // spacing. For example, 3 gives GridLayoutManager(context, 3). Any other
                        // value, such as 1 or 5, gives a horizontal list with the spacing
                        // decoration.
                        config.position in 2..4 -> {
                            list.removeItemDecoration(decoration!!)
                            list.layoutManager = GridLayoutManager(context, config.position)
                        }
                        else -> {
                            list.addItemDecoration(decoration!!)
                            list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        }
                    }
                }

                // Every bound list gets the same adapter instance, so the top and inner strips
                // show the same data and check state.
                config.primaryAdapter?.let { adapter ->
                    list.adapter = adapter
                    adapter.setOnItemClickListener(itemClickListener)
                }
                list.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        saveScrollState(recyclerView)
                        // Keep the tab list of the other group at the same scroll position
                        val scrolledClone = when (kind) {
                            KIND_TOP -> bottomViews
                            KIND_INNER -> topViews
                            else -> null
                        }
                        scrolledClone?.forEach { restoreScrollState(it) }
                    }
                })
                // The list is registered before scrolling so that later refreshTabs calls and
                // scroll syncing can find it.
                addToList(list, kind)
                scrollToTab(selectedIndex, list)
            }
        }
    }

    private fun isViewInList(target: View?, kind: Int): Boolean {
        if (target == null) return false

        return when (kind) {
            KIND_TOP -> topViews?.any { it == target } == true
            KIND_INNER -> bottomViews?.any { it == target } == true
            else -> false
        }
    }

    /**
     * Nothing happens until a selection exists. For each list, the adapter's selection is cleared
     * and the item at selectedIndex is checked. An index outside the adapter's data is skipped
     * silently.
     */
    private fun refreshTabs(kind: Int, needNotify: Boolean) {
        if (selectedIndex == -1) return

        fun markSelectedAndNotify(view: View) {
            if (view is RecyclerView && view.adapter is GeneralTopImageTextAdapter) {
                val adapter = (view.adapter as GeneralTopImageTextAdapter)
                if (selectedIndex in 0..<adapter.data.size) {
                    val info = adapter.data[selectedIndex]
                    adapter.clearSelection()
                    info.isChecked = true
                    // The redraw and scroll are posted to the current thread's looper, so they run
                    // after the current click or bind call returns.
                    Handler().post { notifyImageTabScrolled(adapter, view) }
                }
                return
            }
            if (view is RecyclerView && view.adapter is GeneralTopTextAdapter) {
                val adapter = (view.adapter as GeneralTopTextAdapter)
                if (selectedIndex in 0..<adapter.data.size) {
                    val info = adapter.data[selectedIndex]
                    adapter.clearSelection()
                    info.isChecked = true
                    Handler().post { notifyTextTabScrolled(adapter, view) }
                }
                return
            }
        }
        when (kind) {
            KIND_ALL -> {
                topViews?.forEach { markSelectedAndNotify(it) }
                bottomViews?.forEach { markSelectedAndNotify(it) }
            }
            KIND_TOP -> topViews?.forEach { markSelectedAndNotify(it) }
            KIND_INNER -> bottomViews?.forEach { markSelectedAndNotify(it) }
        }
    }

    /**
     * The holder's csl_bg view serves as the inner container.
     */
    fun bindHolder(holder: BaseViewHolder?) {
        if (holder == null) return
        val container = holder.getView<ConstraintLayout>(R.id.csl_bg)
        bindTabContent(container, KIND_INNER)
        refreshTabs(KIND_INNER, true)
    }

    fun bindView(view: View?, itemPosition: Int) {
        bindTabContent(view, KIND_TOP)
        refreshTabs(KIND_TOP, true)
    }

    /**
     * Unlike a tap, this does not call the listener. Passing -1, for example an unmatched result
     * from findPositionByCode, makes refreshTabs return early, so the check marks already shown
     * stay as they were.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        refreshTabs(KIND_ALL, true)
    }

    /**
     * Returns the index of the first ContentInfo whose subtitle equals code. It returns -1 when
     * there is no config, no adapter or no match. A null code matches items whose subtitle is
     * null.
     */
    fun findPositionByCode(code: String?): Int {
        tabConfig?.primaryAdapter?.let { adapter ->
            adapter.data.forEachIndexed { index, item ->
                if (item is ContentInfo && item.subtitle == code) return index
            }
        }
        return -1
    }

    companion object {
        private const val KIND_ALL = 0
        private const val KIND_TOP = 1
        private const val KIND_INNER = 2
    }
}
