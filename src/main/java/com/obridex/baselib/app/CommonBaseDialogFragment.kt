/*
 * Abstract DialogFragment base that builds its dialog from overridable hooks for theme, window
 * feature, content view and cancel behavior. Show and dismiss run through state-loss-tolerant
 * paths that print and swallow exceptions. The dialog it creates intercepts touch-down events, so
 * a tap outside the focused EditText can clear focus and hide the keyboard. One field holds a
 * loading dialog, created only while the host activity is live and the view is not destroyed, and
 * dismissed when the view goes away; viewDestroyed links onViewCreated and onDestroyView to that
 * check.
 */
package com.obridex.baselib.app

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.obridex.baselib.utils.ToastManagerUtils
import com.obridex.baselib.widget.LoadingDialog

import com.thaifintech.obridex.R
import app.util.ResourceHelper

import java.util.ArrayList

abstract class CommonBaseDialogFragment : DialogFragment() {
    /**
     * Holds at most one loading dialog, set by showProgressDialogInternal and cleared by
     * dismissProgressDialog.
     */
    private var progressDialog: Dialog? = null

    private var editTexts: ArrayList<EditText>? = null

    /**
     * Set in onDestroyView and cleared in onViewCreated. While it is set,
     * showProgressDialogInternal does nothing.
     */
    private var viewDestroyed: Boolean = false

    override fun show(manager: FragmentManager, tag: String?) {
        // Every show path of this class ends here, so show failures are printed instead of thrown.
        showDialogFragment(manager, tag)
    }

    /**
     * Subclasses override this to name the view whose window token is used to hide the keyboard on
     * dismissal. Null falls back to the dialog's own window.
     */
    protected open fun getInputView(): View? {
        return null
    }

    fun closeSoftKeyboard(view: View? = null) {
        // Does nothing without a context or a dialog window. With no view, the dialog's decor view
        // supplies the window token.
        val mContext: Context = this.context ?: return

        if (this.dialog == null || this.dialog?.window == null) {
            return
        }
        if (view == null) {
            if (this.dialog == null || this.dialog?.window == null) {
                return
            }
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
            if (imm != null)
                imm.hideSoftInputFromWindow(this.dialog!!.window!!.decorView.windowToken, 0)
            return
        }
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        if (imm != null)
            imm.hideSoftInputFromWindow(
                view.windowToken, 0
            )
    }

    /**
     * 页面上点击事件不在输入框中
     */
    private fun isTouchOutsideEditText(v: View?, ev: MotionEvent): Boolean {
        // Only a focused EditText counts; any other view, or null, gives false, so no focus
        // clearing or keyboard hiding follows. Bounds come from the view's window position and
        // size, with strict comparisons. An EditText at (20, 100) sized 200 by 50 is inside only
        // for x strictly between 20 and 220 and y strictly between 100 and 150, so a touch at x 20
        // counts as outside.
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        return false
    }


    private fun showDialogFragment(manager: FragmentManager?, tag: String?) {
        if (manager == null) {
            return
        }
        try {
            // If the fragment is already added, a transaction shows it again instead of adding it
            // twice.
            if (isAdded) {
                val ft = manager.beginTransaction()
                ft.show(this)
                ft.commitAllowingStateLoss()
                manager.executePendingTransactions()
            } else {
                // Before adding, reflection sets DialogFragment's private mDismissed and
                // mShownByMe flags so the fragment is marked shown and not dismissed. If either
                // field cannot be found, the exception is printed and nothing is added.
                var dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
                dismissedField.isAccessible = true
                dismissedField.set(this, false)
                var shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
                shownByMeField.isAccessible = true
                shownByMeField.set(this, true)
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
                manager.executePendingTransactions()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun createDialog(
        mActivity: FragmentActivity,
        message: String?,
        cancelable: Boolean
    ): Dialog {
        // A null or empty message selects the LoadingDialog without text. The activity is the
        // dialog's context.
        return if (TextUtils.isEmpty(message)) {
            LoadingDialog(mActivity, cancelable)
        } else {
            LoadingDialog(mActivity, message, cancelable)
        }
    }

    fun dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog != null) {
                progressDialog?.dismiss()
            }
        }
        // Cleared every time, so the next show creates a new dialog.
        progressDialog = null
    }

    /**
     * 获取 color。
     */
    fun getColorCompat(id: Int): Int {
        return ResourceHelper.getColor(context, id)
    }

    open fun getThemeResId(): Int = R.style.Theme_Dialog_Alpha

    open fun getDialogContentView(): View? = null

    fun getDrawableCompat(id: Int): Drawable {
        // Throws NullPointerException if ResourceHelper returns no drawable.
        return ResourceHelper.getDrawable(context, id)!!
    }

    /**
     * onCreateDialog passes a non-null value to requestWindowFeature before any content is set.
     */
    open fun getWindowFeature(): Int? {
        return null
    }

    open fun isDialogCancelable(): Boolean {
        return true
    }

    open fun shouldCancelOnTouchOutside(): Boolean {
        return true
    }

