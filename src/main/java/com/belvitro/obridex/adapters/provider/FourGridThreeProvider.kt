/*
 * Binds a list row made of a header and up to three product cells. The header is a title image or
 * text, an optional subtitle, and one badge picked by c.sortOrder: a countdown timer, lottery
 * status text or a live tag. convert first hides every badge and clears every cell, then fills one
 * cell for each leading entry of c.items through bindGridItem and gives it a click listener. Each
 * listener opens singleBean.icon and reports two analytics events through logClick. The row width
 * comes from item.count when it is set, otherwise from defaultWidth. The lottery callback can
 * rewrite c.category, which changes how later binds of that item look.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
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
 * 四格三栏目：标题区加最多三个商品格子
 */
class FourGridThreeProvider(private val fragment: BaseFragment, override val itemViewType: Int): BaseItemProvider<FilterOption>() {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_four_grid_three_item_layout

    /**
     * Holds the item view's layout width as first seen by this provider. Because holders are
     * recycled, a row without count is set back to this width so it does not keep a width that
     * count set for an earlier row.
     */
    private var defaultWidth: Int? = null

    /**
     * All three cell handlers do the same thing: they open singleBean.icon in the fragment and
     * then log the click with the row's GoodsDetail.
     */
    private fun onSecondImageClick(singleBean: ProductDetail, c: GoodsDetail, view: View) {
        PageUtils.openFragmentUrl(fragment, singleBean.icon)
        logClick(singleBean, c)
    }

    private fun onThirdImageClick(singleBean: ProductDetail, c: GoodsDetail, view: View) {
        PageUtils.openFragmentUrl(fragment, singleBean.icon)
        logClick(singleBean, c)
    }

    private fun onFirstImageClick(singleBean: ProductDetail, c: GoodsDetail, view: View) {
        PageUtils.openFragmentUrl(fragment, singleBean.icon)
        logClick(singleBean, c)
    }

