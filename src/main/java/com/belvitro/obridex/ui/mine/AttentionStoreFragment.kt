/*
 * Builds the rows of the followed-store screen from three paged requests: a dynamic list of
 * followed stores, a summary of followed merchants and a recommended list. Each build*Params
 * override only creates the request, and each build*Items override turns that request's beans into
 * MultiAdapterHolder rows. Store rows carry nested product, activity and coupon adapters, and each
 * adapter is created only when its list has entries. The first page of the dynamic and recommended
 * lists gets a leading holder, and an update event reloads the first page.
 */
package com.belvitro.obridex.ui.mine

import android.text.TextUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.adapters.AttentionDynamicActivityAdapter
import com.belvitro.obridex.adapters.AttentionDynamicCouponAdapter
import com.belvitro.obridex.adapters.AttentionDynamicProductAdapter
import com.belvitro.obridex.adapters.AttentionListAdapter
import com.belvitro.obridex.adapters.AttentionRecommendProductAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.AttentionDynamicStoreBean
import com.belvitro.obridex.bean.AttentionStoreBean
import com.belvitro.obridex.model.AddressInfoBean
import com.belvitro.obridex.model.AttentionListBean
import com.belvitro.obridex.model.ContactInfoBean
import com.belvitro.obridex.model.ListItemBean
import com.belvitro.obridex.model.MultiAdapterHolder
import com.belvitro.obridex.model.ShareInfoBean
import com.thaifintech.obridex.R
import com.taltetec.eframe.net.http.RequestParams

/**
 * Description：关注--店铺
 */
class AttentionStoreFragment : AttentionBaseFragment() {

    /**
     * buildListItems appends these two holders when the first page produced no store rows.
     */
    override fun getErrorItems(): List<MultiAdapterHolder> {
        val items = ArrayList<MultiAdapterHolder>()
        items.add(MultiAdapterHolder(1006))
        items.add(MultiAdapterHolder(1005))
        return items
    }

    override fun buildListParams(pageNum: Int, pageSize: Int): RequestParams {

        // The !! throws a NullPointerException if the request builder returns null, and the same
        // holds for buildSummaryParams.
        return ShopApiRequests.requestDynamicFavorites(pageNum, pageSize, "1")!!

    }

    override fun getEmptyItem(): MultiAdapterHolder {
        return MultiAdapterHolder(1001)
    }

    override fun buildSummaryParams(pageNum: Int, pageSize: Int): RequestParams {

        return ShopApiRequests.requestMerchantFavorites(pageNum, pageSize, "1")!!

    }

    override fun buildPagedParams(pageNum: Int, pageSize: Int): RequestParams {

        return ShopApiRequests.getRecommendList(pageNum, pageSize, "1")
    }

    /**
     * The cast to List<AttentionDynamicStoreBean> is unchecked, so a list of another bean type
     * only fails with ClassCastException when the loop reads an element.
     */
    override fun buildListItems(pageNum: Int, beans: List<*>?): List<MultiAdapterHolder> {

        val items = ArrayList<MultiAdapterHolder>()

        beans?.let {
            (beans as List<AttentionDynamicStoreBean>)?.let {

                for (item in it) {

                    // The store header is made from the shop id, image URL and shop name, with a
                    // null fourth argument.
                    val store = ListItemBean(item.codShopId, item.codImgUrl, item.codShopName, null)

                    val productList = ArrayList<AddressInfoBean>()
                    item.itemList?.let {
                        for (product in it) {
                            productList.add(
                                AddressInfoBean(
                                    product.itemId,
                                    product.mobileImgUrl,
                                    product.itemName
                                )
                            )
                        }
                    }
                    // An empty product list yields a null adapter rather than an empty one, and
                    // the activity and coupon adapters below follow the same rule.
                    val productAdapter = if (productList.isEmpty()) {
                        null
                    } else {
                        AttentionDynamicProductAdapter(this@AttentionStoreFragment, productList)
                    }

                    val activityList = ArrayList<ShareInfoBean>()
                    item.merchantActivityList?.let {
                        for (activity in it) {
                            activityList.add(
                                ShareInfoBean(
                                    activity.codMarketCode,
                                    activity.codMarketUrl,
                                    activity.txtMarketName,
                                    activity.amtBenefit,
                                    activity.amtLeastCost
                                )
                            )
                        }
                    }
                    val activityAdapter = if (activityList.isEmpty()) {
                        null
                    } else {
                        AttentionDynamicActivityAdapter(this@AttentionStoreFragment, activityList)
                    }

                    val couponList = ArrayList<ContactInfoBean>()
                    item.merchantCouponList?.let {
                        for (coupon in it) {
                            // Coupon values go into ContactInfoBean fields by position: amtBenefit
                            // into address, cardType into name, leastCost into email,
                            // receiveStatus into remark and cardId into phone. Code that reads
                            // these holders must use the same mapping.
                            val couponInfo = ContactInfoBean()
                            couponInfo.address = coupon.amtBenefit
                            couponInfo.name = coupon.cardType
                            couponInfo.email = coupon.leastCost
                            couponInfo.remark = coupon.receiveStatus
                            couponInfo.phone = coupon.cardId
                            couponList.add(couponInfo)
                        }
                    }
                    val couponAdapter = if (couponList.isEmpty()) {
                        null
                    } else {
                        AttentionDynamicCouponAdapter(this@AttentionStoreFragment, couponList)
                    }

                    // Every store gets exactly one holder of type 1007, even when all three nested
                    // adapters are null.
                    items.add(
                        MultiAdapterHolder(
                            1007,
                            store,
                            productAdapter,
                            activityAdapter,
                            couponAdapter
                        )
                    )
                }

            }
        }
        // Only page 1 gets the extra holders. For example, three stores give [1006, 1007, 1007,
        // 1007], while no stores give the two error holders [1006, 1005]. An empty later page
        // returns an empty list.
        if (pageNum == 1) {
            if (items.isEmpty()) {
                items.addAll(getErrorItems())
            } else {
                items.add(0, MultiAdapterHolder(1006))
            }
        }

        return items
    }

