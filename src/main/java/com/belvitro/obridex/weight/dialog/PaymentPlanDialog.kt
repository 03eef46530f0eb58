/*
 * Shows a bottom-sheet dialog where the user picks full payment or an installment plan made of a
 * down-payment rate and a monthly term, then reports the choice to a listener. onCreateView
 * inflates the layout and runs initView and then setupData, in that order: initView creates the
 * views and adapters, and setupData fills them from the "list" argument. Shared state is
 * infoListBean, the two plan lists and the adapters' selected positions. The item-click handlers
 * change those positions, and onConfirmClick reads them back as indexes into infoListBean to build
 * the result passed to the listener set by setOnPlanSelectedListener.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.PaymentPlanAdapter
import com.belvitro.obridex.bean.DownPayRateInfoListBean
import com.belvitro.obridex.bean.InstallmentInfoBean
import com.belvitro.obridex.bean.PaymentPlanBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

/**
 *  支付计划弹框
 */
class PaymentPlanDialog : BaseDialogFragment() {

    /** 数据获取*/
    private var infoListBean: ArrayList<DownPayRateInfoListBean>? = null

    //首付信息
    private val downPaymentPlans: ArrayList<PaymentPlanBean> = ArrayList()

    //月供信息
    private val monthlyPlans: ArrayList<PaymentPlanBean> = ArrayList()

    /**
     * Both adapters are created in initView, and their selected positions are the only record of
     * what the user picked. onConfirmClick uses them as indexes into infoListBean and each entry's
     * simulationResponseList, so adapter order must match argument order.
     */
    private var dpAdapter: PaymentPlanAdapter? = null
    private var monthlyPaymentAdapter: PaymentPlanAdapter? = null

    /**
     * These views are kept as fields because setupData and the item-click handlers rewrite their
     * text after initView returns.
     */
    private var downPaymentPriceView: TextView? = null
    private var monthlyTitleView: TextView? = null
    private var monthlyPriceView: TextView? = null

    fun interface OnPlanSelectedListener {
        /**
         * 选中的支付方案
         * @param view 当前点击的控件
         * @param isFullPay 是否是全款支付
         * @param payPlanBean 选中的分期支付信息 may be null
         */
        fun onPlanSelected(view: View, isFullPay: Boolean, payPlanBean: InstallmentInfoBean?)
    }

    /**
     * Set only through setOnPlanSelectedListener; while it is null, confirming calls nothing.
     */
    private var selectedListener: OnPlanSelectedListener? = null

