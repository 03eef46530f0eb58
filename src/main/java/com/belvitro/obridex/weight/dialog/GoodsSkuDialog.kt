/*
 * Shows a full-screen bottom-sheet dialog where a shopper picks a product variant, a quantity and
 * add-on services, then adds it to the cart, buys now, pays in installments or asks for a
 * reminder. onAttach copies the Bundle arguments into fields, buildSkuList turns them into Sku
 * objects, and applyDefaultSku selects the one matching the launch item id. Each later selection
 * from SkuSelectScrollView runs the same refresh chain: combo offers, collected services, price
 * views, button layout and an installment calculation. The current Sku in the sku field is the
 * shared state that every refresh and click handler reads. Host code must call setListener, and
 * usually setPurchaseMode, before showing, because the click handlers only report through
 * GoodsSkuListener and dismissal resets the mode.
 */
package com.belvitro.obridex.weight.dialog

import com.google.android.material.shape.ShapeAppearanceModel
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.imageview.ShapeableImageView
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.ComboModuleAdapter
import com.belvitro.obridex.adapters.ComboModuleItemAdapter
import com.belvitro.obridex.adapters.SkuServiceAdapter
import com.belvitro.obridex.adapters.SkuServiceGoodsAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.AfterCouponBean
import com.belvitro.obridex.bean.CalculateBean
import com.belvitro.obridex.bean.CalculateCartBean
import com.belvitro.obridex.bean.CalculateQuotaBean
import com.belvitro.obridex.bean.GoodsServiceBean
import com.belvitro.obridex.bean.MainAttrBean
import com.belvitro.obridex.bean.MemberBasicBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.bean.StagingTransmitBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageAuthUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.order.FastOrderDialog
import com.belvitro.obridex.weight.edittext.ModifyNumberLayout
import com.belvitro.obridex.weight.popupwindow.QuotaTipPopup
import com.belvitro.obridex.weight.sku.bean.Sku
import com.belvitro.obridex.weight.sku.bean.SkuAttribute
import com.belvitro.obridex.weight.sku.view.SkuSelectCallback
import com.belvitro.obridex.weight.sku.view.SkuSelectScrollView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

import app.http.client.HttpManager
import app.util.ResourceHelper

import java.math.BigDecimal
import java.util.HashMap

import kotlin.Pair

/**
 * Keeps the selection state between refreshes. Views are looked up once in initView and are
 * null-safe elsewhere, except productImage, which refreshProductInfo dereferences with !!, so
 * initView must run before any refresh.
 */
class GoodsSkuDialog : BaseDialogFragment() {

    /**
     * Purchase modes passed to setPurchaseMode. The field defaults to -1, which refreshButtons
     * treats as the two-button layout when the SKU is not checked.
     */
    companion object {
        const val MODE_BUY_NOW: Int = 1
        const val MODE_ADD_TO_CART: Int = 2
        /**
         * Only loadData tests this value, and it hides the quantity row; being private, it can
         * only arrive through setPurchaseMode as the plain number 3.
         */
        private const val MODE_SKU_ONLY: Int = 3
    }

    /**
     * Raw variant data from the arguments; buildSkuList converts it, and showFastOrderDialog
     * passes it on unchanged.
     */
    private var skuDataList: ArrayList<SkuDataBean>? = null
    /**
     * Starts as the pre-selected services from the arguments, which bindServiceList uses to
     * pre-expand matching entries; collectServiceItems then clears this same list and refills it
     * with the currently expanded service items.
     */
    private var serviceItems: ArrayList<GoodsServiceBean.ItemBean>? = null
    /**
     * Ordered attribute keys: their order sets the attribute order in each Sku, and index 0 marks
     * the attribute whose values drive the image gallery.
     */
    private var keyList: ArrayList<String>? = null
    private var selectCardIds: ArrayList<String>? = null
    private var itemId: String? = null
    private var shopId: String? = null
    private var sceneId: String? = null
    private var vacation = false
    /**
     * -1 means no explicit mode; onDismiss resets it to -1, so each showing needs a fresh
     * setPurchaseMode call.
     */
    private var purchaseMode: Int = -1

    /**
     * Currently selected variant; its specText holds the item id used for requests, combo caching
     * and ordering.
     */
    private var sku: Sku? = null
    /**
     * Every variant built from skuDataList, handed to SkuSelectScrollView and searched by
     * findSkuById.
     */
    private var skuList: List<Sku>? = null

    private var productImage: ShapeableImageView? = null
    private var priceText: TextView? = null
    private var activityPriceText: TextView? = null
    private var plusPriceText: TextView? = null
    private var depositText: TextView? = null
    private var depositPriceText: TextView? = null
    private var unitPriceText: TextView? = null
    private var sizeText: TextView? = null
    private var periodText: TextView? = null
    private var freeImage: ImageView? = null
    private var quantityTipsText: TextView? = null
    private var okText: TextView? = null
    private var buyNowText: TextView? = null
    private var addCartText: TextView? = null
    private var voucherAmtText: TextView? = null

    private var quantityLayout: ModifyNumberLayout? = null
    private var plusLayout: LinearLayout? = null
    private var depositLayout: LinearLayout? = null

    private var skuSelectView: SkuSelectScrollView? = null
    private var comboRecycler: RecyclerView? = null
    private var serviceRecycler: RecyclerView? = null
    private var comboAdapter: ComboModuleAdapter? = null
    private var serviceAdapter: SkuServiceAdapter? = null
    private var comboTitleText: TextView? = null
    private var comboNumText: TextView? = null

    private var comboGroup: Group? = null
    private var priceGroup: Group? = null
    private var quantityGroup: Group? = null

    private var oneBtnLayout: LinearLayout? = null
    private var twoBtnLayout: LinearLayout? = null
    private var threeBtnLayout: LinearLayout? = null
    private var outOfStockText: TextView? = null

    /**
     * Collects the quantity-input action codes that trackAction sends with every logged action.
     */
    private var jumpExtra = JumpExtraBean()
    private var listener: GoodsSkuListener? = null

    /**
     * interestFreeFlag goes with every installment calculation, bigPayEnabled raises the quantity
     * cap from 99 to 9999, and spuPurchaseLimit caps the quantity and drives the limit hint.
     */
    private var interestFreeFlag: String? = ""
    private var bigPayEnabled = false
    private var spuPurchaseLimit: String? = ""
    /**
     * Passed on only to the fast-order dialog.
     */
    private var marketCodes: ArrayList<String>? = null
    private var mainAttrList: ArrayList<MainAttrBean>? = null
    /**
     * Gallery entries as (first-attribute value, image url), one per distinct value, rebuilt by
     * buildSkuList and read by onImageClick.
     */
    private val attrImageList = ArrayList<Pair<String, String>>()

    private var commodityMode = false
    /**
     * 0 when the SKU is buyable, 1 when stock and originalPrice are both "n", 2 when publishType
     * is not "1"; set by refreshButtons and passed to onRemind.
     */
    private var remindType = 0
    /**
     * Last installment calculation result, kept so that setAfterCouponInfo, and applyDefaultSku in
     * commodity mode, can reapply it.
     */
    private var calculateBean: CalculateBean? = null
    /**
     * Member and coupon inputs from setMemberInfo, read only by updateCouponText.
     */
    private var memberInfo: MemberBasicBean? = null
    private var plusMember = false
    private var viaPlus = false
    private var couponMode = false
    private var couponAmount: String? = null
    private var afterCouponInfo: AfterCouponBean? = null
    /**
     * Installment display state: applyStageBean and the staging dialog write these, and
     * buildStagingData sends them back to the staging dialog, so both views stay on the same term.
     */
    private var calculateCartList: List<CalculateCartBean>? = null
    private var downPayRate: String? = null
    private var initialAmount: String? = null
    private var installmentTerm = 0
    private var calculateQuota: CalculateQuotaBean? = null
    /**
     * A stage chosen elsewhere through setSelectedStage; the next applyCalculateResult that has
     * data shows it once and then clears it.
     */
    private var selectedStage: CalculateCartBean.StageListBean? = null

