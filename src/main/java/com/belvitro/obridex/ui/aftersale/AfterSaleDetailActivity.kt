/*
 * Loads one after-sale record by the afterSaleId extra and renders it as an item list, amounts,
 * reason, apply time, refund path, a horizontal step bar and a status card. The card's texts and
 * buttons depend on serviceType and flgStatus. requestDetail posts the request, and applyDetail
 * stores the bean, fills the fixed fields and posts renderStatus, which adds the steps and picks
 * one status handler; the card group is made visible in a further posted call. Buttons lead to
 * cancelling, logistics upload, editing, intervention, a bank-card change or the order detail. A
 * one-minute CountDownTimer shows the time left in return-goods states and reopens the page when
 * it expires.
 */
package com.belvitro.obridex.ui.aftersale

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.os.Handler
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import app.util.ResourceHelper
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.AfterSaleDetailAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.AfterSaleDetailBean
import com.belvitro.obridex.bean.AfterSaleEditBean
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser as StringFormatter
import com.belvitro.obridex.ui.base.BaseCustomerActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.lang.ref.SoftReference
import com.belvitro.common.listener.ViewActionListener

/**
 * 售后详情
 */
class AfterSaleDetailActivity : BaseCustomerActivity() {
    private lateinit var titleBar: CommonTitleBar   // 标题栏

    /**
     * Holds the step bar in llProcess. It is hidden for intervene records and scrolled to its
     * right end once a record is past the middle steps.
     */
    private lateinit var hsvLayout: HorizontalScrollView

    /**
     * addProcessStep appends step views here in call order, and nothing in this class removes
     * them.
     */
    private lateinit var llProcess: LinearLayout

    private lateinit var tvStatusTitle: TextView   // 主状态标题

    private lateinit var tvStatusSubTitle: TextView   // 子状态标题

    private lateinit var tvStatus2Title: TextView   // 其他状态标题

    private lateinit var tvStatus2Subtitle: TextView   // 其他状态子标题

    /**
     * Made visible only for exchange or repair records that carry a receiverAddress.
     */
    private lateinit var gpReceiver: Group

    private lateinit var tvName: TextView

    private lateinit var tvTel: TextView

    private lateinit var tvAddress: TextView

    private lateinit var gpContent: Group   // 内容部分

    private lateinit var cslContent: ConstraintLayout   // 内容

    private lateinit var tvContent: TextView    // 内容文字

    private lateinit var tvContentTips: TextView    // 内容文字-tips

    private lateinit var tvContentBtn: TextView // 内容按钮

    private lateinit var tvContent2Btn: TextView // 内容按钮2

    private lateinit var tvContent3Btn: TextView // 内容按钮3

    /**
     * Shown only in the return-goods states (flgStatus 2) when returnAddress is present.
     */
    private lateinit var gpReturnAddress: Group

    private lateinit var cslReturnAddress: ConstraintLayout

    private lateinit var tvReturnTitle: TextView

    private lateinit var tvReturnName: TextView

    private lateinit var tvReturnTel: TextView

    private lateinit var tvReturnAddress: TextView

    /**
     * Shown only for completed exchange or repair records.
     */
    private lateinit var gpLogistics: Group

    private lateinit var tvLogisticsTitle: TextView

    private lateinit var tvLogisticsCompany: TextView

    private lateinit var tvLogisticsCompanyTel: TextView

    private lateinit var cslHistory: ConstraintLayout

    private lateinit var tvHistoryTitle: TextView

    /**
     * Filled by showRefundTips for refund-only and return-refund records. It is hidden when
     * installment, score and balance are all 0 or less.
     */
    private lateinit var tipsTv: TextView

    private lateinit var cslTotal: ConstraintLayout

    private lateinit var tvTotalTitle: TextView

    private lateinit var tvTotalContent: TextView

    private lateinit var tvInformationTitle: TextView

    private lateinit var rl: RecyclerView

    private lateinit var tvReason: TextView

    private lateinit var tvAmount: TextView

    private lateinit var tvTime: TextView

    private lateinit var tvNumber: TextView

    private lateinit var cslSupport: ConstraintLayout

    private lateinit var tvSupport: TextView

    /**
     * Unlike the other views this one is nullable, and every access uses ?., so a layout without
     * tv_path simply shows no refund path.
     */
    private var tvPath: TextView?=null // 退款路径

    /**
     * Read from the extras in initViews and stays an empty string when the extra is missing. The
     * same id is used for the detail request, cancelling, editing and every page opened with an
     * afterSaleId.
     */
    private var afterSaleId = ""

    /**
     * Set by applyDetail before renderStatus is posted. It is read by the support and item click
     * listeners and by addRefundSteps and addReturnSteps for bolHangup. It is null until a
     * response arrives, so the support button does nothing before then.
     */
    private var detailBean: AfterSaleDetailBean? = null

    /**
     * At most one timer exists at a time: startCountdown cancels any earlier one, and
     * releaseResources cancels the current one.
     */
    private var countDownTimer: RemainingTimer? = null

    private lateinit var adapter: AfterSaleDetailAdapter

    override fun initViews() {
        // The id is read before any view lookup, so every later step can use afterSaleId.
        intent?.extras?.let {
            afterSaleId = it.getString("afterSaleId", "")
        }
        titleBar = findViewById(R.id.title_bar)
        tvStatusTitle = findViewById(R.id.tv_status_title)
        tvStatusSubTitle = findViewById(R.id.tv_status_subtitle)
        tvStatus2Title = findViewById(R.id.tv_status2_title)
        tvStatus2Subtitle = findViewById(R.id.tv_status2_subtitle)
        hsvLayout = findViewById(R.id.hsv_layout)
        llProcess = findViewById(R.id.ll_process)
        tvContent = findViewById(R.id.tv_content)
        tvContentBtn = findViewById(R.id.tv_content_btn)
        tvContent2Btn = findViewById(R.id.tv_content2_btn)
        tvContent3Btn = findViewById(R.id.tv_content3_btn)
        tvContentTips = findViewById(R.id.tv_content_tips)
        tvReturnTitle = findViewById(R.id.tv_return_title)
        tvReturnName = findViewById(R.id.tv_return_name)
        tvReturnTel = findViewById(R.id.tv_return_tel)
        tvReturnAddress = findViewById(R.id.tv_return_address)
        tvLogisticsTitle = findViewById(R.id.tv_logistics_title)
        tvLogisticsCompany = findViewById(R.id.tv_logistics_company)
        tvLogisticsCompanyTel = findViewById(R.id.tv_logistics_company_tel)
        cslHistory = findViewById(R.id.csl_history)
        tvHistoryTitle = findViewById(R.id.tv_history_title)
        tipsTv = findViewById(R.id.tv_tips)
        cslTotal = findViewById(R.id.csl_total)
        tvTotalTitle = findViewById(R.id.tv_total_title)
        tvTotalContent = findViewById(R.id.tv_total_content)
        tvInformationTitle = findViewById(R.id.tv_information_title)
        rl = findViewById(R.id.rl)
        tvReason = findViewById(R.id.tv_reason)
        tvAmount = findViewById(R.id.tv_amount)
        tvTime = findViewById(R.id.tv_time)
        tvNumber = findViewById(R.id.tv_number)
        tvSupport = findViewById(R.id.tv_support)
        cslSupport = findViewById(R.id.csl_support)
        tvName = findViewById(R.id.tv_name)
        tvTel = findViewById(R.id.tv_tel)
        tvAddress = findViewById(R.id.tv_address)
        tvPath = findViewById(R.id.tv_path)
        gpReceiver = findViewById(R.id.group_receiver)
        gpContent = findViewById(R.id.group_content)
        cslContent = findViewById(R.id.csl_content)

        gpReturnAddress = findViewById(R.id.group_return_address)
        cslReturnAddress = findViewById(R.id.csl_return_address)
        gpLogistics = findViewById(R.id.group_logistics)
        val cslLogistics = findViewById<ConstraintLayout>(R.id.csl_logistics)

        rl.layoutManager = LinearLayoutManager(this@AfterSaleDetailActivity)
        // Created with no data and filled later by setNewInstance in applyDetail with the
        // flattened item list.
        adapter = AfterSaleDetailAdapter(this@AfterSaleDetailActivity, null)
        rl.adapter = adapter
    }

