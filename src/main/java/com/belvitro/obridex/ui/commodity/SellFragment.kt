/*
 * Shows a horizontally scrolling product list for a main item, where each card opens product
 * details and its cart button adds the item to the cart. A host pushes data through setSellData,
 * which stores the main item id and then either hides the whole frame or fills the adapter.
 * onViewClicked later reads that id to open the full product list. initViews creates the views and
 * the adapter before initListeners wires clicks and exposure tracking to that adapter, so a
 * setSellData call made before initViews only records the id. Item clicks and impressions are
 * reported through the base class's analysis helpers.
 */
package com.belvitro.obridex.ui.commodity

import com.alibaba.android.arouter.launcher.ARouter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.SellAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import java.util.HashMap

class SellFragment : CommodityAnalysisFragment() {

    private var sellContainer: LinearLayout? = null
    private var sellTitle: TextView? = null
    private var sellAllTitle: TextView? = null
    private var commodityList: RecyclerView? = null
    private var sellFrame: FrameLayout? = null

    private var sellAdapter: SellAdapter? = null
    /**
     * Main item id from the last setSellData call. It is kept even when that call hid the list,
     * and onViewClicked needs it to be non-empty before it opens the full list.
     */
    private var tyingItemId:String?=""

    /**
     * Adds one unit of the item to the cart when the user has a token; otherwise it opens the
     * login route and does not touch the cart. The progress dialog shown first is dismissed on
     * both the success and the failure path.
     */
    private fun addToCart(itemId: String) {
        if (SettingsStore.getInstance().hasUserToken()) {
            showProgressDialog()
            addHttpHandler(
                HttpManager.getInstance().post(
                    ShopApiRequests.addCartItemAddition(
                        CartRequest(
                            itemId, 1, takeInterfaceLogBuilder(4), AnalysisLogFileUtils.getLogBpJson()
                        )
                    ), object : ResultListener<ResponseHandler<*>> {
                        override fun onFailure(e: HttpException, s: String?) {
                            dismissProgressDialog()
                            showNetFailure(e)
                        }

                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                            dismissProgressDialog()
                            // The toast and event 1044 are only emitted when handleServerError()
                            // returns true. A false result changes nothing in the UI apart from
                            // closing the dialog.
                            if (resultData.handleServerError()) {
                                showToastIfActive(
                                    getLanguageString(
                                        R.string.add_car_success,
                                        "member\$coupon\$add_cart_success"
                                    )
                                )
                                EventPoster.postWhat(1044)
                            }
                        }
                    })
            )
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Null or empty data hides the whole frame but leaves the adapter's previous items in place.
     * Any other data replaces the adapter's contents and shows the frame.
     */
    fun setSellData(tyingMainItemId:String?,data: MutableList<GoodsDataListBean>?) {
        tyingItemId=tyingMainItemId
        if (data.isNullOrEmpty()) {
            sellFrame?.visibility = View.GONE
            return
        }
        sellAdapter?.setNewInstance(data)
        sellFrame?.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int = R.layout.fragment_sell

    override fun releaseResources() {
    }

    override fun initViews(v: View) {
        sellContainer = v.findViewById(R.id.ll_sell)
        sellTitle = v.findViewById(R.id.tv_sell)
        sellAllTitle = v.findViewById(R.id.tv_sell_all)
        commodityList = v.findViewById(R.id.rv_list)
        sellFrame = v.findViewById(R.id.fl_sell)

        // The adapter is only created when the fragment has a context. Without one, sellAdapter
        // stays null and the null-safe calls in initListeners and setSellData do nothing.
        context?.let {
            val linearLayoutManager = LinearLayoutManager(it)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            commodityList?.layoutManager = linearLayoutManager

            // The adapter starts with no data; items arrive through setSellData.
            sellAdapter = SellAdapter(this, null)
            commodityList?.adapter = sellAdapter
        }
    }

    override fun initListeners(v: View) {
        // Clicks on the header container are routed to onViewClicked.
        sellContainer?.setOnClickListener(this)

        sellAdapter?.setOnItemChildClickListener { _, view, position ->
            val item = sellAdapter?.getItem(position)
            // A null item ends the click without any action.
            if (item != null) {
                when (view.id) {
                    // A card tap first logs a click carrying the item's tracking fields, then
                    // opens product details by itemId.
                    R.id.cardview1 -> {
                        val jumpExtraBean = JumpExtraBean()
                        jumpExtraBean.itemId = item.itemId
                        jumpExtraBean.spuId = item.spuId
                        jumpExtraBean.traceId = item.traceId
                        jumpExtraBean.traceInfo = item.traceInfo
                        jumpExtraBean.sceneId = item.sceneId
                        jumpExtraBean.cateId = item.classId
                        jumpExtraBean.adpid = item.adpid
                        logAnalysisClick(jumpExtraBean)
                        ARouter.getInstance().build("/home/products/details/new").withString("itemId", item.itemId).navigation()
                    }

                    R.id.iv_add_cart -> addToCart(item.itemId)
                    else -> {}
                }
            }
        }

        // Builds the exposure record for each shown item. Here expId comes from spuId, not from
        // itemId.
        exposeByRv(sellAdapter, action = {
            JumpExtraBean().apply {
                expId = it.spuId
                itemId = it.itemId
                spuId = it.spuId
                traceId = it.traceId
                traceInfo = it.traceInfo
                sceneId = it.sceneId
                cateId = it.classId
                adpid = it.adpid
            }
        })
    }

    override fun initData(v: View) {
        sellTitle?.text = getLanguageString(R.string.hot_sell, "goods_hotTying_title")
        sellAllTitle?.text = getLanguageString(R.string.view_all, "bill\$MonthDetail\$penDetail")
    }

    override fun onViewClicked(v: View) {
        // Only the header container opens the full list, and only once a main item id is known.
        // The list route receives type 2 and the id inside a serializable map.
        if (v.id == R.id.ll_sell&&!TextUtils.isEmpty(tyingItemId)) {
            val map = HashMap<String,String>()
            map["tyingMainItemId"] = tyingItemId ?: return
            ARouter.getInstance().build("/home/product/common/product_list").withInt("type",2).withSerializable("map",map).navigation()
        }
    }

    override fun getPageName2(): String = "coto"

    /**
     * Hands the product list to the base class.
     */
    override fun getRecyclerView(): RecyclerView? = commodityList

    override fun loadData() {
    }
}