    override fun convert(helper: BaseViewHolder, item: FilterOption) {
        // This runs before the width code at the end of convert, so the first holder bound still
        // has the layout's own width.
        if (defaultWidth == null) defaultWidth = helper.itemView.layoutParams.width
        val c = item.category
        if (c != null) {
            helper.setText(R.id.tv_title, c.title)
                .setVisible(R.id.tcv_timer, false)
                .setVisible(R.id.tv_time, false)
                .setVisible(R.id.tv_live, false)
            // Exactly one of the two title views stays shown: the image when c.unit is non-empty,
            // the text otherwise.
            helper.setGone(R.id.iv_title, TextUtils.isEmpty(c.unit))
            helper.setGone(R.id.tv_title, !TextUtils.isEmpty(c.unit))
            helper.setText(R.id.tv_sub_title, c.description)
            // The subtitle shows only when c.selected is true. Its colour is parsed from c.code,
            // with _FF333333 passed as the fallback colour.
            helper.setGone(R.id.tv_sub_title, !c.selected)
            helper.setTextColor(R.id.tv_sub_title, ColorUtils.parseColorSafe(c.code, fragment.getColorCompat(R.color._FF333333)))

            val unitImg = helper.getView<ImageView>(R.id.iv_title)
            // The image load runs even when c.unit is empty; in that case iv_title is already
            // gone.
            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(c.unit, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), unitImg, 0)
            // Values other than 1, 2 and 3 show no badge. The three badge views were hidden just
            // above, so a recycled row never keeps an old badge.
            when(c.sortOrder) {
                0, null -> {}
                1 -> {
                    val timerView = helper.getViewOrNull<TimerCountView>(R.id.tcv_timer)
                    // The callback is registered under c.quantity and ignores ticks whose taskId
                    // is not c.quantity as a string. Example: timeDiff 5000 and curGlobalTime 2000
                    // give diff 3000, which goes to the timer. Once diff reaches 0 or less, event
                    // 1060 is posted instead.
                    c.extraInfo?.setOnTimeCount(c.quantity) { taskId, timeDiff, curGlobalTime ->
                        if (c.quantity.toString() == taskId) {
                            val diff = timeDiff - curGlobalTime
                            if (diff > 0) {
                                timerView?.setTime(diff, false)
                            } else {
                                EventPoster.postWhat(1060)
                            }
                        }
                    }
                    // The countdown is registered whatever c.category is, but the timer view shows
                    // only when it is "2".
                    timerView?.isVisible = c.category == "2"
                    // A non-blank remark selects the white rounded background with _FFF34602 text.
                    // Otherwise the timer uses the f44c09 background with white text.
                    if (!c.remark.isNullOrBlank()) {
                        timerView?.setTimeTextColor(fragment.getColorCompat(R.color._FFF34602))
                        timerView?.setTimeTheme(R.drawable.shape_solid_ffffff_corners_4dp, fragment.getColorCompat(R.color._FFFFFFFF))
                    } else {
                        timerView?.setTimeTextColor(fragment.getColorCompat(R.color._FFFFFFFF))
                        timerView?.setTimeTheme(R.drawable.shape_solid_f44c09_corners_4dp, fragment.getColorCompat(R.color._FFF44c09))
                    }
                }
                2 -> {
                    val timeView = helper.getViewOrNull<TextView>(R.id.tv_time)
                    if (c.category == "2") {
                        // 可以抽奖
                        timeView?.setTextColor(fragment.getColorCompat(R.color._FFF34602))
                        // Each tick writes the remaining time, formatted by
                        // DateTimeUtils.formatDuration, into tv_time.
                        c.extraInfo?.setOnTimeCount(c.quantity) { taskId, timeDiff, curGlobalTime ->
                            if (c.quantity.toString() == taskId) {
                                val diff = timeDiff - curGlobalTime
                                if (diff > 0) {
                                    timeView?.text = DateTimeUtils.formatDuration(diff,
                                        true
                                    )
                                } else {
                                    // When time runs out, c.category is changed to "1". Later
                                    // binds of this item then take the else branch and show the
                                    // fixed lottery status text without registering a countdown
                                    // again.
                                    c.category = "1"
                                    timeView?.setTextColor(fragment.getColorCompat(R.color._FF666666))
                                    timeView?.text = LocalizedStrings.getString2(R.string.status_lottery,"marketing_block_statusLottery")
                                }
                            }
                        }
                    } else {
                        // 已抽过奖或抽完名额
                        timeView?.setTextColor(fragment.getColorCompat(R.color._FF666666))
                        timeView?.text = LocalizedStrings.getString2(R.string.status_lottery,"marketing_block_statusLottery")
                    }
                    // tv_time is shown in both branches; only its text and colour differ.
                    timeView?.isVisible = true
                }
                3 -> {
                    // The live tag appears only when c.subtitle is exactly "y".
                    if (c.subtitle == "y") {
                        helper.setText(R.id.tv_live, LocalizedStrings.getString2(R.string.live_ing,"liveBroadcast_status_live"))
                            .setVisible(R.id.tv_live, true)
                    }
                }
            }

            // Only the first three items are bound; any extra entries are ignored because the
            // layout has three cells. Cells beyond the list size are cleared first.
            listOf(R.id.cv_img, R.id.cv_img1, R.id.cv_img2).forEach { helper.getViewOrNull<View>(it)?.setOnClickListener(null) }
            // Images are made invisible, so they keep their space, while labels and overlays are
            // removed from layout. A cell with no matching item stays blank.
            helper.setVisible(R.id.iv_img, false).setGone(R.id.tv_label, true).setGone(R.id.csl_sold_out, true)
                .setVisible(R.id.iv_img1, false).setGone(R.id.tv_label1, true).setGone(R.id.csl_sold_out1, true)
                .setVisible(R.id.iv_img2, false).setGone(R.id.tv_label2, true).setGone(R.id.csl_sold_out2, true)
            // A null c.items leaves all three cells cleared and without click handlers.
            c.items?.forEachIndexed { index, value ->
                when(index) {
                    0 -> {
                        // Each listener captures its own value and c, so a click reports the
                        // product that was bound to that cell.
                        helper.getViewOrNull<View>(R.id.cv_img)?.setOnClickListener { v -> onFirstImageClick(value, c, v) }
                        bindGridItem(helper.getView(R.id.iv_img),
                            helper.getView(R.id.tv_label),
                            helper.getView<ConstraintLayout>(R.id.csl_sold_out),
                            helper.getView(R.id.tv_sold_out), value)
                    }
                    1 -> {
                        helper.getViewOrNull<View>(R.id.cv_img1)?.setOnClickListener { v -> onSecondImageClick(value, c, v) }
                        bindGridItem(helper.getView(R.id.iv_img1),
                            helper.getView(R.id.tv_label1),
                            helper.getView<ConstraintLayout>(R.id.csl_sold_out1),
                            helper.getView(R.id.tv_sold_out1), value)
                    }
                    2 -> {
                        helper.getViewOrNull<View>(R.id.cv_img2)?.setOnClickListener { v -> onThirdImageClick(value, c, v) }
                        bindGridItem(helper.getView(R.id.iv_img2),
                            helper.getView(R.id.tv_label2),
                            helper.getView<ConstraintLayout>(R.id.csl_sold_out2),
                            helper.getView(R.id.tv_sold_out2), value)
                    }
                }
            }
        }
        // When count is set, the row width becomes that value in pixels, for example 360 gives a
        // 360px-wide row. Reassigning layoutParams makes the change take effect. This runs even
        // when item.category is null.
        item.count?.toInt()?.let {
            val params = helper.itemView.layoutParams
            params.width = it
            helper.itemView.layoutParams = params
        } ?: defaultWidth?.let {
            val params = helper.itemView.layoutParams
            params.width = it
            helper.itemView.layoutParams = params
        }
    }

    /**
     * The image comes from the local resource id in count when it is set, otherwise from the URL
     * in code with a 360-wide resize suffix. The label shows only when desc is not blank.
     */
    private fun bindGridItem(imageView: ImageView?,
                             textView: TextView?,
                             soldOutLayout: View?,
                             textViewSoldOut: TextView?, singleBean: ProductDetail) {
        if (singleBean.count != null) {
            ImageLoader.loadResource(fragment, singleBean.count!!, imageView)
        } else {
            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(singleBean.code, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), imageView)
        }
        imageView?.isVisible = true
        textView?.text = singleBean.desc
        textView?.isVisible = !singleBean.desc.isNullOrBlank()
        // price "2" is checked before label "n", so an item that matches both shows the invalid
        // text. Any other item hides the overlay.
        if ("2" == singleBean.price) {
            // 失效
            soldOutLayout?.isVisible = true
            textViewSoldOut?.text = LocalizedStrings.getString2(R.string.invalid_tag,"ShoppingCart\$cart_list\$Invalid_tag")
        } else if ("n" == singleBean.label) {
            // 售罄
            soldOutLayout?.isVisible = true
            textViewSoldOut?.text = LocalizedStrings.getString2(R.string.out_of_stock,"ShoppingCart\$cart_public\$stockout_tag") // "sold out"
        } else {
            soldOutLayout?.isVisible = false
        }
    }

    /**
     * Writes two records per click. The first is a flow-label log built from url, image and link.
     * The second is a business event with action type "flblcc" whose JumpExtraBean carries the
     * same url and link.
     */
    private fun logClick(singleBean: ProductDetail, c: GoodsDetail) {
        // 流量数据上报 - 日志文件记录
        AnalysisLogFileUtils.logFlowLabelDefault(
            PageAnalyzer.getFragmentPageId(fragment),
            PageAnalyzer.getFragmentRoute(fragment),
            singleBean.url,
            singleBean.image,
            singleBean.link
        )

        // 业务数据上报 - 业务日志记录
        val pageId = PageAnalyzer.getFragmentPageId(fragment)
        val pageRoute = PageAnalyzer.getFragmentRoute(fragment)
        val jumpExtra = JumpExtraBean().apply {
            otherId = singleBean.url
            navName = singleBean.link
            // level 1 reports remark as itemId. Any other level, including null, reports name and
            // icon as kw and kwid instead.
            if (singleBean.level == 1) {
                itemId = singleBean.remark
            } else {
                kw = singleBean.name
                kwid = singleBean.icon
            }
        }

        AnalysisLogFileUtils.logBusinessEventDefault(
            actionType = "flblcc",
            pageId = pageId,
            route = pageRoute,
            extra = jumpExtra
        )
    }
}
