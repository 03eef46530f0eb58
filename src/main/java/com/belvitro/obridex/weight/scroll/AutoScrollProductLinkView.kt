/*
 * Shows two product cards in an auto-scrolling strip built on AutoScrollBaseView with
 * DataValueBean items. The hook overrides supply the layout and fixed scroll settings, and
 * initViews looks up both cards' views and attaches tap handlers. onBindTopItem and
 * onBindBottomItem fill card one and card two by identical rules, and getTopView and getBottomView
 * hand those cards back to the base class. A tap on either card, unless ClickUtil flags it as a
 * repeat, opens the product details route through ARouter with the itemId of getCurrentItem().
 */
package com.belvitro.obridex.weight.scroll

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.interfaces.ActionCallback
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

/**
 * 商品链接播报
 */
class AutoScrollProductLinkView : AutoScrollBaseView<DataValueBean>, ActionCallback {

    /**
     * Views of card one, filled by onBindTopItem and returned by getTopView; initViews assigns
     * them all, and reading any before that throws because they are lateinit.
     */
    private lateinit var layoutOne: ConstraintLayout
    private lateinit var imageOne: ImageView
    private lateinit var titleOne: TextView
    private lateinit var priceOne: TextView
    private lateinit var unitOne: TextView
    private lateinit var soldOutLayoutOne: ConstraintLayout
    private lateinit var soldOutTextOne: TextView

    /**
     * Views of card two, used the same way by onBindBottomItem and getBottomView.
     */
    private lateinit var layoutTwo: ConstraintLayout
    private lateinit var imageTwo: ImageView
    private lateinit var titleTwo: TextView
    private lateinit var priceTwo: TextView
    private lateinit var unitTwo: TextView
    private lateinit var soldOutLayoutTwo: ConstraintLayout
    private lateinit var soldOutTextTwo: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLayoutResId(): Int {
        return R.layout.layout_auto_scroll_product_link
    }

    /**
     * Fixed settings passed to the base class: 5000L here, mode 2, no auto scroll and an offset of
     * 500.
     */
    override fun getScrollAnimTime(): Long {
        return 5000L
    }

    override fun getScrollMode(): Int {
        return 2
    }

    override fun getAutoScroll(): Boolean {
        return false
    }

    override fun getScrollOffset(): Int {
        return 500
    }

    override fun initViews(view: View) {
        layoutOne = view.findViewById(R.id.csl_one)
        imageOne = view.findViewById(R.id.iv_one)
        titleOne = view.findViewById(R.id.tv_one)
        priceOne = view.findViewById(R.id.tv_price_one)
        unitOne = view.findViewById(R.id.tv_unit_one)
        soldOutLayoutOne = view.findViewById(R.id.csl_sold_out_one)
        soldOutTextOne = view.findViewById(R.id.tv_sold_out_one)
        layoutTwo = view.findViewById(R.id.csl_two)
        imageTwo = view.findViewById(R.id.iv_two)
        titleTwo = view.findViewById(R.id.tv_two)
        priceTwo = view.findViewById(R.id.tv_price_two)
        unitTwo = view.findViewById(R.id.tv_unit_two)
        soldOutLayoutTwo = view.findViewById(R.id.csl_sold_out_two)
        soldOutTextTwo = view.findViewById(R.id.tv_sold_out_two)
        // Each card's whole container, not just its image, takes the tap.
        layoutOne?.setOnClickListener { openDetailsOne(it) }
        layoutTwo?.setOnClickListener { openDetailsTwo(it) }
    }

    /**
     * Drops a tap that ClickUtil reports as repeated and does nothing when getCurrentItem returns
     * null; otherwise it routes to the details page with the item's itemId under the "itemId" key.
     */
    private fun openDetailsOne(view: View) {
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        val item = getCurrentItem() ?: return
        val postcard = ARouter.getInstance().build("/home/products/details/new")
        postcard.withString("itemId", item.itemId)
        postcard.navigation()
    }

    private fun openDetailsTwo(view: View) {
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        val item = getCurrentItem() ?: return
        val postcard = ARouter.getInstance().build("/home/products/details/new")
        postcard.withString("itemId", item.itemId)
        postcard.navigation()
    }

    override fun onBindTopItem(t: DataValueBean) {
        // The image URL is built by resolveImageUrl from mobileImgUrl plus an OSS image-processing
        // suffix.
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(t.mobileImgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
            imageOne
        )
        // If itemOffRate is 20 the label reads "-20"; a null rate would read "-null", which is why
        // the next line hides the label in that case.
        titleOne?.text = "-${t.itemOffRate}"
        titleOne?.visibility = if (t.itemOffRate == null) View.GONE else View.VISIBLE
        // Installment items show installmentAmt with the unit label visible; all others show price
        // with the unit hidden.
        if (t.isShowStage2()) {
            TextFormatHelper.setPriceSpans(priceOne, t.installmentAmt, 10, 12)
            unitOne?.visibility = View.VISIBLE
        } else {
            TextFormatHelper.setPriceSpans(priceOne, t.price, 10, 12)
            unitOne?.visibility = View.GONE
        }
        // bolStatus "2" is checked before stock, so an item matching both cases shows the invalid
        // tag, not the stock-out tag.
        if (t.bolStatus == "2") {
            soldOutLayoutOne?.visibility = View.VISIBLE
            soldOutTextOne?.text =
                LocalizedStrings.getString2(
                    R.string.invalid_tag,
                    "ShoppingCart\$cart_list\$Invalid_tag")
        } else if (t.isStock == "n") {
            soldOutLayoutOne?.visibility = View.VISIBLE
            soldOutTextOne?.text =
                LocalizedStrings.getString2(
                    R.string.out_of_stock,
                    "ShoppingCart\$cart_public\$stockout_tag")
        } else {
            // Hiding the overlay here keeps one shown for an earlier sold-out item off this card
            // when it is bound again.
            soldOutLayoutOne?.visibility = View.GONE
        }
    }

    /**
     * Applies the same rules as onBindTopItem to card two; a change to one method needs the same
     * change in the other.
     */
    override fun onBindBottomItem(t: DataValueBean) {
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(t.mobileImgUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
            imageTwo
        )
        titleTwo?.text = "-${t.itemOffRate}"
        titleTwo?.visibility = if (t.itemOffRate == null) View.GONE else View.VISIBLE
        if (t.isShowStage2()) {
            TextFormatHelper.setPriceSpans(priceTwo, t.installmentAmt, 10, 12)
            unitTwo?.visibility = View.VISIBLE
        } else {
            TextFormatHelper.setPriceSpans(priceTwo, t.price, 10, 12)
            unitTwo?.visibility = View.GONE
        }
        if (t.bolStatus == "2") {
            soldOutLayoutTwo?.visibility = View.VISIBLE
            soldOutTextTwo?.text =
                LocalizedStrings.getString2(
                    R.string.invalid_tag,
                    "ShoppingCart\$cart_list\$Invalid_tag")
        } else if (t.isStock == "n") {
            soldOutLayoutTwo?.visibility = View.VISIBLE
            soldOutTextTwo?.text =
                LocalizedStrings.getString2(
                    R.string.out_of_stock,
                    "ShoppingCart\$cart_public\$stockout_tag")
        } else {
            soldOutLayoutTwo?.visibility = View.GONE
        }
    }

    /**
     * Hands the base class the two card containers as its top and bottom rows.
     */
    override fun getTopView(): View? {
        return layoutOne
    }

    override fun getBottomView(): View? {
        return layoutTwo
    }
}
