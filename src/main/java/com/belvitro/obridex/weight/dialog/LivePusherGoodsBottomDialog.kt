/*
 * Shows a bottom sheet listing the products of one live scene, loaded page by page from the
 * server, where the user can open an item's details, switch its explain status, or add it to or
 * remove it from the hot-sale picks. loadProducts is the hub: refresh, load-more, a finished
 * status change and several event-bus messages all lead back to it. Its success result sets the
 * list, the title count and the explained item reported through explainListener. toggleHotSale and
 * modifyDataStatus post status updates and then reload page 1, and isBusy, held during
 * toggleHotSale, blocks child clicks and price-update events. Callers register setExplainAction
 * and setIssueAction to receive these results.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.adapters.LivePusherProductAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.LiveGoodsSubmitBean
import com.belvitro.obridex.bean.LiveProductBean
import com.belvitro.obridex.interfaces.ExplainListener
import com.belvitro.obridex.interfaces.RangeListener
import com.belvitro.obridex.model.LiveExplainBean
import com.belvitro.obridex.weight.view.MultiStateView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.request
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager

/**
 * Event-bus registration follows the view's lifetime: it is registered in onCreateView and
 * unregistered in onDestroyView, so handleEventBusMsg only runs while the view exists.
 */
class LivePusherGoodsBottomDialog : LiveBaseDialogFragment() {

    private var blankView: View? = null
    private var blankBgView: View? = null
    private var addView: TextView? = null
    private var titleView: TextView? = null
    private var closeView: ImageView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var multiStateView: MultiStateView? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: LivePusherProductAdapter? = null
    /**
     * Comes from the arguments, or "" if they lack it; it goes into every list and status request
     * and into the analysis bean passed to the details page.
     */
    private var sceneId = ""
    /**
     * Passed to the adapter, and it decides whether an anchor may open details by tapping a row.
     */
    private var isPushing: Boolean = false
    /**
     * Last page that returned a server success; onLoadMore asks for page + 1, so a failed
     * load-more retries the same page next time.
     */
    private var page: Int = 0

    private var issueListener: RangeListener? = null
    private var explainListener: ExplainListener? = null

    /**
     * True only while a toggleHotSale request is in flight.
     */
    private var isBusy: Boolean = false

    override fun getWindowFeature(): Int? = 1

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            it.getString("roomId", "")
            sceneId = it.getString("sceneId", "")
            isPushing = it.getBoolean("isPushing", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view itself.
        val v = inflater.inflate(R.layout.layout_live_pusher_goods_dialog, container, false)
        blankView = v?.findViewById(R.id.v_blank)
        blankBgView = v?.findViewById(R.id.v_blank_bg)
        addView = v?.findViewById(R.id.tv_add)
        titleView = v?.findViewById(R.id.tv_title)
        closeView = v?.findViewById(R.id.iv_close)
        refreshLayout = v?.findViewById(R.id.refresh_layout)
        multiStateView = v?.findViewById(R.id.multi_state_view)
        recyclerView = v?.findViewById(R.id.rv_list)

        registerEventBus()
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addView?.text = getLanguageString(R.string.live_add_goods, "my_liveBroadcast_addGoods")
        // Shows a count of 0 until the first successful load replaces it with the server's total.
        titleView?.text = getLanguageString(R.string.goods, "live_detail_product_list_title") + " " + 0

        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Starts with no data; loadProducts fills it through setNewInstance or addData.
        adapter = LivePusherProductAdapter(this, null, isPushing)
        recyclerView?.adapter = adapter
        // In landscape the sheet gets a plain white background and hides the blank tap area; in
        // portrait it gets top-rounded corners and keeps the blank area, which dismisses the
        // sheet.
        if (isLandscape()) {
            blankBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff)
            blankView?.visibility = View.GONE
        } else {
            blankBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
            blankView?.visibility = View.VISIBLE
        }


