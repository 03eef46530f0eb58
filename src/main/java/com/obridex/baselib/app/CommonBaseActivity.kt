/*
 * Abstract activity base that filters repeated clicks before handing them to widgetClick, tints
 * the status bar on creation, and manages one loading dialog plus toasts. Clicks from views that
 * use this activity as their listener go through onClick, which subclasses cannot override. One
 * field holds the progress dialog: show calls build a LoadingDialog only when none is showing, and
 * dismissProgressDialog, also run from onDestroy, dismisses and clears it. Toast and dialog calls
 * do nothing once the activity is finishing or destroyed.
 */
package com.obridex.baselib.app

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ToastManagerUtils
import com.obridex.baselib.widget.LoadingDialog
import com.taltetec.eframe.app.BaseFragmentActivity

import lib.statusbar.util.RomCheck
import lib.statusbar.util.StatusBarUtils

abstract class CommonBaseActivity : BaseFragmentActivity(), View.OnClickListener {

    private var progressDialog: Dialog? = null

    /**
     * Final, so subclasses handle clicks in widgetClick. A null view, or one that ClickUtil
     * reports as a repeat click, is dropped.
     */
    final override fun onClick(view: View?) {
        if (view != null && !ClickUtil.getInstance().isRepeatClick(view)) {
            widgetClick(view)
        }
    }

    open fun setStatusBar(color: Int = Color.WHITE,alpha:Int = 50) {
        // The content-view variant is used only when RomCheck asks for it and the SDK is KitKat or
        // newer, and it receives the first child of the content frame. Every other case falls back
        // to setColor.
        if (RomCheck.requiresContentView()||RomCheck.prefersContentView()){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                StatusBarUtils.setColorForContentView(
                    this,
                    color,
                    alpha,
                    findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
                )
            }else{
                StatusBarUtils.setColor(this,color,alpha)
            }
        }else{
            StatusBarUtils.setColor(this,color,alpha)
        }
    }

    abstract fun widgetClick(view: View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applies the defaults, white with alpha 50. Subclasses change the tint by overriding
        // setStatusBar.
        setStatusBar()

    }

    override fun onDestroy() {
        // The keyboard is hidden and the loading dialog dismissed while the activity still exists,
        // before super.onDestroy runs.
        hideSoftInput()
        dismissProgressDialog()
        super.onDestroy()
    }

    open fun createLoadingDialog(message: String?, cancelable: Boolean): Dialog {
        // A null or empty message picks the LoadingDialog constructor without text.
        return if (TextUtils.isEmpty(message)) {
            LoadingDialog(this, cancelable)
        } else {
            LoadingDialog(this, message, cancelable)
        }
    }

    fun dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog != null) {
                progressDialog?.dismiss()
            }
        }
        // Cleared even when nothing was showing, so the next show call builds a fresh dialog.
        progressDialog = null
    }

    fun showProgressDialog(listener: DialogInterface.OnDismissListener? = null) {
        // Shows no message, and the dialog is always cancelable.
        showProgressDialogInternal(null, true, listener)
    }

    fun showProgressDialogWithMessage(
        message: String?,
        listener: DialogInterface.OnDismissListener?
    ) {
        showProgressDialogInternal(message, true, listener)
    }

    fun showProgressDialogInternal(
        message: String?,
        cancelable: Boolean,
        listener: DialogInterface.OnDismissListener?
    ) {
        if (isDestroyed || isFinishing) {
            return
        }

        // Only one progress dialog at a time; repeat calls keep the showing dialog and ignore the
        // new message and listener.
        if (progressDialog?.isShowing == true) {
            return
        }

        // A new dialog is built for each show, so a message or listener set on an earlier dialog
        // does not carry over.
        progressDialog = createLoadingDialog(message, cancelable)
        try {
            if (null != listener) {
                progressDialog?.setOnDismissListener(listener)
            }
            // Failures during show are printed and swallowed; progressDialog still holds the
            // dialog until the next show or dismissProgressDialog call.
            progressDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun toast(content: String) {
        showToast(content)
    }

    fun showToast(content: String) {
        if (isDestroyed || isFinishing) {
            return
        }
        ToastManagerUtils.showToast(content)
    }

    fun showToastWithDuration(content: String, duration: Int) {
        if (isDestroyed || isFinishing) {
            return
        }
        // Unlike showToast, this goes through ToastManagerUtils.showImageToast with the caller's
        // duration.
        ToastManagerUtils.showImageToast(content, duration)
    }

}
