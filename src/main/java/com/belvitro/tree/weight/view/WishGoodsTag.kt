/*
 * Shows one product image in a small tag by inflating a layout into itself and keeping its
 * ImageView. setImg loads a resized image URL into it through ImageLoader, tied to the given
 * fragment.
 */
package com.belvitro.tree.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 许愿单个商品标签
 */
class WishGoodsTag @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    private var imageView: ImageView? = null

    init {
        initView()
    }

    private fun initView() {
        imageView = LayoutInflater.from(context)
            .inflate(R.layout.module_custom_wish_goods_tag_layout, this, true)
            .findViewById(R.id.iv_img)
    }

    /**
     * Does nothing when fragment is null; the URL gets an image-processing suffix for a 90 px wide
     * WebP at quality 80.
     */
    fun setImg(fragment: BaseFragment?, img: String?) {
        if (fragment != null) {
            val imgUrl = ImageLoader.resolveImageUrl(
                img,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(
                fragment,
                imgUrl,
                imageView,
            )
        }
    }
}
