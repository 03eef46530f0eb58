/*
 * Binds the home-page tab section of view type 14: a shaped background image, a horizontal tab
 * strip and a horizontal goods strip. convert reads an ItemCardState from the holder item, then
 * shapes and colours the image. It attaches the card's primaryAdapter to the tab list and its
 * secondaryAdapter to the goods list. Both spacing decorations are fields of this provider, so
 * every row it binds shares the same two instances.
 */
package com.belvitro.obridex.adapters.provider

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils

/**
 * 首页页签包含商品提供者
 */
class HomeTabCommodityProvider(private val mFragment: BaseFragment) :
    BaseItemProvider<ItemTypeHolder>() {
    //全部商品
    private val rvItemDecoration = SpacingItemDecoration(21, DensityUtils2.dp(10))
    //分类选项
    private val tabItemDecoration =
        SpacingItemDecoration(52, 0, DensityUtils2.dp(10), DensityUtils2.dp(4))

    override val itemViewType: Int get() {
        return 14
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_home_tab_commodity_layout
    }

    /**
     * Binding exceptions are logged and swallowed, so a partly bound row stays on screen.
     */
    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {
        try {
            val data = item.any
            if (data is ItemCardState) {
                val ivImg: ShapeableImageView = helper.getView(R.id.iv_img)
                val builder = ShapeAppearanceModel.Builder()
                // Corners are rounded by 10 dp: expanded rounds the top pair and priceShown rounds
                // the bottom pair. With both false, the image keeps square corners.
                if (data.expanded) {
                    builder.setTopLeftCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
                    builder.setTopRightCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
                }
                if(data.priceShown) {
                    builder.setBottomRightCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
                    builder.setBottomLeftCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
                }
                val shapeAppearanceModel = builder.build()
                ivImg.shapeAppearanceModel = shapeAppearanceModel
                // The background colour is parsed from title, with white passed as the fallback
                // colour.
                ivImg.setBackgroundColor(
                    ColorUtils.parseColorSafe(
                        data.title,
                        mFragment.getColorCompat(R.color._FFFFFFFF)
                    )
                )
                val rvTab = helper.getViewOrNull<RecyclerView>(R.id.rv_tab)
                // A decoration is added only to a list that has none yet. A recycled view that is
                // bound again therefore doesn't get spacing stacked on top of spacing.
                if ((rvTab?.itemDecorationCount ?: 0) <= 0) {
                    rvTab?.addItemDecoration(tabItemDecoration)
                }
                // A new adapter gets a fresh horizontal layout manager. When the same adapter is
                // already attached, or the card has none, the else branch calls
                // notifyDataSetChanged, which does nothing for a null adapter.
                if (data.primaryAdapter != null && rvTab?.adapter != data.primaryAdapter) {
                    rvTab?.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    rvTab?.adapter = data.primaryAdapter
                } else {
                    data.primaryAdapter?.notifyDataSetChanged()
                }
                val rvGoods = helper.getViewOrNull<RecyclerView>(R.id.rv)
                if ((rvGoods?.itemDecorationCount ?: 0) <= 0) {
                    rvGoods?.addItemDecoration(rvItemDecoration)
                }
                // Without a secondaryAdapter the goods list is hidden with GONE, so it takes no
                // space. With one, the list is made visible again, since a recycled view may have
                // been hidden earlier.
                if (data.secondaryAdapter != null) {
                    if (rvGoods?.adapter != data.secondaryAdapter) {
                        rvGoods?.layoutManager =
                            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        rvGoods?.adapter = data.secondaryAdapter
                    }
                    rvGoods?.visibility = View.VISIBLE
                } else {
                    rvGoods?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            Log.e("HomeTabCommodityProvider", "Failed to bind tab commodity item", e)
        }
    }
}
