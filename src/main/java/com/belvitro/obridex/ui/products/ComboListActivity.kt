/*
 * Lists the combo discounts for one item and lets the user buy a combo directly. initViews reads
 * itemId and an optional scroll position from the extras and installs the ComboAdapter. initData
 * fetches the discounts, and showCombos attaches a product adapter to each one and scrolls to the
 * requested row. Tapping a child view of a row passes login and repeat-click checks, then buyNow
 * creates a buy-now cart and opens order confirmation with the result.
 */
package com.belvitro.obridex.ui.products

import lib.statusbar.util.StatusBarUtils

import com.alibaba.android.arouter.launcher.ARouter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.ComboAdapter
import com.belvitro.obridex.adapters.ComboProductAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.request

class ComboListActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var backButton: ImageView? = null

    private var itemId: String? = null
    private var comboAdapter: ComboAdapter? = null
    /**
     * This is the row to scroll to once data arrives; -1, the value when the extra or the extras
     * are missing, means no scrolling.
     */
    private var position = -1

    override fun getLayoutId() = R.layout.module_activity_combo_list_layout

    override fun initViews() {
        intent?.let {
            val arguments = it.extras
            itemId = arguments?.getString("itemId")
            position = arguments?.getInt("position", -1) ?: -1
        }

        recyclerView = findViewById(R.id.rv_combos)
        backButton = findViewById(R.id.iv_back)

        recyclerView?.layoutManager = LinearLayoutManager(this)
        comboAdapter = ComboAdapter(this, null)
        recyclerView?.adapter = comboAdapter
    }

    override fun initListeners() {
        backButton?.setOnClickListener(this)

        // The lambda's position is the tapped adapter row and shadows the scroll position field.
        comboAdapter?.setOnItemChildClickListener { _, view, position ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) {
                if (SettingsStore.getInstance().hasUserToken()) {
                    // getOrNull skips a position outside the current data.
                    comboAdapter?.data?.getOrNull(position)?.let {
                        buyNow(it.suitId)
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    override fun initParams() {
    }

    override fun releaseResources() {
    }

    override fun initData() {
        queryCombos()
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.iv_back) {
            finish()
        }
    }

    /**
     * Both colour arguments are ignored, and the translucent mode of StatusBarUtils replaces the
     * base status bar handling.
     */
    override  fun setStatusBar(bgColor: Int, modeNightColor: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    private fun queryCombos() {
        // With no itemId there is no request and no dialog, so the list stays empty.
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        showProgressDialog()
        addHttpHandler(
            ShopApiRequests.getItemSuitDiscounts(itemId).request(
                ResponseHandler<List<ShopDiscountBean>>(),
                onSuccess = { _, resultData ->
                    dismissProgressDialog()
                    if(resultData.handleServerError()) {
                        // Data is shown only when handleServerError() returns true; the dialog is
                        // dismissed first on both success and failure.
                        val data = resultData.data
                        showCombos(data)
                    }
                },
                onFailure = { error, _ ->
                    dismissProgressDialog()
                    showNetFailure(error)
                }
            )
        )
    }

    private fun buyNow(suitId: String?) {
        // An empty suit id returns before the dialog is shown.
        if (TextUtils.isEmpty(suitId)) return
        showProgressDialog()
        // The suit id is the only per-combo value; the other arguments and skuId "4" are the same
        // for every buy-now request.
        val cartRequest = CartRequest(suitId, 1, takeInterfaceLogBuilder(5)).apply {
            this.skuId = "4"
        }
        addHttpHandler(
            ShopApiRequests.createBuyNowRequest(cartRequest).request(
                ResponseHandler<NewCartsBean>(),
                onSuccess = { _, resultData ->
                    dismissProgressDialog()
                    if(resultData.handleServerError()) {
                        // The response goes to the order confirmation route as the "dataResult"
                        // parcelable, with order_confirm_tag 0.
                        val cartListBean = resultData.data
                        // 跳转到订单确认界面
                        val append = ARouter.getInstance().build("/home/products/order_confirmation")
                        append.withParcelable("dataResult", cartListBean)
                        append.withInt("order_confirm_tag", 0)
                        append.navigation()
                    }
                },
                onFailure = { error, _ ->
                    dismissProgressDialog()
                    showNetFailure(error)
                }
            )
        )
    }

    private fun showCombos(data: List<ShopDiscountBean>?) {
        // Null or empty data leaves the adapter unchanged.
        if (data.isNullOrEmpty()) {
            return
        }
        // Each combo bean gets its own ComboProductAdapter over its suitItemList before the list
        // is handed to comboAdapter.
        for (comboBean in data) {
            val productAdapter = ComboProductAdapter(this, comboBean.suitItemList)
            comboBean.productAdapter = productAdapter
        }

        comboAdapter?.setList(data)

        if (position >= 0) {
            val layoutManager = recyclerView?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // An offset of 0 aligns the requested row with the top of the list.
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
        }
    }
}
