/*
 * Shows a full-width drop-down of six order-status tabs and reports which one the user taps. The
 * constructor inflates the layout, sets each tab's label, highlights the tab for the given status,
 * then sets up the window. That order matters because the window setup reads the inflated view.
 * The incoming status and the value passed to the callback use the same numbering, 0 for All and 1
 * to 5 for the other tabs. The highlighted tab is shown through each tab's selected state.
 */
package com.belvitro.obridex.weight.popupwindow

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

class OrderStatusPopup(activity: FragmentActivity, private val status: Int) : PopupWindow(activity) {

    /**
     * Kept so inflation and the background drawable lookup can use it. It is assigned in init
     * before initViews runs, because inflation needs it.
     */
    private val activity: FragmentActivity

    private lateinit var popView: View

    private lateinit var allTab: TextView
    private lateinit var payTab: TextView
    private lateinit var shipTab: TextView
    private lateinit var receiveTab: TextView
    private lateinit var commentTab: TextView
    private lateinit var afterSaleTab: TextView

    /**
     * Stays null until setOnSelectListener is called. Taps before that still move the highlight
     * but report nothing.
     */
    private var listener: OrderStatusListener? = null

    init {
        this.activity = activity
        initViews()
        initPopup()
    }

    private fun initViews() {
        popView =
            LayoutInflater.from(activity).inflate(R.layout.popup_item_order_list_select_list_layout, null)

        allTab = popView.findViewById(R.id.tv_all)
        payTab = popView.findViewById(R.id.tv_pay)
        shipTab = popView.findViewById(R.id.tv_ship)
        receiveTab = popView.findViewById(R.id.tv_receive)
        commentTab = popView.findViewById(R.id.tv_comment)
        afterSaleTab = popView.findViewById(R.id.tv_after_sale)

        // Each label is looked up through LocalizedStrings with both a string resource id and a
        // text key.
        val localStr = LocalizedStrings.instance
        allTab.text = localStr.getString(R.string.all, "order\$order\$all_label")
        payTab.text = localStr.getString(R.string.unPayment, "order\$order\$wait_pay_label")
        shipTab.text = localStr.getString(R.string.unDeliver, "order\$order\$wait_post_label")
        receiveTab.text = localStr.getString(R.string.unReceiving, "order\$order\$wait_receive_label")
        commentTab.text =localStr.getString(R.string.to_review, "order\$order\$wait_review_label")
        afterSaleTab.text = localStr.getString(R.string.after_sale, "order_order_afterSale")

        // Status 1 to 5 highlights the matching tab, so status 3 highlights the receive tab. Any
        // other value, such as 0, 7 or a negative number, falls through to the All tab.
        when (status) {
            1 -> {
                payTab.isSelected = true
            }

            2 -> {
                shipTab.isSelected = true
            }

            3 -> {
                receiveTab.isSelected = true
            }

            4 -> {
                commentTab.isSelected = true
            }

            5 -> {
                afterSaleTab.isSelected = true
            }

            else -> {
                allTab.isSelected = true
            }
        }
        // Each handler clears all six tabs and then marks the tapped one, so exactly one tab stays
        // highlighted. It then reports the tab's index in the constructor's numbering, so tapping
        // the pay tab reports 1. The popup does not dismiss itself here; closing it is left to the
        // caller.
        allTab.setOnClickListener {
            allTab.isSelected = false
            payTab.isSelected = false
            shipTab.isSelected = false
            receiveTab.isSelected = false
            commentTab.isSelected = false
            afterSaleTab.isSelected = false
            it.isSelected = true
            listener?.onSelected(0)
        }
        payTab.setOnClickListener {
            allTab.isSelected = false
            payTab.isSelected = false
            shipTab.isSelected = false
            receiveTab.isSelected = false
            commentTab.isSelected = false
            afterSaleTab.isSelected = false
            it.isSelected = true
            listener?.onSelected(1)
        }
        shipTab.setOnClickListener {
            allTab.isSelected = false
            payTab.isSelected = false
            shipTab.isSelected = false
            receiveTab.isSelected = false
            commentTab.isSelected = false
            afterSaleTab.isSelected = false
            it.isSelected = true
            listener?.onSelected(2)
        }
        receiveTab.setOnClickListener {
            allTab.isSelected = false
            payTab.isSelected = false
            shipTab.isSelected = false
            receiveTab.isSelected = false
            commentTab.isSelected = false
            afterSaleTab.isSelected = false
            it.isSelected = true
            listener?.onSelected(3)
        }
        commentTab.setOnClickListener {
            allTab.isSelected = false
            payTab.isSelected = false
            shipTab.isSelected = false
            receiveTab.isSelected = false
            commentTab.isSelected = false
            afterSaleTab.isSelected = false
            it.isSelected = true
            listener?.onSelected(4)
        }
        afterSaleTab.setOnClickListener {
            allTab.isSelected = false
            payTab.isSelected = false
            shipTab.isSelected = false
            receiveTab.isSelected = false
            commentTab.isSelected = false
            afterSaleTab.isSelected = false
            it.isSelected = true
            listener?.onSelected(5)
        }
    }

    private fun initPopup() {
        // Must run after initViews, because popView is lateinit and reading it earlier would
        // throw.
        contentView = popView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup takes focus and accepts outside touches. It is also given a non-null
        // transparent background, so a tap outside the window dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(activity, android.R.color.transparent))
        // Dismiss when the touch is released above the content
        popView.setOnTouchListener { _, event ->
            val topHeight = popView.top
            val y = event.y.toInt()

            if (event.action == MotionEvent.ACTION_UP && y < topHeight) {

                dismiss()
            }
            // Returning true marks every touch that reaches the content view itself as consumed,
            // whether or not it dismissed the popup.
            true
        }
    }

    interface OrderStatusListener {
        fun onSelected(status: Int)
    }

    /**
     * Wraps the lambda in the listener interface. Calling this again replaces the previous
     * listener.
     */
    fun setOnSelectListener(answerSelectListener: (Int) -> Unit) {
        listener = object : OrderStatusListener {
            override fun onSelected(status: Int) {
                answerSelectListener.invoke(status)
            }
        }
    }
}
