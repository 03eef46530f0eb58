/*
 * Binds titled cards that each hold two images, from subtitle and description, with a right-hand
 * divider shown only on even item indices. Clicks on either image reach the adapter's child click
 * listener, not a handler set here.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.LocalizedBanner
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeTitleTwoImageFourAdapter(private var mFragment: BaseFragment, data: MutableList<LocalizedBanner>) :
    BaseQuickAdapter<LocalizedBanner, BaseViewHolder>(R.layout.module_recycle_item_home_title_two_image_four_item_layout, data) {

    /**
     * Registering both ids routes their clicks to the child click listener set on this adapter.
     */
    init {
        addChildClickViewIds(R.id.iv_img1)
        addChildClickViewIds(R.id.iv_img2)
    }

    override fun convert(helper: BaseViewHolder, item: LocalizedBanner) {
        // Any exception while binding is caught here, which leaves the row with whatever was set
        // before the exception occurred.
        try {
            helper.setText(R.id.tv_title, item.getLocalizedText())
                .setGone(R.id.v_right_line, (helper.layoutPosition - headerLayoutCount) % 2 != 0)

            val ivImg1 = helper.getView<ImageView>(R.id.iv_img1)
            val img1 = ImageLoader.resolveImageUrl(item.subtitle, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80")
            ImageLoader.loadUrl(mFragment, img1, ivImg1)

            val ivImg2 = helper.getView<ImageView>(R.id.iv_img2)
            val img2 = ImageLoader.resolveImageUrl(item.description, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80")
            ImageLoader.loadUrl(mFragment, img2, ivImg2)
        } catch (_: Exception) {

        }

    }
}
