/*
 * Shows a bottom-sheet dialog that lists the vouchers for one live room and scene, pages them
 * through a refresh layout, and lets a pushing host issue a voucher through a grab dialog.
 * Arguments read in onAttach feed both the list request and the adapters. onViewCreated wires the
 * views and listeners, then asks for page 1. loadVouchers records the page only on success, gives
 * each voucher with items its own goods adapter, and either replaces the list or appends to it.
 * Event 1127 and a finished issue both reload page 1, and the issue result is passed to the
 * callback set through setIssueListener.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.adapters.LivePusherVoucherAdapter
import com.belvitro.obridex.adapters.LivePusherVoucherGoodsAdapter
import com.belvitro.obridex.bean.LiveVoucherBean
import com.belvitro.obridex.interfaces.RangeListener
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.view.MultiStateView
import com.obridex.baselib.utils.ClickUtil
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class LivePusherVoucherBottomDialog : LiveBaseDialogFragment() {

    /**
     * 空白区域
     */
    private var blankView: View? = null

    /**
     * 背景布局
     */
    private var blankBgView: View? = null

    /**
     * 添加优惠券按钮
     */
    private var addButton: TextView? = null

    /**
     * 标题文案
     */
    private var titleView: TextView? = null

    /**
     * 关闭图标
     */
    private var closeIcon: ImageView? = null

    /**
     * 列表刷新控件
     */
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * 列表状态容器
     */
    private var multiStateView: MultiStateView? = null

    /**
     * 列表控件
     */
    private var recyclerView: RecyclerView? = null

    /**
     * 优惠券列表适配器
     */
    private var voucherAdapter: LivePusherVoucherAdapter? = null

    /**
     * 直播间ID
     */
    private var roomId: String? = null

    /**
     * 场次ID
     */
    private var sceneId: String? = null

    /**
     * 是否正在推流
     */
    private var isPushing: Boolean = false

    /**
     * 列表页码
     */
    private var page: Int = 0

    /**
     * 优惠券发放监听
     */
    private var issueListener: RangeListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read here, before onCreateView and onViewCreated, so isPushing is already known when the
        // adapter is built. With no arguments, roomId and sceneId stay null and isPushing stays
        // false.
        arguments?.let {
            roomId = it.getString("roomId", "")
            sceneId = it.getString("sceneId", "")
            isPushing = it.getBoolean("isPushing", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.layout_live_pusher_voucher_dialog, container, false)
        blankView = view.findViewById(R.id.v_blank)
        blankBgView = view.findViewById(R.id.v_blank_bg)
        addButton = view.findViewById(R.id.tv_add)
        titleView = view.findViewById(R.id.tv_title)
        closeIcon = view.findViewById(R.id.iv_close)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        multiStateView = view.findViewById(R.id.multi_state_view)
        recyclerView = view.findViewById(R.id.rv_list)
        // Registration pairs with unregisterEventBus in onDestroyView, so each created view
        // registers exactly once and unregisters when it is torn down.
        registerEventBus()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addButton?.text = getLanguageString(R.string.live_voucher_add, "liveBroadcast_voucher_add")
        titleView?.text = getLanguageString(R.string.vip_center_menu_coupon, "member_VipCenter_MenuCoupon")
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        context?.run {
            recyclerView?.addItemDecoration(SpacingItemDecoration(3, DensityUtils.dpToPx(this, 10f)))
        }
        // The adapter receives the isPushing value taken from the arguments; it starts with null
        // data until the first page arrives.
        voucherAdapter = LivePusherVoucherAdapter(this, null, isPushing)
        recyclerView?.adapter = voucherAdapter
        // Landscape uses a plain white background and hides the blank strip. Portrait uses a
        // background with rounded top corners and shows the strip, which closes the dialog when
        // tapped.
        if (isLandscape()) {
            // 全屏
            blankBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff)
            blankView?.visibility = View.GONE
        } else {
            // 非全屏
            blankBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
            blankView?.visibility = View.VISIBLE
        }
        blankView?.setOnClickListener { v -> dismissOnBlankClick(v) }
        closeIcon?.setOnClickListener { v -> dismissOnCloseClick(v) }
        addButton?.setOnClickListener { v -> openVoucherPage(v) }
        // Refresh always asks for page 1, and load-more asks for page + 1. For example, after
        // pages 1 and 2 succeed, page is 2, so load-more requests 3. If page 3 fails, page stays 2
        // and the next load-more asks for 3 again.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadVouchers(1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadVouchers(page + 1)
            }
        })
        voucherAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onVoucherChildClick(adapter, view, position)
        }
        // 设置空布局文字
        showEmptyState()
        loadVouchers(1)
    }

    private fun showEmptyState() {
        multiStateView?.setViewState(MultiStateView.VIEW_STATE_EMPTY)
        // The empty-state text is looked up inside the state view and set to localized text, so it
        // must be set again each time the empty state is shown.
        multiStateView?.getView(2)?.findViewById<TextView>(R.id.tv_empty_vouchers)?.text = getLanguageString(R.string.no_coupon_information, "member\$coupon\$none_coupon")
    }

    /**
     *
     * 方法名：getThemeResId
     * return int
     * 描述：获取主题
     */
    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     *
     * 方法名：getDisplayMode
     * return Integer
     * 描述：显示模式
     */
    override fun getWindowFeature(): Int? {
        return 1
    }

    private fun loadVouchers(p: Int) {
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryLiveCouponList(sceneId, p, roomId), object : ResultListener<ResponseHandler<MutableList<LiveVoucherBean>>> {
            // Either a refresh or a load-more may be running, so both indicators are finished.
            // page is left unchanged, which makes the same page load again on the next try.
            override fun onFailure(e: HttpException, errorMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<LiveVoucherBean>>) {
                dismissProgressDialog()
                // The page is recorded and the list is changed only when handleServerError returns
                // true. Otherwise the only effect is that the refresh indicators finish below.
                if (resultData.handleServerError()) {
                    page = p
                    val data = resultData.data
                    // Vouchers with null or empty items get no goods adapter, so goodsAdapter
                    // keeps whatever value the bean held before.
                    data?.forEach { voucher ->
                        if (!voucher.items.isNullOrEmpty()) {
                            val goodsAdapter = LivePusherVoucherGoodsAdapter(this@LivePusherVoucherBottomDialog, sceneId, voucher.items)
                            // Clicks are disabled only when the cached anchor role equals "anchor"
                            // and this dialog is pushing. An assistant who is pushing, or an
                            // anchor who is not, gets clickable goods.
                            goodsAdapter.clickEnabled = AppHolder.AnchorRoomCache.getAnchor()?.anchorORAssistant != "anchor" || !isPushing
                            voucher.goodsAdapter = goodsAdapter
                        }
                    }
                    // Page 1 replaces the whole list, or shows the empty state when the list is
                    // null or empty. A later page appends its rows, and an empty later page leaves
                    // the list as it was.
                    if (p == 1) {
                        // 刷新
                        if (!data.isNullOrEmpty()) {
                            multiStateView?.setViewState(MultiStateView.VIEW_STATE_CONTENT)
                            voucherAdapter?.setNewInstance(data)
                        } else {
                            showEmptyState()
                        }
                    } else {
                        // 加载
                        if (!data.isNullOrEmpty()) {
                            voucherAdapter?.addData(data)
                        }
                    }
                    // The title becomes the localized label followed by a space and page.count,
                    // for example "<label> 5" when count is 5.
                    titleView?.text = "${getLanguageString(R.string.vip_center_menu_coupon, "member_VipCenter_MenuCoupon")} ${resultData.page.count}"
                }
                // These run after a success whether or not the server result was accepted, so the
                // indicators never stay spinning.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }
        }))
    }

    /**
     *
     * 方法名：setIssueListener
     * 入参：(String, Int, Int, Int) -> Unit action
     * return Unit
     * 描述：设置优惠券发放监听
     */
    fun setIssueListener(action: (String, Int, Int, Int) -> Unit) {
        // The caller's lambda is wrapped in a RangeListener. Each call replaces the previous
        // wrapper, so only the latest action is kept.
        this.issueListener = object : RangeListener {
            override fun onRangeChanged(issueId: String, livePrice: Int, showPrice: Int, fans: Int) {
                action(issueId, livePrice, showPrice, fans)
            }
        }
    }

    /**
     *
     * 方法名：handleEventBusMsg
     * 入参：EventMsg eventMsg
     * return Unit
     * 描述：消息监听事件处理
     */
    override fun handleEventBusMsg(eventMsg: EventMsg) {
        // Any other event code is ignored. This code reloads from page 1, which replaces the list.
        if (eventMsg.what == 1127) {
            loadVouchers(1)
        }
    }

    /**
     *
     * 方法名：dismissOnBlankClick
     * 入参：View v
     * return Unit
     * 描述：点击空白区域--关闭弹窗
     */
    private fun dismissOnBlankClick(v: View?) {
        dismiss()
    }

    /**
     *
     * 方法名：openVoucherPage
     * 入参：View v
     * return Unit
     * 描述：打开添加直播间优惠券页面
     */
    private fun openVoucherPage(v: View) {
        // Repeated taps on the add button are dropped, so the page is not opened twice.
        if (ClickUtil.getInstance().isRepeatClick(v)) {
            return
        }
        // The dialog's own arguments, including roomId, sceneId and isPushing, are passed
        // unchanged to the routed page.
        ARouter.getInstance().build("/home/live/live/pusher_voucher")
            .with(arguments)
            .navigation()
    }

    /**
     *
     * 方法名：dismissOnCloseClick
     * 入参：View v
     * return Unit
     * 描述：关闭弹窗
     */
    private fun dismissOnCloseClick(v: View?) {
        dismiss()
    }

    private fun onVoucherChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The bounds check skips positions outside the adapter data, and the repeat-click check
        // throttles quick taps. Only the view with id tv_operate is handled.
        if (position >= 0 && position < adapter.data.size && !ClickUtil.getInstance().isRepeatClick(view)) {
            if (view.id == R.id.tv_operate) {
                // A host who is not pushing only sees the tips toast. A host who is pushing sees
                // the warning toast when the button is selected; otherwise the grab dialog opens.
                if (isPushing) {
                    if (view.isSelected) {
                        showToast(getLanguageString(R.string.live_voucher_issue_warn, "liveBroadcast_voucher_issueWarn"))
                    } else {
                        val voucherGrabDialog = LivePusherVoucherGrabDialog()
                        val bundle = Bundle()
                        bundle.putString("roomId", roomId)
                        bundle.putString("sceneId", sceneId)
                        // cardId comes from the row at the clicked position and may be null if the
                        // adapter returns no item.
                        bundle.putString("cardId", voucherAdapter?.getItem(position)?.cardId)
                        voucherGrabDialog.arguments = bundle
                        // After an issue, the result goes to the outer listener first, then page 1
                        // reloads so the list shows the new voucher state.
                        voucherGrabDialog.setIssueListener { issueId, livePrice, showPrice, fans ->
                            issueListener?.onRangeChanged(issueId, livePrice, showPrice, fans)
                            loadVouchers(1)
                        }
                        // The grab dialog is shown from this fragment under the tag
                        // LiveVoucherGrabDialog.
                        voucherGrabDialog.showFromFragment(this@LivePusherVoucherBottomDialog, "LiveVoucherGrabDialog")
                    }
                } else {
                    showToast(getLanguageString(R.string.live_voucher_issue_tips, "liveBroadcast_voucher_issueTips"))
                }
            }
        }
    }
}
