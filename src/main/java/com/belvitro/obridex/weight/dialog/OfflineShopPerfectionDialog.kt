/*
 * A bottom-sheet dialog that lets the user edit a shipper name and phone number, prefilled from
 * the "offlineName" and "offlinePhone" arguments. onAttach reads the arguments, onCreateView
 * inflates the layout, and onViewCreated binds labels, prefills the fields and wires the buttons.
 * onStart then stretches the window to full screen. Tapping the complete button checks both
 * fields, passes them to completeListener and dismisses. Tapping the close icon or the blank area
 * dismisses without calling the listener.
 */
package com.belvitro.obridex.weight.dialog

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.edittext.PhoneEditText
import com.belvitro.widget.view.edittext.ClearEditText
import com.thaifintech.obridex.R

/**
 * DESC   : 完善信息
 */
class OfflineShopPerfectionDialog : BaseDialogFragment(), View.OnClickListener {
    private var titleView: TextView? = null
    private var closeView: ImageView? = null

    private var nameTitleView: TextView? = null
    private var nameEdit: ClearEditText? = null
    private var phoneTitleView: TextView? = null
    private var phoneEdit: PhoneEditText? = null
    private var completeView: TextView? = null

    /**
     * These start as the argument values and are overwritten with the edited text when complete is
     * tapped, even if validation then stops the submit.
     */
    private var offlineName: String? = null
    private var offlinePhone: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // The "" default covers a missing key; if there are no arguments at all, both fields
            // stay null.
            offlineName = it.getString("offlineName", "")
            offlinePhone = it.getString("offlinePhone", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_offline_shop_perfection_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window is restyled on every start, so the full-screen bottom layout is restored each
        // time the dialog comes back into view.
        dialog?.window?.let { window ->
            val wl = window.attributes.apply {
                gravity = Gravity.BOTTOM
                width = WindowManager.LayoutParams.MATCH_PARENT
                // With full width and height the window covers the screen, and the v_blank view
                // set up in onViewCreated is what turns a tap outside the form into a dismiss.
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            window.attributes = wl
            // The translucent status flag lets the window draw under the status bar, and on API 21
            // and later the bar colour is made transparent so nothing covers that strip.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.v_blank).setOnClickListener {
            dismiss()
        }

        titleView = view.findViewById(R.id.tv_title)
        titleView?.text = getLanguageString(R.string.offline_edit_shipper, "goods_offlineShop_editShipper")

        closeView = view.findViewById(R.id.iv_close)
        closeView?.setOnClickListener {
            dismiss()
        }

        nameTitleView = view.findViewById(R.id.tv_name_title)
        nameTitleView?.text = getLanguageString(R.string.name, "member\$account_appeal\$name")

        nameEdit = view.findViewById(R.id.et_name_value)
        // A null or empty argument clears the field explicitly, so no earlier text is left in it.
        if (!TextUtils.isEmpty(offlineName)) {
            nameEdit?.setText(UrlParser.nullToEmpty(offlineName))
        } else {
            nameEdit?.setText("")
        }
        // The hint uses the same string as the toast shown when the name is empty on submit.
        nameEdit?.hint = getLanguageString(R.string.offline_name_hint, "offlineShop_editShipper_inputNameTips")

        phoneTitleView = view.findViewById(R.id.tv_phone_title)
        phoneTitleView?.text = getLanguageString(R.string.phone, "member\$set_phone\$phone")

        phoneEdit = view.findViewById(R.id.et_phone_value)
        if (!TextUtils.isEmpty(offlinePhone)) {
            phoneEdit?.setText(UrlParser.nullToEmpty(offlinePhone))
        } else {
            phoneEdit?.setText("")
        }
        phoneEdit?.hint = getLanguageString(R.string.offline_phone_hint, "offlineShop_editShipper_inputPhoneTips")

        completeView = view.findViewById(R.id.tv_complete)
        completeView?.text = getLanguageString(R.string.auth_complete, "order_common_completed")
        // Only the complete button goes through onClick; the close and blank views use their own
        // lambdas.
        completeView?.setOnClickListener(this)
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_complete -> {
                // The name is taken as typed, with no trim, so only a fully empty string is
                // rejected here.
                offlineName = nameEdit?.text?.toString()
                if (TextUtils.isEmpty(offlineName)) {
                    showToast(getLanguageString(R.string.offline_name_hint, "offlineShop_editShipper_inputNameTips"))
                    return
                }
                // The phone is trimmed and then normalized, and whatever normalizePhone returns is
                // both the value checked for emptiness and the value handed to the listener.
                offlinePhone = ValidateUtils.normalizePhone(phoneEdit?.text?.toString()?.trim())
                if (TextUtils.isEmpty(offlinePhone)) {
                    showToast(
                        getLanguageString(
                            R.string.offline_phone_hint,
                            "offlineShop_editShipper_inputPhoneTips"
                        )
                    )
                    return
                }
                // The dialog dismisses after a valid submit whether or not a listener was set.
                completeListener?.onComplete(offlineName, offlinePhone)
                dismiss()
            }
        }
    }

    /**
     * Set by the caller; nothing in this class assigns it.
     */
    var completeListener: OnCompleteListener? = null

    /**
     * Callback for a submit that passed both checks, so neither value it receives is empty.
     */
    interface OnCompleteListener {
        fun onComplete(name: String?, phone: String?)
    }

}
