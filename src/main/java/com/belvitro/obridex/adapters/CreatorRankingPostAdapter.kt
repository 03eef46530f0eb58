/*
 * Shows up to four post thumbnails for one ranked creator, and opens the matching post when a
 * thumbnail is tapped. A contentType of 2 is treated as video, which gets the video cover, a play
 * icon and the video detail route. Every other type gets the picture cover and the short detail
 * route. The selected contentId travels to the detail screen inside a CommunityParamBean under the
 * key "extra_key_bean".
 */
package com.belvitro.obridex.adapters

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CreatorRankingBean
import com.belvitro.obridex.model.CommunityParamBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class CreatorRankingPostAdapter(
    private var activity: FragmentActivity,
    list: MutableList<CreatorRankingBean.CreatorRankingListBean.CreatorRankingContentListBean>?
) : BaseQuickAdapter<CreatorRankingBean.CreatorRankingListBean.CreatorRankingContentListBean, BaseViewHolder>(
    R.layout.module_recycle_creator_ranking_post_item_layout,
    list
) {

    init {
        this.setOnItemClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }
            // Reads from the adapter's current data; getOrNull ignores a position outside it.
            val bean = data.getOrNull(position)
            if (bean != null) {
                val param = CommunityParamBean()
                // The contentId is carried in the sortType field of the parameter bean, and
                // pageIndex is set to 2 for video and 1 for everything else.
                param.sortType = bean.contentId
                when (bean.contentType) {
                    2 -> {
                        param.pageIndex = 2
                        val postcard = ARouter.getInstance().build("/home/main/community/video_detail")
                        postcard.withParcelable("extra_key_bean", param)
                        postcard.navigation()
                    }

                    else -> {
                        param.pageIndex = 1
                        val postcard = ARouter.getInstance().build("/home/main/community/short_detail")
                        postcard.withParcelable("extra_key_bean", param)
                        postcard.navigation()
                    }
                }
            }
        }
    }

    /**
     * The visible count is capped at four. With 7 posts, only the first 4 are bound, and with 3
     * posts the default count from super is used.
     */
    override fun getDefItemCount(): Int {
        return if (data.size <= 4) {
            super.getDefItemCount()
        } else {
            4
        }
    }

    override fun convert(
        holder: BaseViewHolder,
        item: CreatorRankingBean.CreatorRankingListBean.CreatorRankingContentListBean
    ) {
        val ivPicture = holder.getViewOrNull<ImageView>(R.id.iv_pic)
        val ivPlay = holder.getViewOrNull<ImageView>(R.id.iv_play)

        // A contentType of 2 loads videoCoverUrl and shows the play overlay. Any other type loads
        // picCoverUrl and hides the overlay. Both requests use a 240px-wide webp at quality 80.
        when (item.contentType) {
            2 -> {
                ImageLoader.loadUrl(
                    activity,
                    ImageLoader.resolveImageUrl(item.videoCoverUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                    ivPicture
                )
                ivPlay?.visibility = View.VISIBLE
            }

            else -> {
                ImageLoader.loadUrl(
                    activity,
                    ImageLoader.resolveImageUrl(item.picCoverUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                    ivPicture
                )
                ivPlay?.visibility = View.GONE
            }
        }
    }
}
