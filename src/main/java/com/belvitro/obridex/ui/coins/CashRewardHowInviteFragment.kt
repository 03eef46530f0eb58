/*
 * Shows the invite tutorial screen: a logo and tutorial image, a rules link, and an auto-playing
 * banner carousel with a horizontal strip of index markers underneath. The host pushes data in
 * through setRewardData, which stores the bean and either fills both lists or hides them. The
 * banner layout manager's scroll callback tells the index adapter which marker to select, so the
 * two lists stay in step. The rules link and the banners open page URLs through PageUtils, and the
 * rules link reads the stored bean.
 */
package com.belvitro.obridex.ui.coins

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.CashRewardBannerAdapter
import com.belvitro.obridex.adapters.CashRewardIndexAdapter
import com.belvitro.obridex.bean.NewCashRewardBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.widget.layoutmanager.CustomBaseLayoutManager
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R

/**
 * Cash 邀请教程 Fragment
 *
 */
class CashRewardHowInviteFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.module_fragment_cash_reward_how_invite_layout

    private var rootLayout: ConstraintLayout? = null
    private var logoImage: ImageView? = null
    private var rulesText: TextView? = null
    private var tutorialImage: ImageView? = null
    private var bannerRecycler: RecyclerView? = null
    private var listRecycler: RecyclerView? = null

    /**
     * Kept so the rules click can read langPageUrl after setRewardData has run; until then it is
     * null and the click passes null on.
     */
    private var rewardBean: NewCashRewardBean? = null
    private var bannerAdapter: CashRewardBannerAdapter? = null
    private var indexAdapter: CashRewardIndexAdapter? = null

    /**
     * Hands the banner list to the banner adapter and builds one index entry per banner, so three
     * banners give [0, 1, 2]. The index adapter is only refilled for a non-empty list; both
     * recyclers are made visible either way.
     */
    private fun refreshBanners() {
        val list = rewardBean?.indexBannerList
        bannerAdapter?.setList(list)
        bannerRecycler?.visibility = View.VISIBLE
        if (!list.isNullOrEmpty()) {
            val indexList = ArrayList<Int>()
            for (index in list.indices){
                indexList.add(index)
            }
            indexAdapter?.setList(indexList)
        }
        listRecycler?.visibility = View.VISIBLE
    }

    override fun initViews(view: View) {
        rootLayout = view.findViewById(R.id.ctl_root)
        logoImage = view.findViewById(R.id.iv_invite_logo)
        rulesText = view.findViewById(R.id.tv_invite_rules)
        tutorialImage = view.findViewById(R.id.iv_invite_tutorial)
        bannerRecycler = view.findViewById(R.id.rv_banner)
        listRecycler = view.findViewById(R.id.rv_list)

        // If the fragment has no context here, none of this runs and both adapters stay null, so
        // later setList calls do nothing.
        context?.let { act ->
            val config = GalleryBannerLayoutManager.Config().apply {
                itemSpace = DensityUtils.dpToPx(act, 10f)
                sideSpace = 0
                sideItemScale = 1.0f
                infinite = true
                autoPlay = true
                autoPlayInterval = 6000
            }
            val layoutManager: CustomBaseLayoutManager = GalleryBannerLayoutManager(config)
            // keep the index indicator in step with the banner position
            layoutManager.setScrollAction{ position, _ ->
                indexAdapter?.setSelectedIndex(position)
            }
            bannerRecycler?.layoutManager = layoutManager
            // Starts with no data; setRewardData fills it later.
            bannerAdapter = CashRewardBannerAdapter(this, null)
            bannerRecycler?.adapter = bannerAdapter

            listRecycler?.layoutManager = LinearLayoutManager(act).apply {
                orientation = RecyclerView.HORIZONTAL
            }
            indexAdapter = CashRewardIndexAdapter(null)
            listRecycler?.adapter = indexAdapter
        }
    }

    override fun initListeners(view: View) {
        rulesText?.setOnClickListener(this)
        bannerAdapter?.setOnItemClickListener { _, _, position ->
            val bean = bannerAdapter?.data?.getOrNull(position)
            bean?.run {
                PageUtils.openFragmentUrl(this@CashRewardHowInviteFragment, bean.link)
            }
        }



    }

    override fun initData(view: View) {
        rulesText?.text = getLanguageString(R.string.cash_reward_rule, "cash_reward_rules")
    }

    override fun loadData() {
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_invite_logo, logoImage)

        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_invite_tutorial, tutorialImage)
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_invite_rules -> {
                PageUtils.openFragmentUrl(this, rewardBean?.langPageUrl)
            }
        }
    }

    override fun releaseResources() {

    }

    /**
     * The host uses hideRoot and showRoot to toggle the whole layout without touching the lists.
     */
    fun hideRoot(){
        rootLayout?.visibility = View.GONE
    }

    fun showRoot(){
        rootLayout?.visibility = View.VISIBLE
    }

    /**
     * Needs to be called after initViews, because the adapters are created there and nothing in
     * this class re-applies the stored bean later. A null bean or an empty banner list hides both
     * recyclers.
     */
    fun setRewardData(rewardBean: NewCashRewardBean?) {
        this.rewardBean = rewardBean
        val bannerList = rewardBean?.indexBannerList
        if (!bannerList.isNullOrEmpty()) {
            // 加载并展示数据
            refreshBanners()
        } else {
            bannerRecycler?.visibility = View.GONE

            listRecycler?.visibility = View.GONE
        }

    }

}
