/*
 * Binds one live-broadcast card from a LiveAdvanceBean. The bean's sceneStatus picks one of three
 * layouts: status 2, statuses 4 and 64, or anything else as a replay. Each layout sets the
 * visibility of every badge, counter and animation view, so a recycled row keeps nothing from its
 * previous item. After that, the host avatar and name, up to two product thumbnails with an
 * optional product count, and the title are filled in the same way for all statuses.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * describe:  直播内容
 */
internal class LiveContentProvider(private val fragment: BaseFragment) : BaseItemProvider<LiveRemindRow>() {

    override val layoutId: Int = R.layout.module_recycle_item_community_home_live_content
    /**
     * The view type is fixed at 10, so the adapter must not register another provider under that
     * value.
     */
    override val itemViewType: Int = 10
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        (item.any as? LiveAdvanceBean)?.run {
            // 直播-视频
            val vCardMin: View = helper.getView(R.id.v_card_min)
            val vCardMid: View = helper.getView(R.id.v_card_mid)
            val ivImage: ImageView = helper.getView(R.id.iv_image) // 直播封面，场景图片
            val clStatus: ConstraintLayout = helper.getView(R.id.cl_status)
            val tvReplay: TextView = helper.getView(R.id.tv_replay) // 回放标识
            val lavLive: LottieAnimationView = helper.getView(R.id.lav_live) // 直播动态图
            val tvNum: TextView = helper.getView(R.id.tv_num) // 直播观看人数
            val tvLook: TextView = helper.getView(R.id.tv_look) // 回放观看人数
            val tvLike: TextView = helper.getView(R.id.tv_like) // 回放点赞
            val ivPerson: ImageView = helper.getView(R.id.iv_person) // 直播人员头像
            val tvPerson: TextView = helper.getView(R.id.tv_person) // 直播人员名称
            val cvProductOne: CardView = helper.getView(R.id.cv_product_one)
            val ivProductOne: ImageView = helper.getView(R.id.iv_product_one)
            val cvProductTwo: CardView = helper.getView(R.id.cv_product_two)
            val ivProductTwo: ImageView = helper.getView(R.id.iv_product_two)
            val tvTips: TextView = helper.getView(R.id.tv_tips)
            val tvTitle: TextView = helper.getView(R.id.tv_title)
            val lavLike: LottieAnimationView = helper.getView(R.id.lav_like) // 点赞动图
            val ivLike: ImageView = helper.getView(R.id.iv_like) // 点赞
            val ivPlay: ImageView = helper.getView(R.id.iv_play) // 回放播放标识

            // This writes 4 into the bound bean's pushStatus on every bind, regardless of
            // sceneStatus.
            pushStatus = 4
            // Status 2 and statuses 4 and 64 differ only in which cover and card are used. Both
            // show the live badge with the viewer count and the like animation, while any other
            // value falls to the replay layout.
            when (sceneStatus) {
                2 -> {
                    vCardMin.visibility = View.VISIBLE
                    vCardMid.visibility = View.GONE
                    // Covers are requested through ImageLoader.resolveImageUrl with a query asking
                    // for width 1080, webp format and quality 80. Status 2 always uses
                    // liveCoverThree on the small card.
                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(
                            liveCoverThree,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ),
                        ivImage
                    )
                    // The badge container is selected for live statuses and unselected for
                    // replays, so its look can follow the view's selected state.
                    clStatus.isSelected = true
                    tvReplay.visibility = View.GONE
                    lavLive.visibility = View.VISIBLE
                    lavLive.setAnimation("community_live_ing.json")
                    lavLive.playAnimation()
                    tvNum.text = viewersTotal.toString()
                    tvNum.visibility = View.VISIBLE
                    tvLook.visibility = View.GONE
                    tvLike.visibility = View.GONE
                    ivLike.visibility = View.VISIBLE
                    // The image assets folder is set before the like animation is loaded, since
                    // the animation's images are resolved from that folder.
                    lavLike.setImageAssetsFolder("images")
                    lavLike.setAnimation("community_live_like.json")
                    lavLike.playAnimation()
                    lavLike.visibility = View.VISIBLE
                    ivPlay.visibility = View.GONE
                }
                4, 64 -> { // 直播中
                    // Only the first live item gets the mid-size card with liveCoverOne. Later
                    // live items use the small card with liveCoverThree, the same as status 2.
                    if (isFirst){  // 第一条直播
                        vCardMin.visibility = View.GONE
                        vCardMid.visibility = View.VISIBLE
                        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(
                            liveCoverOne,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), ivImage)
                    }else{
                        vCardMin.visibility = View.VISIBLE
                        vCardMid.visibility = View.GONE
                        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(
                            liveCoverThree,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), ivImage)
                    }
                    clStatus.isSelected = true
                    tvReplay.visibility = View.GONE
                    lavLive.visibility = View.VISIBLE
                    lavLive.setAnimation("community_live_ing.json")
                    lavLive.playAnimation()
                    tvNum.text = viewersTotal.toString()
                    tvNum.visibility = View.VISIBLE
                    tvLook.visibility = View.GONE
                    tvLike.visibility = View.GONE
                    ivLike.visibility = View.VISIBLE
                    lavLike.setImageAssetsFolder("images")
                    lavLike.setAnimation("community_live_like.json")
                    lavLike.playAnimation()
                    lavLike.visibility = View.VISIBLE
                    ivPlay.visibility = View.GONE
                }
                else ->{ //回放
                    vCardMin.visibility = View.VISIBLE
                    vCardMid.visibility = View.GONE
                    ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(
                        liveCoverThree,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ), ivImage)
                    // In replay, clearAnimation is called on both Lottie views and they are
                    // hidden. The counts move from tvNum to tvLook and tvLike, and tvNum still
                    // gets its text but stays gone.
                    clStatus.isSelected = false
                    tvReplay.text = LocalizedStrings.getString2(R.string.replay,"liveBroadcast_status_replay")
                    tvReplay.visibility = View.VISIBLE
                    lavLive.clearAnimation()
                    lavLive.visibility = View.GONE
                    tvNum.text = viewersTotal.toString()
                    tvNum.visibility = View.GONE
                    tvLook.text = viewersTotal.toString()
                    tvLike.text = likerTotal.toString()
                    tvLook.visibility = View.VISIBLE
                    tvLike.visibility = View.VISIBLE
                    ivLike.visibility = View.GONE
                    lavLike.clearAnimation()
                    lavLike.visibility = View.GONE
                    ivPlay.visibility = View.VISIBLE
                }
            }

            // The host avatar is loaded as a circle with a w_90 resize query, for every status.
            ImageLoader.loadCircle(fragment, ImageLoader.resolveImageUrl(
                sceneCustHead, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ), ivPerson)
            tvPerson.text = sceneCustName
            // A null or empty itemDataList hides both product cards and the tips. One product
            // shows only the first card, and two or more show the first two thumbnails.
            if (itemDataList == null || itemDataList.isEmpty()){
                cvProductOne.visibility = View.GONE
                cvProductTwo.visibility = View.GONE
                tvTips.visibility = View.GONE
            }else{
                if (itemDataList.size == 1){
                    cvProductOne.visibility = View.VISIBLE
                    ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(
                        itemDataList[0].itemMainPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                    ), ivProductOne)
                    cvProductTwo.visibility = View.GONE
                    tvTips.visibility = View.GONE
                }else{
                    // 多个
                    cvProductOne.visibility = View.VISIBLE
                    // Only indices 0 and 1 are read, and the size checks above guarantee the list
                    // has at least two entries here.
                    ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(
                        itemDataList[0].itemMainPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                    ), ivProductOne)
                    cvProductTwo.visibility = View.VISIBLE
                    ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(
                        itemDataList[1].itemMainPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                    ), ivProductTwo)
                    // tvTips text is set only in this inner branch; with zero or one product it is
                    // hidden.
                    if (itemsNum > 2){
                        // itemsNum is separate from the list size. For example, with itemsNum 5
                        // and two listed products, the tips read 5, a line break, then the
                        // localized goods word, with the number styled by SpannableUtils.sizeText
                        // at 12. The text is cleared first because append would otherwise add to a
                        // recycled row's old text.
                        tvTips.text = ""
                        tvTips.append(SpannableUtils.sizeText(context, "$itemsNum", 12))
                        tvTips.append("\n")
                        tvTips.append(LocalizedStrings.getString2(R.string.goods,"bill\$billDetail\$goods"))
                        tvTips.visibility = View.VISIBLE
                    }else{
                        tvTips.visibility = View.GONE
                    }
                }
            }
            // The title is set last, for every status.
            tvTitle.text = sceneTitle
        }
    }

}