    /**
     * TouchInterceptDialog checks this on each touch-down. If both this and shouldHideKeyboard
     * return false, outside-touch handling is off.
     */
    open fun shouldClearEditTextFocus(): Boolean {
        return true
    }

    open fun shouldHideKeyboard(): Boolean {
        return true
    }

    /**
     * 从 fragment 弹出dialogfragment。
     */
    fun showFromFragment(fragment: Fragment?, tag: String?) {
        if (fragment == null) {
            return
        }
        try {
            // Uses the child fragment manager, so the dialog belongs to that fragment rather than
            // to the activity.
            show(fragment.childFragmentManager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Display the dialog.
     *
     * @param activity Activity whose fragment manager shows the dialog.
     * @param tag An optional tag for this dialog fragment.
     */
    fun showFromActivity(activity: FragmentActivity?, tag: String?) {
        if (activity == null) {
            return
        }
        try {
            show(activity.getSupportFragmentManager(), tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 如果fragment没有加入,才进行弹出dialog.
     */
    fun showIfAbsent(manager: FragmentManager, tag: String) {
        // Skipped when the manager already has a fragment with this tag. showDialogFragment
        // executes its transaction at once, so two calls in a row add only one dialog.
        if (null == manager.findFragmentByTag(tag)) {
            show(manager, tag)
        }
    }

    fun showProgressDialog(listener: DialogInterface.OnDismissListener? = null) {
        showProgressDialogInternal(null, true, listener)
    }

    fun showProgressDialogInternal(
        message: String?,
        cancelable: Boolean,
        listener: DialogInterface.OnDismissListener?
    ) {

        val activity = activity
        if (activity == null || viewDestroyed) {
            // 如果activity为空或视图已销毁，不显示
            return
        }
        if (activity.isFinishing) {
            // 如果activity正在关闭
            return
        }

        if (progressDialog?.isShowing == true) {
            return
        }

        // The host activity is the dialog's context. A dialog that is still showing blocks a new
        // one, and the new message and listener are ignored.
        progressDialog = createDialog(activity, message, cancelable)

        try {
            if (null != listener) {
                progressDialog?.setOnDismissListener(listener)
            }
            progressDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showToast(content: String) {
        ToastManagerUtils.showToast(content)
    }

    fun showToastWithDuration(content: String, duration: Int) {
        ToastManagerUtils.showImageToast(content, duration)
    }

    private class TouchInterceptDialog(
        context: Context,
        private val fragment: CommonBaseDialogFragment,
        themeResId: Int
    ) : Dialog(context, themeResId) {

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // Only ACTION_DOWN is examined, and only when at least one of the two hooks is on. The
            // event is always passed to super afterward, so the tap still reaches its target.
            if ((fragment.shouldHideKeyboard() || fragment.shouldClearEditTextFocus()) && ev.action == MotionEvent.ACTION_DOWN) {
                val v = this.currentFocus
                if (fragment.isTouchOutsideEditText(v, ev)) {
                    if (fragment.shouldClearEditTextFocus()) {
                        // If editTexts has entries, every one of them loses focus; otherwise only
                        // the focused EditText does.
                        if (fragment.editTexts != null && fragment.editTexts!!.size > 0) {
                            var i = 0
                            val size = fragment.editTexts!!.size
                            while (i < size) {
                                fragment.editTexts!![i].clearFocus()
                                i++
                            }
                        } else if (v is EditText) {
                            v.clearFocus()
                        }
                    }
                    if (fragment.shouldHideKeyboard()) {
                        // Called without a view, so the dialog's decor-view token is used.
                        fragment.closeSoftKeyboard()
                    }
                }
            }
            return super.dispatchTouchEvent(ev)
        }
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context, the framework's default dialog is returned and none of the hooks
        // apply.
        val activity = context ?: return super.onCreateDialog(savedInstanceState)
        val style = getThemeResId()
        val dialog = TouchInterceptDialog(activity, this, style)
        // The window feature is requested before any content is set, as the framework requires.
        val windowFeature = getWindowFeature()
        if (null != windowFeature) {
            dialog.requestWindowFeature(windowFeature)
        }
        val view = getDialogContentView()
        if (view != null) {
            dialog.setContentView(view)
        }
        dialog.setCanceledOnTouchOutside(shouldCancelOnTouchOutside())
        // isDialogCancelable goes to the fragment's setCancelable, while the outside-touch rule is
        // set on the dialog itself.
        setCancelable(isDialogCancelable())
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDestroyed = true
        // The loading dialog is dismissed together with the view, and viewDestroyed blocks new
        // ones until onViewCreated runs again.
        dismissProgressDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewDestroyed = false
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // Exceptions while restoring view state are printed and swallowed.
        try {
            super.onViewStateRestored(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun dismiss() {
        // Every dismissal goes through the state-loss-tolerant path.
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        try {
            // The keyboard is hidden before dismissal, using getInputView's token or, when that is
            // null, the dialog window's token. Any exception from either step is printed and
            // swallowed.
            closeSoftKeyboard(getInputView())
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
