/*
 * Binds the home-page horizontal commodity strip, view type 13. For an ItemCardState it shows
 * either a header image from subtitle or, when subtitle is empty, a background built from title
 * and two corner values. It then sets the title text from the payload and attaches the card's own
 * adapter to the inner horizontal RecyclerView. One spacing decoration is created on first bind
 * and shared by every holder this provider binds.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeSlideCommodityJumpProvider(private var mFragment: BaseFragment) :
    BaseItemProvider<ItemTypeHolder>() {
    /**
     * The decoration is built once, on first bind, and reused, so every inner list gets the same
     * instance.
     */
    private var decoration: SpacingItemDecoration? = null
    override val itemViewType: Int
        get() = 13

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_slide_commodity2_layout

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            val itemCardState = data.any
            if (itemCardState is ItemCardState) {
                val mIv = helper.getView<ImageView>(R.id.iv_img)
                val mCslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                // isEmpty treats null and an empty string alike, so both take the background
                // branch.
                if (!TextUtils.isEmpty(itemCardState.subtitle)) {
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(itemCardState.subtitle),
                        mIv
                    )
                    mIv.visibility = View.VISIBLE
                    mCslBg.background = null
                } else {
                    // The image branch clears the background, so a recycled holder does not keep a
                    // background from an earlier bind.
                    mIv.visibility = View.GONE
                    // expandedPrice and price are each passed twice as corner values, after two
                    // null arguments.
                    val drawable = DrawableUtils.createRectWithCorners(
                        context,
                        itemCardState.title, null, null,
                        itemCardState.expandedPrice,
                        itemCardState.expandedPrice,
                        itemCardState.price,
                        itemCardState.price
                    )
                    mCslBg.background = drawable
                }
                val any = itemCardState.payload
                // The payload is rendered with toString; a null payload passes null through to
                // setText.
                helper.setText(R.id.tv_title, any?.toString())
                if (decoration == null) {
                    decoration =
                        SpacingItemDecoration(21, DensityUtils.dpToPx(context, 10f))
                }
                val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
                // Removing before adding keeps a rebound holder from carrying the same decoration
                // twice, which would double the spacing.
                rv?.removeItemDecoration(decoration!!)
                rv?.addItemDecoration(decoration!!)
                // The list is reattached only when its adapter differs. Binding errors are
                // logged.
                if (itemCardState.primaryAdapter != null && rv?.adapter != itemCardState.primaryAdapter) {
                    // A fresh horizontal LinearLayoutManager is created only together with a new
                    // adapter, so rebinding the same card keeps the existing manager and its
                    // state.
                    rv?.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    rv?.adapter = itemCardState.primaryAdapter
                }
            }

        } catch (ex: Exception) {
            Log.e("HomeSlideCommodityJumpProvider", "convert failed", ex)
        }
    }
}
