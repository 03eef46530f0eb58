/*
 * Shows the user-centre menu as a four-column grid. The grid holds the entries from a bound block
 * followed by fixed items: live, help, customer service, language and address. Taps are dispatched
 * by the item's title string. Fixed titles open fixed routes, and the routes for live and address
 * need a user token. Any other title is treated as a block entry: it opens its jump URL and logs a
 * click with the stored block values. loadData and refreshMenu rebuild only the fixed items, so
 * block entries remain only until the next such call.
 */
package com.belvitro.obridex.ui.mine

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.adapters.UserCenterMenuAdapter
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.model.BannerJumpBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewUtils
import com.thaifintech.obridex.R

/**
 * **Description:** 个人中心，菜单模块Fragment
 */
class UserCenterMenuFragment : BaseFragment() {
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: UserCenterMenuAdapter? = null

    /**
     * Set to true in bindBlock when block entries are added, and never set back to false in this
     * class. It gates exposure reporting.
     */
    private var misExistMenuItem:Boolean = false//后台block的菜单项是否已添加到列表中

    private var mBlockId = ""
    private var mBlockName: String? = ""
    private var mCodOrder = ""

    override fun getLayoutId() = R.layout.fragment_user_center_menu

    override fun initViews(rootView: View) {
        mRecyclerView = rootView.findViewById(R.id.rv_list)
        context?.let {
            mRecyclerView?.layoutManager = GridLayoutManager(it, 4)
            mAdapter = UserCenterMenuAdapter(this, mutableListOf())
            mRecyclerView?.adapter = mAdapter
        }
    }

    override fun initListeners(rootView: View) {
        // A block entry whose title matches one of these fixed keys takes the fixed branch and
        // logs no click.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            mAdapter?.getItem(position)?.let { model ->
                when (model.title) {
                    "live" -> {
                        // Without a stored user token, the login page opens instead of the live
                        // list.
                        if (SettingsStore.getInstance().hasUserToken()) {
                            ARouter.getInstance().build("/home/live/live/pusher_list").navigation()
                        } else {
                            ARouter.getInstance().build("/home/login/login").withTransition(R.anim.activity_enter, R.anim.activity_origin).navigation()
                        }
                    }
                    "help" -> {
                        // The help page URL is built from the configured base URL and opened in
                        // the default web page route.
                        val url = "${NetConfig.m1Url}/m/personalCenter/help"
                        val router = ARouter.getInstance().build("/home/h5/default_web")
                        router.withString("url", url)
                        router.navigation()
                    }
                    "customer" -> {
                        ARouter.getInstance().build("/home/message/online_service").navigation()
                    }
                    "language" -> {
                        ARouter.getInstance().build("/home/mine/language_choose").navigation()
                    }
                    "address" -> {
                        if (SettingsStore.getInstance().hasUserToken()) {
                            ARouter.getInstance().build("/home/mine/settings/address").navigation()
                        } else {
                            ARouter.getInstance().build("/home/login/login").withTransition(R.anim.activity_enter, R.anim.activity_origin).navigation()
                        }
                    }
                    else -> {
                        PageUtils.openFragmentUrl(this, model.jump?.url)
                        val parentFragment = parentFragment
                        if (parentFragment is UserCenterFragment) {
                            parentFragment.logClickEvent(mBlockId, mBlockName, mCodOrder)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebinds every row without changing the list, for example to redraw texts after a refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onRefreshRequested() {
        super.onRefreshRequested()
        mRecyclerView?.adapter?.notifyDataSetChanged()
    }

    fun refreshMenu(){
        // Replaces the whole list with fixed items only, which drops any block entries added by
        // bindBlock.
        mAdapter?.setNewInstance(buildMenuItems())
    }

    override fun loadData() {
        mAdapter?.setNewInstance(buildMenuItems())
    }

    // 绑定原后台block
    fun bindBlock(data: BlockManageDataBean?){
        data?.let { block ->
            mBlockId = block.blockId
            mBlockName = block.blockName?.enUS // 固定使用英文埋点上传
            mCodOrder = block.codOrder
            block.dataList?.let { myList ->
                if (myList.isNotEmpty()) {
                    val data = mutableListOf<BannerJumpBean>()
                    myList.forEach { model ->
                        val title = if (model.dataResult is String) {
                            model.dataResult as String
                        } else {
                            ""
                        }
                        // This constructor carries the block's English and Thai names and the jump
                        // object, unlike the icon-and-resource constructor used for fixed items.
                        val bean = BannerJumpBean(title, model.contentName?.enUS, model.contentName?.thTH, model.jump)
                        data.add(bean)
                    }
                    // Each entry adds one bean, so this holds whenever myList is non-empty.
                    if (data.isNotEmpty()) {//只要dataList有其中一个有效数据就添加并刷新adapter
                        misExistMenuItem = true
                        // Block entries come first in the grid, and the fixed items follow them.
                        data.addAll(buildMenuItems())
                        mAdapter?.setNewInstance(data)
                    }
                }
            }
        }
    }

    private fun buildMenuItems(): MutableList<BannerJumpBean> {
        val data = mutableListOf<BannerJumpBean>()
        val bean = AppHolder.liveAnchor
        // The live item is added only when the anchor info says "y", so the fixed list has either
        // 4 or 5 items.
        if (bean?.bolAnchorEnter == "y") {
            data.add(BannerJumpBean("live", R.drawable.ic_menu_live, R.string.live, "community_liveBroadcast_title"))
        }
        data.add(BannerJumpBean("help", R.drawable.ic_menu_help, R.string.helper, "member\$home\$help_label"))
        data.add(BannerJumpBean("customer", R.drawable.ic_menu_customer, R.string.customer, "member\$home\$after_sale_service"))
        data.add(BannerJumpBean("language", R.drawable.ic_menu_language, R.string.lan_choose, "member\$language\$title_label"))
        data.add(BannerJumpBean("address", R.drawable.ic_menu_address, R.string.receive_address, "member\$home\$shipping_addresses"))
        return data
    }

    override fun initData(rootView: View) {
    }

    override fun onViewClicked(v: View) {
    }

    fun reportExposure(){
        // Exposure needs both a visible list and block entries having been added at least once.
        if (ViewUtils.isShown(mRecyclerView) && misExistMenuItem) {
            val parentFragment = parentFragment
            if (parentFragment is UserCenterFragment) {
                parentFragment.recordExposure(mBlockId, mBlockName)
            }
        }
    }

    override fun releaseResources() {
    }
}
