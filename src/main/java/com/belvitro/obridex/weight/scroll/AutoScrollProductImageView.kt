/*
 * Supplies AutoScrollBaseView<DataValueBean> with two product slots, each showing a circular
 * image, a discount label and an overlay for invalid or out-of-stock items. initViews looks up the
 * ten child views and wires both slot containers to the product details route, so it must run
 * before the bind methods touch the lateinit fields. onBindTopItem and onBindBottomItem apply
 * identical rules to the first and second slot. Unlike AutoScrollProductLinkImageView, it does not
 * override getAutoScroll, so the base class's value applies.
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
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class AutoScrollProductImageView : AutoScrollBaseView<DataValueBean>, ActionCallback {

    /**
     * First slot views, assigned only in initViews; the second* fields mirror them for the second
     * slot.
     */
    private lateinit var firstItemLayout: ConstraintLayout
    private lateinit var firstImageView: ImageView
    private lateinit var firstDiscountView: TextView
    private lateinit var firstSoldOutLayout: ConstraintLayout
    private lateinit var firstSoldOutView: TextView

    private lateinit var secondItemLayout: ConstraintLayout
    private lateinit var secondImageView: ImageView
    private lateinit var secondDiscountView: TextView
    private lateinit var secondSoldOutLayout: ConstraintLayout
    private lateinit var secondSoldOutView: TextView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getTopView(): View? {
        return firstItemLayout
    }

    override fun getBottomView(): View? {
        return secondItemLayout
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_auto_scroll_product_image
    }

    /**
     * The offset is 500, against 150 in the live-notice view; the animation time stays at 5000.
     */
    override fun getScrollOffset(): Int {
        return 500
    }

    override fun getScrollAnimTime(): Long {
        return 5000
    }

    override fun initViews(itemView: View) {
        firstItemLayout = itemView.findViewById(R.id.csl_one)
        firstImageView = itemView.findViewById(R.id.iv_one)
        firstDiscountView = itemView.findViewById(R.id.tv_one)
        firstSoldOutLayout = itemView.findViewById(R.id.csl_sold_out_one)
        firstSoldOutView = itemView.findViewById(R.id.tv_sold_out_one)

        secondItemLayout = itemView.findViewById(R.id.csl_two)
        secondImageView = itemView.findViewById(R.id.iv_two)
        secondDiscountView = itemView.findViewById(R.id.tv_two)
        secondSoldOutLayout = itemView.findViewById(R.id.csl_sold_out_two)
        secondSoldOutView = itemView.findViewById(R.id.tv_sold_out_two)

        // Both containers ignore repeat taps and open the product details route with the itemId of
        // getCurrentItem(), not of the bean bound to the tapped slot. A null current item does
        // nothing.
        firstItemLayout?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) {
                return@setOnClickListener
            }
            getCurrentItem()?.let { item ->
                val postcard = ARouter.getInstance().build("/home/products/details/new")
                postcard.withString("itemId", item.itemId)
                postcard.navigation()
            }
        }
        secondItemLayout?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) {
                return@setOnClickListener
            }
            getCurrentItem()?.let { item ->
                val postcard = ARouter.getInstance().build("/home/products/details/new")
                postcard.withString("itemId", item.itemId)
                postcard.navigation()
            }
        }
    }

    override fun onBindTopItem(bean: DataValueBean) {
        // The image URL is mobileImgUrl plus OSS processing parameters for width 240, WebP and
        // quality 80, loaded as a circle.
        ImageLoader.loadCircle(
            context, ImageLoader.resolveImageUrl(
                bean.mobileImgUrl,
                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            ), firstImageView
        )
        // The text is set before the null check: an itemOffRate of "20%" shows "-20%", while a
        // null rate produces "-null", which the next line hides with GONE.
        firstDiscountView?.text = "-" + bean.itemOffRate
        firstDiscountView?.visibility = if (bean.itemOffRate == null) View.GONE else View.VISIBLE
        // Order matters here. bolStatus "2" is tested first, so an item that also has isStock "n"
        // shows the invalid tag rather than the out-of-stock tag. Only when neither holds is the
        // overlay set to GONE, which also clears an overlay left over from an earlier bind.
        when {
            bean.bolStatus == "2" -> {
                firstSoldOutLayout?.visibility = View.VISIBLE
                firstSoldOutView?.text =
                    LocalizedStrings.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag")
            }
            bean.isStock == "n" -> {
                firstSoldOutLayout?.visibility = View.VISIBLE
                firstSoldOutView?.text =
                    LocalizedStrings.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag")
            }
            else -> {
                firstSoldOutLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Same rules as onBindTopItem, applied to the second slot's views.
     */
    override fun onBindBottomItem(bean: DataValueBean) {
        ImageLoader.loadCircle(
            context, ImageLoader.resolveImageUrl(
                bean.mobileImgUrl,
                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            ), secondImageView
        )
        secondDiscountView?.text = "-" + bean.itemOffRate
        secondDiscountView?.visibility = if (bean.itemOffRate == null) View.GONE else View.VISIBLE
        when {
            bean.bolStatus == "2" -> {
                secondSoldOutLayout?.visibility = View.VISIBLE
                secondSoldOutView?.text =
                    LocalizedStrings.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag")
            }
            bean.isStock == "n" -> {
                secondSoldOutLayout?.visibility = View.VISIBLE
                secondSoldOutView?.text =
                    LocalizedStrings.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag")
            }
            else -> {
                secondSoldOutLayout?.visibility = View.GONE
            }
        }
    }
}
