/*
 * Shows the seller panel of a product page. The panel has a header with a picture and name,
 * merchant labels, an item count, a visit button and a horizontal strip of the shop's or brand's
 * items. The host fills it through two calls. bindCommodity records the merchant type and shop id,
 * and for non-brand merchants fills the header, labels and visit link. bindShopInfo fills the item
 * strip and counts, stores the brand number and, when brand info is present, sets the header and
 * the visit action. Item clicks and exposure events read merchantType, codShopId and brandNo, so
 * both binds should run before the strip is used.
 */
package com.belvitro.obridex.ui.commodity

import com.alibaba.android.arouter.launcher.ARouter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.CommodityShopAdapter
import com.belvitro.obridex.adapters.LabelsAdapter
import com.belvitro.obridex.bean.CommodityBean
import com.belvitro.obridex.bean.CommodityLabelBean
import com.belvitro.obridex.bean.ShopInfoBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * Relies on CommodityAnalysisFragment for click logging and item exposure, and gives it the item
 * strip through getRecyclerView.
 */
class ShopFragment: CommodityAnalysisFragment() {

    private var rootLayout: ConstraintLayout? = null
    private var picImage: ImageView? = null
    private var titleText: TextView? = null
    private var labelsRecycler: RecyclerView? = null
    private var shopItemsText: TextView? = null
    private var visitText: TextView? = null
    private var brandItemsText: TextView? = null
    private var itemsRecycler: RecyclerView? = null

    private var shopAdapter: CommodityShopAdapter? = null
    private var labelsAdapter: LabelsAdapter? = null

