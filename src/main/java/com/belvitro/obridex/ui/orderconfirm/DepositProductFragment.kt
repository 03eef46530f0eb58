/*
 * Renders one store's single product for a two-stage order-confirmation screen, in which a deposit
 * is paid first and a balance later, plus its amounts, merchant coupons and a remark. The host
 * calls setOrderStatus to choose which cards are visible. It then calls setData with one of three
 * bean types. setData copies each bean into an OrderDetail whose field names do not match what
 * they hold, then passes it to bindProductInfo, bindDepositInfo and bindFinalInfo. Tapping the
 * coupon row opens a dialog, and the chosen coupon returns as event 1157, which is written into
 * the host activity before it re-runs its simulation. merchantNo, which only the cart branch sets,
 * is the key the init branch uses to read the per-store coupon maps, so that branch depends on a
 * cart call coming first.
 */
package com.belvitro.obridex.ui.orderconfirm

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.OrderGiftAdapter
import com.belvitro.obridex.bean.CouponListBean
import com.belvitro.obridex.bean.FinalPaymentBean
import com.belvitro.obridex.bean.ItemInfo
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.format.UrlParser as TextHelper
import com.belvitro.obridex.model.OrderDetail
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.dialog.OrderConfirmMerchantCouponsDialog
import com.belvitro.obridex.weight.dialog.ServiceFeeDialog
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import java.util.ArrayList
import com.thaifintech.obridex.R

class DepositProductFragment : BaseFragment() {

    /*订单状态*/
    private var orderStatus: Int = -1

    // 根容器与公共视图
    private var llRoot: LinearLayout? = null // 根容器 LinearLayout
    private var cvProduct: CardView? = null // 商品卡片 CardView
    private var llShop: LinearLayout? = null // 店铺区域 LinearLayout
    private var ivShopLogo: ImageView? = null // 店铺 logo ImageView
    private var tvShopName: TextView? = null // 店铺名称 TextView
    private var ivProductImage: ImageView? = null // 商品图片 ImageView
    private var tvProductTitle: TextView? = null // 商品标题 TextView
    private var tvProductOptions: TextView? = null // 商品选项说明 TextView
    private var tvProductPrice: TextView? = null // 商品价格 TextView
    private var tvProductOriginalPrice: TextView? = null // 商品原价 TextView
    private var tvProductDiscount: TextView? = null // 折扣标签 TextView
    private var tvProductQuantity: TextView? = null // 商品数量 TextView
    private var vLineGift: View? = null // 赠品分隔线 View
    private var rvProductGift: RecyclerView? = null // 赠品 RecyclerView

