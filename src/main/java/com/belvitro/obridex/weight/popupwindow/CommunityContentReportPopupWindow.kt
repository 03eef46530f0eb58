/*
 * Shows a drop-down menu on a piece of community content with two actions: report the content or
 * block its author. The constructor inflates the layout and wires all listeners through initView.
 * showIfVisible checks how much of the anchor is on screen and picks a vertical offset, then the
 * overridden showAsDropDown stores the anchor and dims the activity window. After the first
 * layout, a one-shot listener uses the stored anchor to place the arrow, and tapping an action
 * sends a request and then dismisses the popup.
 */
package com.belvitro.obridex.weight.popupwindow

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResultResponse
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException

/**
 * 说明：社区文章举报
 */
class CommunityContentReportPopupWindow(private val activity: BaseActivity,
                                        private val contentId: String) : PopupWindow(activity) {

    private var item1Layout: ConstraintLayout? = null
    private var item2Layout: ConstraintLayout? = null
    private var title1: TextView? = null
    private var title2: TextView? = null
    /**
     * Set only through setOnReportSuccess; while null, a successful report shows only the toast.
     */
    private var reportSuccessListener: ReportSuccessListener? = null


    interface ReportSuccessListener {
        fun onReportSuccess()
    }

    /**
     * Written by showAsDropDown before the window appears, so the one-shot layout listener can
     * align the arrow to it; stays null if the popup is never shown through that overload.
     */
    private var anchorView: View? = null

    /**
     * Worked example: popup at screen x 40, anchor at x 100 and 80 px wide, arrow 20 px wide gives
     * 100 - 40 + 40 - 10 = 90 px, which puts the arrow's centre under the anchor's centre. The up
     * pair is shown when the popup sits below the anchor and the down pair when it sits above, and
     * all four views get the same left margin.
     */
    private fun positionArrow(window: PopupWindow, popupView: View, anchorView: View) {
        val imageUp: View = popupView.findViewById(R.id.iv_up_arrow)
        val imageUpPoint: View = popupView.findViewById(R.id.iv_up_arrow_point)
        val imageDown: View = popupView.findViewById(R.id.iv_down_arrow)
        val imageDownPoint: View = popupView.findViewById(R.id.iv_down_arrow_point)

        // One array serves both lookups, and only index 0, the x coordinate, is read.
        val location = intArrayOf(0, 0)
        popupView.getLocationOnScreen(location)

        val popupViewLeft = location.firstOrNull()?:0

        anchorView.getLocationOnScreen(location)
        val anchorLeft = location.firstOrNull()?:0

        val widthArrow = (anchorLeft - popupViewLeft
                + anchorView.width / 2 - imageUp.width / 2)

        imageUp.visibility = if (window.isAboveAnchor) View.GONE else View.VISIBLE
        imageUpPoint.visibility = if (window.isAboveAnchor) View.GONE else View.VISIBLE
        imageDown.visibility = if (window.isAboveAnchor) View.VISIBLE else View.GONE
        imageDownPoint.visibility = if (!window.isAboveAnchor) View.GONE else View.VISIBLE

        // The as? cast gives null when the parent is not a LinearLayout, and that view's margin is
        // then left as it is.
        var params = imageUp.layoutParams as? LinearLayout.LayoutParams
        params?.setMargins(widthArrow, params.topMargin, params.rightMargin, params.bottomMargin)

        params = imageUpPoint.layoutParams as? LinearLayout.LayoutParams
        params?.setMargins(widthArrow, params.topMargin, params.rightMargin, params.bottomMargin)

        params = imageDown.layoutParams as? LinearLayout.LayoutParams
        params?.setMargins(widthArrow, params.topMargin, params.rightMargin, params.bottomMargin)

        params = imageDownPoint.layoutParams as? LinearLayout.LayoutParams
        params?.setMargins(widthArrow, params.topMargin, params.rightMargin, params.bottomMargin)


    }

    /**
     * @param type 1社区内容-举报，2屏蔽内容作者
     */
    private fun dealCommunityShield(type: Int, targetId: String) {
        // With no user token, this opens the login route and returns; no request is sent and the
        // popup stays open.
        if (!SettingsStore.getInstance().hasUserToken()) {
            ARouter.getInstance().build("/home/login/login").navigation()
            return
        }
        activity.showProgressDialog()

        // Both callbacks close the progress dialog and the popup. On the success path, the
        // listener and the toast run only when handleServerError returns true.
        val call = CommunityRequest.maintainFeedbackBehavior(type, targetId)
            .request({ _, resultResponse: ResultResponse<Any> ->
                activity.dismissProgressDialog()
                if (resultResponse.handleServerError()) {
                    reportSuccessListener?.onReportSuccess()
                    activity.showToast(activity.getLanguageString(R.string.community_feedback_success_tips, "community_feedback_success_tips"))
                }
                dismiss()
            }, { httpException: HttpException, _: String? ->
                activity.dismissProgressDialog()
                activity.showNetFailure(httpException)
                dismiss()
            })
        activity.addHttpHandler(call)
    }

    /**
     * Called once from init, so the views exist before any show call. The suppression covers the
     * content-view touch listener below.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // If inflation yields null, the view fields stay null and no click handler is attached.
        val popView = ViewInflater.inflateActivity(
            activity,
            R.layout.module_popup_window_community_content_report_layout
        )
        item1Layout = popView?.findViewById(R.id.csl_item_1)
        item2Layout = popView?.findViewById(R.id.csl_item_2)
        title1 = popView?.findViewById(R.id.tv_title_1)
        title2 = popView?.findViewById(R.id.tv_title_2)

        contentView = popView
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        // A background drawable combined with isOutsideTouchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        title1?.text = LocalizedStrings.getString2(R.string.community_common_dislike_content, "community_common_dislike_content")
        title2?.text = LocalizedStrings.getString2(R.string.shield_author, "community_common_shielding_author")

        // The listener removes itself after the first layout pass, so the arrow is placed once per
        // instance. If anchorView is still null at that point, the arrow keeps its layout margins.
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                anchorView?.let {
                    positionArrow(this@CommunityContentReportPopupWindow, contentView, it)
                }
                contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })

        item1Layout?.setOnClickListener {
            // isRepeatClick drops repeated taps, so a double tap cannot send two requests.
            if (ClickUtil.getInstance().isRepeatClick(it)) {
                return@setOnClickListener
            }
            // 举报
            dealCommunityShield(1, contentId)
        }

        item2Layout?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) {
                return@setOnClickListener
            }

            // 屏蔽作者
            dealCommunityShield(2, contentId)
        }
        // Undoes the 0.5 dimming applied in showAsDropDown.
        setOnDismissListener {
            setBackgroundAlpha(1f)
        }

        // Every touch is consumed. An ACTION_UP whose y, in content-view coordinates, lies above
        // fl_popup's top dismisses the popup, so taps in the area above that frame close it.
        contentView?.setOnTouchListener { _, event ->
            val flPopup = contentView.findViewById<View>(R.id.fl_popup)
            val top = flPopup.top
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top) {
                    dismiss()
                }
            }
            true
        }
    }

    /**
     * 设置背景透明度
     */
    fun setBackgroundAlpha(bgAlpha: Float) {
        // Assigning attributes back to the window is what applies the new alpha: 1f is opaque and
        // 0.5f is dimmed.
        val lp: WindowManager.LayoutParams? = activity.window?.attributes
        lp?.alpha = bgAlpha

        activity.window?.attributes = lp
    }

    /**
     * Wraps the lambda in a listener; each call replaces the previous one.
     */
    fun setOnReportSuccess(action: () -> Unit) {
        reportSuccessListener = object : ReportSuccessListener {
            override fun onReportSuccess() {
                action()
            }
        }
    }

    /**
     * This block comes after the property declarations, so their null initializers run first and
     * do not overwrite what initView assigns.
     */
    init {
        initView()
    }

    /**
     * 判断indicator是否可见，如果可见，显示popwindow。返回值表示是否显示了popwindow
     */
    fun showIfVisible(tabIndicator: View?): Boolean {
        // A null indicator means nothing is shown and false is returned.
        if (tabIndicator == null) {
            return false
        }
        // getLocalVisibleRect fills the visible part of the indicator in its own coordinates.
        val offsetRect = Rect()
        tabIndicator?.getLocalVisibleRect(offsetRect)
        val rectHeight = offsetRect.bottom - offsetRect.top
        val measuredHeight = tabIndicator?.height ?: 0
        // Example: a height of 200 with 40 px visible gives 40 < 50, so the popup is not shown.
        if (rectHeight < measuredHeight / 4) {//只有超过1/4的区域可见时，才显示popwindow
            return false
        }

        //默认让popwindow显示在tabIndicator可见区域的中间
        var offsetY = -(rectHeight / 2)

        //tabIndicator的底部一部分区域超出了可视区域时，根据可见高度和最小偏移量计算偏移
        if (offsetRect.top <= 0 && offsetRect.bottom < measuredHeight) {
            // Example: height 400 with visible rect 0..300 gives rectHeight 300 and offsetY2 150.
            // If dp_130 resolves to 390 px, then 150 <= 390, so offsetY = -(400 + 390 - 150) =
            // -640.
            val minOffset = activity.resources.getDimensionPixelSize(R.dimen.dp_130)
            val offsetY2 = rectHeight / 2
            offsetY = if (offsetY2 > minOffset) {
                -measuredHeight + offsetY2
            } else {
                -(measuredHeight + minOffset - offsetY2)
            }
        }
        // Goes through the override below, which stores the anchor and dims the window.
        showAsDropDown(tabIndicator, 0, offsetY)
        return true
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        // The anchor must be stored before super shows the window, because the layout listener
        // reads it afterwards.
        this.anchorView = anchor
        setBackgroundAlpha(0.5f) //设置屏幕透明度=0.5
        super.showAsDropDown(anchor,xoff,yoff)
    }

}
