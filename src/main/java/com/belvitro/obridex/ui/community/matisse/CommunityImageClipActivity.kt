/*
 * Crops the image named by the "image_path" extra to one of three frame ratios (3:4, 1:1, 4:3),
 * lets the user rotate it, and returns the cropped file with a smaller thumbnail. initData reads
 * only the image bounds to preselect the ratio that matches its orientation, then applyCropRatio
 * passes that ratio to CropImageView. Pressing OK shows a progress dialog and starts saveCrop at
 * screen width. The save listener decodes the saved file, builds and compresses a thumbnail, and
 * returns both paths with RESULT_OK. Each ratio button and its label form a pair, and the selected
 * pair is meant to follow cropRatio.
 */
package com.belvitro.obridex.ui.community.matisse

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.view.CropImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.utils.ImageLoader
import lib.statusbar.util.StatusBarUtils
import java.io.File

class CommunityImageClipActivity : BaseActivity() {

    // title view
    private var titleView: TextView? = null
    private var spinButton: ImageView? = null
    private var spinLabel: TextView? = null
    private var closeButton: ImageView? = null
    private var okButton: ImageView? = null

    // image view
    private var cropView: CropImageView? = null

    // crop bottom view
    private var minRatioView: View? = null
    private var midRatioView: View? = null
    private var maxRatioView: View? = null

    private var minRatioLabel: TextView? = null
    private var midRatioLabel: TextView? = null
    private var maxRatioLabel: TextView? = null

    /**
     * Frame width divided by frame height: 1 is square, 3/4 is portrait and 4/3 is landscape.
     */
    private var cropRatio = 1F

    override fun getLayoutId(): Int = R.layout.activity_community_image_clip

    override fun initViews() {
        cropView = findViewById(R.id.civ_image)
        closeButton = findViewById(R.id.iv_close)
        titleView = findViewById(R.id.tv_title)
        okButton = findViewById(R.id.iv_ok)
        spinButton = findViewById(R.id.iv_spin)
        spinLabel = findViewById(R.id.tv_spin)

        midRatioView = findViewById(R.id.v_mid)
        midRatioLabel = findViewById(R.id.tv_mid)

        minRatioView = findViewById(R.id.v_min)
        minRatioLabel = findViewById(R.id.tv_min)

        maxRatioView = findViewById(R.id.v_max)
        maxRatioLabel = findViewById(R.id.tv_max)


    }

    override fun initListeners() {
        closeButton?.setOnClickListener(this)
        okButton?.setOnClickListener(this)
        spinButton?.setOnClickListener(this)
        spinLabel?.setOnClickListener(this)
        midRatioView?.setOnClickListener(this)
        midRatioLabel?.setOnClickListener(this)
        minRatioView?.setOnClickListener(this)
        minRatioLabel?.setOnClickListener(this)
        maxRatioView?.setOnClickListener(this)
        maxRatioLabel?.setOnClickListener(this)
        // Runs once saveCrop has finished writing; the progress dialog shown on OK is dismissed on
        // every path through these callbacks.
        cropView?.setOnBitmapSaveCompleteListener(object : CropImageView.BitmapSaveListener {
            override fun onSaveSuccess(file: File?) {
                try {
                    // With no usable path, the dialog is closed and the activity stays open
                    // without setting a result.
                    if (TextUtils.isEmpty(file?.path)) {
                        dismissProgressDialog()
                        return
                    }
                    val bitmapUtils = BitmapUtils
                    val bitmap = BitmapFactory.decodeFile(file?.path)
                    // The thumbnail comes from the decoded crop, and its file path is returned as
                    // "thumb_path" next to the full crop path.
                    var bandBitmap = BitmapUtils.downsampleBitmap(bitmap, 40000)
                    val bandFile = bitmapUtils.compressToFile(bandBitmap, 50 * 1024L)
                    val bandPath = bandFile.path
                    dismissProgressDialog()
                    val intent = Intent()
                    intent.putExtra("image_path", file?.path)
                    intent.putExtra("thumb_path", bandPath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                } finally {
                    dismissProgressDialog()
                }
            }

            // On failure only the dialog is closed, so the user can try again.
            override fun onSaveFailed(file: File?) {
                dismissProgressDialog()
            }

        })
    }

    override fun initParams() {
        titleView?.text = getLanguageString(R.string.crop, "community_publish_crop")
        spinLabel?.text = getLanguageString(R.string.spin, "community_publish_spin")
    }

    override fun setStatusBar(statusColor: Int, alphaValue: Int) {
        // Makes the status bar translucent so the image can draw beneath it; both parameters are
        // ignored.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_close -> finish()
            // Output width is the screen width and height is width / cropRatio, so 1080 gives 1440
            // at 3/4, 1080 at 1 and 810 at 4/3. Nothing is saved when the reported width is not
            // positive.
            R.id.iv_ok -> {
                showProgressDialog()
                val screenWidth = DeviceInfo.getInstance().width
                if (screenWidth > 0) {
                    val file = File(FileUtils.getImageDirPath())
                    val width = screenWidth
                    val height = (screenWidth / cropRatio).toInt()
                    cropView?.saveCrop(file, width, height, true)
                }
            }
            R.id.iv_spin, R.id.tv_spin -> {
                // Rotation is left to the crop view; the chosen ratio does not change.
                cropView?.rotate()
            }
            // Each ratio branch sets cropRatio, applies it, selects its own view and label and
            // deselects the other two pairs, so only one pair shows as selected.
            R.id.v_mid, R.id.tv_mid -> {
                cropRatio = 1F
                applyCropRatio()
                midRatioView?.isSelected = true
                midRatioLabel?.isSelected = true
                minRatioView?.isSelected = false
                minRatioLabel?.isSelected = false
                maxRatioView?.isSelected = false
                maxRatioLabel?.isSelected = false
            }
            R.id.v_min, R.id.tv_min -> {
                cropRatio = 3F / 4F
                applyCropRatio()
                midRatioView?.isSelected = false
                midRatioLabel?.isSelected = false
                minRatioView?.isSelected = true
                minRatioLabel?.isSelected = true
                maxRatioView?.isSelected = false
                maxRatioLabel?.isSelected = false
            }
            R.id.v_max, R.id.tv_max -> {
                cropRatio = 4F / 3F
                applyCropRatio()
                midRatioView?.isSelected = false
                midRatioLabel?.isSelected = false
                minRatioView?.isSelected = false
                minRatioLabel?.isSelected = false
                maxRatioView?.isSelected = true
                maxRatioLabel?.isSelected = true
            }
            else -> {}
        }
    }

