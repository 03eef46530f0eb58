/*
 * Collects an email address for a hot-goods subscription in a full-screen dialog. onCreateView
 * binds the views, onViewCreated fills the localised texts and prefills any email given in the
 * arguments, and onConfirmClicked validates the input before handing it to the StringCallback.
 * Empty input is ignored without a message. A malformed address shows a toast and keeps the dialog
 * open. A valid one dismisses the dialog and then reports the trimmed text. The callback must be
 * set through setListener before confirm is tapped, or the result goes nowhere.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.interfaces.StringCallback
import com.belvitro.obridex.utils.ValidateUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class HotGoodsSubscribeDialog : BaseDialogFragment() {

    private var bgImage: ImageView? = null
    private var closeButton: ImageView? = null
    private var titleText: TextView? = null
    private var subTitleText: TextView? = null
    private var emailInput: EditText? = null
    private var tipsText: TextView? = null
    private var confirmText: TextView? = null

    /**
     * Prefill value from the "email" argument. It is null when there are no arguments and empty
     * when the key is missing or holds null.
     */
    private var email: String? = null

    private var listener: StringCallback? = null

    /**
     * Outside touches are refused, while back-press cancellation is left to the base class because
     * isDialogCancelable is not overridden in this class.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        email = arguments?.getString("email", "")
    }

    /**
     * Views are looked up here rather than in onViewCreated, so every field is set before
     * onViewCreated uses it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_hot_goods_subscribe_layout, container, false)
        bgImage = view.findViewById(R.id.iv_bg)
        closeButton = view.findViewById(R.id.iv_close)
        titleText = view.findViewById(R.id.tv_title)
        subTitleText = view.findViewById(R.id.tv_sub_title)
        emailInput = view.findViewById(R.id.et_email)
        tipsText = view.findViewById(R.id.tv_tips)
        confirmText = view.findViewById(R.id.tv_confirm)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoader.loadResource(this, R.drawable.ic_subscribe_bg, bgImage)

        // Each text pairs a bundled string resource with a language key, both passed to
        // getLanguageString.
        titleText?.text = getLanguageString(R.string.hot_goods_subscribe_title, "goodsRanking_hotGoods_Subscribe_title")
        subTitleText?.text = getLanguageString(R.string.hot_goods_subscribe_sub_title, "goodsRanking_hotGoods_Subscribe_subtitle")
        emailInput?.hint = getLanguageString(R.string.live_pusher_tcoin_input, "liveBroadcast_voucher_issueNumberInputTips")
        tipsText?.text = getLanguageString(R.string.hot_goods_subscribe_tips, "goodsRanking_hotGoods_Subscribe_tips")
        confirmText?.text = getLanguageString(R.string.btn_confirm, "common\$common\$sure")

        emailInput?.requestFocus()
        email?.let {
            emailInput?.setText(it)
            emailInput?.setSelection(it.length)
        }

        closeButton?.setOnClickListener {
            onCloseClicked(it)
        }

        confirmText?.setOnClickListener {
            onConfirmClicked(it)
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        // Taps that ClickUtil reports as repeats are dropped, so one quick double press does not
        // report the email twice.
        if (ClickUtil.instance.isRepeatClick(view)) {
            return
        }

        val inputEmail = emailInput?.text.toString().trim()
        // Blank input returns with no message and leaves the dialog open.
        if (TextUtils.isEmpty(inputEmail)) {
            return
        }

        // A malformed address shows the localised format-error toast and keeps the dialog open for
        // correction.
        if (!ValidateUtils.isValidEmail(inputEmail)) {
            val wrongEmail = getLanguageString(R.string.email_wrong, "member\$set_email\$email_format_error")
            showToast(wrongEmail)
            return
        }

        // The dialog is dismissed before the listener runs. The value is read and trimmed again
        // from the input, which gives the same text that passed validation.
        dismiss()
        listener?.onResult(emailInput?.text.toString().trim())
    }

    fun setListener(listener: StringCallback?) {
        this.listener = listener
    }
}
