/*
 * Binds one shop's group of cart items on the order confirmation screen. For each CartListBean,
 * convert fills in the shop header, the service fee, the remark editor, the shipping and remark
 * rows, the purchase limit tip and the shop coupon row, then hands the item list to bindItemList.
 * bindItemList chooses one of three layouts: a strip of up to three thumbnails with a piece count
 * for several items; the same strip built from the bundled subsidiary items when there is a lone
 * type "4" item; or a detailed card for a single product. Each of the three layouts works out the
 * shop total the same way. RemarkTextWatcher writes typed remarks back into the bound
 * CartListBean, and a view tag on the EditText records which watcher belongs to a recycled row.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CartListBean
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.orderconfirm.NewOrderConfirmationActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.CustomTagTextView
import com.belvitro.obridex.weight.dialog.ServiceFeeDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.math.BigDecimal

/**
 * 订单确认页面 商品数据展示
 */
class ProductAdapter(list: MutableList<CartListBean>?) :
    BaseQuickAdapter<CartListBean, BaseViewHolder>(R.layout.module_recycle_item_fragment_product_layout, list) {

    init {
        // These views are registered as child click targets, so taps on the shop header, the
        // multi-product strip, the limit tip or the coupon row reach whatever item-child click
        // listener the adapter's owner sets. They are not handled here.
        addChildClickViewIds(R.id.ll_shop, R.id.ll_multi_product, R.id.tv_limit_tips, R.id.ctl_coupons)
    }

    /**
     * Runs for every bind, including when a holder is recycled for another shop. For that reason
     * each optional row below is set to both its shown and its hidden state, so that nothing left
     * over from the previous shop stays on screen.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    override fun convert(holder: BaseViewHolder, item: CartListBean) {
        holder.getView<ImageView>(R.id.iv_shop_logo).let {
            // A merchantType of exactly "1" gets one logo drawable, and any other value, including
            // null, gets the other. Both use the same placeholder colour.
            if ("1" == item.merchantType) {
                ImageLoader.loadResource(context, R.drawable.ic_thisshop, it, R.color._FFF7F7F7)
            } else {
                ImageLoader.loadResource(context, R.drawable.ic_shop_order_confirm, it, R.color._FFF7F7F7)
            }
        }
        holder.getViewOrNull<TextView>(R.id.tv_shop_name)?.text = item.merchantName
        holder.getViewOrNull<TextView>(R.id.tv_remark_title)?.text =
            LocalizedStrings.getString2(R.string.remark, "ShoppingCart\$order_confirmation\$remark")
        holder.getViewOrNull<TextView>(R.id.tv_shipping_title)?.text =
            LocalizedStrings.getString2(R.string.freight, "order\$order\$carriage_label")
        // Filled in even when the shipping row is hidden later for type "16" or "32" items.
        holder.getViewOrNull<TextView>(R.id.tv_shipping_amount)?.text = NumberFormatter.formatMoney(item.expressAmount)
        holder.getViewOrNull<TextView>(R.id.tv_order_total_title)?.text =
            LocalizedStrings.getString2(R.string.subtotal, "ShoppingCart\$order_confirmation\$subtotal")

        val ctlServiceFee = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_service_fee)
        val tvServiceFee = holder.getView<TextView>(R.id.tv_service_fee)
        val tvServiceFeeAmount = holder.getViewOrNull<TextView>(R.id.tv_service_fee_amount)
        tvServiceFee.text =
            LocalizedStrings.getString2(R.string.order_confirm_service_fee, "cart_confirmation_installmentFee")
        // The dialog opens only when the adapter's context is a NewOrderConfirmationActivity. In
        // any other context, tapping the label does nothing.
        tvServiceFee.setOnClickListener {
            (context as? NewOrderConfirmationActivity)?.let {
                ServiceFeeDialog(it).show()
            }
        }
        // The fee row appears only when installmentFee parses to a positive number. For example,
        // "0" or "0.00" hides it, while "12.50" shows it as formatted money.
        if (DecimalUtils.parseDouble(item.installmentFee) > 0) {
            tvServiceFeeAmount?.text = NumberFormatter.formatMoney(item.installmentFee)
            ctlServiceFee?.visibility = View.VISIBLE
        } else {
            ctlServiceFee?.visibility = View.GONE
        }

        val etMemo = holder.getView<EditText>(R.id.et_remark_content)
        val tvMemo = holder.getView<TextView>(R.id.tv_remark_content)
        etMemo.hint = LocalizedStrings.getString2(R.string.remarks_hint, "ShoppingCart\$order_confirmation\$remark_tips")
        // The watcher from an earlier bind is removed before the stored remark is shown, so a
        // recycled holder keeps only one watcher, for the item it currently shows.
        (etMemo.getTag(R.id.et_remark_content) as? RemarkTextWatcher)?.let { etMemo.removeTextChangedListener(it) }
        // The stored remark is written while no watcher is attached, so putting it into the field
        // does not fire afterTextChanged for any item.
        etMemo.setText(item.txtMemo)
        tvMemo.text = item.txtMemo
        val remarkWatcher = RemarkTextWatcher(item)
        etMemo.addTextChangedListener(remarkWatcher)
        // The watcher is kept in a tag keyed by the field's own id, which lets the next bind of
        // this holder find the watcher and detach it.
        etMemo.setTag(R.id.et_remark_content, remarkWatcher)
        // Pressing Done on the keyboard clears focus, which fires the focus listener below and
        // swaps the field back to the read-only label. The keyboard is hidden only if the input
        // method is active. Returning true consumes the action, and any other action is passed on.
        etMemo.setOnEditorActionListener { v, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                etMemo.clearFocus()
                //隐藏软键盘
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
                }
                handled = true
            }
            handled
        }
        // A tap on the label only swaps visibility to show the editor. It does not request focus,
        // so the editor-to-label swap happens only after the editor has gained focus and then lost
        // it.
        tvMemo.setOnClickListener {
            etMemo.visibility = View.VISIBLE
            tvMemo.visibility = View.INVISIBLE
        }
        //控制同时只能有一个输入框处于可输入状态
        etMemo.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                //etMemo获取焦点
                tvMemo.visibility = View.INVISIBLE
                // The editor and the label share one slot, so exactly one of them is visible at a
                // time. INVISIBLE, not GONE, keeps the row height unchanged.
                etMemo.visibility = View.VISIBLE
            } else {
                //etMemo失去焦点
                etMemo.visibility = View.INVISIBLE
                // Reads item.txtMemo instead of the field's text. The text is current because
                // RemarkTextWatcher has already copied every edit into the item.
                tvMemo.text = item.txtMemo
                tvMemo.visibility = View.VISIBLE
            }
        }

        // All amounts are passed in as raw strings from the bean. Each layout path parses them and
        // builds the shop total itself.
        bindItemList(holder, item.itemList, item.subtotal, item.expressAmount, item.installmentFee, item.couponMerchantAmount, item.isSimulation)

        // For item types "16" and "32", shipping and remark rows are hidden, and only the first
        // item's type decides this. Every other item shows both rows.
        if (!item.itemList.isNullOrEmpty() && "16" == item.itemList[0].itemType) {
            // type = 16在订单确认页没有备注以及运费
            holder.setGone(R.id.ctl_shipping, true)
                .setGone(R.id.ctl_product_remark, true)
        } else if (!item.itemList.isNullOrEmpty() && "32" == item.itemList[0].itemType) {
            holder.setGone(R.id.ctl_shipping, true)
                .setGone(R.id.ctl_product_remark, true)
        } else {
            // Both rows are set visible explicitly, so a holder that last showed a type "16" or
            // "32" shop gets them back.
            holder.setGone(R.id.ctl_shipping, false)
                .setGone(R.id.ctl_product_remark, false)
        }

        //限购提示
        val limitTips = holder.getViewOrNull<CustomTagTextView>(R.id.tv_limit_tips)
        val normalLine = holder.getViewOrNull<View>(R.id.line_normal)
        // Only a true value shows the tip, so null behaves like false. The multi-item text comes
        // with an inflated arrow tag, while the single-item text is plain. In both cases the tip
        // takes the place of the normal divider line.
        if (item.isBolShowLimitDesc == true) {
            // The list size passes through its string form before being parsed. Two or more items
            // choose the multi-item wording, and one item chooses the single-item wording.
            if (DecimalUtils.parseInt(item.itemList?.size.toString()) > 1) {
                val limitContent = LocalizedStrings.getString2(R.string.activity_orderConfirm_mutaLimitTips, "activity_orderConfirm_mutaLimitTips") + " "
                limitTips?.setContentAndTag(limitContent, LayoutInflater.from(context).inflate(R.layout.module_custom_tag_limit_arrow, null))
            } else {
                val limitContent = LocalizedStrings.getString2(R.string.activity_orderConfirm_goodsLimitTips, "activity_orderConfirm_goodsLimitTips")
                limitTips?.text = limitContent
            }
            limitTips?.visibility = View.VISIBLE
            normalLine?.visibility = View.GONE
        } else {
            limitTips?.visibility = View.GONE
            normalLine?.visibility = View.VISIBLE
        }

        //coupon
        val couponsView = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_coupons)
        val couponsTitle = holder.getViewOrNull<TextView>(R.id.tv_coupons_title)
        val couponsTips = holder.getViewOrNull<TextView>(R.id.tv_coupons_tips)
        val couponsAmount = holder.getViewOrNull<TextView>(R.id.tv_coupons_amount)
        val availableCoupon = holder.getViewOrNull<TextView>(R.id.tv_coupons_available)
        val avaiableCpList = item.availableCouponList
        val notAvaiableCpList = item.noAvailableCouponList
        // The coupon row appears only if the shop allows coupons and there is at least one coupon,
        // usable or not. For example, canUseCoupon true with an empty usable list and two unusable
        // coupons still shows the row, with the "no available coupon" tip.
        if ((!avaiableCpList.isNullOrEmpty() || !notAvaiableCpList.isNullOrEmpty()) && item.canUseCoupon) {
            couponsTitle?.text = LocalizedStrings.getString2(R.string.merchant_coupons, "ShoppingCart_order_confirmation_shopCoupon_title")
            // A positive merchant coupon amount means a coupon has been applied. The row then
            // shows the discount as a negative amount, for example "-" plus the formatted "20",
            // and the selected-count tip with {T} replaced by "1".
            if (DecimalUtils.parseDouble(item.couponMerchantAmount) > 0) {
                couponsAmount?.text = "-${NumberFormatter.formatMoney(item.couponMerchantAmount)}"
                couponsAmount?.visibility = View.VISIBLE
                couponsTips?.visibility = View.GONE
                availableCoupon?.text = LocalizedStrings.getString2(R.string.select_vouvher_tips2, "orderConfirmation_coupon_selectedTips")
                    .replace("{T}", "1")
                availableCoupon?.visibility = View.VISIBLE
            } else {
                // Because this whole branch is inside couponsTips?.let, the available-count label
                // is updated only when the layout contains the tips view.
                couponsTips?.let {
                    val tipsContent: String = if (item.availableCouponList.isNullOrEmpty()) {
                        availableCoupon?.visibility = View.GONE
                        LocalizedStrings.getString2(R.string.no_available_coupon, "ShoppingCart_orderConfirmation_noAvailableShopCoupon_tip")
                    } else {
                        // The count is the size of the usable list followed by the localized
                        // label. For example, three usable coupons give "3 " plus the "available"
                        // text, and the tip then asks the user to choose.
                        availableCoupon?.text = "${item.availableCouponList?.size ?: 0} ${
                            LocalizedStrings.getString2(
                                R.string.available,
                                "ShoppingCart\$order_confirmation\$available"
                            )
                        }"
                        availableCoupon?.visibility = View.VISIBLE
                        LocalizedStrings.getString2(R.string.choose_plz, "address\$edit_address\$select_label")
                    }
                    couponsTips.text = tipsContent
                }
                couponsTips?.visibility = View.VISIBLE
                couponsAmount?.visibility = View.GONE
            }
            couponsView?.visibility = View.VISIBLE
        } else {
            couponsView?.visibility = View.GONE
        }
    }

    /**
     * Does nothing for a null or empty list, which leaves the product area and the total text as
     * they were from the previous bind. With more than one entry it builds the thumbnail strip.
     * With one entry of type "4" it delegates to bindSubsidiaryItem, and with any other single
     * entry it delegates to bindSingleItem.
     */
    @SuppressLint("SetTextI18n")
    private fun bindItemList(
        holder: BaseViewHolder, itemList: MutableList<ItemListBean>?, subtotal: String, expressAmount: String,
        installmentFee: String, couponMerchantAmount: String, simulation: Boolean?
    ) {
        if (itemList.isNullOrEmpty()) {
            return
        }
        if (itemList.size > 1) {
            // The two lists are filled in step so that index i in both refers to the same
            // thumbnail. A type "4" entry adds one image per subsidiary item and adds the parent
            // entry once for each of them, so the parent's presale flag is shown under each of its
            // subsidiary images.
            val imgList = mutableListOf<String?>()
            val presaleItems = mutableListOf<ItemListBean>()
            itemList.forEach {
                if ("4" == it.itemType) {
                    it.subsidiaryItemList?.forEach { item ->
                        imgList.add(item.urlMobile)
                        presaleItems.add(it)
                    }
                } else {
                    imgList.add(it.urlMobile)
                    presaleItems.add(it)
                }
            }
            val ivOne = holder.getView<ImageView>(R.id.iv_product_image_first)
            val ivTwo = holder.getView<ImageView>(R.id.iv_product_image_second)
            val ivThree = holder.getView<ImageView>(R.id.iv_product_image_third)
            val tvOnePresale = holder.getViewOrNull<TextView>(R.id.tv_presale_first)
            val tvTwoPresale = holder.getViewOrNull<TextView>(R.id.tv_presale_second)
            val tvThreePresale = holder.getViewOrNull<TextView>(R.id.tv_presale_third)
            //预售
            tvOnePresale?.visibility = View.GONE
            tvTwoPresale?.visibility = View.GONE
            tvThreePresale?.visibility = View.GONE
            // Only indexes 0 to 2 are used. A fourth or later item has no slot and is ignored
            // here.
            presaleItems.forEachIndexed { index, value ->
                when (index) {
                    0 -> {// first
                        if ("y" == value.bolPresale || !TextUtils.isEmpty(value.datAdvanceSale)) {
                            tvOnePresale?.text =
                                LocalizedStrings.getString2(R.string.pre_sale, "goodsDetail_preSale_tag")
                            tvOnePresale?.visibility = View.VISIBLE
                        } else {
                            tvOnePresale?.visibility = View.GONE
                        }
                    }
                    1 -> {// second
                        if ("y" == value.bolPresale || !TextUtils.isEmpty(value.datAdvanceSale)) {
                            tvTwoPresale?.text =
                                LocalizedStrings.getString2(R.string.pre_sale, "goodsDetail_preSale_tag")
                            tvTwoPresale?.visibility = View.VISIBLE
                        } else {
                            tvTwoPresale?.visibility = View.GONE
                        }
                    }
                    2 -> {// three
                        if ("y" == value.bolPresale || !TextUtils.isEmpty(value.datAdvanceSale)) {
                            tvThreePresale?.text =
                                LocalizedStrings.getString2(R.string.pre_sale, "goodsDetail_preSale_tag")
                            tvThreePresale?.visibility = View.VISIBLE
                        } else {
                            tvThreePresale?.visibility = View.GONE
                        }
                    }
                }
            }
            // Each index sets the visibility of all three slots, so the last handled index decides
            // how many are shown. For example, two images show slots one and two, and five images
            // show all three. If imgList is empty, the image views keep their previous visibility.
            imgList.forEachIndexed { index, url ->
                when (index) {
                    0 -> {//first
                        ImageLoader.loadUrl(
                            context, ImageLoader.resolveImageUrl(
                                url, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                            ), ivOne
                        )
                        ivOne.visibility = View.VISIBLE
                        ivTwo.visibility = View.GONE
                        ivThree.visibility = View.GONE
                    }

                    1 -> {//second
                        ImageLoader.loadUrl(
                            context, ImageLoader.resolveImageUrl(
                                url, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                            ), ivTwo
                        )
                        ivOne.visibility = View.VISIBLE
                        ivTwo.visibility = View.VISIBLE
                        ivThree.visibility = View.GONE
                    }

                    2 -> {//three
                        ImageLoader.loadUrl(
                            context, ImageLoader.resolveImageUrl(
                                url, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                            ), ivThree
                        )
                        ivOne.visibility = View.VISIBLE
                        ivTwo.visibility = View.VISIBLE
                        ivThree.visibility = View.VISIBLE
                    }
                }
            }
            // The piece count adds up quantities rather than entries. A type "4" entry counts its
            // subsidiary quantities instead of its own. For example, a plain item with quantity 2
            // plus a bundle whose parts have quantities 1 and 3 gives 6.
            var count = 0
            itemList.forEach {
                if ("4" == it.itemType) {
                    it.subsidiaryItemList?.forEach { item ->
                        count += item.quantity
                    }
                } else {
                    count += it.quantity
                }
            }
            // The total starts from the subtotal. Shipping and installment fee are added only when
            // simulation is null, and a non-empty merchant coupon amount is always subtracted. For
            // example, "100" + "5.50" + "2.25" − "10" gives 97.75; with simulation set to true or
            // false the same inputs give 90.
            var subTotal = DecimalUtils.parseDouble(subtotal)
            if (simulation == null) {
                if (!TextUtils.isEmpty(expressAmount)) {
                    subTotal += DecimalUtils.parseDouble(expressAmount)
                }
                if (!TextUtils.isEmpty(installmentFee)) {
                    subTotal += DecimalUtils.parseDouble(installmentFee)
                }
            }
            if (!TextUtils.isEmpty(couponMerchantAmount)) {
                subTotal -= DecimalUtils.parseDouble(couponMerchantAmount)
            }
            // The double is converted to BigDecimal and rounded half-up to two decimals before
            // formatting. For example, a sum of 97.754 becomes "97.75".
            val total = BigDecimal(subTotal).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            holder.getViewOrNull<TextView>(R.id.tv_order_total_amount)?.text = NumberFormatter.formatMoney(total)
            // In this holder library, setVisible with true makes the strip VISIBLE, and setGone
            // with true removes the single-product card from the layout.
            holder.setText(R.id.tv_product_items_quantity, "$count ${LocalizedStrings.getString2(R.string.items, "bill\$billDetail\$goods")}")
                .setVisible(R.id.ll_multi_product, true)
                .setGone(R.id.ctl_single_product, true)
        } else if ("4" == itemList[0].itemType) {
            bindSubsidiaryItem(holder, itemList[0], subtotal, expressAmount, installmentFee, couponMerchantAmount, simulation)
        } else {
            bindSingleItem(holder, itemList[0], subtotal, expressAmount, installmentFee, couponMerchantAmount, simulation)
        }
    }

    /**
     * Shows a lone bundle item with the same thumbnail strip, taking images and quantities from
     * its subsidiary items. Presale tags are not touched here. If the bundle has no subsidiary
     * items it returns at once, and the product area and the total are left as they were.
     */
    private fun bindSubsidiaryItem(
        holder: BaseViewHolder, itemBean: ItemListBean, subtotal: String, expressAmount: String,
        installmentFee: String, couponMerchantAmount: String, simulation: Boolean?
    ) {
        val subsidiaryItemList = itemBean.subsidiaryItemList
        if (subsidiaryItemList.isNullOrEmpty()) {
            return
        }
        val ivOne = holder.getView<ImageView>(R.id.iv_product_image_first)
        val ivTwo = holder.getView<ImageView>(R.id.iv_product_image_second)
        val ivThree = holder.getView<ImageView>(R.id.iv_product_image_third)
        // The count is the sum of the parts' quantities. For example, parts with quantities 2, 1
        // and 1 give "4" plus the localized items label.
        var count = 0
        itemBean.subsidiaryItemList?.forEach {
            count += it.quantity
        }
        // This uses the same slot rule as the multi-item strip: the last index up to 2 decides how
        // many thumbnails are visible, and any parts after the third are not drawn.
        itemBean.subsidiaryItemList.forEachIndexed { index, subsidiaryItemBean ->
            when (index) {
                0 -> {// first
                    ImageLoader.loadUrl(
                        context, ImageLoader.resolveImageUrl(
                            subsidiaryItemBean.urlMobile, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                        ), ivOne
                    )
                    ivOne.visibility = View.VISIBLE
                    ivTwo.visibility = View.GONE
                    ivThree.visibility = View.GONE
                }

                1 -> {// second
                    ImageLoader.loadUrl(
                        context, ImageLoader.resolveImageUrl(
                            subsidiaryItemBean.urlMobile, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                        ), ivTwo
                    )
                    ivOne.visibility = View.VISIBLE
                    ivTwo.visibility = View.VISIBLE
                    ivThree.visibility = View.GONE
                }

                2 -> {
                    ImageLoader.loadUrl(
                        context, ImageLoader.resolveImageUrl(
                            subsidiaryItemBean.urlMobile, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                        ), ivThree
                    )
                    ivOne.visibility = View.VISIBLE
                    ivTwo.visibility = View.VISIBLE
                    ivThree.visibility = View.VISIBLE
                }
            }
        }
        // The total is built exactly as in the multi-item path: fees are added only when
        // simulation is null, and the coupon amount is always subtracted.
        var subTotal = DecimalUtils.parseDouble(subtotal)
        if (simulation == null) {
            if (!TextUtils.isEmpty(expressAmount)) {
                subTotal += DecimalUtils.parseDouble(expressAmount)
            }
            if (!TextUtils.isEmpty(installmentFee)) {
                subTotal += DecimalUtils.parseDouble(installmentFee)
            }
        }
        if (!TextUtils.isEmpty(couponMerchantAmount)) {
            subTotal -= DecimalUtils.parseDouble(couponMerchantAmount)
        }
        val total = BigDecimal(subTotal).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        holder.getViewOrNull<TextView>(R.id.tv_order_total_amount)?.text = NumberFormatter.formatMoney(total)
        holder.setText(R.id.tv_product_items_quantity, "$count ${LocalizedStrings.getString2(R.string.items, "bill\$billDetail\$goods")}")
            .setVisible(R.id.ll_multi_product, true)
            .setGone(R.id.ctl_single_product, true)
    }

    /**
     * Fills the detailed card for one product: the image, the presale tag, the options line, the
     * title, the prices, member pricing, the discount badge, the plus-off label, the shop total,
     * and the gift and service lists.
     */
    @SuppressLint("SetTextI18n")
    private fun bindSingleItem(
        holder: BaseViewHolder, itemBean: ItemListBean, subtotal: String,
        expressAmount: String, installmentFee: String, couponMerchantAmount: String, simulation: Boolean?
    ) {
        // Switches the layout back from the strip, in case this holder last showed several items
        // or a bundle.
        holder.getViewOrNull<ConstraintLayout>(R.id.ctl_single_product)?.visibility = View.VISIBLE
        holder.getViewOrNull<LinearLayout>(R.id.ll_multi_product)?.visibility = View.GONE

        val productImage = holder.getView<ImageView>(R.id.iv_product_image)
        ImageLoader.loadUrl(
            context, ImageLoader.resolveImageUrl(
                itemBean.urlMobile, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ),
            productImage
        )

        //预售
        val tvPresale = holder.getViewOrNull<TextView>(R.id.tv_presale)
        // A product counts as presale if bolPresale is exactly "y" or if any advance-sale date
        // string is present.
        if ("y" == itemBean.bolPresale || !TextUtils.isEmpty(itemBean.datAdvanceSale)) {
            tvPresale?.text = LocalizedStrings.getString2(R.string.pre_sale, "goodsDetail_preSale_tag")
            tvPresale?.visibility = View.VISIBLE
        } else {
            tvPresale?.visibility = View.GONE
        }

        val attrsList = itemBean.attrList
        // The option values are joined with commas. A null value becomes an empty string through
        // nullToEmpty. For example, "Red" and "XL" build "Red,XL,", and the trailing comma is then
        // cut off to append "Red,XL" after the "Options:" label.
        if (!attrsList.isNullOrEmpty()) {
            val options = holder.getView<TextView>(R.id.tv_product_options)
            options.text = "${LocalizedStrings.getString2(R.string.options, "commodity\$commodity_detail\$options")}:"
            var attrs = ""
            attrsList.forEach {
                attrs += (UrlParser.nullToEmpty(it.attrValue) + ",")
            }
            try {
                attrs = attrs.substring(0, attrs.length - 1)
                options.append(attrs)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        holder.getViewOrNull<TextView>(R.id.tv_product_title)?.text = itemBean.itemTitle
        holder.getViewOrNull<TextView>(R.id.tv_product_price)?.text = NumberFormatter.formatMoney(itemBean.salePrice)
        val originPrice = holder.getView<TextView>(R.id.tv_product_original_price)
        try {
            // The strike-through original price is shown only when the sale price is lower than
            // the market price. A price string that cannot be parsed throws, the exception is
            // caught, and the view is hidden.
            if (itemBean.salePrice.toFloat() < itemBean.marketPrice.toFloat()) {
                originPrice.text = NumberFormatter.formatMoney(itemBean.marketPrice)
                originPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                originPrice.paint.isAntiAlias = true
                originPrice.visibility = View.VISIBLE
            } else {
                originPrice.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            originPrice.visibility = View.GONE
        }
        holder.getViewOrNull<TextView>(R.id.tv_product_quantity)?.text = "x${itemBean.quantity}"
        val tvOnlyPrice = holder.getViewOrNull<TextView>(R.id.tv_price_no_plus)
        val tvPlusPrice = holder.getViewOrNull<TextView>(R.id.tv_price_plus)
        val tvPlusOriginPrice = holder.getViewOrNull<TextView>(R.id.tv_product_original_price_plus)
        val memberPriceInfo = itemBean.memberPriceInfo
        // 是否应用会员价
        val isApplyMemberPrice = (!TextUtils.isEmpty(itemBean.flgUseMemberPrice)
                && "y" == itemBean.flgUseMemberPrice)
        // 是否会员专享价
        val isMemberExclusivePrice = memberPriceInfo != null
        // With member pricing applied, the sale price moves to the plus row, and the plain price
        // row is hidden only when simulation is non-null. A struck-through market price is added
        // to the plus row when the sale price is lower. If a price cannot be parsed, the plus
        // original price keeps its previous state.
        if (isApplyMemberPrice) {
            if (simulation != null) {
                tvOnlyPrice?.visibility = View.GONE
            }
            tvPlusPrice?.text = NumberFormatter.formatMoney(itemBean.salePrice)
            tvPlusPrice?.visibility = View.VISIBLE
            try {
                if (itemBean.salePrice.toFloat() < itemBean.marketPrice.toFloat()) {
                    tvPlusOriginPrice?.text = NumberFormatter.formatMoney(itemBean.marketPrice)
                    tvPlusOriginPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    tvPlusOriginPrice?.paint?.isAntiAlias = true
                    tvPlusOriginPrice?.visibility = View.VISIBLE
                } else {
                    tvPlusOriginPrice?.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Without applied member pricing, the sale price goes in the plain row, which is
            // hidden only when simulation is true. If an exclusive member price exists, that price
            // fills the plus row.
            tvOnlyPrice?.text = NumberFormatter.formatMoney(itemBean.salePrice)
            if (simulation == true) {
                tvOnlyPrice?.visibility = View.GONE
            } else {
                tvOnlyPrice?.visibility = View.VISIBLE
            }
            if (isMemberExclusivePrice) {
                tvPlusPrice?.text = NumberFormatter.formatMoney(memberPriceInfo.memberPrice)
                tvPlusPrice?.visibility = View.VISIBLE
            } else {
                tvPlusPrice?.visibility = View.GONE
            }
        }
        val llPriceGroup = holder.getViewOrNull<LinearLayout>(R.id.ll_price_group)
        val llPricePlus = holder.getViewOrNull<LinearLayout>(R.id.ll_price_plus) //加号的父布局
        val discount = holder.getViewOrNull<TextView>(R.id.tv_product_discount)

        // When there is neither kind of member price, the plus row is made INVISIBLE so that it
        // still takes up space. The badge reads the discount followed by "off", for example "15%"
        // becomes "15%off", and it is hidden when the discount is empty or exactly "0%".
        if (!isApplyMemberPrice && !isMemberExclusivePrice) { //没有会员价也没有会员专享价
            llPricePlus?.visibility = View.INVISIBLE
            llPriceGroup?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(itemBean.discount) && "0%" != itemBean.discount) {
                discount?.text = "${itemBean.discount}off"
                discount?.visibility = View.VISIBLE
            } else {
                discount?.visibility = View.GONE
            }
        } else { //有会员价或者有会员专享价
            llPricePlus?.visibility = View.VISIBLE
            llPriceGroup?.visibility = View.INVISIBLE
            if (tvPlusOriginPrice?.visibility == View.VISIBLE) {
                if (!TextUtils.isEmpty(itemBean.discount) && "0%" != itemBean.discount) {
                    discount?.text = "${itemBean.discount}off"
                    discount?.visibility = View.VISIBLE
                } else {
                    discount?.visibility = View.INVISIBLE
                }
            }
        }

        val ctlPlusInfo = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_plus_off)
        val tvPlusOffInfo = holder.getViewOrNull<TextView>(R.id.tv_plus_off)
        // The label is hidden first, then shown only for the first label whose type is "1". For
        // example, a percentOffStr of "5%" shows "5%off".
        ctlPlusInfo?.visibility = View.GONE
        itemBean.labelDTOList?.find { it.type == "1" }?.let {
            tvPlusOffInfo?.text = "${it.percentOffStr}off"
            ctlPlusInfo?.visibility = View.VISIBLE
        }

        // The total is worked out with the same fee, simulation and coupon rule as the other two
        // layouts.
        var subTotal = DecimalUtils.parseDouble(subtotal)
        if (simulation == null) {
            if (!TextUtils.isEmpty(expressAmount)) {
                subTotal += DecimalUtils.parseDouble(expressAmount)
            }
            if (!TextUtils.isEmpty(installmentFee)) {
                subTotal += DecimalUtils.parseDouble(installmentFee)
            }
        }
        if (!TextUtils.isEmpty(couponMerchantAmount)) {
            subTotal -= DecimalUtils.parseDouble(couponMerchantAmount)
        }
        val total = BigDecimal(subTotal).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        holder.getViewOrNull<TextView>(R.id.tv_order_total_amount)?.text = NumberFormatter.formatMoney(total)

        val vLine = holder.getViewOrNull<View>(R.id.v_line_gift)
        val rvGift = holder.getViewOrNull<RecyclerView>(R.id.rv_product_gift)
        val giftList = itemBean.giftList
        if (!giftList.isNullOrEmpty()) {
            // A new layout manager and a new adapter are created on every bind. The divider line
            // is shown and hidden together with the gift list.
            rvGift?.layoutManager = LinearLayoutManager(context)
            val giftAdapter = OrderGiftAdapter(giftList)
            rvGift?.adapter = giftAdapter
            vLine?.visibility = View.VISIBLE
            rvGift?.visibility = View.VISIBLE
        } else {
            vLine?.visibility = View.GONE
            rvGift?.visibility = View.GONE
        }
        val rvService = holder.getViewOrNull<RecyclerView>(R.id.rv_product_service)
        val serviceList = itemBean.insuranceServiceList
        if (!serviceList.isNullOrEmpty()) {
            // The service list gets the same treatment as the gifts, without a divider. It is
            // hidden when the product has no insurance services.
            rvService?.layoutManager = LinearLayoutManager(context)
            val giftAdapter = OrderServiceAdapter(serviceList)
            rvService?.adapter = giftAdapter
            rvService?.visibility = View.VISIBLE
        } else {
            rvService?.visibility = View.GONE
        }
    }
}

/**
 * Keeps a shop's remark in step with its input field: the typed text is written to txtMemo, which
 * the order confirmation reads when it builds the memo parameters.
 */
class RemarkTextWatcher(private val item: CartListBean) : android.text.TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: android.text.Editable?) {
        // Every edit replaces the whole remark with the field's current text. A null Editable
        // stores null.
        item.txtMemo = s?.toString()
    }
}
