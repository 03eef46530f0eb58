/*
 * Binds one grid card from a FilterOption: a title, an optional subtitle, one of several status
 * areas and up to four product tiles. The provider plugs into a BaseRecyclerViewAdapterHelper
 * multi-type adapter, which calls convert for each bound row. convert first resets every optional
 * view to hidden, then opens only what the item's data asks for. This matters because holders are
 * reused across rows. Timer ticks come back through a callback registered on extraInfo. A callback
 * acts only when its tag matches the item's quantity. A tile tap opens the tile's target page in
 * mFragment and then logs two analytics events.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.FilterOption
import com.belvitro.obridex.model.GoodsDetail
import com.belvitro.obridex.model.ProductDetail
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.time.TimerCountView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

/**
 * mFragment serves as the image-loading owner, the source of colors, the navigation host and the
 * analytics page context. viewType is handed back unchanged as itemViewType.
 */
class FourGridFourProvider(
    private val mFragment: BaseFragment,
    private val viewType: Int
) : BaseItemProvider<FilterOption>() {
    /**
     * Sends both analytics records for a tapped tile. The first passes the product's url, image
     * and link. The second sends the event key "flblcc" with a JumpExtraBean whose fields depend
     * on the product's level.
     */
    private fun reportItemClick(productDetail: ProductDetail, detailBean: GoodsDetail) {
        AnalysisLogFileUtils.logFlowLabelDefault(
            PageAnalyzer.getFragmentPageId(mFragment),
            PageAnalyzer.getFragmentRoute(mFragment),
            productDetail.url,
            productDetail.image,
            productDetail.link
        )
        // Both calls take the page id and route from the same fragment, so the two records stay
        // tied to one page.
        AnalysisLogFileUtils.logBusinessEventDefault(
            "flblcc",
            PageAnalyzer.getFragmentPageId(mFragment),
            PageAnalyzer.getFragmentRoute(mFragment),
            extra = JumpExtraBean().apply {
                otherId = productDetail.url
                navName = productDetail.link
                // Level 1 fills only itemId, from remark. Any other level, including null, fills
                // kw and kwid from name and icon instead.
                if (productDetail.level == 1) {
                    itemId = productDetail.remark
                } else {
                    kw = productDetail.name
                    kwid = productDetail.icon
                }
            }
        )
    }

    /**
     * Runs on every bind, including rebinds of a reused holder, so every branch must set all the
     * views it touches.
     */
    override fun convert(helper: BaseViewHolder, item: FilterOption) {
        // Rows with no category render nothing. The holder keeps whatever the last bind left in
        // it.
        val detailBean = item.category ?: return
        // Resets views before the sortOrder and tile logic runs. The timers and the live badge are
        // switched off, and all four tile images are hidden. When unit is empty, the text title
        // shows; otherwise the image title replaces it. The subtitle appears only when selected is
        // true. Its color is parsed from code and falls back to the dark gray resource if parsing
        // fails.
        helper.setText(R.id.tv_title, detailBean.title)
            .setVisible(R.id.tcv_timer, false)
            .setVisible(R.id.tv_time, false)
            .setVisible(R.id.tv_live, false)
            .setGone(R.id.iv_img, true)
            .setGone(R.id.iv_img1, true)
            .setGone(R.id.iv_img2, true)
            .setGone(R.id.iv_img3, true)
            .setGone(R.id.iv_title, TextUtils.isEmpty(detailBean.unit))
            .setGone(R.id.tv_title, !TextUtils.isEmpty(detailBean.unit))
            .setText(R.id.tv_sub_title, detailBean.description)
            .setGone(R.id.tv_sub_title, !detailBean.selected)
            .setTextColor(
                R.id.tv_sub_title,
                ColorUtils.parseColorSafe(
                    detailBean.code,
                    mFragment.getColorCompat(R.color._FF333333)
                )
            )
        // The title image is always requested, even when it is hidden because unit is empty. The
        // width-1080 resize suffix is passed to resolveImageUrl along with unit.
        val ivTitle = helper.getView<ImageView>(R.id.iv_title)
        ImageLoader.loadUrl(
            mFragment,
            ImageLoader.resolveImageUrl(
                detailBean.unit,
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            ),
            ivTitle,
            0
        )
        // sortOrder chooses the status area. 0 and any unmatched value add nothing, so the reset
        // above keeps all status views hidden.
        when (detailBean.sortOrder) {
            0 -> {

            }
            2-> {
                // getViewOrNull lets this branch run on a layout that lacks tv_time. Each use
                // below is null-safe.
                val tvTime = helper.getViewOrNull<TextView>(R.id.tv_time)
                // A category of "2" means a running countdown. Any other value shows the fixed
                // lottery status text in gray.
                if (detailBean.category == "2") {
                    tvTime?.setTextColor(mFragment.getColorCompat(R.color._FFF34602))
                    // Ticks are keyed by quantity. Those whose tag differs from
                    // quantity.toString() are ignored, so ticks meant for another item do not
                    // repaint this view.
                    detailBean.extraInfo?.setOnTimeCount(detailBean.quantity) { tag, endTime, currentTime ->
                        if (detailBean.quantity.toString() == tag) {
                            // The remaining time is end minus current. For example, end 10000 and
                            // current 4000 leave 6000, which is formatted with days shown. A value
                            // of 0 or less counts as finished.
                            val longValue = endTime.minus(currentTime)
                            if (longValue > 0L) {
                                tvTime?.text = DateTimeUtils.formatDuration(
                                    longValue, showDays = true
                                )
                            } else {
                                // 结束
                                detailBean.category = "1"
                                // Before this, category is set to "1". A later bind of the same
                                // item therefore takes the else branch and shows the status text
                                // without starting a countdown.
                                tvTime?.setTextColor(mFragment.getColorCompat(R.color._FF666666))
                                tvTime?.text =
                                    LocalizedStrings.getString2(
                                        R.string.status_lottery,
                                        "marketing_block_statusLottery"
                                    )
                            }
                        }
                    }
                } else {
                    // Same gray color and status text as the expired-countdown case, so both paths
                    // look the same.
                    tvTime?.setTextColor(mFragment.getColorCompat(R.color._FF666666))
                    tvTime?.text = LocalizedStrings.getString2(
                        R.string.status_lottery,
                        "marketing_block_statusLottery"
                    )
                }
                // tv_time is shown after either branch, so the time text or the status text always
                // appears for sortOrder 2.
                tvTime?.visibility = View.VISIBLE
            }
            1-> { // 倒计时
                // Sets the same title text as the chained reset above; the title's visibility
                // still follows unit.
                helper.setText(R.id.tv_title, detailBean.title)
                val tcvTime = helper.getViewOrNull<TimerCountView>(R.id.tcv_timer)
                // Uses the same tag check as sortOrder 2. A positive remainder updates the timer
                // view; at zero or below, event 1060 is posted and the timer is not updated.
                detailBean.extraInfo?.setOnTimeCount(detailBean.quantity) { tag, endTime, currentTime ->
                    if (detailBean.quantity.toString() == tag) {
                        val longValue = endTime.minus(currentTime)
                        if (longValue > 0L) {
                            tcvTime?.setTime(longValue, false)
                        } else {
                            // 结束
                            EventPoster.postWhat(1060)
                        }
                    }
                }
                // The timer view is visible only for category "2". The tick callback is registered
                // either way.
                tcvTime?.visibility = if (detailBean.category == "2") {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // A non-blank remark gives orange digits on a white rounded background. Otherwise
                // the digits are white on an orange rounded background.
                if (!detailBean.remark.isNullOrBlank()) {
                    tcvTime?.setTimeTextColor(mFragment.getColorCompat(R.color._FFF34602))
                    tcvTime?.setTimeTheme(
                        R.drawable.shape_solid_ffffff_corners_4dp,
                        mFragment.getColorCompat(R.color._FFFFFFFF)
                    )
                } else {
                    tcvTime?.setTimeTextColor(mFragment.getColorCompat(R.color._FFFFFFFF))
                    tcvTime?.setTimeTheme(
                        R.drawable.shape_solid_f44c09_corners_4dp,
                        mFragment.getColorCompat(R.color._FFF44c09)
                    )
                }
            }
            3-> { // 直播中
                // The live badge appears only when subtitle is exactly "y". Any other value leaves
                // it hidden by the reset.
                if ("y" == detailBean.subtitle) {
                    helper.setText(
                        R.id.tv_live,
                        LocalizedStrings.getString2(R.string.live_ing, "liveBroadcast_status_live")
                    ).setVisible(R.id.tv_live, true)
                }
            }
            else -> {}
        }

        // Only indexes 0 to 3 map to tile views; a fifth or later product is skipped. With fewer
        // than four products, the missing tiles keep the image hidden from the reset. The four
        // branches differ only in which view ids they use.
        detailBean.items?.forEachIndexed { index, productDetail ->
            when (index) {
                0 -> {
                    // The click handler reads productDetail captured at bind time. It opens icon
                    // as the target and then records the tap. Nothing is attached if the layout
                    // lacks cv_img.
                    val cvImg = helper.getViewOrNull<View>(R.id.cv_img)
                    cvImg?.setOnClickListener {
                        PageUtils.openFragmentUrl(mFragment, productDetail.icon)
                        reportItemClick(productDetail, detailBean)
                    }
                    // A non-null count is loaded as a local resource, and code is not used.
                    // Otherwise code is resolved with the width-360 resize suffix.
                    helper.getView<ImageView>(R.id.iv_img).run {
                        if (productDetail.count != null) {
                            ImageLoader.loadResource(mFragment, productDetail.count!!, this)
                        } else {
                            ImageLoader.loadUrl(
                                mFragment,
                                ImageLoader.resolveImageUrl(
                                    productDetail.code,
                                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                                ),
                                this
                            )
                        }
                    }
                    // The tile image is shown again only because a product exists at this index.
                    // The label is hidden when desc is null or blank.
                    helper.setGone(R.id.iv_img, false)
                    helper.setText(R.id.tv_label, productDetail.desc)
                    helper.setGone(R.id.tv_label, productDetail.desc.isNullOrBlank())
                    val cslSoldOut = helper.getView<ConstraintLayout>(R.id.csl_sold_out)
                    val tvLabelSoldOut = helper.getView<TextView>(R.id.tv_sold_out)
                    // price "2" is checked first and wins over label "n", so an invalid product
                    // shows the invalid tag even when it is also out of stock. If neither matches,
                    // the overlay is hidden, which also clears any overlay left by a reused
                    // holder.
                    when {
                        productDetail.price == "2" -> {
                            cslSoldOut.visibility = View.VISIBLE
                            tvLabelSoldOut.text =
                                LocalizedStrings.getString2(
                                    R.string.invalid_tag,
                                    "ShoppingCart\$cart_list\$Invalid_tag"
                                )
                        }
                        productDetail.label == "n" -> {
                            cslSoldOut.visibility = View.VISIBLE
                            tvLabelSoldOut.text =
                                LocalizedStrings.getString2(
                                    R.string.out_of_stock,
                                    "ShoppingCart\$cart_public\$stockout_tag"
                                )
                        }
                        else -> cslSoldOut.visibility = View.GONE
                    }
                }
                // Second tile: same rules as index 0, applied to the views ending in 1.
                1 -> {
                    val cvImg1 = helper.getViewOrNull<View>(R.id.cv_img1)
                    cvImg1?.setOnClickListener {
                        PageUtils.openFragmentUrl(mFragment, productDetail.icon)
                        reportItemClick(productDetail, detailBean)
                    }
                    helper.getView<ImageView>(R.id.iv_img1).run {
                        if (productDetail.count != null) {
                            ImageLoader.loadResource(mFragment, productDetail.count!!, this)
                        } else {
                            ImageLoader.loadUrl(
                                mFragment,
                                ImageLoader.resolveImageUrl(
                                    productDetail.code,
                                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                                ),
                                this
                            )
                        }
                    }
                    helper.setGone(R.id.iv_img1, false)
                    helper.setText(R.id.tv_label1, productDetail.desc)
                    helper.setGone(R.id.tv_label1, productDetail.desc.isNullOrBlank())
                    val cslSoldOut1 = helper.getView<ConstraintLayout>(R.id.csl_sold_out1)
                    val tvLabelSoldOut1 = helper.getView<TextView>(R.id.tv_sold_out1)
                    when {
                        productDetail.price == "2" -> {
                            cslSoldOut1.visibility = View.VISIBLE
                            tvLabelSoldOut1.text =
                                LocalizedStrings.getString2(
                                    R.string.invalid_tag,
                                    "ShoppingCart\$cart_list\$Invalid_tag"
                                )
                        }
                        productDetail.label == "n" -> {
                            cslSoldOut1.visibility = View.VISIBLE
                            tvLabelSoldOut1.text =
                                LocalizedStrings.getString2(
                                    R.string.out_of_stock,
                                    "ShoppingCart\$cart_public\$stockout_tag"
                                )
                        }
                        else -> cslSoldOut1.visibility = View.GONE
                    }
                }
                // Third tile: same rules as index 0, applied to the views ending in 2.
                2 -> {
                    val cvImg2 = helper.getViewOrNull<View>(R.id.cv_img2)
                    cvImg2?.setOnClickListener {
                        PageUtils.openFragmentUrl(mFragment, productDetail.icon)
                        reportItemClick(productDetail, detailBean)
                    }
                    helper.getView<ImageView>(R.id.iv_img2).run {
                        if (productDetail.count != null) {
                            ImageLoader.loadResource(mFragment, productDetail.count!!, this)
                        } else {
                            ImageLoader.loadUrl(
                                mFragment,
                                ImageLoader.resolveImageUrl(
                                    productDetail.code,
                                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                                ),
                                this
                            )
                        }
                    }
                    helper.setGone(R.id.iv_img2, false)
                    helper.setText(R.id.tv_label2, productDetail.desc)
                    helper.setGone(R.id.tv_label2, productDetail.desc.isNullOrBlank())
                    val cslSoldOut2 = helper.getView<ConstraintLayout>(R.id.csl_sold_out2)
                    val tvLabelSoldOut2 = helper.getView<TextView>(R.id.tv_sold_out2)
                    when {
                        productDetail.price == "2" -> {
                            cslSoldOut2.visibility = View.VISIBLE
                            tvLabelSoldOut2.text =
                                LocalizedStrings.getString2(
                                    R.string.invalid_tag,
                                    "ShoppingCart\$cart_list\$Invalid_tag"
                                )
                        }
                        productDetail.label == "n" -> {
                            cslSoldOut2.visibility = View.VISIBLE
                            tvLabelSoldOut2.text =
                                LocalizedStrings.getString2(
                                    R.string.out_of_stock,
                                    "ShoppingCart\$cart_public\$stockout_tag"
                                )
                        }
                        else -> cslSoldOut2.visibility = View.GONE
                    }
                }
                // Fourth tile: same rules as index 0, applied to the views ending in 3.
                3 -> {
                    val cvImg3 = helper.getViewOrNull<View>(R.id.cv_img3)
                    cvImg3?.setOnClickListener {
                        PageUtils.openFragmentUrl(mFragment, productDetail.icon)
                        reportItemClick(productDetail, detailBean)
                    }
                    helper.getView<ImageView>(R.id.iv_img3).run {
                        if (productDetail.count != null) {
                            ImageLoader.loadResource(mFragment, productDetail.count!!, this)
                        } else {
                            ImageLoader.loadUrl(
                                mFragment,
                                ImageLoader.resolveImageUrl(
                                    productDetail.code,
                                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                                ),
                                this
                            )
                        }
                    }
                    helper.setGone(R.id.iv_img3, false)
                    helper.setText(R.id.tv_label3, productDetail.desc)
                    helper.setGone(R.id.tv_label3, productDetail.desc.isNullOrBlank())
                    val cslSoldOut3 = helper.getView<ConstraintLayout>(R.id.csl_sold_out3)
                    val tvLabelSoldOut3 = helper.getView<TextView>(R.id.tv_sold_out3)
                    when {
                        productDetail.price == "2" -> {
                            cslSoldOut3.visibility = View.VISIBLE
                            tvLabelSoldOut3.text =
                                LocalizedStrings.getString2(
                                    R.string.invalid_tag,
                                    "ShoppingCart\$cart_list\$Invalid_tag"
                                )
                        }
                        productDetail.label == "n" -> {
                            cslSoldOut3.visibility = View.VISIBLE
                            tvLabelSoldOut3.text =
                                LocalizedStrings.getString2(
                                    R.string.out_of_stock,
                                    "ShoppingCart\$cart_public\$stockout_tag"
                                )
                        }
                        else -> cslSoldOut3.visibility = View.GONE
                    }
                }
                else -> {}
            }
        }

        // A non-null count on the row replaces the item view's layout width with that value. When
        // count is null, the width is not touched.
        item.count?.let { width ->
            helper.itemView.layoutParams = helper.itemView.layoutParams.apply {
                this.width = width
            }
        }
    }

    /**
     * Returns the type given at construction, so this class can be registered under whichever type
     * the adapter assigns.
     */
    override val itemViewType: Int
        get() = this.viewType

    /**
     * Every view type served by this provider inflates the same four-tile layout.
     */
    override val layoutId: Int get() {
        return R.layout.module_recycle_item_four_grid_four_item_layout
    }
}
