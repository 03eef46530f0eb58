/*
 * Renders one cell of the community tag list (view type 1024) from a CommunityTagsBean. The
 * tagType picks one of four forms: a "create tag" entry (0), a text tag with a bordered icon (1),
 * or a product tag with a loaded image, fitted (2) or cropped (3). Two constraint Groups switch
 * between the add layout and the text/product layout. Each of the four branches sets both groups
 * and either restores the saved scale type or sets its own, so a recycled holder carries nothing
 * over from its previous form.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityTagsBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.CommunityTagItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityTagTextProductProvider(private var fragment: BaseFragment) : BaseItemProvider<CommunityTagItem>() {
    override val itemViewType: Int get() = 1024

    override val layoutId: Int get() = R.layout.module_provider_community_tag_text_product_layout

    override fun convert(helper: BaseViewHolder, item: CommunityTagItem) {
        when(val any = item.any){
            is CommunityTagsBean ->{
                var bean = any
                val iv_img = helper.getViewOrNull<ImageView>(R.id.iv_img)
                val tv_text_top = helper.getViewOrNull<TextView>(R.id.tv_text_top)
                val tv_text_bottom = helper.getViewOrNull<TextView>(R.id.tv_text_bottom)
                val tv_text_center = helper.getViewOrNull<TextView>(R.id.tv_text_center)
                val group_add = helper.getViewOrNull<Group>(R.id.group_add)
                val group_text_product = helper.getViewOrNull<Group>(R.id.group_text_product)
                // The layout's original scale type is stored in the view's tag under R.id.iv_img.
                // This happens only on the first bind, so later binds of types 0 and 1 can restore
                // it after types 2 or 3 have changed it.
                iv_img?.let { if (it.getTag(R.id.iv_img) == null) it.setTag(R.id.iv_img, it.scaleType) }
                // A tagType outside 0 to 3 sets nothing, and the recycled views keep their
                // previous contents.
                when(bean.tagType){
                    0 ->{
                      // Type 0 and 1 set a drawable and restore the layout's original scale type,
                      // which types 2 or 3 may have changed on a recycled view.
                      iv_img?.let { v -> (v.getTag(R.id.iv_img) as? ImageView.ScaleType)?.let { v.setScaleType(it) } }
                      iv_img?.setImageResource(R.drawable.ic_tag_add)
                        tv_text_top?.text = UrlParser.nullToEmpty(bean.title)
                        tv_text_bottom?.text = LocalizedStrings.getString2(R.string.click_create_tag,"community_tag_text_create")
                        // Type 0 uses the top and bottom texts inside group_add, while the other
                        // types use only tv_text_center inside group_text_product.
                        group_add?.setVisibility(View.VISIBLE)
                        group_text_product?.setVisibility(View.GONE)
                    }
                    1 ->{
                        iv_img?.let { v -> (v.getTag(R.id.iv_img) as? ImageView.ScaleType)?.let { v.setScaleType(it) } }
                        iv_img?.setImageResource(R.drawable.ic_tag_text_with_border)
                        tv_text_center?.text = UrlParser.nullToEmpty(bean.title)
                        group_text_product?.setVisibility(View.VISIBLE)
                        group_add?.setVisibility(View.GONE)
                    }
                    2 ->{
                        // Types 2 and 3 differ only in scale type. Both load bean.image as a
                        // 360px-wide WebP at quality 80.
                        iv_img?.setScaleType(ImageView.ScaleType.FIT_CENTER)
                        ImageLoader.loadUrl(fragment,ImageLoader.resolveImageUrl(bean.image,"?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),iv_img)
                        tv_text_center?.text = UrlParser.nullToEmpty(bean.title)
                        group_text_product?.setVisibility(View.VISIBLE)
                        group_add?.setVisibility(View.GONE)
                    }
                    3 ->{
                        iv_img?.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        ImageLoader.loadUrl(fragment,ImageLoader.resolveImageUrl(bean.image,"?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),iv_img)
                        tv_text_center?.text = UrlParser.nullToEmpty(bean.title)
                        group_text_product?.setVisibility(View.VISIBLE)
                        group_add?.setVisibility(View.GONE)
                    }
                }
            }
        }
    }
}
