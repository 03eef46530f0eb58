/*
 * Shows a headless fragment over the host activity's window that lets the user record a video with
 * the camera app or pick one from the media store, then hands the resulting URI back to the
 * caller. The companion's show functions store the host activity and an optional host fragment in
 * shared static fields, and add the fragment with its limits in the arguments. The video_type
 * argument picks the path: 0 shows a bottom-sheet chooser, 1 launches the camera and 2 opens the
 * picker. Results arrive in onActivityResult, are checked against the limits, and reach the host
 * through notifyVideoSelected; the paths that end the flow go through closeDialog, which reports
 * dismissType, pops the fragment and clears the static hosts.
 */
package com.belvitro.obridex.weight

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.belvitro.obridex.interfaces.PositionCallback as OnGetDismissInterface
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.FilePathUtils
import com.belvitro.obridex.weight.dialog.CustomBottomSheetDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.FileUtils
import java.io.File
import java.io.IOException
import java.math.BigDecimal

/**
 * @desc :用于拍摄和选视频的fragment
 */
class GetVideoFragment : BaseFragment() {
    companion object {
        private val TAG = "GetVideoFragment"

        /**
         * The hosts live in the companion, so every instance shares them; a second launch before
         * closeDialog or releaseResources replaces them.
         */
        @SuppressLint("StaticFieldLeak")
        private var hostActivity: FragmentActivity? = null
        /**
         * Set only by launchFromFragment; when it implements a callback it is notified in
         * preference to the activity.
         */
        private var hostFragment: Fragment? = null

        /**
         * 请使用以下中的一种方式使用拍摄和选视频功能[GetVideoFragment]
         */
        fun showFromActivity(activity: FragmentActivity, videoSize: Int, videoType: Int = 0, dismissType: Int = 2) {
            // Passing 0 as videoTime leaves the duration unlimited; the WithTime variants pass 0
            // as videoSize instead, and the WithLimits variants set both.
            launchFromActivity(activity, videoSize, 0, videoType, dismissType)
        }

        fun showFromFragment(fragment: Fragment, videoSize: Int, videoType: Int = 0, dismissType: Int = 2) {
            launchFromFragment(fragment, videoSize, 0, videoType, dismissType)
        }
        fun showFromActivityWithTime(activity: FragmentActivity, videoTime: Int, videoType: Int = 0, dismissType: Int = 2) {
            launchFromActivity(activity, 0, videoTime, videoType, dismissType)
        }

        fun showFromFragmentWithTime(fragment: Fragment, videoTime: Int, videoType: Int = 0, dismissType: Int = 2) {
            launchFromFragment(fragment, 0, videoTime, videoType, dismissType)
        }

        fun showFromActivityWithLimits(activity: FragmentActivity, videoSize: Int, videoTime: Int, videoType: Int = 0, dismissType: Int = 2) {
            launchFromActivity(activity, videoSize, videoTime, videoType, dismissType)
        }

        fun showFromFragmentWithLimits(fragment: Fragment, videoSize: Int, videoTime: Int, videoType: Int = 0, dismissType: Int = 2) {
            launchFromFragment(fragment, videoSize, videoTime, videoType, dismissType)
        }

        private fun launchFromFragment(fragment: Fragment, videoSize: Int, videoTime: Int, videoType: Int, dismissType: Int) {
            // If the fragment is not attached its activity is null and nothing is launched.
            fragment.activity?.let { activity ->
                hostFragment = fragment
                launchFromActivity(activity, videoSize, videoTime, videoType, dismissType)
            }
        }

        private fun launchFromActivity(activity: FragmentActivity, videoSize: Int, videoTime: Int, videoType: Int, dismissType: Int) {
            hostActivity = activity
            val fragmentArgs = Bundle()
            fragmentArgs.putInt("video_size", videoSize)
            fragmentArgs.putInt("video_time", videoTime)
            fragmentArgs.putInt("video_type", videoType)
            fragmentArgs.putInt("dismiss_type", dismissType)
            // Gives the window's decor view a known id so it can serve as the container, which
            // lays the fragment over the whole window rather than inside one of the host's
            // layouts.
            activity.window.decorView.id = R.id.decor_view
            val ft = activity.supportFragmentManager.beginTransaction()
            ft.add(R.id.decor_view, Fragment.instantiate(activity, GetVideoFragment::class.java.name, fragmentArgs))
            // Adding under the TAG name lets closeDialog pop exactly this entry with
            // POP_BACK_STACK_INCLUSIVE.
            ft.addToBackStack(TAG)
            ft.commitAllowingStateLoss()
        }
    }
    private var optionDialog: CustomBottomSheetDialog? = null
    /**
     * Output URI handed to the camera app in launchCamera and checked again when REQUEST_CAPTURE
     * returns.
     */
    private var photoUri: Uri? = null
    /**
     * videoSize is in KB and videoTime is in seconds. A value of 0 means no limit.
     */
    private var videoSize: Int = 0
    private var videoTime: Int = 0
    private var videoType = 0
    /**
     * Reported to the host's onPosition when the flow closes; loadData overwrites it from the
     * arguments, using 0 there if the key is absent.
     */
    private var dismissType = 2
    /**
     * Takes element 1 of the array from FileUtils.generateMp4Names(); an empty result makes
     * launchCamera close the flow without starting the camera.
     */
    private fun getFilePath(): String =
        FileUtils.generateMp4Names()[1]