    /**
     * Returns a single holder of type 1003 that wraps a horizontal adapter of followed stores, or
     * null when there are none.
     */
    override fun buildSummaryItem(beans: List<*>?): MultiAdapterHolder? {
        var recentlyAdapter: AttentionListAdapter? = null

        val storeBeans = ArrayList<AttentionListBean>()
        beans?.let {
            (beans as MutableList<AttentionStoreBean>?)?.forEach {
                // The trailing "1" matches the type argument used by every request built in this
                // class.
                storeBeans.add(AttentionListBean(it.codShopId, it.codImgUrl, it.codShopName, "1"))
            }

        }
        recentlyAdapter = if (storeBeans.isEmpty()) {
            null
        } else {
            AttentionListAdapter(this@AttentionStoreFragment, R.layout.module_recycle_item_attention_recently_item_layout, storeBeans)
        }

        // A null result means that no summary row is added.
        return if (recentlyAdapter == null) {
            null
        } else {
            MultiAdapterHolder(1003, null, recentlyAdapter)
        }

    }

    /**
     * Builds rows for the recommended-store list. Each store becomes a 1012 holder that includes
     * its favorite count and a recommended-product adapter.
     */
    override fun buildMoreItems(pageNum: Int, beans: List<*>?): List<MultiAdapterHolder> {
        val items = ArrayList<MultiAdapterHolder>()

        beans?.let {

            (beans as List<AttentionDynamicStoreBean>).let {
                for (item in it) {
                    val shopBean = ListItemBean(item.codShopId, item.codImgUrl, item.codShopName, null, item.favoriteNum, false)
                    val list = ArrayList<AddressInfoBean>()
                    item.itemList?.let { itemList ->
                        for (itemBean in itemList) {
                            try {
                                // The installment amount is kept only when it parses to a positive
                                // number. For example, "12.5" is kept, while "0", "-3", null or ""
                                // become "". A value such as "abc" makes toFloat throw, and the
                                // catch also stores "".
                                if (TextUtils.isEmpty(itemBean.installmentAmt) || itemBean.installmentAmt!!.toFloat() <= 0) {
                                    list.add(AddressInfoBean(itemBean.itemId, itemBean.mobileImgUrl, itemBean.itemName, itemBean.itemOffRate, itemBean.price, ""))
                                } else {
                                    list.add(AddressInfoBean(itemBean.itemId, itemBean.mobileImgUrl, itemBean.itemName, itemBean.itemOffRate, itemBean.price, itemBean.installmentAmt))
                                }
                            } catch (e: Exception) {
                                list.add(AddressInfoBean(itemBean.itemId, itemBean.mobileImgUrl, itemBean.itemName, itemBean.itemOffRate, itemBean.price, ""))
                                e.printStackTrace()
                            }
                        }
                    }

                    val itemProductAdapter =
                        if (list.isEmpty()) null else AttentionRecommendProductAdapter(this@AttentionStoreFragment, list)
                    items.add(MultiAdapterHolder(1012, shopBean, itemProductAdapter))
                }
            }
        }
        // Unlike buildListItems, an empty first page gets no holder here and returns an empty
        // list.
        if(items.isNotEmpty() && pageNum == 1) {
            items.add(0, MultiAdapterHolder(1011))
        }
        return items
    }


    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        // Only event 1109 carrying the string "1" triggers a reload. Other payloads are ignored
        // after the base handler runs.
        if (eventMsg.what == 1109 && eventMsg.any is String) {

            val isUpdate = eventMsg.any as String
            if ("1".equals(isUpdate)) {
                // 关注页面发生变化，刷新店铺列表
                reloadFirstPage()
            }

        }
    }
}
