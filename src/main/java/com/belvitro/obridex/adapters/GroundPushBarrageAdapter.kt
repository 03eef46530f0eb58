/*
 * Binds barrage entries, each showing a round avatar and a message line. One row, picked at random
 * when the adapter is created, shows an extra blank spacer view. All the others hide the spacer.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GroundPushBarrageBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Random

/**
 * 文件描述：弹幕
 **/
class GroundPushBarrageAdapter(private val mActivity: BaseActivity, datas: MutableList<GroundPushBarrageBean>?) :
    BaseQuickAdapter<GroundPushBarrageBean, BaseViewHolder>(
        R.layout.module_item_ground_push_barrage_layout, datas
    ) {

    private var highlightPosition = 1

    init {
        // nextInt(2) yields 0 or 1, and this replaces the initial value of 1. The choice stays
        // fixed for the life of the adapter instance.
        highlightPosition = Random().nextInt(2)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: GroundPushBarrageBean) {
        val v_blank = holder.getView<View>(R.id.v_blank)
        val iv_head = holder.getView<ImageView>(R.id.iv_head)
        val tv_title = holder.getView<TextView>(R.id.tv_title)

        // The spacer is matched against layoutPosition. Only row 0 or row 1 can ever show it,
        // depending on the value drawn above.
        if (holder.layoutPosition == highlightPosition) {
            v_blank.visibility = View.VISIBLE
        } else {
            v_blank.visibility = View.GONE
        }

        // The avatar is cropped to a circle, with the profile drawable used for placeholder and
        // fallback. It is requested at width 120.
        ImageLoader.loadCircle(
            mActivity,
            ImageLoader.resolveImageUrl(item.custPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
            iv_head,
            R.drawable.ic_personal_profile
        )

        // A null message is shown as empty text, which overwrites any text left in a recycled
        // holder.
        if (item.barrageStr == null) {
            tv_title.text = ""
        } else {
            tv_title.text = item.barrageStr
        }
    }
}
