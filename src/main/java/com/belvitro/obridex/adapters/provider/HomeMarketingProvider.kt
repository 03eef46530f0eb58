/*
 * Binds the marketing card rows, view type 25, in a multi-type RecyclerView adapter. Each bind
 * reads an ItemCardState from the row's holder and draws a rounded background from the card's
 * fields. A HomeMarketingBean payload fills the main tile with an image, a "0" price, a
 * struck-through market price, and either a live countdown or a status label. The first two
 * entries of the card's items list fill two side tiles. Every tile opens its bean's jumpUrl
 * through the fragment and logs the card's label, badge and hint; binding errors are caught and
 * printed.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.HomeMarketingBean
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 首页营销市场(25)
 */
class HomeMarketingProvider(mFragment: BaseFragment) :
    BaseItemProvider<ItemTypeHolder>() {
    /**
     * Kept from the constructor so that image loads, page navigation and analytics lookups all run
     * against the hosting fragment.
     */
    private var fragment: BaseFragment = mFragment

    /**
     * The adapter sends a holder to this provider only when the holder's item type equals this
     * value.
     */
    override val itemViewType: Int get() {
        return 25
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_marketing_layout
    }


    /**
     * Runs on every bind, including recycled rows, so the visibility of tvTime and tvTitle4 is set
     * on both status paths.
     */
    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            // Only an ItemCardState is handled; a null or other value returns without touching the
            // views.
            data.any?.let { any ->
                if (any is ItemCardState) {
                    val ivImg1 = helper.getView<ImageView>(R.id.iv_img1)
                    val ivImg2 = helper.getView<ImageView>(R.id.iv_img2)
                    val tvZero = helper.getView<TextView>(R.id.tv_zero)
                    val tvPrice = helper.getView<TextView>(R.id.tv_price)
                    val ivImg4 = helper.getView<ImageView>(R.id.iv_img4)
                    val tvTitle1 = helper.getView<TextView>(R.id.tv_title1)
                    val tvTitle2 = helper.getView<TextView>(R.id.tv_title2)
                    val tvTitle3 = helper.getView<TextView>(R.id.tv_title3)
                    val tvTitle4 = helper.getView<TextView>(R.id.tv_title4)
                    val cvImg3 = helper.getView<ConstraintLayout>(R.id.cv_img3)
                    val tvTime = helper.getView<TextView>(R.id.tv_time)
                    // Fill comes from title, the two top corners from expandedPrice and the two
                    // bottom corners from price, so the top and bottom radii can differ.
                    helper.getView<ConstraintLayout>(R.id.csl_bg).background =
                        DrawableUtils.createRectWithCorners(
                            context = context,
                            fillColor = any.title,
                            topLeft = any.expandedPrice,
                            topRight = any.expandedPrice,
                            bottomRight = any.price,
                            bottomLeft = any.price
                        )
                    // A safe cast: if the payload is not a HomeMarketingBean, the main tile is
                    // skipped, but the side tiles below are still bound.
                    val bean = any.payload as? HomeMarketingBean
                    if (bean != null) {
                        // The main tile's two labels are fixed localized strings and do not depend
                        // on the bean's data.
                        tvTitle3.text = LocalizedStrings.getString2(
                            R.string.lottery,
                            "marketing_block_lotteryTitle"
                        )
                        tvTitle4.text = LocalizedStrings.getString2(
                            R.string.status_lottery,
                            "marketing_block_statusLottery"
                        )
                        // The suffix asks the image service for a 180-pixel-wide WebP at quality
                        // 80, which keeps the tile's download small.
                        ImageLoader.loadUrl(
                            fragment,
                            ImageLoader.resolveImageUrl(
                                bean.itemPicMainUrl,
                                "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
                            ),
                            ivImg4
                        )
                        // The main tile always shows "0" as its price, whatever the bean holds.
                        TextFormatHelper.setPriceSpans(tvZero, "0", 13, 44)
                        // Assigning flags replaces every paint flag, which also clears
                        // anti-aliasing, so the next line has to turn it back on.
                        tvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        tvPrice.paint.isAntiAlias = true
                        // The market price is the struck-through reference price shown next to the
                        // "0".
                        tvPrice.text = NumberFormatter.formatMoney(bean.marketPrice)
                        // Status "2" means a countdown is shown in place of the status label; any
                        // other value shows tvTitle4 and hides tvTime.
                        if (bean.status == "2") {
                            // The callback is registered under pageIndex and may be called for
                            // other rows' tasks, so it acts only when taskId equals pageIndex as a
                            // string. For example, countTime 3600 and lastSecond 3540 leave 60
                            // seconds to format. At zero or below, status becomes "1" so later
                            // binds take the else branch, and the time gives way to the status
                            // label.
                            any.sortOption?.setOnTimeCount(any.pageIndex) { taskId, countTime, lastSecond ->
                                if (any.pageIndex.toString() == taskId) {
                                    val secondsUntilTime = countTime - lastSecond
                                    if (secondsUntilTime > 0L) {
                                        tvTime.text =
                                            DateTimeUtils.formatDuration(secondsUntilTime)
                                    } else {
                                        bean.status = "1"
                                        tvTime.visibility = View.GONE
                                        tvTitle4.visibility = View.VISIBLE
                                    }
                                }
                            }
                            // Set after registering, so the first state shown is the countdown
                            // until a callback changes it.
                            tvTime.visibility = View.VISIBLE
                            tvTitle4.visibility = View.GONE
                        } else {
                            tvTime.visibility = View.GONE
                            tvTitle4.visibility = View.VISIBLE
                        }
                        // The image, the card container and both labels of the main tile share the
                        // same action: open bean.jumpUrl, then log the fragment's title and route
                        // with the card's label, badge and hint.
                        ivImg4.setOnClickListener {
                            PageUtils.openFragmentUrl(fragment, bean.jumpUrl)
                            AnalysisLogFileUtils.logFlowLabelDefault(
                                PageAnalyzer.getFragmentTitle(fragment),
                                PageAnalyzer.getFragmentRoute(fragment),
                                any.label,
                                any.badge,
                                any.hint
                            )
                        }
                        cvImg3.setOnClickListener {
                            PageUtils.openFragmentUrl(fragment, bean.jumpUrl)
                            AnalysisLogFileUtils.logFlowLabelDefault(
                                PageAnalyzer.getFragmentTitle(fragment),
                                PageAnalyzer.getFragmentRoute(fragment),
                                any.label,
                                any.badge,
                                any.hint
                            )
                        }
                        tvTitle3.setOnClickListener {
                            PageUtils.openFragmentUrl(fragment, bean.jumpUrl)
                            AnalysisLogFileUtils.logFlowLabelDefault(
                                PageAnalyzer.getFragmentTitle(fragment),
                                PageAnalyzer.getFragmentRoute(fragment),
                                any.label,
                                any.badge,
                                any.hint
                            )
                        }
                        tvTitle4.setOnClickListener {
                            PageUtils.openFragmentUrl(fragment, bean.jumpUrl)
                            AnalysisLogFileUtils.logFlowLabelDefault(
                                PageAnalyzer.getFragmentTitle(fragment),
                                PageAnalyzer.getFragmentRoute(fragment),
                                any.label,
                                any.badge,
                                any.hint
                            )
                        }
                    }

                    // Only entries 0 and 1 are used. Further entries are ignored, and with fewer
                    // entries the matching side tile is not updated. Entries are treated as
                    // HomeMarketingBean; any other element throws when read and is caught below.
                    any.items?.let {
                        if (it is List<*>) {
                            (it as List<HomeMarketingBean>).forEachIndexed { index, bean1 ->
                                if (index == 0) {
                                    // Entry 0 fills the left tile. Its title is a fixed string,
                                    // and only the image and link come from the entry.
                                    tvTitle1.text = LocalizedStrings.getString2(
                                        R.string.coin_lottery,
                                        "marketing_block_coinLotteryTitle"
                                    )
                                    ImageLoader.loadUrl(
                                        fragment, ImageLoader.resolveImageUrl(
                                            bean1.itemPicMainUrl,
                                            "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
                                        ), ivImg1
                                    )
                                    // Navigation uses the entry's own jumpUrl, while the log still
                                    // sends the card-level label, badge and hint, the same as the
                                    // main tile.
                                    ivImg1.setOnClickListener {
                                        PageUtils.openFragmentUrl(fragment, bean1.jumpUrl)
                                        AnalysisLogFileUtils.logFlowLabelDefault(
                                            PageAnalyzer.getFragmentTitle(fragment),
                                            PageAnalyzer.getFragmentRoute(fragment),
                                            any.label,
                                            any.badge,
                                            any.hint
                                        )
                                    }
                                    tvTitle1.setOnClickListener {
                                        PageUtils.openFragmentUrl(fragment, bean1.jumpUrl)
                                        AnalysisLogFileUtils.logFlowLabelDefault(
                                            PageAnalyzer.getFragmentTitle(fragment),
                                            PageAnalyzer.getFragmentRoute(fragment),
                                            any.label,
                                            any.badge,
                                            any.hint
                                        )
                                    }
                                } else if (index == 1) {
                                    // Entry 1 fills the second tile, in the same way as entry 0
                                    // but with its own title string.
                                    tvTitle2.text = LocalizedStrings.getString2(
                                        R.string.exchange,
                                        "marketing_block_exchangeTitle"
                                    )
                                    ImageLoader.loadUrl(
                                        fragment, ImageLoader.resolveImageUrl(
                                            bean1.itemPicMainUrl,
                                            "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
                                        ), ivImg2
                                    )
                                    ivImg2.setOnClickListener {
                                        PageUtils.openFragmentUrl(fragment, bean1.jumpUrl)
                                        AnalysisLogFileUtils.logFlowLabelDefault(
                                            PageAnalyzer.getFragmentTitle(fragment),
                                            PageAnalyzer.getFragmentRoute(fragment),
                                            any.label,
                                            any.badge,
                                            any.hint
                                        )
                                    }
                                    tvTitle2.setOnClickListener {
                                        PageUtils.openFragmentUrl(fragment, bean1.jumpUrl)
                                        AnalysisLogFileUtils.logFlowLabelDefault(
                                            PageAnalyzer.getFragmentTitle(fragment),
                                            PageAnalyzer.getFragmentRoute(fragment),
                                            any.label,
                                            any.badge,
                                            any.hint
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (e:Exception){
            // Any exception during binding is printed and not rethrown, so a malformed card stops
            // its own binding without stopping the list.
            e.printStackTrace()
        }
    }

}
