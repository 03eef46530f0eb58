/*
 * Presents a choice between quitting and ordering now, under a title that includes the raised
 * quota amount. onAttach reads that amount from the fragment arguments, and onViewCreated merges
 * it into the title. Outcomes go to an optional CancelListener given through setListener. Each of
 * the two buttons first dismisses the dialog and then calls the listener, while the close icon
 * only dismisses.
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
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class RaisedPurchaseCancelDialog : BaseDialogFragment() {

    private var raisedQuota: String? = null
    /**
     * Kept only in this field and not in the arguments, so a fragment that the system recreates
     * has no listener and its buttons only dismiss.
     */
    private var listener: CancelListener? = null

    companion object {

        /**
         * Dismisses without notifying the listener, so neither onQuit nor onOrder is called.
         */
        private fun onCloseClick(self: RaisedPurchaseCancelDialog, v: View) {
            if (!ClickUtil.getInstance().isRepeatClick(v)) {
                self.dismiss()
            }
        }

        /**
         * Dismissal comes before the callback, so the listener runs with the dialog already
         * closing; with a null listener only the dismissal happens.
         */
        private fun onOrderClick(self: RaisedPurchaseCancelDialog, v: View) {
            if (!ClickUtil.getInstance().isRepeatClick(v)) {
                self.dismiss()
                self.listener?.onOrder()
            }
        }

        private fun onQuitClick(self: RaisedPurchaseCancelDialog, v: View) {
            if (!ClickUtil.getInstance().isRepeatClick(v)) {
                self.dismiss()
                self.listener?.onQuit()
            }
        }

    }

    fun setListener(listener: CancelListener) {
        this.listener = listener
    }

    /**
     * Tapping outside does not close this dialog; the close icon and the two buttons do.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // A missing key leaves the amount null; it is formatted only when the title is built.
            raisedQuota = it.getString("raised_quota", null)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_order_confirm_raised_purchase_layout,container,false)
    }

    /**
     * 设置窗口的宽高 和 主题样式
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.apply {
                attributes = attributes?.apply {
                    gravity = Gravity.CENTER
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.MATCH_PARENT
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_close)?.apply {
            this.setOnClickListener {
                onCloseClick(this@RaisedPurchaseCancelDialog, it)
            }
        }
        view.findViewById<TextView>(R.id.tv_title).apply {
            // The title template's {T} placeholder is paired with the formatted raised amount, an
            // orange-red color and an extra true flag passed to ChangeTagItem.
            SpanTextFormatter.setTextWithConfigArray(this,
                getLanguageString(R.string.raised_purchase_order_confirm_back_tips1,"raised_purchase_orderConfirm_backTips1"),
                ChangeTagItem(
                "{T}",
                NumberFormatter.formatMoney(raisedQuota),
                getColorCompat(R.color._FFF34602),
                    true
            ))
        }
        view.findViewById<TextView>(R.id.tv_content)?.apply {
            this.text = getLanguageString(R.string.raised_purchase_order_confirm_back_tips2,"raised_purchase_orderConfirm_backTips2")
        }
        view.findViewById<TextView>(R.id.tv_quit)?.apply {
            this.text = getLanguageString(R.string.sure_quit,"button_confirm_leave")
            this.setOnClickListener {
                onQuitClick(this@RaisedPurchaseCancelDialog, it)
            }
        }
        view.findViewById<TextView>(R.id.tv_order)?.apply {
            this.text = getLanguageString(R.string.order_now,"orderConfirm_orderNow")
            this.setOnClickListener {
                onOrderClick(this@RaisedPurchaseCancelDialog, it)
            }
        }
    }

    /**
     * Implemented by the host to react to the two buttons; neither method is called when the
     * dialog is closed with the close icon.
     */
    interface CancelListener {
        /**
         * 点击退出
         */
        fun onQuit()

        /**
         * 点击立即订购
         */
        fun onOrder()
    }
}