    /**
     * Looks up every view by id and fills static labels through getLanguageString, which takes a
     * string resource and a key. It formats the credit amount from "cardLimitAmt", builds two
     * four-column grids with empty adapters, and wires the tab, close and confirm clicks. It must
     * run before setupData, which fills those adapters.
     */
    private fun initView(rootView: View?) {
        val tvTitle = rootView?.findViewById<TextView>(R.id.tv_title)
        val imgClose = rootView?.findViewById<ImageView>(R.id.iv_close)
        //支付方式
        val tvPayTrem = rootView?.findViewById<TextView>(R.id.tv_payment_method_title)
        // tvAllPayment is bound to tv_ins_pay and labelled as the installment tab, while tvInsPay
        // is bound to tv_full_pay and labelled as full payment. The click handlers below follow
        // that pairing.
        val tvAllPayment = rootView?.findViewById<TextView>(R.id.tv_ins_pay)
        val tvInsPay = rootView?.findViewById<TextView>(R.id.tv_full_pay)
        //总额度
        val tvLimitTitle = rootView?.findViewById<TextView>(R.id.tv_credit_title)
        val tvLimit = rootView?.findViewById<TextView>(R.id.tv_price)
        //首付
        val tvSingleTitle = rootView?.findViewById<TextView>(R.id.tv_down_payment_title)
        downPaymentPriceView = rootView?.findViewById(R.id.tv_down_payment_price)
        val rvSingle = rootView?.findViewById<RecyclerView>(R.id.rl_down_payment)
        //月供
        monthlyTitleView = rootView?.findViewById(R.id.tv_monthly_pay_title)
        monthlyPriceView = rootView?.findViewById(R.id.tv_monthly_pay_price)
        val rvMoon = rootView?.findViewById<RecyclerView>(R.id.rl_monthly_pay)
        //分期类视图Group
        val mGroup = rootView?.findViewById<Group>(R.id.group)

        val tvConfirm = rootView?.findViewById<TextView>(R.id.tv_confirm)

        tvTitle?.text = getLanguageString(R.string.payment_plan, "order_stagePayment_selectedPayPlan")
        tvPayTrem?.text = getLanguageString(R.string.payment_mode, "order\$order\$pay_method_label")
        tvAllPayment?.text =
            getLanguageString(R.string.installment_title, "commodity\$commodity_detail\$stage_title")
        tvInsPay?.text = getLanguageString(R.string.payment_method_pay_in_full, "order\$order\$full_payment")
        tvLimitTitle?.text = getLanguageString(R.string.available_point, "member\$home\$left_credit_points") + ":"
        tvSingleTitle?.text = getLanguageString(R.string.down_payment, "order_stagePayment_down_payment")
        tvConfirm?.text = getLanguageString(R.string.ok, "bill\$BillStage\$determine")

        // This is null when the argument is absent; it is passed to formatMoney as is.
        val creditLimit = arguments?.getString("cardLimitAmt")
        tvLimit?.text = NumberFormatter.formatMoney(creditLimit, false)

        //首付
        rvSingle?.layoutManager = GridLayoutManager(context, 4)
        dpAdapter = PaymentPlanAdapter(null).also { rvSingle?.adapter = it }
        //月供
        rvMoon?.layoutManager = GridLayoutManager(context, 4)
        monthlyPaymentAdapter = PaymentPlanAdapter(null).also { rvMoon?.adapter = it }

        //事件监听
        imgClose?.setOnClickListener { onCloseClick(this, it) }
        // The tab choice lives only in mGroup's visibility. VISIBLE means installment and anything
        // else means full payment, which onConfirmClick reads back.
        tvAllPayment?.setOnClickListener { selectInstallmentTab(this, mGroup, tvAllPayment, tvInsPay, it) }
        tvInsPay?.setOnClickListener { selectFullPayTab(this, mGroup, tvInsPay, tvAllPayment, it) }
        tvConfirm?.setOnClickListener { onConfirmClick(mGroup, this, it) }
    }

    /**
     * 选择分期支付
     * @param tvAllPayment 分期支付tab 背景控件
     * @param tvInsPay 全额支付tab 背景控件
     * @param view 当前点击的控件
     */
    private fun selectInstallmentTab(
        dialog: PaymentPlanDialog,
        mGroup: Group?,
        tvAllPayment: TextView,
        tvInsPay: TextView?,
        view: View
    ) {
        // Colors change only while a context is attached; visibility is switched either way.
        context?.let {
            tvAllPayment.setBackgroundColor(ResourceHelper.getColor(it, R.color._FFF34602))
            tvAllPayment.setTextColor(ResourceHelper.getColor(it, R.color._FFFFFFFF))
            tvInsPay?.setBackgroundColor(ResourceHelper.getColor(it, R.color._FFF2F2F2))
            tvInsPay?.setTextColor(ResourceHelper.getColor(it, R.color._FF333333))
        }
        mGroup?.visibility = View.VISIBLE
    }

    /**
     * 选择全额支付
     * @param tvInsPay 全额支付tab 背景控件
     * @param tvAllPayment 分期支付tab 背景控件
     * @param view 当前点击的控件
     */
    private fun selectFullPayTab(
        dialog: PaymentPlanDialog,
        mGroup: Group?,
        tvInsPay: TextView,
        tvAllPayment: TextView?,
        view: View
    ) {
        context?.let {
            tvInsPay.setBackgroundColor(ResourceHelper.getColor(it, R.color._FFF34602))
            tvInsPay.setTextColor(ResourceHelper.getColor(it, R.color._FFFFFFFF))
            tvAllPayment?.setBackgroundColor(ResourceHelper.getColor(it, R.color._FFF2F2F2))
            tvAllPayment?.setTextColor(ResourceHelper.getColor(it, R.color._FF333333))
        }
        mGroup?.visibility = View.GONE
    }

