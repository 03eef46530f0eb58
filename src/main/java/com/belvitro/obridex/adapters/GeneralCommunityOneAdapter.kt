/*
 * Binds community content cards in one fixed layout. The cover comes from the video cover when
 * contentType is 2 and from the picture cover otherwise. The avatar and name come from the
 * merchant when publisherType is 1 and from the publisher otherwise.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class GeneralCommunityOneAdapter(private var mFragment: BaseFragment, dataList: MutableList<ContentDetailListBean>?)
    : BaseQuickAdapter<ContentDetailListBean, BaseViewHolder>(R.layout.module_recycle_item_community_one_layout, dataList) {



    override fun convert(holder: BaseViewHolder, item: ContentDetailListBean) {
        var imgView: ImageView = holder.getView(R.id.iv_img)
        if (item.contentType == 2) {
            // Only video covers pass the extra true to resolveImageUrl. Both cover branches
            // request a 720-wide webp at quality 80.
            ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.videoCoverUrl,"?x-oss-process=image/resize,w_720/format,webp/quality,q_80", true), imgView, 0)
        } else {
            ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.picCoverUrl,"?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), imgView, 0)
        }

        var iv_head: ImageView = holder.getView(R.id.iv_head)
        if (item.publisherType == 1) {
            // Avatars request a 90-wide webp, far smaller than the 720-wide cover.
            ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.merchantLogo,"?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), iv_head)
        } else {
            ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.publisherHeader,"?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), iv_head)
        }
        // A null or empty title falls back to contentDetail. The video icon is shown only for
        // contentType 2, matching the cover choice above.
        holder.setText(R.id.tv_title, if(!TextUtils.isEmpty(item.contentTitle)) item.contentTitle else item.contentDetail)
                .setText(R.id.tv_name, if(item.publisherType == 1) item.merchantName else item.publisherName)
                .setText(R.id.tv_like, NumberFormatter.formatCompact(item.likeNum))
                .setGone(R.id.iv_video, item.contentType != 2)
    }
}
