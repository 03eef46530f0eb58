/*
 * Shows a horizontally scrolling, looping, auto-playing banner gallery with a row of indicators
 * beneath it, both filled from the NewCashRewardBean passed to setRewardBean. The gallery's layout
 * manager reports each banner change to the indicator adapter, which selects the matching
 * indicator. Tapping a banner opens its link through PageUtils. Views and adapters are created in
 * initViews, so a bean set before then is stored but not shown until setRewardBean is called
 * again. hideRoot and showRoot toggle the whole layout.
 */
package com.belvitro.obridex.ui.coins

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.CashRewardBannerAdapter
import com.belvitro.obridex.adapters.CashRewardIndexAdapter
import com.belvitro.obridex.bean.NewCashRewardBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.thaifintech.obridex.R

class CashRewardBannerFragment : BaseFragment() {

    private var rootLayout: ConstraintLayout? = null
    private var bannerRecycler: RecyclerView? = null
    private var indexRecycler: RecyclerView? = null

    /**
     * Last bean passed to setRewardBean; only refreshBanners reads it, and it uses just its
     * indexBannerList.
     */
    private var rewardBean: NewCashRewardBean? = null

    private var bannerAdapter: CashRewardBannerAdapter? = null
    private var indexAdapter: CashRewardIndexAdapter? = null

    private fun refreshBanners() {
        val banners = rewardBean?.indexBannerList
        bannerAdapter?.setList(banners)
        // On a null or empty banner list the indicator list is cleared along with the banners.
        if (!banners.isNullOrEmpty()) {
            // 每个轮播图对应一个指示器
            val bannersIndex = ArrayList<Int>()
            // Indicators hold only positions, so three banners give the list [0, 1, 2].
            for (i in banners.indices) {
                bannersIndex.add(i)
            }
            indexAdapter?.setList(bannersIndex)
        } else {
            indexAdapter?.setList(null)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.module_fragment_cash_reward_banner_layout
    }

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.ctl_root)
        bannerRecycler = v.findViewById(R.id.rv_banner)
        indexRecycler = v.findViewById(R.id.rv_list)
        // Without a context, neither recycler gets a layout manager or adapter, so later refreshes
        // and click registration do nothing.
        getContext()?.let { ctx ->
            val layoutManager = GalleryBannerLayoutManager.Config().let {
                // The item spacing is given in dp and converted to pixels before it reaches the
                // layout manager.
                it.itemSpace = DensityUtils.dpToPx(ctx, 13f)
                it.sideSpace = 0
                it.sideItemScale = 1f
                it.infinite = true
                it.autoPlay = true
                it.autoPlayInterval = 6000
                GalleryBannerLayoutManager(it).apply {
                    // 切换轮播时，更改指示器的背景
                    setScrollAction { adapterPosition, _ ->
                        indexAdapter?.setSelectedIndex(adapterPosition)
                    }
                }
            }
            bannerRecycler?.layoutManager = layoutManager
            // The adapter starts with no banners; they arrive only through setRewardBean.
            bannerAdapter = CashRewardBannerAdapter(this, null)
            bannerRecycler?.adapter = bannerAdapter

            val manager = LinearLayoutManager(ctx)
            manager.orientation = LinearLayoutManager.HORIZONTAL
            indexRecycler?.layoutManager = manager
            indexAdapter = CashRewardIndexAdapter(null)
            indexRecycler?.adapter = indexAdapter
        }
    }

    override fun onViewClicked(v: View) {

    }

    override fun initListeners(v: View) {
        bannerAdapter?.setOnItemClickListener { _, _, position ->
            bannerAdapter?.getItemOrNull(position)?.let {
                PageUtils.openFragmentUrl(this, it.link)
            }
        }
    }

    override fun initData(v: View) {

    }

    override fun loadData() {

    }

    override fun releaseResources() {

    }

    fun hideRoot() {
        // GONE also removes the banner area from the layout instead of only hiding it.
        rootLayout?.visibility = View.GONE
    }

    fun showRoot() {
        rootLayout?.visibility = View.VISIBLE
    }

    fun setRewardBean(bean: NewCashRewardBean?) {
        this.rewardBean = bean
        refreshBanners()
    }
}
