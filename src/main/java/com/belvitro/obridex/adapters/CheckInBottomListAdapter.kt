/*
 * Binds each check-in task to a list row with three parts: a title built from the task's name, a
 * coin count with a tip line that depends on whether the task has a daily cap, and an action
 * button. The button's look and label come from the list type, the task's finish flag and its
 * integralType code. Taps on the button reach the host through the adapter's item-child-click
 * listener rather than the row click.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CheckInUserTaskBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem
import app.util.ResourceHelper

/**
 * @param data 数据
 * @param listType 业务分类
 * */
class CheckInBottomListAdapter(data: MutableList<CheckInUserTaskBean>?, listType: Int) : BaseQuickAdapter<CheckInUserTaskBean, BaseViewHolder>(R.layout.module_recycle_item_check_in_bottom_view_layout, data) {

    /**
     * Copied from the constructor argument in init; a value of 2 gives every row the action-button
     * style, whatever the row's finish state.
     */
    private var listType: Int? = null

    init {
        // Registers tv_btn so that taps on it go to the adapter's item-child-click listener along
        // with the row position.
        addChildClickViewIds(R.id.tv_btn)
        this.listType = listType
    }

    override fun convert(holder: BaseViewHolder, item: CheckInUserTaskBean) {

        val tvTitle: TextView = holder.getView(R.id.tv_title)
        val tvTips: TextView = holder.getView(R.id.tv_tips)
        val tvBtn: TextView = holder.getView(R.id.tv_btn)
        val csl: ConstraintLayout = holder.getView(R.id.csl_container)

        // Only the row at layout position 0 gets a 12dp top margin. The else branch sets the
        // margin back to 0 because a reused view may still carry the margin from when it sat at
        // the top.
        if(holder.layoutPosition == 0) {
            val layout = csl.layoutParams as RecyclerView.LayoutParams
            layout.topMargin = DensityUtils2.dpToPx( 12)
            csl.layoutParams = layout
        } else {
            val layout = csl.layoutParams as RecyclerView.LayoutParams
            layout.topMargin = 0
            csl.layoutParams = layout
        }

        // The whole template is the tag {T}, so the title shows integralName passed through
        // SpanTextFormatter's tag handling.
        SpanTextFormatter.setTextWithConfigArray(tvTitle, "{T}", ChangeTagItem("{T}", item.integralName))

        // Limit type 1 shows integralValue once and fills only {T} in the unlimited tip.
        if (item.codDaylyLimitType == 1) {
            holder.setText(R.id.tv_coin_count, "+${item.integralValue}")
            SpanTextFormatter.setTextWithConfigArray(tvTips, LocalizedStrings.getString2(R.string.check_in_task_tcoin_unlimited, "check_in_task_TcoinUnlimited")
                , ChangeTagItem("{T}", item.integralValue.toString()))
        } else {
            // Any other limit type shows the cap times the value; for example, a limit of 3 and a
            // value of 10 give "+30", with {T}=3 and {T1}=10 in the tip.
            holder.setText(R.id.tv_coin_count, "+${item.codDaylyLimitValue * item.integralValue}")
            SpanTextFormatter.setTextWithConfigArray(tvTips, LocalizedStrings.getString2(R.string.check_in_task_tcoin_limit, "check_in_task_TcoinLimit")
                , ChangeTagItem("{T}", item.codDaylyLimitValue.toString()), ChangeTagItem("{T1}", item.integralValue.toString()))
        }

        // A task counts as done only when isFinish equals "y" exactly; null or any other value
        // falls into this branch.
        if (listType == 2 || "y" != item.isFinish) { // 列表类型 2 或未完成的任务：显示操作按钮
            // Text color and background are set on every bind because the completed branch
            // replaces both, and the view may be reused.
            tvBtn.setTextColor(ResourceHelper.getColor(context, R.color._FFFFFFFF))
            tvBtn.setBackgroundResource(R.drawable.bg_gradient_bottom_view_btn_corners_17dp)
            tvBtn.visibility = View.VISIBLE

            // Types without a label of their own show the button empty, as a new row does.
            // Unknown types hide it, and the completed branch makes it visible again.
            tvBtn.text = ""
            // The four CMS content types, CMS_READ_ARTICLES_DAILY and INTE_MARKET_CHECKIN all
            // share the go-to-community label, while the share, browse and order labels are each
            // reused by two types.
            when (item.integralType) {
                "INTE_SIGN_IN" -> { }// 签到
                "INTE_REGISTER" -> { } // 注册
                "CMS_BROWSE_CONTENT" -> {
                    tvBtn.text = LocalizedStrings.getString2(R.string.go_to_community, "check_in_task_GoToCommunity")
                }
                "CMS_LIKE" -> {
                    tvBtn.text = LocalizedStrings.getString2(R.string.go_to_community, "check_in_task_GoToCommunity")
                }
                "CMS_POST_COMMENT" -> {
                    tvBtn.text = LocalizedStrings.getString2(R.string.go_to_community, "check_in_task_GoToCommunity")
                }
                "CMS_POST_CONTENT" -> {
                    tvBtn.text = LocalizedStrings.getString2(R.string.go_to_community, "check_in_task_GoToCommunity")
                } // 内容发布

                "INTE_SHARING_GOODS_ACT" -> tvBtn.text = LocalizedStrings.getString2(R.string.recent_share_go, "check_in_task_ShareGo") // 分享商品

                "INTE_BROWSE_CHANNAL" -> tvBtn.text = LocalizedStrings.getString2(R.string.to_browse, "check_in_task_ToBrowse") // 浏览频道

                "INTE_BROWSE_ACTIVITY" -> tvBtn.text = LocalizedStrings.getString2(R.string.to_browse, "check_in_task_ToBrowse") // 浏览促销活动

                "INTE_SHARING_ACTIVITY" -> tvBtn.text = LocalizedStrings.getString2(R.string.recent_share_go, "check_in_task_ShareGo") // 分享促销活动

                "CMS_READ_ARTICLES_DAILY" -> {
                    tvBtn.text = LocalizedStrings.getString2(R.string.go_to_community, "check_in_task_GoToCommunity")
                }

                "INTE_BIND_SOCIAL" -> tvBtn.text = LocalizedStrings.getString2(R.string.go_to_bind, "check_in_task_GoToBind") // 绑定社交账号

                "INTE_MARKET_CHECKIN" -> {
                    tvBtn.text = LocalizedStrings.getString2(R.string.go_to_community, "check_in_task_GoToCommunity")
                }

                "INTE_PERFECTING_PERSON" -> tvBtn.text = LocalizedStrings.getString2(R.string.to_perfect, "check_in_task_ToPerfect") //完善个人信息

                "INTE_PERFECTING_CREDIT" -> {
                }

                "INTE_EVALUATE" -> tvBtn.text = LocalizedStrings.getString2(R.string.go_to_order, "check_in_task_GoToOrder")

                "INTE_CREDIT_COMPLETE" -> tvBtn.text = LocalizedStrings.getString2(R.string.tree_steal_to_credit, "check_in_task_ToCredit")
                "CMS_SYNC_TO_COMMUNITY" -> {
                    //已购买商品并分享到社区
                    tvBtn.text = LocalizedStrings.getString2(R.string.go_to_order, "check_in_task_GoToOrder")
                }

                "INTE_CUSTOMER_FEEDBACK_REWARD" -> {
                }
                else -> tvBtn.visibility = View.GONE
            }
        } else {
            // 已完成
            tvBtn.text = LocalizedStrings.getString2(R.string.completed, "check_in_task_Completed")
            // Completed rows get their own text color and background, which replace the action
            // style a reused view may still hold.
            tvBtn.setTextColor(ResourceHelper.getColor(context, R.color._FFD27732))
            tvBtn.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_16dp)
            tvBtn.visibility = View.VISIBLE
        }

    }
}
