/*
 * Shows a full-screen bonus dialog: this month's reward and the withdrawable amount in the header,
 * and a paged list of bonus detail rows for a chosen month below it. The header first shows a bean
 * passed in the fragment arguments, then the response from loadSummary replaces it. That response
 * also replaces monthBean, so the withdraw click checks the fresh amount. loadDetails and the
 * month picker share selectedDate and pageIndex. Picking a month resets pageIndex to 0, so the
 * next accepted response clears the list, and each pull-up load asks for the page after the last
 * one accepted.
 */
package com.belvitro.obridex.weight.dialog.ground

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.GroundPushBonusAdapter
import com.belvitro.obridex.bean.GroundMonthBean
import com.belvitro.obridex.bean.GroundMonthDetailBean
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.SelectDateBottomDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import lib.view.tag.ChangeTagItem

/**
 * Loads the summary and the first detail page as soon as its view is created, with no call needed
 * from the caller beyond passing the bean argument.
 */
class GroundPushBonusDialog : BaseDialogFragment() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var bonusNumView: TextView? = null
    private var withdrawNumView: TextView? = null
    private var withdrawButton: TextView? = null
    private var incomeView: TextView? = null
    private var monthBean: GroundMonthBean? = null
    /**
     * Month in the form the detail API takes; set from the current month in onViewCreated before
     * the first request, then from the picker's standardValues.
     */
    private var selectedDate: String = ""
    /**
     * Number of detail pages accepted so far for selectedDate; 0 means none, and requests ask for
     * pageIndex + 1.
     */
    private var pageIndex: Int = 0

    private var adapter: GroundPushBonusAdapter? = null

    /**
     * Reads the caller's bean here so onViewCreated can fill the header before any network reply
     * arrives; if there are no arguments, monthBean stays null until loadSummary succeeds.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            monthBean = it.getParcelable("extra_key_bean")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.module_dialog_ground_push_bonus_layout, container, false)
    }

    /**
     * The window attributes are set in onStart, when the dialog's window exists, so the layout
     * fills the screen instead of wrapping its content.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val wl = it.attributes
            wl.gravity = Gravity.CENTER
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            wl.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = wl
        }
    }

    /**
     * Returning false keeps taps outside the content from closing the dialog; the close icon and a
     * successful withdraw call dismiss().
     */
    override fun shouldCancelOnTouchOutside(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeView = view.findViewById<ImageView>(R.id.iv_close)
        val bgView = view.findViewById<ImageView>(R.id.iv_bg)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        val bonusTitleView = view.findViewById<TextView>(R.id.tv_bonus)
        bonusNumView = view.findViewById(R.id.tv_bonus_num)
        val withdrawTitleView = view.findViewById<TextView>(R.id.tv_withdraw_title)
        withdrawNumView = view.findViewById(R.id.tv_withdraw_num)
        withdrawButton = view.findViewById(R.id.tv_withdraw)
        val tipsView = view.findViewById<TextView>(R.id.tv_tips)
        val detailView = view.findViewById<TextView>(R.id.tv_detail)
        val timeView = view.findViewById<TextView>(R.id.tv_time)
        incomeView = view.findViewById(R.id.tv_income)
        val timeBlankView = view.findViewById<View>(R.id.v_time_blank)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_list)
        // The adapter is created with no data and is filled by loadDetails; if context is null
        // here, adapter stays null and every adapter call later is skipped by the safe calls.
        context?.let { ctx ->
            recyclerView.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
            adapter = GroundPushBonusAdapter(null)
            recyclerView.adapter = adapter
        }
        ImageLoader.loadResource(this, R.drawable.ic_ground_dialog_top, bgView)
        TextStyleHelper.setFakeBold(bonusTitleView, true)
        TextStyleHelper.setFakeBold(withdrawTitleView, true)
        TextStyleHelper.setFakeBold(detailView, true)
        TextStyleHelper.setFakeBold(incomeView, true)

        titleView?.text = getLanguageString(R.string.ground_my_bonus, "ground_activity_MyBonus")
        bonusTitleView?.text = getLanguageString(R.string.ground_month_reward, "ground_activity_MonthReward")
        withdrawTitleView?.text = getLanguageString(R.string.ground_withdraw_bonus, "ground_activity_WithdrawBonus")
        withdrawButton?.text = getLanguageString(R.string.ground_bonus_withdraw, "ground_activity_BonusWithdraw")
        detailView?.text = getLanguageString(R.string.ground_bonus_detail, "ground_activity_BonusDetail")

        // The tag item swaps the "{T}" placeholder for the currency string drawn at 14sp. For
        // example, "{T}" plus the formatted amount shows the currency symbol in front of the
        // number, in a smaller size.
        val tagItem = ChangeTagItem("{T}", getString(R.string.currency), true)
        context?.let {
            tagItem.textSize = DensityUtils.spToPx(it, 14.0f)
        }
        SpanTextFormatter.setTextWithConfigArray(bonusNumView, "{T}${NumberFormatter.formatMoney(monthBean?.thisMonthPrizeAmt, false)}", tagItem)
        SpanTextFormatter.setTextWithConfigArray(withdrawNumView, "{T}${NumberFormatter.formatMoney(monthBean?.canWithDrawAmt, false)}", tagItem)
        // The settle-date text has its "{T}" placeholder replaced by the result of
        // getPayDateText(1).
        tipsView?.text = getLanguageString(R.string.ground_bonus_settle_date, "ground_activity_BonusSettleDate").replace("{T}", DateTimeUtils.getPayDateText(1))
        // Two forms of the same month: selectedDate holds the API form, and the label shows the
        // form given by getCurrentYearMonth(false), which the picker later reads back as its
        // preselected value.
        selectedDate = DateTimeUtils.getCurrentYearMonth()
        timeView?.text = DateTimeUtils.getCurrentYearMonth(false)
        // The button is marked selected when the withdrawable amount parses to zero or less; the
        // click handler checks the same condition before it navigates.
        withdrawButton?.isSelected = DecimalUtils.parseDouble(monthBean?.canWithDrawAmt) <= 0.0

        closeView?.setOnClickListener { dismiss() }
        // Each pull loads the next page of the detail list
        refreshLayout?.setOnLoadMoreListener { loadDetails(false) }
        // Repeated fast taps are ignored. Navigation happens only for a positive amount, and the
        // dialog then closes so it is not left under the withdrawal screen.
        withdrawButton?.setOnClickListener {
            if (!ClickUtil.instance.isFastClick(it)) {
                if (DecimalUtils.parseDouble(monthBean?.canWithDrawAmt) > 0.0) {
                    ARouter.getInstance()
                        .build("/home/mine/cash_rewards/withdrawal")
                        .withInt("acctType", 21)
                        .withBoolean("hide_record", true)
                        .navigation()
                    dismiss()
                }
            }
        }
        // Confirming a month puts the display text on the label, stores the API form, and resets
        // pageIndex so the next load asks for page 1. That load shows the progress dialog, unlike
        // the initial and load-more requests.
        timeBlankView?.setOnClickListener {
            if (!ClickUtil.instance.isFastClick(it)) {
                val dateBottomDialog = SelectDateBottomDialog()
                dateBottomDialog.setOnConfirmListener(object : SelectDateBottomDialog.OnConfirmListener {
                    override fun onConfirm(values: String, standardValues: String) {
                        timeView?.text = values
                        selectedDate = standardValues
                        pageIndex = 0
                        loadDetails(true)
                    }
                })
                dateBottomDialog.setTitle(getLanguageString(R.string.ground_time ,"ground_activity_time"))
                dateBottomDialog.setRange(15, SelectDateBottomDialog.SpanType.FORWARD, false)
                // Preselects whatever month the label currently shows, trimmed.
                dateBottomDialog.setSelectedDate(timeView?.text?.toString()?.trim())
                dateBottomDialog.showFromFragment(this, "DateDialog")
            }
        }
        // Both requests start together and finish independently; each one shows its own results
        // when it arrives.
        loadSummary()
        loadDetails(false)
    }

    /**
     * Fetches page pageIndex + 1 for selectedDate. showDialog controls only the progress dialog,
     * not paging.
     */
    private fun loadDetails(showDialog: Boolean) {
        if (showDialog) showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.getMonthAwardDetails(selectedDate, pageIndex + 1),
                object : ResultListener<ResponseHandler<GroundMonthDetailBean>> {
                    // pageIndex is left unchanged, so the next load-more asks for the same page
                    // again; both finish calls stop whichever indicator is running.
                    override fun onFailure(exception: HttpException, responseBody: String?) {
                        if (showDialog)
                            dismissProgressDialog()
                        showNetFailure(exception)
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                    }

                    override fun onSuccess(
                        ri: ResponseInfo,
                        rd: ResponseHandler<GroundMonthDetailBean>
                    ) {
                        if (showDialog)
                            dismissProgressDialog()
                        // A page counts only when handleServerError returns true; otherwise the
                        // else branch just stops the indicators and keeps pageIndex.
                        if (rd.handleServerError()) {
                            // pageIndex is incremented before the checks, so a value of 1 means
                            // this is the first page for the current month, and the rows from a
                            // previous month are cleared.
                            pageIndex ++
                            if (pageIndex == 1) {
                                adapter?.setNewInstance(null)
                            }
                            // If data is null on page 1, the list stays empty and the income label
                            // keeps its previous text.
                            rd.data?.let { bean ->
                                if (pageIndex == 1) {
                                    // The income label is built only from the first page. "{T2}"
                                    // becomes the formatted total through plain replace, and
                                    // "{T1}" is turned into the currency string at 10sp by the tag
                                    // item.
                                    context?.let { ctx ->
                                        val tagItem = ChangeTagItem("{T1}", getString(R.string.currency), true)
                                        tagItem.textSize = DensityUtils.spToPx(ctx, 10.0f)
                                        SpanTextFormatter.setTextWithConfigArray(incomeView,
                                            (getLanguageString(R.string.auth_point_emergency_income, "identity\$common\$income_label") +
                                                " {T1}{T2}").replace("{T2}", NumberFormatter.formatMoney(bean.prizeTotalAmt, false)),
                                            tagItem
                                        )
                                    }
                                }
                                // Later pages are appended after the rows already shown.
                                adapter?.addData(bean.dataList)
                            }
                            // Worked load-more case: with a count of 30, after page 2 pageIndex is
                            // 2 and 30 > 24 keeps load-more on; after page 3, 30 > 36 is false and
                            // it turns off.
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                            // 12 items per page; more remain while the total exceeds what is loaded
                            refreshLayout?.setEnableLoadMore(rd.page.count > pageIndex * 12)

                        } else {
                            // Stops the indicators without changing the list or pageIndex.
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                        }
                    }
                }
            )
        )
    }

    /**
     * Re-fetches the header values; on failure, the argument bean's values stay on screen.
     */
    private fun loadSummary() {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.getMonthAwardInfo(),
                object : ResultListener<ResponseHandler<GroundMonthBean>> {
                    override fun onFailure(exception: HttpException, responseBody: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(
                        ri: ResponseInfo,
                        rd: ResponseHandler<GroundMonthBean>
                    ) {
                        dismissProgressDialog()
                        if (rd.handleServerError()) {
                            rd.data?.let { bean ->
                                monthBean = bean
                                val tagItem = ChangeTagItem("{T}", getString(R.string.currency), true)
                                context?.let {
                                    tagItem.textSize = DensityUtils.spToPx(it, 14.0f)
                                }
                                SpanTextFormatter.setTextWithConfigArray(bonusNumView, "{T}${NumberFormatter.formatMoney(monthBean?.thisMonthPrizeAmt, false)}", tagItem)
                                SpanTextFormatter.setTextWithConfigArray(withdrawNumView, "{T}${NumberFormatter.formatMoney(monthBean?.canWithDrawAmt, false)}", tagItem)
                                withdrawButton?.isSelected = DecimalUtils.parseDouble(monthBean?.canWithDrawAmt) <= 0.0
                            }
                        }
                    }
                }
            )
        )
    }
}
