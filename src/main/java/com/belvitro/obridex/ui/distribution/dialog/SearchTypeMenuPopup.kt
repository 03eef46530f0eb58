/*
 * Builds a popup menu with two entries, product and shop, for a FragmentActivity. The constructor
 * inflates the layout and looks up both text views. It then binds labels and selection colors from
 * items and sets the window size and touch behaviour. A tap on an entry reports its position
 * through the listener and dismisses the popup.
 */
package com.belvitro.obridex.ui.distribution.dialog

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.util.ResourceHelper
import com.belvitro.obridex.model.ItemDisplayInfo
import com.thaifintech.obridex.R

/**
 * items maps by position: entry 0 styles the product view and entry 1 the shop view. Further
 * entries are ignored, and a null list leaves the layout's own text and colors.
 */
class SearchTypeMenuPopup(
    private var mActivity: FragmentActivity,
    private var items: ArrayList<ItemDisplayInfo>?
) : PopupWindow(mActivity) {

    private lateinit var mPopView: View
    private var tvProduct: TextView? = null
    private var tvShop: TextView? = null

    /**
     * Null until setOnItemSelectedListener is called; until then a tap only dismisses the popup.
     */
    private var listener: OnItemSelectedListener? = null

    /**
     * initPopView must run first because bindItems writes to the views it looks up; otherwise the
     * safe calls would skip every update.
     */
    init {
        initPopView()
        bindItems()
        setupPopup()
    }

    private fun bindItems() {
        items?.forEachIndexed { index, it ->
            when(index) {
                0 -> {
                    tvProduct?.text = it.text
                    // A selected entry gets one background and text color pair, and an unselected
                    // entry gets the other.
                    tvProduct?.setBackgroundColor(if (it.isSelected) ResourceHelper.getColor(mActivity, R.color._FFF7F7F7) else ResourceHelper.getColor(mActivity, R.color._FFFFFFFF))
                    tvProduct?.setTextColor(if (it.isSelected) ResourceHelper.getColor(mActivity, R.color._FF666666) else ResourceHelper.getColor(mActivity, R.color._FF999999))
                }
                1 -> {
                    tvShop?.text = it.text
                    tvShop?.setBackgroundColor(if (it.isSelected) ResourceHelper.getColor(mActivity, R.color._FFF7F7F7) else ResourceHelper.getColor(mActivity, R.color._FFFFFFFF))
                    tvShop?.setTextColor(if (it.isSelected) ResourceHelper.getColor(mActivity, R.color._FF666666) else ResourceHelper.getColor(mActivity, R.color._FF999999))
                }
            }
        }
    }

    private fun initPopView() {
        val inflater = LayoutInflater.from(mActivity)
        mPopView = inflater.inflate(R.layout.popup_distribution_search_menu, null)

        tvProduct = mPopView.findViewById(R.id.tv_product)
        tvShop = mPopView.findViewById(R.id.tv_Shop)

        // 设置点击事件
        bindClickListeners()
        bindItems()
    }

    private fun bindClickListeners() {
        tvProduct?.setOnClickListener {
            onProductClick(it)
        }

        tvShop?.setOnClickListener {
            onShopClick(it)
        }
    }

    private fun onProductClick(view: View) {
        listener?.onItemSelected(0)  // 0 代表"商品"
        dismiss()
    }

    private fun onShopClick(view: View) {
        listener?.onItemSelected(1)  // 1 代表"店铺"
        dismiss()
    }

    /**
     * Sizes the window to its content; being focusable and outside-touchable with a background set
     * lets a tap outside the window close it.
     */
    private fun setupPopup() {
        contentView = mPopView
        // 设置弹窗宽度和高度
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 设置可以获取焦点
        isFocusable = true
        // 设置弹窗外边可点击
        isOutsideTouchable = true
        // 设置背景
        setBackgroundDrawable(ContextCompat.getDrawable(mActivity, android.R.color.transparent))

        // An ACTION_UP whose y lies above the content view's top edge dismisses the popup;
        // returning true makes the root view consume every touch that reaches it.
        mPopView.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val height: Int = mPopView.top
                val y = event.y.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss()
                    }
                }
                return true
            }
        })
    }

    /**
     * Wraps the lambda in ItemSelectedWrapper, replacing any earlier listener.
     */
    fun setOnItemSelectedListener(action: (Int) -> Unit) {
        this.listener = ItemSelectedWrapper(action)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }
}
