package com.belvitro.obridex.ui.commodity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.obridex.adapters.HomeBannerAdapter
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.ArrivalTimeBean
import com.belvitro.obridex.bean.CalculateBean
import com.belvitro.obridex.bean.CalculateCartBean
import com.belvitro.obridex.bean.CommentLabelBean
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.CommodityBean
import com.belvitro.obridex.bean.DetailCardBean
import com.belvitro.obridex.bean.FullReductionBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.GoodsDetailsBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.RankingEntranceBean
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.bean.ShopInfoBean
import com.belvitro.obridex.bean.ShopServiceBean
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.ui.base.BaseCommodityNetFragment
import com.belvitro.obridex.weight.dialog.GoodsSkuDialog
import com.belvitro.obridex.weight.player.CommodityVideoPlayer
import com.belvitro.obridex.weight.sku.bean.Sku
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R

/**
 * The product page of NewCommodityActivity (fl_commodity_root), given the product
 * ("commodityBean"), the item asked for ("itemId") and the jump tracking ("extra_key_jump_extra_bean")
 * as arguments. It shows the images, and under them the child pages that take their data from it:
 * the basic info (price, the price after the best voucher, title, instalments, ranking, whether the user keeps it),
 * goods like it in stock when it is not, its vouchers and full reduction, the chosen options, the delivery address
 * and its expected delivery, the shop's services, the item's combos, the goods sold with it, the reviews, the shop,
 * the detail pictures and the shop's after-sale policy. The bar at the bottom adds the item to the cart or buys
 * it now; the tabs at the top scroll to the reviews and the details. The child pages reach it as their parent
 * fragment. Opened from a live room ("sceneId"), it records the click of the room's product.
 */
class CommodityFragment : BaseCommodityNetFragment() {

    var basicInfoFragment: Fragment? = null
        private set
    var itemsFragment: Fragment? = null
        private set
    private var comboFragment: ComboFragment? = null
    private var evaluationFragment: EvaluationFragment? = null
    private var shopFragment: ShopFragment? = null
    private var detailsFragment: DetailsFragment? = null
    private var shortageFragment: ShortageRecommendFragment? = null
    private var couponsFragment: CommodityCouponsFragment? = null
    private var sellFragment: SellFragment? = null
    private var afterSaleFragment: AfterSaleSupportFragment? = null

    private var scrollView: NestedScrollView? = null
    private var imagesView: RecyclerView? = null
    private var tabTexts: List<TextView> = emptyList()
    private var cartCountText: TextView? = null

    private var commodityBean: CommodityBean? = null
    private var jumpExtraBean: JumpExtraBean? = null
    private var itemId: String? = null

    /** The SKU shown (the one asked for, else the first). */
    var skuData: SkuDataBean? = null
        private set

    /** The instalment plan chosen in the basic info, handed to the review and share pages. */
    var stageBean: CalculateCartBean.StageListBean? = null
        private set
    private var downPayment: String? = null

    var itemType: String? = null
        private set
    var shareUrl: String? = null
        private set
    var installmentTerm: String? = null
        private set

    private var commentLabels: ArrayList<CommentLabelBean>? = null

    /** The province of the delivery address shown, for the expected delivery. */
    private var provinceId: String? = null

    /** 0 product, 1 reviews, 2 details: the part of the page scrolled to. */
    private var currentTab = 0

    override fun getLayoutId(): Int = R.layout.module_fragment_commodity_layout

    override fun initParams() {
        commodityBean = arguments?.getParcelable("commodityBean")
        itemId = arguments?.getString("itemId")
        jumpExtraBean = arguments?.getParcelable("extra_key_jump_extra_bean")
        val skus = commodityBean?.skuData
        skuData = skus?.firstOrNull { it.itemId == itemId } ?: skus?.firstOrNull()
        itemType = skuData?.itemType
        shareUrl = commodityBean?.merchantUrl
    }