    /**
     * Rebuilds both plan lists from the "list" argument, and every entry becomes a down-payment
     * option labelled with its rate. An entry flagged isCheck is preselected and its amount shown.
     * Its simulationResponseList is turned into monthly options, and a term flagged isCheck is
     * preselected with its fee and price shown.
     */
    private fun setupData() {
        infoListBean = arguments?.getParcelableArrayList("list")
        // Clearing first stops options from doubling if the view is created again for the same
        // fragment.
        downPaymentPlans.clear()
        monthlyPlans.clear()
        infoListBean?.forEachIndexed { index, dpBean ->
            val single = PaymentPlanBean()
            single.value = dpBean.percentRate
            single.status = dpBean.status
            single.price = dpBean.downPaymentAmount
            if (dpBean.isCheck) {
                downPaymentPriceView?.text = NumberFormatter.formatMoney(single.price)
                dpAdapter?.setSelectedPosition(index)
                dpBean.simulationResponseList?.forEachIndexed { i, mpBean ->
                    val moon = PaymentPlanBean()
                    // A term of "12" is labelled "12 mo.".
                    moon.value = mpBean.installmentTerm + " mo."
                    moon.status = mpBean.status
                    moon.price = mpBean.installmentAmt
                    moon.fee = mpBean.installmentFee
                    if (mpBean.isCheck) {
                        // The {T} placeholder in the localized tip is replaced with the fee
                        // formatted by formatMoney.
                        monthlyTitleView?.text = getLanguageString(R.string.stage_trem_tips, "monthStage_termTips")
                            .replace("{T}", NumberFormatter.formatMoney(moon.fee))
                        monthlyPriceView?.text = NumberFormatter.formatMoney(moon.price)
                        monthlyPaymentAdapter?.setSelectedPosition(i)
                    }
                    monthlyPlans.add(moon)
                }
            }
            downPaymentPlans.add(single)
        }
        dpAdapter?.setNewData(downPaymentPlans)
        monthlyPaymentAdapter?.setNewData(monthlyPlans)
        //事件监听
        dpAdapter?.setOnItemClickListener { adapter, view, position ->
            onDownPaymentItemClick(this, adapter, view, position)
        }
        monthlyPaymentAdapter?.setOnItemClickListener { adapter, view, position ->
            onMonthlyItemClick(this, adapter, view, position)
        }
    }

    /**
     * Tapping an option whose status is "n" only shows the less-points toast and keeps the current
     * selection. Otherwise that option is selected, the monthly selection and texts are reset, and
     * the monthly grid is rebuilt from the chosen entry's terms.
     */
    private fun onDownPaymentItemClick(
        dialog: PaymentPlanDialog,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val payment = adapter.data[position] as PaymentPlanBean
        if (payment.status == "n") {
            showToast(getLanguageString(R.string.less_points, "order_stagePayment_lessPoints"))
            return
        }
        dpAdapter?.setSelectedPosition(position)
        downPaymentPriceView?.text = NumberFormatter.formatMoney(payment.price)
        monthlyPlans.clear()
        // With -1, onConfirmClick refuses to confirm until a term is chosen, unless the rebuild
        // below preselects one.
        monthlyPaymentAdapter?.setSelectedPosition(-1)
        monthlyTitleView?.text = ""
        monthlyPriceView?.text = ""
        // Indexes infoListBean with the position just selected, so adapter position and argument
        // index must line up. getOrNull yields no terms when the index is out of range.
        infoListBean?.getOrNull(dpAdapter?.getSelectedPosition()!!)?.simulationResponseList?.forEachIndexed { i, mpBean ->
            val moon = PaymentPlanBean()
            moon.value = mpBean.installmentTerm + " mo."
            moon.status = mpBean.status
            moon.price = mpBean.installmentAmt
            moon.fee = mpBean.installmentFee
            // Here preselection follows status "y" instead of isCheck; when several terms are "y",
            // the last one ends up selected and shown.
            if (moon.status == "y") {
                monthlyTitleView?.text = getLanguageString(R.string.stage_trem_tips, "monthStage_termTips")
                    .replace("{T}", NumberFormatter.formatMoney(moon.fee))
                monthlyPriceView?.text = NumberFormatter.formatMoney(moon.price)
                monthlyPaymentAdapter?.setSelectedPosition(i)
            }
            monthlyPlans.add(moon)
        }
        monthlyPaymentAdapter?.setNewData(monthlyPlans)
    }

