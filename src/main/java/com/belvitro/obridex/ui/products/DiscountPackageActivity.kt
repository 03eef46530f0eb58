/*
 * Shows the discount packages of one product and lets the user expand a package or buy it at once.
 * itemId and position come from the launch extras in initViews, and loadDiscountPackages requests
 * the packages for that itemId. populateAdapter gives each package its own product and image
 * adapters before appending it, expanding and scrolling to the package at position. Tapping a
 * package row either toggles it or, for a user with a stored token, posts a buy-now request whose
 * result goes to the order confirmation route; users without a token are sent to the login route
 * instead.
 */
package com.belvitro.obridex.ui.products

import com.alibaba.android.arouter.launcher.ARouter

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.DiscountPackageAdapter
import com.belvitro.obridex.adapters.DiscountPackageImageAdapter
import com.belvitro.obridex.adapters.DiscountPackageProductAdapter
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class DiscountPackageActivity : BaseActivity() {

    /**
     * Product whose packages are loaded; when the extra is missing it stays empty and no request
     * is sent.
     */
    private var itemId = ""
    /**
     * Index of the package to open expanded and scroll to; -1 means no package is preselected.
     */
    private var position = -1

    private lateinit var titleBar: CommonTitleBar

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DiscountPackageAdapter

    override fun getLayoutId(): Int {
        return R.layout.module_activity_discount_package_layout
    }

    override fun initViews() {

        // With no extras both fields keep their defaults, so the screen loads nothing and selects
        // nothing.
        intent?.extras?.let {
            itemId = it.getString("itemId", "")
            position = it.getInt("position", -1)
        }

        titleBar = findViewById(R.id.title_bar)
        val refreshLayout: SmartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rl)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Starts with no data; rows are appended later by populateAdapter as the response arrives.
        adapter = DiscountPackageAdapter(this, null)
        recyclerView.adapter = adapter
    }

    override fun initListeners() {
        titleBar.leftImageButton?.setOnClickListener {
            finish()
        }
        // The right button opens the cart only when a user token is stored, and the login route
        // otherwise.
        titleBar.rightImageButton?.setOnClickListener {
            if (SettingsStore.getInstance().hasUserToken()) {
                ARouter.getInstance()
                    .build("/home/products/cart1")
                    .navigation()
            } else {
                ARouter.getInstance()
                    .build("/home/login/login")
                    .navigation()
            }
        }
        // Inside this lambda position is the tapped row index, which shadows the position field
        // read from the extras.
        adapter.setOnItemChildClickListener { a, view, position ->
            val item = a.data[position] as ShopDiscountBean
            when(view.id) {
                R.id.csl_group -> adapter.toggleExpand(position)
                R.id.tv_buy_now -> {
                    if (SettingsStore.getInstance().hasUserToken()) {
                        // The package's suitId is what gets sent as the buy-now sku.
                        val skuId = item.suitId
                        submitBuyNow(skuId)
                    } else {
                        ARouter.getInstance()
                            .build("/home/login/login")
                            .navigation()
                    }

                }
            }
        }
    }

    override fun initParams() {
        titleBar.centerTextView?.text = getLanguageString(
            R.string.shop_discount,
            "goods_goodsPackage_title"
        )
    }

    override fun initData() {
        loadDiscountPackages()
    }

    private fun loadDiscountPackages() {
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        // The list is filled only when handleServerError() returns true, while network failures
        // are reported through showNetFailure.
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.getItemSuitDiscounts(itemId), object : ResultListener<ResponseHandler<List<ShopDiscountBean>>> {
            override fun onFailure(exception: HttpException, errorMsg: String?) {
                showNetFailure(exception)
            }

            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<List<ShopDiscountBean>>) {
                if (result.handleServerError()) {
                    val dataList = result.data
                    populateAdapter(dataList)
                }
            }
        }))
    }

    /**
     * A null list adds no rows, but the scroll below still runs when position is set.
     */
    private fun populateAdapter(dataList: List<ShopDiscountBean>?) {
        dataList?.let {
            for ((index, item) in it.withIndex()) {
                // Both inner adapters are built over the same suitItemList, so they show the same
                // items of the package.
                item.productAdapter = DiscountPackageProductAdapter(this, item.suitItemList)
                item.imageAdapter = DiscountPackageImageAdapter(this, item.suitItemList)
                // Example: position 2 with five packages expands only the third one, and the flag
                // is set before addData so that row is added already expanded.
                if (position >= 0 && index == position) {
                    item.isExpand = true
                }
                adapter.addData(item)
            }
        }
        // Runs after all rows are added, putting the preselected row at the top edge with offset
        // 0.
        if (position >= 0) {
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        }
    }

    private fun submitBuyNow(skuId: String) {
        // The dialog is dismissed in both the failure and the success callback.
        showProgressDialog()
        val cartBody = CartRequest(skuId, 1, takeInterfaceLogBuilder(5))
        cartBody.skuId = "4"
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.createBuyNowRequest(cartBody), object : ResultListener<ResponseHandler<NewCartsBean>> {
            override fun onFailure(exception: HttpException, errorMsg: String?) {
                dismissProgressDialog()
                showNetFailure(exception)
            }

            override fun onSuccess(info: ResponseInfo, result: ResponseHandler<NewCartsBean>) {
                dismissProgressDialog()
                // The dialog is closed before the server result is checked, so it also closes on a
                // server-side error.
                if (result.handleServerError()) {
                    val data = result.data
                    val postcard = ARouter.getInstance()
                        .build("/home/products/order_confirmation")
                    // On server success the returned cart data goes to order confirmation as the
                    // dataResult parcelable, with order_confirm_tag set to 0.
                    postcard.withParcelable("dataResult", data)
                    postcard.withInt("order_confirm_tag", 0)
                    postcard.navigation()
                }
            }
        }))
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }
}
