/*
 * Shows a full-screen, non-cancelable dialog where the user picks one product from a paged
 * two-column grid and claims it as a wish tree award. On creation it sets the texts, requests page
 * 1 of the product list and, separately, a list of recent claims that feeds an auto-scrolling
 * ticker. Tapping a grid item stores its awardId and enables the confirm button. Confirming posts
 * that id, and a successful claim either opens TreeNewUserDialog or posts event 1143 before
 * closing. The paging fields pageNum, count and limit are shared between the load-more listener
 * and the product-list callbacks.
 */
package com.belvitro.tree.weight.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import tree.api.WishTreeApi
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.tree.adapter.TreeSelectProductAdapter
import com.belvitro.tree.bean.WishProductBean
import com.belvitro.tree.bean.WishReceiveBean
import com.belvitro.tree.weight.view.AutoScrollWishUserView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 选品弹窗
 */
class TreeSelectProductDialog : BaseDialogFragment() {
    private var tipsView: TextView? = null
    private var confirmView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var closeIcon: ImageView? = null
    private var wishUserView: AutoScrollWishUserView? = null
    private var wishFrame: FrameLayout? = null

    private var adapter: TreeSelectProductAdapter? = null
    /**
     * count and limit come from the server's page info after each successful product load.
     * Load-more keeps fetching while limit is below count; for example, limit 20 and count 45
     * allows page 2.
     */
    private var count = 0
    private var limit = 0
    /**
     * Page last requested or confirmed by the server. It is raised before a load-more request and
     * lowered again if that request fails, but never below 1.
     */
    private var pageNum = 1
    /**
     * awardId of the tapped product. Empty means nothing is selected, which makes claimAward
     * return early.
     */
    private var selectedAwardId = ""

    // 是否首登用户标识 y-首登
    private var newCustFlag = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // Bundle.getString with a default returns "" when show passed null or the key is
            // absent, so newCustFlag is never null.
            newCustFlag = it.getString("newCustFlg", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.module_dialog_tree_select_product_layout, container, false)

        initView(rootView)
        // Runs after initView so the views and adapter it fills already exist.
        loadInitialData()

