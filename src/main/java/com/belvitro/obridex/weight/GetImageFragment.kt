package com.belvitro.obridex.weight

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.belvitro.obridex.interfaces.PositionCallback as OnGetDismissInterface
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.dialog.CustomBottomSheetDialog
import com.thaifintech.obridex.R
import java.io.File
import java.io.FileOutputStream

/**
 * 拍照或从相册选一张图片的无界面 fragment（挂在宿主窗口上）。
 * pickType 0 先弹出选择框（拍照 / 相册 / 取消），1 直接拍照，2 直接打开相册。
 * 选到的图片缩到长边不超过 [MAX_SIDE] 后存成 JPEG；needCrop 为 true 时取中间的正方形（头像）。
 * 文件交给实现 [OnGetImgInterface] 的宿主（宿主 fragment 优先于宿主 activity）；
 * 未选图片就关闭时，实现 [OnGetDismissInterface] 的宿主收到 dismissType。
 */
class GetImageFragment : BaseFragment() {

    /**
     * Implemented by the host fragment or activity to receive the chosen image.
     */
    interface OnGetImgInterface {
        fun onImageReady(imgFile: File)
    }

    companion object {
        private const val TAG = "GetImageFragment"
        const val MAX_SIDE = 1920
        const val CROP_SIDE = 800
        private const val REQUEST_CAPTURE = 35
        private const val REQUEST_PICK = 36
        private const val PERMISSION_CAMERA = 8899
        private const val PERMISSION_STORAGE = 6666

        @SuppressLint("StaticFieldLeak")
        private var hostActivity: FragmentActivity? = null
        private var hostFragment: Fragment? = null

        fun showFromActivity(
            activity: FragmentActivity, needCrop: Boolean = false, pickType: Int = 0,
            dismissType: Int = 2, recordName: String? = null, action: String? = null
        ) {
            hostFragment = null
            launch(activity, needCrop, pickType, dismissType, recordName, action)
        }

        /**
         * Nothing is shown when the fragment is not attached to an activity.
         */
        fun showFromFragment(
            fragment: Fragment, needCrop: Boolean = false, pickType: Int = 0,
            dismissType: Int = 2, recordName: String? = null, action: String? = null
        ) {
            val activity = fragment.activity ?: return
            hostFragment = fragment
            launch(activity, needCrop, pickType, dismissType, recordName, action)
        }

        // The names the hosts call it by.
        fun show(activity: FragmentActivity, isCircularCut: Boolean = false) = showFromActivity(activity, isCircularCut)
        fun startForActivity(activity: FragmentActivity, needCrop: Boolean) = showFromActivity(activity, needCrop)
        fun launchForActivity(activity: FragmentActivity) = showFromActivity(activity)
        fun openImagePicker(fragment: Fragment) = showFromFragment(fragment)
        fun showGetImage(fragment: Fragment, recordName: String? = null, action: String? = null) =
            showFromFragment(fragment, recordName = recordName, action = action)
        fun launchForFragment(
            fragment: Fragment, pickType: Int = 0, dismissType: Int = 2, recordName: String? = null, action: String? = null
        ) = showFromFragment(fragment, false, pickType, dismissType, recordName, action)
        fun startForFragment(
            fragment: Fragment, needCrop: Boolean, pickType: Int, dismissType: Int, recordName: String?, action: String?
        ) = showFromFragment(fragment, needCrop, pickType, dismissType, recordName, action)

        private fun launch(
            activity: FragmentActivity, needCrop: Boolean, pickType: Int,
            dismissType: Int, recordName: String?, action: String?
        ) {
            hostActivity = activity
            val args = Bundle()
            args.putBoolean("need_crop", needCrop)
            args.putInt("pick_type", pickType)
            args.putInt("dismiss_type", dismissType)
            args.putString("record_name", recordName)
            args.putString("action", action)
            // The window's root view gets a known id so it can hold the fragment.
            activity.window.decorView.id = R.id.decor_view
            val fragment = GetImageFragment()
            fragment.arguments = args
            activity.supportFragmentManager.beginTransaction()
                .add(R.id.decor_view, fragment)
                .addToBackStack(TAG)
                .commitAllowingStateLoss()
        }

        /**
         * Reads the image at [uri] scaled so its longer side is at most [MAX_SIDE] (with
         * [needCrop], the centre square at most [CROP_SIDE]) and writes it as a JPEG into [dir].
         * Null when the image cannot be read.
         */
        fun processImage(context: Context, uri: Uri, needCrop: Boolean, dir: File): File? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            val target = if (needCrop) CROP_SIDE else MAX_SIDE
            val side = if (needCrop) minOf(bounds.outWidth, bounds.outHeight) else maxOf(bounds.outWidth, bounds.outHeight)
            var sample = 1
            while (side / (sample * 2) >= target) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            var bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                ?: return null
            if (needCrop) {
                val size = minOf(bitmap.width, bitmap.height)
                val square = Bitmap.createBitmap(bitmap, (bitmap.width - size) / 2, (bitmap.height - size) / 2, size, size)
                if (square !== bitmap) bitmap.recycle()
                bitmap = square
            }
            val longer = maxOf(bitmap.width, bitmap.height)
            if (longer > target) {
                val scale = target.toFloat() / longer
                val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
                if (scaled !== bitmap) bitmap.recycle()
                bitmap = scaled
            }
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, "img_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            bitmap.recycle()
            return file
        }
    }

    private var needCrop = false
    private var pickType = 0
    private var dismissType = 2
    private var recordName: String? = null
    private var action: String? = null
    private var dialog: CustomBottomSheetDialog? = null
    private var captureFile: File? = null
    private var delivered = false

    override fun getLayoutId(): Int = R.layout.fragment_get_image_video

    override fun initViews(view: View) {
        arguments?.let {
            needCrop = it.getBoolean("need_crop", false)
            pickType = it.getInt("pick_type", 0)
            dismissType = it.getInt("dismiss_type", 2)
            recordName = it.getString("record_name")
            action = it.getString("action")
        }
        if (pickType == 0) {
            activity?.let { activity ->
                dialog = CustomBottomSheetDialog(activity, R.layout.popup_choose_image_layout).apply {
                    setTextWithClick(R.id.tv_take, getLanguageString(R.string.take_photo, "common\$common\$takePhoto"), this@GetImageFragment)
                    setTextWithClick(R.id.tv_select, getLanguageString(R.string.im_input_photo, "common\$common\$select_photo_album"), this@GetImageFragment)
                    setTextWithClick(R.id.tv_cancel, getLanguageString(R.string.cancel, "common\$common\$cancel"), this@GetImageFragment)
                    // Any dismissal without a choice (back, outside tap) closes the flow.
                    setOnDismissListener { if (captureFile == null && !picking) close() }
                }
            }
        }
    }

    override fun initData(view: View) {
    }

    override fun initListeners(view: View) {
    }

    override fun loadData() {
        when (pickType) {
            1 -> takePhoto()
            2 -> pickImage()
            else -> dialog?.show()
        }
    }

    private var picking = false

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tv_take -> {
                picking = true
                dialog?.dismiss()
                takePhoto()
            }
            R.id.tv_select -> {
                picking = true
                dialog?.dismiss()
                pickImage()
            }
            R.id.tv_cancel -> {
                dialog?.dismiss()
                close()
            }
        }
    }

    private fun takePhoto() {
        if (!hasPermission(PERMISSION_CAMERA)) return
        val context = context ?: return close()
        val dir = File(context.cacheDir, "images").apply { mkdirs() }
        val file = File(dir, "capture_${System.currentTimeMillis()}.jpg")
        captureFile = file
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivityForResult(intent, REQUEST_CAPTURE)
        } catch (e: Exception) {
            e.printStackTrace()
            close()
        }
    }

    private fun pickImage() {
        if (!hasPermission(PERMISSION_STORAGE)) return
        val intent = Intent(Intent.ACTION_PICK, null)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        try {
            startActivityForResult(intent, REQUEST_PICK)
        } catch (e: Exception) {
            e.printStackTrace()
            close()
        }
    }

    /**
     * The permission asked for by take or pick was granted: go on with it.
     */
    override fun onGranted(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            PERMISSION_CAMERA -> takePhoto()
            PERMISSION_STORAGE -> pickImage()
        }
    }

    override fun onDenied(requestCode: Int, perms: List<String>) {
        close()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) return
        val context = context
        val uri = when {
            resultCode != Activity.RESULT_OK || context == null -> null
            requestCode == REQUEST_CAPTURE -> captureFile?.takeIf { it.exists() && it.length() > 0 }?.let { Uri.fromFile(it) }
            else -> data?.data
        }
        val file = try {
            if (uri == null || context == null) null
            else processImage(context, uri, needCrop, File(context.cacheDir, "images"))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (file != null) deliver(file) else close()
    }

    private fun deliver(file: File) {
        delivered = true
        Log.i(TAG, "image picked for ${recordName ?: "-"} ${action ?: ""}: ${file.length()} bytes")
        val fragment = hostFragment
        val activity = hostActivity
        if (fragment is OnGetImgInterface) {
            fragment.onImageReady(file)
        } else if (activity is OnGetImgInterface) {
            activity.onImageReady(file)
        }
        close()
    }

    /**
     * Ends the flow: a host that implements [OnGetDismissInterface] hears the dismiss type when no
     * image was delivered, this fragment is popped and the hosts are cleared.
     */
    private fun close() {
        try {
            if (!delivered) {
                val fragment = hostFragment
                val activity = hostActivity
                if (fragment is OnGetDismissInterface) {
                    fragment.onPosition(dismissType)
                } else if (activity is OnGetDismissInterface) {
                    activity.onPosition(dismissType)
                }
            }
            dialog?.setOnDismissListener(null)
            dialog?.dismiss()
            hostActivity?.takeIf { !it.isFinishing }?.supportFragmentManager
                ?.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        hostActivity = null
        hostFragment = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun releaseResources() {
    }
}
