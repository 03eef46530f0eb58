/*
 * Binds one cell of a banner grid from a FilterOption's category: a background image and color, a
 * title shown either as an image or as text, up to two product cards, and a timer or live badge
 * chosen by sortOrder. convert first resets the timer, time and live views. It then binds the
 * cards through the local bindCard helper and wires their clicks to open the product's icon URL
 * and report analytics through reportDetailClick. Countdown callbacks registered on extraInfo
 * touch this row only when the callback's task id matches the category's quantity. Item margins
 * are applied last, whether or not a category is present.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.dpToPx
import com.belvitro.obridex.model.GoodsDetail as CategoryModel
import com.belvitro.obridex.model.FilterOption
import com.belvitro.obridex.model.ProductDetail
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.time.TimerCountView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

/**
 * spanCount is only compared against 31, to choose between top/bottom and left/right spacing; the
 * fragment is the owner used for image loading, color lookup, navigation and analytics page ids.
 */
class HomeBannerGridAdapter(mFragment: BaseFragment, val spanCount: Int, data: MutableList<FilterOption>?
) : BaseQuickAdapter<FilterOption, BaseViewHolder>(R.layout.module_recycle_item_two_grid_layout, data) {

    val fragment: BaseFragment = mFragment

    override fun convert(holder: BaseViewHolder, item: FilterOption) {
        // When category is null, nothing below is bound and only the margin logic at the end of
        // convert runs.
        val model = item.category
        if (model != null) {
            // The timer, time and live views are hidden first because rows are recycled, and only
            // the matching sortOrder branch turns one back on. Exactly one of iv_title and
            // tv_title stays visible: a blank unit hides the title image and shows the text, and a
            // non-blank unit does the reverse.
            holder.setText(R.id.tv_title, model.title)
                .setVisible(R.id.tcv_timer, false)
                .setVisible(R.id.tv_time, false)
                .setVisible(R.id.tv_live, false)
                .setGone(R.id.iv_title, TextUtils.isEmpty(model.unit))
                .setGone(R.id.tv_title, !TextUtils.isEmpty(model.unit))

            val ivBg = holder.getView<ImageFilterView>(R.id.iv_bg)
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(
                    model.remark,
                    "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                ),
                ivBg
            )
            // The tag string is parsed as the background color behind the remark image, with white
            // as the fallback color.
            ivBg.setBackgroundColor(
                ColorUtils.parseColorSafe(
                    model.tag,
                    fragment.getColorCompat(R.color._FFFFFFFF)
                )
            )

            val ivTitle = holder.getView<ImageView>(R.id.iv_title)
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(
                    model.unit,
                    "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                ),
                ivTitle
            )

            // Both card handlers navigate to the product's icon URL and then log the click, so the
            // analytics always follow the navigation call.
            fun onFirstCardClick(singleBean: ProductDetail, home: CategoryModel?, view: View?) {
                PageUtils.openFragmentUrl(fragment, singleBean.icon)
                reportDetailClick(singleBean, home)
            }

            fun onSecondCardClick(singleBean: ProductDetail, home: CategoryModel?, view: View?) {
                PageUtils.openFragmentUrl(fragment, singleBean.icon)
                reportDetailClick(singleBean, home)
            }

            // Binds one product card. The image comes from the count resource when that is set,
            // otherwise from the code URL with a 360-pixel-wide resize suffix. The label is hidden
            // when desc is null or blank, and the sold-out overlay is chosen below.
            fun bindCard(view: ImageView?, tvLabel: TextView?, clSoldOut: View?, tvSoldOut: TextView?, singleBean: ProductDetail) {
                if (singleBean.count != null) {
                    ImageLoader.loadResource(fragment, singleBean.count!!, view)
                } else {
                    val productCodeUrl = singleBean.code
                    val res = ImageLoader.resolveImageUrl(
                        productCodeUrl,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    )
                    ImageLoader.loadUrl(fragment, res, view)
                }
                view?.visibility = View.VISIBLE
                tvLabel?.text = singleBean.desc
                if (tvLabel != null) {
                    tvLabel.isGone = singleBean.desc.isNullOrBlank()
                }
                // A price of "2" takes precedence and shows the invalid_tag text; otherwise a
                // label of "n" shows the out_of_stock text. The overlay is hidden in every other
                // case, which clears state left on a recycled view.
                if (singleBean.price == "2") {
                    clSoldOut?.visibility = View.VISIBLE
                    tvSoldOut?.text = LocalizedStrings.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag")
                } else if (singleBean.label == "n") {
                    clSoldOut?.visibility = View.VISIBLE
                    tvSoldOut?.text = LocalizedStrings.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag")
                } else {
                    clSoldOut?.visibility = View.GONE
                }
            }
            // position is incremented on every item, so only the first two items are bound: index
            // 0 to cv_img/iv_img and index 1 to cv_img1/iv_img1. Any further items fall into the
            // empty else branch.
            var position = 0
            model.items?.forEach { singleBean ->
                when (position++) {
                    0 -> {
                        holder.getViewOrNull<View>(R.id.cv_img)?.setOnClickListener {
                            onFirstCardClick(singleBean, model, it)
                        }
                        bindCard(
                            holder.getView<ImageView>(R.id.iv_img),
                            holder.getView<TextView>(R.id.tv_label),
                            holder.getView<ConstraintLayout>(R.id.csl_sold_out),
                            holder.getView<TextView>(R.id.tv_sold_out),
                            singleBean
                        )
                    }
                    1 -> {
                        holder.getViewOrNull<View>(R.id.cv_img1)?.setOnClickListener {
                            onSecondCardClick(singleBean, model, it)
                        }
                        bindCard(
                            holder.getView<ImageView>(R.id.iv_img1),
                            holder.getView<TextView>(R.id.tv_label2),
                            holder.getView<ConstraintLayout>(R.id.csl_sold_out1),
                            holder.getView<TextView>(R.id.tv_sold_out1),
                            singleBean
                        )
                    }
                    else -> {

                    }
                }
            }


            val tvTimer = holder.getViewOrNull<TextView>(R.id.tv_time)
            val ttcvTimer = holder.getViewOrNull<TimerCountView>(R.id.tcv_timer)
            // sortOrder 0 leaves the timer, time and live views hidden, 1 uses the TimerCountView,
            // 2 uses the plain time text, and 3 may show the live badge.
            when(model.sortOrder) {
                0 -> {

                }
                1 -> {
                    // The callback ignores ticks for other tasks by comparing the category's
                    // quantity, as a string, with the incoming taskId.
                    model.extraInfo?.setOnTimeCount(model.quantity
                    ) { taskId: String?, serverMillis: Long, countdownMs: Long ->
                        if (model.quantity.toString() == taskId) {
                            // Remaining time is the difference of the two callback values; for
                            // example 90000 minus 30000 gives 60000 ms, which is passed to the
                            // timer. A result of zero or less posts event 1060 instead of updating
                            // the view.
                            val remainingTime = serverMillis - countdownMs
                            if (remainingTime > 0) {
                                ttcvTimer?.setTime(
                                    remainingTime,
                                    false
                                )
                            } else {
                                //倒计时结束了
                                EventPoster.postWhat(1060)
                            }
                        }
                    }
                    // The timer view is shown only while the category string is "2".
                    ttcvTimer?.isVisible = model.category == "2"

                    // A blank remark means there is no background image, so the timer uses white
                    // text on the orange shape; otherwise it uses orange text on the white shape.
                    if (model.remark.isNullOrBlank()) {
                        ttcvTimer?.setTimeTextColor(fragment.getColorCompat(R.color._FFFFFFFF))
                        ttcvTimer?.setTimeTheme(
                            R.drawable.shape_solid_f44c09_corners_4dp,
                            fragment.getColorCompat(R.color._FFF44c09)
                        )
                    } else {
                        ttcvTimer?.setTimeTextColor(fragment.getColorCompat(R.color._FFF34602))
                        ttcvTimer?.setTimeTheme(
                            R.drawable.shape_solid_ffffff_corners_4dp,
                            fragment.getColorCompat(R.color._FFFFFFFF)
                        )
                    }
                }
                2 -> {
                    // Only category "2" runs the countdown text; any other value goes straight to
                    // the grey status_lottery text.
                    if(model.category == "2") {
                        tvTimer?.setTextColor(fragment.getColorCompat(R.color._FFF34602))

                        model.extraInfo?.setOnTimeCount(model.quantity
                        ) { taskId: String?, serverMillis: Long, countdownMs: Long ->
                            if (model.quantity.toString() == taskId) {
                                // When the remaining time reaches zero or less, category is set to
                                // "1" on the model itself. Later binds of the same item therefore
                                // take the else branch and show the status text instead of
                                // registering the countdown again.
                                val remainingTime = serverMillis - countdownMs
                                if (remainingTime > 0) {
                                    tvTimer?.text = DateTimeUtils.formatDuration(remainingTime)
                                } else {
                                    //倒计时结束了
                                    //修改成已开奖
                                    model.category = "1"
                                    tvTimer?.setTextColor(fragment.getColorCompat(R.color._FF666666))
                                    tvTimer?.text = LocalizedStrings.getString2(R.string.status_lottery, "marketing_block_statusLottery")
                                }
                            }
                        }
                    } else {
                        tvTimer?.setTextColor(fragment.getColorCompat(R.color._FF666666))
                        tvTimer?.text = LocalizedStrings.getString2(R.string.status_lottery, "marketing_block_statusLottery")
                    }
                    // The time text is made visible in both the countdown and the status case.
                    tvTimer?.visibility = View.VISIBLE
                }
                3 -> {//直播
                    // The live badge is shown only when subtitle equals "y"; otherwise it stays
                    // hidden from the reset at the top.
                    if("y" == model.subtitle) {
                        //代表在直播
                        holder.setText(R.id.tv_live, LocalizedStrings.getString2(R.string.live_ing, "liveBroadcast_status_live"))
                            .setVisible(R.id.tv_live, true)
                    }
                }
            }
        }

        // The cast works because RecyclerView item params extend MarginLayoutParams. A 4dp gap
        // goes on the side facing the other cell, and the opposite margin is zeroed so recycled
        // views keep no stale value.
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // With spanCount 31 the cells are spaced vertically: position 0 gets a 4dp bottom margin
        // and later positions a 4dp top margin. Any other spanCount uses right and left margins in
        // the same way.
        if(spanCount == 31) {
            if(holder.layoutPosition == 0) {
                params.bottomMargin = 4.dpToPx()
                params.topMargin = 0
            } else {
                params.topMargin = 4.dpToPx()
                params.bottomMargin = 0
            }
        } else {
            if(holder.layoutPosition == 0) {
                params.rightMargin = 4.dpToPx()
                params.leftMargin = 0
            } else {
                params.leftMargin = 4.dpToPx()
                params.rightMargin = 0
            }
        }

        // The params are assigned back so the view requests a new layout with the changed margins.
        holder.itemView.layoutParams = params
    }

    /**
     * Logs the floor click with the page id, page name and the product's url, image and link. It
     * then logs a "flblcc" click event whose extra data depends on level.
     */
    private fun reportDetailClick(singleBean: ProductDetail, home: CategoryModel?) {
        AnalysisLogFileUtils.logFloorClick(
            PageAnalyzer.getFragmentPageId(fragment),
            PageAnalyzer.getFragmentName(fragment),
            singleBean.url,
            singleBean.image,
            singleBean.link
        )
        val pageCode = PageAnalyzer.getFragmentPageId(fragment)
        val pageName = PageAnalyzer.getFragmentName(fragment)
        // otherId and navName are always copied; a level other than 1 adds the keyword pair
        // name/icon, while level 1 adds only itemId taken from remark.
        val bean = JumpExtraBean().apply {
            otherId = singleBean.url
            navName = singleBean.link
            // 类型 1 跳商品，其余按关键词跳转
            if (singleBean.level != 1) {
                kw = singleBean.name
                kwid = singleBean.icon
            } else {
                itemId = singleBean.remark
            }
        }
        AnalysisLogFileUtils.logClickEvent("flblcc", pageCode, pageName, extra = bean)
    }
}