    // 公共金额与备注
    private var cvDeposit: CardView? = null // 定金信息卡片 CardView
    private var tvPrice: TextView? = null // 定金显示价格 TextView
    private var tvTips: TextView? = null // 定金文字提示 TextView
    private var tvCouponTitle: TextView? = null // 优惠券标题 TextView
    private var tvCouponValue: TextView? = null // 优惠券扣减金额 TextView
    private var groupCoupon: Group? = null // 优惠券信息分组 Group
    private var tvDepositTitle: TextView? = null // 定金标题 TextView
    private var tvDepositValue: TextView? = null // 定金金额 TextView
    private var tvDepositTips: TextView? = null // 定金说明 TextView
    private var tvBalanceTitle: TextView? = null // 尾款标题 TextView
    private var tvBalanceValue: TextView? = null // 尾款金额 TextView
    private var cvTotal: CardView? = null // 订单金额卡片 CardView
    private var ctlFinal: ConstraintLayout? = null // 尾款信息区域 ConstraintLayout
    private var tvFinalTitle: TextView? = null // 尾款总标题 TextView
    private var tvFinalDeposit: TextView? = null // 尾款中的已付定金 TextView
    private var tvFinalAmount: TextView? = null // 尾款金额 TextView
    private var tvShippingTitle: TextView? = null // 运费标题 TextView
    private var tvShippingAmount: TextView? = null // 运费金额 TextView
    private var ctlInstallmentFee: ConstraintLayout? = null // 服务费区域 ConstraintLayout
    private var tvServiceFee: TextView? = null // 服务费标题 TextView
    private var tvServiceFeeAmount: TextView? = null // 服务费金额 TextView
    private var ctlMerchantCoupons: ConstraintLayout? = null // 商家券区域 ConstraintLayout
    private var tvMerchantCouponsTitle: TextView? = null // 商家券标题 TextView
    private var tvMerchantCouponsAvailable: TextView? = null // 可用优惠券数量 TextView
    private var tvMerchantCouponsTips: TextView? = null // 商家券提示 TextView
    private var tvMerchantCouponsAmount: TextView? = null // 商家券金额 TextView
    private var tvRemarkTitle: TextView? = null // 备注标题 TextView
    /**
     * Kept separately from the EditText so that losing focus can copy the typed remark into
     * tvRemarkContent; bindFinalInfo overwrites it with the bean's memo.
     */
    private var remarkText: String? = null // 备注文本缓存
    private var etRemarkContent: EditText? = null // 备注输入框 EditText
    private var tvRemarkContent: TextView? = null // 备注内容 TextView
    private var ctlOrderTotal: ConstraintLayout? = null // 订单总金额区域 ConstraintLayout
    private var tvOrderTotalTitle: TextView? = null // 订单总金额标题 TextView
    private var tvOrderTotalAmount: TextView? = null // 订单总金额 TextView
    /**
     * Rebuilt on every tap of the coupon row; bindDepositInfo refreshes it only if one already
     * exists, and the 1157 event dismisses it.
     */
    private var couponsDialog: OrderConfirmMerchantCouponsDialog? = null
    /**
     * Last OrderDetail that had at least one available or unavailable coupon; the coupon dialog
     * reads its lists when it opens. It is left unchanged when both lists are empty.
     */
    private var priceData: OrderDetail? = null
    /**
     * Filled only by the NewCartsBean branch of setData, with one entry built from the first
     * cart's first item, and handed to the coupon dialog.
     */
    private var items: ArrayList<ItemInfo>? = null // 商品信息列表
    /**
     * Lookup key for the per-store coupon maps in OrderConfirmInitBean; it stays null until a
     * NewCartsBean has been bound.
     */
    private var merchantNo: String? = null // 当前store的merchantNo

    override fun getLayoutId(): Int = R.layout.module_fragment_deposit_product_layout

    override fun initViews(rootView: View) {
        // Every view is cached once here, and all holders are nullable, so each bind method
        // silently does nothing for any view the layout lacks.
        llRoot = rootView.findViewById(R.id.ll_root)
        cvProduct = rootView.findViewById(R.id.cv_product)
        llShop = rootView.findViewById(R.id.ll_shop)
        ivShopLogo = rootView.findViewById(R.id.iv_shop_logo)
        tvShopName = rootView.findViewById(R.id.tv_shop_name)
        ivProductImage = rootView.findViewById(R.id.iv_product_image)
        tvProductTitle = rootView.findViewById(R.id.tv_product_title)
        tvProductOptions = rootView.findViewById(R.id.tv_product_options)
        tvProductPrice = rootView.findViewById(R.id.tv_product_price)
        tvProductOriginalPrice = rootView.findViewById(R.id.tv_product_original_price)
        tvProductDiscount = rootView.findViewById(R.id.tv_product_discount)
        tvProductQuantity = rootView.findViewById(R.id.tv_product_quantity)
        vLineGift = rootView.findViewById(R.id.v_line_gift)
        rvProductGift = rootView.findViewById(R.id.rv_product_gift)
        cvDeposit = rootView.findViewById(R.id.cv_deposit)
        tvPrice = rootView.findViewById(R.id.tv_price)
        tvTips = rootView.findViewById(R.id.tv_tips)
        tvCouponTitle = rootView.findViewById(R.id.tv_coupon_title)
        tvCouponValue = rootView.findViewById(R.id.tv_coupon_value)
        groupCoupon = rootView.findViewById(R.id.group_coupon)
        tvDepositTitle = rootView.findViewById(R.id.tv_deposit_title)
        tvDepositValue = rootView.findViewById(R.id.tv_deposit_value)
        tvDepositTips = rootView.findViewById(R.id.tv_deposit_tips)
        tvBalanceTitle = rootView.findViewById(R.id.tv_balance_title)
        tvBalanceValue = rootView.findViewById(R.id.tv_balance_value)
        cvTotal = rootView.findViewById(R.id.cv_total)
        ctlFinal = rootView.findViewById(R.id.ctl_final)
        tvFinalTitle = rootView.findViewById(R.id.tv_final_title)
        tvFinalDeposit = rootView.findViewById(R.id.tv_final_deposit)
        tvFinalAmount = rootView.findViewById(R.id.tv_final_amount)
        tvShippingTitle = rootView.findViewById(R.id.tv_shipping_title)
        tvShippingAmount = rootView.findViewById(R.id.tv_shipping_amount)
        ctlInstallmentFee = rootView.findViewById(R.id.ctl_installment_fee)
        tvServiceFee = rootView.findViewById(R.id.tv_service_fee)
        tvServiceFeeAmount = rootView.findViewById(R.id.tv_service_fee_amount)
        ctlMerchantCoupons = rootView.findViewById(R.id.ctl_merchant_coupons)
        tvMerchantCouponsTitle = rootView.findViewById(R.id.tv_merchant_coupons_title)
        tvMerchantCouponsAvailable = rootView.findViewById(R.id.tv_merchant_coupons_available)
        tvMerchantCouponsTips = rootView.findViewById(R.id.tv_merchant_coupons_tips)
        tvMerchantCouponsAmount = rootView.findViewById(R.id.tv_merchant_coupons_amount)
        tvRemarkTitle = rootView.findViewById(R.id.tv_remark_title)
        etRemarkContent = rootView.findViewById(R.id.et_remark_content)
        tvRemarkContent = rootView.findViewById(R.id.tv_remark_content)
        ctlOrderTotal = rootView.findViewById(R.id.ctl_order_total)
        tvOrderTotalTitle = rootView.findViewById(R.id.tv_order_total_title)
        tvOrderTotalAmount = rootView.findViewById(R.id.tv_order_total_amount)
    }

