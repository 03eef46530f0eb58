package com.belvitro.common.utils

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import com.belvitro.common.StringResourceIds
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.listener.ListResultListener
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.base.ThisCommonFragment
import com.belvitro.common.ui.dialog.PointsDialog
import com.obridex.baselib.utils.ToastManagerUtils
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 * Shared permission helper. Request codes are the keys into getPermissionInfo, getDeniedTips and
 * isKnownRequestCode, so a code added to one must be added to all three.
 */
object LoginGuard {
    /**
     * Listener kept only while a fragment permission request is in flight. Every result path
     * except the permanently-denied fragment path clears it.
     */
    private var callback: ListResultListener? = null

    /**
     * requestCode is only a constructor parameter, not a stored property.
     */
    private class PermissionInfo(
        requestCode: Int,
        val perms: Array<String>,
        val tips: String,
        val negative: String,
        val positive: String
    )

    /**
     * Returns null for any unlisted code, and every public request method then returns false
     * without prompting. Cancel and confirm texts are shared by all entries.
     */
    private fun getPermissionInfo(requestCode: Int): PermissionInfo?{
        val negativeText = LocalizedStrings.getString2(StringResourceIds.cancel, "common\$common\$cancel")
        val positiveText = LocalizedStrings.getString2(StringResourceIds.sure, "common\$common\$sure")
        return when(requestCode) {
            5656 -> PermissionInfo(requestCode,
                arrayOf(Manifest.permission.CAMERA),
                LocalizedStrings.getString2(StringResourceIds.permission_camera_tips, "common\$common\$permission_camera"),
                negativeText, positiveText)
            6666 -> PermissionInfo(requestCode,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                LocalizedStrings.getString2(StringResourceIds.permission_write_tips, "common\$common\$permission_write"),
                negativeText, positiveText)
            5555 -> PermissionInfo(requestCode,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                LocalizedStrings.getString2(StringResourceIds.permission_location_tips, "common_common_permission_location"),
                negativeText, positiveText)
            // 6767 and 6868 request the same permissions with the same tip text.
            6767 -> PermissionInfo(requestCode,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                LocalizedStrings.getString2(StringResourceIds.permission_camera_write_tips, "common\$common\$permission_camera_write"),
                negativeText, positiveText)
            6868 -> PermissionInfo(requestCode,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                LocalizedStrings.getString2(StringResourceIds.permission_camera_write_tips, "common\$common\$permission_camera_write"),
                negativeText, positiveText)
            7777 -> PermissionInfo(requestCode,
                arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                LocalizedStrings.getString2(StringResourceIds.permission_call_tips, "common\$common\$permission_call"),
                negativeText, positiveText)
            8888 -> PermissionInfo(requestCode,
                arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                LocalizedStrings.getString2(StringResourceIds.permission_phone_state_tips, "common\$common\$permission_phone_state"),
                negativeText, positiveText)
            8911 -> PermissionInfo(requestCode,
                arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR),
                LocalizedStrings.getString2(StringResourceIds.permission_calendar_write_read_tips, "common_common_permission_calendar"),
                negativeText, positiveText)
            9999 -> PermissionInfo(requestCode,
                arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                LocalizedStrings.getString2(StringResourceIds.permission_contacts_tips, "common\$common\$permission_contacts"),
                negativeText, positiveText)
            8899 -> PermissionInfo(requestCode,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                LocalizedStrings.getString2(StringResourceIds.permission_camera_record_write_tips, "common_common_permission_record"),
                negativeText, positiveText)
            8900 -> PermissionInfo(requestCode,
                arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW),
                LocalizedStrings.getString2(StringResourceIds.common_common_permission_overlay_window, "common_common_permission_overlay_window"),
                negativeText, positiveText)
            else -> null
        }
    }

    /**
     * An unlisted code gives an empty rationale in the settings dialog rather than null.
     */
    private fun getDeniedTips(requestCode: Int): String{
        return when(requestCode) {
            5656 -> LocalizedStrings.getString2(StringResourceIds.permission_camera_denied_tips, "common\$common\$permission_camera_denied")
            6666 -> LocalizedStrings.getString2(StringResourceIds.permission_write_denied_tips, "common\$common\$permission_write_denied")
            5555 -> LocalizedStrings.getString2(StringResourceIds.permission_location_denied_tips, "common_common_permission_location_denied")
            6767 -> LocalizedStrings.getString2(StringResourceIds.permission_camera_write_denied_tips, "common\$common\$permission_camera_write_denied")
            6868 -> LocalizedStrings.getString2(StringResourceIds.permission_camera_write_denied_tips, "common\$common\$permission_camera_write_denied")
            7777 -> LocalizedStrings.getString2(StringResourceIds.permission_call_denied_tips, "common\$common\$permission_call_denied")
            8888 -> LocalizedStrings.getString2(StringResourceIds.permission_phone_state_denied_tips, "common\$common\$permission_call_denied")
            8911 -> LocalizedStrings.getString2(StringResourceIds.permission_calendar_write_read_denied_tips, "common_common_permission_calendar_denied")
            9999 -> LocalizedStrings.getString2(StringResourceIds.permission_contacts_denied_tips, "common\$common\$contacts_denied")
            8899 -> LocalizedStrings.getString2(StringResourceIds.permission_camera_record_write_denied_tips, "common_common_permission_record_denied")
            8900 -> LocalizedStrings.getString2(StringResourceIds.common_common_permission_overlay_window, "common_common_permission_overlay_window")
            else -> ""
        }
    }

    /**
     * 悬浮窗权限申请
     */
    fun requestOverlayPermission(activity: Activity, showDialog: Boolean, action: () -> Unit): Boolean {
        // Fails closed with false if the 8900 entry is ever removed.
        val permissionInfo = getPermissionInfo(8900) ?: return false
        var result = false
        // On M and above the Settings API is used. Older releases go through the app-ops check
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With showDialog false, a missing overlay grant still falls through to return true.
            if (!Settings.canDrawOverlays(activity) && showDialog) {
                val  dialog = PointsDialog(
                    activity = activity,
                    content = permissionInfo.tips,
                    left = permissionInfo.negative,
                    right = permissionInfo.positive
                )
                // onViewClick opens the system overlay settings page for this package.
                // onViewLongClick skips settings and runs action.
                dialog.setOperateListener(object : ViewActionListener {
                    override fun onViewClick(view: View) {
                        dialog.dismiss()
                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                        intent.data = Uri.parse("package:" + activity.packageName)
                        activity.startActivity(intent)
                    }

                    override fun onViewLongClick(view: View) {
                        dialog.dismiss()
                        action.invoke()
                    }
                })
                dialog.show()
                // False means not yet granted. The user decides through the dialog, and the result
                // is not reported back here.
                return false
            }
            return true
        } else {
            // Below M there is no prompt, only a toast when the op is not allowed.
            if (isOpAllowed(activity, 24)) {
                result = true
            } else {
                ToastManagerUtils.showToast(LocalizedStrings.getString2(StringResourceIds.float_fail_tips))
            }
        }
        return result
    }

    /**
     * 判断某个动作是允许的还是拒绝的
     */
    private fun isOpAllowed(context: Context, op: Int): Boolean {
        // checkOp(int, int, String) is not public API, so it is looked up reflectively.
        val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return try {
            val method = AppOpsManager::class.java.getDeclaredMethod(
                "checkOp",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            // Compares only against MODE_ALLOWED. Ignored, errored and default modes all count as
            // not allowed.
            val property = method.invoke(manager, op, Binder.getCallingUid(), context.packageName)
            (property as Int) == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception){
            // If the method is missing or the call fails, the op is treated as allowed.
            true
        }
    }

    // activity permission requist
    fun requestPermissionsForActivity(activity: Activity, requestCode: Int, showRationale: Boolean = true): Boolean {
        // Unknown request codes return false and show no rationale.
        val permissionInfo = getPermissionInfo(requestCode) ?: return false
        // Checked against the application context, so the result does not depend on the activity's
        // state.
        return if (EasyPermissions.hasPermissions(ThisCommonApp.app, *permissionInfo.perms)) {
            when (requestCode) {
                // Only these codes upload device info once the permissions are already held. 5555,
                // 5656, 6868, 8911 and 8900 do not.
                6666, 6767, 7777, 8888, 8899, 9999 -> DeviceInfo.getInstance().upload()
            }
            true
        } else {
            // With showRationale false, the caller gets false and no system prompt is shown.
            if (showRationale) {
                EasyPermissions.requestPermissions(PermissionRequest.Builder(activity, requestCode, *permissionInfo.perms)
                    .setRationale(permissionInfo.tips)
                    .setNegativeButtonText(permissionInfo.negative)
                    .setPositiveButtonText(permissionInfo.positive)
                    .build())
            }
            false
        }
    }

    // fragment permission requist
    fun requestPermissionsForFragment(fragment: Fragment, requestCode: Int, showRationale: Boolean): Boolean {
        val permissionInfo = getPermissionInfo(requestCode) ?: return false
        return if (EasyPermissions.hasPermissions(ThisCommonApp.app, *permissionInfo.perms)) {
            when (requestCode) {
                6666, 6767, 7777, 8888, 8899, 9999 -> DeviceInfo.getInstance().upload()
            }
            true
        } else {
            if (showRationale) {
                // The listener is stored only for ThisCommonFragment instances with analysis
                // recording enabled. Other fragments leave any earlier listener in place.
                if (fragment is ThisCommonFragment && fragment.isAnalysisRecordEnabled) {
                    // Stored before the request so it can be read through getCallback while the
                    // permission result is pending.
                    setCallback(fragment as ListResultListener)
                }
                EasyPermissions.requestPermissions(PermissionRequest.Builder(fragment, requestCode, *permissionInfo.perms)
                    .setRationale(permissionInfo.tips)
                    .setNegativeButtonText(permissionInfo.negative)
                    .setPositiveButtonText(permissionInfo.positive)
                    .build())
            }
            false
        }
    }

    // activity permission request denied
    fun handleDeniedForActivity(activity: Activity, requestCode: Int, perms: List<String>, action: (Int) -> Unit) {
        // Cleared before either branch, so a pending listener never survives an activity denial.
        callback = null
        // When some permission can no longer be prompted for, the settings dialog replaces action,
        // so action is not called.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            AppSettingsDialog.Builder(activity)
                .setTitle(LocalizedStrings.getString2(StringResourceIds.tip, "common\$common\$dialog_title"))
                .setRationale(LoginGuard.getDeniedTips(requestCode))
                .setNegativeButton(LocalizedStrings.getString2(StringResourceIds.cancel, "common\$common\$cancel"))
                .setPositiveButton(LocalizedStrings.getString2(StringResourceIds.sure, "common\$common\$sure"))
                .build().show()
        } else {
            action(requestCode) // special callback
        }
    }

    // fragment permission request denied
    fun handleDeniedForFragment(fragment: Fragment, requestCode: Int, perms: List<String>, action: (Int) -> Unit) {
        // Unlike the activity path, callback is kept when the settings dialog is shown and cleared
        // only before action runs.
        if (EasyPermissions.somePermissionPermanentlyDenied(fragment, perms)) {
            AppSettingsDialog.Builder(fragment)
                .setTitle(LocalizedStrings.getString2(StringResourceIds.tip, "common\$common\$dialog_title"))
                .setRationale(LoginGuard.getDeniedTips(requestCode))
                .setNegativeButton(LocalizedStrings.getString2(StringResourceIds.cancel, "common\$common\$cancel"))
                .setPositiveButton(LocalizedStrings.getString2(StringResourceIds.sure, "common\$common\$sure"))
                .build().show()
        } else {
            callback = null
            action(requestCode) // special callback
        }
    }

    fun getCallback(): ListResultListener? {
        return callback
    }

    // activity permission request allow
    fun onActivityPermissionsResult(activity: Activity, requestCode: Int, perms: List<String>) {
        // Grant results end the pending request, so the listener is dropped before any upload.
        callback = null
        when (requestCode) {
            // Same code set that triggers the upload when permissions were already held.
            6666, 6767, 7777, 8888, 8899, 9999
            -> DeviceInfo.getInstance().upload()
        }
    }

    // fragment permission request allow
    fun onFragmentPermissionsResult(fragment: Fragment, requestCode: Int, perms: List<String>) {
        callback = null
        when (requestCode) {
            6666, 6767, 7777, 8888, 8899, 9999
            -> DeviceInfo.getInstance().upload()
        }
    }

    fun setCallback(callback: ListResultListener?) {
        LoginGuard.callback = callback
    }

    /**
     * Must match the non-null keys of getPermissionInfo, 11 codes in total.
     */
    fun isKnownRequestCode(requestCode: Int): Boolean {
        when (requestCode) {
            5555, 5656, 6666, 6767, 6868, 7777, 8888, 8911, 9999, 8899, 8900 -> return true
        }
        return false
    }
}
