/*
 * Binds a grid cell that shows a header and up to two product thumbnails from a FilterOption's
 * category. The header is either text or an image, with an optional subtitle. convert first resets
 * every optional view, then applies one of three header styles chosen by category.sortOrder: a
 * countdown in a TimerCountView, a countdown or status line in a TextView, or a live badge. The
 * first two entries of category.items fill the left and right thumbnails through bindSingleItem,
 * and tapping either one opens the entry's icon URL and then logs two analytics events through
 * trackItemClick. The cell width comes from item.count when it is present; otherwise it goes back
 * to the width captured on the first bind, because a recycled holder keeps whatever width it was
 * last given.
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
 * The provider reports the viewType passed to its constructor, so one class can serve several
 * adapter slots that share this layout.
 */
class FourGridTwoProvider(mFragment: BaseFragment, private var viewType: Int) : BaseItemProvider<FilterOption>() {

    private var fragment: BaseFragment = mFragment

    /**
     * Holds the item view's width as inflated, recorded on the first convert call, so that a width
     * set from item.count can be undone when the holder is rebound to an option without a count.
     */
    private var defaultWidth: Int? = null


    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_four_grid_two_item_layout
    }

    override fun convert(helper: BaseViewHolder, item: FilterOption) {
        // Only the first bind records the width, so a width that item.count has already changed
        // never replaces the original.
        if (defaultWidth == null) defaultWidth = helper.itemView.layoutParams.width
        val category = item.category
        // With no category, only the width logic at the end runs, and the header and thumbnail
        // views keep the state the previous bind left.
        if (category != null) {
            // The timer, time text and live badge are hidden first, so a recycled holder shows
            // only what this sortOrder turns on. The image title replaces the text title whenever
            // category.unit is non-empty. The subtitle shows only when category.selected is true,
            // in the colour parsed from category.code, with dark grey as the fallback.
            helper.setText(R.id.tv_title, category.title)
                // 计时器
                .setVisible(R.id.tcv_timer, false)
                // 倒计时
                .setVisible(R.id.tv_time, false)
                .setVisible(R.id.tv_live, false)
                // title 标题
                .setGone(R.id.iv_title, TextUtils.isEmpty(category.unit))
                .setGone(R.id.tv_title, !TextUtils.isEmpty(category.unit))
                .setText(R.id.tv_sub_title, category.description)
                .setGone(R.id.tv_sub_title, !category.selected)
                .setTextColor(R.id.tv_sub_title,
                    ColorUtils.parseColorSafe(category.code, fragment.getColorCompat(R.color._FF333333))
                )
            val titleView = helper.getView<ImageView>(R.id.iv_title)
            // category.unit is used as the title image URL, with a resize-to-1080-width, webp,
            // quality-80 suffix passed to resolveImageUrl.
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(category.unit, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                titleView,
                0
            )
            // 标题样式：1 计时器，2 时间文本，3 直播
            when (category.sortOrder) {
                1 -> {
                    // 倒计时
                    val timerView = helper.getViewOrNull<TimerCountView>(R.id.tcv_timer)
                    // The callback acts only when its tag equals category.quantity as a string;
                    // callbacks with any other tag are ignored. With total 60 and count 45 the
                    // timer shows 15; once count reaches total it posts event 1060 instead of
                    // updating.
                    category.extraInfo?.setOnTimeCount(category.quantity) { tag, total, count ->
                        if (category.quantity.toString() == tag) {
                            val last = total - count
                            if (last > 0) {
                                timerView?.setTime(last, false)
                            } else {
                                EventPoster.postWhat(1060)
                            }
                        }
                    }
                    // The timer view is visible only while category.category is "2", although the
                    // count callback above is registered either way.
                    timerView?.visibility = if (category.category == "2") View.VISIBLE else View.GONE
                    // A non-blank remark selects white rounded chips with orange digits; otherwise
                    // the chips are orange with white digits.
                    if(category.remark?.isNotBlank() == true){
                        timerView?.setTimeTextColor(fragment.getColorCompat(R.color._FFF34602))
                        timerView?.setTimeTheme(R.drawable.shape_solid_ffffff_corners_4dp,
                            fragment.getColorCompat(R.color._FFFFFFFF)
                        )
                    }else{
                        timerView?.setTimeTextColor(fragment.getColorCompat(R.color._FFFFFFFF))
                        timerView?.setTimeTheme(R.drawable.shape_solid_f44c09_corners_4dp,
                            fragment.getColorCompat(R.color._FFF44c09)
                        )

                    }
                }
                2 -> {
                    val timeTV = helper.getViewOrNull<TextView>(R.id.tv_time)
                    // "2" marks a running countdown. Remaining time is shown through
                    // DateTimeUtils.formatDuration until it reaches zero. At that point
                    // category.category is set to "1", so a later rebind of the same data goes
                    // straight to the grey lottery-status branch.
                    if (category.category == "2") {
                        // 倒计时
                        timeTV?.setTextColor(fragment.getColorCompat(R.color._FFF34602))
                        category.extraInfo?.setOnTimeCount(category.quantity) { tag, total, count ->
                            if (category.quantity.toString() == tag) {
                                val last = total - count
                                if (last > 0) {
                                    timeTV?.text = DateTimeUtils.formatDuration(last)
                                } else {
                                    category.category = "1"
                                    timeTV?.setTextColor(fragment.getColorCompat(R.color._FF666666))
                                    timeTV?.text = LocalizedStrings.getString(R.string.status_lottery,
                                        "marketing_block_statusLottery"
                                    )
                                }
                            }
                        }
                    } else {
                        // Any category value other than "2" shows the localized lottery status in
                        // grey with no countdown.
                        timeTV?.setTextColor(fragment.getColorCompat(R.color._FF666666))
                        timeTV?.text = LocalizedStrings.getString(R.string.status_lottery,
                            "marketing_block_statusLottery"
                        )
                    }
                    timeTV?.visibility = View.VISIBLE
                }
                3 -> {
                    // 直播
                    if ("y" == category.subtitle) {
                        helper.setText(R.id.tv_live,
                            LocalizedStrings.getString(R.string.live_ing,
                                "liveBroadcast_status_live"
                            )
                        )
                            .setVisible(R.id.tv_live, true)
                    }
                }
            }

            // 商品图：前两个
            helper.getViewOrNull<View>(R.id.cv_img)?.setOnClickListener(null)
            // Both click listeners, thumbnails, labels and sold-out overlays are cleared before
            // binding. When items has fewer than two entries, the unused slot is therefore blank
            // and not clickable, rather than showing the previous holder's product.
            helper.getViewOrNull<View>(R.id.cv_img1)?.setOnClickListener(null)
            helper.setVisible(R.id.iv_img, false).setGone(R.id.tv_label, true).setGone(R.id.csl_sold_out, true)
                .setVisible(R.id.iv_img1, false).setGone(R.id.tv_label1, true).setGone(R.id.csl_sold_out1, true)
            // Only indices 0 and 1 are bound, so further entries are ignored, and a null list
            // leaves both slots hidden.
            category.items?.forEachIndexed { index, json ->
                when (index) {
                    0 -> {
                        val itemView: View? = helper.getViewOrNull(R.id.cv_img)
                        itemView?.setOnClickListener { onLeftItemClick(json, category, it) }
                        bindSingleItem(
                            helper.getView(R.id.iv_img),
                            helper.getView(R.id.tv_label),
                            helper.getView<ConstraintLayout>(R.id.csl_sold_out),
                            helper.getView(R.id.tv_sold_out),
                            json)
                    }
                    1 -> {
                        val itemView: View? = helper.getViewOrNull(R.id.cv_img1)
                        itemView?.setOnClickListener { onRightItemClick(json, category, it) }
                        bindSingleItem(
                            helper.getView(R.id.iv_img1),
                            helper.getView(R.id.tv_label1),
                            helper.getView<ConstraintLayout>(R.id.csl_sold_out1),
                            helper.getView(R.id.tv_sold_out1),
                            json)
                    }
                    else -> {}
                }

            }
        }
        // 设置宽度
        item.count?.let {
            // When item.count is set, its toInt value becomes the item view's layout width;
            // reassigning layoutParams makes the view lay itself out again.
            val width = it.toInt()
            val layoutParams = helper.itemView.layoutParams
            layoutParams.width = width
            helper.itemView.layoutParams = layoutParams
        } ?: defaultWidth?.let {
            val layoutParams = helper.itemView.layoutParams
            layoutParams.width = it
            helper.itemView.layoutParams = layoutParams
        }
    }

    /**
     * The left thumbnail tap opens the product's icon field as a page URL and then records the
     * tap.
     */
    private fun onLeftItemClick(singleBean: ProductDetail, c: GoodsDetail, view: View){
        PageUtils.openFragmentUrl(fragment, singleBean.icon)
        // 埋点上报
        trackItemClick(singleBean, c)
    }

    /**
     * The right thumbnail tap does the same as the left one, using the ProductDetail bound to
     * index 1.
     */
    private fun onRightItemClick(singleBean: ProductDetail, c: GoodsDetail, view: View){
        PageUtils.openFragmentUrl(fragment, singleBean.icon)
        // 埋点上报
        trackItemClick(singleBean, c)
    }

    /**
     * Logs a flow-label event with the page id, the route and the product's url, image and link
     * fields. It then logs a business event named "flblcc" whose extra carries url as otherId and
     * link as navName.
     */
    private fun trackItemClick(d: ProductDetail, c: GoodsDetail){
        AnalysisLogFileUtils.logFlowLabelDefault(PageAnalyzer.getFragmentPageId(fragment), PageAnalyzer.getFragmentRoute(fragment), d.url, d.image, d.link)
        AnalysisLogFileUtils.logBusinessEventDefault("flblcc",
            PageAnalyzer.getFragmentPageId(fragment), PageAnalyzer.getFragmentRoute(fragment),
            extra = JumpExtraBean().apply {
                this.otherId = d.url
                this.navName = d.link
                // Level 1 entries report remark as itemId; entries at any other level report name
                // as kw and icon as kwid instead.
                if (d.level == 1) {
                    this.itemId = d.remark
                } else {
                    this.kw = d.name
                    this.kwid = d.icon
                }
            })
    }

    /**
     * Fills one thumbnail slot with its image, an optional label and a sold-out overlay; each view
     * may be null, and a null view is simply skipped.
     */
    private fun bindSingleItem(
        imageView: ImageView?,
        labelTV: TextView?,
        soldOutCSL: View?,
        soldOutTV: TextView?,
        d: ProductDetail
    ) {
        // A non-null count is loaded as a local resource id and takes priority over the remote
        // code URL, which is given a resize-to-360-width suffix.
        val resId = d.count
        if (resId != null) {
            ImageLoader.loadResource(fragment, resId, imageView)
        } else {
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(d.code, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
                imageView
            )
        }
        imageView?.visibility = View.VISIBLE
        val content = d.desc
        labelTV?.text = content
        // A null or blank desc hides the label, so a recycled slot never keeps stale text.
        labelTV?.visibility = if (content.isNullOrBlank()) View.GONE else View.VISIBLE
        // The checks run in order, so an entry with price "2" shows the invalid tag even if its
        // label is also "n". The overlay is hidden only when neither check matches.
        when {
            d.price == "2" -> {
                // 失效
                soldOutCSL?.visibility = View.VISIBLE
                soldOutTV?.text = LocalizedStrings.getString(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag")
            }

            d.label == "n" -> {
                // 缺货
                soldOutCSL?.visibility = View.VISIBLE
                soldOutTV?.text = LocalizedStrings.getString(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag")
            }

            else -> {
                soldOutCSL?.visibility = View.GONE
            }
        }
    }
}
