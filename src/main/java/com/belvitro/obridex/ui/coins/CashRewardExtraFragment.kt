/*
 * Shows the extra-reward section of the cash reward screen: a countdown, a horizontal list of
 * invite-threshold rewards, a tip line and a list of awards the user has won. The host activity
 * passes data in through setRewardData, which stores the bean and redraws both sections from it,
 * so initViews must already have created the views and adapters. Tapping a won award of type "4"
 * starts a request chain: checkGoodsReplace, then either buyNow directly or a replace dialog whose
 * action runs exchangeReward, which can itself end in buyNow and the order confirmation route.
 * Each request shows the progress dialog first and dismisses it in its callbacks.
 */
package com.belvitro.obridex.ui.coins

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CashRewardAwardsAdapter
import com.belvitro.obridex.adapters.CashRewardExtraAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CashRewardExchangeBean
import com.belvitro.obridex.bean.CashRewardExtraRewardBean
import com.belvitro.obridex.bean.CheckGoodsReplaceBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.NewCashRewardBean
import com.belvitro.obridex.interfaces.SimpleCallback
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.SpanTextFormatter
import com.belvitro.obridex.utils.tab.TabScrollHelper
import com.belvitro.obridex.weight.dialog.cash.CashRewardReplaceDialog
import com.belvitro.obridex.weight.time.CashTxtTimerDownView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.request
import java.text.ParseException
import java.text.SimpleDateFormat
import lib.view.tag.ChangeTagItem
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 额外奖励
 */
class CashRewardExtraFragment : BaseFragment() {

    private var rootLayout: ConstraintLayout? = null // 根布局
    private var topBgImage: ImageView? = null // 顶部背景
    private var bottomBgImage: ImageView? = null // 底部背景
    private var timerView: CashTxtTimerDownView? = null // 倒计时
    private var tipsText: TextView? = null // 额外奖励提示

    private var extraRewardsList: RecyclerView? = null // 额外奖励列表
    private var awardsList: RecyclerView? = null // 用户已中奖的奖励列表
    private var seeAllText: TextView? = null // 查看所有已中奖的奖励的入口

    private var extraAdapter: CashRewardExtraAdapter? = null // 额外奖励适配器
    private var awardsAdapter: CashRewardAwardsAdapter? = null // 已中奖的奖励的适配器

    /**
     * Written only by setRewardData. Both refresh methods read from it, so the screen always
     * reflects the last bean passed in, including null.
     */
    private var cashRewardBean: NewCashRewardBean? = null // 奖励中心返回的数据

    /**
     * A new dialog is created each time a check result allows an exchange. The field holds only
     * the latest one.
     */
    private var replaceDialog: CashRewardReplaceDialog? = null // Replace

