/*
 * Shows a centered, full-size prompt with the message passed as "to_pay_order_content" and three
 * actions: close, pay, and go to the order list. setListener supplies the callbacks and returns
 * the dialog for chaining. The click handlers are private extensions in the companion. The pay and
 * order-list handlers ignore clicks that ClickUtil reports as repeats; otherwise they notify the
 * listener and then dismiss.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

// 移到待支付订单 提示弹窗
class ToPayOrderDialog : BaseDialogFragment() {
    /**
     * Null when the argument is missing, in which case the content view shows empty text.
     */
    private var content: String? = null
    private var listener: OrderActionListener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            content = it.getString("to_pay_order_content", null)
        }
    }

    /**
     * Returns this, so the listener can be set in the same expression that creates the dialog. It
     * must be set before a click, since the handlers read the field at click time.
     */
    fun setListener(listener: OrderActionListener): ToPayOrderDialog {
        this.listener = listener
        return this
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.module_dialog_to_pay_order_layout, container,
            false)
    }

    /**
     * Unlike the bottom sheets, this dialog is centered. It is still stretched to full width and
     * height, and nothing changes if dialog or window is null.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val lp = it.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivClose = view.findViewById<ImageView?>(R.id.iv_close)
        // The handlers are routed to the companion's private extensions, which are in scope here
        // because companion members are visible inside the class.
        ivClose?.setOnClickListener { v -> this@ToPayOrderDialog.onCloseClick(v) }
        val tvContent = view.findViewById<TextView?>(R.id.tv_content)
        tvContent?.text = content

        val tvPay = view.findViewById<TextView?>(R.id.tv_pay)
        tvPay?.text = getLanguageString(R.string.vip_member_purchase_direct_buy, "vip_Plus_Button_directBuy")
        tvPay?.setOnClickListener { v -> this@ToPayOrderDialog.onPayClick(v) }

        val tvToOrder = view.findViewById<TextView?>(R.id.tv_to_order)
        tvToOrder?.text = getLanguageString(R.string.vip_member_purchase_order_list, "vip_Plus_Button_orderList")
        tvToOrder?.setOnClickListener { v -> this@ToPayOrderDialog.onOrderListClick(v) }
    }


    companion object {

        /**
         * Close skips the repeat-click check and never notifies the listener.
         */
        private fun ToPayOrderDialog.onCloseClick(view: View) {
            dismiss()
        }

        private fun ToPayOrderDialog.onPayClick(view: View) {
            // On a repeat click nothing happens and the dialog stays open. An accepted click
            // notifies the listener once and then dismisses; with no listener set, it only
            // dismisses.
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                // 防重复点击
            } else {
                listener?.onPayClick()
                dismiss()
            }
        }

        private fun ToPayOrderDialog.onOrderListClick(view: View) {
            // Same flow as pay, but it calls onOrderListClick.
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                // 防重复点击
            } else {
                listener?.onOrderListClick()
                dismiss()
            }
        }
    }

    interface OrderActionListener {
        fun onPayClick()
        fun onOrderListClick()
    }

}