    /**
     * Stores the status that bindFinalInfo and the remark click read later, so it should be called
     * before setData for the order-total row to match. 1024 shows the product, deposit and total
     * cards without the balance section; 1023 swaps the deposit card for the balance section; any
     * other value hides the whole root.
     */
    fun setOrderStatus(orderStatus: Int) {
        this.orderStatus = orderStatus
        when (orderStatus) {
            // 定金支付：显示定金卡片，隐藏尾款区域
            1024 -> {
                cvProduct?.isVisible = true
                cvDeposit?.isVisible = true
                cvTotal?.isVisible = true
                ctlFinal?.isVisible = false
                llRoot?.isVisible = true
            }

            // 尾款支付：隐藏定金卡片，显示尾款区域
            1023 -> {
                cvProduct?.isVisible = true
                cvDeposit?.isVisible = false
                cvTotal?.isVisible = true
                ctlFinal?.isVisible = true
                llRoot?.isVisible = true
            }

            else -> {
                // Only the root is hidden here; child visibility from an earlier status is kept
                // and reappears if 1024 or 1023 is set again.
                llRoot?.isVisible = false
            }
        }
    }

    override fun initListeners(rootView: View) {
        // Both clicks go to onViewClicked through the base class listener.
        tvServiceFee?.setOnClickListener(this)
        ctlMerchantCoupons?.setOnClickListener(this)
        etRemarkContent?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Caches every edit so the focus listener below can mirror the remark into the
                // read-only TextView.
                remarkText = s?.toString()
            }
        })
        // On the keyboard's Done action the field loses focus, which triggers the focus listener's
        // swap back to the TextView, and the keyboard is hidden; returning true consumes the
        // action, while any other action returns false and falls through to the default handling.
        etRemarkContent?.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                etRemarkContent?.clearFocus()
                val imm =
                    v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
                }
                true
            } else {
                false
            }
        }
        tvRemarkContent?.setOnClickListener(this)
        // The EditText and TextView take the same slot and swap between INVISIBLE and VISIBLE
        // rather than GONE, so the layout keeps its space while they toggle.
        etRemarkContent?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                tvRemarkContent?.visibility = View.INVISIBLE
                etRemarkContent?.visibility = View.VISIBLE
            } else {
                etRemarkContent?.visibility = View.INVISIBLE
                // The displayed remark is refreshed from the cache only when editing ends, not on
                // each keystroke.
                tvRemarkContent?.text = remarkText
                tvRemarkContent?.visibility = View.VISIBLE
            }
        }
    }

    override fun initData(rootView: View) {
        // Each label comes from getLanguageString with a string resource and a lookup key; only
        // static titles are set here, and all amounts are written later by the bind methods.
        tvTips?.text = getLanguageString(
            R.string.deposit_price_tips,
            "order_detail_desposit_price_tips"
        )
        tvMerchantCouponsTitle?.text = getLanguageString(
            R.string.merchant_coupons,
            "ShoppingCart_order_confirmation_shopCoupon_title"
        )
        tvCouponTitle?.text = getLanguageString(
            R.string.coupon_after_expected,
            "order_confirm_deposit_after_coupon_expected"
        )
        tvDepositTitle?.text = getLanguageString(
            R.string.deposit,
            "commodity_activity_deposit"
        )
        tvBalanceTitle?.text = getLanguageString(
            R.string.deposit_balance_payment,
            "order_confirm_deposit_balance_payment"
        )
        tvFinalTitle?.text = getLanguageString(
            R.string.deposit_balance_payment,
            "order_confirm_deposit_balance_payment"
        )
        tvShippingTitle?.text = getLanguageString(
            R.string.freight,
            "order\$order\$carriage_label"
        )
        tvServiceFee?.text = getLanguageString(
            R.string.order_confirm_service_fee,
            "cart_confirmation_installmentFee"
        )
        tvRemarkTitle?.text = getLanguageString(
            R.string.remark,
            "ShoppingCart\$order_confirmation\$remark"
        )
        etRemarkContent?.hint = getLanguageString(
            R.string.remarks_hint,
            "ShoppingCart\$order_confirmation\$remark_tips"
        )
        tvOrderTotalTitle?.text = getLanguageString(
            R.string.subtotal,
            "ShoppingCart\$order_confirmation\$subtotal"
        )
    }

    override fun loadData() {

    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_service_fee -> {
                // 打开服务费弹窗
                (activity as? DepositFinalOrderConfirmActivity)?.let { activity ->
                    ServiceFeeDialog(activity).show()
                }
            }

            R.id.ctl_merchant_coupons -> {
                // 打开商家优惠券选择
                couponsDialog = OrderConfirmMerchantCouponsDialog().apply {
                    setItemInfos(items)
                }
                couponsDialog?.updateData(
                    priceData?.couponList,
                    priceData?.unusedCouponList,
                    priceData?.productImage,
                    priceData?.orderStatus,
                    1
                )
                // The string is the tag the dialog is shown under.
                couponsDialog?.showFromFragment(
                    this@DepositProductFragment,
                    "deposit_merchant_voucher"
                )
            }

            R.id.tv_remark_content -> {
                // Under any other status the remark stays read-only, because tapping the TextView
                // does not reveal the EditText.
                if (orderStatus == 1024) {
                    // 编辑备注
                    tvRemarkContent?.visibility = View.INVISIBLE
                    etRemarkContent?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun releaseResources() {

    }

    override fun onOtherEventMsg(event: EventMsg) {
        super.onOtherEventMsg(event)
        when (event.what) {
            // 商家券选择结果
            1157 -> {
                // 合并选卡状态
                if (couponsDialog?.isVisible == true) {
                    couponsDialog?.dismiss()
                }
                val activity = activity
                // The selection reaches the order only under NewOrderConfirmationActivity; under
                // other hosts the event only closes the dialog.
                if (activity is NewOrderConfirmationActivity) {
                    val couponListBean = event.any as? CouponListBean
                    activity.orderConfirmInfo?.tags = buildSelectedCards(couponListBean)
                    activity.getOrderSimuReq()?.let { param ->
                        param.selectedCardId = couponListBean?.cardId
                        // "y" in bolSelectCard marks the coupon as chosen and sends "1"; any other
                        // value, including a null bean, sends "2" (deselect), with selectedCardId
                        // set to the bean's cardId or null.
                        param.selectStatus = if ("y" == couponListBean?.bolSelectCard) "1" else "2"
                    }
                    // The simulation is re-requested right after the tags and parameters are
                    // written, so it runs with the new selection.
                    activity.requestOrderSimulation("15")
                }
            }
        }
    }

    /**
     * Turns the dialog result into the activity's tags: a null bean gives null, a chosen coupon
     * gives a one-element list with its cardId, and an unchosen one gives an empty list, which
     * clears any earlier choice.
     */
    private fun buildSelectedCards(couponListBean: CouponListBean?): ArrayList<String>? {
        if (couponListBean == null) return null
        val selectedCards = arrayListOf<String>()
        if ("y" == couponListBean.bolSelectCard) {
            // 当前选中优惠券
            selectedCards.add(couponListBean.cardId)
        }
        return selectedCards
    }

    /**
     * 加载不同类型订单的数据
     * @param type 可以是FinalPaymentBean、NewCartsBean或OrderConfirmInitBean的对象
     */
    fun setData(type: Any?) {
        // A balance-payment bean carries no coupon fields and no memo, so only the product and
        // final sections are bound, and the remark is cleared because invoiceTitle stays null.
        if (type is FinalPaymentBean) {
            val detail = OrderDetail().apply {
                // Fields are reused by position, not by name: orderSn holds the merchant type,
                // orderStatus the shop name, createTime the shop link, payTime the image URL,
                // receiverName the title, receiverPhone the quantity, receiverAddress the sale
                // price, remark the market price, payType the shipping fee, and trackingNo the
                // installment fee.
                orderSn = type.merchantType
                orderStatus = type.merchantName
                createTime = type.merchantLinkUrl
                payTime = type.itemInfo?.itemUrl
                receiverName = type.itemInfo?.itemTitle
                receiverPhone = type.itemInfo?.quantity
                discount = type.itemInfo?.discount
                receiverAddress = type.itemInfo?.salePrice
                remark = type.itemInfo?.marketPrice
                attrList = type.itemInfo?.attrList
                giftList = type.itemInfo?.giftList
                finalPrice = type.depositInfo?.totalDepositAmount
                finalPayAmount = type.depositInfo?.totalFinalPayAmount
                payType = type.expressAmount
                trackingNo = type.installmentFee
                // The order total is handed to setIgnoredNote and is not read by any bind method
                // here; the total that is shown comes from refundStatus below.
                setIgnoredNote(type.orderTotalAmount)

                // The shown total is built from three parsed strings as a Double: a subtotal of
                // "100", shipping of "20" and a fee of "5.5" give 125.5 and so "125.5", which
                // bindFinalInfo formats when the status is not 1024.
                refundStatus = (DecimalUtils.parseDouble(
                    type.subtotal
                ) + DecimalUtils.parseDouble(
                    type.expressAmount
                ) + DecimalUtils.parseDouble(type.installmentFee)).toString()
            }
            bindProductInfo(detail)
            bindFinalInfo(detail)
        } else if (type is NewCartsBean) {
            // Only the first cart and its first item are used; any further stores or items in the
            // bean are ignored.
            val cartItem = type.cartList?.firstOrNull()
            val goods = cartItem?.itemList?.firstOrNull()
            this.items = arrayListOf(
                ItemInfo().apply {
                    shopId = cartItem?.merchantNo
                    itemCid = goods?.itemId
                    // The quantity is stringified straight from goods, so a missing item yields
                    // the text "null" here, while receiverPhone below stays null through the safe
                    // call.
                    itemCount = goods?.quantity.toString()
                    itemPrice = goods?.salePrice
                }
            )
            val detail = OrderDetail().apply {
                // Written on the fragment, not on the OrderDetail, so that later
                // OrderConfirmInitBean updates can look up this store's coupons.
                this@DepositProductFragment.merchantNo = cartItem?.merchantNo
                orderSn = cartItem?.merchantType
                orderStatus = cartItem?.merchantName
                createTime = cartItem?.merchantLinkUrl
                payTime = goods?.urlMobile
                receiverName = goods?.itemTitle
                receiverPhone = goods?.quantity?.toString()
                discount = goods?.discount
                receiverAddress = goods?.salePrice
                remark = goods?.marketPrice
                this.attrList = goods?.attrList
                giftList = goods?.giftList
                totalPrice = type.depositInfo?.totalSalesAmount
                // shippingFee holds the deposit deduction amount, couponAmount the coupon
                // reduction, finalPrice the deposit, and finalPayAmount the balance;
                // bindDepositInfo reads them under these names.
                shippingFee = type.depositInfo?.totalDepositReduceAmount
                couponAmount = type.depositInfo?.totalFinalCouponReduceAmount
                finalPrice = type.depositInfo?.totalDepositAmount
                finalPayAmount = type.depositInfo?.totalFinalPayAmount
                payType = type.expressAmount
                trackingNo = type.installmentFee
                setIgnoredNote(type.orderTotalAmount)
                invoiceTitle = cartItem?.txtMemo
                refundStatus = (DecimalUtils.parseDouble(
                    cartItem?.subtotal
                ) + DecimalUtils.parseDouble(
                    cartItem?.expressAmount
                ) + DecimalUtils.parseDouble(cartItem?.installmentFee)).toString()
                // productImage holds the store's applied coupon amount, which bindDepositInfo
                // shows as a negative figure when it is above zero.
                couponList = cartItem?.availableCouponList
                unusedCouponList = cartItem?.noAvailableCouponList
                productImage = cartItem?.couponMerchantAmount
            }
            bindProductInfo(detail)
            bindDepositInfo(detail)
            bindFinalInfo(detail)
        } else if (type is OrderConfirmInitBean) {
            // An init bean refreshes only the deposit and coupon section after a simulation; the
            // product and final sections keep their earlier values.
            val detail = OrderDetail().apply {
                totalPrice = type.depositInfo?.totalSalesAmount
                shippingFee = type.depositInfo?.totalDepositReduceAmount
                couponAmount = type.depositInfo?.totalFinalCouponReduceAmount
                finalPrice = type.depositInfo?.totalDepositAmount
                finalPayAmount = type.depositInfo?.totalFinalPayAmount
                // All three maps are keyed by the merchantNo that the cart branch stored, so this
                // branch needs a NewCartsBean to have been bound first.
                couponList = type.availablePlatformShopCardMap?.get(this@DepositProductFragment.merchantNo)
                unusedCouponList = type.notAvailablePlatformShopCardMap?.get(this@DepositProductFragment.merchantNo)
                productImage = type.merchantCouponAmtMap?.get(this@DepositProductFragment.merchantNo)
            }
            bindDepositInfo(detail)
        } else {
            // An unrecognized or null argument resets the status to -1 and hides the whole root.
            setOrderStatus(-1)
        }
    }

    /**
     * Fills the template's {T}, {T1} and {T2} with the formatted total sales amount, deposit
     * deduction and balance; "{T}" cannot match inside "{T1}" or "{T2}", so the order of the
     * replacements is harmless.
     */
    @SuppressLint("SetTextI18n")
    private fun bindDepositInfo(detail: OrderDetail?) {
        // 定金信息卡片
        tvPrice?.text = getLanguageString(
            R.string.deposit_price_content,
            "order_detail_desposit_price_content"
        ).replace("{T}", NumberFormatter.formatMoney(detail?.totalPrice))
            .replace("{T1}", NumberFormatter.formatMoney(detail?.shippingFee))
            .replace("{T2}", NumberFormatter.formatMoney(detail?.finalPayAmount))
        // The coupon line group is shown only for a reduction above zero; "0" or an unparsable
        // value hides it.
        if (DecimalUtils.parseDouble(detail?.couponAmount) > 0.0) {
            tvCouponValue?.text = NumberFormatter.formatMoney(detail?.couponAmount)
            groupCoupon?.isVisible = true
        } else {
            groupCoupon?.isGone = true
        }
        tvDepositValue?.text = NumberFormatter.formatMoney(detail?.finalPrice)
        tvDepositTips?.text = getLanguageString(
            R.string.deposit_after_pay,
            "order_confirm_deposit_reduce_after_pay"
        ).replace("{T}", NumberFormatter.formatMoney(detail?.shippingFee))
        tvBalanceValue?.text = NumberFormatter.formatMoney(detail?.finalPayAmount)

        // 优惠券
        val availableCards = detail?.couponList
        val unusedCards = detail?.unusedCouponList
        val currentProductImage = detail?.productImage
        // Keeps an open coupon dialog in sync with the new lists; this is skipped when no dialog
        // has been created yet.
        couponsDialog?.updateData(
            availableCards,
            unusedCards,
            currentProductImage,
            detail?.orderStatus,
            1
        )
        // Rebuilds the host's tags from the server's own selection marks, replacing whatever the
        // 1157 event last wrote.
        val selectedCards = arrayListOf<String>()
        availableCards?.forEach {
            if ("y" == it.bolSelectCard) {
                // 当前选中优惠券
                selectedCards.add(it.cardId)
            }
        }
        (activity as? NewOrderConfirmationActivity)?.orderConfirmInfo?.tags = selectedCards
        // With no coupons of either kind the row is hidden and priceData is left as it was, so the
        // hidden row cannot open the dialog.
        if (availableCards.isNullOrEmpty() && unusedCards.isNullOrEmpty()) {
            ctlMerchantCoupons?.isGone = true
        } else {
            priceData = detail
            // A positive store coupon amount means a coupon is applied: with "12.5" the row shows
            // "-" plus the formatted 12.5 and a selected-count tip, with {T} fixed at "1".
            if (DecimalUtils.parseDouble(currentProductImage) > 0.0) {
                tvMerchantCouponsAmount?.text =
                    "-" + NumberFormatter.formatMoney(currentProductImage)
                tvMerchantCouponsAmount?.isVisible = true
                tvMerchantCouponsTips?.isGone = true
                // 已选
                tvMerchantCouponsAvailable?.text = getLanguageString(
                    R.string.select_vouvher_tips2,
                    "orderConfirmation_coupon_selectedTips"
                ).replace("{T}", "1")
                tvMerchantCouponsAvailable?.isVisible = true
            } else {
                // Otherwise the tip reads either a no-coupon message, when only unavailable
                // coupons exist, or the select prompt; with 3 available it also shows "3 "
                // followed by the available label.
                tvMerchantCouponsTips?.text = if (availableCards.isNullOrEmpty()) {
                    // No available merchant coupons
                    tvMerchantCouponsAvailable?.isGone = true
                    LocalizedStrings.getString2(
                        R.string.no_available_coupon,
                        "ShoppingCart_orderConfirmation_noAvailableShopCoupon_tip"
                    )
                } else {
                    // 可用
                    tvMerchantCouponsAvailable?.text =
                        availableCards.size.toString() + " " + getLanguageString(
                            R.string.available,
                            "ShoppingCart\$order_confirmation\$available"
                        )
                    tvMerchantCouponsAvailable?.isVisible = true
                    LocalizedStrings.getString2(
                        R.string.choose_plz,
                        "address\$edit_address\$select_label"
                    )
                }
                tvMerchantCouponsTips?.isVisible = true
                tvMerchantCouponsAmount?.isGone = true
            }
            ctlMerchantCoupons?.isVisible = true
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindProductInfo(orderInfo: OrderDetail?) {
        // 商品信息卡片
        if ("1" == orderInfo?.orderSn) {
            // An orderSn, here the merchant type, of "1" picks the own-shop logo; any other value,
            // including null, picks the general shop logo.
            ImageLoader.loadCircle(this, R.drawable.ic_thisshop, ivShopLogo, R.color._FFF7F7F7)
        } else {
            ImageLoader.loadCircle(this, R.drawable.ic_shop_order_confirm, ivShopLogo, R.color._FFF7F7F7)
        }
        tvShopName?.text = orderInfo?.orderStatus
        // Opening the shop's link needs both a shop name and a link; ClickUtil filters rapid
        // repeat taps.
        llShop?.setOnClickListener { view ->
            if (!ClickUtil.getInstance().isFastClick(view)) {
                if (!TextUtils.isEmpty(orderInfo?.orderStatus) && !TextUtils.isEmpty(orderInfo?.createTime)) {
                    PageUtils.openFragmentUrl(this@DepositProductFragment, orderInfo?.createTime)
                }
            }
        }

        // The image URL is combined with the resize and format parameters by
        // ImageLoader.resolveImageUrl.
        ImageLoader.loadUrl(
            this,
            ImageLoader.resolveImageUrl(
                orderInfo?.payTime,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ), ivProductImage
        )
        tvProductTitle?.text = orderInfo?.receiverName
        // Reads receiverPhone, which holds the quantity, so a quantity of 2 shows "x2", and a null
        // shows "xnull".
        tvProductQuantity?.text = "x${orderInfo?.receiverPhone}"
        tvProductPrice?.text = NumberFormatter.formatMoney(orderInfo?.receiverAddress)
        // The struck-through original price appears only when the sale price parses lower than the
        // market price: sale "80" against market "100" shows 100 crossed out, while equal prices
        // hide it.
        if (DecimalUtils.parseDouble(
                orderInfo?.receiverAddress
            ) < DecimalUtils.parseDouble(orderInfo?.remark)
        ) {
            tvProductOriginalPrice?.text =
                NumberFormatter.formatMoney(orderInfo?.remark)
            // Assigning flags replaces all paint flags with strike-through alone, so anti-aliasing
            // has to be set again on the next line.
            tvProductOriginalPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvProductOriginalPrice?.paint?.isAntiAlias = true
            tvProductOriginalPrice?.isVisible = true
        } else {
            tvProductOriginalPrice?.isGone = true
        }
        // A discount of "15%" shows as "15%off"; an empty discount or exactly "0%" hides the
        // label.
        if (!TextUtils.isEmpty(orderInfo?.discount) && "0%" != orderInfo?.discount) {
            tvProductDiscount?.text = "${orderInfo?.discount}off"
            tvProductDiscount?.isVisible = true
        } else {
            tvProductDiscount?.isGone = true
        }
        val optionsList = orderInfo?.attrList
        if (!optionsList.isNullOrEmpty()) {
            // Sets the label and colon, then appends the values; the text is only written when
            // there are attributes.
            tvProductOptions?.text = getLanguageString(
                R.string.options,
                "commodity\$commodity_detail\$options"
            ) + ":"
            // Each value is followed by a comma, and the last comma is cut off: values "Red" and
            // "XL" build "Red,XL," and "Red,XL" is appended. A non-empty list always leaves at
            // least one character to cut.
            var options = ""
            optionsList.forEach {
                options += "${TextHelper.nullToEmpty(it.attrValue)},"
            }
            try {
                tvProductOptions?.append(options.substring(0, options.length - 1))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val giftList = orderInfo?.giftList
        // With no gifts the divider keeps its space as INVISIBLE, while the list is removed with
        // GONE.
        if (giftList.isNullOrEmpty()) {
            vLineGift?.visibility = View.INVISIBLE
            rvProductGift?.visibility = View.GONE
        } else {
            rvProductGift?.layoutManager = LinearLayoutManager(context)
            val adapter = OrderGiftAdapter(giftList)
            rvProductGift?.adapter = adapter
            vLineGift?.visibility = View.VISIBLE
            rvProductGift?.visibility = View.VISIBLE
        }
    }

    private fun bindFinalInfo(orderInfo: OrderDetail?) {
        // 订单尾款相关信息
        if (!TextUtils.isEmpty(orderInfo?.finalPayAmount)) {
            tvFinalDeposit?.text = getLanguageString(
                R.string.final_deposit,
                "order_confirm_deposit_paid"
            ).replace(
                "{T}",
                NumberFormatter.formatMoney(orderInfo?.finalPrice)
            )
            tvFinalAmount?.text = NumberFormatter.formatMoney(orderInfo?.finalPayAmount)
        }
        tvShippingAmount?.text = NumberFormatter.formatMoney(orderInfo?.payType)
        // The installment-fee row is shown only for a parsed fee above zero, so "0" or an empty
        // value hides it.
        if (DecimalUtils.parseDouble(orderInfo?.trackingNo) > 0.0) {
            tvServiceFeeAmount?.text = NumberFormatter.formatMoney(orderInfo?.trackingNo)
            ctlInstallmentFee?.isVisible = true
        } else {
            ctlInstallmentFee?.isGone = true
        }
        // The remark cache and its TextView are both reset from the bean's memo, which discards
        // any unsaved typed remark whenever this runs.
        remarkText = orderInfo?.invoiceTitle
        tvRemarkContent?.text = orderInfo?.invoiceTitle
        // The summed order total is shown for any status except 1024; this depends on
        // setOrderStatus having run before setData.
        if (orderStatus != 1024) {
            tvOrderTotalAmount?.text = NumberFormatter.formatMoney(orderInfo?.refundStatus)
            ctlOrderTotal?.isVisible = true
        } else {
            ctlOrderTotal?.isGone = true
        }
    }
}
