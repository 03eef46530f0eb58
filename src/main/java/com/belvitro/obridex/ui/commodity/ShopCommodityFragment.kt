/*
 * Shows a shop's recommended products in a two-row grid that scrolls horizontally, and opens
 * product details when a product is tapped. A host fills it through setShopList, which hides the
 * root frame for a null or empty list and otherwise replaces the adapter's items. initViews must
 * run before setShopList and initListeners, since both use the adapter it creates. Item clicks and
 * impressions go through the base class's analysis helpers and are keyed by itemId.
 */
package com.belvitro.obridex.ui.commodity

import com.alibaba.android.arouter.launcher.ARouter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.obridex.adapters.ShopCommodityAdapter
import com.belvitro.obridex.bean.ShopCommodityListBean
import com.thaifintech.obridex.R

class ShopCommodityFragment : CommodityAnalysisFragment() {

    private var rootFrame: FrameLayout? = null
    private var titleView: TextView? = null
    private var commodityList: RecyclerView? = null

    private var shopAdapter: ShopCommodityAdapter? = null

    /**
     * Empty input hides the section but keeps any earlier items in the adapter.
     */
    fun setShopList(list: MutableList<ShopCommodityListBean>?) {
        if (list.isNullOrEmpty()) {
            rootFrame?.visibility = View.GONE
        } else {
            shopAdapter?.setNewInstance(list)
            rootFrame?.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int = R.layout.module_fragment_commodity_shop_commodity_layout

    override fun releaseResources() {
    }

    override fun initViews(v: View) {
        rootFrame = v.findViewById(R.id.fl_root)
        titleView = v.findViewById(R.id.tv_shop_commodity_title)

        commodityList = v.findViewById(R.id.rv_commodities)
        commodityList?.setHasFixedSize(true)
        // With HORIZONTAL orientation the span count of 2 sets rows rather than columns, so
        // products fill two rows that scroll sideways.
        val linearLayoutManager = GridLayoutManager(activity, 2)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        commodityList?.layoutManager = linearLayoutManager

        shopAdapter = ShopCommodityAdapter(this, null)
        commodityList?.adapter = shopAdapter
    }

    override fun initListeners(v: View) {
        shopAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ShopCommodityListBean
            val jumpExtraBean = JumpExtraBean()
            jumpExtraBean.itemId = item.itemId
            logAnalysisClick(jumpExtraBean)
            ARouter.getInstance()
                .build("/home/products/details/new")
                .withParcelable(
                    "extra_key_analysis_bean", JumpAnalysisBean(
                        null,
                        (parentFragment as? CommodityFragment)?.getItemId2()
                    )
                )
                .withString("itemId", item.itemId)
                .withString("item_pic", item.mobileImgUrl)
                .navigation()
        }

        exposeByRv(shopAdapter, action = {
            JumpExtraBean().apply {
                // The exposure id is itemId here, unlike the spuId used by the sell list.
                expId = it.itemId
                itemId = it.itemId
            }
        })
    }

    override fun initData(v: View) {
        titleView?.text = getLanguageString(R.string.shop_recommend, "shop_recommendGoods_title")
    }

    override fun onViewClicked(v: View) {
    }

    override fun getPageName2(): String = "cosr"

    override fun getRecyclerView(): RecyclerView? = commodityList

    override fun loadData() {
    }
}
