/*
 * Draws a row of voucher tabs and keeps one tab selected. A tab is either an image (type 1) or
 * localized text. The adapter is built from either a fragment or an activity, and only the one
 * passed in is kept as the image loader's context. selectPosition flips isSelected on the old and
 * new items and asks both rows to redraw; convert then reads isSelected to scale, bold and
 * underline the tab.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.ItemDisplayInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class VouchersCenterTabAdapter : BaseQuickAdapter<ItemDisplayInfo, BaseViewHolder> {
    /**
     * Index marked by the last selectPosition call. It starts at 0, so the first call always
     * unmarks item 0.
     */
    private var selectedPosition = 0

    private var mActivity: BaseActivity? = null
    private var mFragment: BaseFragment? = null

    constructor(mFragment: BaseFragment, list: MutableList<ItemDisplayInfo>, layoutId: Int = R.layout.module_recycle_item_common_tab_layout) : super(layoutId, list) {
        this.mFragment = mFragment
    }

    constructor(mActivity: BaseActivity, list: MutableList<ItemDisplayInfo>, layoutId: Int = R.layout.module_recycle_item_common_tab_layout) : super(layoutId, list) {
        this.mActivity = mActivity
    }

    /**
     * Only clears the flags. It neither notifies the adapter nor resets selectedPosition, so rows
     * redraw only when the caller refreshes them.
     */
    fun clearSelection() {
        for (item in data) {
            item.isSelected = false
        }
    }

    override fun convert(holder: BaseViewHolder, item: ItemDisplayInfo) {
        val cslLayout = holder.getView<ConstraintLayout>(R.id.csl_layout)
        val ivTitle = holder.getView<ImageView>(R.id.iv_title)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvTitleBold = holder.getView<TextView>(R.id.tv_title_bold)
        val vLine = holder.getView<View>(R.id.v_line)
        if (item.type == 1) {
            ivTitle.visibility = View.VISIBLE
            // Each constructor sets only one of mFragment and mActivity, so only one of these two
            // loads runs.
            if (mFragment != null) {
                ImageLoader.loadUrl(mFragment!!, ImageLoader.resolveImageUrl(item.text, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80", true), ivTitle, 0)
            }
            if (mActivity != null) {
                ImageLoader.loadUrl(mActivity!!, ImageLoader.resolveImageUrl(item.text, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80", true), ivTitle, 0)
            }
            tvTitle.visibility = View.GONE
            tvTitleBold.visibility = View.GONE
            if (item.isSelected) {
                vLine.visibility = View.VISIBLE
                cslLayout.scaleX = 1.1f
                cslLayout.scaleY = 1.1f
                vLine.scaleX = 0.9f
                vLine.scaleY = 0.9f
                val vLineParams = vLine.layoutParams as ConstraintLayout.LayoutParams
                // Lifts the underline by half of the 10 percent growth, which is the part added
                // below the centre pivot. A layout 100 px tall gives a 5 px bottom margin. Before
                // the first layout pass the height is 0, so the margin is 0.
                vLineParams.bottomMargin = (cslLayout.height * 0.1 * 0.5).toInt()
                vLine.layoutParams = vLineParams
            } else {
                vLine.visibility = View.GONE
                cslLayout.scaleX = 1.0f
                cslLayout.scaleY = 1.0f
                vLine.scaleX = 1.0f
                vLine.scaleY = 1.0f
                val vLineParams = vLine.layoutParams as ConstraintLayout.LayoutParams
                vLineParams.bottomMargin = 0
                vLine.layoutParams = vLineParams
            }
        } else {
            // Text tabs reset every scale and margin, because a recycled row may come from a
            // selected image tab.
            cslLayout.scaleX = 1.0f
            cslLayout.scaleY = 1.0f
            vLine.scaleX = 1.0f
            vLine.scaleY = 1.0f
            val vLineParams = vLine.layoutParams as ConstraintLayout.LayoutParams
            vLineParams.bottomMargin = 0
            vLine.layoutParams = vLineParams

            ivTitle.visibility = View.GONE
            tvTitle.visibility = View.VISIBLE
            tvTitleBold.visibility = View.VISIBLE
            // English uses hint and Thai uses badge, each falling back to text when empty; any
            // other language uses text. Example: with language en and an empty hint, the first
            // branch is skipped and text is shown.
            val showTitle: String? = when {
                LocalizedStrings.getLanguage() == "en" && item.hint.isNullOrEmpty().not() -> {
                    item.hint
                }

                LocalizedStrings.getLanguage() == "th" -> {
                    if (item.badge.isNullOrEmpty().not()) {
                        item.badge
                    } else {
                        item.text
                    }
                }

                else -> {
                    item.text
                }
            }

            // Both views get the same title. A selected tab hides the regular view and shows the
            // bold one, and an unselected tab does the reverse.
            holder.setText(R.id.tv_title, showTitle)
                .setText(R.id.tv_title_bold, showTitle)
                .setGone(R.id.tv_title, item.isSelected)
                .setGone(R.id.tv_title_bold, !item.isSelected)
            tvTitle.isSelected = item.isSelected
            tvTitleBold.isSelected = item.isSelected
            if (item.isSelected) {
                vLine.visibility = View.VISIBLE
            } else {
                vLine.visibility = View.GONE
            }
        }
    }

    /**
     * getOrNull skips an index that is out of range. For example, selectPosition(5) on three tabs
     * unmarks the old tab and marks none, yet selectedPosition still becomes 5.
     */
    fun selectPosition(position: Int) {
        data.getOrNull(selectedPosition)?.isSelected = false
        notifyItemChanged(selectedPosition)
        data.getOrNull(position)?.isSelected = true
        notifyItemChanged(position)
        selectedPosition = position
    }
}
