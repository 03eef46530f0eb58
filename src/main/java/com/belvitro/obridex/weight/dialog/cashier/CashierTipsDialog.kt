/*
 * Shows a sold-out notice at the cashier with a return button and a cancel-order button, and
 * touches outside the dialog do not close it. Return only dismisses the dialog. Cancel dismisses
 * it first and then passes the cancel TextView to the listener from setClickListener, if one was
 * set before the tap.
 */
package com.belvitro.obridex.weight.dialog.cashier

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R

/**
 * 收银台商品售罄提示弹窗
 */
class CashierTipsDialog: BaseDialogFragment() {
    private var clickListener: View.OnClickListener? = null

    /**
     * Returns the fragment's view, which stays null until onCreateView has returned.
     */
    override fun getDialogContentView(): View? = view

    /**
     * @Description 设置点击监听器
     */
    fun setClickListener(listener: View.OnClickListener) {
        this.clickListener = listener
    }

    /**
     * @Description 设置是否可以点击外围关闭
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, so the layout_ attributes on its root element are
        // not applied.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_cashier_tips_layout, null)
        val mTv_content = view.findViewById(R.id.tv_content) as TextView
        val mTv_return = view.findViewById(R.id.tv_return) as TextView
        val mTv_cancel = view.findViewById(R.id.tv_cancel) as TextView

        // Each text is resolved by getLanguageString from a string resource together with a key.
        mTv_content.text = getLanguageString(R.string.goods_sold_out_tips,
            "order\$order\$goods_sold_out_tips")
        mTv_return.text = getLanguageString(R.string.order_return,
            "order\$order\$return")
        mTv_cancel.text = getLanguageString(R.string.cancel_order,
            "order\$order\$cancel_order")

        mTv_return.setOnClickListener {
            this@CashierTipsDialog.dismiss()
        }
        mTv_cancel.setOnClickListener {
            this@CashierTipsDialog.dismiss()
            // The listener is optional; without one, cancel only closes the dialog.
            if (null != clickListener) {
                clickListener!!.onClick(mTv_cancel)
            }
        }
        return view
    }

}
