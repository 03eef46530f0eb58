/*
 * Shows a voucher history screen with two hand-driven tabs, used and expired. Each tab is backed
 * by its own CommonVouchersFragment, told which list to show through a voucherType argument. A tab
 * click goes through widgetClick, which swaps the selection and indicator visibility, then
 * showFragment hides both fragments and shows the chosen one, adding it on first use. initData
 * must create both fragments before anything shows them, and it selects the used tab after a 500
 * ms delay. The title bar's right button toggles a menu popup whose listener opens the help or
 * redeem pages.
 */
package com.belvitro.obridex.ui.coupon

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.popupwindow.VoucherMenuPopup
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.alibaba.android.arouter.launcher.ARouter

/*
 * @Description: 我的优惠券历史（过期的和已使用过的）
 */
class VouchersHistoryActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var tvUsed: TextView? = null
    private var tvExpired: TextView? = null
    private var vUsed: View? = null
    private var vExpired: View? = null

    //used 已使用的tab
    private var usedFragment: CommonVouchersFragment? = null

    // exp 过期的 tab
    private var expiredFragment: CommonVouchersFragment? = null

    private var popupWindow: VoucherMenuPopup? = null

    // 延迟点击在状态保存后到达时，留到恢复时执行
    private var pendingUsedClick = false

    override fun getLayoutId(): Int {
        return R.layout.module_activity_vouchers_history_layout
    }

    override fun getPageName(): String {
        return "voucher_history"
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        tvUsed = findViewById(R.id.tv_used)
        tvExpired = findViewById(R.id.tv_expired)
        vUsed = findViewById(R.id.v_used)
        vExpired = findViewById(R.id.v_expired)
    }

    override fun initParams() {
        titleBar?.centerTextView!!.text = getLanguageString(R.string.voucher_history,"coupon_voucherHistory_title")
    }

    // 使用过tab的样式是有背景随tab变化的， 这个类似tab的点击其实类似于vp和tab的设计
    // 但是tab和fragment没有进行绑定，只是通过点击事件手动刷新
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    this@VouchersHistoryActivity.finish()
                } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    // The right button toggles the popup: a second tap while it is showing only
                    // dismisses it.
                    if (popupWindow?.isShowing == true) {
                        popupWindow?.dismiss()
                        return
                    }
                    // The popup and its listener are built once, on the first tap, and reused
                    // after that.
                    if (popupWindow == null) {
                        popupWindow = VoucherMenuPopup(this@VouchersHistoryActivity)
                        popupWindow?.setListener(PopupActionListener(this@VouchersHistoryActivity))
                    }
                    titleBar?.rightImageButton?.let {
                        popupWindow?.showNearView(it)
                    }
                }
            }
        })
        tvUsed?.setOnClickListener(this)
        tvExpired?.setOnClickListener(this)
    }

    override fun initData() {
        tvUsed?.text = getLanguageString(R.string.voucher_used,"member\$coupon\$used")
        tvExpired?.text = getLanguageString(R.string.voucher_expired, "member\$coupon\$expired")
        // The fragments are created before the delayed click can call showFragment, which
        // dereferences both with !!.
        usedFragment = CommonVouchersFragment()
        Bundle().run {
            putString("voucherType", "hasUsed")
            usedFragment?.arguments = this
        }
        expiredFragment = CommonVouchersFragment()
        Bundle().run {
            putString("voucherType", "hasExpired")
            expiredFragment?.arguments = this
        }

        // 延迟点击used
        Handler(
            Looper.myLooper() ?: return
        ).postDelayed({
            // The screen may have closed during the 500 ms wait, so nothing is selected then.
            if (isFinishing || isDestroyed) {
                return@postDelayed
            }
            if (supportFragmentManager.isStateSaved) {
                pendingUsedClick = true
                return@postDelayed
            }
            // Neither tab is selected yet, so this click passes the isSelected guard and shows the
            // used list by default.
            tvUsed?.let {
                widgetClick(it)
            }
        }, 500)
    }

    /**
     * Replays a deferred default selection once fragment transactions are allowed again.
     */
    override fun onResume() {
        super.onResume()
        if (pendingUsedClick) {
            pendingUsedClick = false
            tvUsed?.let {
                widgetClick(it)
            }
        }
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        val type: Int = eventMsg.what
        // An event whose what is 1071 closes this screen; any other event gets only the base
        // handling.
        if (type == 1071) {
            finish()
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_used -> {
                // Tapping the tab that is already selected does nothing, so the fragment is not
                // re-shown.
                if (v.isSelected) {
                    return
                }
                tvUsed?.isSelected = true
                tvExpired?.isSelected = false
                vUsed?.visibility = View.VISIBLE
                vExpired?.visibility = View.INVISIBLE
                usedFragment?.let {
                    showFragment(it)
                }
            }
            R.id.tv_expired -> {
                if (v.isSelected) {
                    return
                }
                tvUsed?.isSelected = false
                tvExpired?.isSelected = true
                vUsed?.visibility = View.INVISIBLE
                vExpired?.visibility = View.VISIBLE
                expiredFragment?.let {
                    showFragment(it)
                }
            }
            else -> {}
        }
    }

    override fun releaseResources() {

    }

    /**
     * Each call commits up to three transactions in order: hide the visible fragment, add the
     * target if it is not yet attached to fl_content, then show it.
     */
    private fun showFragment(fragment: BaseFragment) {
        // 先隐藏所有的fragment
        hideFragments()
        // Each fragment is added to the container only once and is toggled by hide and show after
        // that, so its view and loaded data are kept between tab switches.
        if (!fragment.isAdded) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fl_content, fragment)
            transaction.commit()
        }
        // 再展示某个fragment
        val transaction = supportFragmentManager.beginTransaction()
        transaction.show(fragment)
        transaction.commit()
    }

    private fun hideFragments() {
        val transaction = supportFragmentManager.beginTransaction()
        usedFragment!!.let {
            // Only fragments that are attached and visible are hidden; a fragment not yet added is
            // skipped.
            if (it.isAdded && !it.isHidden) {
                transaction.hide(it)
            }
        }
        expiredFragment!!.let {
            if (it.isAdded && !it.isHidden) {
                transaction.hide(it)
            }
        }
        transaction.commit()
    }

    /**
     * Holds the activity so each menu action can dismiss that activity's popup before navigating.
     */
    class PopupActionListener constructor(activity: VouchersHistoryActivity) : VoucherMenuPopup.VoucherMenuListener {

        private val activity: VouchersHistoryActivity

        override fun onHelp() {
            activity.popupWindow?.dismiss()
            // Opens the coupon rule page in the generic web route, with the page URL built from
            // the configured base URL.
            ARouter.getInstance().build("/home/h5/default_web").withString("url", NetConfig.mUrl + "/app/help/rule_coupon.html").navigation()
        }

        override fun onRedeem() {
            activity.popupWindow?.dismiss()
            ARouter.getInstance().build("/home/vouchers/redeem").navigation()
        }

        init {
            this.activity = activity
        }
    }
}
