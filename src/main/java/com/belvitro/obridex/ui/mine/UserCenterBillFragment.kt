/*
 * Renders a user-center card that either prompts the user to apply for credit or summarizes their
 * current bill. The content comes from two beans pushed in from outside. updateAuthStatus picks
 * the prompt text or reveals the bill section. updateCreditBill fills that section according to
 * the bill's merge status. Both store their bean in a field, which the click handlers and
 * getBillStages later read to choose a route: login, the auth screens, one bill's detail, a
 * general/special chooser, or the quota screen. Any view call made before initViews binds the
 * views is skipped by the null-safe calls, and initData replays the stored auth status once the
 * views exist.
 */
package com.belvitro.obridex.ui.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.bean.CreditBean
import com.belvitro.obridex.bean.CreditStagesBean
import com.belvitro.obridex.format.YearMonthUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.AnalyticsHelper
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.dialog.CustomBottomSheetDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 用户中心的账单信息 Fragment
 */
class UserCenterBillFragment : BaseFragment() {

    private var tvFinalDate: TextView? = null
    private var tvPayNow: TextView? = null
    private var layoutWait: ConstraintLayout? = null
    private var tvWaitTitle: TextView? = null
    private var tvWaitContent: TextView? = null
    private var ivImageOff: ImageView? = null
    private var ivImageWait: ImageView? = null
    private var layoutWrittenOff: ConstraintLayout? = null
    private var tvWrittenOff: TextView? = null
    private var ivWrittenOff: ImageView? = null
    /**
     * Last bean given to updateAuthStatus. Null means no status is known, either never set or
     * reset by an event. onViewClicked reads it to choose which auth screen to open.
     */
    private var authStatus: AuthApplyStatusBean? = null
    /**
     * Last bean given to updateCreditBill. getBillStages reads its dataList, so the pay-now and
     * bill-list clicks act on whatever was last pushed in, not on fresh data.
     */
    private var creditBean: CreditBean? = null
    /**
     * Holds the chooser dialog so that the dialog's own click lambdas can dismiss it. It is
     * assigned just before show(), so it is set by the time any of those lambdas runs.
     */
    private var billPopup: CustomBottomSheetDialog? = null
    private var layoutContainer: ConstraintLayout? = null
    private var layoutAuth: ConstraintLayout? = null
    private var ivBackground: ImageView? = null
    private var tvTip: TextView? = null
    private var tvTipHigh: TextView? = null
    private var tvValue: TextView? = null
    private var tvApply: TextView? = null
    private var tvRewardOne: TextView? = null
    private var tvRewardTwo: TextView? = null

    /**
     * Views of the bill section. updateCreditBill switches between three child blocks inside it:
     * the pay block, the waiting/paid-off block and the written-off block.
     */
    private var layoutBill: ConstraintLayout? = null
    private var layoutBillList: LinearLayout? = null
    private var tvBill: TextView? = null
    private var tvBillAll: TextView? = null
    private var layoutPay: ConstraintLayout? = null
    private var tvMonth: TextView? = null
    private var tvOverdue: TextView? = null
    private var tvBillUnit: TextView? = null
    private var tvBillNum: TextView? = null
    private var tvDate: TextView? = null

    /**
     * Left empty. In this class the card's content is set only through updateAuthStatus and
     * updateCreditBill, not fetched here.
     */
    override fun loadData() {
    }

    override fun releaseResources() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_center_bill

