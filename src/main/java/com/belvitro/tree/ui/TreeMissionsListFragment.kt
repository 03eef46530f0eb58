/*
 * Fragment that only inflates its layout and tints the refresh layout's background in initViews;
 * every other lifecycle hook is empty, so it loads and shows no data.
 */
package com.belvitro.tree.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class TreeMissionsListFragment : BaseFragment() {

    private var refreshLayout: SmartRefreshLayout? = null


    override fun getLayoutId(): Int =
        R.layout.module_fragment_tree_missions_list_layout


    override fun initViews(v: View) {

        refreshLayout = v.findViewById(R.id.refresh_layout)
        val recyclerView: RecyclerView = v.findViewById(R.id.rv)
        // The tint comes from the _FFF34602 color resource.
        refreshLayout?.setBackgroundColor(getColorCompat(R.color._FFF34602))


    }


    override fun initListeners(v: View) {

    }

    override fun initData(v: View) {

    }

    override fun releaseResources() {

    }

    override fun onViewClicked(v: View) {

    }

    override fun loadData() {

    }


}
