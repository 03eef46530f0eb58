/*
 * Shows a bottom-sheet list of add-on goods for one market code, loads it page by page, lets the
 * user toggle items, and sends all changes in one batch request. show() stores the market code in
 * the fragment arguments, onAttach reads it back, and onCreateView wires the views and listeners
 * and then starts the first load. Each toggle updates the item's selectStatus, the shared
 * selectNum counter and the two id lists that submitSelection later sends. The paging fields are
 * overwritten from each successful response and stepped back by decrementPage when a load fails.
 */
package com.belvitro.obridex.weight.dialog

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.RedeemGoodsAdapter
import com.belvitro.obridex.bean.RedeemGoodsBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/*
 * 加价购商品弹框
 * */
class RedeemGoodsDialog : BaseDialogFragment() {

    companion object {
        /**
         * Returns null only when the activity is null; otherwise the new instance is returned
         * after being handed to showIfAbsent under the tag "RedeemGoods", so a caller can still
         * attach a dismiss action.
         */
        fun show(
            activity: BaseActivity?,
            marketCode: String?
        ): RedeemGoodsDialog? {
            if (activity == null) return null
            val b = Bundle()
            b.putString("marketCode", marketCode)
            val t = RedeemGoodsDialog()
            t.arguments = b
            t.showIfAbsent(
                activity.supportFragmentManager, "RedeemGoods")
            return t
        }
    }

    private var titleView: TextView? = null
    private var closeView: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var maxTitleView: TextView? = null
    private var confirmView: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null

    private var adapter: RedeemGoodsAdapter? =
        null      // 加载－列表－适配器，加载完数据显示在列表中

    /**
     * Replaced in onAttach by the argument and may become null there; loadGoods sends nothing
     * while it is null or empty.
     */
    private var marketCode: String? = ""

    /**
     * pageNum is the page asked for next, while totalCount and pageLimit come from the last
     * response; both start at 0, so load-more is refused until a first page has arrived.
     */
    private var pageNum: Int = 1
    private var totalCount: Int = 0
    private var pageLimit: Int = 0

    private var goodsBean: RedeemGoodsBean? = null

    /**
     * Each tap moves an id from one list to the other: an unselected item A tapped once gives
     * selectedIds [A], and tapped again gives selectedIds [] and deselectedIds [A].
     */
    private var selectedIds = ArrayList<String>()
    private var deselectedIds = ArrayList<String>()

    private var dismissListener: DialogInterface.OnDismissListener? = null
    fun setOnDismissAction(action: (dialog: DialogInterface) -> Unit) {
        // The wrapped action runs from onDismiss, after the base class has handled the dismissal.
        dismissListener = DialogInterface.OnDismissListener { dialog -> action(dialog) }
    }

