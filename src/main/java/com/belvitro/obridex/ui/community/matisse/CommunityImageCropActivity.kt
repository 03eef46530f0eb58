/*
 * Shows one image loaded from the "path_crop_image" extra and saves a cropped copy whose
 * width-to-height ratio comes from the "crop_image_scale" extra. initData loads the image and sets
 * the crop frame on the CropImageView. The right title-bar action shows a progress dialog and asks
 * the view to write the crop into the image directory. The save listener closes the dialog; on
 * success it returns the saved file as a one-item "path_list" with RESULT_OK and finishes, and on
 * failure the user stays on this screen.
 */
package com.belvitro.obridex.ui.community.matisse

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.view.CropImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import java.io.File

/**
 *    desc   : 截图页面
 */
class CommunityImageCropActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var cropView: CropImageView? = null
    /**
     * Width divided by height of the crop output, read in initData; the saved height is the device
     * width divided by this, e.g. 1080 / 1.5 = 720.
     */
    private var cropScale = 1f

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar) as CommonTitleBar?
        cropView = findViewById(R.id.civ_image) as CropImageView?
    }

    override fun initListeners() {
        titleBar?.setListener(object :
            com.obridex.baselib.widget.CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, titleBarButtonId: Int, titleButtonText: String?) {
                if (titleBarButtonId == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                } else if (titleBarButtonId == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    showProgressDialog()
                    val sceneWidth: Int = DeviceInfo.getInstance().width
                    if (sceneWidth > 0) {
                        // The output width is the full device width, so the saved bitmap is always
                        // device-width wide whatever the source resolution.
                        cropView?.saveBitmapToFile(File(FileUtils.getImageDirPath()), sceneWidth, (sceneWidth / cropScale).toInt(),true)
                    }
                }
            }
        })
        cropView?.setOnBitmapSaveCompleteListener(object : CropImageView.BitmapSaveListener {
            override fun onSaveSucceeded(file: File?) {
                dismissProgressDialog()
                val pathList: ArrayList<String> = ArrayList()
                // A null file or an empty path leaves pathList empty, so only a real saved path
                // reaches the caller.
                if (!TextUtils.isEmpty(file?.path)) {
                    pathList.add(file!!.path)
                }
                if (!pathList.isEmpty()) {
                    dismissProgressDialog()
                    val returnIntent: Intent = Intent()
                    // The caller reads the saved file from "path_type" and "path_list"; the list
                    // holds exactly one path here.
                    returnIntent.putExtra("path_type", 1)
                    returnIntent.putStringArrayListExtra(
                        "path_list",
                        pathList
                    )
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                } else {
                    dismissProgressDialog()
                }
            }

            override fun onSaveFailed(file: File?) {
                dismissProgressDialog()
            }
        })
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.crop, "community_publish_crop")
        titleBar?.getRightTextView()?.text = getLanguageString(R.string.completed,"common\$common\$complete_button")
    }

    override fun setStatusBar(color: Int, alpha: Int) {
        // The colour and alpha passed in are ignored; the status bar is always the fixed dark
        // colour at full opacity.
        super.setStatusBar(getColorCompat(R.color._FF333333), 255)
    }

    override fun initData() {
        intent?.extras?.let {
            ImageLoader.loadUrl(this, it.getString("path_crop_image", ""), cropView)
            cropScale = it.getFloat("crop_image_scale", 1f)
        }
        // The crop frame is set only for ratios in (0, 5]; outside that range the view keeps its
        // default frame, while the save in initListeners still uses cropScale for the height. The
        // second argument is 20dp converted to pixels, doubled.
        if (cropScale > 0f && cropScale <= 5f) {
            cropView?.setFocusScale(cropScale, DensityUtils.dpToPx(this, 20f)*2)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_community_image_crop
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {
    }
}