    // 商家类型, "1" 为品牌
    private var merchantType: String? = null
    // 店铺编号
    private var codShopId: String? = null
    // 品牌编号
    private var brandNo: String? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_commdity_shop_layout
    }

    override fun getRecyclerView(): RecyclerView? {
        return itemsRecycler
    }

    override fun getPageName2(): String {
        return "cobs"
    }

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.ctl_root)
        picImage = v.findViewById(R.id.iv_pic)
        titleText = v.findViewById(R.id.tv_title)
        labelsRecycler = v.findViewById(R.id.rv_labels)
        shopItemsText = v.findViewById(R.id.tv_items_shop)
        visitText = v.findViewById(R.id.tv_visit)
        brandItemsText = v.findViewById(R.id.tv_items_brand)
        itemsRecycler = v.findViewById(R.id.rv_items)
        itemsRecycler?.setHasFixedSize(true)

        // Both lists are set up only while an activity is attached. Otherwise the adapters stay
        // null, and the safe calls skip every later use of them.
        activity?.let { ct ->
            val labelsManager: FlexboxLayoutManager =
                object : FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP) {
                    // 标签列表不滚动
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            labelsRecycler?.layoutManager = labelsManager
            labelsAdapter = LabelsAdapter(ct, null)
            labelsRecycler?.adapter = labelsAdapter

            itemsRecycler?.layoutManager =
                LinearLayoutManager(ct, LinearLayoutManager.HORIZONTAL, false)
            itemsRecycler?.addItemDecoration(SpacingItemDecoration(50, DensityUtils.dpToPx(ct, 14f)))
            shopAdapter = CommodityShopAdapter(this, null)
            itemsRecycler?.adapter = shopAdapter
        }
    }

    override fun initListeners(v: View) {
        // getOrNull ignores a position that is no longer in the data, such as a click that arrives
        // after the list was replaced.
        shopAdapter?.setOnItemClickListener { _, _, position ->
            shopAdapter?.data?.getOrNull(position)?.let { item ->
                JumpExtraBean().apply {
                    this.itemId = item.itemId
                    this.spuId = item.spuId
                    traceId = item.traceId
                    traceInfo = item.traceInfo
                    sceneId = item.sceneId
                    cateId = item.classId
                    adpid = item.adpid
                    if (merchantType == "1") {
                        // 是品牌
                        otherId = brandNo
                    } else {
                        shopId = codShopId
                    }
                }.let { jumpBean -> logAnalysisClick(jumpBean) }

                // Opens the product detail route with the tapped item's id and image. The analysis
                // bean carries the parent CommodityFragment's item id, or null when the parent is
                // of another type.
                val postcard = ARouter.getInstance().build("/home/products/details/new")
                postcard.withParcelable(
                    "extra_key_analysis_bean",
                    JumpAnalysisBean(
                        null,
                        (parentFragment as? CommodityFragment)?.getItemId2()
                    )
                )
                postcard.withString("itemId", item.itemId)
                postcard.withString("item_pic", item.mobileImgUrl)
                postcard.navigation()
            }
        }

        // Exposure beans hold the same fields as the click bean, plus expId taken from spuId.
        // exposeByRv calls this lambda for each item it reports.
        exposeByRv(shopAdapter) { item ->
            JumpExtraBean().apply {
                expId = item.spuId
                itemId = item.itemId
                spuId = item.spuId
                traceId = item.traceId
                traceInfo = item.traceInfo
                sceneId = item.sceneId
                cateId = item.classId
                adpid = item.adpid
                if (merchantType == "1") {
                    // 是品牌
                    otherId = brandNo
                } else {
                    shopId = codShopId
                }
            }
        }
    }

    /**
     * 展示品牌信息(店内商品)
     */
    @SuppressLint("SetTextI18n")
    fun bindShopInfo(bean: ShopInfoBean?) {
        // A null bean or an empty list hides the strip without clearing the adapter, so earlier
        // items stay loaded but unseen.
        val items = bean?.dataList
        if (items.isNullOrEmpty()) {
            itemsRecycler?.isVisible = false
        } else {
            shopAdapter?.setList(items)
            itemsRecycler?.isVisible = true
        }
        // Both count labels get the same text, and bindCommodity decides which one is shown. For
        // example, an itemTotal of "36" becomes "36 " plus the localized items word. A total of 0
        // or less leaves both texts unchanged.
        val total = DecimalUtils.parseInt(bean?.itemTotal)
        if (total > 0) {
            shopItemsText?.text = "$total ${getLanguageString(R.string.items, "bill\$billDetail\$goods")}"
            brandItemsText?.text = "$total ${getLanguageString(R.string.items, "bill\$billDetail\$goods")}"
        }
        bean?.brandInfo?.let { brand ->
            brandNo = brand.brandNo
            showShopHeader(brand.mobileImageNo, if (LocalizedStrings.instance.getLanguage() == "en") brand.nameEn else brand.localName)
            // The visit button shows only for a non-empty brand number. Its click opens the
            // brand's own URL when there is one and otherwise falls back to the brand main route
            // keyed by brandNo. This listener replaces any listener set by bindCommodity.
            visitText?.isVisible = brand.brandNo?.isNotEmpty() == true
            visitText?.setOnClickListener {
                if (!brand.txtBrandUrl.isNullOrEmpty()) {
                    PageUtils.openFragmentUrl(this, brand.txtBrandUrl)
                } else {
                    val postcard = ARouter.getInstance().build("/home/product/brand/main")
                    postcard.withString("brandId", brand.brandNo)
                    postcard.navigation()
                }
            }
        }
        // The whole panel is made visible only here, so it keeps its layout state until shop info
        // arrives.
        rootLayout?.isVisible = true
    }

    /**
     * 展示商品店铺商家信息
     */
    fun bindCommodity(bean: CommodityBean?) {
        // A null bean changes nothing and keeps the previous merchant state.
        bean ?: return
        merchantType = bean.merchantType
        val isBrand = merchantType == "1"
        codShopId = bean.codShopId

        // For brands, only the visit text and the visible count label change here, while the
        // header, visit visibility and click action come from bindShopInfo. For other merchants,
        // the header, visit link and labels come from the commodity itself.
        if (isBrand) { // 是品牌
            visitText?.text = getLanguageString(R.string.visit_brand, "commodity\$commodity_detail\$visit_brand")
            brandItemsText?.isVisible = true
            shopItemsText?.isVisible = false
        } else {
            visitText?.text = getLanguageString(R.string.konvy_visit, "commodity\$commodity_detail\$visit_store")
            brandItemsText?.isVisible = false
            shopItemsText?.isVisible = true
            showShopHeader(bean.merchantImgUrl, bean.codShopName)

            // The visit button is hidden when the merchant URL is null or empty.
            visitText?.isVisible = !bean.merchantUrl.isNullOrEmpty()
            visitText?.setOnClickListener {
                PageUtils.openFragmentUrl(this, bean.merchantUrl)
            }

            showLabels(bean.merchantDataTag)
        }

    }

    /**
     * 展示标签
     */
    private fun showLabels(list: List<CommodityLabelBean>?) {
        // A null or empty list hides the labels and leaves the adapter's old items in place.
        if (list.isNullOrEmpty()) {
            labelsRecycler?.isVisible = false
        } else {

            // Each label is wrapped according to whether it has an image: a null or empty
            // codImagePath gives type 4, otherwise type 2. For example, a text label followed by
            // an image label becomes [4, 2].
            val items = mutableListOf<MultiItem>()
            list.forEach { item ->
                if (item.codImagePath.isNullOrEmpty()) {
                    items.add(MultiItem(4, item))
                } else {
                    items.add(MultiItem(2, item))
                }

            }
            labelsAdapter?.setList(items)
            labelsRecycler?.isVisible = true
        }
    }

    /**
     * 展示店铺的头部信息
     */
    private fun showShopHeader(imageUrl: String?, title: String?) {
        // Loads the header picture through ImageLoader from the URL that resolveImageUrl builds
        // from this image and suffix. The title is set even when null, which clears any earlier
        // one.
        ImageLoader.loadUrl(
            this,
            ImageLoader.resolveImageUrl(
                imageUrl,
                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            ),
            picImage,
            R.color._FFFFFFFF
        )

        titleText?.text = title
    }

    override fun initData(v: View) {

    }

    override fun loadData() {

    }

    override fun onViewClicked(v: View) {

    }

    override fun releaseResources() {
    }
}