    /**
     * Returns the current Sku. When nothing is selected yet, it creates one whose specText is the
     * dialog's itemId and makes it current, so handlers that run before a selection still report
     * the right item.
     */
    private fun getOrCreateSku(): Sku {
        if (sku == null) {
            sku = Sku().apply { specText = this@GoodsSkuDialog.itemId }
        }
        return sku!!
    }

    /**
     * Stores the membership and coupon inputs and redraws the voucher line at once; loadData calls
     * updateCouponText again once the views exist.
     */
    fun setMemberInfo(
        memberInfo: MemberBasicBean?,
        plusMember: Boolean,
        viaPlus: Boolean,
        couponMode: Boolean,
        couponAmount: String?
    ) {
        this.memberInfo = memberInfo
        this.plusMember = plusMember
        this.viaPlus = viaPlus
        this.couponMode = couponMode
        this.couponAmount = couponAmount
        updateCouponText()
    }

    fun setListener(listener: GoodsSkuListener) {
        this.listener = listener
    }

    fun setPurchaseMode(mode: Int) {
        this.purchaseMode = mode
    }

    /**
     * Only couponInfo is stored. When the dialog is already showing in commodity mode, the last
     * calculation is reapplied, with hasData true only if calculateBean is non-null, so the
     * installment price views refresh.
     */
    fun setAfterCouponInfo(couponInfo: AfterCouponBean?, productInfo: AfterCouponBean?, tips: String?) {
        this.afterCouponInfo = couponInfo
        if (dialog?.isShowing == true && commodityMode) {
            applyCalculateResult(calculateBean, calculateBean != null)
        }
    }

    /**
     * Takes effect only if it is set before the calculation arrives: applyCalculateResult then
     * shows this stage with the given downPayRate instead of picking a default, and clears it.
     */
    fun setSelectedStage(stage: CalculateCartBean.StageListBean?, downPayRate: String?) {
        this.selectedStage = stage
        this.downPayRate = downPayRate
    }

    /**
     * Picks one of three voucher messages, in priority order. A Plus member with flgPlusVip "y"
     * gets the via-plus or the standard tip. Coupon mode shows the tip only when an amount is set.
     * Otherwise the tip shows only when afterCouponInfo and a context both exist. In the first and
     * third cases a non-empty couponPrice on the current SKU hides the line. {T} is always
     * replaced by the formatted couponAmount.
     */
    private fun updateCouponText() {
        // Skipped when the fragment is not used as a dialog (showsDialog false).
        if (!showsDialog) return
        val context = this.getContext()
        if (plusMember && memberInfo?.flgPlusVip == "y") {
            voucherAmtText?.text = if (viaPlus) {
                getLanguageString(R.string.vip_member_buyNow_via_plus, "vip_member_buyNow_via_plus")
                    .replace("{T}", NumberFormatter.formatMoney(couponAmount))
            } else {
                getLanguageString(R.string.commodity_buy_tips, "goods_coupon_buyTips")
                    .replace("{T}", NumberFormatter.formatMoney(couponAmount))
            }
            voucherAmtText?.visibility = if (!TextUtils.isEmpty(sku?.couponPrice)) View.GONE else View.VISIBLE
            return
        }
        if (couponMode) {
            if (couponAmount != null) {
                voucherAmtText?.text = getLanguageString(R.string.commodity_buy_tips, "goods_coupon_buyTips")
                    .replace("{T}", NumberFormatter.formatMoney(couponAmount))
                voucherAmtText?.visibility = View.VISIBLE
            } else {
                voucherAmtText?.visibility = View.GONE
            }
            return
        }
        if (afterCouponInfo != null && context != null) {
            voucherAmtText?.text = getLanguageString(R.string.commodity_buy_tips, "goods_coupon_buyTips")
                .replace("{T}", NumberFormatter.formatMoney(couponAmount))
            voucherAmtText?.visibility =
                if (!TextUtils.isEmpty(sku?.couponPrice)) View.GONE else View.VISIBLE
        } else {
            voucherAmtText?.visibility = View.GONE
        }
    }

    /**
     * Page id for analytics: sceneId from the arguments when it is non-empty, else itemId.
     * Example: sceneId "" and itemId "A1" give "A1".
     */
    override fun getPageId(): String? {
        val sceneIdValue = arguments?.getString("sceneId", null)
        return if (TextUtils.isEmpty(sceneIdValue)) arguments?.getString("itemId", null) else sceneIdValue
    }

    fun getProductImage(): ShapeableImageView? = productImage

    fun getSelectedSku(): Sku? = sku

    /**
     * Copies all launch arguments into fields before onCreateView, because initView and
     * buildSkuList read vacation, keyList, bigPayEnabled and the other fields. Missing keys leave
     * null or false, and they overwrite the empty-string defaults of interestFreeFlag and
     * spuPurchaseLimit.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            skuDataList = it.getParcelableArrayList("skuDataList")
            serviceItems = it.getParcelableArrayList("serviceList")
            keyList = it.getStringArrayList("keyList")
            selectCardIds = it.getStringArrayList("selectCardIds")
            itemId = it.getString("itemId")
            shopId = it.getString("shopId")
            sceneId = it.getString("sceneId")
            vacation = it.getBoolean("isVacation", false)
            interestFreeFlag = it.getString("isInterestFree")
            bigPayEnabled = it.getBoolean("bolBigPay")
            spuPurchaseLimit = it.getString("spuPurchaseLimit")
            marketCodes = it.getStringArrayList("marketCodes")
            mainAttrList = it.getParcelableArrayList("mainAttrList")
            commodityMode = it.getBoolean("isCommodity", false)
        }
    }

    /**
     * Views must be bound before loadData, since every refresh that loadData triggers writes to
     * them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_specification_layout, container, false)
        this.initView(view)
        this.loadData()
        return view
    }

    /**
     * Clears the mode, so a later show without setPurchaseMode falls back to the default layout.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        purchaseMode = -1
    }

    /**
     * Stretches the dialog window to full width and height, anchored at the bottom, with a
     * translucent and transparent status bar; the dialog's window is available here.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * Order matters. skuList must exist before applyDefaultSku, which hands it to the selector
     * with !!. The quantity row is hidden only after the default SKU is applied. Services load
     * last, and when they arrive they rewrite the current SKU's service summary.
     */
    private fun loadData() {
        skuList = this.buildSkuList()
        this.applyDefaultSku()
        if (purchaseMode == MODE_SKU_ONLY) {
            quantityGroup?.visibility = View.GONE
        }
        updateCouponText()
        loadServices()
    }

