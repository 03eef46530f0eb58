/*
 * Shows the signed-in user's asset summary (balance, cash reward, bonus, vouchers and coins) and
 * sends each tap either to the matching screen or to login. initViews stores every view reference,
 * and all later writes go through those references with ?. so they do nothing while a reference is
 * still null. loadData and the event codes decide whether the section is visible and which
 * placeholder text it shows. The host then fills real values through updateWithdrawalList,
 * updateCouponNumber and updateAmountInfo. Every writer first checks SettingsStore.isShowAssets():
 * when it returns true, the numbers are replaced with "***".
 */
package com.belvitro.obridex.ui.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.bean.WithdrawalAssetsBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.alibaba.android.arouter.launcher.ARouter

class UserCenterAssetsFragment : BaseFragment() {
    /**
     * Outer container of the amounts. resetAmount sets it to GONE, and loadData sets it to VISIBLE
     * only when a user token exists.
     */
    private var assetsLayoutExtended: ConstraintLayout? = null
    private var assetsTitle: TextView? = null
    private var balanceLayout: LinearLayout? = null
    private var balanceLayoutTitle: TextView? = null
    private var balanceNum: TextView? = null
    private var cashLayout: LinearLayout? = null
    private var cashLayoutTitle: TextView? = null
    private var cashNum: TextView? = null
    private var bonusLayout: LinearLayout? = null
    private var bonusLayoutTitle: TextView? = null
    private var bonusNum: TextView? = null
    private var couponLayout: LinearLayout? = null
    private var couponLayoutTitle: TextView? = null
    private var couponNum: TextView? = null
    private var coinsLayout: LinearLayout? = null
    private var coinsLayoutTitle: TextView? = null
    private var coinsNum: TextView? = null
    private var assetsLayout: LinearLayout? = null
    private var assetsLayoutTitle: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_center_assets
    }

    /**
     * resetAmount runs last because it writes to the views found above, so the section starts
     * hidden and shows dashes until loadData runs.
     */
    override fun initViews(rootView: View) {
        assetsLayoutExtended = rootView.findViewById(R.id.cl_assets)
        assetsTitle = rootView.findViewById(R.id.tv_assets)
        balanceLayout = rootView.findViewById(R.id.ll_balance)
        balanceLayoutTitle = rootView.findViewById(R.id.tv_balance)
        balanceNum = rootView.findViewById(R.id.tv_balance_num)
        cashLayout = rootView.findViewById(R.id.ll_cash)
        cashLayoutTitle = rootView.findViewById(R.id.tv_cash)
        cashNum = rootView.findViewById(R.id.tv_cash_num)
        bonusLayout = rootView.findViewById(R.id.ll_bonus)
        bonusLayoutTitle = rootView.findViewById(R.id.tv_bonus)
        bonusNum = rootView.findViewById(R.id.tv_bonus_num)
        couponLayout = rootView.findViewById(R.id.ll_coupon)
        couponLayoutTitle = rootView.findViewById(R.id.tv_coupon)
        couponNum = rootView.findViewById(R.id.tv_coupon_num)
        coinsLayout = rootView.findViewById(R.id.ll_coins)
        coinsLayoutTitle = rootView.findViewById(R.id.tv_coins)
        coinsNum = rootView.findViewById(R.id.tv_coins_num)
        assetsLayout = rootView.findViewById(R.id.ll_assets)
        assetsLayoutTitle = rootView.findViewById(R.id.tv_assets_all)
        resetAmount()
    }

    /**
     * The fragment itself is the listener for all six rows, and onViewClicked tells them apart by
     * view id.
     */
    override fun initListeners(rootView: View) {
        balanceLayout?.setOnClickListener(this)
        cashLayout?.setOnClickListener(this)
        bonusLayout?.setOnClickListener(this)
        couponLayout?.setOnClickListener(this)
        coinsLayout?.setOnClickListener(this)
        assetsLayout?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(rootView: View) {
        assetsTitle?.text = getLanguageString(R.string.my_assets, "member_home_assets")
        balanceLayoutTitle?.text = getLanguageString(R.string.balance, "user_assets_balance")
        cashLayoutTitle?.text = getLanguageString(R.string.user_cash_reward, "member_home_cashReward")
        bonusLayoutTitle?.text = getLanguageString(R.string.assets_bonus, "my_assets_bonus")
        couponLayoutTitle?.text = getLanguageString(R.string.vouchers, "member_home_coupon")
        coinsLayoutTitle?.text = getLanguageString(R.string.coins, "member\$home\$coins")
        assetsLayoutTitle?.text = getLanguageString(R.string.view_all, "member\$home\$view_more")
    }

    /**
     * Every branch is gated on hasUserToken(); without a token the tap opens the login route with
     * the enter/origin animations instead. ll_assets and ll_balance share one destination, and any
     * other id falls through the when and does nothing.
     */
    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ll_assets, R.id.ll_balance -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/mine/assets").navigation()
                } else {
                    val postcard = ARouter.getInstance().build("/home/login/login")
                    postcard.withTransition(R.anim.activity_enter, R.anim.activity_origin)
                    postcard.navigation()
                }
            }
            R.id.ll_cash -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/cash/invite/main").navigation()
                } else {
                    val postcard = ARouter.getInstance().build("/home/login/login")
                    postcard.withTransition(R.anim.activity_enter, R.anim.activity_origin)
                    postcard.navigation()
                }
            }
            R.id.ll_bonus -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/mine/assets/non_withdrawal").navigation()
                } else {
                    val postcard = ARouter.getInstance().build("/home/login/login")
                    postcard.withTransition(R.anim.activity_enter, R.anim.activity_origin)
                    postcard.navigation()
                }
            }
            R.id.ll_coupon -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/mine/vouchers").navigation()
                } else {
                    val postcard = ARouter.getInstance().build("/home/login/login")
                    postcard.withTransition(R.anim.activity_enter, R.anim.activity_origin)
                    postcard.navigation()
                }
            }
            R.id.ll_coins -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/mine/coins/check_in").navigation()
                } else {
                    val postcard = ARouter.getInstance().build("/home/login/login")
                    postcard.withTransition(R.anim.activity_enter, R.anim.activity_origin)
                    postcard.navigation()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onOtherEventMsg(event: EventMsg) {
        // Codes 1034 and 1036 hide the section and show dashes, 1035 runs the full loadData, and
        // any other code is ignored.
        when (event.what) {
            1034,
            1036 -> resetAmount()
            1035 -> loadData()
        }
    }

    /**
     * When masking is on, the list is not read at all. A null list returns early and leaves the
     * current text. acctType "1" fills balance, "2" fills cash and "9" fills bonus; other types
     * are skipped. If two items share a type, the later one wins: for [("1", a), ("1", b)] the
     * balance shows the formatted b. A type missing from the list keeps whatever text it had
     * before.
     */
    fun updateWithdrawalList(list: List<WithdrawalAssetsBean>?) {
        if (SettingsStore.getInstance().isShowAssets()) {
            balanceNum?.text = "***"
            cashNum?.text = "***"
            bonusNum?.text = "***"
        } else {
            if (list == null) return
            for (item in list) {
                when (item.acctType) {
                    "1" -> {
                        balanceNum?.text = NumberFormatter.formatMoney(item.availableAmount, false)
                    }
                    "2" -> {
                        cashNum?.text = NumberFormatter.formatMoney(item.availableAmount, false)
                    }
                    "9" -> {
                        bonusNum?.text = NumberFormatter.formatMoney(item.availableAmount, false)
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateCouponNumber(number: Int) {
        if (SettingsStore.getInstance().isShowAssets()) {
            couponNum?.text = "***"
        } else {
            // Counts above 999 are capped in the text, so 1500 shows "999+" while 999 shows "999";
            // no lower bound is applied.
            couponNum?.text = if (number > 999) "999+" else "$number"
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateAmountInfo(userActInfoBean: UserMessageBean?) {
        if (SettingsStore.getInstance().isShowAssets()) {
            coinsNum?.text = "***"
        } else {
            if (userActInfoBean == null) return
            if (TextUtils.isEmpty(userActInfoBean.integralBalance)) {
                coinsNum?.text = "0"
            } else {
                coinsNum?.text = userActInfoBean.integralBalance
            }
        }
    }

    /**
     * With a token, placeholders are written first ("***" when masked, otherwise "0"), so stale
     * dashes from resetAmount are replaced. Only coins are then filled here, from the stored
     * userMessage. Balance, cash, bonus and vouchers stay at "0" until the host calls the matching
     * update method.
     */
    override fun loadData() {
        if (SettingsStore.getInstance().hasUserToken()) {
            assetsLayoutExtended?.visibility = View.VISIBLE
            if (SettingsStore.getInstance().isShowAssets()) {
                balanceNum?.text = "***"
                cashNum?.text = "***"
                bonusNum?.text = "***"
                couponNum?.text = "***"
                coinsNum?.text = "***"
            } else {
                balanceNum?.text = "0"
                cashNum?.text = "0"
                bonusNum?.text = "0"
                couponNum?.text = "0"
                coinsNum?.text = "0"
            }
            updateAmountInfo(SettingsStore.getInstance().userMessage)
        } else {
            resetAmount()
        }
    }

    override fun releaseResources() {
    }

    @SuppressLint("SetTextI18n")
    private fun resetAmount() {
        assetsLayoutExtended?.visibility = View.GONE
        balanceNum?.text = "— —"
        cashNum?.text = "— —"
        bonusNum?.text = "— —"
        couponNum?.text = "— —"
        coinsNum?.text = "— —"
    }
}
