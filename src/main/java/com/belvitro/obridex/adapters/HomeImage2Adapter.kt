/*
 * Binds a pair of images per row, where the second image loads only after the first has loaded and
 * takes on its size. For each item, convert clears the second view and starts loading item.name
 * into the first view through ImageLoader with the fragment. It passes a suffix asking for width
 * 1080, WebP, quality 80. The listener's success callback copies the first drawable's size onto
 * the second view and then loads item.nameAlt into it. Taps on both image views are registered as
 * child clicks.
 */
package com.belvitro.obridex.adapters

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ProductJumpInfo as HomeDoubleImageModel
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeImage2Adapter(mFragment: BaseFragment, list: MutableList<HomeDoubleImageModel>?) : BaseQuickAdapter<HomeDoubleImageModel, BaseViewHolder>(
    R.layout.module_recycle_item_home_image2_item_layout,list) {

    private val fragment: BaseFragment = mFragment

    init {
        addChildClickViewIds(R.id.iv_img,R.id.iv_img2)
    }

    override fun convert(helper: BaseViewHolder, item: HomeDoubleImageModel) {
        val img = helper.getView<ImageView>(R.id.iv_img)
        val img2 = helper.getView<ImageView>(R.id.iv_img2)
        // Holders are recycled, so without this clear the second view would show a previous row's
        // image until this row's first load succeeds, and would keep showing it if that load
        // fails.
        Glide.with(img2).clear(img2)
        ImageLoader.loadUrl(fragment,ImageLoader.resolveImageUrl(item.name, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),img,listener=object : RequestListener<Drawable> {
            override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
            ): Boolean {

                // Returning false lets Glide carry on with its normal failure handling on the
                // first view; the second view stays cleared.
                return false
            }

            override fun onResourceReady(
                    drawable: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
            ): Boolean {
                if (drawable != null) {
                    // 按第一张图的尺寸设置第二张图
                    val params = img2.layoutParams
                    // Intrinsic sizes are the loaded drawable's own pixel size, so both views end
                    // up the same size; a drawable with no intrinsic size reports -1, which as a
                    // layout dimension equals MATCH_PARENT.
                    params.width = drawable.intrinsicWidth
                    params.height = drawable.intrinsicHeight
                    img2.layoutParams = params
                    ImageLoader.loadUrl(fragment,ImageLoader.resolveImageUrl(item.nameAlt, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),img2)
                }
                // False lets Glide still put the drawable into the first view.
                return false
            }

        })

    }
}
