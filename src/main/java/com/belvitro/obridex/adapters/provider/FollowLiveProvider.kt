/*
 * Binds a card for a followed user who is live: it loads the host's avatar and the live cover,
 * restarts two Lottie animations, fills in the name, viewer count, title and like count, and opens
 * the live player on tap. The class is abstract and leaves the view type and layout to its
 * subclasses. The fragment it holds scopes image loading and gives the page title used for
 * analytics.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.obridex.bean.CommunityFollowLiveBean
import com.belvitro.obridex.model.TypedPayload
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

/**关注的用户有直播中*/
abstract class FollowLiveProvider(private val fragment: BaseFragment): BaseItemProvider<TypedPayload>() {

    override fun convert(helper: BaseViewHolder, item: TypedPayload) {
        // When the data is not a CommunityFollowLiveBean, the recycled card is left untouched.
        if (item.data is CommunityFollowLiveBean) {
            val data = item.data
            val cvLayout = helper.getView<CardView>(R.id.cv_layout)
            val ivHead = helper.getView<ImageView>(R.id.iv_head)
            val ivImage = helper.getView<ImageView>(R.id.iv_image)
            val vLiveBg = helper.getView<View>(R.id.v_live_bg)
            val lavLive = helper.getView<LottieAnimationView>(R.id.lav_live)
            val lavLike = helper.getView<LottieAnimationView>(R.id.lav_like)
            ImageLoader.loadCircle(
                fragment,
                ImageLoader.resolveImageUrl(
                    data.followCustHeader,
                    "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                ),
                ivHead, R.drawable.ic_personal_profile
            )
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(
                    data.liveCover,
                    "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                ),
                ivImage
            )
            vLiveBg.isSelected = true
            // A recycled card may still be running the previous animation, so each animation is
            // cancelled before its asset is set and played again.
            lavLive.cancelAnimation()
            lavLive.setAnimation("community_live_ing.json")
            lavLive.playAnimation()
            lavLike.cancelAnimation()
            // The like animation takes its image frames from the "images" assets folder, so the
            // folder is set before the animation is loaded.
            lavLike.setImageAssetsFolder("images")
            lavLike.setAnimation("community_live_like.json")
            lavLike.playAnimation()
            // Counts use plain toString, so 1200 viewers appears as "1200" with no compact form.
            helper.setText(R.id.tv_live, "LIVE")
                .setText(R.id.tv_name, data.followCustName)
                .setText(R.id.tv_look, data.viewersTotal.toString())
                .setText(R.id.tv_title, data.sceneTitle)
                .setText(R.id.tv_like, data.likerTotal.toString())
            cvLayout.setOnClickListener {
                // Repeated taps caught by ClickUtil are dropped so the player does not open twice;
                // the route carries the sceneId and a JumpAnalysisBean built from the fragment's
                // title.
                if (!ClickUtil.getInstance().isRepeatClick(it)) {
                    val postcard = ARouter.getInstance().build("/home/live/live/player")
                    postcard.withParcelable(
                        "extra_key_analysis_bean",
                        JumpAnalysisBean(PageAnalyzer.getFragmentTitle(fragment))
                    )
                    postcard.withString("sceneId", data.sceneId)
                    postcard.navigation()
                }
            }
        }
    }

}
