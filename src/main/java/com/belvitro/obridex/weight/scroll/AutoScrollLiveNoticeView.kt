/*
 * Supplies AutoScrollBaseView with a layout, two slot views and bind code for live notices,
 * filling each slot with an icon, title, status, time text and an optional remind toggle.
 * initViews looks up all twelve child views and attaches the click handlers, so it must run before
 * either bind method, or the lateinit fields throw on first access. Tapping a slot opens the live
 * player route for getCurrentItem(), and tapping a remind view reports the wanted new state to the
 * listener set through setOnLiveRemindListener. onChecked writes a confirmed state back into the
 * matching list entry's typeName, which the bind methods read to choose the toggle's selected
 * state and text.
 */
package com.belvitro.obridex.weight.scroll

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.interfaces.CheckListener
import com.belvitro.obridex.model.LiveNoticeBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class AutoScrollLiveNoticeView : AutoScrollBaseView<LiveNoticeBean>,
    CheckListener {

    /**
     * Child views of the first slot, assigned only in initViews; the second* fields below mirror
     * them for the second slot.
     */
    private lateinit var firstItemLayout: ConstraintLayout
    private lateinit var firstIconView: ImageView
    private lateinit var firstTitleView: TextView
    private lateinit var firstStatusView: TextView
    private lateinit var firstTimeView: TextView
    private lateinit var firstRemindView: TextView

    private lateinit var secondItemLayout: ConstraintLayout
    private lateinit var secondIconView: ImageView
    private lateinit var secondTitleView: TextView
    private lateinit var secondStatusView: TextView
    private lateinit var secondTimeView: TextView
    private lateinit var secondRemindView: TextView

    /**
     * Receives remind taps and is set or cleared through setOnLiveRemindListener; while it is
     * null, remind taps do nothing after the repeat check.
     */
    private var liveRemindListener: CheckListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Returns the first slot container, the one onBindTopItem fills; getBottomView returns the
     * second, the one onBindBottomItem fills.
     */
    override fun getTopView(): View? {
        return firstItemLayout
    }

    override fun getBottomView(): View? {
        return secondItemLayout
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_auto_scroll_live_notice_community
    }

    /**
     * Fixed tuning values handed to the base view; the two product views use an offset of 500 with
     * the same animation time of 5000.
     */
    override fun getScrollOffset(): Int {
        return 150
    }

    override fun getScrollAnimTime(): Long {
        return 5000
    }

    override fun initViews(itemView: View) {
        firstItemLayout = itemView.findViewById(R.id.cl_notice_one)
        firstIconView = itemView.findViewById(R.id.iv_notice_one)
        firstTitleView = itemView.findViewById(R.id.tv_title_one)
        firstStatusView = itemView.findViewById(R.id.tv_status_one)
        firstTimeView = itemView.findViewById(R.id.tv_time_one)
        firstRemindView = itemView.findViewById(R.id.tv_remind_one)

        secondItemLayout = itemView.findViewById(R.id.cl_notice_two)
        secondIconView = itemView.findViewById(R.id.iv_notice_two)
        secondTitleView = itemView.findViewById(R.id.tv_title_two)
        secondStatusView = itemView.findViewById(R.id.tv_status_two)
        secondTimeView = itemView.findViewById(R.id.tv_time_two)
        secondRemindView = itemView.findViewById(R.id.tv_remind_two)

        // Both slot containers run the same handler: ignore repeat taps, then build the live
        // player route with the current item's contactPhone wrapped in JumpAnalysisBean and its
        // orderId as sceneId. The item comes from getCurrentItem(), not from the bean bound to the
        // tapped slot, and nothing happens when it is null.
        firstItemLayout?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) {
                return@setOnClickListener
            }
            getCurrentItem()?.let { item ->
                val postcard = ARouter.getInstance().build("/home/live/live/player")
                postcard.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(item.contactPhone))
                postcard.withString("sceneId", item.orderId)
                postcard.navigation()
            }
        }
        secondItemLayout?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) {
                return@setOnClickListener
            }
            getCurrentItem()?.let { item ->
                val postcard = ARouter.getInstance().build("/home/live/live/player")
                postcard.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(item.contactPhone))
                postcard.withString("sceneId", item.orderId)
                postcard.navigation()
            }
        }
        // A remind tap sends the opposite of the view's selected state: a selected view (typeName
        // "y" at bind time) asks for false, and an unselected one asks for true. This handler
        // leaves isSelected as it is; only the bind methods set it.
        firstRemindView?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) {
                return@setOnClickListener
            }
            getCurrentItem()?.let { item ->
                if (it.isSelected) {
                    liveRemindListener?.onChecked(item, false)
                } else {
                    liveRemindListener?.onChecked(item, true)
                }
            }
        }
        secondRemindView?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) {
                return@setOnClickListener
            }
            getCurrentItem()?.let { item ->
                if (it.isSelected) {
                    liveRemindListener?.onChecked(item, false)
                } else {
                    liveRemindListener?.onChecked(item, true)
                }
            }
        }
    }

    override fun onBindTopItem(bean: LiveNoticeBean) {
        // The icon URL is taken from statusText and passed to resolveImageUrl with an OSS
        // image-processing suffix (width 90, WebP, quality 80), then loaded as a circle.
        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(
                bean.statusText,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ),
            firstIconView
        )
        // The title, status and time views take reason, status and imageUrl respectively.
        firstTitleView?.text = bean.reason
        firstStatusView?.text = bean.status
        firstTimeView?.text = bean.imageUrl
        // When isCanCancel is false, the remind view is GONE and keeps its earlier selected state
        // and text. When it is true, typeName exactly "y" gives a selected view with the
        // already-set text, and any other value gives an unselected view with the remind text.
        if (bean.isCanCancel) {
            firstRemindView?.visibility = View.VISIBLE
            if (bean.typeName == "y") {
                firstRemindView?.isSelected = true
                //Has been arranged
                firstRemindView?.text =
                    LocalizedStrings.getString2(R.string.live_notice_already_set, "live_notice_already_set")
            } else {
                firstRemindView?.isSelected = false
                //remind me
                firstRemindView?.text =
                    LocalizedStrings.getString2(R.string.live_notice_remind, "live_notice_remind")
            }
        } else {
            firstRemindView?.visibility = View.GONE
        }
    }

    override fun onBindBottomItem(bean: LiveNoticeBean) {
        // Same binding as onBindTopItem, applied to the second slot's views.
        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(
                bean.statusText,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ),
            secondIconView
        )
        secondTitleView?.text = bean.reason
        secondStatusView?.text = bean.status
        secondTimeView?.text = bean.imageUrl
        if (bean.isCanCancel) {
            secondRemindView?.visibility = View.VISIBLE
            if (bean.typeName == "y") {
                secondRemindView?.isSelected = true
                //Has been arranged
                secondRemindView?.text =
                    LocalizedStrings.getString2(R.string.live_notice_already_set, "live_notice_already_set")
            } else {
                secondRemindView?.isSelected = false
                //remind me
                secondRemindView?.text =
                    LocalizedStrings.getString2(R.string.live_notice_remind, "live_notice_remind")
            }
        } else {
            secondRemindView?.visibility = View.GONE
        }
    }

    /**
     * Passing null detaches the listener.
     */
    fun setOnLiveRemindListener(listener: CheckListener?) {
        liveRemindListener = listener
    }

    /**
     * Finds the first list entry whose orderId equals the target's, sets its typeName to "y" for
     * true or "n" for false, calls scrollToNext and stops. Matching is by orderId only, so the
     * target need not be the same object as the list entry. With no match, nothing changes and no
     * scroll is triggered. For example, onChecked(bean with orderId "A", true) makes entry "A"
     * bind as selected next time.
     */
    override fun onChecked(target: LiveNoticeBean, isSelected: Boolean) {
        for (item in getList()) {
            if (item.orderId == target?.orderId) {
                if (isSelected) {
                    item.typeName = "y"
                } else {
                    item.typeName = "n"
                }
                scrollToNext()
                break
            }
        }

    }
}
