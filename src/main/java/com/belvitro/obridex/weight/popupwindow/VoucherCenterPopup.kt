/*
 * Shows a full-width drop-down that lists the given vouchers in a grid and reports the index of
 * the one tapped. The constructor builds the list first and then the window, which reads the
 * inflated view. Taps go from the adapter's item-click callback to the listener set through
 * setOnSelectListener.
 */
package com.belvitro.obridex.weight.popupwindow

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.VouchersCenterTabPopAdapter
import com.belvitro.obridex.model.ItemDisplayInfo
import com.thaifintech.obridex.R

class VoucherCenterPopup(activity: FragmentActivity, private val vouchers: List<ItemDisplayInfo>, position: Int) : PopupWindow(activity) {

    private val activity: FragmentActivity

    private lateinit var popView: View
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: VouchersCenterTabPopAdapter

    private var listener: VoucherSelectListener? = null

    init {
        this.activity = activity
        initRecyclerView()
        initPopup()
    }


    private fun initRecyclerView() {
        popView =
            LayoutInflater.from(activity).inflate(R.layout.popup_item_voucher_center_select_list_layout, null)

        recyclerView = popView.findViewById(R.id.rv)

        // Three columns, so index 4 sits in the second row, second column.
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        // toMutableList hands the adapter a new list rather than the caller's list.
        adapter = VouchersCenterTabPopAdapter(activity, vouchers.toMutableList())
        recyclerView.adapter = adapter
        // Passes the adapter's index through unchanged. Nothing is reported if no listener has
        // been set, and the popup stays open.
        adapter.setOnItemClickListener { _, _, index ->
            listener?.onSelected(index)
        }
    }

    private fun initPopup() {
        contentView = popView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup takes focus and accepts outside touches. With the transparent background set,
        // a tap outside the window dismisses it.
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
            true
        }
    }

    interface VoucherSelectListener {
        fun onSelected(index: Int)
    }

    /**
     * Each call replaces any earlier listener.
     */
    fun setOnSelectListener(answerSelectListener: (Int) -> Unit) {
        listener = object : VoucherSelectListener {
            override fun onSelected(index: Int) {
                answerSelectListener.invoke(index)
            }
        }
    }
}
