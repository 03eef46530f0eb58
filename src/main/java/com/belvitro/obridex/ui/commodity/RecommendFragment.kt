/*
 * Sets up a product recommendation section: a two-column vertical staggered grid with spacing
 * between items, under a localized title. The root and load-more rows start hidden, so the section
 * takes no space when first laid out.
 */
package com.belvitro.obridex.ui.commodity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R

class RecommendFragment : BaseFragment() {

    private var rootLayout: LinearLayout? = null

    private var loadMoreLayout: LinearLayout? = null

    private var titleView: TextView? = null

    private var recyclerView: RecyclerView? = null


    override fun releaseResources() {
    }

    override fun getLayoutId(): Int = R.layout.module_fragment_commdity_recommend_layout

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.ll_root)
        loadMoreLayout = v.findViewById(R.id.ll_load_more)
        titleView = v.findViewById(R.id.tv_recommend_title)

        recyclerView = v.findViewById(R.id.rl)
        // Two spans, vertical orientation.
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        context?.let {
            // The spacing decoration is added only when a context is attached; its 10 and 7 dp are
            // converted to pixels for that device.
            recyclerView?.addItemDecoration(SpacingItemDecoration(1,
                0, DensityUtils.dpToPx(it, 10f), DensityUtils.dpToPx(it, 7f)))
        }

        rootLayout?.visibility = View.GONE
        loadMoreLayout?.visibility = View.GONE
    }

    override fun initData(v: View) {
        // The ${'$'} templates give literal dollar signs, so the key is
        // ShoppingCart$cart_list$cart_recommend, with R.string.recommend passed alongside.
        titleView?.text = getLanguageString(R.string.recommend, "ShoppingCart${'$'}cart_list${'$'}cart_recommend")
    }

    override fun initListeners(v: View) {
    }

    override fun loadData() {
    }


    override fun onViewClicked(v: View) {
    }


}
