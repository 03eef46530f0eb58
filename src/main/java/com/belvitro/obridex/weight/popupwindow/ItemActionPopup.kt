/*
 * Provides a full-width popup, as tall as a given item, holding collect and delete icons. Each
 * icon click calls the registered CartItemActionListener and then dismisses the popup. init builds
 * the views before setupPopup runs, because setupPopup uses popupView.
 */
package com.belvitro.obridex.weight.popupwindow

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.thaifintech.obridex.R

/**
 * itemHeight is used directly as the popup height in pixels.
 */
class ItemActionPopup(private val activity: FragmentActivity, private val itemHeight : Int) : PopupWindow(activity) {

    interface CartItemActionListener {
        fun onDelete()
        fun onCollect()
    }

    private var popupView: View? = null
    /**
     * Null until setItemActionListener is called; until then, icon taps only dismiss the popup.
     */
    private var listener: CartItemActionListener? = null
    private var collectionIcon: ImageView? = null
    private var deleteIcon: ImageView? = null

    init {
        initViews()
        setupPopup()
    }

    private fun initViews() {
        popupView = LayoutInflater.from(activity)
            .inflate(R.layout.popup_item_cart_layout, null)

        collectionIcon = popupView?.findViewById(R.id.iv_collection)
        deleteIcon = popupView?.findViewById(R.id.iv_delete)

        collectionIcon?.setOnClickListener {
            listener?.onCollect()
            dismiss()
        }

        deleteIcon?.setOnClickListener {
            listener?.onDelete()
            dismiss()
        }
    }

    private fun setWindowAlpha(alpha: Float) {
        val window = activity.window
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        window.attributes = layoutParams
    }

    fun setupPopup() {
        // Resets the activity window to fully opaque.
        setWindowAlpha(1f)
        contentView = popupView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = itemHeight
        isFocusable = true
        isOutsideTouchable = true

        // 设置透明背景
        setBackgroundDrawable(
            ContextCompat.getDrawable(activity,
                android.R.color.transparent
            )
        )

        // Relies on initViews having run first, as init ensures. Every touch is consumed, and an
        // ACTION_UP with y above popupView.top dismisses the popup.
        popupView!!.setOnTouchListener { _, event ->
            val top = popupView!!.top
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top) {
                    dismiss()
                }
            }
            true
        }
    }

    fun setItemActionListener(listener: CartItemActionListener) {
        this.listener = listener
    }
}