    override fun initListeners() {
        titleBar.leftImageButton?.setOnClickListener {
            finish()
        }
        cslHistory.setOnClickListener {
            ARouter.getInstance().build("/home/after_sale/record")
                .withString("after_sale_id", afterSaleId)
                .navigation()
        }
        cslSupport.setOnClickListener {
            detailBean?.also {
                // Picks the support channel by codCustomerType: "4" opens the chat with only a
                // source type, "2" passes shop, order and user details, and every other value
                // falls through to the check below.
                when(it.codCustomerType){
                    "4" ->{
                        ARouter.getInstance().build("/home/main/customer/chat")
                            .withInt("businessSourceType", 2)
                            .navigation()
                    }
                    "2" ->{
                        val bundle = Bundle()
                        bundle.putString("shopId", it.shopId)
                        bundle.putString("businessNo", it.orderId)
                        bundle.putInt("businessSourceType", 2)
                        bundle.putInt("userType", 2)
                        ARouter.getInstance().build("/home/main/customer/chat")
                            .with(bundle)
                            .navigation()

                    }
                    else ->{
                        // When SessionCacheHelper.isPrivacyNotAccepted() is true, this opens the
                        // admin order page in the built-in web view, with orderId and
                        // from=orderlist, titled with txtCustomerInfo. Otherwise it opens the
                        // plain chat page.
                        if(SessionCacheHelper.isPrivacyNotAccepted()){
                            ARouter.getInstance().build("/home/h5/default_web").withString("url",
                                NetConfig.adminUrl + "/#/orderManagement/oderinfo_child?orderId="
                                        + it.orderId + "&from=orderlist"
                            ).withString("urlTitle", it.txtCustomerInfo).navigation()
                        }else{
                            ARouter.getInstance().build("/home/main/customer/chat").navigation()
                        }
                    }
                }
            }
        }
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            val bean = detailBean
            // For shipTyping 16 or 32, rows never open product details: they open the shop's
            // recharge page only when thirdAppAgreementDTO is null, and otherwise do nothing.
            if (bean?.shipTyping == 16 || bean?.shipTyping == 32) {
                if (bean?.thirdAppAgreementDTO == null) {
                    PageUtils.openActivityUrl(this@AfterSaleDetailActivity, "${NetConfig.m1Url}/m/recharge/mobile?codShopId=${detailBean?.shopId}")
                }
            }else{
                // Positions index the flattened list built in applyDetail, so this is the suit
                // part or plain item shown in that row.
                val item = baseAdapter.data[position] as OrderItemDataListBean
                ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", item.itemId)
                    .navigation()
            }
        }
    }

    /**
     * Only the fixed labels are set here. Labels that depend on the status are set later, in
     * applyDetail and renderStatus.
     */
    override fun initParams() {
        titleBar.centerTextView?.text = getLanguageString(R.string.after_sale_detail_title, "order_afterSaleInfo_title")
        tvHistoryTitle.text = getLanguageString(R.string.negotiate_record, "order_afterSaleInfo_negotiateRecord")
        tvTotalTitle.text = getLanguageString(R.string.after_sale_refund_amount, "order_afterSaleInfo_refundAmount")
        tvInformationTitle.text = getLanguageString(R.string.desc_title, "order_afterSaleInfo_descTitle")
        tvSupport.text = getLanguageString(R.string.service_online_support, "customerService_button_support")
        tvReturnTitle.text = getLanguageString(R.string.return_address, "order_afterSaleInfo_returnAddress")
        tvLogisticsTitle.text = getLanguageString(R.string.logistics_info, "order_afterSaleInfo_logisticsInfo")
        tvStatus2Title.text = getLanguageString(R.string.refuse_tips, "order_afterSaleInfo_refuseTips")
    }

    override fun getLayoutId() = R.layout.module_activity_after_sale_detail_layout

    override fun widgetClick(v: View) {
    }

    /**
     * Returns null when the extra is absent, while afterSaleId falls back to an empty string in
     * that case.
     */
    override fun getPageId(): String? {
        return intent?.extras?.getString("afterSaleId", null)
    }

    override fun getPageReferrer(): String {
        return "sale_detail"
    }

    override fun initData() {
        // The progress dialog shown here is dismissed in both callbacks of requestDetail.
        showProgressDialog()
        requestDetail(afterSaleId)
    }

    private fun requestDetail(afterSaleID:String) {
        // The request from ShopApiRequests is forced with !!, so a null request throws before
        // anything is posted. On success the data is applied only when handleServerError() returns
        // true, and the dialog is dismissed either way.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.requestAfterSaleDetail(afterSaleID)!!,
                object : ResultListener<ResponseHandler<AfterSaleDetailBean>>{
                    override fun onFailure(exception: HttpException, errorMsg: String?) {
                        showNetFailure(exception)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<AfterSaleDetailBean>) {
                        if(result.handleServerError()){
                            applyDetail(result.data)
                        }
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    /**
     * 加载售后详情
     */
    @SuppressLint("SetTextI18n")
    private fun applyDetail(detailBean: AfterSaleDetailBean?) {
        // The bean is stored even when it is null, so a response without data clears the previous
        // bean and leaves the views as they were.
        this.detailBean = detailBean
        if (detailBean == null) {
            return
        }
        val datas = arrayListOf<OrderItemDataListBean>()
        // Items of itemType 4 are replaced by their suitItemList entries, so each part becomes its
        // own row. For example, one suit of 3 parts plus 1 plain item gives 4 rows.
        detailBean.dataList?.forEach {
            if (it.itemType == 4) {
                datas.addAll(it.suitItemList)
            } else {
                datas.add(it)
            }
        }
        adapter.setNewInstance(datas)
        // renderStatus is posted rather than run inline, so it runs after this method has set the
        // fixed fields. It also depends on this.detailBean already holding the new bean, which is
        // why the field is assigned first.
        Handler().post {
            renderStatus(detailBean)
        }

        tvTotalContent.text = NumberFormatter.formatMoney(detailBean.returnAmount)
        // serviceType 4 uses the repair-reason label, and every other type uses the refund-reason
        // label.
        tvReason.text = (if (detailBean.serviceType == 4)
            getLanguageString(R.string.after_sale_repair_reason, "order_afterSale_maintainReason")
        else
            getLanguageString(R.string.after_sale_refund_reason, "order_afterSaleInfo_refundReason")) + ": " + StringFormatter.nullToEmpty(detailBean.typeReason)
        tvAmount.text = getLanguageString(R.string.after_sale_refund_amount, "order_afterSaleInfo_refundAmount") + ": " + NumberFormatter.formatMoney(detailBean.returnAmount)
        // applyTime is parsed with DateUtil.dateTimeFormat and written back out in slash form.
        tvTime.text = getLanguageString(R.string.apply_time, "order_afterSaleInfo_applyTime") + ": ${DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(detailBean.applyTime, DateUtil.dateTimeFormat))}"
        tvNumber.text = getLanguageString(R.string.after_sale_code, "order_afterSaleInfo_code") + ": " + detailBean.afterSaleId

        // 退款路径
        when (detailBean.payType) {
            "1" -> {
                tvPath?.text = getLanguageString(R.string.return_path, "order_afterSale_RefundType_title") +
                        ": " + getLanguageString(R.string.after_sale_return_type_bank, "order_afterSale_RefundTypeBank")
                tvPath?.visibility = View.VISIBLE
            }
            "2" -> {
                tvPath?.text = getLanguageString(R.string.return_path, "order_afterSale_RefundType_title") +
                        ": " + getLanguageString(R.string.after_sale_return_type_balance, "order_afterSale_RefundTypeBalance")
                tvPath?.visibility = View.VISIBLE
            }
            "3" -> {
                tvPath?.text = getLanguageString(R.string.return_path, "order_afterSale_RefundType_title") +
                        ": " + getLanguageString(R.string.after_sale_return_type_origin, "order_afterSale_RefundTypeGoBack")
                tvPath?.visibility = View.VISIBLE
            }
            else -> {
                // Any payType other than "1", "2" or "3", including null, hides the refund path
                // line.
                tvPath?.visibility = View.GONE
            }
        }
    }

    /**
     * 界面状态
     */
    @SuppressLint("SetTextI18n")
    private fun renderStatus(bean: AfterSaleDetailBean) {
        // Each branch first adds its step bar, then switches on flgStatus for the card. A
        // serviceType outside 1 to 4 renders nothing, and a flgStatus without a branch leaves the
        // title and card as laid out.
        when (bean.serviceType) {
            1 -> {   // 仅退款
                addRefundSteps(bean.flgStatus, bean.flgCloseStatus)
                // 显示提示
                showRefundTips(
                    parseAmount(
                        bean.downPaymentAmt
                    ), parseAmount(bean.installmentAmt), parseAmount(bean.scoreTotal), parseAmount(bean.balanceDiscountAmt))

                when (bean.flgStatus) {
                    // Status 1 fills the texts and sets a cancel button that goes through the
                    // confirm dialog. The card group itself becomes visible only when the posted
                    // showRefundApplyContent runs.
                    1 -> {
                        Handler().post {
                            showRefundApplyContent()
                        }
                        // The visibility change is queued with Handler().post, so it lands after
                        // this branch has filled the card's texts and listeners.
                        gpContent.updatePreLayout(cslContent)
                        tvContent.text = getLanguageString(R.string.refund_apply_tips, "order_afterSaleInfo_refundApplyTips")
                        tvContentBtn.text = getLanguageString(R.string.cancel_apply, "order_afterSaleInfo_cancelApply")
                        tvContentBtn.setOnClickListener { onCancelRefundClick() }

                        tvStatusTitle.text = getLanguageString(R.string.wait_view, "order_common_waitView")
                    }
                    6 -> {
                        // With bolHangup "y", status 6 shows the refusal card with a bank-card
                        // change button; otherwise only the title changes.
                        if (bean.bolHangup == "y") {
                            showRefusedStatus(bean)
                        } else {
                            tvStatusTitle.text = getLanguageString(R.string.wait_refund, "order_common_waitRefund")
                        }
                    }
                    7 -> {
                        tvStatusTitle.text = getLanguageString(R.string.completed, "order_common_completed")
                    }
                    8 -> {
                        showClosedStatus(bean)
                    }
                    10 -> {
                        showInterveneStatus(bean)
                    }
                }
            }
            2 -> {   // 退货退款
                // The return-refund bar has six steps, where the refund-only bar has four.
                addReturnSteps(bean.flgStatus, bean.flgCloseStatus)
                // 显示提示
                showRefundTips(
                    parseAmount(bean.downPaymentAmt), parseAmount(bean.installmentAmt), parseAmount(bean.scoreTotal), parseAmount(bean.balanceDiscountAmt))

                when (bean.flgStatus) {
                    1 -> {
                        Handler().post {
                            showRefundApplyContent()
                        }
                        gpContent.updatePreLayout(cslContent)
                        tvContent.text = getLanguageString(R.string.refund_apply_tips, "order_afterSaleInfo_refundApplyTips")
                        tvContentBtn.text = getLanguageString(R.string.cancel_apply, "order_afterSaleInfo_cancelApply")
                        tvContentBtn.setOnClickListener { onCancelRefundClick() }

                        tvStatusTitle.text = getLanguageString(R.string.wait_view, "order_common_waitView")
                    }
                    // Status 2 shows the upload card, the return address when returnAddress is
                    // present, and a countdown subtitle when expiredTime is later than serverTime.
                    2 -> {
                        Handler().post {
                            showUploadLogisticsContent()
                        }
                        gpContent.updatePreLayout(cslContent)
                        tvContentTips.visibility = View.VISIBLE
                        tvContent.text = getLanguageString(R.string.upload_logistics_tips, "order_afterSaleInfo_uploadLogisticsTips")
                        tvContentTips.text = getLanguageString(R.string.upload_logistics_desc, "order_afterSaleInfo_uploadLogisticsDesc")
                        tvContentBtn.text = getLanguageString(R.string.upload_logistics_proof, "order_common_uploadLogisticsProof")
                        tvContentBtn.setOnClickListener { onUploadLogisticsClick() }

                        tvStatusTitle.text = getLanguageString(R.string.wait_return_goods, "order_common_waitReturnGoods")
                        bean.returnAddress?.let {
                            tvReturnName.text = getLanguageString(R.string.receive_man_title, "address\$edit_address\$receiver_label") + ": " + StringFormatter.nullToEmpty(it.contactName)
                            tvReturnTel.text = getLanguageString(R.string.address_tel, "order_afterSaleInfo_addressTel") + ": " + StringFormatter.nullToEmpty(it.phoneNumber)
                            // The address is built as street, area, city and province joined by
                            // single spaces.
                            tvReturnAddress.text = getLanguageString(R.string.receive_address_title, "address\$edit_address\$detail_adress") + ": " + StringFormatter.nullToEmpty(it.address) + " " + StringFormatter.nullToEmpty(it.areaName) + " " + StringFormatter.nullToEmpty(it.cityName) + " " + StringFormatter.nullToEmpty(it.provinceName)

                            gpReturnAddress.visibility = View.VISIBLE
                            gpReturnAddress.updatePreLayout(cslReturnAddress)
                        }
                        val expiredTime = DateUtil.parseTimestamp(bean.expiredTime, DateUtil.dateTimeFormat)
                        val serveTime = DateUtil.parseTimestamp(bean.serverTime, DateUtil.dateTimeFormat)
                        // Both times come from the bean, so the device clock plays no part. The
                        // difference is handed to RemainingTimer as milliseconds; for example,
                        // 7,200,000 gives a 2-hour countdown. Zero or a negative difference leaves
                        // the subtitle hidden.
                        val countdown = expiredTime - serveTime
                        if (countdown > 0) {
                            tvStatusSubTitle.visibility = View.VISIBLE
                            startCountdown(countdown, tvStatusSubTitle)
                        }
                    }
                    3 -> {
                        tvStatusTitle.text = getLanguageString(R.string.wait_merchant_receive, "order_common_waitMerchantReceive")
                    }
                    6 -> {
                        if (bean.bolHangup == "y") {
                            showRefusedStatus(bean)
                        } else {
                            tvStatusTitle.text = getLanguageString(R.string.wait_refund, "order_common_waitRefund")
                        }
                    }
                    7 -> {
                        tvStatusTitle.text = getLanguageString(R.string.completed, "order_common_completed")
                    }
                    8 -> {
                        showClosedStatus(bean)
                    }
                    10 -> {
                        showInterveneStatus(bean)
                    }
                }
            }
            3, 4 -> {   // 换货 or 保修
                // flgStatus 9 is drawn as 4 in the step bar, so both light the steps up to seller
                // receipt. The card below still switches on the raw flgStatus, where 4 and 9 share
                // a branch.
                var statusNow = bean.flgStatus
                if (statusNow == 9) {
                    statusNow = 4
                }
                addExchangeSteps(statusNow, bean.flgCloseStatus)
                // Exchange and repair records hide the refund total card and the amount line.
                cslTotal.visibility = View.GONE
                tvAmount.visibility = View.GONE

                when (bean.flgStatus) {
                    1 -> {
                        Handler().post {
                            showReplaceContent()
                        }
                        gpContent.updatePreLayout(cslContent)
                        // Repair records (serviceType 4) get the service tips; exchange records
                        // get the replace-apply tips.
                        val tips = if (bean.serviceType == 4) {
                            getLanguageString(R.string.service_tips, "order_afterSaleInfo_serviceTips")
                        } else {
                            getLanguageString(R.string.replace_apply_tips, "order_afterSaleInfo_replaceApplyTips")
                        }
                        tvContent.text = tips
                        tvContentBtn.text = getLanguageString(R.string.cancel_apply, "order_afterSaleInfo_cancelApply")
                        tvContentBtn.setOnClickListener { onCancelRequestClick() }

                        tvStatusTitle.text = getLanguageString(R.string.wait_view, "order_common_waitView")
                    }
                    // This mirrors the return-refund status 2 branch: upload card, optional return
                    // address and countdown, but its button goes through onUploadProofClick.
                    2 -> {
                        Handler().post {
                            showWaitReturnContent()
                        }
                        gpContent.updatePreLayout(cslContent)
                        tvContentTips.visibility = View.VISIBLE
                        tvContent.text = getLanguageString(R.string.upload_logistics_tips, "order_afterSaleInfo_uploadLogisticsTips")
                        tvContentTips.text = getLanguageString(R.string.upload_logistics_desc, "order_afterSaleInfo_uploadLogisticsDesc")
                        tvContentBtn.text = getLanguageString(R.string.upload_logistics_proof, "order_common_uploadLogisticsProof")
                        tvContentBtn.setOnClickListener { onUploadProofClick() }

                        tvStatusTitle.text = getLanguageString(R.string.wait_return_goods, "order_common_waitReturnGoods")
                        bean.returnAddress?.let {
                            tvReturnName.text = getLanguageString(R.string.receive_man_title, "address\$edit_address\$receiver_label") + ": " + StringFormatter.nullToEmpty(it.contactName)
                            tvReturnTel.text = getLanguageString(R.string.address_tel, "order_afterSaleInfo_addressTel") + ": " + StringFormatter.nullToEmpty(it.phoneNumber)
                            tvReturnAddress.text = getLanguageString(R.string.receive_address_title, "address\$edit_address\$detail_adress") + ": " + StringFormatter.nullToEmpty(it.address) + " " + StringFormatter.nullToEmpty(it.areaName) + " " + StringFormatter.nullToEmpty(it.cityName) + " " + StringFormatter.nullToEmpty(it.provinceName)

                            gpReturnAddress.visibility = View.VISIBLE
                            gpReturnAddress.updatePreLayout(cslReturnAddress)
                        }
                        val expiredTime = DateUtil.parseTimestamp(bean.expiredTime, DateUtil.dateTimeFormat)
                        val serveTime = DateUtil.parseTimestamp(bean.serverTime, DateUtil.dateTimeFormat)
                        val countdown = expiredTime - serveTime
                        if (countdown > 0) {
                            tvStatusSubTitle.visibility = View.VISIBLE
                            startCountdown(countdown, tvStatusSubTitle)
                        }
                    }
                    3 -> {
                        tvStatusTitle.text = getLanguageString(R.string.wait_merchant_receive, "order_common_waitMerchantReceive")
                    }
                    4, 9 -> {
                        tvStatusTitle.text = getLanguageString(R.string.wait_seller_shipped, "order_common_waitSellerShipped")
                    }
                    // Completed exchange or repair records show the return shipment's company and
                    // number taken straight from the bean.
                    7 -> {
                        tvStatusTitle.text = getLanguageString(R.string.completed, "order_common_completed")
                        tvLogisticsCompany.text = getLanguageString(R.string.after_sale_logistics_company, "order_afterSale_LogisticsCompany") + ": " + bean.exchangeExpressId
                        tvLogisticsCompanyTel.text = getLanguageString(R.string.after_sale_logistics_id, "order_afterSale_LogisticsId") + ": " + bean.exchangeShipNo
                        gpLogistics.visibility = View.VISIBLE
                    }
                    8 -> {
                        showClosedStatus(bean)
                    }
                    10 -> {
                        showInterveneStatus(bean)
                    }
                }

                // Only exchange and repair records reach this, and only when receiverAddress is
                // present.
                bean.receiverAddress?.let {
                    tvName.text = getLanguageString(R.string.receive_man_title, "address\$edit_address\$receiver_label") + ": " + StringFormatter.nullToEmpty(it.contactName)
                    tvTel.text = getLanguageString(R.string.address_tel, "order_afterSaleInfo_addressTel") + ": " + StringFormatter.nullToEmpty(it.phoneNumber)
                    tvAddress.text = getLanguageString(R.string.receive_address_title, "address\$edit_address\$detail_adress") + ": " + StringFormatter.nullToEmpty(it.address) + " " + StringFormatter.nullToEmpty(it.areaName) + " " + StringFormatter.nullToEmpty(it.cityName) + " " + StringFormatter.nullToEmpty(it.provinceName)

                    gpReceiver.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 显示状态文案UI-已关闭
     */
    private fun showClosedStatus(bean: AfterSaleDetailBean) {
        // Used for flgStatus 8 in every service type. The visible flag is posted like the other
        // cards, while the texts are set at once.
        Handler().post {
            showClosedContent()
        }
        gpContent.updatePreLayout(cslContent)
        tvStatusTitle.text = getLanguageString(R.string.after_sale_close, "order_afterSale_close")
        tvContent.text = getLanguageString(R.string.after_sale_close_tips, "order_afterSaleInfo_closeTips")
        tvContentBtn.text = getLanguageString(R.string.auth_apply_reapply, "identity\$common\$Re-apply")
        // The look and action of the re-apply button follow isApplyService. With "y" it gets the
        // _FF333333 outline and opens the order detail after posting event 1047. Any other value
        // gets the _FFCCCCCC outline and only shows a toast.
        if(bean.isApplyService == "y"){
            tvContentBtn.setBackgroundResource(R.drawable.shape_stroke_999999_0_5dp_corners_2dp)
            tvContentBtn.setTextColor(ResourceHelper.getColor(this@AfterSaleDetailActivity, R.color._FF333333))
        }else{
            tvContentBtn.setBackgroundResource(R.drawable.shape_stroke_cccccc_0_5dp_corners_2dp)
            tvContentBtn.setTextColor(ResourceHelper.getColor(this@AfterSaleDetailActivity, R.color._FFCCCCCC))
        }
        tvContentBtn.setOnClickListener {
            if(bean.isApplyService == "y"){
                // 跳转订单详情
                EventPoster.postWhat(1047)
                ARouter.getInstance().build("/home/order/order_detail")
                    .withString("orderId", bean.orderId)
                    .navigation()
            }else{
                toast(getLanguageString(R.string.cannot_after_sale_tip, "order_common_cannotAfterSaleTip"))
            }
        }
    }

    /**
     * This and the other posted show...Content helpers all just make gpContent visible, and each
     * status path posts its own.
     */
    private fun showClosedContent() {
        gpContent.visibility = View.VISIBLE
    }

    /**
     * 显示卖家拒绝原因
     */
    @SuppressLint("SetTextI18n")
    private fun showRefusedStatus(bean: AfterSaleDetailBean) {
        // Reached only from flgStatus 6 with bolHangup "y". The button is recoloured to _FFF34602
        // with a matching outline and sends bankCardInfo with afterSaleId to the bank-card change
        // page.
        tvStatusTitle.text = getLanguageString(R.string.wait_modify_refuse_msg, "order_afterSaleInfo_waitModifyRefuseMsg")
        Handler().post {
            showRefusedContent()
        }
        gpContent.updatePreLayout(cslContent)
        tvContent.text = getLanguageString(R.string.refund_refuse_reason, "order_afterSaleInfo_refundRefuseReason") + ": " + StringFormatter.nullToEmpty(bean.txtHangupReason)
        tvContentBtn.text = getLanguageString(R.string.modify, "order_afterSaleInfo_modify")
        tvContentBtn.setTextColor(getColorCompat(R.color._FFF34602))
        tvContentBtn.background = ContextCompat.getDrawable(this@AfterSaleDetailActivity, R.drawable.shape_stroke_f34602_0_5dp_corners_30dp)
        tvContentBtn.setOnClickListener {
            ARouter.getInstance().build("/home/after_sale/modify_bank")
                .withParcelable("bankCardInfo", bean.bankCardInfo)
                .withString("afterSaleId", afterSaleId)
                .navigation()
        }
    }

    private fun showRefusedContent() {
        gpContent.visibility = View.VISIBLE
    }

    /**
     * 干预中
     */
    @SuppressLint("SetTextI18n")
    private fun showInterveneStatus(bean: AfterSaleDetailBean) {
        // Used for flgStatus 10. When bolApplyIntervene is "y", the main title and step bar are
        // hidden and only the second title is shown, worded by flgIntervene (2 picks the
        // wait-for-proof text); the content card is left alone. Otherwise the full card is shown.
        val isAutoIntervene = bean.bolApplyIntervene == "y"
        if (isAutoIntervene) {
            tvStatusTitle.visibility = View.GONE
            hsvLayout.visibility = View.GONE
            tvStatus2Title.visibility = View.VISIBLE
            if (bean.flgIntervene == 2) {
                tvStatus2Title.text = getLanguageString(R.string.wait_platform_proof_tips, "order_afterSaleInfo_waitPlatformProofTips")
            } else {
                tvStatus2Title.text = getLanguageString(R.string.platform_intervention_tips, "order_afterSaleInfo_platformInterventionTips")
            }
        } else {
            tvStatusTitle.visibility = View.GONE
            hsvLayout.visibility = View.GONE
            tvStatus2Title.visibility = View.VISIBLE
            tvStatus2Subtitle.visibility = View.VISIBLE
            tvContentTips.visibility = View.VISIBLE
            // The edit button appears only when flgAllowModify is "y", and the intervene button
            // only when bolCanApplyIntervene is "y". The cancel button below is always set.
            tvContent2Btn.visibility = if (bean.flgAllowModify == "y") View.VISIBLE else View.GONE
            tvContent3Btn.visibility = if (bean.bolCanApplyIntervene == "y") View.VISIBLE else View.GONE
            Handler().post {
                showInterveneContent()
            }
            gpContent.updatePreLayout(cslContent)
            tvContent.text = getLanguageString(R.string.refuse_explanation, "order_afterSaleInfo_refuseExplanation") + ": " + StringFormatter.nullToEmpty(bean.auditMemo)
            tvContentTips.text = getLanguageString(R.string.application_canceled_tips, "order_afterSaleInfo_applicationCanceledTips")

            tvContent2Btn.text = getLanguageString(R.string.modify_apply, "afterSale_modify_apply")
            tvContent2Btn.setOnClickListener {
                requestRefundEdit()
            }

            tvContent3Btn.text = getLanguageString(R.string.after_sale_intervene, "order_afterSale_intervene")
            tvContent3Btn.setOnClickListener {
                ARouter.getInstance().build("/home/after_sale/intervene")
                    .withString("afterSaleId", afterSaleId)
                    .navigation()
            }

            tvContentBtn.text = getLanguageString(R.string.cancel_apply, "order_afterSaleInfo_cancelApply")
            tvContentBtn.setOnClickListener {
                showCancelDialog()
            }

            if (bean.timeLeft > 0) {
                // timeLeft is read as milliseconds. For example, 200,000,000 gives 200,000 s,
                // which is 2 days with 27,200 s left, then 7 hours and 33 minutes. Seconds are
                // dropped, and the numbers are not zero-padded, unlike RemainingTimer.
                var leftSecond = bean.timeLeft / 1000
                val day = leftSecond / 3600 / 24
                leftSecond %= 3600 * 24
                val hour = leftSecond / 3600
                val minute = leftSecond % 3600 / 60
                val timeLeftTips = getLanguageString(
                    R.string.time_left,
                    "order_afterSaleInfo_timeLeft"
                ).replace("{T}", day.toString())
                    .replace("{T1}", hour.toString())
                    .replace("{T2}", minute.toString())
                tvStatus2Subtitle.text = timeLeftTips
            } else {
                // A timeLeft of zero or less shows the dealing text instead of a countdown.
                tvStatus2Subtitle.text = getLanguageString(R.string.dealing, "order_afterSaleInfo_dealing")
            }
        }
    }

    private fun showInterveneContent() {
        gpContent.visibility = View.VISIBLE
    }

    /**
     * 显示取消售后
     */
    private fun showCancelDialog() {
        val dialog = PointsDialog(
            this@AfterSaleDetailActivity,
            getLanguageString(R.string.cancel_tips, "order_afterSaleInfo_cancelTips"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.after_sale_cancel, "order_afterSaleInfo_cancel")
        )
        // The confirm action cancels the record and closes the dialog; the long-click action only
        // closes it.
        dialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                cancelAfterSale(afterSaleId)
                dialog.dismiss()
            }

            override fun onViewLongClick(v: View) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 上传凭证
     */
    private fun onUploadProofClick() {
        openLogistics()
    }

    /**
     * Shared by both upload buttons (return-refund and exchange/repair status 2), so both open the
     * same logistics page with afterSaleId.
     */
    private fun openLogistics() {
        ARouter.getInstance().build("/home/after_sale/logistics")
            .withString("afterSaleId", afterSaleId)
            .navigation()
    }

    private fun showWaitReturnContent() {
        gpContent.visibility = View.VISIBLE
    }

    /**
     * 显示取消申请
     */
    private fun onCancelRequestClick() {
        showCancelDialog()
    }

    private fun showReplaceContent() {
        gpContent.visibility = View.VISIBLE
    }

    /**
     * 上传退货物流
     */
    private fun onUploadLogisticsClick() {
        openLogistics()
    }

    private fun showUploadLogisticsContent() {
        gpContent.visibility = View.VISIBLE
    }

    private fun showRefundApplyContent() {
        gpContent.visibility = View.VISIBLE
    }

    /**
     * 撤销申请
     */
    private fun onCancelRefundClick() {
        showCancelDialog()
    }

    /**
     * 解析金额，为空或解析失败时返回0
     */
    private fun parseAmount(price: String?): Float {
        if (TextUtils.isEmpty(price)) {
            return 0.0f
        }
        var value = 0.0f
        // For example, "12.50" gives 12.5f, while "12,50" throws inside the try and the method
        // returns 0.
        try {
            value = price!!.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    /**
     * 按当前状态添加步骤；已关闭时只添加关闭前已到达的步骤
     */
    private fun addStatusStep(status: Int, closeStatus: Int, targetStatus: Int, title: String, pos: Int? = -1) {
        // Example with the return steps: for status 8 and closeStatus 3, targets 1, 2 and 3 are
        // added as done and targets 6 and 7 are skipped. For status 2, targets 1 and 2 are added
        // as done and 3, 6 and 7 as not done. The default pos of -1 keeps both connectors.
        if (status == 8) {
            if (closeStatus >= targetStatus) {
                addProcessStep(title, true, pos)
            }
        } else if (status >= targetStatus) {
            addProcessStep(title, true, pos)
        } else {
            addProcessStep(title, false, pos)
        }
    }

    /**
     * 添加退货退款步骤
     */
    private fun addReturnSteps(status: Int, closeStatus: Int) {
        // The first step uses pos 0, which drops its left connector, and "completed" uses pos 1,
        // which drops its right connector. With bolHangup "y" the refund step's target drops to 6,
        // so at status 6 it already shows as done.
        addStatusStep(status, closeStatus, 1, getLanguageString(R.string.submit_apply, "order_afterSaleInfo_submitApply"), 0)
        addStatusStep(status, closeStatus, 2, getLanguageString(R.string.seller_review, "order_afterSaleInfo_sellerReview"))
        addStatusStep(status, closeStatus, 3, getLanguageString(R.string.status_return, "order_afterSaleInfo_statusReturn"))
        addStatusStep(status, closeStatus, 6, getLanguageString(R.string.seller_receipt, "order_afterSaleInfo_statusSellerReceipt"))
        addStatusStep(status, closeStatus, if (detailBean?.bolHangup == "y") 6 else 7, getLanguageString(R.string.seller_refund, "order_afterSaleInfo_statusSellerRefund"))
        addStatusStep(status, closeStatus, 7, getLanguageString(R.string.completed, "order_common_completed"), 1)

        // post-step
        if (status >= 8) {
            // For a closed record, "completed" is skipped unless closeStatus is 7 or more, so this
            // close step, added as done with pos 1, ends the bar instead.
            addProcessStep(getLanguageString(R.string.after_sale_close_two, "order_afterSaleInfo_statusClose"), true, 1)
        }
        if (status > 6) {
            // The scroll is posted so it runs after layout, when width is known. It scrolls right
            // by the bar's visible width to bring the later steps into view.
            hsvLayout.post {
                hsvLayout.scrollTo(hsvLayout.width, 0)
            }
        }
    }

    /**
     * 添加申请退款的步骤
     */
    private fun addRefundSteps(status: Int, closeStatus: Int) {
        // The refund-only bar has four steps, with review at target 6, and it never scrolls. For
        // example, status 6 without a hang-up lights submit and review only.
        addStatusStep(status, closeStatus, 1, getLanguageString(R.string.submit_apply, "order_afterSaleInfo_submitApply"), 0)
        addStatusStep(status, closeStatus, 6, getLanguageString(R.string.seller_review, "order_afterSaleInfo_sellerReview"))
        addStatusStep(status, closeStatus, if (detailBean?.bolHangup == "y") 6 else 7, getLanguageString(R.string.seller_refund, "order_afterSaleInfo_statusSellerRefund"))
        addStatusStep(status, closeStatus, 7, getLanguageString(R.string.completed, "order_common_completed"), 1)

        // post-step
        if (status >= 8) {
            addProcessStep(getLanguageString(R.string.after_sale_close_two, "order_afterSaleInfo_statusClose"), true, 1)
        }
    }

    /**
     * 添加换货/维修的步骤
     */
    private fun addExchangeSteps(status: Int, closeStatus: Int) {
        // Called with 9 already mapped to 4. Shipped and completed both need status 7, so they
        // light up together; any status above 4 scrolls the bar to its end.
        addStatusStep(status, closeStatus, 1, getLanguageString(R.string.submit_apply, "order_afterSaleInfo_submitApply"), 0)
        addStatusStep(status, closeStatus, 2, getLanguageString(R.string.seller_review, "order_afterSaleInfo_sellerReview"))
        addStatusStep(status, closeStatus, 3, getLanguageString(R.string.status_return, "order_afterSaleInfo_statusReturn"))
        addStatusStep(status, closeStatus, 4, getLanguageString(R.string.seller_receipt, "order_afterSaleInfo_statusSellerReceipt"))
        addStatusStep(status, closeStatus, 7, getLanguageString(R.string.seller_shipped, "order_afterSaleInfo_statusSellerShipped"))
        addStatusStep(status, closeStatus, 7, getLanguageString(R.string.completed, "order_common_completed"), 1)

        // post-step
        if (status >= 8) {
            addProcessStep(getLanguageString(R.string.after_sale_close_two, "order_afterSaleInfo_statusClose"), true, 1)
        }
        if (status > 4) {
            hsvLayout.post {
                hsvLayout.scrollTo(hsvLayout.width, 0)
            }
        }
    }

    /**
     * 添加步骤
     */
    private fun addProcessStep(title: String, isComplete: Boolean, pos: Int?) {
        // Steps append left to right in call order. A done step gets ic_done with _FFFFFFFF
        // connectors and title, and a pending step gets ic_undone with _FFFC966F connectors and a
        // _FFF9A482 title.
        val view = LayoutInflater.from(this@AfterSaleDetailActivity).inflate(R.layout.module_item_after_sale_process_layout, null)
        val vLeft = view.findViewById<View>(R.id.v_left)
        val vRight = view.findViewById<View>(R.id.v_right)
        val ivImg = view.findViewById<ImageView>(R.id.iv_img)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        if (isComplete) {
            ivImg.setImageResource(R.drawable.ic_done)
            vLeft.setBackgroundColor(ResourceHelper.getColor(this@AfterSaleDetailActivity, R.color._FFFFFFFF))
            vRight.setBackgroundColor(ResourceHelper.getColor(this@AfterSaleDetailActivity, R.color._FFFFFFFF))
            tvTitle.setTextColor(ResourceHelper.getColor(this@AfterSaleDetailActivity, R.color._FFFFFFFF))
        } else {
            ivImg.setImageResource(R.drawable.ic_undone)
            vLeft.setBackgroundColor(ResourceHelper.getColor(this@AfterSaleDetailActivity, R.color._FFFC966F))
            vRight.setBackgroundColor(ResourceHelper.getColor(this@AfterSaleDetailActivity, R.color._FFFC966F))
            tvTitle.setTextColor(ResourceHelper.getColor(this@AfterSaleDetailActivity, R.color._FFF9A482))
        }
        // pos 0 hides the left connector and pos 1 hides the right one. null or any other value,
        // including the default -1, keeps both.
        if (pos != null) {
            when (pos) {
                0 -> {
                    vLeft.visibility = View.GONE
                    vRight.visibility = View.VISIBLE
                }
                1 -> {
                    vLeft.visibility = View.VISIBLE
                    vRight.visibility = View.GONE
                }
                else -> {
                    vLeft.visibility = View.VISIBLE
                    vRight.visibility = View.VISIBLE
                }
            }
        } else {
            vLeft.visibility = View.VISIBLE
            vRight.visibility = View.VISIBLE
        }
        llProcess.addView(view)
    }

    /**
     * 显示退款金额提示
     */
    private fun showRefundTips(downPayment: Float, installment: Float, score: Float, balance: Float) {
        // The first matching combination wins, in this order: installment with score and balance,
        // installment with score, installment with balance, installment alone, score with balance,
        // score alone, balance alone. downPayment appears only in the installment texts. Score is
        // formatted with false and cash amounts with true. For example, installment 0, score 50
        // and balance 0 gives the score-only text.
        if (installment > 0 && score > 0 && balance > 0) {
            // 首付+分期+T币+现金
            val tips = getLanguageString(R.string.after_sale_refund_stage_amount_tips, "order_afterSale_RefundStageAmountTips").replace("{T1}", NumberFormatter.formatMoney(downPayment.toString(), true)).replace("{T2}", NumberFormatter.formatMoney(installment.toString(), true)).replace("{T3}", NumberFormatter.formatMoney(score.toString(), false)).replace("{T4}", NumberFormatter.formatMoney(balance.toString(), true))
            tipsTv.text = tips
            tipsTv.visibility = View.VISIBLE
        } else if (installment > 0 && score > 0) {
            // 首付+分期+T币
            val tips = getLanguageString(R.string.after_sale_refund_stage_amount_tcoin_tips, "order_afterSale_RefundStageAmountTCoinTips").replace("{T1}", NumberFormatter.formatMoney(downPayment.toString(), true)).replace("{T2}", NumberFormatter.formatMoney(installment.toString(), true)).replace("{T3}", NumberFormatter.formatMoney(score.toString(), false))
            tipsTv.text = tips
            tipsTv.visibility = View.VISIBLE
        } else if (installment > 0 && balance > 0) {
            // 首付+分期+现金
            val tips = getLanguageString(R.string.after_sale_refund_stage_amount_cash_tips, "order_afterSale_RefundStageAmountCashTips").replace("{T1}", NumberFormatter.formatMoney(downPayment.toString(), true)).replace("{T2}", NumberFormatter.formatMoney(installment.toString(), true)).replace("{T3}", NumberFormatter.formatMoney(balance.toString(), true))
            tipsTv.text = tips
            tipsTv.visibility = View.VISIBLE
        } else if (installment > 0) {
            // 首付+分期
            val tips = getLanguageString(R.string.after_sale_refund_stage_tips, "order_afterSale_RefundStageTips").replace("{T1}", NumberFormatter.formatMoney(downPayment.toString(), true)).replace("{T2}", NumberFormatter.formatMoney(installment.toString(), true))
            tipsTv.text = tips
            tipsTv.visibility = View.VISIBLE
        } else if (score > 0 && balance > 0) {
            // T币+现金
            val tips = getLanguageString(R.string.after_sale_refund_amount_tips, "order_afterSale_RefundAmountTips").replace("{T1}", NumberFormatter.formatMoney(score.toString(), false)).replace("{T2}", NumberFormatter.formatMoney(balance.toString(), true))
            tipsTv.text = tips
            tipsTv.visibility = View.VISIBLE
        } else if (score > 0) {
            // T币
            val tips = getLanguageString(R.string.after_sale_refund_amount_tcoin_tips, "order_afterSale_RefundAmountTCoinTips").replace("{T}", NumberFormatter.formatMoney(score.toString(), false))
            tipsTv.text = tips
            tipsTv.visibility = View.VISIBLE
        } else if (balance > 0) {
            // 现金
            val tips = getLanguageString(R.string.after_sale_refund_amount_cash_tips, "order_afterSale_RefundAmountCashTips").replace("{T}", NumberFormatter.formatMoney(balance.toString(), true))
            tipsTv.text = tips
            tipsTv.visibility = View.VISIBLE
        } else {
            tipsTv.visibility = View.GONE
        }
    }

    /**
     * 开始记时
     */
    private fun startCountdown(millisInFuture: Long, timeTv: TextView) {
        // Cancelling first keeps a single timer writing the subtitle. The timer ticks every 60,000
        // ms, and its constructor writes the first text at once.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        countDownTimer = RemainingTimer(millisInFuture, 60000, timeTv)
        countDownTimer?.start()
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        // 1107 is the event that cancelAfterSale posts on success; receiving it closes this
        // screen.
        if (eventMsg.what == 1107) {
            finish()
        }
    }

    override fun releaseResources() {
        // Cancelling stops later ticks and also the onFinish that would reopen this page.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    private fun cancelAfterSale(aftersaleId: String) {
        // On a successful cancel this screen finishes, posts 1107 with true, and opens a fresh
        // detail page for the same id so the new state is loaded. On a failure or a server error
        // the screen stays as it is.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.cancelAfterSale(aftersaleId),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(
                        exception: HttpException,
                        errorMsg: String?
                    ) {
                        showNetFailure(exception)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        result: ResponseHandler<*>
                    ) {
                        dismissProgressDialog()
                        if (result.handleServerError()) {
                            finish()
                            EventPoster.postWhatWithObj(1107, true)
                            ARouter.getInstance().build("/home/after_sale/detail")
                                .withString("afterSaleId", aftersaleId)
                                .navigation()
                        }
                    }
                }
            )
        )
    }

    /**
     * 请求编辑
     */
    private fun requestRefundEdit() {
        // Fetches the editable copy and opens the edit page with it. A server error or null data
        // leaves the user on this screen, with the dialog dismissed.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopRequests.queryAfterSaleEditDetail(afterSaleId),
                object :
                    ResultListener<ResponseHandler<AfterSaleEditBean>> {
                    override fun onFailure(
                        exception: HttpException,
                        errorMsg: String?
                    ) {
                        showNetFailure(exception)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        result: ResponseHandler<AfterSaleEditBean>
                    ) {
                        if (result.handleServerError()) {
                            result.data?.let { bean ->
                                ARouter.getInstance().build("/home/after_sale/refund_edit")
                                    .withParcelable("extra_key_bean", bean)
                                    .navigation()
                            }
                        }
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    /**
     * An inner class, so it can call finish and getLanguageString and read afterSaleId. It holds
     * the TextView through a SoftReference, and each write reads it back and skips the write when
     * the reference has been cleared.
     */
    private inner class RemainingTimer(millisInFuture: Long, countDownInterval: Long, timeTv: TextView) : CountDownTimer(millisInFuture, countDownInterval) {
        private var timeSr: SoftReference<TextView>? = null
        /**
         * 回调函数，当规定的时间到期的时候会回调这个函数
         *
         */
        override fun onFinish() {
            // When time runs out, the screen closes and reopens itself for the same id, which
            // reloads the record.
            finish()
            ARouter.getInstance().build("/home/after_sale/detail")
                .withString("afterSaleId", afterSaleId)
                .navigation()
        }

        /**
         * 回调函数，每隔一段时间会回调一次这个函数
         *
         * @param millisUntilFinished
         */
        override fun onTick(millisUntilFinished: Long) {
            updateCountdownText(millisUntilFinished)
        }

        /**
         * Pads 0 to 9 with a leading zero: 7 gives "07" and 12 gives "12".
         */
        private fun formatTwoDigits(value: Int): String {
            return if (value < 10) "0$value" else value.toString()
        }

        private fun updateCountdownText(millisUntilFinished: Long) {
            // Example: 90,061,000 ms is 90,061 s, which is 1 day with 3,661 s left, then 1 hour
            // and 1 minute, so the day-hour-minute text shows "01" in each slot. Under a day, the
            // hour-minute text is used when hours are above 0, and otherwise minutes only. Seconds
            // are dropped, so the last minute shows "00".
            var leftSecond = millisUntilFinished / 1000
            val day = leftSecond / 3600 / 24
            leftSecond %= 3600 * 24
            val hour = leftSecond / 3600
            val minute = leftSecond % 3600 / 60
            if (day > 0) {
                val content = getLanguageString(R.string.over_time_dhm, "order_afterSaleInfo_overTimeDHM")
                    .replace("{T}", formatTwoDigits(day.toInt()))
                    .replace("{T1}", formatTwoDigits(hour.toInt()))
                    .replace("{T2}", formatTwoDigits(minute.toInt()))
                val tv = if (timeSr == null) null else timeSr!!.get()
                tv?.text = content
            } else {
                if (hour > 0) {
                    val content = getLanguageString(R.string.over_time_hm, "order_afterSaleInfo_overTimeHM")
                        .replace("{T1}", formatTwoDigits(hour.toInt()))
                        .replace("{T2}", formatTwoDigits(minute.toInt()))
                    val tv = if (timeSr == null) null else timeSr!!.get()
                    tv?.text = content
                } else {
                    val content = getLanguageString(R.string.over_time_m, "order_afterSaleInfo_overTimeM").replace("{T2}", formatTwoDigits(minute.toInt()))
                    val tv = if (timeSr == null) null else timeSr!!.get()
                    tv?.text = content
                }
            }
        }

        /**
         * This runs after the timeSr initialiser, so the reference is set before the first text is
         * written.
         */
        init {
            timeSr = SoftReference(timeTv)
            updateCountdownText(millisInFuture)
        }
    }

    /**
     * A confirm handler that shows the progress dialog before cancelling. Being nested in the
     * activity, it can call the private showProgressDialog path and cancelAfterSale and read
     * afterSaleId.
     */
    class DialogConfirmListener(
        private val dialog: PointsDialog,
        private val activity: AfterSaleDetailActivity
    ) : ViewActionListener {
        override fun onViewClick(view: View) {
            dialog.dismiss()
            activity.showProgressDialog()

            activity.cancelAfterSale(activity.afterSaleId)
        }

        override fun onViewLongClick(view: View) {
            dialog.dismiss()
        }
    }
}
