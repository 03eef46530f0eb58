/*
 * Shows product images in two slots with the same views, click route, offsets and bind rules as
 * AutoScrollProductImageView, but with its own layout resource and with getAutoScroll returning
 * false. initViews must run before either bind method, since it sets every lateinit view field. It
 * also wires both slot containers to open the product details route for getCurrentItem(). Each
 * bind method fills one slot: a circular image, a discount label hidden when the rate is null, and
 * an overlay chosen by bolStatus, then isStock.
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

class AutoScrollProductLinkImageView : AutoScrollBaseView<DataValueBean>, ActionCallback {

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

    /**
     * This is a different layout from the one in AutoScrollProductImageView, yet initViews looks
     * up the same ids (csl_one, iv_one, tv_one, csl_sold_out_one, tv_sold_out_one and their _two
     * counterparts) in it.
     */
    override fun getLayoutResId(): Int {
        return R.layout.layout_auto_scroll_product_link_image
    }

    override fun getScrollOffset(): Int {
        return 500
    }

    override fun getScrollAnimTime(): Long {
        return 5000
    }

    /**
     * Returns false, where AutoScrollProductImageView keeps the base default; what this switches
     * off is decided in AutoScrollBaseView.
     */
    override fun getAutoScroll(): Boolean {
        return false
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
        // getCurrentItem(), whichever slot was tapped. A null current item does nothing.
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
        // The text is built before the null check: a rate of "15%" shows "-15%", while a null rate
        // produces "-null", which the following line hides by setting GONE.
        firstDiscountView?.text = "-" + bean.itemOffRate
        firstDiscountView?.visibility = if (bean.itemOffRate == null) View.GONE else View.VISIBLE
        // bolStatus "2" wins over isStock "n", so an item with both shows the invalid tag. The
        // else branch hides the overlay, so a slot rebound with an available item drops an overlay
        // from its earlier bind.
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