    override fun initData() {
        // Zoom is capped at a scale of 10. The 3:4 pair is selected first, and the bounds check
        // below replaces it when an image path is given.
        cropView?.setMaxScale(10F)
        minRatioView?.isSelected = true
        minRatioLabel?.isSelected = true
        intent?.extras?.let {
            val imagePath = it.getString("image_path", "")
            ImageLoader.loadUrl(this, imagePath, cropView)
            if (!TextUtils.isEmpty(imagePath)) {
                try {
                    val opt = BitmapFactory.Options()
                    // With inJustDecodeBounds only the size is read and no pixels are allocated; a
                    // file that can't be read reports -1 for both sizes, which takes the square
                    // branch.
                    opt.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(imagePath, opt)
                    val outWidth = opt.outWidth
                    val outHeight = opt.outHeight
                    // Orientation decides the ratio: 4000x3000 is wider than tall and gets 4/3,
                    // 3000x4000 gets 3/4 and equal sides get 1.
                    if (outWidth == outHeight) {
                        cropRatio = 1F
                        midRatioView?.isSelected = true
                        midRatioLabel?.isSelected = true
                        minRatioView?.isSelected = false
                        minRatioLabel?.isSelected = false
                        maxRatioView?.isSelected = false
                        maxRatioLabel?.isSelected = false
                    } else if (outWidth > outHeight) {
                        cropRatio = 4F / 3F
                        midRatioView?.isSelected = false
                        midRatioLabel?.isSelected = false
                        minRatioView?.isSelected = false
                        minRatioLabel?.isSelected = false
                        maxRatioView?.isSelected = true
                        maxRatioLabel?.isSelected = true
                    } else {
                        cropRatio = 3F / 4F
                        midRatioView?.isSelected = false
                        midRatioLabel?.isSelected = false
                        minRatioView?.isSelected = true
                        minRatioLabel?.isSelected = true
                        maxRatioView?.isSelected = false
                        maxRatioLabel?.isSelected = false
                    }
                } catch (e : Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Applied even without extras, so the crop view always receives the current ratio.
        applyCropRatio()
    }

    private fun applyCropRatio() {
        // Only ratios in (0, 5] are passed on, and all three used here fall inside that range; the
        // second argument is twice 20dp converted to pixels.
        if (cropRatio > 0 && cropRatio <= 5F) {
            cropView?.setFocusScale(cropRatio, DensityUtils.dpToPx(this, 20f) * 2)
        }
    }

    override fun releaseResources() {

    }

}