    // Activity结果码
    private val REQUEST_CAPTURE = 33
    private val REQUEST_PICK = 34
    /**
     * The host fragment is told first if it implements the callback, otherwise the activity; then
     * the dialog is dismissed and the back-stack entry popped. Because the statics are cleared
     * last, a repeated call notifies no one and pops nothing. Any exception is only logged.
     */
    private fun closeDialog() {
        try {
            if(hostFragment is OnGetDismissInterface) {
                val positionCallback = hostFragment as OnGetDismissInterface
                // 通知结果
                positionCallback.onPosition(dismissType)
            } else {
                hostActivity?.let {
                    if (it is OnGetDismissInterface) {
                        // 通知结果
                        it.onPosition(dismissType)
                    }
                }
            }
            optionDialog?.dismiss()
            hostActivity?.takeIf { !it.isFinishing }?.supportFragmentManager?.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            hostActivity = null
            hostFragment = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Delivers the URI with the same fragment-then-activity priority as closeDialog and then calls
     * it, so a successful selection also fires the dismiss callback.
     */
    private fun notifyVideoSelected(uri: Uri) {
        if(hostFragment is OnGetVideoInterface) {
            val videoSelectListener = hostFragment as OnGetVideoInterface
            // 通知结果
            videoSelectListener.onVideoSelected(uri)
        } else {
            hostActivity?.let { hostActivity ->
                if(hostActivity is OnGetVideoInterface) {
                    hostActivity.onVideoSelected(uri)
                }
            }
        }
        closeDialog()
    }

    private fun toUri(f: File, justUseFile: Boolean = true): Uri {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context?.let {
                return FileProvider.getUriForFile(it, it.packageName + ".fileprovider", f)
            }
        }
        return if (justUseFile) Uri.fromFile(f) else Uri.parse(f.path)
    }

    private var filePath: String? = null

    private fun parseUri(path: String, justUseFile: Boolean = true): Uri {
        return if (path.indexOf("content://", 0) == 0) Uri.parse(path) else toUri(File(path), justUseFile)
    }

    /**
     * Grants read and write on the URI to every activity that resolves the intent, so whichever
     * camera app handles it can write through a FileProvider URI this app owns. Uses activity!!,
     * so the fragment must be attached.
     */
    private fun grantUriPermissions(intent: Intent, uri: Uri) {
        val reInfoList =
            activity!!.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in reInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            activity!!.grantUriPermission(
                packageName, uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
    }

    /**
     * Builds an ACTION_VIDEO_CAPTURE intent that writes to photoUri at quality 1, the high-quality
     * setting. Example: videoSize 5120 becomes EXTRA_SIZE_LIMIT 5,242,880 bytes and videoTime 30
     * becomes EXTRA_DURATION_LIMIT 30 seconds; a zero leaves its extra out.
     */
    private fun launchCamera() {
        filePath = getFilePath()
        if (filePath.isNullOrEmpty()) {
            closeDialog()
            return
        } else {
            filePath!!.let {
                photoUri = parseUri(it)
                val dataIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                dataIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                dataIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
                if (videoSize > 0) {
                    dataIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, videoSize * 1024L)
                }
                if (videoTime > 0) {
                    dataIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoTime)
                }
                grantUriPermissions(dataIntent, photoUri!!)
                try {
                    // If no app handles the intent, the exception is logged; in direct camera mode
                    // the flow closes.
                    startActivityForResult(dataIntent, REQUEST_CAPTURE)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (videoType != 0) closeDialog()
                }
            }
        }
    }

