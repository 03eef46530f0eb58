/*
 * Shows orders as status cards, each with the first item's image and with a title, tips line and
 * action button chosen by orderStatus. Status 2 runs a payment countdown through the order's
 * countDownManager, status 16 shows the logistics description, and status 32 asks for a review
 * with the score inserted into the tip. When a countdown reaches zero, a UserCenterFragment parent
 * queries the order list again. Taps on tv_btn go to the host's child-click listener.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.mine.UserCenterFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem

class OrderStatusAdapter(val fragment: BaseFragment, list: List<OrderListBean>?)
    : BaseQuickAdapter<OrderListBean,BaseViewHolder>(R.layout.module_recycle_item_order_status_layout,list?.toMutableList()) {
    init {
        addChildClickViewIds(R.id.tv_btn)
    }
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OrderListBean) {
        // The image comes from the first order item; an order with no items passes a null url.
        val ivImg=holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.orderItems?.firstOrNull()?.urlMobile,
            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImg)
        // The tag records which order this row was last bound to, and the countdown callback
        // compares against it.
        holder.getView<TextView>(R.id.tv_time).tag=item.timeKey
        // Statuses other than 2, 16 and 32 change none of these views, so those rows keep whatever
        // an earlier bind set.
        when(item.orderStatus) {
            2 -> {
                holder.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.tv_un_fukuan, "order\$order\$wait_pay_label"))
                    .setText(R.id.tv_btn,LocalizedStrings.getString2(R.string.pay, "order\$order\$payment"))
                    .setTextColor(R.id.tv_btn,ResourceHelper.getColor(context, R.color._FFFFFFFF))
                    .setBackgroundResource(R.id.tv_btn,R.drawable.shape_solid_f34602_corners_24dp)
                    .setGone(R.id.tv_btn,false)
                    .setGone(R.id.tv_time,true)
                val tvTips=holder.getView<TextView>(R.id.tv_value)
                tvTips.text=LocalizedStrings.getString2(R.string.left_time, "order\$order\$left_time")+" "
                val tvTime=holder.getView<TextView>(R.id.tv_time)
                tvTime.text=""
                // The chain above hides tv_time as the other statuses do. This line shows it again
                // for the countdown, so it must come after the chain.
                tvTime.visibility= View.VISIBLE
                // A callback is registered on each bind; the taskId and view tag checks skip ticks
                // that belong to another order's timer or to a row since rebound.
                item.countDownManager?.setOnTimeCount(item.timeKey) { taskId, period, finalTime ->
                    if ("${item.timeKey}"==taskId && tvTime.tag==item.timeKey) {
                        // The remaining time is period minus finalTime; for example, period 600
                        // and finalTime 590 leave 10 to format.
                        tvTime.text=DateTimeUtils.formatDuration(period-finalTime,false)
                        if (period-finalTime<=0) {
                            // Only a UserCenterFragment parent reloads; under any other parent
                            // nothing is queried.
                            val parent=fragment.parentFragment
                            if (parent is UserCenterFragment) {
                                parent.queryOrderList()
                            }
                        }
                    }

                }
            }
            16 -> {
                holder.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.unReceiving, "order\$order\$wait_receive_label"))
                    .setGone(R.id.tv_btn,true)
                    .setGone(R.id.tv_time,true)
                val tvTips=holder.getView<TextView>(R.id.tv_value)
                // The tips line is empty when there is no logistics trajectory or description.
                tvTips.text=item.logisticsTrajectory?.desc?:""
            }
            32->{
                holder.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.wait_comment, "order_common_waitComment"))
                    .setText(R.id.tv_btn,LocalizedStrings.getString2(R.string.evaluation, "evaluation\$common\$evaluation"))
                    .setTextColor(R.id.tv_btn,ResourceHelper.getColor(context, R.color._FFF34602))
                    .setBackgroundResource(R.id.tv_btn,R.drawable.shape_stroke_f34602_0_5dp_corners_24dp)
                    .setGone(R.id.tv_btn,false)
                    .setGone(R.id.tv_time,true)
                val tvTips=holder.getView<TextView>(R.id.tv_value)
                val text=LocalizedStrings.getString2(R.string.review_tips, "order_orderGuide_review_tips")
                // The {T} placeholder in the tip is replaced by the comment score and the
                // localized coin label, in the same colour as the button text.
                val changeTag=ChangeTagItem("{T}","${item.commentScore} ${LocalizedStrings.getString2(R.string.order_tcion, "order_common_Tcoin")}",
                    ResourceHelper.getColor(context, R.color._FFF34602))
                SpanTextFormatter.setTextWithConfigArray(tvTips, text, changeTag)
            }
        }
        val params=holder.itemView.layoutParams
        // Rows are 72dp tall when the list holds more than one order and 60dp for a single order,
        // so every row in one list gets the same height.
        params.height=if (data.size>1) {
            DensityUtils2.dpToPx(72)
        } else {
            DensityUtils2.dpToPx(60)
        }
        holder.itemView.layoutParams=params
    }
}
