/*
 * Shows the installment panel of an order confirmation screen: down payment, monthly fee, a
 * two-column grid of installment terms, a risk marquee and an agreement checkbox with tappable
 * links. onAttach reads the bundle, loadData ticks the checkbox and calls applyInstallmentInfo,
 * which fills the views by the "1" or "3" Flag and then fills the term grid and the agreement
 * text. Every choice is written into whichever of the two host activities is attached, each under
 * its own field names. Term and down payment changes come in as event 1077 and go out as event
 * 1078.
 */
package com.belvitro.obridex.ui.orderconfirm

import lib.view.tag.ChangeTagItem
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.bean.InstallmentSimulationInfo
import com.belvitro.obridex.bean.SimulationResponseListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.weight.dialog.DownPaymentDialog
import com.belvitro.obridex.weight.edittext.MarqueeTextView
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.utils.SpanTextFormatter
import com.thaifintech.obridex.R

/**
 * Relies on BaseFragment to call getLayoutId, initViews, initListeners, initData and loadData, and
 * to send clicks to onViewClicked and events to onOtherEventMsg.
 */
class StagesInstallmentFragment : BaseFragment() {
    private var rootLayout: LinearLayout? = null
    private var downPaymentLayout: ConstraintLayout? = null
    private var downPaymentTitle: TextView? = null
    private var downPaymentAmount: TextView? = null
    private var downPaymentRatio: TextView? = null
    private var monthlyTitle: TextView? = null
    private var monthlyFee: TextView? = null
    private var tipsView: TextView? = null
    private var periodsView: RecyclerView? = null
    private var agreementCheckBox: CheckBox? = null
    private var serviceAgreementView: TextView? = null
    private var descLayout: ConstraintLayout? = null
    private var contentMarqueeView: MarqueeTextView? = null   //滚动
    private var closeIcon: ImageView? = null

    private var periodAdapter: PeriodAdapter? = null
    /**
     * Bundle "data" entry from onAttach; it feeds the view, the down payment dialog and the check
     * on term in PeriodAdapter.
     */
    private var installmentInfo: InstallmentSimulationInfo? = null

    /**
     * Bundle "Flag"; "1" fills in a chosen plan, "3" clears the down payment and asks for a
     * choice, and any other value skips both branches of applyInstallmentInfo.
     */
    private var flag: String? = null
    private var specialQuota = false    // 为true时额外展示摩托车分期协议
    /**
     * Kept from applyInstallmentInfo so the monthly fee, amount and term can be read without going
     * back to installmentInfo.
     */
    private var installmentSimulation: SimulationResponseListBean? = null
    /**
     * Replaced by info.term in both flag branches of applyInstallmentInfo; PeriodAdapter compares
     * each item's installmentTerm with it to pick the highlighted cell.
     */
    private var term: Int? = 3     //分期期数  默认3期

