/*
 * Binds a topic-pool content card by loading its cover image, showing a video marker for content
 * type 2 and sizing the image card to the cover's aspect ratio. formatAspectRatio turns the
 * coverSize string into a ConstraintLayout dimension ratio, which convert writes back onto the
 * card's layout params. Values that are not TopicListContentBean are left unbound.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.model.TopicPoolItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TopicPoolContentProvider(mActivity: BaseActivity) : BaseItemProvider<TopicPoolItem>() {

    private val activity: BaseActivity = mActivity

    override val layoutId: Int get() = R.layout.module_recycle_item_topic_pool_content_layout

    override val itemViewType: Int get() = 1001

    // Turns "width,height" into a "width:height" ratio, falling back to "1:1"
    private fun formatAspectRatio(layoutRatio: String?): String {
        if (!TextUtils.isEmpty(layoutRatio)) {
            val split = layoutRatio?.split(",")
            // For example, "750,1000" gives "750:1000", while "750", "0,500" or null fall back to
            // "1:1". Parts after the second, as in "3,4,5", are ignored.
            if (split != null && split.size >= 2) {
                val first = DecimalUtils.parseInt(split.first())
                val second = DecimalUtils.parseInt(split[1])
                if (first > 0 && second > 0) {
                    return "$first:$second"
                }
            }
        }
        return "1:1"
    }

    override fun convert(helper: BaseViewHolder, item: TopicPoolItem) {
        val bean = item.value
        if (bean is TopicListBean.TopicListContentBean) {
            val cvImage = helper.getView<CardView>(R.id.cv_image)
            val ivImage = helper.getView<ImageView>(R.id.iv_image)
            val ivVideo = helper.getView<ImageView>(R.id.iv_video)
            ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(bean.coverUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImage)
            // Only contentType 2 shows the video icon. Both branches set visibility because a
            // recycled view keeps the previous row's state.
            if (bean.contentType == 2) {
                ivVideo.visibility = View.VISIBLE
            } else {
                ivVideo.visibility = View.GONE
            }
            val layoutParams = cvImage.layoutParams
            // The ratio is applied only when the card's params are ConstraintLayout params.
            // Reassigning layoutParams requests a new layout with the ratio.
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.dimensionRatio = formatAspectRatio(bean.coverSize)
                cvImage.layoutParams = layoutParams
            }
        }
    }
}
