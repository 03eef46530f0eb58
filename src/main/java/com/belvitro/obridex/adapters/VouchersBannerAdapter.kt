/*
 * Shows one banner image per share-link entry, with the URL built from the entry's code field by
 * ImageLoader.resolveImageUrl and a resize-and-format suffix.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class VouchersBannerAdapter(private var mActivity: BaseActivity, list: MutableList<ShareLinkInfo>) :
    BaseQuickAdapter<ShareLinkInfo, BaseViewHolder>(R.layout.module_recycle_item_vouchers_banner_layout, list) {
    override fun convert(holder: BaseViewHolder, item: ShareLinkInfo) {
        val ivImg = holder.getView<ShapeableImageView>(R.id.iv_img)
        // No text is bound, so each row shows only this image.
        ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(item.code, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), ivImg)
    }

}
