/*
 * A bottom-sheet dialog that lists combo discount bundles and lets the user add one to the cart or
 * buy it straight away. The caller must call setComboData before the view is created, because
 * onViewCreated reads discounts and initialPosition to build the title count, the list adapter and
 * the first scroll. setComboData also builds each bundle's inner item adapter, whose clicks open
 * the product detail route. Cart and buy clicks drop repeated taps and send users without a token
 * to the login route. Otherwise they post a request through addHttpHandler, whose callbacks close
 * the progress dialog on both success and failure.
 */
package com.belvitro.obridex.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import lib.view.tag.ChangeTagItem

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.adapters.ComboDetailItemAdapter
import com.belvitro.obridex.adapters.ComboListItemAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.format.dp
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.request
import com.thaifintech.obridex.R

class ComboListDialog: BaseDialogFragment() {

    private var recyclerView: RecyclerView?= null
    private var titleView: TextView? = null

    private var closeView: ImageView? = null
    private var discounts: List<ShopDiscountBean>? = null
    /**
     * -1 means no initial scroll, because onViewCreated scrolls only when this is zero or more.
     */
    private var initialPosition: Int = -1
    private var comboAdapter: ComboListItemAdapter?= null
    override fun getWindowFeature(): Int {
        return Window.FEATURE_NO_TITLE
    }

    override fun isDialogCancelable(): Boolean = true

    override fun shouldCancelOnTouchOutside(): Boolean = true

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_combo_list_layout, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        if(window != null) {
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            // The height is four fifths of the DeviceInfo height, so 2000 px gives 1600 px. The
            // multiplication runs before the integer division.
            layoutParams?.height = DeviceInfo.getInstance().height * 4 / 5
            window.attributes = layoutParams
        }

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.tv_combo_title)
        // The {T} placeholder in the title becomes the bundle count in parentheses, so three
        // bundles give "(3)". A null list yields "(null)" from the string template.
        val textConfig = ChangeTagItem("{T}","(${discounts?.size})")
        textConfig.textSize = 13.dp.toInt()
        textConfig.textColor = getColorCompat(R.color._FF999999)

        SpanTextFormatter.setTextWithConfigArray(
            titleView,"${getLanguageString(R.string.shop_discount, "goods_goodsPackage_title")} {T}",
            textConfig
        )
        closeView = view.findViewById(R.id.iv_close)
        closeView?.setOnClickListener { dismiss() }
        recyclerView = view.findViewById(R.id.rv_item)
        context?.let { recyclerView?.layoutManager = LinearLayoutManager(it) }
        // The adapter receives null when setComboData was never called or was given null data.
        comboAdapter = ComboListItemAdapter(this,discounts?.toMutableList())
        recyclerView?.adapter = comboAdapter

        // The chosen bundle is scrolled to the top of the list with zero offset, only once, when
        // the view is created.
        if (initialPosition >= 0) {
            ((recyclerView?.layoutManager as? LinearLayoutManager)).apply {
                this?.scrollToPositionWithOffset(initialPosition,0)
            }
        }

        comboAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when(view.id) {
                R.id.iv_cart -> {

                    // A repeated tap on the same view returns before any login check or request.
                    if (ClickUtil.getInstance().isRepeatClick(view)) {
                        return@setOnItemChildClickListener
                    }
                    if (SettingsStore.getInstance().hasUserToken()) {
                        // getOrNull skips a position outside the adapter's current data instead of
                        // throwing.
                        this.comboAdapter?.data?.getOrNull(position)?.let {
                            addToCart(it.suitId)
                        }
                    } else {
                        // 重定向到登录页
                        ARouter.getInstance().build("/home/login/login").navigation()
                    }
                }
                R.id.tv_buy -> {
                    if (ClickUtil.getInstance().isRepeatClick(view)) {
                        return@setOnItemChildClickListener
                    }
                    if (SettingsStore.getInstance().hasUserToken()) {
                        this.comboAdapter?.data?.getOrNull(position)?.let {
                            buyNow(it.suitId)
                        }
                    } else {
                        // 重定向到登录页
                        ARouter.getInstance().build("/home/login/login").navigation()
                    }

                }
            }
        }

    }



    private fun addToCart(suitId:String?) {
        showProgressDialog()
        // Each request adds one unit of the bundle. skuId is set to "4" after construction, as it
        // also is in buyNow.
        val cartRequest = CartRequest(suitId, 1, takeInterfaceLogBuilder(4))
        cartRequest.skuId = "4"
        addHttpHandler(ShopApiRequests.addCartItemAddition(cartRequest).request(ResponseHandler<Any>(),
            { _, result ->
                dismissProgressDialog2()
                // Event 1044 and the success toast happen only when handleServerError returns
                // true. The progress dialog is already dismissed in either case.
                if (result.handleServerError()) {
                    EventPoster.postWhat(1044)
                    showToastWithDuration(
                        getLanguageString(
                            R.string.commodity_combo_add_cart_success,
                            "commodity_combo_addCartSuccess"
                        ), R.drawable.ic_combo_add_cart_success
                    )
                }
            },
            { error, _ ->
                dismissProgressDialog2()
                // The failure path also closes the progress dialog first, so it never stays on
                // screen after an error.
                showNetFailure(error)
            }
        ))
    }

    private fun buyNow (suitId:String?) {

        // An empty or null id returns before any progress dialog is shown. addToCart has no such
        // check.
        if (TextUtils.isEmpty(suitId)) {
            // 组合套装id为空
            return
        }
        showProgressDialog()
        val cartRequest = CartRequest(suitId, 1, takeInterfaceLogBuilder(5))
        cartRequest.skuId = "4"
        addHttpHandler(ShopApiRequests.createBuyNowRequest(cartRequest).request(ResponseHandler<NewCartsBean?>(),
            { _, result ->
                dismissProgressDialog2()
                if(result.handleServerError()) {
                    val bean = result.data
                    // The returned NewCartsBean is passed as the "dataResult" parcelable, with
                    // order_confirm_tag 0, to the order confirmation route.
                    ARouter.getInstance().build("/home/products/order_confirmation").apply {
                        withParcelable("dataResult", bean)
                        withInt("order_confirm_tag", 0)
                    }.navigation()
                }
            },
            { error, _ ->
                dismissProgressDialog2()
                showNetFailure(error)
            }
        ))
    }


    /**
     * Stores the bundles and the start position and returns this so it can be chained before
     * showing. It must run before onViewCreated for the data to appear.
     */
    fun setComboData(data: List<ShopDiscountBean>?, position: Int): ComboListDialog {
        discounts = data
        initialPosition = position
        discounts?.forEach { item ->
            val comboMainImageAdapter = ComboDetailItemAdapter(this, item.suitItemList)
            comboMainImageAdapter.setOnItemClickListener { _, _, commodityDetailItem ->
                if (item.suitItemList?.isNotEmpty() == true && item.suitItemList?.size!! > commodityDetailItem) {
                    ARouter.getInstance().build("/home/products/details/new").apply {
                        withString("itemId", item.suitItemList?.get(commodityDetailItem)?.itemId)
                    }.navigation()
                }
            }
            // The inner adapter is stored on each bean. Calling setComboData again builds new
            // adapters for every bundle in the new list.
            item.imageAdapter = comboMainImageAdapter
        }
        return this
    }
}