    private fun initView(rootView: View) {
        val blankView: View? = rootView.findViewById(R.id.v_blank)
        val closeButton: ImageView? = rootView.findViewById(R.id.iv_close)
        val quantityTitle: TextView = rootView.findViewById(R.id.tv_quantity_title)
        val buyNowContainer: LinearLayout? = rootView.findViewById(R.id.ll_buy_now)
        buyNowText = rootView.findViewById(R.id.tv_buy_now)
        voucherAmtText = rootView.findViewById(R.id.tv_voucher_amt)
        val couponText: TextView? = rootView.findViewById(R.id.tv_purchase_coupon)
        okText = rootView.findViewById(R.id.tv_ok)
        outOfStockText = rootView.findViewById(R.id.tv_out_of_stock)
        addCartText = rootView.findViewById(R.id.tv_add_cart)
        productImage = rootView.findViewById(R.id.iv_img)
        priceText = rootView.findViewById(R.id.tv_price)
        activityPriceText = rootView.findViewById(R.id.tv_activity_price)
        periodText = rootView.findViewById(R.id.tv_period)
        unitPriceText = rootView.findViewById(R.id.tv_unit_price)
        sizeText = rootView.findViewById(R.id.tv_size)
        quantityTipsText = rootView.findViewById(R.id.tv_quantity_tips)
        skuSelectView = rootView.findViewById(R.id.scroll_sku_list)
        oneBtnLayout = rootView.findViewById(R.id.ll_one_btn)
        twoBtnLayout = rootView.findViewById(R.id.ll_two_btn)
        threeBtnLayout = rootView.findViewById(R.id.ll_three_btn)
        priceGroup = rootView.findViewById(R.id.group)
        quantityGroup = rootView.findViewById(R.id.group_quantity)
        comboTitleText = rootView.findViewById(R.id.tv_combo_title)
        comboNumText = rootView.findViewById(R.id.tv_combo_num)
        comboRecycler = rootView.findViewById(R.id.rv_combo)
        comboGroup = rootView.findViewById(R.id.group_combo)
        serviceRecycler = rootView.findViewById(R.id.rv_service)
        plusLayout = rootView.findViewById(R.id.ll_plus)
        plusPriceText = rootView.findViewById(R.id.tv_plus_price)
        depositLayout = rootView.findViewById(R.id.ll_deposit)
        depositText = rootView.findViewById(R.id.tv_deposit)
        depositPriceText = rootView.findViewById(R.id.tv_deposit_price)
        freeImage = rootView.findViewById(R.id.iv_free)
        quantityLayout = rootView.findViewById(R.id.mnl_num)
        // Lets the user type a quantity as well as step it.
        quantityLayout?.setIsInput(true)
        // Rounds all four image corners by 6dp.
        val shapeBuilder = ShapeAppearanceModel.builder()
        shapeBuilder.setAllCorners(0, DensityUtils.dpToPx(6).toFloat())
        productImage?.shapeAppearanceModel = shapeBuilder.build()
        // Both lists need a context, so without an attached activity neither adapter is created
        // and later adapter calls do nothing.
        activity?.let {
            comboRecycler?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            comboRecycler?.addItemDecoration(SpacingItemDecoration(52, 0, DensityUtils.dpToPx(15), DensityUtils.dpToPx(8)))
            val comboAdapterLocal = ComboModuleAdapter(it, null)
            comboAdapter = comboAdapterLocal
            comboRecycler?.adapter = comboAdapterLocal
            serviceRecycler?.layoutManager = LinearLayoutManager(it)
            val serviceAdapterLocal = SkuServiceAdapter(arrayListOf())
            serviceAdapter = serviceAdapterLocal
            serviceRecycler?.adapter = serviceAdapterLocal
        }
        quantityTitle.text = getLanguageString(R.string.buy_quantity, "commodity\$commodity_detail\$buy_number")
        addCartText?.text = getLanguageString(R.string.add_to_cart, "commodity\$commodity_detail\$add_cart")
        buyNowText?.text = getLanguageString(R.string.buy_right_now, "commodity\$commodity_detail\$now_buy")
        outOfStockText?.text = getLanguageString(R.string.commodity_empty, "goodsDetail_notExistTitle")
        comboTitleText?.text = getLanguageString(R.string.package_tag, "goods_goodsPackage_tag")
        priceGroup?.visibility = View.GONE
        depositText?.text = "Price"
        // During vacation the buy buttons are dimmed; the click handlers separately ignore taps
        // while vacation is set.
        if (vacation) {
            oneBtnLayout?.alpha = 0.4f
            twoBtnLayout?.alpha = 0.4f
        } else {
            oneBtnLayout?.alpha = 1.0f
            twoBtnLayout?.alpha = 1.0f
        }
        skuSelectView?.setListener(object : SkuSelectCallback {
            // Runs the full refresh chain for a new selection. The sku field is set first, because
            // refreshComboList and the response guard inside it compare against it. stepCount is
            // reset to "1" before refreshButtons, which also resets the quantity view to 1. The
            // installment request is skipped in commodity mode, where results arrive from the host
            // through applyCalculateResult.
            override fun onSkuChanged(selected: Sku) {
                sku = selected
                this@GoodsSkuDialog.refreshComboList(sku?.specText)
                sku?.serviceItems = collectServiceItems()
                refreshSkuSummary()
                getOrCreateSku().stepCount = "1"
                refreshProductInfo()
                refreshButtons()
                if (!commodityMode) {
                    this@GoodsSkuDialog.requestInstallment(sku?.basePrice, sku?.installmentDef)
                }
                listener?.onSkuChanged(getOrCreateSku())
            }

            // Shows the single reminder row and zeroes the quantity limit, so nothing can be
            // ordered for an unavailable combination.
            override fun onAttributeDisabled(attribute: SkuAttribute) {
                oneBtnLayout?.visibility = View.GONE
                twoBtnLayout?.visibility = View.GONE
                threeBtnLayout?.visibility = View.VISIBLE
                comboGroup?.visibility = View.GONE
                quantityLayout?.setLimit(0)
                quantityLayout?.setCurNum(0)
            }

            // Opens the image viewer at the given index, with the attribute names as titles.
            override fun showAttributeImages(index: Int, attrImgList: List<Pair<String, String>>) {
                val imageUrls = ArrayList<String>()
                val imageTexts = ArrayList<String>()
                for ((_, pair) in attrImgList.withIndex()) {
                    imageUrls.add(pair.second)
                    imageTexts.add(pair.first)
                }
                ARouter.getInstance().build("/home/products/details/image")
                    .withStringArrayList("urlList", imageUrls)
                    .withStringArrayList("titleList", imageTexts)
                    .withInt("index", index)
                    .withInt("type", 1)
                    .navigation()
            }
        })
        outOfStockText?.setOnClickListener { view -> this@GoodsSkuDialog.onRemindClick(view) }
        addCartText?.setOnClickListener { view -> this@GoodsSkuDialog.onAddCartClick(view) }
        buyNowContainer?.setOnClickListener { view -> this@GoodsSkuDialog.onBuyNowClick(view) }
        okText?.setOnClickListener { view -> this@GoodsSkuDialog.onOkClick(view) }
        // Records how the quantity input finished: value 1, value 2 and anything else map to
        // different codes stored in jumpExtra.
        quantityLayout?.setOnFinishInputChangeListener({ value ->
            val jumpActionCode = if (value == 1) "puin" else if (value == 2) "pure" else "pufi"
            jumpExtra.addDataToArray(jumpActionCode)
        })
        quantityLayout?.setOnModifyNumChangeListener { newValue ->
            val stepCountInt = DecimalUtils.parseInt(getOrCreateSku().stepCount)
            if (newValue > stepCountInt) {
                // Upper bound on the previous quantity for the hint: 9999 with big pay, else 99.
                val maxOrderQuantity = if (this@GoodsSkuDialog.bigPayEnabled) 9999 else 99
                if (DecimalUtils.parseInt(getOrCreateSku().stepCount) < maxOrderQuantity) {
                    // Example: with maxCount 5, a step from 5 to 6 gives 6 - 5 = 1, so the popup
                    // appears; typing 9 straight after 5 gives 4 and shows nothing.
                    val maxCount = getOrCreateSku().maxCount
                    // Hint the purchase limit once the quantity goes one past it
                    if (maxCount > 0 && newValue - maxCount == 1) {
                        activity?.let {
                            val quotaTipPopup = QuotaTipPopup(it, maxCount.toString())
                            quotaTipPopup.showAsDropDown(quantityLayout)
                        }
                    }
                }
            }
            // Always stored, even when the popup shows, so the SKU carries whatever quantity the
            // layout accepted.
            getOrCreateSku().stepCount = newValue.toString()
        }
        periodText?.setOnClickListener { view -> this@GoodsSkuDialog.onInstallmentClick(view) }
        productImage?.setOnClickListener { view -> this@GoodsSkuDialog.onImageClick(view) }
        comboAdapter?.setOnItemClickListener { adapter, view, position -> this@GoodsSkuDialog.onComboItemClick(adapter, view, position) }
        serviceAdapter?.setOnItemChildClickListener { adapter, view, position -> this@GoodsSkuDialog.onServiceChildClick(adapter, view, position) }
        closeButton?.setOnClickListener { view -> this@GoodsSkuDialog.onCloseClick(view) }
        blankView?.setOnClickListener { view -> this@GoodsSkuDialog.onBlankClick(view) }
    }

