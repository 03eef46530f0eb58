package com.obridex.baselib.app

import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ToastManagerUtils
import com.obridex.baselib.widget.LoadingDialog
import com.taltetec.eframe.app.BaseFragment
import pub.devrel.easypermissions.EasyPermissions

/**
 * Base of the app's fragments: one progress dialog at a time on the host activity, toasts that are
 * skipped once the fragment has left its activity, and the EasyPermissions callbacks.
 */
abstract class CommonBaseFragment : BaseFragment(), EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * As in CommonBaseActivity: a click reaches onViewClicked only when ClickUtil does not report a
     * repeat click on the same view.
     */
    override fun onClick(v: View?) {
        if (v != null && !ClickUtil.getInstance().isRepeatClick(v)) {
            onViewClicked(v)
        }
    }

    open fun onViewClicked(v: View) {}

    private var progressDialog: Dialog? = null

    /**
     * The dialog showProgressDialog shows; the loading dialog unless a subclass makes another.
     */
    open fun createProgressDialog(mActivity: FragmentActivity, message: String?, touchCancel: Boolean): Dialog {
        return if (TextUtils.isEmpty(message)) {
            LoadingDialog(mActivity, touchCancel)
        } else {
            LoadingDialog(mActivity, message, touchCancel)
        }
    }

    /**
     * Nothing is shown without a live host activity, and repeat calls keep the dialog already showing.
     */
    fun showProgressDialog(listener: DialogInterface.OnDismissListener? = null) {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed || progressDialog?.isShowing == true) {
            return
        }
        progressDialog = createProgressDialog(activity, null, true)
        try {
            if (listener != null) {
                progressDialog?.setOnDismissListener(listener)
            }
            progressDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissProgressDialog() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        progressDialog = null
    }

    /**
     * Shown only while the fragment is added to a live activity.
     */
    fun showToastIfActive(content: String?) {
        val activity = activity
        if (!isAdded || activity == null || activity.isFinishing) {
            return
        }
        ToastManagerUtils.showToast(content)
    }

    fun showImageToast(content: String?, imageRes: Int) {
        val activity = activity
        if (!isAdded || activity == null || activity.isFinishing) {
            return
        }
        ToastManagerUtils.showImageToast(content, imageRes)
    }

    override fun onDestroyView() {
        dismissProgressDialog()
        super.onDestroyView()
    }
}
