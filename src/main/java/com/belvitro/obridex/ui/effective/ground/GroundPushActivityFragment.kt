/*
 * Tab fragment that lists activity entries in a vertical RecyclerView with spacing between items.
 * It does no loading of its own, so the list only changes when a caller pushes data in through
 * setActivityData.
 */
package com.belvitro.obridex.ui.effective.ground

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.GroundPushActivityAdapter
import com.belvitro.obridex.bean.GroundConfigBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class GroundPushActivityFragment : GroundPushBaseTabFragment() {

    private var adapter: GroundPushActivityAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_ground_push_activity

    override fun setupRecycler(context: Context, recyclerView: RecyclerView?) {
        // The spacing is 14dp converted to pixels, e.g. 42 px at a density of 3.
        recyclerView?.addItemDecoration(
            SpacingItemDecoration(6, DensityUtils.dpToPx(context, 14f))
        )
        // 列表项为竖向排列，仍用单列布局，间距由 ItemDecoration 控制
        adapter = GroundPushActivityAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    /**
     * Left empty, so loadData in the base class has nothing to do for this tab.
     */
    override fun loadData5() {
    }

    fun setActivityData(list: List<GroundConfigBean.ActivityRaidersBean>?) {
        // Does nothing while the adapter is null, that is before setupRecycler has run; a null
        // list is passed on to setNewInstance as null.
        adapter?.setNewInstance(list?.toMutableList())
    }
}