    override fun initViews(view: View) {
        scrollView = view.findViewById(R.id.nsv_content)
        imagesView = view.findViewById(R.id.rv_images)
        cartCountText = view.findViewById(R.id.tv_cart_count)
        tabTexts = listOf(view.findViewById(R.id.tv_tab_product), view.findViewById(R.id.tv_tab_comments), view.findViewById(R.id.tv_tab_details))
        imagesView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        imagesView?.let { PagerSnapHelper().attachToRecyclerView(it) }
        // The child pages are added once; a recreated view finds them again by their containers.
        val basic = childFragmentManager.findFragmentById(R.id.fl_basic_info) ?: BasicInfoFragment()
        val items = childFragmentManager.findFragmentById(R.id.fl_items) ?: ItemsFragment()
        val combo = childFragmentManager.findFragmentById(R.id.fl_combo) as? ComboFragment ?: ComboFragment()
        val evaluation = childFragmentManager.findFragmentById(R.id.fl_evaluation) as? EvaluationFragment ?: EvaluationFragment()
        val shop = childFragmentManager.findFragmentById(R.id.fl_shop) as? ShopFragment ?: ShopFragment()
        val details = childFragmentManager.findFragmentById(R.id.fl_details) as? DetailsFragment ?: DetailsFragment()
        val shortage = childFragmentManager.findFragmentById(R.id.fl_shortage) as? ShortageRecommendFragment ?: ShortageRecommendFragment()
        val coupons = childFragmentManager.findFragmentById(R.id.fl_coupons) as? CommodityCouponsFragment ?: CommodityCouponsFragment()
        val sell = childFragmentManager.findFragmentById(R.id.fl_tied_sales) as? SellFragment ?: SellFragment()
        val afterSale = childFragmentManager.findFragmentById(R.id.fl_after_sale) as? AfterSaleSupportFragment ?: AfterSaleSupportFragment()
        if (!basic.isAdded) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_basic_info, basic)
                .replace(R.id.fl_shortage, shortage)
                .replace(R.id.fl_coupons, coupons)
                .replace(R.id.fl_items, items)
                .replace(R.id.fl_combo, combo)
                .replace(R.id.fl_tied_sales, sell)
                .replace(R.id.fl_evaluation, evaluation)
                .replace(R.id.fl_shop, shop)
                .replace(R.id.fl_details, details)
                .replace(R.id.fl_after_sale, afterSale)
                .commitNow()
        }
        basicInfoFragment = basic
        itemsFragment = items
        comboFragment = combo
        evaluationFragment = evaluation
        shopFragment = shop
        detailsFragment = details
        shortageFragment = shortage
        couponsFragment = coupons
        sellFragment = sell
        afterSaleFragment = afterSale
    }

    override fun initListeners(view: View) {
        view.findViewById<View>(R.id.iv_back).setOnClickListener { goBack() }
        view.findViewById<View>(R.id.iv_share).setOnClickListener { showShareDialog() }
        view.findViewById<View>(R.id.fl_cart).setOnClickListener { onFirstIconClick() }
        view.findViewById<View>(R.id.tv_shop).setOnClickListener {
            ARouter.getInstance().build("/home/shop/detail")
                .withSerializable("map", hashMapOf("codShopId" to commodityBean?.codShopId))
                .navigation()
        }
        view.findViewById<View>(R.id.tv_add_cart).setOnClickListener { showOptionsDialog() }
        view.findViewById<View>(R.id.tv_buy_now).setOnClickListener {
            buyNow(skuData?.itemTitle, "1", itemType, shareUrl, installmentTerm)
        }
        tabTexts.forEachIndexed { index, tab -> tab.setOnClickListener { scrollToTab(index) } }
    }

    override fun initData(view: View) {
        tabTexts.getOrNull(0)?.text = getLanguageString(R.string.commodity, "commodity\$commodity_detail\$commodity")
        tabTexts.getOrNull(1)?.text = getLanguageString(R.string.comments, "commodity\$commodity_detail\$comment")
        tabTexts.getOrNull(2)?.text = getLanguageString(R.string.details, "commodity\$commodity_detail\$details")
        view.findViewById<TextView>(R.id.tv_add_cart).text = getLanguageString(R.string.add_to_cart, "commodity\$commodity_detail\$add_cart")
        view.findViewById<TextView>(R.id.tv_buy_now).text = getLanguageString(R.string.buy_now, "commodity\$commodity_detail\$buy_now")
        view.findViewById<TextView>(R.id.tv_shop).text = commodityBean?.codShopName
        showImages()
    }

    override fun loadData() {
        // the child pages added in initViews get their views only after this fragment's onViewCreated
        view?.post {
            refreshCommodity(commodityBean)
            // the shop's sale policy, and the delivery address kept on the device (its expected delivery)
            queryShopServiceCached(commodityBean?.codShopId)
            (itemsFragment as? ItemsFragment)?.refreshChosenAddress()
        }
        // opened from a live room's goods: the room's product clicked
        arguments?.getString("sceneId")?.let { recordClickItem(it, arguments?.getString("spuId") ?: commodityBean?.itemSpuId) }
    }

    override fun releaseResources() {
    }

    override fun onViewClicked(v: View) {
    }

    /** A product loaded again (for example after the user logged in) is shown anew. */
    fun refreshCommodity(bean: CommodityBean?) {
        if (bean == null || !isAdded) return
        commodityBean = bean
        skuData = bean.skuData?.firstOrNull { it.itemId == (skuData?.itemId ?: itemId) } ?: bean.skuData?.firstOrNull()
        val sku = skuData ?: return
        itemType = sku.itemType
        showImages()
        (basicInfoFragment as? BasicInfoFragment)?.bindSkuData(sku, false, null, null, jumpExtraBean)
        (itemsFragment as? ItemsFragment)?.let {
            it.setCommodityId(sku.itemId)
            it.updateOptions(bean, sku.itemId ?: "")
            // a shop of pick-up stores (merchantType "5", as the confirmation reads it): the pick-up row instead of shipping
            it.updateShippingVisibility(bean.merchantType != "5")
        }
        evaluationFragment?.bindSkuInfo(bean.commentScore, sku)
        shopFragment?.bindCommodity(bean)
        queryCombos(sku.itemId)
        queryComments(sku.itemId)
        queryCommentLabels(sku.itemId)
        queryCommunity(sku.spuId)
        queryDetails(sku)
        getShopInfo(bean.codShopId)
        // a visitor has no addresses: asked without a session, the reply (900001) would send him to log in
        if (SettingsStore.getInstance().hasUserToken()) queryAddressList()
        getCartAllCount()
        val marketCodes = sku.dataTag?.mapNotNull { it.codMarketCode }?.let { ArrayList(it) }
        queryAssistInfo(sku.itemId, marketCodes)
        queryRankingInfo(sku.itemId)
        // the vouchers and the price after them, on which the basic info asks the instalments
        queryDetailCard(sku.itemId, marketCodes)
        val fullReductions = sku.dataTag?.filter { it.typPlay == "11" }?.mapNotNull { it.codMarketCode }
        if (fullReductions.isNullOrEmpty()) couponsFragment?.setFullReduction(null) else queryFullReductions(sku.itemId, ArrayList(fullReductions))
        querySellList(sku.itemId)
        if (sku.isStock == "n" || (sku.stockQuantity ?: 1) <= 0) {
            getRecommend(sku.itemId)
        } else {
            shortageFragment?.getRootLayout()?.visibility = View.GONE
        }
        provinceId?.let { calculateArriveTime(it, 1, sku.itemId) }
    }

    private fun showImages() {
        val images = commodityBean?.imgData ?: skuData?.dataMediaList ?: emptyList()
        val banners = images.map { ShareLinkInfo().apply { code = it } }.toMutableList()
        val adapter = HomeBannerAdapter(this, banners)
        adapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/home/products/details/image")
                .withInt("index", position)
                .withStringArrayList("urlList", ArrayList(images))
                .navigation()
        }
        imagesView?.adapter = adapter
    }

    // -------------------- data for the child pages --------------------

    override fun transmitCombos(succ: Boolean, data: List<ShopDiscountBean>?) {
        if (succ) comboFragment?.setCombos(data?.toMutableList(), null, null)
    }

    override fun onCommentsLoaded(bean: CommentListBean?) {
        evaluationFragment?.setCommentList(bean)
    }

    override fun onCommunityLoaded(bean: CommunityContentBean?) {
        evaluationFragment?.setCommunityData(bean?.tabTotalCountDTO?.dynamicAllNum, bean?.contentDetailList)
    }

    override fun onCommentLabelsLoaded(result: ArrayList<CommentLabelBean>?, succ: Boolean) {
        if (succ) commentLabels = result
        if (succ) evaluationFragment?.setKeywords(result)
    }

    override fun onDetailsLoaded(result: List<GoodsDetailsBean>?, succ: Boolean) {
        if (succ) detailsFragment?.showDetailContent(result, commodityBean?.codShopName)
    }

    override fun onShopInfoLoaded(bean: ShopInfoBean?, succ: Boolean) {
        if (succ) shopFragment?.bindShopInfo(bean)
    }

    override fun onAddressListLoaded(list: ArrayList<AddressListBean>?, succ: Boolean) {
        if (succ) (itemsFragment as? ItemsFragment)?.setAddressList(list)
    }

    override fun onCartCountLoaded(count: String?, succ: Boolean) {
        val n = count?.toIntOrNull() ?: 0
        cartCountText?.visibility = if (succ && n > 0) View.VISIBLE else View.GONE
        cartCountText?.text = if (n > 99) "99+" else n.toString()
    }

    override fun onStagesCalculated(price: String?, bean: CalculateBean?, succ: Boolean) {
        if (succ) (basicInfoFragment as? BasicInfoFragment)?.updateStaging(bean, true)
    }

    override fun onAssistInfoLoaded(result: String?) {
        (basicInfoFragment as? BasicInfoFragment)?.setFavoriteSelected(result)
    }

    override fun onRankingInfoLoaded(bean: RankingEntranceBean?, succ: Boolean) {
        (basicInfoFragment as? BasicInfoFragment)?.setRankingEntrance(if (succ) bean else null)
    }

    /** The vouchers to the coupons row; the price after the best of them to the basic info, which asks its instalments. */
    override fun onDetailCardLoaded(bean: DetailCardBean?, succ: Boolean, info: CartRequest?) {
        couponsFragment?.setDetailCard(if (succ) bean else null)
        if (succ && bean != null) {
            (basicInfoFragment as? BasicInfoFragment)?.updatePriceInfo(bean.optimalMergeCard, bean.secondaryOptimalMergeCard,
                bean.groupItemPrice, bean.groupAwardId, bean.installmentSimulationPrice ?: skuData?.skuPrice, bean.plusDiscountPrice)
        } else {
            calculateStages(skuData?.skuPrice, getItemId2())
        }
    }

    override fun transmitFullReductions(succ: Boolean, data: FullReductionBean?) {
        couponsFragment?.setFullReduction(if (succ) data else null)
    }

    override fun onSellListLoaded(bean: NewProductListBean?) {
        sellFragment?.setSellData(getItemId2(), bean?.dataList?.toMutableList())
    }

    /** Goods like the item in stock, shown while it is out of stock. */
    override fun onRecommendLoaded(result: List<GoodsDataListBean>?, succ: Boolean) {
        val shortage = shortageFragment ?: return
        shortage.showTipsText(commodityBean?.flgStatus, result.isNullOrEmpty())
        shortage.showRecommendList(if (succ) result else null)
        shortage.getRootLayout()?.visibility = View.VISIBLE
    }

    override fun onArrivalTimeLoaded(bean: ArrivalTimeBean?, succ: Boolean) {
        (itemsFragment as? ItemsFragment)?.setArrivalTime(if (succ) bean else null)
    }

    /** The shop's services under the options and beside its mall label, its after-sale policy below the details. */
    override fun onShopServiceLoaded(result: ShopServiceBean?) {
        (itemsFragment as? ItemsFragment)?.updateServices(result?.arrayStartParent)
        (basicInfoFragment as? BasicInfoFragment)?.updateThisMall(commodityBean?.thisMallLabelDTO, result?.arrayStartParent)
        afterSaleFragment?.showPolicy(result)
    }

    override fun onCartAdded() {
        showToastIfActive(getLanguageString(R.string.added_to_cart, "commodity\$commodity_detail\$added_to_cart"))
        getCartAllCount()
    }

    /** The buy-now order goes to order confirmation (order_confirm_tag 0). */
    override fun onBuyNowReady(result: NewCartsBean?, fromCart: ArrayList<String>?) {
        ARouter.getInstance().build("/home/products/order_confirmation")
            .withParcelable("dataResult", result)
            .withString("installmentId", result?.installmentSimulationInfo?.installmentId)
            .withInt("order_confirm_tag", 0)
            .navigation()
    }

    // -------------------- what the child pages ask of it --------------------

    fun getItemId2(): String? = skuData?.itemId ?: itemId

    fun getJumpExtraBean(): JumpExtraBean? = jumpExtraBean

    fun getCurrentTab(): Int = currentTab

    fun setDefaultStage(bean: CalculateCartBean.StageListBean?) {
        stageBean = bean
        installmentTerm = bean?.installmentTerm?.toString()
    }

    fun updateSelectedStage(bean: CalculateCartBean.StageListBean?, downPayment: String?) {
        setDefaultStage(bean)
        this.downPayment = downPayment
    }

    /** The instalments of the item at the price to simulate them on (after the best voucher); the answer goes to the basic info. */
    fun requestStagingCalculate(installmentDef: String?, itemInstallmentDef: String?, isInterestFree: String?, itemId: String?) {
        calculateStages(installmentDef ?: skuData?.skuPrice, itemId ?: getItemId2())
    }

    /** Buys the item now with the chosen instalment term. */
    fun payInstallments(itemType: String?, quantity: Int?) {
        buyNow(skuData?.itemTitle, (quantity ?: 1).toString(), itemType, shareUrl, installmentTerm)
    }

    fun payInstallments(itemId: String?, stepCount: String?, status: String?, ration: String?, payment: String?) {
        downPayment = ration
        buyNow(skuData?.itemTitle, stepCount, status ?: itemType, shareUrl, payment ?: installmentTerm)
    }

    /** Buy now: the item, its quantity and instalment term, through the buy-now request. */
    fun buyNow(spec: String?, stepCount: String?, itemType: String?, shareUrl: String?, installmentTerm: String?) {
        val sku = skuData ?: return
        this.itemType = itemType ?: this.itemType
        // the cart request's fields carry other keys: name is sent as itemId, skuId as itemType, imageUrl as the down payment rate, remark as the term
        buildItemParams(sku.itemId, stepCount, downPayment, installmentTerm, this.itemType, null, null, commodityBean?.codShopName, null, null)
        buyRightNow()
    }

    /**
     * The options (SKU, quantity): the SKU dialog on the product's SKUs. A SKU chosen there is shown on the page
     * (the basic info takes it from the dialog); the dialog's buttons add the chosen SKU and quantity to the cart
     * or buy it now.
     */
    fun showOptionsDialog() {
        val bean = commodityBean ?: return
        val dialog = GoodsSkuDialog()
        dialog.arguments = Bundle().apply {
            putParcelableArrayList("skuDataList", bean.skuData?.let { ArrayList(it) })
            putStringArrayList("keyList", bean.keylist?.let { ArrayList(it) })
            putParcelableArrayList("mainAttrList", bean.mainAttrList?.let { ArrayList(it) })
            putString("itemId", getItemId2())
            putString("shopId", bean.codShopId)
        }
        dialog.setListener(object : GoodsSkuDialog.GoodsSkuListener {
            override fun onSkuChanged(sku: Sku) {
                val chosen = bean.skuData?.firstOrNull { it.itemId == sku.specText } ?: return
                if (chosen !== skuData) {
                    skuData = chosen
                    refreshCommodity(bean)
                }
                (basicInfoFragment as? BasicInfoFragment)?.setSkuDialog(dialog)
            }

            override fun onAddToCart(sku: Sku) {
                val chosen = skuData ?: return
                buildItemParams(chosen.itemId, sku.stepCount, downPayment, installmentTerm, itemType, null, null, bean.codShopName, null, null)
                addToCart()
            }

            override fun onBuyNow(sku: Sku) {
                buyNow(skuData?.itemTitle, sku.stepCount, itemType, shareUrl, installmentTerm)
            }

            override fun onRemind(sku: Sku, type: Int) {
            }
        })
        dialog.showFromActivity(activity, "options")
    }

    fun showFastOrderDialog() {
        buyNow(skuData?.itemTitle, "1", itemType, shareUrl, installmentTerm)
    }

    fun showShareDialog() {
        ARouter.getInstance().build("/home/commodity/picture_save")
            .withString("itemId", getItemId2())
            .withParcelable("maxBean", stageBean)
            .navigation()
    }

    /** Opens the comment list over the page, on the label given (all without one). */
    fun openCommentList(labelId: String?) {
        val comments = CommentsFragment()
        comments.arguments = Bundle().apply {
            putString("score", commodityBean?.commentScore)
            putParcelableArrayList("labels", commentLabels)
            putString("current_label", labelId)
            putParcelable("sku", skuData)
        }
        childFragmentManager.beginTransaction()
            .add(R.id.fl_overlay, comments)
            .addToBackStack("comments")
            .commit()
    }

    /** A voucher taken: the vouchers and the price after them asked again. */
    fun refreshCoupons() {
        queryDetailCard(getItemId2(), skuData?.dataTag?.mapNotNull { it.codMarketCode }?.let { ArrayList(it) })
    }

    /** Reviews of the chosen district, and the delivery region. */
    fun loadCommentsPage(districtId: String?, page: Int) {
        queryComments(getItemId2())
    }

    /** The delivery address chosen: the expected delivery to its province. */
    fun updateRegion(provinceId: String?, cityId: String?) {
        this.provinceId = provinceId
        calculateArriveTime(provinceId, 1, getItemId2())
    }

    /** A module of the page folded up: the page scrolls back to it. */
    fun onModuleCollapsed(view: View?) {
        view?.let { scrollView?.smoothScrollTo(0, it.top) }
    }

    /** The cart icon of the top bar. */
    fun onFirstIconClick() {
        ARouter.getInstance().build("/home/products/cart1").navigation()
    }

    /** Back from the comment list closes it; otherwise the page is left. */
    fun goBack() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            activity?.finish()
        }
    }

    fun getCurrentPlayer(): CommodityVideoPlayer? = null

    /** No video is shown in a small window, so back is not taken by it. */
    fun dismissVideoOnBack(): Boolean = false

    fun handleVideoTouch() {
    }

    /** Back from the reviews or details scrolls to the top first. */
    fun handleBackKey(): Boolean {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        if (currentTab != 0) {
            scrollToTab(0)
            return true
        }
        return false
    }

    fun onHostPause() {
    }

    private fun scrollToTab(index: Int) {
        currentTab = index
        val target = when (index) {
            1 -> view?.findViewById<View>(R.id.fl_evaluation)
            2 -> view?.findViewById<View>(R.id.fl_details)
            else -> null
        }
        scrollView?.smoothScrollTo(0, target?.top ?: 0)
        tabTexts.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }
}
