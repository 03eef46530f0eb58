/*
 * Shows community posts as cover tiles. contentType 2 loads the video cover and shows the play
 * icon; any other type loads the picture cover and hides that icon. Both covers are requested at
 * width 720 through the appended query.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ContentDetailListBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class EvaluationCommunityAdapter(mActivity: FragmentActivity, list: MutableList<ContentDetailListBean>?) :
    BaseQuickAdapter<ContentDetailListBean, BaseViewHolder>(R.layout.module_recycle_item_evaluation_community_layout, list) {
    private var activity: FragmentActivity = mActivity
    override fun convert(helper: BaseViewHolder, item: ContentDetailListBean) {
        // Only the first data row, where the position minus the header count is 0, keeps the left
        // spacer view.
        helper.setGone(R.id.view_left, (helper.layoutPosition - headerLayoutCount) != 0)
        val ivImage = helper.getView<ImageView>(R.id.iv_cover)
        if (item.contentType == 2) {
            val url: String =
                ImageLoader.resolveImageUrl(item.videoCoverUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80")
            ImageLoader.loadUrl(
                activity, url, ivImage
            )
            helper.setVisible(R.id.iv_play, true)
        } else {
            val url: String =
                ImageLoader.resolveImageUrl(item.picCoverUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80")
            ImageLoader.loadUrl(
                activity, url, ivImage
            )
            helper.setGone(R.id.iv_play, true)
        }
    }

    fun setKeyword(keyword: String?) {

    }

}
