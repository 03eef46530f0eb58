/*
 * A bottom-sheet dialog that hosts a PasswordInputView and passes its events to the caller through
 * lambdas registered with the setter methods. The completed-input listener is attached only inside
 * onCreateView, so it has to be registered before the view is created. The forget listener is read
 * when the link is clicked, and the dismiss action runs after the base class finishes dismissing.
 * onStart then pins the window to the bottom edge at full width and content height.
 */
package com.belvitro.account.widget.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.account.widget.view.PasswordInputView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.format.KeyboardUtils
import com.thaifintech.obridex.R

/**
 *  描述：自定义输入密码的弹窗
 */
class EnterPaymentPsdDialog: BaseDialogFragment() {
    /**
     * Read only once, in onCreateView; setting it after the view exists never reaches mEtPsd.
     */
    private var inputListener: PasswordInputView.TextInputListener? = null
    private var forgetClickListener: View.OnClickListener? = null
    private var dismissListener13: DialogInterface.OnDismissListener? = null

    private lateinit var mIvReturn: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mEtPsd: PasswordInputView
    private lateinit var mTvForget: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.module_dialog_enter_payment_psd_layout, container, false)
        mIvReturn = view.findViewById(R.id.iv_return)
        mTvTitle = view.findViewById(R.id.tv_title)
        mEtPsd = view.findViewById(R.id.et_psd)
        mTvForget = view.findViewById(R.id.tv_forget)
        mTvTitle.text = getLanguageString(R.string.security_input_tips, "as_txnPwd_inputTips")
        mTvForget.text = getLanguageString(R.string.login_forgetPwd, "as_txnPwd_pwdForget")
        // Posted with a 200 ms delay on the current thread's looper, so the keyboard is hidden
        // after the view has been built and the password view is attached.
        Handler().postDelayed({ hideSoftInput() }, 200)

        mIvReturn.setOnClickListener { onCloseClick(it) }
        mTvForget.setOnClickListener { onForgetClick(it) }
        // Does nothing when no listener was registered beforehand; the input view then reports
        // completion to no one.
        inputListener?.let { mEtPsd.setInputListener(it) }
        return view
    }

    fun setOnInputCompleteListener(action: (text: String) -> Unit) {
        // The lambda is wrapped in PsdInputListenerAdapter so it can be passed where a
        // PasswordInputView.TextInputListener is expected.
        inputListener = PsdInputListenerAdapter(action)
    }
    fun setOnDismissAction(action: () -> Unit) {
        dismissListener13 = DialogInterface.OnDismissListener { action() }
    }

    fun setOnForgetClickListener(action: (view: View) -> Unit){
        forgetClickListener = View.OnClickListener { action(it) }
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super.onDismiss, so the caller sees the dialog already dismissed by the base
        // class.
        dismissListener13?.onDismiss(dialog)
    }

    private fun hideSoftInput() {
        KeyboardUtils.hideSoftInput(mEtPsd)
    }

    override fun getTheme(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    /**
     * The window attributes are changed here, once the dialog and its window exist. Null checks
     * skip the step when either one is missing.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {// 获取 DialogFragment 的 Dialog
            val window = dialog.window
            if (window != null) {
                //设置底部弹出的位置
                val attributes = window.attributes
                attributes.gravity = Gravity.BOTTOM
                attributes?.width= WindowManager.LayoutParams.MATCH_PARENT
                attributes?.height= WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = attributes
            }
        }
    }


    private class PsdInputListenerAdapter(private val action: (text: String) -> Unit): PasswordInputView.TextInputListener {
        override fun onTextInput(text: String) {
            action(text)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Looked up at click time, so setOnForgetClickListener can be called after the view is
     * created; a click with nothing registered is ignored.
     */
    private fun onForgetClick(view: View) {
        if (forgetClickListener != null) {
            forgetClickListener!!.onClick(view)
        }
    }

}
