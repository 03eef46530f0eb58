/*
 * Shows a shop's categories as a vertical list and opens the product-list route for a tapped
 * category. loadData asks the base loader for the categories of pgId, with pull-to-refresh and
 * load-more turned off, and onShopCategoriesLoaded fills the adapter and keeps typeCategory. That
 * stored categoryType later decides whether the chosen id is sent under shopCategoryId or
 * categoryId. Both click paths also pass the merchant name, shop name and image from merchantInfo
 * to the next screen.
 */
package com.belvitro.obridex.ui.shop

import com.alibaba.android.arouter.launcher.ARouter

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.obridex.adapters.ShopCategoryRvAdapter
import com.belvitro.obridex.bean.ShopCategoriesBean
import com.belvitro.obridex.model.AnyContainer
import com.belvitro.obridex.model.TypedDataItem
import com.thaifintech.obridex.R

/**
 * 店铺-分类
 */
class ShopCategoriesFragment: ShopBaseFragment() {
    /**
     * Set from typeCategory on each load; "2" sends ids as shopCategoryId, and any other value,
     * null included, sends them as categoryId.
     */
    private var categoryType: String? = null
    private var categoryAdapter: ShopCategoryRvAdapter? = null

    /**
     * Rows are appended to whatever the adapter already holds. A merchant whose flgStatus is "4"
     * gets one extra row of type 2, with no payload, ahead of the category rows of type 1.
     */
    override fun onShopCategoriesLoaded(data: ShopCategoriesBean?) {
        data?.run {
            if (merchantInfo?.flgStatus == "4"){
                categoryAdapter?.addData(TypedDataItem(2, null))
            }
            dataList?.forEach {
                categoryAdapter?.addData(TypedDataItem(1, it))
            }
            categoryType = typeCategory
        }
    }

    override fun releaseResources() {
    }

    override fun loadData() {
        super.loadData()
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(false)
        loadShopCategories(pgId)
    }

    override fun initListeners(v: View) {
        super.initListeners(v)
        // The listener is only set if setupRecyclerView has already created the adapter; only taps
        // on child views of a row reach it.
        categoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onCategoryChildClick(adapter, view, position)
        }
    }

    override fun setupRecyclerView(recyclerView: RecyclerView?){
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        categoryAdapter = ShopCategoryRvAdapter(this, null)
        recyclerView?.adapter = categoryAdapter
    }

    private fun onCategoryChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows whose payload is not a category, such as the type-2 row, leave data null, and the
        // id is then sent as an empty string.
        val data = (categoryAdapter?.data?.getOrNull(position) as? AnyContainer)?.any as? ShopCategoriesBean.CategoryShopListBean
        when(view.id){
            R.id.tv_categories_name -> {
                val paramsMap = HashMap<String,String>()
                // Example: with categoryType "2" and id "15", the map becomes shopCategoryId=15
                // plus codShopId; with any other type the same id goes under categoryId.
                if (!TextUtils.isEmpty(categoryType) && categoryType == "2"){
                    paramsMap["shopCategoryId"] = if (!TextUtils.isEmpty(data?.shopCategoryId)) data?.shopCategoryId!! else ""
                }else {
                    paramsMap["categoryId"] = if (!TextUtils.isEmpty(data?.shopCategoryId)) data?.shopCategoryId!! else ""
                }
                paramsMap["codShopId"] = if (TextUtils.isEmpty(pgId)) "" else pgId!!
                val builder = ARouter.getInstance().build("/home/shop/detail/product_list")
                builder.withSerializable("map", paramsMap)
                builder.withString("codMerchantName", merchantInfo?.codMerchantName)
                builder.withString("shopName", merchantInfo?.shopName)
                builder.withString("codImgUrl", merchantInfo?.codImgUrl)
                builder.navigation()
            }
        }
    }

    override fun isFlexLayout(): Boolean = false

    /**
     * Uses the same route and extras as a tap on a category name, but for a child category item; a
     * null item sends an empty id.
     */
    fun openProductList(item: ShopCategoriesBean.CategoryShopListBean.ChildListBean?) {
        val paramsMap = HashMap<String,String>()
        if (!TextUtils.isEmpty(categoryType) && categoryType == "2"){
            paramsMap["shopCategoryId"] = if (!TextUtils.isEmpty(item?.shopCategoryId)) item?.shopCategoryId!! else ""
        }else {
            paramsMap["categoryId"] = if (!TextUtils.isEmpty(item?.shopCategoryId)) item?.shopCategoryId!! else ""
        }
        paramsMap["codShopId"] = if (TextUtils.isEmpty(pgId)) "" else pgId!!
        val builder = ARouter.getInstance().build("/home/shop/detail/product_list")
        builder.withSerializable("map", paramsMap)
        builder.withString("codMerchantName", merchantInfo?.codMerchantName)
        builder.withString("shopName", merchantInfo?.shopName)
        builder.withString("codImgUrl", merchantInfo?.codImgUrl)
        builder.navigation()

    }
}