        return rootView
    }

    private fun initView(view: View?) {
        tipsView = view?.findViewById(R.id.tv_tips)
        confirmView = view?.findViewById(R.id.tv_confirm)
        recyclerView = view?.findViewById(R.id.rv)
        refreshLayout = view?.findViewById(R.id.smart_refresh_layout)
        closeIcon = view?.findViewById(R.id.iv_return)
        wishUserView = view?.findViewById(R.id.asv_wish)
        wishFrame = view?.findViewById(R.id.fl_wish)

        // Stays disabled until a grid item is tapped.
        confirmView?.isEnabled = false

        // 设置适配器
        activity?.let {
            // The grid and adapter are only set up when an activity is attached. Otherwise adapter
            // stays null and every adapter call below is skipped.
            recyclerView?.layoutManager = GridLayoutManager(it, 2)
            adapter = TreeSelectProductAdapter(it, null)
            recyclerView?.adapter = adapter
        }

        // 设置事件
        // 关闭按钮
        closeIcon?.setOnClickListener {
            // Closes the hosting activity, not only the dialog.
            activity?.finish()
        }
        // 确认按钮
        confirmView?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener

            claimAward()
        }
        // 列表选中事件
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.getItemOrNull(position)?.let { product ->
                confirmView?.isEnabled = true
                // getItemOrNull ignores positions outside the list. For a valid tap this
                // highlights the cell, and the awardId saved next is what claimAward sends.
                adapter?.setSelectedPosition(position)
                selectedAwardId = product.awardId
            }
        }
        // 列表加载更多
        refreshLayout?.setOnLoadMoreListener {
            if (limit < count) {
                // Pre-increments pageNum so the request asks for the next page, for example 1
                // becomes 2. The callbacks roll it back on failure.
                loadProducts(++pageNum, "20", "", "")
            } else {
                // Tells the refresh layout there is nothing more to load once limit is no longer
                // below count.
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    private fun loadInitialData() {
        // 文案
        confirmView?.text = LocalizedStrings.getString2(R.string.free_get, "wishTreeBtn_freeGet")
        tipsView?.text = LocalizedStrings.getString2(R.string.tree_product_tips, "wishTreeTips_wishGoodsPop")
        // 查询商品数据
        loadProducts(1, "20", "", "")
        // 查询用户动态
        loadWishUsers()
    }

    /**
     * Fetches one page of products sorted by "hot". Page 1 replaces the grid contents and later
     * pages are appended. Both callbacks end the load-more animation, and both failure paths undo
     * the increment made by the load-more listener.
     */
    private fun loadProducts(page: Int?, pageSize: String, sortField: String, filterValue: String) {
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.getWishProductList(page,pageSize, "hot", sortField, filterValue),
                object : ResultListener<ResponseHandler<List<WishProductBean>>> {
                    override fun onFailure(
                        e: HttpException,
                        msg: String?
                    ) {
                        dismissProgressDialog()

                        showNetFailure(e)
                        // Undoes the pre-increment so the next load-more retries the same page. On
                        // a failed first page pageNum stays 1.
                        if (pageNum > 1) pageNum -= 1
                        refreshLayout?.finishLoadMore()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<WishProductBean>>
                    ) {
                        dismissProgressDialog()

                        if (resultData.handleServerError()) {
                            // 添加数据
                            if (page == 1) {
                                adapter?.setNewInstance(resultData.data?.toMutableList())
                            } else {
                                resultData.data?.let { list -> adapter?.addData(list) }
                            }
                            // Server paging values replace the local ones, so the next load-more
                            // continues from the page the server reports.
                            pageNum = resultData.page.pageNum
                            count = resultData.page.count
                            limit = resultData.page.limit
                        } else {
                            // A server-side error also rolls back the page so it can be retried.
                            if (pageNum > 1) pageNum -= 1
                        }
                        refreshLayout?.finishLoadMore()
                    }

                }
            )
        )
    }

    // 获取用户动态数据
    private fun loadWishUsers() {
        // Requests a fixed first page of 30 claim records. The ticker frame is only made visible
        // when that list is non-empty, so an empty or failed response leaves it as the layout
        // defines it.
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.getWishReceiveList(1, "30"),
                object : ResultListener<ResponseHandler<List<WishReceiveBean>>> {
                    override fun onFailure(
                        e: HttpException,
                        msg: String?
                    ) {
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<WishReceiveBean>>
                    ) {
                        if (resultData.handleServerError() && !resultData.data.isNullOrEmpty()) {
                            wishUserView?.setList(resultData.data)
                            wishUserView?.startAutoScroll()
                            wishFrame?.visibility = View.VISIBLE
                        }
                    }
                }
            )
        )
    }

    /**
     * Sends the selected awardId, marking the request "first" only when newCustFlag is exactly
     * "y". After a server-approved response, data that parses to a positive integer opens
     * TreeNewUserDialog with that string. Anything else, including null, posts event 1143. Either
     * way the dialog then closes; after a failure or server error it stays open for another try.
     */
    private fun claimAward() {
        if (TextUtils.isEmpty(selectedAwardId)) return

        showProgressDialog()

        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.receiveWishTreeAward(selectedAwardId, if (newCustFlag == "y") "first" else ""),
                object : ResultListener<ResponseHandler<String>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String>) {
                        dismissProgressDialog()

                        if (resultData.handleServerError()) {
                            val realTypeStr = resultData.data
                            if (realTypeStr != null
                                && DecimalUtils.parseInt(realTypeStr, 0) > 0) {
                                activity?.let {
                                    TreeNewUserDialog.show(it, realTypeStr)
                                }
                            } else {
                                EventPoster.postWhat(1143)
                            }

                            dismiss()
                        }
                    }

                }
            )
        )
    }

    override fun dismiss() {
        wishUserView?.startAutoScroll()

        super.dismiss()
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    override fun isDialogCancelable(): Boolean {
        // Returns false, like shouldCancelOnTouchOutside below. This leaves the close icon and a
        // successful claim as the exits coded here.
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.run {
            attributes.gravity = Gravity.CENTER
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            // Reassigning attributes to itself pushes the changed layout params to the window,
            // making the dialog centered and full-screen.
            attributes = attributes
        }
    }

    companion object {
        // 是否首登标识
        fun show(fragmentActivity: FragmentActivity, newCustFlag: String?) {
            // The flag travels through the arguments Bundle so onAttach can read it back,
            // including after the fragment is recreated.
            TreeSelectProductDialog().apply {
                arguments = Bundle().apply {
                    putString("newCustFlg", newCustFlag)
                }
            }.showFromActivity(fragmentActivity, "TreeSelectProductDialog")
        }
    }
}
