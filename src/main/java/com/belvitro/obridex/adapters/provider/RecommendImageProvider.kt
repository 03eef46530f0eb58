/*
 * Shows an advertising card image from the AdCardBean inside a RecommendItemBean, sized to half
 * the device width. The image height is scaled from the card's "width,height" size string, and the
 * picture is loaded through ImageLoader tied to the fragment's lifecycle.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.bean.AdCardBean
import com.belvitro.obridex.bean.RecommendItemBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

// 广告卡片
class RecommendImageProvider(private var fragment: BaseFragment, private var viewType: Int) : BaseItemProvider<RecommendItemBean>() {

    /**
     * Computed once when the provider is created, so it keeps that width even if the screen width
     * later changes.
     */
    private var imageWidth = DeviceInfo.getInstance().width / 2

    override fun convert(helper: BaseViewHolder, item: RecommendItemBean) {
        try {
            val cardBean = item.any
            if (cardBean is AdCardBean) {
                val iv = helper.getView<ImageView>(R.id.iv_img)
                // The height is written into the existing layout params before loading, so the
                // cell keeps its size while the image arrives.
                val imgHeight = calcImageHeight(cardBean, imageWidth)
                iv.layoutParams.height = imgHeight
                ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(cardBean.itemImgUrl,
                    "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), iv)
            }
        } catch (e: Exception) {
        }
    }

    // Scales the given width by the card's "width,height" size ratio
    private fun calcImageHeight(bean: AdCardBean, imageHeight: Int): Int {
        // The argument is the image width, and it is returned unchanged as the height when the
        // size string is empty, malformed or non-positive, which gives a square cell.
        var height = imageHeight
        if (!TextUtils.isEmpty(bean.cardContentImgSize)) {
            val imageSizeStrings =
                bean.cardContentImgSize?.split(",")
            if (imageSizeStrings != null && imageSizeStrings.size >= 2) {
                val imageW = DecimalUtils.parseInt(imageSizeStrings[0])
                val imageH = DecimalUtils.parseInt(imageSizeStrings[1])
                if (imageW > 0 && imageH > 0) {
                    // Integer math, e.g. width 540 with size "750,1000" gives 540 * 1000 / 750 =
                    // 720.
                    height = imageHeight * imageH / imageW
                }
            }
        }
        return height
    }

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() = R.layout.module_recycle_item_recommend_image_one_layout
}