    /**
     * The market code must be read here, before onCreateView calls loadGoods.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            marketCode = it.getString("marketCode")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.module_dialog_redeem_goods_layout, container, false)
        titleView = v.findViewById(R.id.tv_title)
        closeView = v.findViewById(R.id.iv_close)
        recyclerView = v.findViewById(R.id.rv)
        maxTitleView = v.findViewById(R.id.tv_max_title)
        confirmView = v.findViewById(R.id.tv_confirm)
        refreshLayout = v.findViewById(R.id.smart_refresh_layout)

        titleView?.text = getLanguageString(R.string.markup_goods, "cart_activityAddedBuy_tips")
        confirmView?.text = getLanguageString(R.string.vouchers_ok, "cart_button_ok")

        context?.let { c ->
            recyclerView?.layoutManager = LinearLayoutManager(c)
            // Starts with no data; rows arrive through setList or addData in loadGoods.
            adapter = RedeemGoodsAdapter(this, null)
            recyclerView?.adapter = adapter
            adapter?.setOnItemClickListener { _, _, position ->
                val bean = adapter?.data?.getOrNull(position)
                bean?.let {
                    // Tapping a row opens the product details route with that row's itemId.
                    val request = ARouter.getInstance().build("/home/products/details/new")
                    request.withString("itemId", it.itemId)
                    request.navigation()
                }
            }

            // Only the iv_select child is handled, and a tap does nothing until goodsBean has been
            // loaded.
            adapter?.setOnItemChildClickListener { _, view, position ->
                val bean = adapter?.data?.getOrNull(position)
                if (bean == null) return@setOnItemChildClickListener

                when (view.id) {
                    R.id.iv_select -> {
                        goodsBean?.let {
                            // When bolCanUse is not "y", nothing changes and the non-empty
                            // noConditionTip is shown instead.
                            if (it.bolCanUse == "y") {
                                if (bean.selectStatus == "y") {
                                    if (selectedIds.contains(bean.itemId)) {
                                        selectedIds.remove(bean.itemId)
                                    }

                                    deselectedIds.add(bean.itemId)
                                    bean.selectStatus = "n"
                                    // selectNum is kept as a string, parsed, stepped by one and
                                    // written back; a null count stays null, and a string that is
                                    // not a number makes toInt throw.
                                    it.selectNum = it.selectNum?.toInt()?.dec()?.toString()
                                } else {
                                    if (deselectedIds.contains(bean.itemId)) {
                                        deselectedIds.remove(bean.itemId)
                                    }

                                    selectedIds.add(bean.itemId)
                                    bean.selectStatus = "y"
                                    it.selectNum = it.selectNum?.toInt()?.inc()?.toString()
                                }

                                // The whole list is redrawn so the tapped row shows its new
                                // selectStatus, then the counter text is rebuilt.
                                adapter?.notifyDataSetChanged()
                                updateSummaryText(it.selectNum, it.totalNum)
                            } else {
                                if (!TextUtils.isEmpty(it.noConditionTip)) {
                                    showToast(it.noConditionTip)
                                }
                            }
                        }
                    }
                }
            }
        }

        // load the next page while more items remain, otherwise end loading
        refreshLayout?.setOnLoadMoreListener {
            // With pageLimit 10 and totalCount 25, pageNum goes from 1 to 2 and that page is
            // fetched; with pageLimit 20 and totalCount 15, the footer is closed with no more
            // data.
            if (pageLimit < totalCount) {
                pageNum += 1
                loadGoods()
            } else {
                it.finishLoadMoreWithNoMoreData()
            }
        }

        confirmView?.setOnClickListener {
            // Clicks that ClickUtil reports as repeats are ignored; the progress dialog opened
            // here is closed by the request callbacks.
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                showProgressDialog()
                submitSelection()
            }
        }

        closeView?.setOnClickListener {
            dismiss()
        }

        loadGoods()

        return v
    }

    private fun submitSelection() {
        // When nothing was toggled there is nothing to send, so the dialog just closes.
        if (selectedIds.size == 0 && deselectedIds.size == 0) {
            dismiss()
            return
        }

        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.addPriceMoreBatchToCart(marketCode, selectedIds, deselectedIds),
                object : ResultListener<ResponseHandler<RedeemGoodsBean>> {
                    override fun onFailure(exception: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        obj: ResponseHandler<RedeemGoodsBean>
                    ) {
                        dismissProgressDialog()
                        // A success status and reply code "102055" both show a toast and close the
                        // dialog; any other status goes to handleServerError and the dialog stays
                        // open.
                        if (obj.status.isSuccess) {
                            showToast(
                                getLanguageString(
                                    R.string.add_car_success,
                                    "member\$coupon\$add_cart_success"
                                )
                            )
                            dismiss()
                        } else if ("102055" == obj.status?.replyCode) {
                            showToast(obj.status?.replyText?.toString() ?: "")
                            dismiss()
                        } else {
                            obj.handleServerError()
                        }
                    }
                }
            )
        )
    }

    private fun loadGoods() {
        // No request is made without a market code.
        if (TextUtils.isEmpty(marketCode)) {
            return
        }

        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryRedeemGoodsWindow(marketCode, pageNum),
                object : ResultListener<ResponseHandler<RedeemGoodsBean>> {
                    override fun onFailure(exception: HttpException, errorMsg: String?) {
                        // Steps the page back so the next load-more asks for the same page again,
                        // and closes the load-more footer.
                        dismissProgressDialog()
                        decrementPage()
                        this@RedeemGoodsDialog.showNetFailure(exception)
                        refreshLayout?.finishLoadMore()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        obj: ResponseHandler<RedeemGoodsBean>
                    ) {
                        dismissProgressDialog()
                        // A true result from handleServerError is treated as a usable reply;
                        // goodsBean is replaced as a whole, so the counts come from the latest
                        // page.
                        if (obj.handleServerError()) {
                            goodsBean = obj.data

                            goodsBean?.let {
                                updateSummaryText(it.selectNum, it.totalNum)

                                // The first page replaces the list, or shows the empty view when
                                // it has no items; later pages are appended.
                                if (pageNum == 1) {
                                    if (it.dataList == null || it.dataList?.size == 0) {
                                        //显示缺货的EmptyView
                                        showEmptyGoodsView()
                                    } else {
                                        adapter?.setList(it.dataList)
                                    }
                                } else {
                                    adapter?.addData(it.dataList)
                                }
                            }

                            // Paging fields are taken from the server, so the server's page number
                            // wins over the local one.
                            pageNum = obj.page.pageNum
                            totalCount = obj.page.count
                            pageLimit = obj.page.limit

                        } else {
                            // On a rejected reply the page is stepped back, as on a network
                            // failure.
                            decrementPage()
                        }
                        refreshLayout?.finishLoadMore()
                    }
                }
            )
        )
    }

    /**
     * Builds the counter line from a localized template, putting a bold, size 20, dark
     * "selected/total" span where the template's "{T}" placeholder was, with a null count shown as
     * 0.
     */
    private fun updateSummaryText(selectNum: String?, totalNum: String?) {
        val summary = getLanguageString(R.string.add_buy_tips, "goods_activityAddBuy_addTips")
        val tags = summary.split("{T}")

        if (tags.size > 1) {
            context?.let {
                maxTitleView?.text = ""
                // The counter goes in before segment 1, at the first placeholder. "Pick {T} items"
                // with 2 of 5 becomes "Pick " + "2/5" + " items". Any further placeholders are
                // dropped, so "a{T}b{T}c" becomes a, counter, b, c.
                tags.forEachIndexed { index, s ->
                    if (index == 1) {
                        maxTitleView?.append(
                            SpannableUtils.bold(
                                SpannableUtils.sizeText(
                                    it,
                                    "${selectNum ?: 0}/${totalNum ?: 0}",
                                    20
                                )
                            ).apply {
                                SpannableUtils.setColor(it, this, R.color._FF333333)
                            })
                    }
                    maxTitleView?.append(s)
                }
            }
        } else {
            context?.let {
                maxTitleView?.text = ""
                if (summary.contains("{T}")) {
                    maxTitleView?.append(
                        SpannableUtils.bold(
                            SpannableUtils.sizeText(
                                it,
                                "${selectNum ?: 0}/${totalNum ?: 0}",
                                20
                            )
                        ).apply {
                            SpannableUtils.setColor(it, this, R.color._FF333333)
                        }).apply {
                        tags.forEach { s ->
                            maxTitleView?.append(s)
                        }
                    }
                } else {
                    // With no placeholder in the template, the text is written first and the
                    // counter is added at the end, so "Selected" becomes "Selected2/5".
                    tags.forEach { s ->
                        maxTitleView?.append(s)
                    }
                    maxTitleView?.append(
                        SpannableUtils.bold(
                            SpannableUtils.sizeText(
                                it,
                                "${selectNum ?: 0}/${totalNum ?: 0}",
                                20
                            )
                        ).apply {
                            SpannableUtils.setColor(it, this, R.color._FF333333)
                        })
                }
            }
        }
    }

    /**
     * Keeps pageNum at 1 or above, so a failed first load never asks for page 0.
     */
    private fun decrementPage() {
        if (pageNum > 1) {
            pageNum -= 1
        }
    }

    private fun showEmptyGoodsView() {
        context?.let {
            // Inflated without a parent, because the adapter places it as its empty view.
            val emptyView = LayoutInflater.from(it).inflate(R.layout.empty_goods_layout, null)
            emptyView.findViewById<TextView>(R.id.tv_empty_vouchers)?.text = getLanguageString(
                R.string.add_buy_goods_tips,
                "activity_addBuy_goodsNilTips"
            )
            adapter?.setEmptyView(emptyView)
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * The base dismissal runs first, then any action registered through setOnDismissAction.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.let { window ->
                val wl = window.attributes
                wl.gravity = Gravity.BOTTOM

                // The sheet sits at the bottom at full width.
                wl?.width = WindowManager.LayoutParams.MATCH_PARENT

                val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val mDisplay = wm.defaultDisplay;
                // The height is 4/5 of the display height, multiplied before the divide; a 2000 px
                // display gives 2000 * 4 / 5 = 1600 px.
                wl?.height = mDisplay.height * 4 / 5

                window.attributes = wl
            }
        }
    }
}