    /**
     * Binds every view once. Until this runs, all view fields are null and every update call only
     * records its bean.
     */
    override fun initViews(v: View) {
        layoutContainer = v.findViewById(R.id.cl_layout)
        layoutAuth = v.findViewById(R.id.cl_auth)
        ivBackground = v.findViewById(R.id.iv_bg)
        tvTip = v.findViewById(R.id.tv_tip)
        tvTipHigh = v.findViewById(R.id.tv_tip_high)
        tvValue = v.findViewById(R.id.tv_value)
        tvApply = v.findViewById(R.id.tv_apply)
        tvRewardOne = v.findViewById(R.id.tv_reward_one)
        tvRewardTwo = v.findViewById(R.id.tv_reward_two)


        layoutBill = v.findViewById(R.id.cl_bill)
        layoutBillList = v.findViewById(R.id.ll_bill)
        tvBill = v.findViewById(R.id.tv_bill)
        tvBillAll = v.findViewById(R.id.tv_bill_all)
        layoutPay = v.findViewById(R.id.cl_pay)
        tvMonth = v.findViewById(R.id.tv_month)
        tvOverdue = v.findViewById(R.id.tv_overdue)
        tvBillUnit = v.findViewById(R.id.tv_bill_unit)
        tvBillNum = v.findViewById(R.id.tv_bill_num)
        tvDate = v.findViewById(R.id.tv_date)
        tvFinalDate = v.findViewById(R.id.tv_final_date)
        tvPayNow = v.findViewById(R.id.tv_pay_now)
        layoutWait = v.findViewById(R.id.cl_wait)
        tvWaitTitle = v.findViewById(R.id.tv_wait_title)
        tvWaitContent = v.findViewById(R.id.tv_wait_content)
        ivImageOff = v.findViewById(R.id.iv_image_off)
        ivImageWait = v.findViewById(R.id.iv_image_wait)
        layoutWrittenOff = v.findViewById(R.id.cl_written_off)
        tvWrittenOff = v.findViewById(R.id.tv_written_off)
        ivWrittenOff = v.findViewById(R.id.iv_written_off)
        // Only the tip line is drawn in fake bold. The title text itself is assigned later in
        // initData and again in showAuthPrompt.
        TextStyleHelper.setFakeBold(tvTip, true)
    }

    /**
     * All four views share this fragment as their listener. The actual dispatch happens by view id
     * in onViewClicked. The "view all" text is not registered, so only the surrounding bill row
     * reacts to taps.
     */
    override fun initListeners(v: View) {
        layoutAuth?.setOnClickListener(this)
        layoutBillList?.setOnClickListener(this)
        tvApply?.setOnClickListener(this)
        tvPayNow?.setOnClickListener(this)
    }

    /**
     * Sets the labels that do not depend on data. getLanguageString is given both a resource id
     * and a key for each label.
     */
    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        tvBill?.text = getLanguageString(R.string.my_bill, "member\$home\$installment_pay")
        tvBillAll?.text = getLanguageString(R.string.view_all, "member\$home\$view_more")
        tvTip?.text = getLanguageString(R.string.credit_limit_tips, "member\$home\$get_credit_limit")
        // 提额券提示
        tvTipHigh?.text = getLanguageString(R.string.home_credit_reward_tip4, "home_credit_reward_tip4").replace("{T}", "", false)

        tvApply?.text = getLanguageString(R.string.go_to_auth, "bill\$limitManage\$apply")
        // The waiting block's content line starts with getPayDateText(1). The paid-off branch of
        // updateCreditBill later replaces it with the real repayment day.
        tvWaitTitle?.text = getLanguageString(R.string.bill_paid_off_no_tips, "member\$home\$no_pending_bills")
        // 账单日
        tvWaitContent?.text = "${getLanguageString(R.string.bill_due_date, "bill\$MonthDetail\$bill_date")} ${DateTimeUtils.getPayDateText(1)}"

        tvPayNow?.text = getLanguageString(R.string.pay_now, "bill\$MonthDetail\$pay_right_now")

        tvOverdue?.text = getLanguageString(R.string.overdue, "bill\$MonthDetail\$Overdue")

        tvWrittenOff?.text = getLanguageString(R.string.bill_written_off_tips, "member_home_BillWrittenOffTips")

