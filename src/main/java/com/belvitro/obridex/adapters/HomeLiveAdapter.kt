/*
 * Binds one live-broadcast card per LiveAdvanceBean: a cover image from liveCoverTwo, the scene
 * title, and a status badge whose look depends on sceneStatus. convert picks one of three
 * branches. Each branch sets the status icon level, whether the Lottie animation, the
 * replay/notice text and the viewer count are visible, and the badge background. This keeps a
 * recycled holder from carrying state over from a previous item. The viewer count text is written
 * after the branch in every case.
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
import com.belvitro.obridex.format.UrlParser as TextUtil
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeLiveAdapter(mFragment: BaseFragment, list:  MutableList<LiveAdvanceBean>?) : BaseQuickAdapter<LiveAdvanceBean, BaseViewHolder>(
    R.layout.module_item_recycle_live_layout,list) {

    private val fragment = mFragment

    override fun convert(holder: BaseViewHolder, item: LiveAdvanceBean) {
        val img = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(fragment,ImageLoader.resolveImageUrl(item.liveCoverTwo, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),img)
        holder.setText(R.id.tv_title,TextUtil.nullToEmpty(item.sceneTitle))
        val cl_status = holder.getView<ConstraintLayout>(R.id.cl_status)
        val lav_live = holder.getView<LottieAnimationView>(R.id.lav_live)
        val tv_replay = holder.getView<TextView>(R.id.tv_replay)
        val status = holder.getView<ImageView>(R.id.iv_status)
        val tv_num = holder.getView<TextView>(R.id.tv_num)

        // Statuses 4 and 64 share this branch: icon level 1, the animation shown and played, and
        // the viewer count shown. The assets folder is set before setAnimation so images
        // referenced by the animation JSON are looked up under images.
        if(item.sceneStatus == 4 || item.sceneStatus == 64) {
            status.setImageLevel(1)
            lav_live.setImageAssetsFolder("images");
            lav_live.setAnimation("community_live_ing.json");
            lav_live.playAnimation();
            lav_live.visibility = View.VISIBLE
            tv_replay.visibility = View.GONE
            tv_num.visibility = View.VISIBLE
            cl_status.setBackgroundResource(R.drawable.shape_solid_66000000_16dp)
        } else if(item.sceneStatus == 2) {
            status.setImageLevel(2)
            tv_replay.setText(LocalizedStrings.instance.getString2(R.string.notice,"liveBroadcast_status_notice"))
            lav_live.clearAnimation()
            tv_replay.visibility = View.VISIBLE
            lav_live.visibility = View.GONE
            tv_num.visibility = View.GONE
            cl_status.setBackgroundResource(R.color.transparent)
        } else {
            status.setImageLevel(3)
            tv_replay.setText(LocalizedStrings.instance.getString2(R.string.replay,"liveBroadcast_status_replay"))
            lav_live.clearAnimation()
            tv_replay.visibility = View.VISIBLE
            lav_live.visibility = View.GONE
            tv_num.visibility = View.VISIBLE
            cl_status.setBackgroundResource(R.drawable.shape_solid_66000000_16dp)
        }
        tv_num.setText(TextUtil.nullToEmpty(item.viewersTotal.toString()))
    }
}
