/*
 * Binds banner images whose source URL comes from item.code, requested as a 1080-pixel-wide WebP
 * at quality 80. When desc and title are both non-empty, the image height is set to 0 and the two
 * values form its width-to-height ratio. Otherwise the layout's own height is restored from a
 * value cached on the view.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
Description: 通用banner
 */
class GeneralBannerAdapter(private val fragment: BaseFragment, list: MutableList<ShareLinkInfo>?) :
    BaseQuickAdapter<ShareLinkInfo, BaseViewHolder>(R.layout.module_recycle_item_general_banner_layout, list) {
    override fun convert(helper: BaseViewHolder, item: ShareLinkInfo) {
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        // The first bind stores the layout height in the view's tag under R.id.iv_img. A holder
        // that was switched to ratio mode (height 0) can then get its real height back when
        // recycled for a banner without dimensions.
        val originalHeight = ivImg.getTag(R.id.iv_img) as? Int
            ?: ivImg.layoutParams.height.also { ivImg.setTag(R.id.iv_img, it) }
        if (!TextUtils.isEmpty(item.desc) && !TextUtils.isEmpty(item.title)) {
            val layoutParams = ivImg.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                // Height 0 lets the dimensionRatio decide the height from the width, e.g. desc
                // "16" and title "9" give "16:9".
                layoutParams.height = 0
                layoutParams.dimensionRatio = "${item.desc}:${item.title}"
                ivImg.layoutParams = layoutParams
            }
        } else {
            val layoutParams = ivImg.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.height = originalHeight
                // Clearing the ratio is needed alongside restoring the height, otherwise a ratio
                // left from an earlier row would still apply.
                layoutParams.dimensionRatio = null
                ivImg.layoutParams = layoutParams
            }
        }

        ImageLoader.loadUrl(
            fragment, ImageLoader.resolveImageUrl(item.code,
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), ivImg)
    }
}