        // Replays the stored status now that the views are bound. A status pushed in before
        // initViews gets rendered here, and a null status shows the apply prompt with the coupon
        // line.
        updateAuthStatus(authStatus)
    }

    override fun onViewClicked(v: View) {
        when (v.id) {

            // The auth row and the apply button share one route. The choice depends on login state
            // and on the stored authStatus.
            R.id.cl_auth, R.id.tv_apply -> {
                // Logs the tap with this fragment's referrer ("myHome" from getReferrer) and the
                // page and message ids from the base class.
                AnalysisLogFileUtils.logBusinessPublic("tplb", getReferrer(), getAction(), pageId = getPageId(), msgId = getMsgId())
                // Without a user token the user is sent to login with auth_jump_flag set. No auth
                // screen opens directly in that case.
                if (SettingsStore.getInstance().hasUserToken()) {
                    // A pre-credit flag of "y" or applyStatus "2" always goes to the main auth
                    // screen, whatever hasPermission would return.
                    if (authStatus?.flgPreCredit == "y" || authStatus?.applyStatus == "2") {
                        ARouter.getInstance().build("/home/auth/main").navigation()
                    } else {
                        // The message-style auth screen is used only when a status bean exists and
                        // hasPermission(5555, false) returns true; it receives the bean as a
                        // parcelable. A null status falls through to the main auth screen.
                        if (authStatus != null && hasPermission(5555, false)) {
                            ARouter.getInstance()
                                .build("/home/auth/main_msg")
                                .withParcelable("status_bean", authStatus)
                                .navigation()
                        } else {
                            ARouter.getInstance().build("/home/auth/main").navigation()
                        }
                    }
                } else {
                    ARouter.getInstance()
                        .build("/home/login/login")
                        .withBoolean("auth_jump_flag", true)
                        .navigation()
                }
            }
            // The bill row goes through showBillChooser. That method checks login itself and, for
            // two stages, shows a chooser.
            R.id.ll_bill -> {
                // 账单显示选择器
                showBillChooser()
            }
            // Pay-now opens the single stage's detail, or the quota screen when both stages exist.
            // With no stages, neither case matches and the tap does nothing.
            R.id.tv_pay_now -> {
                // 立即还款
                val stages = getBillStages()
                when (stages.size) {
                    1 -> {
                        val bill = stages[0]
                        // The month passed on is billYears. unBillYears is used only when
                        // billYears is empty and unBillYears is not. If both are empty, the empty
                        // billYears is passed.
                        val currentMonth = if (TextUtils.isEmpty(bill.billYears) && !TextUtils.isEmpty(bill.unBillYears)) {
                            // 用未出账的上来
                            bill.unBillYears
                        } else {
                            bill.billYears
                        }
                        // 打开账单详情
                        AnalyticsHelper.logEventWithClient(value = "creditPageMyBills")
                        ARouter.getInstance()
                            .build("/home/bill/main")
                            .withString("cardId", bill.cardId)
                            .withString("currentMonth", currentMonth)
                            .withString("repaymentDay", bill.repaymentDay)
                            .navigation()
                    }
                    // With both stages, pay-now does not show the chooser. It opens the quota
                    // screen with the whole stored creditBean, which may differ from the route for
                    // a tap on the bill row.
                    2 -> {
                        ARouter.getInstance()
                            .build("/home/mine/bill_quota")
                            .withParcelable("extra_key_bean", creditBean)
                            .navigation()

                    }
                }
            }
        }
    }

    /**
     * 显示账单选择
     */
    private fun showBillChooser() {
        // Only a logged-in user reaches the stage logic. Otherwise the login screen opens with
        // custom enter and exit animations.
        if (SettingsStore.getInstance().hasUserToken()) {
            val bills = getBillStages()
            // The number of stages decides the action: one opens its detail directly, two shows a
            // picker, and zero does nothing.
            when (bills.size) {
                1 -> {
                    // 直接显示账单信息
                    openBillDetail(bills[0])
                }
                // The general and special options map to indices 0 and 1. This works because
                // getBillStages always adds the general stage before the special one when both
                // exist.
                2 -> {
                    // 显示账单选择框
                    context?.let { cc ->
                        val builder = CustomBottomSheetDialog(cc, R.layout.popup_choose_bill_layout)
                        builder.setTextWithClick(R.id.tv_general, getLanguageString(R.string.quota_general_bill, "member_home_GeneralQuotaBill")) {
                            openBillDetail(bills[0])
                            // Each option dismisses through billPopup rather than through builder.
                            // Because the field is reassigned every time the chooser is built, it
                            // points at the most recent dialog.
                            billPopup?.dismiss()
                        }
                        builder.setTextWithClick(R.id.tv_special, getLanguageString(R.string.quota_special_bill, "member_home_SpecialQuotaBill")) {
                            openBillDetail(bills[1])
                            billPopup?.dismiss()
                        }
                        builder.setTextWithClick(R.id.tv_cancel, getLanguageString(R.string.cancel, "common\$common\$cancel")) {
                            billPopup?.dismiss()
                        }
                        billPopup = builder
                        builder.show()
                    }
                }
            }
        } else {
            // 没登录就去登录
            ARouter.getInstance().build("/home/login/login").withTransition(R.anim.activity_enter, R.anim.activity_origin).navigation()
        }
    }

    /**
     * Fixed referrer used in the auth-click log.
     */
    override fun getReferrer(): String? {
        return "myHome"
    }

    /**
     * Events 1034, 1035 and 1036 all reset the card to the not-authenticated prompt. Any other
     * event id is ignored here.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1034,
            1035,
            1036 -> {
                updateAuthStatus(null)
            }
        }
    }

    /**
     * 更新认证状态信息
     */
    fun updateAuthStatus(bean: AuthApplyStatusBean?) {
        // Stored before any branch, so a null argument also clears the previously stored status
        // that the click handler reads.
        authStatus = bean
        // 检查认证状态
        if (bean == null) {
            // A null status is the only case that passes showCoupon true, so only here does the
            // first reward line use the tip6 template.
            showAuthPrompt(getLanguageString(R.string.home_apply_credit_tip5, "home_apply_credit_tip5"),
                getLanguageString(R.string.home_credit_button_title1, "home_credit_button_title5"), true)
            return
        }
        // The pre-credit flag is checked before applyStatus, so "y" wins over any status. It shows
        // the same prompt as status "2".
        if (bean.flgPreCredit == "y") {
            showAuthPrompt(getLanguageString(R.string.home_apply_credit_tip6, "home_apply_credit_tip6"),
                getLanguageString(R.string.home_credit_button_title3, "home_credit_button_title3"), false)
            return
        }
        // Status values are compared as strings. A value that is not one of the listed ones,
        // including "0" and "64", falls to the else branch.
        when (bean.applyStatus) {
            "2" -> {
                showAuthPrompt(getLanguageString(R.string.home_apply_credit_tip6, "home_apply_credit_tip6"),
                    getLanguageString(R.string.home_credit_button_title3, "home_credit_button_title3"), false)
            }
            "4" -> {
                showAuthPrompt(getLanguageString(R.string.home_apply_credit_tip4, "home_apply_credit_tip4"),
                    getLanguageString(R.string.home_credit_button_title2, "home_credit_button_title2"), false)
            }
            "8" -> {
                // Status "8" is the only branch here that reveals the bill section and hides the
                // auth row. It does not call showAuthPrompt; the bill content itself comes from
                // updateCreditBill.
                layoutContainer?.visibility = View.VISIBLE
                layoutAuth?.visibility = View.GONE
                layoutBill?.visibility = View.VISIBLE
            }
            "16" -> {
                // For status "16", a committed application shows the apply prompt. Otherwise the
                // whole container is hidden, and no branch here makes it visible again until
                // another status is set.
                if (bean.isCommitStatus) {
                    showAuthPrompt(getLanguageString(R.string.home_apply_credit_tip2, "home_apply_credit_tip2"),
                        getLanguageString(R.string.apply_now, "identity\$common\$immediately_auth"), false)
                } else {
                    layoutContainer?.visibility = View.GONE
                }
            }
            "32" -> {
                showAuthPrompt(
                    getLanguageString(R.string.home_apply_credit_tip3, "home_apply_credit_tip3"),
                    getLanguageString(R.string.auth_msg_exit_apply, "home_credit_button_title4"),
                    false
                )
            }
            else -> {
                // An empty applyId means no application exists, so the apply-now prompt is shown.
                if (TextUtils.isEmpty(bean.applyId)) {
                    // 没申请过
                    showAuthPrompt(
                            getLanguageString(R.string.home_apply_credit_tip2, "home_apply_credit_tip2"),
                            getLanguageString(R.string.apply_now, "identity\$common\$immediately_auth"),
                            false
                    )
                } else if (bean.applyId == "null" || bean.applyStatus == "0" || bean.applyStatus == "64") {
                    // An applyId equal to the literal text "null", or status "0" or "64", is
                    // treated the same as having no application.
                    showAuthPrompt(
                            getLanguageString(R.string.home_apply_credit_tip2, "home_apply_credit_tip2"),
                            getLanguageString(R.string.apply_now, "identity\$common\$immediately_auth"),
                            false
                    )
                } else {
                    // Any other status with a real applyId shows the tip1 prompt.
                    showAuthPrompt(
                            getLanguageString(R.string.home_apply_credit_tip1, "home_apply_credit_tip1"),
                            getLanguageString(R.string.home_credit_button_title1, "home_credit_button_title6"),
                            false
                    )
                }
            }
        }
    }

    /**
     * 显示授信状态信息
     * @param title 提示标题
     * @param buttonText 按钮文案
     * @param showCoupon 是否显示提额券
     */
    private fun showAuthPrompt(title: String, buttonText: String, showCoupon: Boolean) {
        // Every prompt makes the container and the auth row visible and hides the bill section.
        // This undoes a hidden container left by status "16" or a bill section shown by status
        // "8".
        layoutContainer?.visibility = View.VISIBLE
        layoutAuth?.visibility = View.VISIBLE
        ImageLoader.loadResource(this, R.drawable.ic_user_center_auth_bg, ivBackground)

        layoutBill?.visibility = View.GONE
        tvTip?.text = title
        tvApply?.text = buttonText
        // The amount line is the localized currency_bill string passed through
        // NumberFormatter.formatMoney with its second argument false. It is the same for every
        // prompt.
        tvValue?.text = NumberFormatter.formatMoney(getLanguageString(R.string.currency_bill, "home_tpayLater_amount"), false)
        // Both reward templates replace "{T}" case-sensitively with the same formatted coupon
        // value. Only the surrounding template differs.
        if (showCoupon) {
            // 显示提额券
            tvRewardOne?.text = getLanguageString(R.string.home_credit_reward_tip6, "home_credit_reward_tip6").replace(
                "{T}", NumberFormatter.formatMoney(getLanguageString(R.string.currency_coupon, "identity_home_apply_coupon_value")), false)
        } else {
            tvRewardOne?.text = getLanguageString(R.string.home_credit_reward_tip2, "home_credit_reward_tip2").replace(
                "{T}", NumberFormatter.formatMoney(getLanguageString(R.string.currency_coupon, "identity_home_apply_coupon_value")), false)
        }
        // The second reward line is always filled, using the auth_reward_min value in place of
        // "{T}".
        tvRewardTwo?.text = getLanguageString(R.string.home_credit_reward_tip3, "home_credit_reward_tip3").replace(
            "{T}", NumberFormatter.formatMoney(getLanguageString(R.string.auth_reward_min, "home_exclusive_amount")), false)
    }

    /**
     * 更新账单信息
     */
    @SuppressLint("SetTextI18n")
    fun updateCreditBill(bean: CreditBean?) {
        // Stored first so getBillStages sees the latest bean. A null bean clears it, and then both
        // click routes find no stages.
        creditBean = bean
        // A null bean shows the auth row and hides the bill section. The container's visibility is
        // left as it is.
        if (bean == null) {
            // 没授信
            layoutAuth?.visibility = View.VISIBLE
            layoutBill?.visibility = View.GONE
            return
        }
        layoutAuth?.visibility = View.GONE
        layoutBill?.visibility = View.VISIBLE
        // Checks "8" and "64" before looking at datCharge, so these two statuses ignore whether a
        // charge date exists.
        when (creditBean?.mergeStatus) {
            "8" -> {
                // 逾期
                layoutPay?.visibility = View.VISIBLE
                tvOverdue?.visibility = View.VISIBLE
                tvDate?.visibility = View.GONE
                tvFinalDate?.visibility = View.VISIBLE
                layoutWait?.visibility = View.GONE
                layoutWrittenOff?.visibility = View.GONE
                // Selected state is set on the amount, unit and pay views in the overdue and
                // near-due cases, and cleared in the ordinary billed case.
                tvBillUnit?.isSelected = true
                tvBillNum?.isSelected = true
                tvPayNow?.isSelected = true
                // 账单名称
                if (!TextUtils.isEmpty(creditBean?.billYears)) {
                    // parseYearMonth is expected to return the month at index 1. A parse failure,
                    // a short array or a non-numeric month is caught and leaves the month label
                    // unchanged.
                    try {
                        val array = YearMonthUtils.parseYearMonth(creditBean!!.billYears!!)
                        val month = array[1].toInt()
                        tvMonth?.text = DateTimeUtils.getFullMonthName(month)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Writes the unpaid total into the amount view without a currency symbol, passing
                // two size arguments to setPriceSpans.
                tvBillNum?.let { TextFormatHelper.setPriceSpans(it, creditBean?.totalBillNoPayAmt, 24, 36, withCurrencySymbol = false) }
                if (!TextUtils.isEmpty(creditBean?.repaymentDate)) {
                    // The due date is split on "-" and shown as third part, then second part:
                    // "a-b-c" becomes ":c/b" after the label. Any other part count leaves the old
                    // text in place.
                    val parts = creditBean!!.repaymentDate!!.split("-")
                    if (parts.size == 3) {
                        tvFinalDate?.text = getLanguageString(R.string.due_date_style, "member\$home\$due_date_is") + ":${parts[2]}/${parts[1]}"
                    }
                }
            }
            "64" -> {
                // 作废
                layoutPay?.visibility = View.GONE
                // Written-off status hides the pay and waiting blocks and shows only the
                // written-off image and text.
                layoutWait?.visibility = View.GONE
                layoutWrittenOff?.visibility = View.VISIBLE
                ImageLoader.loadResource(this, R.drawable.ic_written_off, ivWrittenOff)
            }
            else -> {
                // 出账日为空【未出账】
                if (TextUtils.isEmpty(creditBean?.datCharge)) {
                    // With no charge date, the bill counts as not yet issued. The waiting block
                    // shows the no-repayment image and title, and its content line is hidden.
                    layoutPay?.visibility = View.GONE
                    layoutWait?.visibility = View.VISIBLE
                    tvWaitContent?.visibility = View.GONE
                    ivImageWait?.visibility = View.VISIBLE
                    ivImageOff?.visibility = View.GONE
                    layoutWrittenOff?.visibility = View.GONE
                    tvWaitTitle?.text = getLanguageString(R.string.identity_quota_no_repayment, "identity_common_NoRepayment")
                    ImageLoader.loadResource(this, R.drawable.ic_no_bill, ivImageWait)
                } else {
                    when (creditBean?.mergeStatus) {
                        "2" -> {
                            // 已出账
                            layoutPay?.visibility = View.VISIBLE
                            // Status "2" with a charge date is an issued bill. The pay block is
                            // shown without the overdue tag.
                            tvOverdue?.visibility = View.GONE
                            tvDate?.visibility = View.VISIBLE
                            tvFinalDate?.visibility = View.GONE
                            layoutWait?.visibility = View.GONE
                            layoutWrittenOff?.visibility = View.GONE
                            // Near the due date, the due line moves from tvDate to tvFinalDate and
                            // the selected state is turned on, the same styling as overdue.
                            if (creditBean!!.nearBillDueDate) {
                                // 接近最后还款日
                                tvDate?.visibility = View.GONE
                                tvFinalDate?.visibility = View.VISIBLE
                                tvBillUnit?.isSelected = true
                                tvBillNum?.isSelected = true
                                tvPayNow?.isSelected = true
                                if (!TextUtils.isEmpty(creditBean?.repaymentDate)) {
                                    val parts = creditBean!!.repaymentDate!!.split("-")
                                    if (parts.size == 3) {
                                        tvFinalDate?.text = getLanguageString(R.string.due_date_style, "member\$home\$due_date_is") + ":${parts[2]}/${parts[1]}"
                                    }
                                }
                            } else {
                                tvDate?.visibility = View.VISIBLE
                                tvFinalDate?.visibility = View.GONE
                                tvBillUnit?.isSelected = false
                                tvBillNum?.isSelected = false
                                tvPayNow?.isSelected = false
                                if (!TextUtils.isEmpty(creditBean?.repaymentDate)) {
                                    val parts = creditBean!!.repaymentDate!!.split("-")
                                    if (parts.size == 3) {
                                        tvDate?.text = getLanguageString(R.string.due_date_style, "member\$home\$due_date_is") + ":${parts[2]}/${parts[1]}"
                                    }
                                }
                            }
                            // 账单名称
                            if (!TextUtils.isEmpty(creditBean?.billYears)) {
                                try {
                                    val array = YearMonthUtils.parseYearMonth(creditBean!!.billYears!!)
                                    val month = array[1].toInt()
                                    // Unlike the overdue case, the month name here is followed by
                                    // the wait-pay label.
                                    tvMonth?.text = "${DateTimeUtils.getFullMonthName(month)} ${getLanguageString(R.string.identity_quota_wait_pay, "identity_common_WaitPay")}"
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // tvDate is written again below after the near-due branch. In the
                            // near-due case it stays hidden, so only tvFinalDate is visible.
                            tvBillNum?.let { TextFormatHelper.setPriceSpans(it, creditBean?.totalBillNoPayAmt, 24, 36, withCurrencySymbol = false) }
                            if (!TextUtils.isEmpty(creditBean?.repaymentDate)) {
                                val parts = creditBean!!.repaymentDate!!.split("-")
                                if (parts.size == 3) {
                                    tvDate?.text = getLanguageString(R.string.due_date_style, "member\$home\$due_date_is") + ":${parts[2]}/${parts[1]}"
                                }
                            }
                        }
                        "4" -> {
                            // 结清
                            layoutPay?.visibility = View.GONE
                            // Paid-off status reuses the waiting block, showing the paid-off image
                            // instead of the no-bill image and showing the content line.
                            layoutWait?.visibility = View.VISIBLE
                            tvWaitContent?.visibility = View.VISIBLE
                            ivImageWait?.visibility = View.GONE
                            ivImageOff?.visibility = View.VISIBLE
                            layoutWrittenOff?.visibility = View.GONE
                            if (!TextUtils.isEmpty(creditBean?.billYears)) {
                                try {
                                    val array = YearMonthUtils.parseYearMonth(creditBean!!.billYears!!)
                                    val month = array[1].toInt()
                                    // The title becomes the month name plus the paid-off label. If
                                    // billYears is empty or unparsable, the title keeps its
                                    // previous text.
                                    tvWaitTitle?.text = "${DateTimeUtils.getFullMonthName(month)} ${getLanguageString(R.string.bill_already_paid_off, "bill\$MonthDetail\$bill_payOff")}"
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // parts[2].toInt() can throw on a non-numeric day, for example
                            // "x-y-z". The catch hides the content line instead of leaving the
                            // default day from initData. A day of "05" yields 5.
                            try {
                                if (!TextUtils.isEmpty(creditBean?.repaymentDate)) {
                                    val parts = creditBean!!.repaymentDate!!.split("-")
                                    if (parts.size == 3) {
                                        tvWaitContent?.text = "${getLanguageString(R.string.bill_due_date, "bill\$MonthDetail\$bill_date")} ${DateTimeUtils.getPayDateText(parts[2].toInt())}"
                                    }
                                }
                            } catch (e: Exception) {
                                tvWaitContent?.visibility = View.GONE
                                e.printStackTrace()
                            }
                            ImageLoader.loadResource(this, R.drawable.ic_paid_off, ivImageOff)
                        }
                        else -> {
                            // Any other status with a charge date shows the same no-repayment
                            // state as a bill with no charge date.
                            layoutPay?.visibility = View.GONE
                            layoutWait?.visibility = View.VISIBLE
                            tvWaitContent?.visibility = View.GONE
                            ivImageWait?.visibility = View.VISIBLE
                            ivImageOff?.visibility = View.GONE
                            layoutWrittenOff?.visibility = View.GONE
                            tvWaitTitle?.text = getLanguageString(R.string.identity_quota_no_repayment, "identity_common_NoRepayment")
                            ImageLoader.loadResource(this, R.drawable.ic_no_bill, ivImageWait)
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取账单阶段
     */
    private fun getBillStages(): ArrayList<CreditStagesBean> {
        // Collects at most one stage per product number, using the first match, with general
        // (1001) before special (2001). The result is empty if creditBean or its list is null or
        // neither product is present.
        val stages = ArrayList<CreditStagesBean>()
        val general = creditBean?.dataList?.firstOrNull { it.prodNo == "1001" }
        val special = creditBean?.dataList?.firstOrNull { it.prodNo == "2001" }
        if (general != null && special != null) {
            stages.add(general)
            stages.add(special)
        } else if (general == null && special != null) {
            // 只有特殊账单有信息
            stages.add(special)
        } else if (general != null && special == null) {
            // 只有普通账单有信息
            stages.add(general)
        }
        return stages
    }

    /**
     * 打开账单页面
     */
    private fun openBillDetail(bill: CreditStagesBean) {
        // Uses the same month fallback as the single-stage pay-now path, so both routes open the
        // detail screen with identical extras.
        val currentMonth = if (TextUtils.isEmpty(bill.billYears) && !TextUtils.isEmpty(bill.unBillYears)) {
            // 用未出账的上来
            bill.unBillYears
        } else {
            bill.billYears
        }
        // 打开账单详情
        AnalyticsHelper.logEventWithClient(value = "creditPageMyBills")
        ARouter.getInstance()
            .build("/home/bill/main")
            .withString("cardId", bill.cardId)
            .withString("currentMonth", currentMonth)
            .withString("repaymentDay", bill.repaymentDay)
            .navigation()
    }
}