    /**
     * Monthly taps follow the same "n" rule, then update only the selection, price and fee tip;
     * the down-payment choice is untouched.
     */
    private fun onMonthlyItemClick(
        dialog: PaymentPlanDialog,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val payment = adapter.data[position] as PaymentPlanBean
        if (payment.status == "n") {
            showToast(getLanguageString(R.string.less_points, "order_stagePayment_lessPoints"))
            return
        }
        monthlyPaymentAdapter?.setSelectedPosition(position)
        monthlyPriceView?.text = NumberFormatter.formatMoney(payment.price)
        monthlyTitleView?.text = getLanguageString(R.string.stage_trem_tips, "monthStage_termTips")
            .replace("{T}", NumberFormatter.formatMoney(payment.fee))
    }

    /**
     * In installment mode this returns silently unless the list exists and both selections are set
     * and inside their adapter data. For example, with three options and position 3, (3 - 1) < 3
     * holds, so it returns. Otherwise it builds an InstallmentInfoBean from the chosen rate and
     * term with isInstallment "y". In full-pay mode data is null.
     */
    private fun onConfirmClick(mGroup: Group?, dialog: PaymentPlanDialog, view: View) {
        val data = if (mGroup?.visibility == View.VISIBLE) {
            if (null == infoListBean || dpAdapter?.getSelectedPosition() == -1 || monthlyPaymentAdapter?.getSelectedPosition() == -1 || (dpAdapter?.data?.size!! - 1) < dpAdapter?.getSelectedPosition()!! || (monthlyPaymentAdapter?.data?.size!! - 1) < monthlyPaymentAdapter?.getSelectedPosition()!!) {
                return
            }
            val downPay = infoListBean!![dpAdapter?.getSelectedPosition()!!]
            val moonPay =
                downPay.simulationResponseList[monthlyPaymentAdapter?.getSelectedPosition()!!]
            InstallmentInfoBean().apply {
                downPayAmt = downPay.downPaymentAmount
                downPayRate = downPay.downPayRate
                installmentAmt = moonPay.installmentAmt
                installmentId = moonPay.installmentId
                term = moonPay.installmentTerm
                isInstallment = "y"
            }
        } else null
        // isFullPay is true whenever the group is not visible, including when it is null. The
        // dialog is not dismissed here.
        selectedListener?.onPlanSelected(view, mGroup?.visibility != View.VISIBLE, data)
    }

    /**
     * Close only dismisses the dialog; the listener is not called.
     */
    private fun onCloseClick(dialog: PaymentPlanDialog, view: View) = dialog.dismiss()

    /**
     * Both setup steps run on the freshly inflated view before it is returned, so the views hold
     * data from the start.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.moudle_dialog_payment_plan_layout, container, false)
            .also {
                initView(it)
                setupData()
            }
    }

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    /**
     * The lambda is wrapped with the fun interface's SAM constructor, so its three arguments map
     * directly onto onPlanSelected.
     */
    fun setOnPlanSelectedListener(action: ((View, Boolean, InstallmentInfoBean?) -> Unit)) {
        selectedListener = OnPlanSelectedListener(action)
    }

    /**
     * Runs when the dialog window exists, so the params set here take effect. The sheet is
     * bottom-aligned, full width and four fifths of the display height; for example, 2400 px gives
     * 2400 * 4 / 5 = 1920 px.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM //底部
        params?.width = WindowManager.LayoutParams.MATCH_PARENT //宽度填充满
        val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        params?.height = windowManager.defaultDisplay.height * 4 / 5
        window?.attributes = params
    }

}
