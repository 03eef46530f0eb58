package com.belvitro.obridex.ui.order

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.belvitro.obridex.adapters.OrderDetailImgAdapter
import com.belvitro.obridex.adapters.OrderDetailProductAdapter
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class OrderDetailActivity : BasePaymentActivity(), OnItemChildClickListener {
    private var rvOrderDetail: RecyclerView? = null
    private var ivTitleBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvBottomHint: TextView? = null
    private var adapter: OrderDetailProductAdapter? = null
    private var mImgAdapter: OrderDetailImgAdapter? = null
    private var orderDetail: OrderDetailBean? = null

    /**
     * Non-null views that must exist in the payment message layout; a missing id there makes
     * findViewById return null and fails on assignment.
     */
    private lateinit var tvOrderNotesTitle: TextView
    private lateinit var tvOrderNotesContent: TextView
    private lateinit var llOrderNotes: LinearLayout
    private lateinit var tvOrderTypeTitle: TextView
    private lateinit var tvOrderTypeContent: TextView
    private lateinit var llOrderType: LinearLayout
    private lateinit var tvOrderNumTitle: TextView
    private lateinit var tvOrderNumContent: TextView
    private lateinit var tvOrderNumCopy: TextView
    private lateinit var tvOrderPayTitle: TextView
    private lateinit var tvOrderPayContent: TextView
    private lateinit var tvPaymentTitle: TextView
    private lateinit var tvPaymentContent: TextView
    private lateinit var llPayment: LinearLayout
    private lateinit var tvFirstPriceTitle: TextView
    private lateinit var tvFirstPriceContent: TextView
    private lateinit var llFirstPrice: LinearLayout
    private lateinit var tvStageTitle: TextView
    private lateinit var tvStageContent: TextView
    private lateinit var llStage: LinearLayout
    private lateinit var tvChannelTitle: TextView
    private lateinit var tvChannelContent: TextView
    private lateinit var tvPayTimeTitle: TextView
    private lateinit var tvPayTimeContent: TextView
    private lateinit var llPayTime: LinearLayout
    private lateinit var tvDistributionTitle: TextView
    private lateinit var llDistribution: LinearLayout
    private lateinit var tvSendTimeTitle: TextView
    private lateinit var tvSendTimeContent: TextView
    private lateinit var llSendTime: LinearLayout
    private lateinit var tvCancelTimeTitle: TextView
    private lateinit var tvCancelTimeContent: TextView
    private lateinit var llCancelTime: LinearLayout
    private lateinit var llEstimatedTime: LinearLayout
    private lateinit var tvEstimatedTimeTitle: TextView
    private lateinit var tvEstimatedTimeContent: TextView
    private lateinit var llEstimatedTimeTips: LinearLayout
    private lateinit var tvEstimatedTimeTipsContent: TextView
    /**
     * Rows from here down are kept nullable and reached with ?. so a layout lacking them is
     * tolerated rather than failing.
     */
    private var llPayAgreement: LinearLayout? = null
    private var tvPayAgreementTitle: TextView? = null
    private var tvPayAgreementContent: TextView? = null
    private var llVoucher: LinearLayout? = null
    private var tvVoucherTitle: TextView? = null
    private var rvVoucherContent: RecyclerView? = null
    private var llMemo: LinearLayout? = null
    private var tvMemoTitle: TextView? = null
    private var tvMemoContent: TextView? = null
    private var llAuditResults: LinearLayout? = null
    private var tvAuditResultsTitle: TextView? = null
    private var tvAuditResultsContent: TextView? = null
    private var llAuditMemo: LinearLayout? = null
    private var tvAuditMemoTitle: TextView? = null
    private var tvAuditMemoContent: TextView? = null

    /**
     * Binds every field of the payment message header in one pass. The lateinit views must be
     * assigned here before any other code reads them, or they throw on first access.
     */
    @SuppressLint("SetTextI18n")
    private fun initPaymentMsgViews() {
        // The section is inflated detached (null parent) because it is handed to the product
        // adapter as a header view at the end, not attached to a layout here.
        val headView = LayoutInflater.from(this).inflate(R.layout.module_include_order_detail_payment_msg_layout, null)
        tvOrderNotesTitle = headView.findViewById(R.id.tv_order_notes_title)
        tvOrderNotesContent = headView.findViewById(R.id.tv_order_notes_content)
        llOrderNotes = headView.findViewById(R.id.ll_order_notes)
        tvOrderTypeTitle = headView.findViewById(R.id.tv_order_type_title)
        tvOrderTypeContent = headView.findViewById(R.id.tv_order_type_content)
        llOrderType = headView.findViewById(R.id.ll_order_type)
        tvOrderNumTitle = headView.findViewById(R.id.tv_order_num_title)
        tvOrderNumContent = headView.findViewById(R.id.tv_order_num_content)
        tvOrderNumCopy = headView.findViewById(R.id.tv_order_num_copy)
        tvOrderPayTitle = headView.findViewById(R.id.tv_order_pay_title)
        tvOrderPayContent = headView.findViewById(R.id.tv_order_pay_content)
        tvPaymentTitle = headView.findViewById(R.id.tv_payment_title)
        tvPaymentContent = headView.findViewById(R.id.tv_payment_content)
        llPayment = headView.findViewById(R.id.ll_payment)
        tvFirstPriceTitle = headView.findViewById(R.id.tv_first_price_title)
        tvFirstPriceContent = headView.findViewById(R.id.tv_first_price_content)
        llFirstPrice = headView.findViewById(R.id.ll_first_price)
        tvStageTitle = headView.findViewById(R.id.tv_stage_title)
        tvStageContent = headView.findViewById(R.id.tv_stage_content)
        llStage = headView.findViewById(R.id.ll_stage)
        tvChannelTitle = headView.findViewById(R.id.tv_channel_title)
        tvChannelContent = headView.findViewById(R.id.tv_channel_content)
        tvPayTimeTitle = headView.findViewById(R.id.tv_pay_time_title)
        tvPayTimeContent = headView.findViewById(R.id.tv_pay_time_content)
        llPayTime = headView.findViewById(R.id.ll_pay_time)
        tvDistributionTitle = headView.findViewById(R.id.tv_distribution_title)
        // Only the title of the delivery row is needed elsewhere; its content view is looked up
        // locally and given no value in this method.
        val tvDistributionContent: TextView = headView.findViewById(R.id.tv_distribution_content)
        llDistribution = headView.findViewById(R.id.ll_distribution)
        tvSendTimeTitle = headView.findViewById(R.id.tv_send_time_title)
        tvSendTimeContent = headView.findViewById(R.id.tv_send_time_content)
        llSendTime = headView.findViewById(R.id.ll_send_time)
        tvCancelTimeTitle = headView.findViewById(R.id.tv_cancel_time_title)
        tvCancelTimeContent = headView.findViewById(R.id.tv_cancel_time_content)
        llCancelTime = headView.findViewById(R.id.ll_cancel_time)
        llEstimatedTime = headView.findViewById(R.id.ll_estimated_time)
        tvEstimatedTimeTitle = headView.findViewById(R.id.tv_estimated_time_title)
        tvEstimatedTimeContent = headView.findViewById(R.id.tv_estimated_time_content)
        llEstimatedTimeTips = headView.findViewById(R.id.ll_estimated_time_tips)
        tvEstimatedTimeTipsContent = headView.findViewById(R.id.tv_estimated_time_tips_content)

        val llSnapshot: LinearLayout? = headView.findViewById(R.id.ll_snapshot_content)
        val tvSnapshotTitle = headView.findViewById<TextView>(R.id.tv_snapshot_title)
        val tvSnapshotContent = headView.findViewById<TextView>(R.id.tv_snapshot_content)

        llPayAgreement = headView.findViewById(R.id.ll_pay_agreement)
        tvPayAgreementTitle = headView.findViewById(R.id.tv_pay_agreement_title)
        tvPayAgreementContent = headView.findViewById(R.id.tv_pay_agreement_content)
        llVoucher = headView.findViewById(R.id.ll_voucher)
        tvVoucherTitle = headView.findViewById(R.id.tv_voucher_title)
        rvVoucherContent = headView.findViewById(R.id.rv_voucher_content)
        llMemo = headView.findViewById(R.id.ll_memo)
        tvMemoTitle = headView.findViewById(R.id.tv_memo_title)
        tvMemoContent = headView.findViewById(R.id.tv_memo_content)
        llAuditResults = headView.findViewById(R.id.ll_audit_results)
        tvAuditResultsTitle = headView.findViewById(R.id.tv_audit_results_title)
        tvAuditResultsContent = headView.findViewById(R.id.tv_audit_results_content)
        llAuditMemo = headView.findViewById(R.id.ll_audit_memo)
        tvAuditMemoTitle = headView.findViewById(R.id.tv_audit_memo_title)
        tvAuditMemoContent = headView.findViewById(R.id.tv_audit_memo_content)

        // Each title is a localized lookup with a fallback resource id plus a trailing colon; the
        // copy button and tip texts below take no colon.
        tvOrderTypeTitle.text = getLanguageString(R.string.order_type, "order_common_orderType") + ":"
        // The ${'$'} escapes produce a literal dollar sign in the key, e.g.
        // "ShoppingCart$order_confirmation$remark", not a Kotlin template.
        tvOrderNotesTitle.text = getLanguageString(R.string.remark, "ShoppingCart${'$'}order_confirmation${'$'}remark") + ":"
        tvOrderNumTitle.text = getLanguageString(R.string.order_num, "order${'$'}order${'$'}order_number_label") + ":"
        tvOrderPayTitle.text = getLanguageString(R.string.tv_order_time, "order${'$'}order${'$'}order_create_time_label") + ":"
        tvPaymentTitle.text = getLanguageString(R.string.payment_mode, "order${'$'}order${'$'}pay_method_label") + ":"
        tvFirstPriceTitle.text = getLanguageString(R.string.first_price, "order${'$'}order${'$'}downpayment_amount") + ":"
        tvStageTitle.text = getLanguageString(R.string.stage_no, "order${'$'}order${'$'}installment_count") + ":"
        tvChannelTitle.text = getLanguageString(R.string.pay_channel, "order${'$'}order${'$'}pay_channel_label") + ":"
        tvPayTimeTitle.text = getLanguageString(R.string.pay_time, "order${'$'}order${'$'}pay_time_label") + ":"
        tvDistributionTitle.text = getLanguageString(R.string.distribution, "order${'$'}order${'$'}delivery_mode_label") + ":"
        tvSendTimeTitle.text = getLanguageString(R.string.send_time, "order${'$'}order${'$'}delivery_time_label") + ":"
        tvCancelTimeTitle.text = getLanguageString(R.string.cancel_time, "order${'$'}order${'$'}cancel_time_label") + ":"

        tvOrderNumCopy.text = getLanguageString(R.string.copy, "common_common_copy")

        // These keys use underscores where the ones above use dollar signs; each key is passed as
        // written and the two forms are not interchangeable.
        tvEstimatedTimeTitle.text = getLanguageString(R.string.estimated_time, "order_order_estimated_time_label") + ":"
        tvEstimatedTimeTipsContent.text = getLanguageString(R.string.estimated_time_tips, "order_order_estimated_time_tips_label")
        tvSnapshotTitle.text = getLanguageString(R.string.snapshot_title, "order_common_snapshot_title") + ":"
        tvSnapshotContent.text = getLanguageString(R.string.snapshot_content, "order_common_snapshot_tips")
        tvPayAgreementTitle?.text = getLanguageString(R.string.installment_payment_protocol, "ShoppingCart_order_confirmation_installment_payment_protocol") + ":"
        tvPayAgreementContent?.text = getLanguageString(R.string.agreement, "common_common_Agreement")
        tvVoucherTitle?.text = getLanguageString(R.string.pay_voucher, "order_order_pay_voucher") + ":"
        tvMemoTitle?.text = getLanguageString(R.string.pay_memo, "order_order_pay_memo") + ":"
        tvAuditResultsTitle?.text = getLanguageString(R.string.audit_results, "order_order_audit_results") + ":"
        tvAuditMemoTitle?.text = getLanguageString(R.string.audit_memo, "order_order_audit_memo") + ":"

        // Listeners receive the activity and the clicked view; the lambdas hold the activity, so
        // they live as long as the header view.
        tvOrderNumCopy.setOnClickListener { copyOrderId(this, it) }     // 复制订单号
        tvSnapshotContent.setOnClickListener { openOrderSnapshot(this, it) }

        // The snapshot row is looked up as nullable and checked, so a layout without
        // ll_snapshot_content skips this step instead of failing.
        if (llSnapshot != null) {
            // Visibility is read from orderDetail at the time the header is built; if orderDetail
            // is still null the row is hidden, and it is not recomputed here when data arrives
            // later.
            llSnapshot.visibility = if (orderDetail?.flgSnapshotStatus == "y") View.VISIBLE else View.GONE
        }

        tvPayAgreementContent?.setOnClickListener { openAgreementList(this, it) }

        // 首付款协议，值为 y 时显示
        llPayAgreement?.visibility = if (orderDetail?.whetherShow == "y") View.VISIBLE else View.GONE

        // Payment vouchers scroll horizontally in a single row inside the header.
        rvVoucherContent?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Items are spaced 8 dp apart, converted to pixels for the current screen density; the 5
        // is passed as the first argument to SpacingItemDecoration.
        rvVoucherContent?.addItemDecoration(SpacingItemDecoration(5, DensityUtils2.dp2px(8)))
        // The image adapter starts with no data; voucher images are supplied to mImgAdapter later.
        val imgAdapter = OrderDetailImgAdapter(this, null)
        // Kept in a field so later code can fill and refresh the voucher list without searching
        // the header again.
        mImgAdapter = imgAdapter
        rvVoucherContent?.adapter = imgAdapter
        // The click listener is attached to the adapter itself, so it still works even when
        // rvVoucherContent was not found and the adapter is never shown.
        mImgAdapter?.setOnItemClickListener { itemAdapter, itemView, position ->
            onVoucherImageClick(this, itemAdapter, itemView, position)
        }

        // Must stay the last step: the header is attached only after every view inside it is
        // bound, and if adapter is still null the whole section is silently never shown.
        adapter?.addHeaderView(headView)
    }
}
