/*
 * Builds an order confirmation dialog whose message asks the user to agree to one or two
 * agreements before placing the order again. Each agreement name is a coloured, clickable span
 * that opens a web page through ARouter. The constructor flag decides whether two links or one are
 * shown. onCreate assembles the message by appending pieces in a fixed order. The two buttons
 * dismiss the dialog and then report the choice to the listener from setListener. The back key and
 * outside taps are disabled, so the user leaves through a button.
 */
package com.belvitro.obridex.weight.dialog

import android.text.SpannableString
import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.config.NetConfig
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.obridex.format.SpannableUtils
import com.thaifintech.obridex.R
import lib.view.callback.AttachListener as ViewActionListener

/**
 * 分期付款确认对话框
 */
class AgreementDialog(activity: Activity, private val showInstallment: Boolean) : BaseDialog(activity),
    View.OnClickListener {

    /**
     * Nullable: with no listener set, the buttons still dismiss the dialog but report nothing.
     */
    private var listener: ViewActionListener? = null

    private var titleView: TextView? = null
    private var sureView: TextView? = null
    private var cancelView: TextView? = null

    /**
     * onClick reads this field at click time, so the listener can be set before or after the
     * dialog is shown.
     */
    fun setListener(listener: ViewActionListener?) {
        this.listener = listener
    }

    /**
     * Each button dismisses first and then notifies: cancel goes to onDetached and confirm to
     * onAttached. Clicks from views with any other id are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                dismiss()
                listener?.onDetached(v)
            }
            R.id.tv_sure -> {
                dismiss()
                listener?.onAttached(v)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement_layout)
        titleView = findViewById(R.id.tv_title)
        cancelView = findViewById(R.id.tv_cancel)
        sureView = findViewById(R.id.tv_sure)

        // ClickableSpans in a TextView only react to taps when a LinkMovementMethod is installed;
        // without it the links would be drawn but inert.
        titleView?.movementMethod = LinkMovementMethod.getInstance()
        // Starts from empty text because everything below is added with append.
        titleView?.text = ""
        titleView?.isLongClickable = false
        // Returning true from consumeLongClick marks the long press as handled, so it does not
        // fall through to the TextView's default long-press handling.
        titleView?.setOnLongClickListener { s -> consumeLongClick(s) }
        titleView?.append(
            loadLanguageString(
                R.string.payment_need_agree,
                "ShoppingCart\$order_confirmation\$tips_protocol_agree" //请先阅读并同意
            )
        )
        // Message layout: with the flag true it is prefix + stage agreement link + ", " +
        // installment protocol link + suffix. With the flag false it is prefix + one link +
        // suffix. Both cases use the same label for the first link but open different pages.
        if (showInstallment) {
            //分期付款协议
            if (titleView != null) {
                // Wrapped in a SpannableString so colour and click spans can be attached before
                // the text is appended.
                val stagePaymentSpan = SpannableString(
                    loadLanguageString(
                        R.string.order_installment_agreement,
                        "ShoppingCart\$order_confirmation\$stage_protocol"
                    )
                )
                SpannableUtils.setColor(context, stagePaymentSpan, R.color._FF3777DD)
                SpannableUtils.makeClickable(stagePaymentSpan, object : SpannableUtils.ClickCallback {
                    override fun onSpanClick(view: View) {
                        // Computed again at click time from the same resource and key as the link
                        // label, so the web page title matches the link text.
                        val title = loadLanguageString(
                            R.string.order_installment_agreement,
                            "ShoppingCart\$order_confirmation\$stage_protocol"
                        )
                        // The page address is NetConfig.m1Url plus a fixed path. It is passed with
                        // the title to the "/home/h5/default_web" route under the keys "url" and
                        // "urlTitle".
                        var url = NetConfig.m1Url + "/m/motorbikeAgreement"
                        val routeBuilder =
                            ARouter.getInstance().build("/home/h5/default_web")
                        routeBuilder.withString("url", url)
                        routeBuilder.withString("urlTitle", title)
                        routeBuilder.navigation()
                    }
                })
                titleView?.append(stagePaymentSpan)
            }
            titleView?.append(", ")
            //Installment Payment Protocol
            if (titleView != null) {
                val installmentPaymentSpan = SpannableUtils.colorText(
                    context,
                    loadLanguageString(
                        R.string.installment_payment_protocol,
                        "ShoppingCart_order_confirmation_installment_payment_protocol"
                    ),
                    R.color._FF3777DD
                )
                SpannableUtils.underline(installmentPaymentSpan)
                SpannableUtils.makeClickable(installmentPaymentSpan, object : SpannableUtils.ClickCallback {
                    override fun onSpanClick(view: View) {
                        val title = loadLanguageString(
                            R.string.installment_payment_protocol,
                            "ShoppingCart_order_confirmation_installment_payment_protocol"
                        )
                        // Same routing as the first link, but with the protocol path.
                        var url = NetConfig.m1Url + "/m/motorbikeProtocol"
                        val routeBuilder =
                            ARouter.getInstance().build("/home/h5/default_web")
                        routeBuilder.withString("url", url)
                        routeBuilder.withString("urlTitle", title)
                        routeBuilder.navigation()
                    }
                })
                titleView?.append(installmentPaymentSpan)
            }
        } else {
            //Payment Protocol
            if (titleView != null) {
                val stagePaymentSpan = SpannableString(
                    loadLanguageString(
                        R.string.order_installment_agreement,
                        "ShoppingCart\$order_confirmation\$stage_protocol"
                    )
                )
                SpannableUtils.setColor(context, stagePaymentSpan, R.color._FF3777DD)
                SpannableUtils.makeClickable(stagePaymentSpan, object : SpannableUtils.ClickCallback {
                    override fun onSpanClick(view: View) {
                        val title = loadLanguageString(
                            R.string.order_installment_agreement,
                            "ShoppingCart\$order_confirmation\$stage_protocol"
                        )
                        // The non-installment case shows the same label as the first installment
                        // link but opens the "/m/agreement" path.
                        var url = NetConfig.m1Url + "/m/agreement"
                        val routeBuilder =
                            ARouter.getInstance().build("/home/h5/default_web")
                        routeBuilder.withString("url", url)
                        routeBuilder.withString("urlTitle", title)
                        routeBuilder.navigation()
                    }
                })
                titleView?.append(stagePaymentSpan)
            }
        }
        //重新下单吗?
        titleView?.append(
            loadLanguageString(
                R.string.place_order_again,
                "ShoppingCart\$order_confirmation\$order_again"
            )
        )

        //再看看
        cancelView?.text = loadLanguageString(
            R.string.look_again,
            "ShoppingCart\$order_confirmation\$look_again"
        )
        //同意
        sureView?.text = loadLanguageString(
            R.string.agree,
            "ShoppingCart\$order_confirmation\$button_agree"
        )
        // Both buttons share onClick, which tells them apart by view id.
        cancelView?.setOnClickListener(this)
        sureView?.setOnClickListener(this)
        // Together with the next line, this turns off the back key and outside-tap dismissal.
        setCancelable(false) //点击外部，返回键都不可以取消
        setCanceledOnTouchOutside(false)
    }

    /**
     * Returns true for every view, which consumes the long press.
     */
    private fun consumeLongClick(s: View?): Boolean {
        return true
    }
}
