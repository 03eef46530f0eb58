/*
 * Binds a card with an optional header image and a horizontal goods strip. convert requires an
 * ItemCardState and either shows the image from subtitle or draws a cornered background. It then
 * attaches the state's primaryAdapter and, for longer lists, a scroll indicator. One spacing
 * decoration is shared by every holder.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.utils.IndicatorAidUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 通用：横向一行的商品UI（model）
 */
class GeneralSideGoodsTwoProvider(private val fragment: BaseFragment, override val itemViewType: Int) :
    BaseItemProvider<TypedWrapper>() {

    private var itemDecoration: SpacingItemDecoration? = null

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_side_goods_two_layout

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val any = data.any
            if (any !is ItemCardState) return
            val ivImg = helper.getView<ImageView>(R.id.iv_img)
            val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
            val viewIndicatorBg: View? = helper.getView(R.id.v_indicator_bg)
            val viewIndicator: View? = helper.getView(R.id.v_indicator)
            // A non-empty subtitle is loaded as the image. An empty one hides the image and draws
            // the background instead, with top corners from expandedPrice and bottom corners from
            // price. The background is set only in that second branch.
            if (!TextUtils.isEmpty(any.subtitle)) {
                ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(any.subtitle), ivImg, 0)
                ivImg.visibility = View.VISIBLE
            } else {
                ivImg.visibility = View.GONE
                cslBg.background = DrawableUtils.createRectWithCorners(context, any.title, topLeft = any.expandedPrice, topRight = any.expandedPrice, bottomRight = any.price, bottomLeft = any.price)
            }
            if (itemDecoration == null) {
                itemDecoration = SpacingItemDecoration(21, DensityUtils.dpToPx(context, 10f))
            }

            val rvImageText = helper.getView<RecyclerView>(R.id.rv)
            // Removing and then adding keeps a single copy of the shared decoration on a recycled
            // RecyclerView.
            rvImageText.removeItemDecoration(itemDecoration!!)
            rvImageText.addItemDecoration(itemDecoration!!)
            val adapter = any.primaryAdapter
            if (adapter != null && rvImageText.adapter != any.primaryAdapter) {
                rvImageText.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                rvImageText.adapter = any.primaryAdapter
                // A list of more than four items shows the indicator and links it to scrolling, so
                // 5 items show it and 4 hide it. This check runs only when the adapter is swapped,
                // so a rebind with the same adapter keeps the earlier visibility.
                if (adapter.data.size > 4) {
                    viewIndicatorBg?.visibility = View.VISIBLE
                    viewIndicator?.visibility = View.VISIBLE
                    IndicatorAidUtils.linkIndicator(rvImageText, viewIndicatorBg, viewIndicator)
                } else {
                    viewIndicatorBg?.visibility = View.GONE
                    viewIndicator?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            // A failure partway through is printed, and views already set in this bind keep their
            // new values.
            e.printStackTrace()
        }
    }
}