    override fun getLayoutId(): Int = R.layout.module_fragment_order_confirm_stages_installment_layout

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.ll_installment_root)
        downPaymentLayout = v.findViewById(R.id.ctl_down_payment)
        downPaymentTitle = v.findViewById(R.id.tv_down_payment_title)
        downPaymentAmount = v.findViewById(R.id.tv_down_payment_amount)
        downPaymentRatio = v.findViewById(R.id.tv_down_payment_ration)
        monthlyTitle = v.findViewById(R.id.tv_monthly_title)
        monthlyFee = v.findViewById(R.id.tv_monthly_fee)
        tipsView = v.findViewById(R.id.tv_tips)
        periodsView = v.findViewById(R.id.rv_periods)
        agreementCheckBox = v.findViewById(R.id.cb_agreement)
        serviceAgreementView = v.findViewById(R.id.tv_service_agreement)
        descLayout = v.findViewById(R.id.ctl_desc)
        contentMarqueeView = v.findViewById(R.id.mtv_content)
        closeIcon = v.findViewById(R.id.iv_close)
        // Two cells per row; the adapter starts with no data and gets its list only in
        // applyInstallmentInfo.
        periodsView?.layoutManager = GridLayoutManager(context, 2)
        periodAdapter = PeriodAdapter(null)
        periodsView?.adapter = periodAdapter
    }

    override fun initListeners(v: View) {
        downPaymentLayout?.setOnClickListener(this)
        closeIcon?.setOnClickListener(this)
        // Each tick or untick is copied to the host at once: flagged plus a "tppl" tracking entry
        // for NewOrderConfirmationActivity, checked for DepositFinalOrderConfirmActivity, and
        // nothing for any other host.
        agreementCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (activity is NewOrderConfirmationActivity) {
                val activity = (activity as NewOrderConfirmationActivity)
                activity.orderConfirmInfo?.flagged = isChecked
                activity.addTrackingData("tppl", isChecked.toString())
            } else if (activity is DepositFinalOrderConfirmActivity) {
                val activity = (activity as DepositFinalOrderConfirmActivity)
                activity.getOrderInfo()?.checked = isChecked
            }
        }
        // Fires for taps on the item view; cells whose inner text view got a toast listener in
        // convert take the tap themselves, so this does not run for them.
        periodAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as SimulationResponseListBean
            if (activity is NewOrderConfirmationActivity) {
                val activity = (activity as NewOrderConfirmationActivity)
                // Marks the host's simulation request as not a down payment change before the new
                // term is posted.
                activity.getOrderSimuReq()?.downPayRateIsChange = "n"
            }
            // Posts the tapped term, not a down payment id, under the same 1078 code used in
            // onOtherEventMsg.
            EventPoster.postWhatWithObj(1078, item.installmentTerm)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        // Each text takes a string resource and a language key; the same pair is used in every
        // other getLanguageString call in this fragment.
        downPaymentTitle?.text = getLanguageString(
            R.string.downpayment,
            "commodity\$commodity_detail\$downpayment"
        )
        monthlyTitle?.text = getLanguageString(
            R.string.monthly_payment,
            "commodity\$commodity_detail\$month_payment"
        )
        tipsView?.text = getLanguageString(
            R.string.choose_installment_term,
            "ShoppingCart\$order_confirmation\$select_installment_tips"
        )
        contentMarqueeView?.text = getLanguageString(
            R.string.installment_risk_tips,
            "order_installment_riskTips"
        )
        // The marquee runs at once, so the risk text keeps scrolling whenever the panel is
        // visible.
        contentMarqueeView?.setMarqueeEnable(true)
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            // The dialog gets the full simulation info and the ratio now shown with "%" removed,
            // so "30%" is passed as "30"; in the "3" state the ratio view holds the "choose"
            // label, and that text is passed.
            R.id.ctl_down_payment -> {
                val dialog = DownPaymentDialog()
                val bundle = Bundle()
                bundle.putParcelable("DownPayRateInfoListBean", installmentInfo)
                bundle.putString("downPayRate", downPaymentRatio?.text?.toString()?.replace("%", ""))
                dialog.arguments = bundle
                dialog.showFromFragment(this, "down_payment_dialog")
            }
            R.id.iv_close -> {
                // Only hides the risk notice; nothing shows it again in this fragment.
                descLayout?.visibility = View.GONE
            }
            else -> {}
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        val obj = eventMsg.any
        // Both the code and the payload type must match; other events are ignored here.
        if (eventMsg.what == 1077
            && obj is InstallmentSimulationInfo.DownPayRateInfoListBean
        ) {
            downPaymentAmount?.text = NumberFormatter.formatMoney(obj.downPaymentAmount)
            // The rate id is shown as a percent, so id 20 shows "20%".
            downPaymentRatio?.text = "${obj.id}%"
            // The T-plus icon goes on the right of the ratio only when flgPlus is exactly "y"; any
            // other value removes it, so a stale icon is never kept.
            if (TextUtils.isEmpty(obj.flgPlus).not() && "y" == obj.flgPlus) {
                downPaymentRatio?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_confirm_tag_tplus, 0)
            } else {
                downPaymentRatio?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // Passes the new rate id on as event 1078.
            EventPoster.postWhatWithObj(1078, obj.id)
            if (activity is NewOrderConfirmationActivity) {
                val activity = (activity as NewOrderConfirmationActivity)
                // Down payment amount goes to errorMessage on one host and payTime on the other;
                // the same field pairs are used in applyInstallmentInfo.
                activity.orderConfirmInfo?.errorMessage = obj.downPaymentAmount
            } else if (activity is DepositFinalOrderConfirmActivity) {
                val activity = (activity as DepositFinalOrderConfirmActivity)
                activity.getOrderInfo()?.payTime = obj.downPaymentAmount
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only "data", "Flag" and "SpecialQuota" are kept in fields; with no arguments all keep
        // their defaults and applyInstallmentInfo returns at once.
        arguments?.let {
            installmentInfo = it.getParcelable("data")
            val amount = it.getString("Amount", null)
            val type = it.getString("Type", null)
            flag = it.getString("Flag", null)
            specialQuota = it.getBoolean("SpecialQuota", false)

        }
    }

    override fun loadData() {
        // Checking the box here fires the listener from initListeners too; the host writes below
        // set the same true value.
        agreementCheckBox?.isChecked = true
        if (activity is NewOrderConfirmationActivity) {
            val activity = (activity as NewOrderConfirmationActivity)
            activity.orderConfirmInfo?.flagged = true
        } else if (activity is DepositFinalOrderConfirmActivity) {
            val activity = (activity as DepositFinalOrderConfirmActivity)
            activity.getOrderInfo()?.checked = true
        }
        // Called last so the checkbox and host flags are set before the host refresh inside
        // applyInstallmentInfo.
        applyInstallmentInfo(installmentInfo)
    }

    @SuppressLint("SetTextI18n")
    private fun applyInstallmentInfo(info: InstallmentSimulationInfo?) {
        // Null info leaves every view and host field as it is, and the term grid stays empty.
        if (info == null) return
        val downPayRate = info.selectDownPayRate
        installmentSimulation = info.installmentSimulation
        // Any exception in the flag branches is printed and dropped, so the host refresh, term
        // list and agreement text below still run on partial data.
        try {
            if ("1" == flag) {
                term = info.term
                // White background for the filled state; "3" uses a tinted one.
                rootLayout?.setBackgroundColor(getColorCompat(R.color._FFFFFFFF))
                downPaymentAmount?.text = NumberFormatter.formatMoney(downPayRate?.downPaymentAmount)
                downPaymentRatio?.text = "${downPayRate?.id}%"
                if (TextUtils.isEmpty(downPayRate.flgPlus).not() && "y" == downPayRate.flgPlus) {
                    downPaymentRatio?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_confirm_tag_tplus, 0)
                } else {
                    downPaymentRatio?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                if (activity is NewOrderConfirmationActivity) {
                    val activity = (activity as NewOrderConfirmationActivity)
                    // The id is read as a number and divided by 100, so id 30 is stored as "0.3"
                    // on downPayRate or payType.
                    activity.getOrderSimuReq()?.downPayRate = DecimalUtils.parseDouble(downPayRate?.id).div(100).toString()
                    activity.orderConfirmInfo?.errorMessage = downPayRate.downPaymentAmount
                } else if (activity is DepositFinalOrderConfirmActivity) {
                    val activity = (activity as DepositFinalOrderConfirmActivity)
                    activity.getOrderInfo()?.payType = DecimalUtils.parseDouble(downPayRate?.id).div(100).toString()
                    activity.getOrderInfo()?.payTime = downPayRate.downPaymentAmount
                }
                // The "{T}" placeholder in the fee text is replaced by the formatted installment
                // fee; the replace is case sensitive.
                monthlyFee?.text = getLanguageString(
                    R.string.orderConfirmation_stageFee,
                    "orderConfirmation_stageFee"
                ).replace("{T}", NumberFormatter.formatMoney(installmentSimulation?.installmentFee), false)
                if (activity is NewOrderConfirmationActivity) {
                    val activity = (activity as NewOrderConfirmationActivity)
                    // The per-term amount goes to emptyHint or remark and the term to term or
                    // discount, as strings.
                    activity.orderConfirmInfo?.emptyHint = installmentSimulation?.installmentAmt
                    activity.getOrderSimuReq()?.term = installmentSimulation?.installmentTerm?.toString()
                } else if (activity is DepositFinalOrderConfirmActivity) {
                    val activity = (activity as DepositFinalOrderConfirmActivity)
                    activity.getOrderInfo()?.remark = installmentSimulation?.installmentAmt
                    activity.getOrderInfo()?.discount = installmentSimulation?.installmentTerm?.toString()
                }
                tipsView?.visibility = View.GONE
                if (activity is NewOrderConfirmationActivity) {
                    val activity = (activity as NewOrderConfirmationActivity)
                    // A filled plan turns the host's enabled state off; the "3" branch turns it on
                    // with setIgnoredFlag(true) on the deposit host.
                    activity.orderConfirmInfo?.enabled = false
                } else if (activity is DepositFinalOrderConfirmActivity) {
                    val activity = (activity as DepositFinalOrderConfirmActivity)
                    activity.getOrderInfo()?.setIgnoredFlag(false)
                }
            } else if ("3" == flag) {
                term = info.term
                rootLayout?.setBackgroundColor(getColorCompat(R.color._FFFFF5F1))
                // No amount is shown and the ratio text becomes the "choose" label until a down
                // payment comes in through event 1077.
                downPaymentAmount?.text = "— —"
                downPaymentRatio?.text = getLanguageString(
                    R.string.choose_plz,
                    "address\$edit_address\$select_label"
                )
                downPaymentRatio?.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0)
                tipsView?.visibility = View.VISIBLE
                if (activity is NewOrderConfirmationActivity) {
                    val activity = (activity as NewOrderConfirmationActivity)
                    activity.orderConfirmInfo?.enabled = true
                    // The rate is cleared on the host request so no old rate is sent before the
                    // user chooses again.
                    activity.getOrderSimuReq()?.downPayRate = null
                    activity.showToast(
                        getLanguageString(
                            R.string.insufficient_choose_again,
                            "ShoppingCart\$order_confirmation\$no_point_select_stage_tips"
                        )
                    )
                } else if (activity is DepositFinalOrderConfirmActivity) {
                    val activity = (activity as DepositFinalOrderConfirmActivity)
                    activity.getOrderInfo()?.setIgnoredFlag(true)
                    activity.getOrderInfo()?.payType = null
                    activity.showToast(
                        getLanguageString(
                            R.string.insufficient_choose_again,
                            "ShoppingCart\$order_confirmation\$no_point_select_stage_tips"
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs in every case where info is not null, even after a caught exception or an unknown
        // flag, so the host redraws from the values written above.
        if (activity is NewOrderConfirmationActivity) {
            val activity = (activity as NewOrderConfirmationActivity)
            activity.refreshInstallmentTips()
        } else if (activity is DepositFinalOrderConfirmActivity) {
            val activity = (activity as DepositFinalOrderConfirmActivity)
            activity.updateInstallmentView()
        }
        // Replaces the grid data; each cell is drawn by PeriodAdapter.convert against the term and
        // flag set above.
        periodAdapter?.setList(info.simulationResponseList)
        // i agree
        val agreeConfig = ChangeTagItem("{T1}",
            getLanguageString(
                R.string.i_agree,
                "ShoppingCart\$order_confirmation\$i_agree"
            ), getColorCompat(R.color._FF666666))
        // With special quota the text has three parts, "{T1} {T2}, {T3}", and both links open
        // motorbike pages; otherwise it is "{T1} {T2}" with a single general agreement link.
        if (specialQuota) {
            val agreementConfig = ChangeTagItem(
                "{T2}",
                getLanguageString(
                    R.string.order_installment_agreement,
                    "ShoppingCart\$order_confirmation\$stage_protocol"
                ),
                getColorCompat(R.color._FF3777DD)
            )
            // Each link opens the shared web route with a page path under NetConfig.m1Url and its
            // own label as title, read again when tapped.
            agreementConfig.listener = object : ChangeTagItem.ClickListener {
                override fun onClick(view: View?) {
                    val title = getLanguageString(
                        R.string.order_installment_agreement,
                        "ShoppingCart\$order_confirmation\$stage_protocol"
                    )
                    ARouter.getInstance().build("/home/h5/default_web")
                        .withString("url", "${NetConfig.m1Url}/m/motorbikeAgreement")
                        .withString("urlTitle", title)
                        .navigation()
                }
            }
            val paymentAgreementConfig = ChangeTagItem(
                "{T3}",
                getLanguageString(
                    R.string.installment_payment_protocol,
                    "ShoppingCart_order_confirmation_installment_payment_protocol"
                ),
                getColorCompat(R.color._FF3777DD)
            )
            paymentAgreementConfig.listener = object : ChangeTagItem.ClickListener {
                override fun onClick(view: View?) {
                    val title = getLanguageString(
                        R.string.installment_payment_protocol,
                        "ShoppingCart_order_confirmation_installment_payment_protocol"
                    )
                    ARouter.getInstance().build("/home/h5/default_web")
                        .withString("url", "${NetConfig.m1Url}/m/motorbikeProtocol")
                        .withString("urlTitle", title)
                        .navigation()
                }
            }
            // Each ChangeTagItem replaces its placeholder with its label in its colour; only the
            // items with a listener are tappable.
            SpanTextFormatter.setTextWithConfigArray(
                serviceAgreementView,
                "{T1} {T2}, {T3}",
                agreeConfig,
                agreementConfig,
                paymentAgreementConfig
            )
        } else {
            val agreementConfig = ChangeTagItem(
                "{T2}",
                getLanguageString(
                    R.string.order_installment_agreement,
                    "ShoppingCart\$order_confirmation\$stage_protocol"),
                getColorCompat(R.color._FF3777DD)
            )
            agreementConfig.listener = object : ChangeTagItem.ClickListener {
                override fun onClick(view: View?) {
                    val title = getLanguageString(
                        R.string.order_installment_agreement,
                        "ShoppingCart\$order_confirmation\$stage_protocol"
                    )
                    ARouter.getInstance().build("/home/h5/default_web")
                        .withString("url", "${NetConfig.m1Url}/m/agreement")
                        .withString("urlTitle", title)
                        .navigation()
                }
            }
            SpanTextFormatter.setTextWithConfigArray(
                serviceAgreementView,
                "{T1} {T2}",
                agreeConfig,
                agreementConfig
            )
        }
    }

    /**
     * Inner class, so convert reads the fragment's term, flag and installmentInfo at draw time.
     */
    private inner class PeriodAdapter(list: MutableList<SimulationResponseListBean>?)
        : BaseQuickAdapter<SimulationResponseListBean, BaseViewHolder>(
        R.layout.module_adapter_item_period_layout, list) {

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: SimulationResponseListBean) {
            // Listener and clickable state are reset first, so a toast set for one item never
            // stays on a recycled view.
            val periodView = holder.getViewOrNull<TextView>(R.id.tv_btn)
            periodView?.setOnClickListener(null)
            periodView?.isClickable = false
            val imgFree = holder.getViewOrNull<ImageView>(R.id.iv_free)
            val groupFreeInterest = holder.getViewOrNull<Group>(R.id.group_free)
            // Cell text is amount, " x ", term, then the month label, for example "1,000 x 3" plus
            // the label.
            periodView?.text = NumberFormatter.formatMoney(item.installmentAmt)
                .plus(" x ")
                .plus(item.installmentTerm)
                .plus(getLanguageString(R.string.stage_month, "commodity\$commodity_detail\$period"))

            // Only status "y" cells can be selected; any other status gets a deselected, non-bold
            // cell whose tap shows the not enough points toast.
            when {
                "y" == item.status -> {
                    // A cell is selected only when its term equals the fragment's term and the
                    // flag is "1", or the flag is "3" and term differs from installmentInfo.term;
                    // applyInstallmentInfo copies term from that same value, so in the "3" state
                    // this inequality is false unless the two differ.
                    if (item.installmentTerm == term) {
                        if ("1" == flag
                            || ("3" == flag && term != installmentInfo?.term)) {
                            periodView?.isSelected = true
                            TextStyleHelper.setBold(periodView, true)
                        } else {
                            periodView?.isSelected = false
                            if ("1" == flag) {
                                TextStyleHelper.setBold(periodView, false)
                            } else if ("3" == flag && term != installmentInfo?.term) {
                                TextStyleHelper.setBold(periodView, false)
                            } else {
                                // This listener is set on the child view, while the "y" branches
                                // that skip it rely on the adapter's item click (set in
                                // initListeners) to post event 1078. Recycled views are cleared
                                // at the start of convert, so a listener set for one item does
                                // not stay on a view later bound to another item.
                                periodView?.setOnClickListener {
                                    showToastIfActive(
                                        getLanguageString(
                                            R.string.insufficient_points,
                                            "ShoppingCart\$order_confirmation\$less_Point_tips"
                                        )
                                    )
                                }
                                TextStyleHelper.setBold(periodView, false)
                            }
                        }
                    } else {
                        // Status "y" cells with another term stay tappable through the item click
                        // under flag "1", and under "3" only while term differs from
                        // installmentInfo.term; otherwise they show the toast.
                        periodView?.isSelected = false
                        if ("1" == flag) {
                            TextStyleHelper.setBold(periodView, false)
                        } else if ("3" == flag && term != installmentInfo?.term) {
                            TextStyleHelper.setBold(periodView, false)
                        } else {
                            periodView?.setOnClickListener {
                                showToastIfActive(
                                    getLanguageString(
                                        R.string.insufficient_points,
                                        "ShoppingCart\$order_confirmation\$less_Point_tips"
                                    )
                                )
                            }
                            TextStyleHelper.setBold(periodView, false)
                        }
                    }
                }
                else -> {
                    periodView?.isSelected = false
                    periodView?.setOnClickListener {
                        showToastIfActive(
                            getLanguageString(
                                R.string.insufficient_points,
                                "ShoppingCart\$order_confirmation\$less_Point_tips"
                            )
                        )
                    }
                    TextStyleHelper.setBold(periodView, false)
                }
            }
            // The free interest badge follows the cell's selected state, so it is highlighted
            // together with the chosen term.
            imgFree?.isSelected = periodView?.isSelected ?: false
            // The badge group shows only when flgFree is exactly "y", whether or not the cell is
            // selected.
            if ("y" == item.flgFree) {
                groupFreeInterest?.visibility = View.VISIBLE
            } else {
                groupFreeInterest?.visibility = View.GONE
            }
        }
    }

    override fun releaseResources() {
    }
}
