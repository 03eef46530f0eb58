/*
 * Binds a shared goods card for an ItemCardState payload, with an optional header image and a
 * horizontally scrolling product list. A non-empty subtitle is loaded as the image. Otherwise the
 * image is hidden and the card background is built from title, with expandedPrice and price as the
 * corner values. One lazily created SpacingItemDecoration is shared across rows, and the item's
 * primaryAdapter is attached only when it changes.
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
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * @des 公用商品列表列表
 */
class GeneralSideGoodsOneProvider(private val mFragment: BaseFragment, private val viewType:Int) : BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int get() = viewType

    override val layoutId: Int get() = R.layout.module_recycle_item_general_side_goods_one_layout

    private var spaceDecoration: SpacingItemDecoration? = null

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        // Any exception is caught and discarded without a log, leaving whatever was bound before.
        try{
            data.any.also { item ->
                if (item is ItemCardState) {
                    val ivImg = helper.getView<ImageView>(R.id.iv_img)
                    val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                    // subtitle is used as an image URL here, and TextUtils.isEmpty treats both
                    // null and an empty string as absent.
                    if(!TextUtils.isEmpty(item.subtitle)){
                        ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.subtitle), ivImg)
                        ivImg.visibility = View.VISIBLE
                    }else{
                        ivImg.visibility = View.GONE
                        // Top corners take expandedPrice and bottom corners take price.
                        cslBg.background = DrawableUtils.createRectWithCorners(context, item.title, topLeft = item.expandedPrice, topRight = item.expandedPrice, bottomRight = item.price, bottomLeft = item.price)
                    }
                    if (spaceDecoration == null) {
                        spaceDecoration = SpacingItemDecoration(21, DensityUtils.dpToPx(context, 10f))
                    }
                    val rv = helper.getView<RecyclerView>(R.id.rv)
                    // Remove-then-add keeps the decoration from stacking up when the holder is
                    // rebound.
                    rv.removeItemDecoration(spaceDecoration!!)
                    rv.addItemDecoration(spaceDecoration!!)
                    if (item.primaryAdapter != null && rv.adapter != item.primaryAdapter) {
                        // The list scrolls horizontally without reversing, unlike the grid in the
                        // two-column card.
                        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        rv.adapter = item.primaryAdapter
                    }
                }
            }
        }catch (ex:Exception){

        }
    }

}
