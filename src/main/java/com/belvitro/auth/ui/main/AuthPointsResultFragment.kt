/*
 * Runs the screen shown after an authorization application is submitted, with a single header card
 * at adapter position 0. loadData reads the AuthApplyStatusBean passed under "auth_msg_bean" and
 * hands it to updateStatus. updateStatus records the status, sets the customer-service text
 * visibility and whether more items can be loaded, and picks card type 1006 for a rejection or
 * 1005 otherwise. For a rejection it also builds a list of localized reasons for
 * AuthPointsFailedAdapter. getReferrer prefers the status recorded by updateStatus over the
 * argument bean.
 */
package com.belvitro.auth.ui.main

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import com.belvitro.auth.adapters.AuthPointsFailedAdapter
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.UdeskHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

/**
 * 提交提示及等待响应及结果页面
 */
class AuthPointsResultFragment: AuthMainBaseFragment() {

    private var titleBar: CommonTitleBar? = null

    /**
     * Status from the most recent updateStatus call; null before any call or when the bean was
     * null.
     */
    private var applyStatus: String? = null

    /**
     * Once set, getReferrer stops consulting the argument bean, even if the recorded status is
     * null.
     */
    private var statusUpdated = false

    override fun initViews(v: View) {
        super.initViews(v)
        titleBar = v.findViewById(R.id.title_bar)
    }

    override fun initListeners(v: View) {
        super.initListeners(v)
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    // 关闭页面
                    activity?.finish()
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    // 联系客服
                    val activity = this@AuthPointsResultFragment.activity
                    if (activity is BaseActivity) {
                        if (SessionCacheHelper.isPrivacyNotAccepted()) {
                            UdeskHelper.startChatByType(activity, "4")
                        } else {
                            ARouter.getInstance().build("/home/main/customer/chat").navigation()
                        }
                    }
                }
            }
        })
    }

    /**
     * For example, if the argument bean says "2" but updateStatus later recorded "4", this returns
     * "auth_main". Before any update, an argument status of "2" still yields "auth_result_wait".
     */
    override fun getReferrer(): String {
        val referrer = if (this.applyStatus == "2") {
            // 审核等待中
            "auth_result_wait"
        } else {
            val bean = this.arguments?.getParcelable<AuthApplyStatusBean>("auth_msg_bean")
            if (!statusUpdated && bean?.applyStatus == "2") {
                "auth_result_wait"
            } else {
                "auth_main"
            }
        }
        return referrer
    }

    /**
     * The customer-service text starts hidden; updateStatus shows it for status "2" and for "16"
     * applications that are not committed.
     */
    override fun initData(v: View) {
        if (mainFlag) {
            titleBar?.centerTextView?.text = getLanguageString(R.string.menu_points, "common\$tabbar\$point")
            titleBar?.leftImageButton?.visibility = View.GONE
        } else {
            titleBar?.centerTextView?.text = getLanguageString(R.string.auth_apply_points, "identity\$common\$title_label")
            titleBar?.leftImageButton?.visibility = View.VISIBLE
        }
        titleBar?.rightTextView?.apply {
            text = getLanguageString(R.string.service_online_support, "customerService_button_support")
            visibility = View.GONE
        }
    }

    override fun getHeaderItem(): AuthPointsEntity {
        return AuthPointsEntity().apply {
            this.setReserved(mainFlag)
            this.itemType = 1005
        }
    }

    override fun onViewClicked(v: View) {

    }

    /**
     * Only redraws the existing items; no new data is fetched here.
     */
    override fun onRefreshRequested() {
        // 刷新
        adapter?.notifyDataSetChanged()
    }

    fun reloadData() {
        startAuthFlow()
    }

    fun updateStatus(bean: AuthApplyStatusBean?) {
        // Runs only while the fragment is attached and the list exists. A null bean goes to the
        // else branch: the service text is hidden, loading more is enabled and the card type is
        // 1005.
        if (!this.isDetached && this.isAdded && !this.isRemoving && recyclerView != null) {
            val result = AuthPointsEntity()
            this.applyStatus = bean?.applyStatus
            this.statusUpdated = true
            when(bean?.applyStatus) {
                "16" -> {
                    // A committed "16" application hides the service entry and stops load-more; an
                    // uncommitted one shows both.
                    if (bean?.isCommitStatus == true) {
                        titleBar?.rightTextView?.visibility = View.GONE
                        refreshLayout?.setEnableLoadMore(false)
                    } else {
                        titleBar?.rightTextView?.visibility = View.VISIBLE
                        refreshLayout?.setEnableLoadMore(true)
                    }
                }
                "2" -> {
                    // 审核中
                    titleBar?.rightTextView?.visibility = View.VISIBLE
                    refreshLayout?.setEnableLoadMore(true)
                }
                "4" -> {
                    // 审核被拒绝
                    titleBar?.rightTextView?.visibility = View.GONE
                    // Each code maps to one localized reason, "D" and "E" share the career text,
                    // and unknown codes are skipped. For example, ["A","E","X"] yields identity
                    // and career. Load-more is disabled only when the error list is non-empty;
                    // otherwise its setting is left unchanged.
                    if (!bean?.backErrorList.isNullOrEmpty()) {
                        val list = ArrayList<String>()
                        bean?.backErrorList?.forEach {
                            when(it) {
                                "A" -> list.add(LocalizedStrings.getString(R.string.auth_points_result_identity, "credit_apply_reject_info_identity"))
                                "B" -> list.add(LocalizedStrings.getString(R.string.auth_points_result_address, "credit_apply_reject_info_address"))
                                "C" -> list.add(LocalizedStrings.getString(R.string.auth_points_result_contact, "credit_apply_reject_info_contact"))
                                "D",
                                "E" -> list.add(LocalizedStrings.getString(R.string.auth_points_result_career, "credit_apply_reject_info_career"))
                                "F" -> list.add(LocalizedStrings.getString(R.string.auth_points_result_face, "credit_apply_reject_info_face"))
                            }
                        }

                        result.adapter = AuthPointsFailedAdapter(list)
                        refreshLayout?.setEnableLoadMore(false)
                    }
                }
                else -> {
                    titleBar?.rightTextView?.visibility = View.GONE
                    refreshLayout?.setEnableLoadMore(true)
                }
            }
            result.applyStatus = bean
            // Status "4" selects type 1006 even when no reasons were listed.
            if (bean?.applyStatus == "4") {
                result.itemType = 1006
            } else {
                result.itemType = 1005
            }
            adapter?.setData(0, result)
        }
    }

    /**
     * Uses the same chat type, "4", as the title bar's right text.
     */
    fun openCustomerChat() {
        val activity = this.activity
        if (activity is BaseActivity) {
            if (SessionCacheHelper.isPrivacyNotAccepted()) {
                UdeskHelper.startChatByType(activity, "4")
            } else {
                ARouter.getInstance().build("/home/main/customer/chat").navigation()
            }
        }
    }

    override fun loadData() {
        // The status view color is set before super.loadData runs.
        statusView?.setBackgroundColor(getColorCompat(R.color._FFCDCDCD))
        super.loadData()
        val bean = this.arguments?.getParcelable<AuthApplyStatusBean>("auth_msg_bean")
        bean?.let {
            updateStatus(it)
        }
        // Called after the argument status has been applied to the card.
        fetchAndSaveConfig()
    }

    override fun releaseResources() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_points_result
    }
}