    /**
     * Created on first use, which is the delayed scroll in refreshExtraView.
     */
    private val tabManager: TabScrollHelper by lazy {
        TabScrollHelper(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_cash_reward_extra_layout
    }

    /**
     * Adapters are built only when the fragment has an activity. Without one they stay null, and
     * every later adapter call here does nothing.
     */
    override fun initViews(rootView: View) {
        rootLayout = rootView.findViewById(R.id.ctl_root)
        topBgImage = rootView.findViewById(R.id.iv_extra_top_bg)
        bottomBgImage = rootView.findViewById(R.id.iv_extra_bottom_bg)
        timerView = rootView.findViewById(R.id.tv_timer)
        tipsText = rootView.findViewById(R.id.tv_extra_tips)
        extraRewardsList = rootView.findViewById(R.id.rv_extra_rewards)
        awardsList = rootView.findViewById(R.id.rv_awards)
        seeAllText = rootView.findViewById(R.id.tv_see_all)
        activity?.also {
            // Reward tiers scroll sideways, and tabManager scrolls this list to the current tier.
            extraRewardsList?.layoutManager = LinearLayoutManager(it, RecyclerView.HORIZONTAL, false)
            extraAdapter = CashRewardExtraAdapter(it, null).also { _adapter ->
                extraRewardsList?.adapter = _adapter
            }

            // 已中奖的奖励
            awardsList?.layoutManager = LinearLayoutManager(it)
            awardsAdapter = CashRewardAwardsAdapter(it, null).also { _adapter ->
                awardsList?.adapter = _adapter
            }
        }
    }

    /**
     * Both item listeners drop repeat taps on the same view. They look up the item with getOrNull,
     * so a position that is stale after a list reset yields nothing.
     */
    override fun initListeners(rootView: View) {
        seeAllText?.setOnClickListener(this)
        extraAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) {
                // The dialog opens only when the host is NewCashRewardMainActivity. Under any
                // other host the tap is ignored.
                extraAdapter?.data?.getOrNull(position)?.also {
                    (activity as? NewCashRewardMainActivity)?.showExtraRewardDialog(it)
                }
            }
        }
        awardsAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) {
                awardsAdapter?.data?.getOrNull(position)?.also {
                    // A logged-out user is sent to login and no award action runs.
                    if (SettingsStore.getInstance().hasUserToken()) {
                        // Type "1" opens the product list, passing the award value as cardId.
                        if (it.typAward == "1") {
                            val paramsMap = HashMap<String, String>()
                            paramsMap["cardId"] = it.codAwardValue
                            val route = ARouter.getInstance().build("/home/product/common/product_list")
                            route.withSerializable("map", paramsMap)
                            route.withInt("type", 0)
                            route.navigation()
                        } else if (it.typAward == "4") {
                            checkGoodsReplace(it.codAwardValue, it.marketCode, it.participateNo)
                        }
                    } else {
                        ARouter.getInstance().build("/home/login/login").navigation()
                    }
                }
            }
        }
    }

    override fun initData(rootView: View) {
        seeAllText?.text =
            getString(R.string.view_all, "distribution_income_viewAll")
    }

    /**
     * Only the bottom background is fixed. The top one is chosen in refreshExtraView once the tip
     * text's line count is known.
     */
    override fun loadData() {
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_extra_bg_bottom, bottomBgImage)
    }

    /**
     * Opens the full extra-reward list with first_tab set to 1.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_see_all -> {
                val route = ARouter.getInstance().build("/home/mine/cash_reward/extra_reward")
                route.withInt("first_tab", 1)
                route.navigation()
            }
        }
    }

    /**
     * Stops the countdown that refreshExtraView starts.
     */
    override fun releaseResources() {
        timerView?.stopTimer()
    }

    /**
     * Only visibility changes, so the lists keep their data while hidden.
     */
    fun hideRootLayout() {
        rootLayout?.visibility = View.GONE
    }

    fun showRootLayout() {
        rootLayout?.visibility = View.VISIBLE
    }

    /**
     * Extra section first, then won awards. Each call replaces the previous bean and redraws
     * everything.
     */
    fun setRewardData(bean: NewCashRewardBean?) {
        this.cashRewardBean = bean
        refreshExtraView()
        refreshAwards()
    }

    // 刷新额外奖励部分
    private fun refreshExtraView() {
        // Both times stay 0 when a field is null or fails to parse. If only the end time parses,
        // consume becomes the raw end timestamp, and the timer is shown.
        var endTime: Long = 0
        var nowTime: Long = 0
        // Both strings use one pattern and one time zone, so only their difference matters here.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            nowTime = cashRewardBean?.nowTime?.let { format.parse(it)?.time } ?: 0
            endTime = cashRewardBean?.extraAwardTimeEnd?.let { format.parse(it)?.time } ?: 0
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        var consume = endTime - nowTime
        // True when more than 86,400,000 ms remain. For example, 25 hours is 90,000,000 ms, which
        // gives true. The flag is passed to the timer along with the raw time strings.
        var isDays = consume > 24 * 3600 * 1000L
        // A remaining time of 1000 ms or less hides the timer and attaches no callback. This
        // covers times that are missing, unparsable or already past.
        if (consume <= 1000) {
            timerView?.visibility = View.GONE
        } else {
            timerView?.visibility = View.VISIBLE
            timerView?.also {
                it.setTextColor(getColorCompat(R.color._FFFFFFFF))
                it.setTextBold(true)

                // The timer gets the original strings, not the computed milliseconds.
                it.setEndTime(cashRewardBean?.nowTime, cashRewardBean?.extraAwardTimeEnd, isDays)
                it.setListener(object : SimpleCallback {
                    override fun onDone() {
                        // 倒计时结束，更新奖励中心页面
                        (activity as? NewCashRewardMainActivity)?.queryCashReward()
                    }
                })
                // Stopping first means a countdown from an earlier setRewardData call is halted
                // before the new one starts.
                it.stopTimer()
                it.startTimer()
            }
        }

        // 更新额外奖励列表数据
        extraAdapter?.setList(null)
        // curIndex stays 0 and targetData stays null when the list is empty or every threshold is
        // already met.
        var curIndex = 0
        var targetData: CashRewardExtraRewardBean? = null
        var dataList: List<CashRewardExtraRewardBean>? = cashRewardBean?.extraAwardDataList
        var progress = DecimalUtils.parseInt(cashRewardBean?.extraInviteNum)
        // The last item's threshold is treated as the top tier. Reaching it switches the tip to
        // the finished text below.
        val totalCount = DecimalUtils.parseInt(dataList?.lastOrNull()?.codInviteThreshold)
        // 找到第一个尚未达到邀请门槛的奖励
        for (index in dataList?.indices ?: IntRange.EMPTY) {
            val item = dataList?.getOrNull(index)
            val inviteNum = DecimalUtils.parseInt(item?.codInviteThreshold)
            if (progress < inviteNum) {
                targetData = item
                curIndex = index
                break
            }
        }
        // Progress is set before the list, so the rows bind with the current invite count.
        extraAdapter?.setProgress(DecimalUtils.parseInt(cashRewardBean?.extraInviteNum))
        extraAdapter?.setList(dataList)
        extraRewardsList?.also {
            // On a thread with no looper, this return leaves refreshExtraView entirely, which
            // skips the tip text and the top background. The 100 ms delay lets the list lay out
            // the new data before scrolling to curIndex.
            Handler(Looper.myLooper() ?: return).postDelayed({
                tabManager.scrollToTab(curIndex, it)
            }, 100)
        }

        // 提示语
        val tipsTemplate = getString(
            R.string.cash_reward_invitation_extra_tips,
            "cash_reward_invitation_extra_tips"
        )
        // Invites still needed for the chosen tier. With threshold 5 and progress 4, lastNum is 1.
        // A negative result becomes 0.
        var lastNum = DecimalUtils.parseInt(targetData?.codInviteThreshold) -
            DecimalUtils.parseInt(cashRewardBean?.extraInviteNum)
        lastNum = if (lastNum < 0) 0 else lastNum
        // Once progress reaches totalCount, the finished text replaces the template. Otherwise {T}
        // becomes the remaining count in the highlight color, and {T1} becomes the target tier's
        // title.
        if (progress >= totalCount) {
            tipsText?.text = getString(
                R.string.cash_reward_extra_all_awards,
                "cash_reward_invitation_extra_finished_tips"
            )
        } else {
            SpanTextFormatter.setTextWithConfigArray(
                tipsText,
                tipsTemplate,
                ChangeTagItem("{T}", "${lastNum}", getColorCompat(R.color._FFFB3A11), true),
                ChangeTagItem("{T1}", "${targetData?.codAwardTitle}")
            )
        }
        // The image choice waits for layout so lineCount is real. Tips that wrap past one line get
        // the taller top image. A new listener is added on every refresh.
        tipsText?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if ((tipsText?.lineCount ?: 0) > 1) {
                    ImageLoader.loadResource(
                        this@CashRewardExtraFragment,
                        R.drawable.ic_cash_reward_extra_bg_top,
                        topBgImage
                    )
                    setImageRatio(topBgImage, true)
                } else {
                    ImageLoader.loadResource(
                        this@CashRewardExtraFragment,
                        R.drawable.ic_cash_reward_extra_bg_thin_top,
                        topBgImage
                    )
                    setImageRatio(topBgImage, false)
                }
                // The listener removes itself, so it runs once per refresh. Returning false skips
                // that frame so the next draw uses the new image and ratio.
                tipsText?.viewTreeObserver?.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    /**
     * Sets width:height on the image's ConstraintLayout params. 355:117 is the tall variant and
     * 355:99 the thin one. Reassigning layoutParams makes the view lay out again.
     */
    private fun setImageRatio(imageView: ImageView?, isHigh: Boolean) {
        val params = imageView?.layoutParams as? ConstraintLayout.LayoutParams
        params?.also {
            it.dimensionRatio = if (isHigh) "355:117" else "355:99"
        }
        imageView?.layoutParams = params
    }

    // 刷新已中奖的奖励部分
    private fun refreshAwards() {
        // When the list is null or empty, both the list and the see-all entry are hidden. The
        // adapter keeps its old rows until data returns.
        if (cashRewardBean?.userCashAwardExtraDTOS.isNullOrEmpty()) {
            awardsList?.visibility = View.GONE
            seeAllText?.visibility = View.GONE
        } else {
            awardsList?.visibility = View.VISIBLE
            awardsAdapter?.setList(cashRewardBean?.userCashAwardExtraDTOS)
            val awardsSize = cashRewardBean?.userCashAwardExtraDTOS?.size ?: 0
            // See-all appears only above two awards. Three awards show it, two hide it.
            if (awardsSize > 2) {
                seeAllText?.visibility = View.VISIBLE
            } else {
                seeAllText?.visibility = View.GONE
            }
        }
    }

    /**
     * Without a participateNo, no request is made and the tap is silently dropped. skuId receives
     * the award value from the tap handler.
     */
    private fun checkGoodsReplace(skuId: String?, marketCode: String?, participateNo: String?) {
        if (participateNo.isNullOrEmpty()) {
            return
        }
        // Both callbacks dismiss this dialog first. A non-success status or null data then ends
        // the flow with no message.
        showProgressDialog()
        addHttpHandler(
            MmsApi.checkExtraItem(participateNo = participateNo).request(ResponseHandler<CheckGoodsReplaceBean>(),
                onSuccess = { _, it ->
                    dismissProgressDialog()
                    if (it.status.isSuccess) {
                        val bean = it.data
                        if (bean != null) {
                            when {
                                // isReviced is checked before isExchange. The progress dialog is
                                // shown again because buyNow does not show its own, and buyNow's
                                // callbacks dismiss it.
                                bean.isReviced == "y" -> {
                                    // 已领取过奖励
                                    showProgressDialog()
                                    buyNow(skuId, marketCode, participateNo)
                                }

                                bean.isExchange == "y" -> {
                                    // 替换
                                    replaceDialog = CashRewardReplaceDialog()
                                    replaceDialog?.arguments = Bundle().also {
                                        it.putParcelable("CheckGoodsReplaceBean", bean)
                                    }
                                    replaceDialog?.setAction {
                                        exchangeReward(participateNo, bean.codExtraAwardId)
                                    }
                                    replaceDialog?.showFromFragment(
                                        this,
                                        "CashRewardReplaceDialog"
                                    )
                                }

                                else -> {
                                    // 未满足条件
                                    showToastIfActive(
                                        getString(
                                            R.string.cash_reward_no_reward_tips,
                                            "cashReward_noReward_tip"
                                        )
                                    )
                                }
                            }
                        }
                    }
                },
                onFailure = { it, _ ->
                    dismissProgressDialog()
                    showNetFailure(it)
                }
            )
        )
    }

    // 兑换奖励
    private fun exchangeReward(participateNo: String?, rewardId: String?) {
        // Both ids are needed; otherwise nothing is requested and no dialog is shown.
        if (participateNo.isNullOrEmpty() || rewardId.isNullOrEmpty()) return
        showProgressDialog()
        addHttpHandler(
            MmsApi.exchangeCashExtraItem(participateNo, rewardId).request(ResponseHandler<CashRewardExchangeBean>(),
                onSuccess = { _, it ->
                    dismissProgressDialog()
                    if (it.status.isSuccess) {
                        val result = it.data
                        result?.also {
                            // Type "4" goes on to buyNow with the exchanged item. Every other type
                            // only shows a success toast.
                            when (it.typAward) {
                                "4" -> {
                                    buyNow(
                                        it.codAwardValue,
                                        it.marketCode,
                                        result.participateNo
                                    )
                                }

                                else -> {
                                    showToastIfActive(
                                        getString(
                                            R.string.cash_reward_exchange_success,
                                            "cash_reward_exchangeRewardSuccess_tip"
                                        )
                                    )
                                }
                            }
                        }
                        // Posted on every success status, after the branch above, even when data
                        // is null.
                        EventPoster.postWhat(1151)
                    }
                },
                onFailure = { t, _ ->
                    showNetFailure(t)
                    dismissProgressDialog()
                }
            )
        )
    }

    /**
     * An empty goodsId ends here with no request. The cart request uses quantity 1, and marketCode
     * and participateNo are carried in its deliveryTime and errorMessage fields.
     */
    private fun buyNow(goodsId: String?, marketCode: String?, participateNo: String?) {
        if (TextUtils.isEmpty(goodsId)) return
        val cartRequest = CartRequest(goodsId, 1, takeInterfaceLogBuilder(5))
        cartRequest.skuId = "0"
        cartRequest.couponCode = "17"
        cartRequest.deliveryTime = marketCode
        cartRequest.errorMessage = participateNo
        addHttpHandler(
            ShopApiRequests.createBuyNowRequest(cartRequest).request(ResponseHandler<NewCartsBean>(),
                onSuccess = { _, it ->
                    dismissProgressDialog()
                    if (it.status.isSuccess) {
                        // On success, the event is posted before navigating. The returned cart
                        // data is passed as dataResult to order confirmation. A non-success status
                        // only dismisses the dialog.
                        EventPoster.postWhat(1143)
                        val data = it.data
                        val route = ARouter.getInstance().build("/home/products/order_confirmation")
                        route.withParcelable("dataResult", data)
                        route.withInt("order_confirm_tag", 0)
                        route.navigation()
                    }
                },
                onFailure = { t, _ ->
                    dismissProgressDialog()
                    showNetFailure(t)
                }
            )
        )
    }
}