    /**
     * Selects the variant whose item id matches the launch itemId. If none matches, findSkuById
     * returns an empty Sku, which still gets stepCount "1" and is shown. The selector is hidden
     * when the chosen SKU has no attributes. Unlike onSkuChanged, no listener callback fires here,
     * and in commodity mode a stored calculation is reapplied instead of a new one being
     * requested.
     */
    private fun applyDefaultSku() {
        skuSelectView?.setSkuList(this.skuList!!)
        val sku = findSkuById(this.itemId)
        // this.sku is assigned below, so by the time the discount response arrives, the guard in
        // refreshComboList compares against this SKU.
        refreshComboList(sku.specText)
        sku.stepCount = "1"
        skuSelectView?.setSelectedSku(sku)
        this.sku = sku
        if (sku.attributes == null || sku.attributes!!.isEmpty()) {
            skuSelectView?.visibility = View.GONE
        } else {
            skuSelectView?.visibility = View.VISIBLE
        }
        refreshProductInfo()
        refreshButtons()
        if (commodityMode) {
            applyCalculateResult(calculateBean, calculateBean != null)
        } else {
            requestInstallment(sku.basePrice, sku.installmentDef)
        }
    }

    /**
     * Fetches the service groups for itemId. A successful non-empty response binds and shows the
     * list, an empty one hides it, and errors and failures leave the view as it was.
     */
    private fun loadServices() {
        addHttpHandler(HttpManager.getInstance().post(ShopRequests.queryGoodsServices(null, this.itemId),
            object : ResultListener<ResponseHandler<List<GoodsServiceBean>>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<GoodsServiceBean>>) {
                    if (resultData.handleError(null)) {
                        val services = resultData.data
                        if (!services.isNullOrEmpty()) {
                            this@GoodsSkuDialog.bindServiceList(services)
                            serviceRecycler?.visibility = View.VISIBLE
                        } else {
                            serviceRecycler?.visibility = View.GONE
                        }
                    }
                }

                override fun onFailure(error: HttpException, msg: String?) {}
            }))
    }

    /**
     * Gives each service group its own child adapter and pre-expands entries whose codItemSkuId is
     * in serviceItems. This must run before collectServiceItems, which clears serviceItems and
     * refills it from the expanded entries, so the launch selection survives only through the
     * adapters.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun bindServiceList(services: List<GoodsServiceBean>) {
        for (service in services) {
            val adapter = SkuServiceGoodsAdapter(service.servicesList)
            adapter.setOnItemClickListener { baseAdapter, view, position -> this@GoodsSkuDialog.onServiceItemClick(adapter, baseAdapter, view, position) }
            if (serviceItems != null && serviceItems!!.isNotEmpty()) {
                for (item in serviceItems!!) {
                    adapter.toggleExpandBySkuId(item.codItemSkuId, true)
                }
                adapter.notifyDataSetChanged()
            }
            service.adapter = adapter
        }
        serviceAdapter?.setNewInstance(services.toMutableList())
        sku?.serviceItems = collectServiceItems()
        refreshSkuSummary()
    }

    /**
     * Toggles one service entry, then rebuilds the selected-service list and the size summary, and
     * notifies the listener so the host sees the new services.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onServiceItemClick(adapter: SkuServiceGoodsAdapter, baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItemOrNull(position)
        if (item != null) {
            adapter.toggleExpandBySkuId(item.codItemSkuId)
            adapter.notifyDataSetChanged()
            sku?.serviceItems = collectServiceItems()
            refreshSkuSummary()
            listener?.onSkuChanged(getOrCreateSku())
        }
    }

    /**
     * Shows combo offers for the given item id. Cached discounts on the current SKU are reused
     * with every entry collapsed; otherwise they are requested. The group is hidden first, so a
     * null or empty id, or a pending request, leaves no stale list.
     */
    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    private fun refreshComboList(skuItemId: String?) {
        comboGroup?.visibility = View.GONE
        if (skuItemId.isNullOrEmpty()) return
        if (sku?.discounts != null && sku!!.discounts!!.isNotEmpty()) {
            sku?.discounts?.forEach { it.isExpand = false }
            comboAdapter?.setNewInstance(sku?.discounts?.toMutableList())
            comboAdapter?.notifyDataSetChanged()
            comboNumText?.text = "(${sku?.discounts?.size})"
            comboGroup?.visibility = View.VISIBLE
        } else {
            addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.getItemSuitDiscounts(skuItemId),
                object : ResultListener<ResponseHandler<List<ShopDiscountBean>>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<ShopDiscountBean>>) {
                        // Drops the response if the user moved to another SKU while the request
                        // was in flight.
                        if (sku?.specText != skuItemId) return
                        if (resultData.handleError(null)) {
                            val discountList = resultData.data
                            if (discountList.isNullOrEmpty()) {
                                comboGroup?.visibility = View.GONE
                            } else {
                                this@GoodsSkuDialog.showComboList(discountList)
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {}
                }))
        }
    }

    /**
     * Logs the close action before dismissing; a tap on the blank area below dismisses without
     * logging.
     */
    private fun onCloseClick(view: View) {
        trackAction("pucl")
        dismiss()
    }

    private fun onBlankClick(view: View) {
        dismiss()
    }

    /**
     * Opens the viewer on the current SKU image. When gallery entries exist, it shows all of them,
     * starting at the entry whose name equals the SKU's first attribute value. Example: entries
     * Red, Blue, Green with first attribute Blue give index 1, and no match leaves index 0.
     * Nothing opens without an image url.
     */
    private fun onImageClick(view: View) {
        val skuInfo = this.sku ?: return
        val imageUrl = skuInfo.imageUrl ?: return
        if (attrImageList.isEmpty()) {
            ARouter.getInstance()
                .build("/home/products/details/image")
                .withStringArrayList("urlList", arrayListOf(imageUrl))
                .withInt("type", 1)
                .navigation()
            return
        }
        val imageUrls = ArrayList<String>()
        val attrNames = ArrayList<String>()
        var index = 0
        for ((i, pair) in attrImageList.withIndex()) {
            imageUrls.add(pair.second)
            attrNames.add(pair.first)
            if (pair.first == skuInfo.attributes?.firstOrNull()?.value) {
                index = i
            }
        }
        ARouter.getInstance()
            .build("/home/products/details/image")
            .withStringArrayList("urlList", imageUrls)
            .withStringArrayList("titleList", attrNames)
            .withInt("index", index)
            .withInt("type", 1)
            .navigation()
    }

    /**
     * Opens the combo detail dialog with the full combo list and the tapped position.
     */
    private fun onComboItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        ComboListDialog().also { dialog ->
            dialog.setComboData(comboAdapter?.data, position)
            dialog.showFromFragment(this, "javaClass")
        }
    }

    /**
     * Only the help view reacts, opening the service description url in the default web page
     * route.
     */
    private fun onServiceChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = serviceAdapter?.getItemOrNull(position)
        if (item != null && view.id == R.id.tv_help) {
            val url = item.shopServiceDescUrl
            ARouter.getInstance()
                .build("/home/h5/default_web")
                .withString("url", url)
                .navigation()
        }
    }

    /**
     * remindType 0 means the SKU is buyable, so the reminder row does nothing. Otherwise a
     * logged-in user's request goes to the listener with the type, and anyone else is sent to
     * login.
     */
    private fun onRemindClick(view: View) {
        if (remindType == 0) return
        if (SettingsStore.getInstance().hasUserToken()) {
            listener?.onRemind(getOrCreateSku(), remindType)
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Ignored during vacation. Otherwise the listener gets the current SKU with its stepCount and
     * serviceItems, the action is logged and the dialog closes.
     */
    private fun onAddCartClick(view: View) {
        if (vacation) return
        listener?.onAddToCart(getOrCreateSku())
        trackAction("ac")
        dismiss()
    }

    /**
     * Same flow as add-to-cart, but it reports onBuyNow and logs a different code.
     */
    private fun onBuyNowClick(view: View) {
        if (vacation) return
        listener?.onBuyNow(getOrCreateSku())
        trackAction("bn")
        dismiss()
    }

    private fun onOkClick(view: View) {
        if (vacation) return
        // In add-to-cart mode the single OK button adds to the cart, and in every other mode it
        // buys now; the listener's handlers decide the actual effect.
        if (purchaseMode == GoodsSkuDialog.MODE_ADD_TO_CART) {
            listener?.onAddToCart(getOrCreateSku())
        } else {
            listener?.onBuyNow(getOrCreateSku())
        }
        trackAction("puco")
        dismiss()
    }

    /**
     * SKUs with promoTag "y" go to the fast-order dialog; all others open the staging dialog.
     */
    private fun onInstallmentClick(view: View) {
        if ("y" == getOrCreateSku().promoTag) {
            showFastOrderDialog()
        } else {
            showStageDialog()
        }
    }

    /**
     * Needs a login token. It passes the launch data through unchanged, with the current SKU's
     * item id as itemId.
     */
    private fun showFastOrderDialog() {
        if (SettingsStore.getInstance().hasUserToken()) {
            val dialog = FastOrderDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("skuDataList", skuDataList)
            bundle.putStringArrayList("keyList", keyList)
            bundle.putStringArrayList("selectCardIds", selectCardIds)
            bundle.putStringArrayList("marketCodes", marketCodes)
            bundle.putString("itemId", getOrCreateSku().specText)
            bundle.putString("shopId", shopId)
            dialog.arguments = bundle
            dialog.showFromFragment(this, "fastOrder")
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Opens the installment picker, prefilled from buildStagingData. Its listener is attached
     * after showing. A selection updates this dialog's installment views and, in commodity mode,
     * is forwarded to the host; a confirmation places a buy-now order for the current SKU.
     */
    private fun showStageDialog() {
        val dialog = NewStagingDialog().apply {
            arguments = Bundle().apply {
                putParcelable("stagingTransmitData", buildStagingData())
                putBoolean("isVacation", vacation)
                // isDeposit is true whenever a deposit price was set on the SKU.
                putBoolean("isDeposit", !TextUtils.isEmpty(sku?.discountPrice))
                putParcelable("raisedInfo", calculateQuota)
            }
        }
        dialog.showFromFragment(this, "stagingInfo")
        dialog.setListener(object : NewStagingDialog.StagingListener {
            @SuppressLint("SetTextI18n")
            override fun onStagingSelected(downPayRate: String?, quantity: String?, initialAmount: String?, initialTerm: Int?, isFree: String?) {
                this@GoodsSkuDialog.initialAmount = initialAmount
                installmentTerm = initialTerm ?: 0
                this@GoodsSkuDialog.downPayRate = downPayRate
                unitPriceText?.let { TextFormatHelper.setPriceSpans(it, this@GoodsSkuDialog.initialAmount, 12, 16) }
                periodText?.text = "x" + installmentTerm + "mo."
                freeImage?.visibility = if (isFree == "y") View.VISIBLE else View.GONE
                if (commodityMode) {
                    this@GoodsSkuDialog.listener?.onStagingSelected(downPayRate, quantity, initialAmount, initialTerm, isFree)
                }
            }

            // In a BaseActivity the order is placed only from PageAuthUtils' callback, and the
            // staging dialog closes there. Anywhere else the user is sent to the auth page and no
            // order is placed.
            override fun onStagingConfirmed(downPayRate: String?, initialTerm: Int?, authApplyStatus: AuthApplyStatusBean?) {
                val activity = activity
                if (activity is BaseActivity) {
                    PageAuthUtils.toAuthByOther(activity, null) {
                        val selectedSku = getOrCreateSku()
                        // Quantity is the current stepCount and the service ids come from the
                        // expanded service items; firstPayment is passed as null, so placeOrder
                        // sends "0".
                        placeOrder(
                            selectedSku.specText,
                            selectedSku.stepCount,
                            downPayRate,
                            initialTerm?.toString(),
                            null,
                            selectedSku.serviceItems?.mapNotNullTo(ArrayList()) { item -> item.codItemSkuId }
                        )
                        dialog.dismiss()
                    }
                } else {
                    ARouter.getInstance().build("/home/auth/main").navigation()
                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * Packs the current installment choice, SKU and quantity for the staging dialog. Quantity
     * falls back to 1 when stepCount is empty. isStatus is false when the SKU's quantity is 0, and
     * otherwise false only when stock and originalPrice are both "n"; with no SKU it is true. The
     * calculation list is copied into a new ArrayList.
     */
    private fun buildStagingData(): StagingTransmitBean {
        val stagingTransmitBean = StagingTransmitBean()
        stagingTransmitBean.initialAmt = this.initialAmount
        stagingTransmitBean.initialTerm = this.installmentTerm
        stagingTransmitBean.initRation = downPayRate
        stagingTransmitBean.itemType = sku?.status
        stagingTransmitBean.itemId = sku?.specText
        stagingTransmitBean.quantity = if (!TextUtils.isEmpty(sku?.stepCount)) {
            Integer.parseInt(sku?.stepCount!!)
        } else {
            1
        }
        stagingTransmitBean.totalAmt = sku?.basePrice
        stagingTransmitBean.isStatus = if (sku == null || sku!!.quantity != 0) {
            !(sku?.stock == "n" && sku?.originalPrice == "n")
        } else {
            false
        }
        stagingTransmitBean.typRemind = remindType
        stagingTransmitBean.stagingList = if (!calculateCartList.isNullOrEmpty()) {
            ArrayList(calculateCartList!!)
        } else {
            null
        }
        return stagingTransmitBean
    }

    /**
     * Chooses the visible action row and the quantity limits. Unpublished SKUs, and those with
     * stock and originalPrice both "n" and styleDesc not "y", get the reminder row and quantity 0.
     * All others get buy buttons, a quantity limit equal to the SKU's quantity and the
     * purchase-limit hint. An available tag can then force the single-button row, and it hides or
     * restyles add-to-cart.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshButtons() {
        // Checked SKUs get the installment label on the OK button; tag typPlay "25" below replaces
        // it again.
        if (sku?.checked == true) {
            okText?.text = getLanguageString(R.string.pay_in_installments, "commodity\$commodity_detail\$Installment_buy")
        } else {
            okText?.text = getLanguageString(R.string.ok, "commodity\$commodity_list\$sure_label")
        }
        quantityTipsText?.visibility = View.GONE
        val currentSku = sku ?: return
        val stockFlag = currentSku.stock
        val originalFlag = currentSku.originalPrice
        if (currentSku.publishType != "1") {
            remindType = 2
            outOfStockText?.text = getLanguageString(R.string.commodity_remind_the_shelves, "commodity_button_the_shelves")
            oneBtnLayout?.visibility = View.GONE
            twoBtnLayout?.visibility = View.GONE
            threeBtnLayout?.visibility = View.VISIBLE
            quantityLayout?.setLimit(0)
            quantityLayout?.setCurNum(0)
        } else if (stockFlag == "n" && originalFlag == "n" && currentSku.styleDesc != "y") {
            remindType = 1
            outOfStockText?.text = getLanguageString(R.string.commodity_button_stock, "commodity_button_stockTips")
            oneBtnLayout?.visibility = View.GONE
            twoBtnLayout?.visibility = View.GONE
            threeBtnLayout?.visibility = View.VISIBLE
            quantityLayout?.setLimit(0)
            quantityLayout?.setCurNum(0)
        } else {
            remindType = 0
            threeBtnLayout?.visibility = View.GONE
            // Two-button row by default. In add-to-cart mode the same row shows with add-to-cart
            // hidden. Any other mode, or a checked SKU, uses the single OK button, whose action
            // onOkClick picks from the mode.
            if (purchaseMode == -1 && sku?.checked == false) {
                oneBtnLayout?.visibility = View.GONE
                twoBtnLayout?.visibility = View.VISIBLE
                if (sku?.styleDesc == "y") {
                    addCartText?.visibility = View.GONE
                } else {
                    addCartText?.visibility = View.VISIBLE
                }
            } else if (purchaseMode == GoodsSkuDialog.MODE_ADD_TO_CART && sku?.checked == false) {
                oneBtnLayout?.visibility = View.GONE
                twoBtnLayout?.visibility = View.VISIBLE
                addCartText?.visibility = View.GONE
            } else {
                oneBtnLayout?.visibility = View.VISIBLE
                twoBtnLayout?.visibility = View.GONE
            }
            quantityLayout?.setLimit(currentSku.quantity)
            quantityLayout?.setCurNum(1)
            // The SPU-wide limit wins over the per-SKU maxCount. Example: spuPurchaseLimit "3"
            // with maxCount 5 shows 3, a value parsing to 0 falls back to 5, and when neither is
            // positive no hint shows.
            val purchaseLimit = DecimalUtils.parseInt(spuPurchaseLimit, 0)
            if (purchaseLimit > 0) {
                quantityTipsText?.text = "(" + getLanguageString(R.string.cart_goods_limit_tips, "cart_goods_limitTips")
                    .replace("{T}", "$purchaseLimit") + ")"
                quantityTipsText?.visibility = View.VISIBLE
            } else if (currentSku.maxCount > 0) {
                quantityTipsText?.text = "(" + getLanguageString(R.string.cart_goods_limit_tips, "cart_goods_limitTips")
                    .replace("{T}", "${currentSku.maxCount}") + ")"
                quantityTipsText?.visibility = View.VISIBLE
            }
            val tag = currentSku.tag
            // Tag rules apply on top of the layout chosen above, and only in the buyable branch.
            if (tag != null) {
                if (tag.availableStatus == "2") {
                    if (tag.typPlay == "2") {
                        oneBtnLayout?.visibility = View.VISIBLE
                        twoBtnLayout?.visibility = View.GONE
                        threeBtnLayout?.visibility = View.GONE
                    } else if (tag.typPlay == "25") {
                        oneBtnLayout?.visibility = View.VISIBLE
                        twoBtnLayout?.visibility = View.GONE
                        threeBtnLayout?.visibility = View.GONE
                        okText?.text = getLanguageString(R.string.pay_deposit, "commodity_activity_depositPay")
                    }
                }
                val participateRule = tag.participateRule
                // Add-to-cart is hidden for participateRule "2" or "3", for styleDesc "y" and in
                // add-to-cart mode; otherwise it is shown, enabled and given the gradient
                // background and white text.
                if (participateRule == "2" || participateRule == "3") {
                    addCartText?.visibility = View.GONE
                } else if (sku?.styleDesc == "y" || purchaseMode == GoodsSkuDialog.MODE_ADD_TO_CART) {
                    addCartText?.visibility = View.GONE
                } else {
                    context?.let { ctx ->
                        addCartText?.setBackgroundResource(R.drawable.shape_gradient_f3a002_f5b539_corners_dp_24)
                        addCartText?.setTextColor(ResourceHelper.getColor(ctx, R.color._FFFFFFFF))
                    }
                    addCartText?.isEnabled = true
                    addCartText?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Loads a resized image and fills the price views in one of three layouts. participateRule "6"
     * shows marketPrice in the plus row. A non-empty discountPrice shows basePrice small in the
     * deposit row and discountPrice as the main price. Any other SKU shows only basePrice.
     */
    private fun refreshProductInfo() {
        ImageLoader.loadUrl(
            this,
            ImageLoader.resolveImageUrl(sku?.imageUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
            productImage!!
        )
        priceText?.let { TextFormatHelper.setPriceSpans(it, sku?.basePrice, 16, 20) }
        sizeText?.text = sku?.skuKey
        if (sku?.participateRule == "6") {
            plusPriceText?.let { TextFormatHelper.setPriceSpans(it, sku?.marketPrice, 10, 13) }
            plusLayout?.visibility = View.VISIBLE
            activityPriceText?.visibility = View.GONE
            depositLayout?.visibility = View.GONE
        } else if (!TextUtils.isEmpty(sku?.discountPrice)) {
            depositPriceText?.let { TextFormatHelper.setPriceSpans(it, sku?.basePrice, 12, 15) }
            priceText?.let { TextFormatHelper.setPriceSpans(it, sku?.discountPrice, 16, 20) }
            depositLayout?.visibility = View.VISIBLE
            plusLayout?.visibility = View.GONE
        } else {
            activityPriceText?.visibility = View.GONE
            plusLayout?.visibility = View.GONE
            depositLayout?.visibility = View.GONE
        }
    }

    /**
     * Stores the comma-joined titles of the selected services in remark; with no service list,
     * remark becomes null.
     */
    private fun refreshSkuSummary() {
        sku?.remark = sku?.serviceItems?.let { joinServiceTitles(it) }
        sizeText?.text = sku?.skuKey
    }

    /**
     * Logs an action code together with this fragment's title, route, page id and key, plus the
     * collected jumpExtra.
     */
    private fun trackAction(pageJumpActionCode: String) {
        AnalysisLogFileUtils.logPageAction(pageJumpActionCode, PageAnalyzer.getFragmentTitle(this),
            PageAnalyzer.getFragmentRoute(this), null, null, null,
            PageAnalyzer.getFragmentPageId(this), PageAnalyzer.getFragmentKey(this),
            null, null, jumpExtra)
    }

    /**
     * Converts each SkuDataBean into a Sku. It chooses the tag that sets promotion price fields,
     * derives the purchase cap, picks the base price and caps the orderable quantity. It then
     * parses attributes in keyList order, collecting gallery images along the way, and copies the
     * flags. A variant is kept only when keyList and attData are both present or both absent, or
     * when it is the only variant.
     */
    private fun buildSkuList(): List<Sku> {
        attrImageList.clear()
        val skuList = ArrayList<Sku>()
        skuDataList?.forEach { skuData ->
            val sku = Sku()
            // A tag with participateRule "6" and typPlay "3" takes priority; otherwise the first
            // tag is used.
            val plusPriceTag = skuData.dataTag?.firstOrNull { tag ->
                tag.participateRule == "6" && tag.typPlay == "3"
            }
            val selectedTag = plusPriceTag ?: skuData.dataTag?.firstOrNull()
            // Its promotion fields apply only when availableStatus is "2" and typPlay is not "27".
            // typPlay "25" also sets discountPrice from amtDeposit, defaulting to "0".
            if (selectedTag != null && selectedTag.availableStatus == "2" && selectedTag.typPlay != "27") {
                sku.participateRule = selectedTag.participateRule
                sku.marketPrice = selectedTag.marketPrice
                if (selectedTag.typPlay == "25") {
                    sku.discountPrice = selectedTag.amtDeposit ?: "0"
                }
            }
            // maxCount comes from the first available tag with any positive limit: the smaller of
            // the two limits, or the positive one when the smaller is 0 or less. Example:
            // codPurchaseLimit 5 and marketPurchase 0 give a minimum of 0, so 5 is used; limits 3
            // and 10 give 3.
            var maxPurchase = 0
            val selectedTag1 = skuData.dataTag?.firstOrNull { tag ->
                tag.availableStatus == "2" &&
                    (DecimalUtils.parseInt(tag.codPurchaseLimit) > 0
                        || DecimalUtils.parseInt(tag.marketPurchase) > 0)
            }
            if (selectedTag1 != null) {
                val codLimit = DecimalUtils.parseInt(selectedTag1.codPurchaseLimit)
                val marketLimit = DecimalUtils.parseInt(selectedTag1.marketPurchase)
                maxPurchase = minOf(codLimit, marketLimit)
                if (maxPurchase <= 0) {
                    maxPurchase = if (codLimit > 0) codLimit else marketLimit
                }
            }
            sku.maxCount = maxPurchase
            val studentCreditFlag = skuData.extendInfo?.bolShowStudentToCredit
            // amtPrice is used unless a plus price tag was found or the student credit flag is
            // "y"; in either case skuPrice is used.
            sku.basePrice = if (plusPriceTag == null && "y" != studentCreditFlag) {
                skuData.amtPrice
            } else {
                skuData.skuPrice
            }
            sku.title = skuData.marketPrice
            sku.specText = skuData.itemId
            // Example: without big pay and with spuPurchaseLimit "20", stock 8 gives quantity 8.
            // Stock 50, or any stock on an overdue or presale variant, gives the cap of 20.
            // Unpublished variants get 0.
            if (skuData.typPublish == "1") {
                val purchaseLimit = DecimalUtils.parseInt(spuPurchaseLimit, 0)
                val maxOrderQuantity = when {
                    bigPayEnabled -> 9999
                    purchaseLimit > 0 -> minOf(99, purchaseLimit)
                    else -> 99
                }
                sku.quantity = if (skuData.stockQuantity.toInt() < maxOrderQuantity
                    && skuData.overdue != "y" && skuData.bolPresale != "y") {
                    skuData.stockQuantity.toInt()
                } else {
                    maxOrderQuantity
                }
            } else {
                sku.quantity = 0
            }

            val attributes = ArrayList<SkuAttribute>()
            if (skuData.attData != null) {
                // attData is a JSON object keyed by attribute key; keys with empty values are
                // skipped.
                val attributeMap = JSON.parseObject(skuData.attData, HashMap::class.java) as Map<*, *>
                keyList?.forEachIndexed { index, key ->
                    if (!TextUtils.isEmpty(attributeMap[key]?.toString())) {
                        val attrValue = attributeMap[key]?.toString()
                        attributes.add(SkuAttribute(key, attrValue))
                        // Only the first key feeds the gallery, and the first variant seen with a
                        // given value supplies its image.
                        if (index == 0 && !attrValue.isNullOrBlank()) {
                            val exists = attrImageList.any { it.first == attrValue }
                            if (!exists) {
                                attrImageList.add(Pair(attrValue, skuData.imageUrl ?: ""))
                            }
                        }
                        // A matching mainAttrList image, when present, sets attrImageUrl for the
                        // first attribute.
                        val attrImgUrl = mainAttrList?.firstOrNull { it.attValue == attrValue }?.attImgUrl
                        if (index == 0 && !attrValue.isNullOrBlank() && !attrImgUrl.isNullOrEmpty()) {
                            sku.attrImageUrl = attrImgUrl
                        }
                    }
                }
            }
            sku.imageUrl = skuData.imageUrl
            sku.attributes = attributes
            sku.valueId = joinAttributeNames(attributes)
            sku.stock = skuData.isStock
            sku.originalPrice = skuData.overdue
            sku.imageDetail = skuData.bolPresale
            sku.publishType = skuData.typPublish
            sku.promoTag = skuData.bolQuickPayment
            sku.tag = selectedTag
            sku.installmentDef = skuData.installmentDef
            sku.status = skuData.itemType
            // Presale variants get a fixed stock status value instead of flgStockStatus.
            sku.stockStatus = if (skuData.bolPresale == "y") "999" else skuData.flgStockStatus
            sku.studentCreditFlag = studentCreditFlag
            // checked marks a variant with an available tag of typPlay "23" and participateRule
            // "9"; it switches the OK button to the installment label.
            sku.checked = skuData.dataTag?.any { tag ->
                tag.typPlay == "23" && tag.availableStatus == "2" && tag.participateRule == "9"
            } ?: false

            // Attribute keys and attribute data must both be present or both be absent, unless it is the only SKU
            val shouldAdd = when {
                !keyList.isNullOrEmpty() && skuData.attData != null -> true
                keyList.isNullOrEmpty() && skuData.attData == null -> true
                else -> skuDataList?.size == 1
            }
            if (shouldAdd) {
                skuList.add(sku)
            }
        }
        return skuList
    }

    /**
     * Rebuilds serviceItems from every expanded entry in every service group and returns that same
     * list object, so every SKU given this result shares it and sees later rebuilds. Without
     * service data it returns an empty list.
     */
    private fun collectServiceItems(): ArrayList<GoodsServiceBean.ItemBean>? {
        if (serviceItems == null) {
            serviceItems = ArrayList()
        }
        serviceItems?.clear()
        serviceAdapter?.data?.forEach { service ->
            val adapter = service.adapter
            if (adapter is SkuServiceGoodsAdapter) {
                serviceItems?.addAll(adapter.getExpandedItems())
            }
        }
        return serviceItems
    }

    @SuppressLint("SetTextI18n")
    private fun showComboList(comboList: List<ShopDiscountBean>) {
        comboNumText?.text = "(${comboList.size})"
        for (item in comboList) {
            item.productAdapter = activity?.let { ComboModuleItemAdapter(it, item.suitItemList) }
        }
        comboAdapter?.setNewInstance(comboList.toMutableList())
        // Caches the list on the SKU that is current when the response arrives, which matches the
        // one requested.
        skuList?.forEach { s ->
            if (sku?.specText == s.specText) {
                s.discounts = comboList
            }
        }
        comboGroup?.visibility = View.VISIBLE
    }

    /**
     * Returns the first variant with the given item id, or a new empty Sku when none matches or
     * skuList is null.
     */
    private fun findSkuById(skuId: String?): Sku {
        skuList?.forEach {
            if (it.specText == skuId) {
                return it
            }
        }
        return Sku()
    }

    /**
     * Joins attribute values with commas: Red and XL build ",Red,XL", and dropping the leading
     * comma gives "Red,XL"; an empty or null list gives "".
     */
    private fun joinAttributeNames(attributes: List<SkuAttribute>?): String {
        if (attributes.isNullOrEmpty()) return ""
        val builder = StringBuilder()
        for (attr in attributes) {
            builder.append(",").append(attr.value)
        }
        return if (builder.isEmpty()) "" else builder.substring(1).toString()
    }

    /**
     * Same joining for service titles; for example, Warranty and Install give "Warranty,Install".
     */
    private fun joinServiceTitles(services: List<GoodsServiceBean.ItemBean>?): String {
        if (services.isNullOrEmpty()) return ""
        val builder = StringBuilder()
        for (service in services) {
            builder.append(",").append(service.itemTitle)
        }
        return if (builder.isEmpty()) "" else builder.substring(1).toString()
    }

    /**
     * Entry point for installment results, from requestInstallment or from the host in commodity
     * mode. The bean is always stored; with hasData false nothing else changes. An empty stage
     * list hides the price group. Otherwise a stage set by setSelectedStage is shown once; failing
     * that, the last interest-free stage of the first entry, or else its last stage. Example:
     * stages 3 (free), 6 (free), 10 give 6.
     */
    fun applyCalculateResult(bean: CalculateBean?, hasData: Boolean) {
        calculateBean = bean
        if (!hasData) return
        calculateCartList = bean?.dataList
        calculateQuota = bean?.raisetheAmtInfo
        if (calculateCartList.isNullOrEmpty()) {
            priceGroup?.visibility = View.GONE
            freeImage?.visibility = View.GONE
        } else {
            if (selectedStage != null) {
                applyStageBean(selectedStage!!, downPayRate)
                selectedStage = null
            } else {
                val stageList = calculateCartList?.firstOrNull()?.stageList
                val selectedStageBean = stageList?.findLast { it.flgFree == "y" } ?: stageList?.lastOrNull()
                if (selectedStageBean != null) {
                    applyStageBean(selectedStageBean, calculateCartList?.firstOrNull()?.downPayment)
                }
            }
            priceGroup?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun applyStageBean(stageBean: CalculateCartBean.StageListBean, downPayment: String?) {
        initialAmount = stageBean.installmentAmt
        installmentTerm = stageBean.installmentTerm.toInt()
        downPayRate = downPayment
        unitPriceText?.let { TextFormatHelper.setPriceSpans(it, initialAmount, 12, 16) }
        periodText?.text = "x" + installmentTerm + "mo."
        freeImage?.visibility = if (stageBean.flgFree == "y") View.VISIBLE else View.GONE
    }

    /**
     * Requests installment options for the SKU's unit price. The price is set to two decimals with
     * BigDecimal rounding mode 4 (ROUND_HALF_UP), so "12.345" becomes "12.35". The response goes
     * to applyCalculateResult, with handleError's result as hasData.
     */
    private fun requestInstallment(price: String?, installmentDef: String?) {
        val amount = BigDecimal.valueOf(DecimalUtils.parseDouble(price)).setScale(2, 4).toString()
        val httpHandler = { _: ResponseInfo, resultData: ResponseHandler<CalculateBean> ->
            applyCalculateResult(resultData.data, resultData.handleError(""))
        }
        addHttpHandler(
            ShopApiRequests.calculateCart(amount, installmentDef, null, null, interestFreeFlag, this.sku?.specText)
                .request(httpHandler)
        )
    }

    /**
     * Creates a buy-now cart for one item and opens order confirmation. It does nothing for an
     * empty item id and sends users without a token to login. Quantity is parsed with 1 as the
     * default. The down-pay rate travels in imageUrl, the term in remark, the service SKU ids in
     * tags and sceneId in shopName.
     */
    fun placeOrder(itemId: String?, quantity: String?, downPayRate: String?, term: String?,
                           firstPayment: String?, serviceIds: ArrayList<String>?) {
        if (TextUtils.isEmpty(itemId)) return
        if (SettingsStore.getInstance().hasUserToken()) {
            this@GoodsSkuDialog.showProgressDialog()
            val cartRequest = CartRequest(
                itemId, DecimalUtils.parseInt(quantity, 1),
                takeInterfaceLogBuilder(5)
            )
            cartRequest.firstPayment = firstPayment ?: "0"
            cartRequest.imageUrl = downPayRate
            cartRequest.remark = term
            cartRequest.tags = serviceIds
            cartRequest.shopName = sceneId
            addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.createBuyNowRequest(cartRequest),
                object : ResultListener<ResponseHandler<NewCartsBean>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        this@GoodsSkuDialog.dismissProgressDialog()
                        showNetFailure()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewCartsBean>) {
                        // The progress dialog is closed on both outcomes before anything else.
                        this@GoodsSkuDialog.dismissProgressDialog()
                        // Only a successful status navigates, taking the installment id from the
                        // response's simulation info; other statuses go to the server error
                        // handler.
                        if (resultData.status.isSuccess()) {
                            val cartData = resultData.data
                            ARouter.getInstance().build("/home/products/order_confirmation")
                                .withParcelable("dataResult", cartData)
                                .withString("downPayRate", downPayRate)
                                .withString("installmentId", cartData?.installmentSimulationInfo?.installmentId)
                                .withString("term", term)
                                .withInt("order_confirm_tag", 0)
                                .navigation()
                        } else {
                            resultData.handleServerError()
                        }
                    }
                }))
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Callbacks through which the host does the actual cart, purchase and reminder work; each
     * receives the current Sku with its stepCount and serviceItems. onStagingSelected has an empty
     * default and is called only in commodity mode.
     */
    interface GoodsSkuListener {
        fun onSkuChanged(sku: Sku)
        fun onAddToCart(sku: Sku)
        fun onBuyNow(sku: Sku)
        fun onRemind(sku: Sku, type: Int)
        fun onStagingSelected(downPayRate: String?, quantity: String?, initialAmount: String?, initialTerm: Int?, isFree: String?) {}
    }
}
