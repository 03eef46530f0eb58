/*
 * Binds navigation icon cells, each with a title, an icon loaded from item.id and an optional
 * badge. Every cell's root view is forced to the itemWidth given at construction. The badge is
 * either an image loaded from item.level or the text container showing item.role. When both are
 * present, the image badge wins.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.JumpInfo as HomeNaviconModel
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeNaviconItemAdapter(mFragment: BaseFragment,itemWidth:Int,list: MutableList<HomeNaviconModel>?) : BaseQuickAdapter<HomeNaviconModel, BaseViewHolder>(
    R.layout.module_recycle_item_navicon_item_layout,list) {

    private val fragment: BaseFragment = mFragment

    private val itemWidth : Int = itemWidth

    override fun convert(holder: BaseViewHolder, item: HomeNaviconModel) {
        holder.setText(R.id.tv_title,item.name)
            .setText(R.id.tv_dot,item.role)
        val img = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(fragment,ImageLoader.resolveImageUrl(item.id, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80",true),img)

        var dot = holder.getView<ImageView>(R.id.iv_dot)
        var csl_dot = holder.getView<ConstraintLayout>(R.id.csl_dot)
        // Checks run in order, level then role: with level blank and role "New", only csl_dot is
        // shown, and it carries the text already set on tv_dot at the top of convert.
        if(!item.level.isNullOrBlank()) {
            ImageLoader.loadUrl(fragment,
                ImageLoader.resolveImageUrl(item.level, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80",true),
                dot,0)
            dot.visibility = View.VISIBLE
            csl_dot.visibility = View.GONE
        } else {
            if(!item.role.isNullOrBlank()) {
                dot.visibility = View.GONE
                csl_dot.visibility = View.VISIBLE
            } else {
                dot.visibility = View.GONE
                csl_dot.visibility = View.GONE
            }

        }
        // Width is reassigned on every bind, so cells keep the fixed width whatever the item
        // layout declares.
        var params=holder.itemView.layoutParams
        params.width=itemWidth
        holder.itemView.layoutParams=params
    }
}
