package com.belvitro.obridex.weight.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.LiveNoticeBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 直播预告卡片，左右翻页。每项是装进 [LiveNoticeBean] 的直播预告：statusText 封面、reason 标题、
 * imageUrl 开播时间、remark 主播头像、trackingNo 主播名、typeName 是否已设提醒（"y"）、
 * canCancel 是否显示提醒按钮。点提醒按钮交给 [OnRemindClickListener]，宿主请求成功后调用
 * [updateRemindState] 切换这一项的提醒状态。
 */
class LiveNoticePagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnRemindClickListener {
        fun onRemindClick(item: LiveNoticeBean?, position: Int)

        /** A tap on the card itself (the hosts open the live room). */
        fun onItemClick(item: LiveNoticeBean?) {}
    }

    private val pager = ViewPager2(context)
    private var remindListener: OnRemindClickListener? = null
    private val adapter = object : BaseQuickAdapter<LiveNoticeBean, BaseViewHolder>(R.layout.module_view_live_notice_pager_item_layout) {
        override fun convert(holder: BaseViewHolder, item: LiveNoticeBean) {
            ImageLoader.loadUrl(
                context,
                ImageLoader.resolveImageUrl(item.statusText, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                holder.getView<ImageView>(R.id.iv_live_cover)
            )
            ImageLoader.loadCircle(
                context,
                ImageLoader.resolveImageUrl(item.remark, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                holder.getView<ImageView>(R.id.iv_live_pusher_header),
                R.drawable.ic_personal_profile,
                R.drawable.ic_personal_profile
            )
            holder.setText(R.id.tv_live_title, UrlParser.nullToEmpty(item.reason))
                .setText(R.id.tv_live_time, UrlParser.nullToEmpty(item.imageUrl))
                .setText(R.id.tv_live_pusher_name, UrlParser.nullToEmpty(item.trackingNo))
            val reminded = isReminded(item)
            holder.getView<TextView>(R.id.tv_live_remind).apply {
                text = if (reminded) LocalizedStrings.getString2(R.string.live_notice_already_set, "live_notice_already_set")
                else LocalizedStrings.getString2(R.string.live_notice_remind, "live_notice_remind")
                isSelected = reminded
            }
            holder.setGone(R.id.tv_live_remind, !item.isCanCancel)
        }
    }

    init {
        adapter.addChildClickViewIds(R.id.tv_live_remind)
        adapter.setOnItemChildClickListener { _, _, position ->
            remindListener?.onRemindClick(adapter.getItemOrNull(position), position)
        }
        adapter.setOnItemClickListener { _, _, position ->
            remindListener?.onItemClick(adapter.getItemOrNull(position))
        }
        pager.adapter = adapter
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setRemindClick(listener: OnRemindClickListener?) {
        remindListener = listener
    }

    fun setData(list: List<LiveNoticeBean>?) {
        adapter.setList(list)
    }

    fun getData(): List<LiveNoticeBean> = adapter.data

    /**
     * Flips the reminder of the item at [position] (set becomes unset and back) and redraws it.
     * Nothing happens when that position no longer holds [item].
     */
    fun updateRemindState(item: LiveNoticeBean?, position: Int) {
        val current = adapter.getItemOrNull(position) ?: return
        if (item != null && current !== item) return
        current.typeName = if (isReminded(current)) "n" else "y"
        adapter.notifyItemChanged(position)
    }

    /** Same as [updateRemindState]. */
    fun refreshRemindState(item: LiveNoticeBean?, position: Int) = updateRemindState(item, position)

    companion object {
        fun isReminded(item: LiveNoticeBean): Boolean = "y" == item.typeName
    }
}
