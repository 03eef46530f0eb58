/*
 * A bottom-sheet dialog that lists the products of a scene, loaded page by page from the server,
 * and turns taps into routes to product detail, cart or login, or into listener callbacks.
 * onAttach reads sceneId, isVodPlay and recodeId from the arguments before onCreateView binds the
 * views, builds the adapter, requests the first page, wires the listeners and registers for event
 * bus messages. requestProducts fetches page pageNum; on success it replaces the list on page 1 or
 * appends to it, then copies the server's page state and updates the title; on failure it steps
 * pageNum back. Event 1128 either patches prices in place or reloads from page 1, and every tap
 * handler dismisses the dialog once it is done.
 */
package com.belvitro.obridex.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LoginGuard
import com.belvitro.obridex.adapters.LivePlayerProductAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.LiveProductBean
import com.belvitro.obridex.interfaces.OnLivePlayerListener
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * 直播商品列表
 */
class LivePlayerProductDialog : BaseDialogFragment() {
    private lateinit var rv: RecyclerView
    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivCart: ImageView
    private lateinit var refreshLayout: SmartRefreshLayout
    private var adapter: LivePlayerProductAdapter? = null
    private var liveListener: OnLivePlayerListener? = null
    /**
     * Used as the request key and passed on to the detail route; a null or empty value stops
     * requestProducts before any network call.
     */
    private var sceneId : String? = null
    private var recodeId : String? = null
    /**
     * Read in onAttach, which runs before onCreateView, so the adapter is built with the argument
     * values rather than these defaults.
     */
    private var isVodPlay : Boolean? = false
    private var clickItemListener : ClickItemListener? = null
    /**
     * pageNum is the page to request next, while totalCount and limit are copied from the server's
     * page info after each successful response.
     */
    private var pageNum = 1
    private var totalCount = 0
    /**
     * onLoadMore compares this with totalCount; both stay 0 until the first success.
     */
    private var limit = 0

    interface ClickItemListener {
        fun onReplayClick(liveProductBean: LiveProductBean)
        fun onOperateClick(liveProductBean: LiveProductBean)
    }

    fun setClickItemListener(clickItemListener: ClickItemListener) {
        this.clickItemListener = clickItemListener
    }

    fun setLiveListener(liveListener: OnLivePlayerListener){
        this.liveListener = liveListener
    }

    private fun initView(view: View) {
        ivCart = view.findViewById(R.id.iv_cart)
        ivClose = view.findViewById(R.id.iv_close)
        tvTitle = view.findViewById(R.id.tv_title)
        rv = view.findViewById(R.id.rv)
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        if (context != null) {
            rv.layoutManager = LinearLayoutManager(context)
            // The adapter is only created when a context exists; otherwise it stays null and every
            // adapter?. call below does nothing.
            adapter = LivePlayerProductAdapter(this, isVodPlay, recodeId, null)
            rv.adapter = adapter
        }
    }

    private fun updateTitle(){
        ("Product $totalCount").also { tvTitle.text = it }
        requestProducts()
    }

    private fun initListener() {
        ivClose.setOnClickListener { onCloseClick(it) }
        ivCart.setOnClickListener { onCartClick(it) }
        adapter?.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        adapter?.setOnItemChildClickListener { adapter, view, position -> onItemChildClick(adapter, view, position) }
        refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val arguments = arguments
        if (arguments != null) {
            sceneId = arguments.getString("sceneId")
            isVodPlay = arguments.getBoolean("isVodPlay", false)
            recodeId = arguments.getString("recodeId")
        }
    }