    private fun pickVideo() {
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
        try {
            startActivityForResult(intent, REQUEST_PICK)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(rootView: View) {
        // Only video_type is read here; the limits and dismissType are read in loadData. With no
        // arguments the field keeps 0, which selects the chooser.
        videoType = arguments?.getInt("video_type", 0) ?: videoType
        if(videoType == 0) {
            activity?.let {
                // The chooser exists only in mode 0; its three rows call back into onViewClicked,
                // and its dismissal ends the flow through closeDialog.
                optionDialog = CustomBottomSheetDialog(it, R.layout.popup_choose_video_layout)
                optionDialog?.setTextWithClick(R.id.tv_take, getLanguageString(R.string.take_video, "common_common_takeVideo"), this)
                optionDialog?.setTextWithClick(R.id.tv_select, getLanguageString(R.string.select_video, "common_common_selectVideo"), this)
                optionDialog?.setTextWithClick(R.id.tv_cancel, getLanguageString(R.string.cancel, "common\$common\$cancel"), this)
                optionDialog?.setOnDismissListener {
                    closeDialog()
                }
            }
        }
    }

    override fun onViewClicked(v: View) {
        when(v.id) {
            R.id.tv_take -> {
                // 8899 and 6666 must match the codes handled in onGranted, which starts
                // the same action.
                if (hasPermission(8899)) launchCamera()
            }
            R.id.tv_select -> {
                if (hasPermission(6666)) pickVideo()
            }
            R.id.tv_cancel -> {
                closeDialog()
            }
        }
    }

    override fun initData(rootView: View) {

    }

    override fun initListeners(rootView: View) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_get_image_video
    }

    /**
     * Clears the shared hosts so they do not outlive this fragment.
     */
    override fun releaseResources() {
        hostActivity = null
        hostFragment = null
    }

    /**
     * Reads the limits and dismissType, then starts the mode stored by initViews: 0 shows the
     * chooser, while 1 and 2 go straight to the camera or picker behind the same permission checks
     * the chooser rows use. Any other videoType starts nothing.
     */
    override fun loadData() {
        arguments?.let {
            videoSize = it.getInt("video_size", 0)
            videoTime = it.getInt("video_time", 0)
            dismissType = it.getInt("dismiss_type", 0)
        }
        when(videoType) {
            0 -> {
                optionDialog?.show()
            }
            1 -> {
                if (hasPermission(8899)) launchCamera()
            }
            2 -> {
                if (hasPermission(6666)) pickVideo()
            }
        }
    }

    /**
     * 添加权限时调用此方法
     */
    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        // Resumes the action whose permission request succeeded, using the same codes as
        // onViewClicked and loadData.
        when (requestCode) {
            8899 -> launchCamera()
            6666 -> pickVideo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK for these requests ends the flow with no video selected,
        // unless the chooser is still shown.
        if (resultCode != Activity.RESULT_OK) {
            if (videoType != 0 && (requestCode == REQUEST_CAPTURE || requestCode == REQUEST_PICK)) closeDialog()
            return
        }
        // Tries photoUri first; if it cannot be opened, a URI rebuilt from filePath with toUri is
        // tried; if neither opens, or anything throws, the flow closes with no result.
        if(requestCode == REQUEST_CAPTURE) {
            activity?.let { mActivity ->
                try {
                    if (photoUri == null) {
                        closeDialog()
                        return
                    }
                    val canOpen = FileUtils.canOpenUri(mActivity, photoUri)
                    if(canOpen) {
                        notifyVideoSelected(photoUri!!)
                    }else {
                        if(filePath.isNullOrEmpty()) {
                            closeDialog()
                        }else {
                            filePath!!.let {
                                val uri = toUri(File(it))
                                if(FileUtils.canOpenUri(mActivity, uri)) {
                                    notifyVideoSelected(uri)
                                }else {
                                    closeDialog()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    closeDialog()
                }
            } ?: run {
                closeDialog()
            }
        } else if(requestCode == REQUEST_PICK) {
            // The picked row is queried only to enforce limits; if the query or a column lookup
            // throws, the error is logged and the video is accepted without that check.
            activity.let { mActivity ->
                if(data != null && data.data != null && mActivity != null) {
                    var cursor: Cursor? = null
                    try {
                        cursor = mActivity.contentResolver?.query(data.data!!, null, null, null, null)
                        if(cursor != null) {
                            if (cursor.moveToFirst()) {
                                // SIZE is in bytes while videoSize is in KB. Example: videoSize
                                // 10240 allows up to 10,485,760 bytes; a larger file closes the
                                // flow and shows the warning with {T} replaced by "10.00MB".
                                if (videoSize > 0) {
                                    val videoSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
                                    val videoSizeVal = cursor.getLong(videoSizeIndex)
                                    if (videoSizeVal > videoSize * 1024L) {
                                        // Closed here because the return below skips the later
                                        // close.
                                        cursor.close()
                                        closeDialog()
                                        val language = getLanguageString(R.string.video_file_size_warn, "common_common_videoFileSizeWarn")
                                        val languageStr = language.replace("{T}", formatFileSize((videoSize * 1024).toDouble()), false)
                                        showToastIfActive(languageStr)
                                        return
                                    }
                                }
                                if (videoTime > 0) {
                                    // DURATION is in milliseconds: videoTime 30 allows up to
                                    // 30,000 ms, so a 45,000 ms clip is rejected and {T} becomes
                                    // "30".
                                    val videoTimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)
                                    val videoTimeVal = cursor.getInt(videoTimeIndex)
                                    if (videoTimeVal > videoTime * 1000L) {
                                        cursor.close()
                                        closeDialog()
                                        val language = getLanguageString(R.string.video_file_time_warn, "common_common_videoFileTimeWarn")
                                        val languageStr = language.replace("{T}", videoTime.toString(), false)
                                        showToastIfActive(languageStr)
                                        return
                                    }
                                }
                            }
                            cursor.close()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        cursor?.close()
                    }
                    // If the picked URI opens it is delivered as is; otherwise FilePathUtils turns
                    // it into a path and a URI is rebuilt from that.
                    val canOpen = FileUtils.canOpenUri(mActivity, data.data)
                    if(canOpen) {
                        notifyVideoSelected(data.data!!)
                    }else {

                        val path = FilePathUtils.getPath(mActivity, data.data!!, false)
                        if (path.isNullOrEmpty()) {
                            closeDialog()
                        } else {
                            val uri = when {
                                path.startsWith("content://") -> {
                                    Uri.parse(path)
                                }
                                else -> {
                                    // Opening a stream on the rebuilt URI confirms it is readable;
                                    // the stream is closed at once and only the URI is kept.
                                    try {
                                        val path2 = toUri(File(path))
                                        val inputStream = mActivity.contentResolver.openInputStream(path2) //会报文件不存在异常

                                        try {
                                            inputStream?.close()
                                        } catch (e: IOException) {
                                            e.printStackTrace()
                                        }
                                        path2
                                    } catch (e: Exception) {
                                        // On Android N and above with a context this still yields
                                        // the FileProvider URI; only otherwise does the bare-path
                                        // form appear.
                                        toUri(File(path), false)
                                    }

                                }
                            }
                            notifyVideoSelected(uri)
                        }
                    }
                }else {
                    // Missing data, a missing URI or a missing activity ends the flow without a
                    // result.
                    closeDialog()
                }
            }
        }
    }

    /**
     * Converts bytes into the largest unit from KB to TB whose value is at least 1, rounded
     * half-up to two decimals; under 1024 bytes it prints "0KB". Example: 1536.0 / 1024 = 1.5,
     * printed "1.50KB". Going through Double.toString makes rounding start from the double's
     * shortest decimal form rather than its exact binary value.
     */
    private fun formatFileSize(fileSize: Double): String {
        val KB: Double = 1024.0
        val MB: Double = KB * KB
        val GB: Double = KB * MB
        val TB: Double = KB * GB
        if (fileSize / KB < 1) {
            return "0KB"
        } else if (fileSize / MB < 1) {
            val result1 = BigDecimal(java.lang.Double.toString(fileSize / KB))
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString().toString() + "KB"
        } else if (fileSize / GB < 1) {
            val result1 = BigDecimal(java.lang.Double.toString(fileSize / MB))
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString().toString() + "MB"
        } else if (fileSize / TB < 1) {
            val result1 = BigDecimal(java.lang.Double.toString(fileSize / GB))
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString().toString() + "GB"
        }
        val result1 = BigDecimal(java.lang.Double.toString(fileSize / TB))
        return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString().toString() + "TB"
    }


    override fun onSaveInstanceState(outState: Bundle) {

    }

    /**
     * Implemented by the host fragment or activity to receive the chosen URI.
     */
    interface OnGetVideoInterface {
        fun onVideoSelected(uri: Uri)
    }
}
