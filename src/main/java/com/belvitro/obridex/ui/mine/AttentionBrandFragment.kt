/*
 * Supplies request parameters and row-building logic for a multi-type list of followed brands,
 * built on AttentionBaseFragment. Three requests are built, for dynamic favorites, merchant
 * favorites and the recommend list, and each passes the type string "2". The raw lists from these
 * requests are cast without checks and turned into MultiAdapterHolder rows. Each brand row pairs a
 * ListItemBean with its own nested product adapter, and that adapter is null when the brand has no
 * products. A 1109 event carrying "2" reloads the first page.
 */
package com.belvitro.obridex.ui.mine

import android.text.TextUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.adapters.AttentionDynamicProductAdapter
import com.belvitro.obridex.adapters.AttentionListAdapter
import com.belvitro.obridex.adapters.AttentionRecommendProductAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.AttentionBrandBean
import com.belvitro.obridex.bean.AttentionDynamicBrandBean
import com.belvitro.obridex.model.AddressInfoBean
import com.belvitro.obridex.model.AttentionListBean
import com.belvitro.obridex.model.ListItemBean
import com.belvitro.obridex.model.MultiAdapterHolder
import com.thaifintech.obridex.R
import com.taltetec.eframe.net.http.RequestParams

class AttentionBrandFragment: AttentionBaseFragment() {
    /**
     * Returns holder 1009 followed by 1008; buildListItems appends both when the first page has no
     * brands.
     */
    override fun getErrorItems(): MutableList<MultiAdapterHolder> {
        val list = ArrayList<MultiAdapterHolder>()
        list.add(MultiAdapterHolder(1009))
        list.add(MultiAdapterHolder(1008))
        return list
    }

    override fun buildListParams(page: Int, pageSize: Int): RequestParams {
        // The !! throws a NullPointerException if the request builder returns null instead of
        // parameters.
        return ShopApiRequests.requestDynamicFavorites(page, pageSize, "2")!!
    }

    override fun buildSummaryParams(page: Int, pageSize: Int): RequestParams {
        return ShopApiRequests.requestMerchantFavorites(page, pageSize, "2")!!
    }

    override fun buildPagedParams(page: Int, pageSize: Int): RequestParams {
        return ShopApiRequests.getRecommendList(page, pageSize, "2")
    }

    override fun getEmptyItem(): MultiAdapterHolder {
        return MultiAdapterHolder(1002)
    }

    override fun buildListItems(page: Int, originList: List<*>?): MutableList<MultiAdapterHolder> {
        val itemList = ArrayList<MultiAdapterHolder>()
        if (originList != null) {
            // The cast is unchecked, so an element of another type only throws ClassCastException
            // when the loop reads it.
            for (vo in originList as List<AttentionDynamicBrandBean>) {
                val brandBean = ListItemBean(vo.codBrandId, vo.codImgUrl, vo.txtNameEn, vo.txtBrandUrl)
                val listProduct = ArrayList<AddressInfoBean>()
                // A null itemList leaves listProduct empty, so productAd below becomes null.
                vo.itemList?.let { pl ->
                    pl.forEach {
                        listProduct.add(AddressInfoBean(it.itemId, it.mobileImgUrl, it.itemName))
                    }
                }
                // 构建商品列表的Adapter
                val productAd = if (listProduct.isEmpty()) null else
                    AttentionDynamicProductAdapter(this@AttentionBrandFragment, listProduct)
                val itemData = MultiAdapterHolder(1010, brandBean, productAd)
                itemList.add(itemData)
            }
        }

        // Only page 1 gets extra rows: no brands gives [1009, 1008], while 3 brands give 1009
        // followed by the 3 brand rows; later pages return only their brand rows.
        if (page == 1) {
            if (itemList.isEmpty()) {
                itemList.addAll(getErrorItems())
            } else {
                itemList.add(0, MultiAdapterHolder(1009))
            }

        }

        return itemList
    }

    /**
     * Returns null when there is no followed brand, so no summary row is made; otherwise it
     * returns one 1004 holder wrapping an AttentionListAdapter over every brand, each tagged with
     * type "2".
     */
    override fun buildSummaryItem(originList: List<*>?): MultiAdapterHolder? {
        val itemList = ArrayList<AttentionListBean>()
        if (originList != null) {
            for (vo in originList as List<AttentionBrandBean>) {
                itemList.add(AttentionListBean(vo.codBrandId, vo.codImgUrl, vo.txtNameEn, vo.txtBrandUrl, "2"))
            }
        }

        return if (itemList.isEmpty()) null else
            MultiAdapterHolder(1004, null,
                AttentionListAdapter(this, R.layout.module_recycle_item_attention_recently_item_layout, itemList) )
    }

    override fun buildMoreItems(page: Int, originList: List<*>?): MutableList<MultiAdapterHolder> {
        val itemList = ArrayList<MultiAdapterHolder>()
        if (originList != null) {
            for (vo in originList as List<AttentionDynamicBrandBean>) {
                // Unlike buildListItems, this brand bean also carries favoriteNum and a false
                // flag.
                val brandBean = ListItemBean(vo.codBrandId, vo.codImgUrl, vo.txtNameEn, vo.txtBrandUrl, vo.favoriteNum, false)
                val listProduct = ArrayList<AddressInfoBean>()
                vo.itemList?.let { pl ->
                    pl.forEach {
                        try {
                            // An installment amount is kept only when it parses to a number above
                            // zero: "12.5" is kept, while null, "", "0" or "-3" become "". A
                            // non-numeric value such as "abc" throws NumberFormatException, and
                            // the catch adds the same product with "" instead.
                            if (TextUtils.isEmpty(it.installmentAmt) || it.installmentAmt!!.toFloat() <= 0f) {
                                listProduct.add(AddressInfoBean(it.itemId, it.mobileImgUrl, it.itemName, it.itemOffRate, it.price, ""))
                            } else {
                                listProduct.add(AddressInfoBean(it.itemId, it.mobileImgUrl, it.itemName, it.itemOffRate, it.price, it.installmentAmt))
                            }
                        } catch (e: Exception) {
                            listProduct.add(AddressInfoBean(it.itemId, it.mobileImgUrl, it.itemName, it.itemOffRate, it.price, ""))
                            e.printStackTrace()
                        }
                    }
                }
                val productAd = if (listProduct.isEmpty()) null else
                    AttentionRecommendProductAdapter(this@AttentionBrandFragment, listProduct)
                // Recommend rows use holder 1014 and a different product adapter from the 1010
                // rows built above.
                val itemData = MultiAdapterHolder(1014, brandBean, productAd)
                itemList.add(itemData)
            }
        }

        // The 1013 header is added only on page 1 and only when at least one row exists; an empty
        // result stays empty, with no error rows.
        if (!itemList.isEmpty() && page == 1) {
            itemList.add(0, MultiAdapterHolder(1013))
        }

        return itemList
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        // cancelFollow in AttentionCustomFragment posts 1109 with the follow type, so unfollowing
        // a brand ("2") reloads this list from page 1.
        if (eventMsg.what == 1109
            && eventMsg.any is String && (eventMsg.any as String) == "2")
            reloadFirstPage()
    }
}
