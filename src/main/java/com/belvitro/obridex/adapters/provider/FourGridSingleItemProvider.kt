/*
 * Binds one FilterOption into a grid cell: its category supplies a header, shown as text or as an
 * image, a coloured subtitle, and the first product in category.items as a tappable picture with a
 * label and a status overlay. convert hides the product image, label and overlay before rebinding,
 * so a recycled holder keeps nothing from its last item. Tapping the picture runs
 * onSingleItemClick, which opens a page and logs two analytics events. defaultWidth is shared by
 * every holder of this provider and restores the layout width for items without count.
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
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.FilterOption
import com.belvitro.obridex.model.ProductDetail
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

/**
 * itemViewType returns the constructor's viewType, so one class can be registered under several
 * view types.
 */
class FourGridSingleItemProvider(
    private val fragment: BaseFragment,
    private val viewType: Int,
) : BaseItemProvider<FilterOption>() {
    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() = R.layout.module_recycle_item_four_grid_single_item_layout

    /**
     * Filled on the first bind only and never cleared, then reused by every later holder whose
     * item has no count.
     */
    private var defaultWidth: Int? = null

    override fun convert(helper: BaseViewHolder, item: FilterOption) {
        // Read before the count branch below changes the width, so it records the layout's own
        // value, such as a fixed pixel width or MATCH_PARENT.
        if (defaultWidth == null) defaultWidth = helper.itemView.layoutParams.width
        val goods = item.category
        goods?.let {
            // A non-empty unit shows the image header and hides the text title; a null or empty
            // unit does the reverse. The subtitle is shown only when selected is true, and its
            // colour comes from code, with _FF333333 passed as the default.
            helper.setText(R.id.tv_title, it.title)
                .setGone(R.id.iv_title, TextUtils.isEmpty(it.unit))
                .setGone(R.id.tv_title, !TextUtils.isEmpty(it.unit))

                .setText(R.id.tv_sub_title, it.description)
                .setGone(R.id.tv_sub_title, !it.selected)
                .setTextColor(
                    R.id.tv_sub_title,
                    ColorUtils.parseColorSafe(
                        it.code,
                        fragment.getColorCompat(R.color._FF333333)
                    )
                )

            val ivTitle = helper.getView<ImageView>(R.id.iv_title)

            // Runs even when unit is empty, though iv_title is gone then; the URL asks for a
            // 1080-pixel-wide image.
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(it.unit, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                ivTitle,
                0
            )

            when (it.sortOrder) {
                0, 2 -> {
                }

                1, 3 -> {

                }
            }

            // An empty or null items list skips the click listener and image binding; the cell is
            // cleared first.
            helper.getViewOrNull<View>(R.id.cv_img)?.setOnClickListener(null)
            helper.setVisible(R.id.iv_img, false).setGone(R.id.tv_label, true).setGone(R.id.csl_sold_out, true)
            // Only the first product is bound; any later entries in items are ignored.
            val detail = it.items?.firstOrNull()
            if (detail != null) {
                helper.getViewOrNull<View>(R.id.cv_img)?.setOnClickListener {
                    // Inside this lambda, it is the clicked View, not the category.
                    onSingleItemClick(detail, it)
                }

                val ivImg = helper.getView<ImageView>(R.id.iv_img)
                val tvLabel = helper.getView<TextView>(R.id.tv_label)

                val cslSoldOut = helper.getView<ConstraintLayout>(R.id.csl_sold_out)
                val tvSoldOut = helper.getView<TextView>(R.id.tv_sold_out)

                bindImageAndStatus(ivImg, tvLabel, cslSoldOut, tvSoldOut, detail)
            }
        }

        // When count is present it becomes the item width in pixels; a value of 360.0 gives a
        // width of 360. Without count the layout's own width is restored.
        item.count?.let {
            val lp = helper.itemView.layoutParams
            lp.width = it.toInt()
            helper.itemView.layoutParams = lp
        } ?: defaultWidth?.let {
            // Puts back the captured width, so a holder that was given a count width earlier does
            // not keep it after recycling.
            val lp = helper.itemView.layoutParams
            lp.width = it
            helper.itemView.layoutParams = lp
        }
    }

    /**
     * Opens singleBean.icon, then logs a flow event whose target page id, route and id come from
     * url, image and link, then a business event.
     */
    private fun onSingleItemClick(singleBean: ProductDetail, view: View) {
        // 点击事件逻辑
        PageUtils.openFragmentUrl(fragment, singleBean.icon)
        // 页面流量埋点
        AnalysisLogFileUtils.logFlowLabelDefault(
            PageAnalyzer.getFragmentPageId(fragment),
            PageAnalyzer.getFragmentRoute(fragment),
            targetPageId = singleBean.url,
            targetRoute = singleBean.image,
            targetId = singleBean.link
        )

        // 业务事件埋点
        val pageId = PageAnalyzer.getFragmentPageId(fragment)
        val route = PageAnalyzer.getFragmentRoute(fragment)
        AnalysisLogFileUtils.logBusinessEventDefault(
            actionType = "flblcc",
            pageId = pageId,
            route = route,
            extra = JumpExtraBean().apply {
                otherId = singleBean.url
                navName = singleBean.link
                // Level 1 logs remark as itemId; any other level logs name and icon as kw and
                // kwid. otherId and navName are set in both cases.
                if (singleBean.level != 1) {
                    kw = singleBean.name
                    kwid = singleBean.icon
                } else {
                    itemId = singleBean.remark
                }
            }
        )
    }

    /**
     * A non-null count loads a local resource; otherwise code is resolved to an image 360 pixels
     * wide. The label is shown only when desc is not blank.
     */
    private fun bindImageAndStatus(
        ivImg: ImageView?,
        tvLabel: TextView?,
        soldOutLayout: View?,
        tvSoldOut: TextView?,
        detail: ProductDetail,
    ) {
        // 图片加载
        detail.count?.let {
            ImageLoader.loadResource(fragment, it, ivImg)
        } ?: ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(detail.code, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
            ivImg
        )
        ivImg?.visibility = View.VISIBLE

        // 标签处理
        tvLabel?.text = detail.desc
        tvLabel?.visibility = if (detail.desc.isNullOrBlank()) View.GONE else View.VISIBLE

        when {
            // Checked before label, so an item with price "2" and label "n" shows the invalid
            // text. Any other case hides the overlay.
            detail.price == "2" -> { // 无效商品
                soldOutLayout?.visibility = View.VISIBLE
                tvSoldOut?.text = LocalizedStrings.getString(
                    R.string.invalid_tag,
                    "ShoppingCart\$cart_list\$Invalid_tag"
                )
            }

            detail.label == "n" -> { // 缺货商品
                soldOutLayout?.visibility = View.VISIBLE
                tvSoldOut?.text = LocalizedStrings.getString(
                    R.string.out_of_stock,
                    "ShoppingCart\$cart_public\$stockout_tag"
                )
            }

            else -> {
                soldOutLayout?.visibility = View.GONE
            }
        }
    }
}