        //空白区
        blankView?.setOnClickListener { dismiss() }
        //关闭弹窗
        closeView?.setOnClickListener { dismiss() }
        //添加商品
        addView?.setOnClickListener {
            // Repeated fast taps are dropped so the add-goods page opens once.
            if (ClickUtil.getInstance().isFastClick(it)) return@setOnClickListener
            ARouter.getInstance().build("/home/live/live/add_goods").apply {
                // Forwards this dialog's own arguments bundle unchanged to the add-goods page.
                with(arguments)
                navigation()
            }
        }
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh always starts again from page 1, and the first-page branch
                // replaces the list.
                loadProducts(1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadProducts(page + 1)
            }
        })

        adapter?.setOnItemClickListener { adapter, _, position ->
            if (position in 0 until adapter.data.size) {
                val adapterTmp = this.adapter ?: return@setOnItemClickListener
                val bean = adapterTmp.getItem(position)
                bean ?: return@setOnItemClickListener
                if (TextUtils.isEmpty(bean.itemId)) return@setOnItemClickListener
                val anchorBean = AppHolder.AnchorRoomCache.getAnchorBean()
                // A missing anchor bean falls to the else branch, so it opens details like an
                // assistant does. Only the "anchor" role is blocked while pushing.
                when (anchorBean?.anchorORAssistant) {
                    "anchor" -> {
                        //主播
                        if (!isPushing) {
                            //未开播跳转商品详情
                            ARouter.getInstance().build("/home/products/details/new").apply {
                                withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, sceneId))
                                withString("itemId", bean.itemId)
                                navigation()
                            }
                        }
                        //开播中不跳转
                    }
                    else -> {
                        //助手，跳转商品详情
                        ARouter.getInstance().build("/home/products/details/new").apply {
                            withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, sceneId))
                            withString("itemId", bean.itemId)
                            navigation()
                        }
                    }
                }
            }
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (position in 0 until adapter.data.size) {
                // While a toggle request is running, the taps on both row buttons are dropped, not
                // queued.
                if (isBusy) return@setOnItemChildClickListener
                val adapterTmp = this.adapter ?: return@setOnItemChildClickListener
                val bean = adapterTmp.getItem(position)
                bean ?: return@setOnItemChildClickListener
                if (TextUtils.isEmpty(bean.itemId)) return@setOnItemChildClickListener
                when (view.id) {
                    R.id.iv_more -> {
                        //更多操作
                        showMoreOperateMenu(bean)
                    }
                    R.id.tv_operate -> {
                        //讲解/取消讲解
                        toggleHotSale(bean, position)
                    }
                }
            }
        }
        //加载数据
        showEmptyView()
        // The empty state shows first, and only a non-empty first page switches to the content
        // view.
        loadProducts(1)
    }

    private fun showEmptyView() {
        multiStateView?.setViewState(MultiStateView.VIEW_STATE_EMPTY)
        // Resets the empty-state text each time, so it also applies after a reload that comes back
        // empty.
        multiStateView?.getView(2)?.findViewById<TextView>(R.id.tv_empty_vouchers)?.text =
            getLanguageString(R.string.live_goods_empty, "my_liveBroadcast_addGoodsNilTips")
    }

    /**
     * On failure it only stops the spinners and leaves the list and page unchanged. On a server
     * success, page 1 replaces the data and any later page is appended.
     */
    private fun loadProducts(page: Int) {
        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.getLiveProductList(sceneId, 2, page),
            object : ResultListener<ResponseHandler<MutableList<LiveProductBean>>> {
                override fun onFailure(exception: HttpException, errmsg: String?) {
                    showNetFailure(exception)
                    dismissProgressDialog()
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<MutableList<LiveProductBean>>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        // Reports the server's total count with an empty id, before the list is
                        // handled, on each successful page, including load-more pages.
                        issueListener?.onRangeChanged("", resultData.page.count, 5, 0)

                        // Set even when the page comes back empty: if page 3 is empty, page
                        // becomes 3 and the next load-more asks for 4.
                        this@LivePusherGoodsBottomDialog.page = page
                        val list = resultData.data
                        if (page == 1) {
                            if (list?.isNotEmpty() == true) {
                                // The first row with status 2 is reported as the item being
                                // explained. If no row has it, nothing is sent, so an earlier
                                // explain bean is not cleared here.
                                val explain = list.firstOrNull { bean ->
                                    bean.status == 2
                                }
                                if (explain != null)
                                    explainListener?.onExplain(
                                        LiveExplainBean(
                                            explain.itemId,
                                            explain.mobileImgUrl,
                                            explain.sort
                                        )
                                    )
                                multiStateView?.setViewState(MultiStateView.VIEW_STATE_CONTENT)
                                adapter?.setNewInstance(list)
                            } else {
                                showEmptyView()
                            }
                        } else {
                            if (list?.isNotEmpty() == true) {
                                adapter?.addData(list)
                            }
                        }
                        // The title uses the server's total count, not the number of loaded rows:
                        // with 20 loaded of 45, it shows 45.
                        titleView?.text =
                            getLanguageString(R.string.goods, "live_detail_product_list_title") + " " + resultData.page.count
                    }
                    // Both spinners stop even when handleServerError rejects the response.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
        )
    }

    /**
     * 更多操作弹窗
     */
    private fun showMoreOperateMenu(bean: LiveProductBean) {
        val context = context ?: return

        // Matches by recodeId with a "y" flag. The result is null when the adapter is null, and
        // the menu treats null as not hot.
        val isHotSale = adapter?.data?.any {
            it.bolHotSale == "y" && it.recodeId == bean.recodeId
        }
        val operateText =
            if (isHotSale == true) getLanguageString(R.string.no_hot_commodity, "live_setNo_hotCommodity") else getLanguageString(
                R.string.hot_commodity, "live_setTop_hotCommodity"
            )
        val operateDialog = CustomBottomSheetDialog(context, R.layout.popup_live_player_pusher_more_layout)
        // 推荐热销/取消热销
        operateDialog.setTextWithClick(
            R.id.tv_top,
            operateText
        ) { onTopMenuClick(bean, isHotSale, operateDialog, it) }
        // 取消
        operateDialog.setTextWithClick(
            R.id.tv_cancel,
            getLanguageString(R.string.cancel, "common\$common\$cancel")
        ) { onCancelMenuClick(operateDialog, it) }
        operateDialog.show()
    }

    private fun onTopMenuClick(
        bean: LiveProductBean,
        isHotSale: Boolean?,
        operateDialog: CustomBottomSheetDialog,
        v: View
    ) {
        // 推荐热销/取消热销
        val bolHotSale = if (isHotSale == true) "n" else "y"
        val count = if (adapter == null) {
            0
        } else {
            // Counts only the rows loaded so far, so hot items on pages not yet loaded are not
            // included.
            adapter!!.data.filter { item -> item.bolHotSale == "y" }.size
        }
        // 热销置顶最多3个
        val status = if (count >= 3) {
            "n"
        } else {
            "y"
        }
        // The spuId is what goes on as itemId into the status request.
        showTopConfirmDialog(bean.spuId, bolHotSale, status, bean.sort)
        operateDialog.dismiss()
    }

    private fun onCancelMenuClick(operateDialog: CustomBottomSheetDialog, v: View) {
        operateDialog.dismiss()
    }

    private fun showTopConfirmDialog(
        itemId: String,
        bolHotSale: String,
        topFlag: String, sort: String?
    ) {
        // Nothing is shown if the fragment is not attached to an activity.
        activity?.let {
            val message: String
            val ok: String
            // Removing is checked first, so the full-three warning only applies when adding.
            when {
                bolHotSale == "n" -> {
                    //取消
                    message = getLanguageString(R.string.live_cancel_top_tips, "live_setNumberForcancel_goods")
                        .replace("{T}", sort ?: "")
                    ok = getLanguageString(R.string.ok, "common\$common\$sure")
                }
                topFlag == "n" -> {
                    //前三全满
                    message = getLanguageString(R.string.live_full3_replace_last, "live_full3_replaceLast")
                    ok = getLanguageString(R.string.continue_text, "live_continue_tips")
                }
                else -> {
                    //置顶
                    message = getLanguageString(R.string.live_confirm_top_tips, "live_setNumberForTop_hotCommodity")
                        .replace("{T}", sort ?: "")
                    ok = getLanguageString(R.string.community_content_top, "common_comment_top")
                }
            }
            PointsDialog(it, message, getLanguageString(R.string.cancel, "common\$common\$cancel"), ok).apply {
                setOperateListener(object : ViewActionListener {
                    override fun onViewClick(v: View) {
                        // Only the confirm callback sends the update; the other one just closes
                        // the dialog.
                        modifyDataStatus(itemId, bolHotSale, topFlag, sort)
                        dismiss()
                    }

                    override fun onViewLongClick(v: View) {
                        dismiss()
                    }
                })
            }.show()
        }
    }

    /**
     * 讲解/取消讲解
     */
    private fun toggleHotSale(bean: LiveProductBean, position: Int) {
        // Cleared in onFailure and at the end of onSuccess, and meanwhile child clicks and price
        // events are ignored.
        isBusy = true
        showProgressDialog()
        // Only status 2 maps to 4; every other status (4, 3 or anything else) is sent as 2.
        val status = if (bean.status == 2) 4 else 2
        val submitList = ArrayList<LiveGoodsSubmitBean>()
        // The row is identified by recodeId here, while modifyDataStatus sends an itemId.
        submitList.add(LiveGoodsSubmitBean(bean.recodeId))
        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.updateLiveItemStatus(sceneId, status, submitList),
            object : ResultListener<ResponseHandler<Any?>> {

                override fun onFailure(exception: HttpException, errmsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                    isBusy = false
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any?>) {
                    // When handleServerError rejects the response, control skips to the end, which
                    // still hides the progress dialog and clears isBusy.
                    if (resultData.handleServerError()) {
                        // Each early return below still has to hide the progress dialog; isBusy is
                        // reset on the full path through the end of this callback and when the row
                        // is out of range.
                        if (position < 0) {
                            dismissProgressDialog()
                            return
                        }

                        val adapterTmp = adapter
                        adapterTmp ?: run {
                            dismissProgressDialog()
                            return
                        }
                        // Checked against the adapter's current data, because a reload may have
                        // changed the list while the request ran.
                        if (adapterTmp.data == null || position >= adapterTmp.data.size) {
                            dismissProgressDialog()
                            isBusy = false
                            return
                        }

                        // The callbacks are chosen by the row's status from before the change: 2
                        // sends flag 4 and a null explain bean, 4 sends flag 2 with the bean, and
                        // any other status sends flag 3 with the bean.
                        adapter?.getItem(position)?.let { oldBean ->
                            if (!TextUtils.isEmpty(oldBean.itemId)) {
                                when (oldBean.status) {
                                    2 -> {
                                        issueListener?.onRangeChanged(
                                            oldBean.itemId, 1,
                                            4, 0
                                        )
                                        explainListener?.onExplain(null)
                                    }
                                    4 -> {
                                        issueListener?.onRangeChanged(
                                            oldBean.itemId, 1,
                                            2, 0
                                        )
                                        explainListener?.onExplain(
                                            LiveExplainBean(
                                                oldBean.itemId,
                                                oldBean.mobileImgUrl,
                                                oldBean.sort
                                            )
                                        )
                                    }
                                    else -> {
                                        issueListener?.onRangeChanged(
                                            oldBean.itemId, 1,
                                            3, 0
                                        )
                                        explainListener?.onExplain(
                                            LiveExplainBean(
                                                oldBean.itemId,
                                                oldBean.mobileImgUrl,
                                                oldBean.sort
                                            )
                                        )
                                    }
                                }
                                // Scrolls to the top before reloading page 1, so the replaced list
                                // is shown from its start.
                                recyclerView?.scrollToPosition(0)
                                loadProducts(1)
                            }
                        }
                    }

                    dismissProgressDialog()
                    isBusy = false
                }

            })
        )
    }


    /**
     * 热销置顶/取消置顶
     */
    private fun modifyDataStatus(itemId: String, bolHotSale: String, topFlag: String, sort: String?) {
        // Uses the request extension with success and failure lambdas, which is unlike the
        // ResultListener style above. It does not touch isBusy.
        showProgressDialog()
        val submitBean = LiveGoodsSubmitBean().apply {
            this.itemId = itemId
        }
        addHttpHandler(
            CommunityRequest.updateLiveItemStatus(sceneId, 5, listOf(submitBean), bolHotSale, topFlag).request(
                ResponseHandler<Any?>(),
                onSuccess = { request, response ->
                    dismissProgressDialog()
                    if (response.handleServerError()) {
                        // The toast follows the requested change, not the server data; then page 1
                        // reloads to show the new order.
                        if (bolHotSale == "y") {
                            //置顶成功
                            showToast(getLanguageString(R.string.success_top, "live_setTop_successful"))
                        } else {
                            //取消成功
                            showToast(getLanguageString(R.string.cancel_success_top, "live_setNoTop_successful"))
                        }
                        loadProducts(1)
                    }
                },
                onFailure = { exception, s ->
                    dismissProgressDialog()
                    showNetFailure(exception)
                })
        )
    }

    /**
     * Each call replaces the previous callback. A null bean passed to the action means the
     * explained item was cleared.
     */
    fun setExplainAction(
        action: (LiveExplainBean?) -> Unit
    ) {
        this.explainListener = object : ExplainListener {
            override fun onExplain(bean: LiveExplainBean?) {
                action(bean)
            }

        }
    }

    /**
     * Replaces any earlier callback. The arguments are passed through in the same order as
     * onRangeChanged receives them.
     */
    fun setIssueAction(
        action: (String, Int, Int, Int) -> Unit
    ) {
        this.issueListener = object : RangeListener {
            override fun onRangeChanged(issueId: String, total: Int, flag: Int, switchStatus: Int) {
                action(issueId, total, flag, switchStatus)
            }

        }
    }

    /**
     * Only messages whose what equals 1128 are handled; all others are ignored.
     */
    override fun handleEventBusMsg(msg: EventMsg) {
        when (msg.what) {
            1128 -> {
                // A message that arrives while a toggle runs is dropped, not applied later.
                if (isBusy) return
                when (msg.any) {
                    is List<*> -> {
                        (msg.any as? List<LiveProductBean>)?.let { products ->
                            val adapter = this.adapter ?: return
                            // Each loaded row whose itemId matches a product gets its three price
                            // fields copied and that row alone redrawn. Rows with no match keep
                            // their old prices.
                            adapter.data.forEachIndexed { index, data ->
                                products.forEach { product ->
                                    if (data.itemId == product.itemId) {
                                        data.price = product.price
                                        data.marketPrice = product.marketPrice
                                        data.installmentAmt = product.installmentAmt
                                        this.adapter?.notifyItemChanged(index)
                                    }
                                }
                            }
                        }
                    }
                    is String -> reloadOnMessage(msg.any as? String, msg.arg1)
                    else -> {
                        // Any payload that is neither a list nor a string, including null, reloads
                        // page 1.
                        loadProducts(1)
                    }
                }

            }
        }
    }

    private fun reloadOnMessage(message: String?, type: Int) {
        // An empty or null string causes no reload.
        if (TextUtils.isEmpty(message)) {
            return
        }
        loadProducts(1)
    }

}
