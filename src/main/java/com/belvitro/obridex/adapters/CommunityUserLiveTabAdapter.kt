/*
 * Binds each live-stream entry of a community user's tab, placing it in a left or right slot by
 * position parity. convert loads the cover and avatar through ImageLoader with the fragment. It
 * then switches the status badge, the Lottie animations, the replay label and the play icon
 * between a live state and a replay state. Every view is looked up with getViewOrNull and touched
 * only through safe calls, so the item layout may lack any of them. Both state branches set the
 * same visibilities, because a recycled holder keeps whatever the previous item left.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityUserLiveTabAdapter(
    private var mFragment: BaseFragment,
    list: MutableList<LiveAdvanceBean>?
) : BaseQuickAdapter<LiveAdvanceBean, BaseViewHolder>(R.layout.module_recycle_item_community_user_live_tab_layout, list) {
    override fun convert(holder: BaseViewHolder, item: LiveAdvanceBean) {
        val ivCover = holder.getViewOrNull<ImageView>(R.id.iv_cover)
        val clStatus = holder.getViewOrNull<ConstraintLayout>(R.id.cl_status)
        val lavLive = holder.getViewOrNull<LottieAnimationView>(R.id.lav_live)
        val tvReplay = holder.getViewOrNull<TextView>(R.id.tv_replay)
        val tvNum = holder.getViewOrNull<TextView>(R.id.tv_num)
        val ivPerson = holder.getViewOrNull<ImageView>(R.id.iv_person)
        val tvPerson = holder.getViewOrNull<TextView>(R.id.tv_person)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val lavLike = holder.getViewOrNull<LottieAnimationView>(R.id.lav_like)
        val ivPlay = holder.getViewOrNull<ImageView>(R.id.iv_play)
        val tvLikeNum = holder.getViewOrNull<TextView>(R.id.tv_like_num)

        // The data index, with headers excluded, picks the slot. Index 0 gives (0+1) rem 2 = 1, so
        // left shows and right is hidden; index 1 gives 0, so right shows. setGone with true hides
        // the view.
        if ((holder.layoutPosition - headerLayoutCount + 1).rem(2) == 1) {
            holder.setGone(R.id.left, false).setGone(R.id.right, true)
        } else {
            holder.setGone(R.id.left, true).setGone(R.id.right, false)
        }
        ImageLoader.loadUrl(
            mFragment,
            ImageLoader.resolveImageUrl(item.liveCoverTwo, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"),
            ivCover
        )
        // Only status 4 or 64 takes this branch; any other value, unknown ones included, falls
        // through to the replay state.
        if (item.sceneStatus == 4 || item.sceneStatus == 64) {//直播中
            clStatus?.let {
                it.isSelected = true
            }
            lavLive?.let {
                // Lottie looks up the images that the JSON refers to in this assets folder, so the
                // folder is set before setAnimation.
                it.setImageAssetsFolder("images")
                it.setAnimation("community_live_ing.json")
                it.playAnimation()
            }
            if (lavLike != null) {
                lavLike.setImageAssetsFolder("images")
                lavLike.setAnimation("community_live_like.json")
                lavLike.playAnimation()
            }
            lavLive?.let {
                it.visibility = View.VISIBLE
            }
            lavLike?.visibility = View.VISIBLE

            tvReplay?.visibility = View.GONE
            ivPlay?.visibility = View.GONE

        } else {
            clStatus?.let {
                it.isSelected = false
            }
            // The replay text is set only in this branch; the live branch hides tvReplay, so stale
            // text left there is never seen.
            tvReplay?.let {
                it.text = LocalizedStrings.getString2(
                    R.string.replay,
                    "liveBroadcast_status_replay"
                )
            }

            lavLive?.let {
                it.clearAnimation()
            }
            lavLike?.let {
                it.clearAnimation()
            }
            tvReplay?.visibility = View.VISIBLE
            ivPlay?.visibility = View.VISIBLE

            lavLive?.visibility = View.GONE
            lavLike?.visibility = View.GONE
        }

        // The avatar is cropped to a circle and shows the profile drawable as a placeholder. Its
        // URL suffix asks for width 90, while the cover above asks for 720.
        ImageLoader.loadCircle(
            mFragment,
            ImageLoader.resolveImageUrl(item.sceneCustHead, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            ivPerson,
            placeholder = R.drawable.ic_personal_profile
        )
        tvPerson?.text = UrlParser.nullToEmpty(item.sceneCustName)
        // The counts are turned into strings by the template before nullToEmpty, so the number
        // itself is what appears as text.
        tvNum?.text = UrlParser.nullToEmpty("${item.viewersTotal}")
        tvTitle?.text = UrlParser.nullToEmpty(item.sceneTitle)
        tvLikeNum?.text = UrlParser.nullToEmpty("${item.likerTotal}")
    }
}