    /**
     * initView must run first because updateTitle writes to tvTitle and initListener registers on
     * the adapter it creates.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.module_dialog_live_player_product_layout, container, false).also {
        initView(it)
        updateTitle()
        initListener()
        registerEventBus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
    }

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val param = it.attributes
            param.gravity = Gravity.BOTTOM
            param?.width = WindowManager.LayoutParams.MATCH_PARENT
            // The dialog takes four fifths of the display height, e.g. 2000 px gives 1600 px, and
            // is pinned to the bottom at full width.
            val height = (activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height
            param?.height = height * 4 / 5
            it.attributes = param
        }
    }

    private fun onCloseClick(it: View) {
        dismiss()
    }

    private fun onCartClick(view: View) {
        // A repeated tap on the same view is ignored so the cart route is not opened twice.
        if (ClickUtil.getInstance().isRepeatClick(view)) return
        if (SettingsStore.getInstance().hasUserToken()) {
            val activity = activity
            // The guard also receives a lambda that opens the cart; when the call returns true,
            // the player is sent FLOAT and the cart opens right away.
            if (activity != null && LoginGuard.requestOverlayPermission(activity, true) {
                        toShoppingCart()
                    }) {
                liveListener?.onPlayerEvent(OnLivePlayerListener.Event.FLOAT)
                toShoppingCart()
            }
        } else {
            // Without a user token the login route opens instead of the cart.
            ARouter.getInstance().build("/home/login/login").navigation()
        }
        // The dialog closes on every path that passed the repeat check, including when the guard
        // returns false.
        dismiss()
    }

    private fun toShoppingCart(){
        ARouter.getInstance().build("/home/products/cart1").navigation()
    }


    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Positions outside the data are ignored, so a stale tap cannot index past the list.
        if (position < 0 || position >= adapter.data.size) {
            return
        }
        val activity = activity
       if (activity != null && LoginGuard.requestOverlayPermission(activity, true) {
               goProductsDetail(adapter, position)
            }) {
           liveListener?.onPlayerEvent(OnLivePlayerListener.Event.FLOAT)
           goProductsDetail(adapter, position)
       }
        dismiss()
    }

    private fun goProductsDetail(adapter: BaseQuickAdapter<*, *>, position: Int){
        // The cast relies on the adapter holding only LiveProductBean items.
        val bean = adapter.data[position] as LiveProductBean
        val mRouter = ARouter.getInstance().build("/home/products/details/new")
        mRouter.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, sceneId))
        mRouter.withString("itemId", bean.itemId)
        mRouter.withString("sceneId", sceneId)
        mRouter.withString("spuId", bean.spuId)
        mRouter.navigation()
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position < 0 || position >= adapter.data.size) {
            return
        }
        val bean = adapter.data[position] as LiveProductBean
        when (view.id) {
            R.id.fl_replay -> {
                clickItemListener?.onReplayClick(bean)
            }
            R.id.tv_operate -> {
                clickItemListener?.onOperateClick(bean)
            }
        }
        // The dialog closes after any child click, even on a view that matches neither id.
        dismiss()
    }

    private fun onLoadMore(it: RefreshLayout){
        // Another page is requested only while limit is below totalCount, e.g. limit 10 and count
        // 25 moves pageNum from 1 to 2; otherwise the footer shows that no more data exists.
        if (limit < totalCount) {
            pageNum++
            requestProducts()
        } else {
            it.finishLoadMoreWithNoMoreData()
        }
    }

    private fun requestProducts() {
        if (TextUtils.isEmpty(sceneId)) {
            return
        }
        // The !! holds because the empty check above has already returned for a null sceneId.
        val request = CommunityRequest.getLiveProductList(sceneId!!, 2, pageNum)
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<List<LiveProductBean>>> {
            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
                // Stepping back means the next load-more asks for the same page again, e.g. a
                // failed page 3 resets pageNum to 2 and the next scroll requests 3 again.
                if (pageNum > 1) {
                    pageNum--
                }
                refreshLayout.finishLoadMore(false)
            }

            override fun onSuccess(arg0: ResponseInfo, resultData: ResponseHandler<List<LiveProductBean>>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    // The page number in the response, not the local pageNum, decides whether the
                    // list is cleared and refilled or extended.
                    if (resultData.page.pageNum == 1) {
                        adapter?.setNewInstance(null)
                        if (resultData.data.isNullOrEmpty()) {
                            // An empty first page shows the empty layout instead of rows.
                            updateEmptyView()
                        } else {
                            appendProducts(resultData.data)
                        }
                    } else {
                        appendProducts(resultData.data)
                    }
                    // Local paging state is overwritten with the server's values, so it stays in
                    // step with what was actually loaded.
                    pageNum = resultData.page.pageNum
                    totalCount = resultData.page.count
                    limit = resultData.page.limit
                    "${getLanguageString(R.string.goods, "live_detail_product_list_title")} $totalCount".also {
                        tvTitle.text = it
                    }
                } else {
                    // A server-side error is handled like a network failure: the page is stepped
                    // back and the load-more footer is marked as failed.
                    if (pageNum > 1) {
                        pageNum--
                    }
                    refreshLayout.finishLoadMore(false)
                }
            }
        }))
    }

    private fun updateEmptyView() {
        adapter?.setEmptyView(R.layout.empty_goods_layout)
        // The empty layout only exists after setEmptyView, so the text lookup must come after it.
        adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_empty_vouchers)?.text = getLanguageString(R.string.live_assistant_empty_tips, "liveBroadcast_assistant_empty")
    }

    private fun appendProducts(list: List<LiveProductBean>?) {
        list?.forEach {
            adapter?.addData(it)
        }
        // The load-more footer is finished even when the list is null, so the spinner stops.
        refreshLayout.finishLoadMore()
    }

    override fun handleEventBusMsg(eventMsg: EventMsg) {
        // A 1128 message carrying a List updates prices in place; the same code with any other
        // payload reloads from page 1.
        if (eventMsg.what == 1128) {
            if (eventMsg.any is List<*>) {
                (eventMsg.any as List<LiveProductBean>).let { productList ->
                    adapter?.data?.forEachIndexed { index, any ->
                        val liveProductBean = any
                        // Each row is compared with every incoming bean by itemId; each match
                        // copies the three price fields and redraws that row.
                        productList.forEach { productBean ->
                            if (liveProductBean.itemId == productBean.itemId) {
                                liveProductBean.price = productBean.price
                                liveProductBean.marketPrice = productBean.marketPrice
                                liveProductBean.installmentAmt = productBean.installmentAmt
                                adapter?.notifyItemChanged(index)
                            }
                        }
                    }
                }
            } else {
                // Resetting to page 1 makes the success path clear the list and load it afresh
                // rather than append.
                pageNum = 1
                requestProducts()
            }
        }
    }
}
