/*
 * Shows a dropdown where the user picks between the member price and the sale price of one
 * MemberPriceBean, and dims the host activity while it is open. The constructor inflates the
 * layout, fills in the titles and formatted prices, and marks the current choice from isMember.
 * showAsDropDown records the anchor so that a one-shot layout listener can slide the arrow under
 * the anchor's centre. Tapping a row flips isMember on the shared bean in place, notifies the
 * listener only when the choice changes, and closes the window; the dismiss listener then restores
 * full opacity.
 */
package com.belvitro.obridex.weight.popupwindow

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.MemberPriceBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

/**
 * memberPrice may be null; then both prices come from formatMoney(null), neither selection icon is
 * touched, and row taps only dismiss.
 */
class CartSelectPricePopupWindow(
    private val activity: FragmentActivity,
    private val memberPrice: MemberPriceBean?
) : PopupWindow(activity) {

    private var item1Layout: ConstraintLayout? = null
    private var item2Layout: ConstraintLayout? = null
    private var selectIcon1: ImageView? = null
    private var selectIcon2: ImageView? = null
    private var title1: TextView? = null
    private var title2: TextView? = null
    private var price1: TextView? = null
    private var price2: TextView? = null

    interface SelectListener {
        fun onSelected(value: String)
    }

    private var listener: SelectListener? = null

    /**
     * Stays null until showAsDropDown is called, so arrow alignment only happens for windows shown
     * that way.
     */
    private var anchorView: View? = null

    init {
        initViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        val rootView = LayoutInflater.from(activity).inflate(R.layout.module_popup_window_cart_select_price_layout, null)

        item1Layout = rootView.findViewById(R.id.csl_item_1)
        item2Layout = rootView.findViewById(R.id.csl_item_2)
        selectIcon1 = rootView.findViewById(R.id.iv_select_1)
        selectIcon2 = rootView.findViewById(R.id.iv_select_2)
        title1 = rootView.findViewById(R.id.tv_title_1)
        title2 = rootView.findViewById(R.id.tv_title_2)
        price1 = rootView.findViewById(R.id.tv_price_1)
        price2 = rootView.findViewById(R.id.tv_price_2)
        val tag1 = rootView.findViewById<ImageView>(R.id.iv_tag_1)
        val tag2 = rootView.findViewById<ImageView>(R.id.iv_tag_2)

        contentView = rootView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        isTouchable = true
        // Focusable lets the window take key events such as back, which also closes it.
        isFocusable = true

        title1?.text = LocalizedStrings.getString(R.string.plus_price, "cart_activityBuy_plusAmt")
        title2?.text = LocalizedStrings.getString(R.string.normal_price, "cart_activityBuy_normalAmt")

        price1?.text = NumberFormatter.formatMoney(memberPrice?.memberPrice)
        price2?.text = NumberFormatter.formatMoney(memberPrice?.salePrice)

        TextStyleHelper.setBold(price1, true)
        TextStyleHelper.setBold(price2, true)

        // Marks the initial choice from isMember before any click happens.
        updateSelection()

        // 设置箭头对齐
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on the first layout pass after showing, when screen positions and isAboveAnchor
            // are known, then removes itself so the margins are set only once.
            override fun onGlobalLayout() {
                anchorView?.let { anchor ->
                    alignArrows(this@CartSelectPricePopupWindow, contentView, anchor)
                }
                contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })

        item1Layout?.setOnClickListener {
            // Nothing changes when the member row is already chosen, so the listener fires only on
            // a real switch; the window closes either way.
            if (memberPrice != null && !memberPrice.isMember) {
                memberPrice.isMember = true
                updateSelection()
                listener?.onSelected("n")
            }
            dismiss()
        }

        item2Layout?.setOnClickListener {
            if (memberPrice != null && memberPrice.isMember) {
                memberPrice.isMember = false
                updateSelection()
                listener?.onSelected("y")
            }
            dismiss()
        }

        // Pairs with the 0.5 dim in showAsDropDown, so every dismissal, whether by row, outside
        // touch or back, undims the activity.
        setOnDismissListener { setWindowAlpha(1f) }

        // 处理外部点击逻辑
        contentView?.setOnTouchListener { _, event ->
            val flTop = contentView.findViewById<View>(R.id.fl_popup).top
            // event.y is relative to the root view, so a release above the top of the fl_popup
            // child closes the window; returning true ends handling of touches that no child took.
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP && y < flTop) dismiss()
            true
        }
    }

    /**
     * Both icons follow one boolean, so exactly one row shows as selected.
     */
    private fun updateSelection() {
        memberPrice?.let {
            selectIcon1?.isSelected = it.isMember
            selectIcon2?.isSelected = !it.isMember
        }
    }

    /**
     * Changes the alpha of the activity's whole window, not the popup's, so values below 1 dim the
     * screen behind it and 1f restores it.
     */
    fun setWindowAlpha(alpha: Float) {
        val lp = activity.window?.attributes
        lp?.alpha = alpha
        activity.window?.attributes = lp
    }

    /**
     * Wraps a lambda as a SelectListener so callers can pass a plain block.
     */
    class ActionCallbackAdapter(private val callback: (String) -> Unit) : SelectListener {
        override fun onSelected(value: String) {
            callback(value)
        }
    }

    fun setOnSelectedListener(callback: (String) -> Unit) {
        listener = ActionCallbackAdapter(callback)
    }

    /** Same as [setOnSelectedListener]. */
    fun setOnSelectListener(callback: (String) -> Unit) = setOnSelectedListener(callback)

    /**
     * The anchor is saved before super.showAsDropDown so it is already set when the layout
     * listener fires.
     */
    override fun showAsDropDown(anchor: View?) {
        this.anchorView = anchor
        setWindowAlpha(0.5f)
        super.showAsDropDown(anchor)
    }

    private fun alignArrows(popupWindow: PopupWindow, contentView: View, anchor: View) {
        val ivArrowUp = contentView.findViewById<View>(R.id.iv_up_arrow)
        val ivArrowDown = contentView.findViewById<View>(R.id.iv_down_arrow)

        val popLoc = IntArray(2)
        contentView.getLocationOnScreen(popLoc)
        val popX = popLoc.firstOrNull() ?: 0

        val anchorLoc = IntArray(2)
        anchor.getLocationOnScreen(anchorLoc)
        val anchorX = anchorLoc.firstOrNull() ?: 0
        val anchorCenterX = anchorX + anchor.width / 2

        // Example: an anchor at screen x 300 with width 100 has its centre at 350; with the popup
        // at x 200 and an arrow 20 wide, the margin is 350 - 200 - 10 = 140, which puts the
        // arrow's centre under the anchor's centre.
        val finalExpectedLeftMargin = anchorCenterX - popX - ivArrowUp.width / 2

        // isAboveAnchor is true when the window was placed above the anchor, so the down arrow
        // shows then and the up arrow otherwise; INVISIBLE keeps the hidden arrow's space in the
        // layout.
        ivArrowUp.visibility = if (popupWindow.isAboveAnchor) View.INVISIBLE else View.VISIBLE
        ivArrowDown.visibility = if (!popupWindow.isAboveAnchor) View.INVISIBLE else View.VISIBLE

        (ivArrowUp.layoutParams as? LinearLayout.LayoutParams)?.leftMargin = finalExpectedLeftMargin
        (ivArrowDown.layoutParams as? LinearLayout.LayoutParams)?.leftMargin = finalExpectedLeftMargin
    }
}
