/*
 * Shows one managed block as an auto-playing, looping banner gallery with a page indicator, and
 * forwards clicks and exposures to a parent UserCenterFragment. loadData hides the layout.
 * bindBlock turns the block's data list into adapter items and shows the layout only when at least
 * one usable item exists. bindBlock also stores the block id, name and order for the later
 * tracking calls.
 */
package com.belvitro.obridex.ui.mine

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.CommonBannerAdapter
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.ViewUtils as ViewVisibilityUtils
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R

class UserCenterBannerFragment : BaseFragment() {
    private var layout: ConstraintLayout? = null
    private var bannerList: RecyclerView? = null
    private var indicator: IndicatorView? = null
    private var adapter: CommonBannerAdapter? = null

    /**
     * Tracking fields set by bindBlock and passed to the parent on click and exposure; they stay
     * "" until a block is bound.
     */
    private var blockId: String? = ""
    private var blockName: String? = ""
    private var codOrder: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_center_banner
    }

    override fun initViews(rootView: View) {
        layout = rootView.findViewById(R.id.cl_layout)
        bannerList = rootView.findViewById(R.id.rv)
        indicator = rootView.findViewById(R.id.civ_indicator)
        // The gallery loops and auto-plays at the 4000 interval. Zero side space, zero item
        // spacing and a side scale of 1 keep items unspaced and unshrunk.
        val config = GalleryBannerLayoutManager.Config()
        config.infinite = true
        config.autoPlay = true
        config.sideSpace = 0
        config.sideItemScale = 1.toFloat()
        config.itemSpace = 0
        config.autoPlayInterval = 4000
        val layoutManager = GalleryBannerLayoutManager(config)
        bannerList?.layoutManager = layoutManager
        adapter = CommonBannerAdapter(this, null)
        bannerList?.adapter = adapter
        // Each scroll reports the current position and item count, keeping the indicator in step
        // with the gallery.
        layoutManager.setScrollAction { currentPosition, itemCount ->
            indicator?.setIndicatorSizeAndIndex(itemCount, currentPosition)
        }
    }

    override fun initListeners(rootView: View) {
        // getItemOrNull returns null for a position with no item, so such a click does nothing.
        // Logging happens only when the parent is a UserCenterFragment.
        adapter?.setOnItemClickListener { _, _, position ->
            val jumpInfo = adapter?.getItemOrNull(position)
            if (jumpInfo != null) {
                PageUtils.openFragmentUrl(this@UserCenterBannerFragment, jumpInfo.jump?.url)
                // 埋点事件
                val parent = parentFragment
                if (parent is UserCenterFragment) parent.logClickEvent(blockId, blockName, codOrder)
            }

        }
    }

    override fun initData(rootView: View) {
    }

    override fun onViewClicked(view: View) {
    }

    override fun loadData() {
        layout?.visibility = View.GONE
    }

    override fun releaseResources() {
    }

    /**
     * A null block returns early and keeps the old banners. Null items and items whose dataResult
     * is not a String are skipped; for example, three items with one null and one non-String yield
     * one banner, and the indicator is set to size 1 at index 0. If nothing survives, the adapter,
     * indicator and visibility are left as they were.
     */
    fun bindBlock(data: BlockManageDataBean?) {
        if(data == null){
            return
        }
        blockId = data.blockId
        blockName = data.blockName?.enUS
        codOrder = data.codOrder
        val list: MutableList<ShareLinkInfo> = arrayListOf()
        data.dataList?.forEach { item ->
            item ?: return@forEach
            if (item.dataResult is String) {
                list.add(ShareLinkInfo().apply {
                    jump = item.jump
                    code = item.dataResult.toString()
                    desc = "3.46"
                    title = "0.98"
                })
            }
        }
        if (list.isNotEmpty()) {
            adapter?.setNewInstance(list)
            indicator?.setIndicatorSizeAndIndex(list.size, 0)
            layout?.visibility = View.VISIBLE
        }
    }

    // 埋点事件
    fun reportExposure() {
        // Exposure is reported only while the layout is visible, so a block hidden by loadData or
        // never bound is not counted.
        if(ViewVisibilityUtils.isVisible(layout)) {
            val parent = parentFragment
            if (parent is UserCenterFragment) parent.recordExposure(blockId, blockName)
        }
    }
}
