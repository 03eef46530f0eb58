/*
 * Shows a centered, full-window dialog that offers a temporary credit amount and its validity
 * period, both read from the fragment arguments when it attaches. Tapping the blank area or the
 * close icon dismisses it. Tapping receive disables the button and posts a claim built from the
 * card id and related limit number. When the response passes handleServerError, the dialog closes
 * and the registered listener gets the displayed amount; the button is re-enabled in every
 * outcome. setOnReceiveListener must be called before the user taps receive, or a successful claim
 * reports to no one.
 */
package com.belvitro.auth.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 临时额度领取弹框
 */
class AuthReceiveDialog : BaseDialogFragment() {

    /**
     * Callback shape that setOnReceiveListener builds by wrapping a plain lambda.
     */
    interface ReceiveListener {
        fun onReceived(limit: String)
    }

    /**
     * Falls back to "0" when the argument is absent. The same string is shown in the dialog and
     * later passed to the listener on success.
     */
    private var tempLimit: String = "0"         // 临时额度
    /**
     * Printed directly before the localized days suffix, so the empty default leaves only the
     * suffix on screen.
     */
    private var limitEffectDay: String = ""     // 额度有效天数
    /**
     * Together with relateLimitNo it may stay null and is passed as-is to
     * AuthRequests.claimTempLimit.
     */
    private var cardId: String? = null
    private var relateLimitNo: String? = null

    /**
     * Held as a field because the network callbacks change its enabled state after onViewCreated
     * has returned.
     */
    private var receiveButton: TextView? = null
    private var listener: ReceiveListener? = null

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnReceiveListener(action: (String) -> Unit) {
        listener = object : ReceiveListener {
            override fun onReceived(limit: String) {
                action(limit)
            }
        }
    }

    /**
     * Arguments are copied here, so they are in place before onViewCreated fills the views. The
     * keys must match the caller's bundle exactly, including the spelling "limitEffecDay".
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            tempLimit = it.getString("claimTempLimit", "0")
            limitEffectDay = it.getString("limitEffecDay", "")
            cardId = it.getString("cardId", null)
            relateLimitNo = it.getString("relateLimitNo", null)
        }
    }

    override fun shouldCancelOnTouchOutside(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.module_dialog_auth_receive_layout, container, false)
    }

    /**
     * Window attributes are set in onStart because the dialog's window exists by then;
     * MATCH_PARENT on both sides makes the layout fill the window, centered.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                val layoutParams = attributes
                layoutParams.gravity = Gravity.CENTER
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                attributes = layoutParams
            }
        }
    }

    /**
     * The lint suppression covers the string concatenation used for the validity text.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val blankView = view.findViewById<View>(R.id.v_blank)
        val titleText = view.findViewById<TextView>(R.id.tv_title)
        val closeImage = view.findViewById<ImageView>(R.id.iv_close)
        val titleCreditText = view.findViewById<TextView>(R.id.tv_credit)
        val creditText = view.findViewById<TextView>(R.id.tv_credit_value)
        val limitTitleText = view.findViewById<TextView>(R.id.tv_limit)
        val limitText = view.findViewById<TextView>(R.id.tv_limit_value)

        receiveButton = view.findViewById(R.id.tv_receive)

        titleText?.text = getLanguageString(R.string.temp_money, "bill\$limitManage\$TemporaryPoints")
        // The credit label reuses the same text and key as the dialog title.
        titleCreditText?.text = getLanguageString(R.string.temp_money, "bill\$limitManage\$TemporaryPoints")
        limitTitleText?.text = getLanguageString(R.string.validity_period, "bill_limitManage_ValidityPeriod")
        receiveButton?.text = getLanguageString(R.string.receive, "bill_limitManage_Receive")

        creditText?.text = tempLimit
        // For example, limitEffectDay "30" is shown as "30" followed by the localized days word.
        limitText?.text = "$limitEffectDay${getLanguageString(R.string.days, "bill_limitManage_Days")}"

        blankView?.setOnClickListener {
            onBlankClick(it)
        }
        closeImage?.setOnClickListener {
            onCloseClick(it)
        }
        receiveButton?.setOnClickListener {
            onReceiveClick(it)
        }
    }

    private fun onBlankClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onReceiveClick(view: View) {
        // Disabled before the request so repeated taps cannot send duplicate claims while one is
        // in flight. Both callbacks turn it back on.
        receiveButton?.isEnabled = false
        requestReceive(tempLimit)
    }


    /**
     * amount is captured here, so the listener receives the value the dialog showed, not a value
     * from the response.
     */
    private fun requestReceive(amount: String) {
        showProgressDialog()
        val postTask = HttpManager.getInstance().post(
                AuthRequests.claimTempLimit(cardId, relateLimitNo),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, strMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        receiveButton?.isEnabled = true
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(result: ResponseInfo, responseHandler: ResponseHandler<*>) {
                        dismissProgressDialog()
                        // The claim counts as successful only when handleServerError returns true;
                        // otherwise the dialog stays open and the user can retry.
                        if (responseHandler.handleServerError()) {
                            // The dialog is dismissed before the listener runs, so the listener
                            // sees an already-closing dialog.
                            dismiss()
                            listener?.onReceived(amount)
                        }
                        // Runs on both branches, including after a successful dismiss.
                        receiveButton?.isEnabled = true
                    }
                }
        )
        addHttpHandler(postTask)
    }

}
