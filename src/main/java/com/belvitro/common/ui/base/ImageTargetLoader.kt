/*
 * Receives a Glide bitmap and sizes an ImageView for it. The bitmap size is fitted to the screen,
 * scaled from a 750-unit design width to the screen width, and fitted to the screen again. A
 * companion sub image is then moved with a ConstraintSet so that it sits above the image's right
 * edge, or is pinned to the parent when there is no room, and is made visible. The fragment is
 * used only for its context, to read the status bar height.
 */
package com.belvitro.common.ui.base

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.belvitro.common.utils.DeviceInfo
import lib.statusbar.util.StatusBarUtils

class ImageTargetLoader(
        private val view: ImageView?,
        private val subImageView: ImageView?,
        private val root: ConstraintLayout?,
        private val fragment: BaseDialogFragment
): CustomTarget<Bitmap>() {


    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Example on a 1080×1920 screen with a 1500×600 bitmap: the first fit gives 1080×432, the
        // 750 scale gives 1555×622, and the second fit brings it back to 1080 by about 432.
        val screenWidth = DeviceInfo.getInstance().width
        val screenHeight = DeviceInfo.getInstance().height
        var height = resource.height
        var width = resource.width
        val params = view?.layoutParams
        // Keeps the aspect ratio: the overflowing side is clamped to the screen, and if the other
        // side then overflows it is clamped as well. Float division is truncated to Int.
        if(width > screenWidth) {
            height = (screenWidth.toFloat() / width * height).toInt()
            if(height > screenHeight) {
                width = (screenHeight.toFloat() / height * screenWidth).toInt()
                height = screenHeight
            } else {
                width = screenWidth
            }
        } else if(height > screenHeight) {
            width = (screenHeight.toFloat() / height * width).toInt()
            if(width > screenWidth) {
                height = (screenWidth.toFloat() / width * screenHeight).toInt()
                width = screenWidth
            } else {
                height = screenHeight
            }
        }
        //计算使用百份比
        width = width * screenWidth / 750
        height = height * screenWidth / 750
        // Repeats the screen fit, because the 750 scaling can push the size past the screen again
        // on screens wider than 750 pixels.
        if(width > screenWidth) {
            height = (screenWidth.toFloat() / width * height).toInt()
            if(height > screenHeight) {
                width = (screenHeight.toFloat() / height * screenWidth).toInt()
                height = screenHeight
            } else {
                width = screenWidth
            }
        } else if(height > screenHeight) {
            width = (screenHeight.toFloat() / height * width).toInt()
            if(width > screenWidth) {
                height = (screenWidth.toFloat() / width * screenHeight).toInt()
                width = screenWidth
            } else {
                height = screenHeight
            }
        }

        // When the view is null the params are null, and no size is applied.
        params?.width = width
        params?.height = height
        view?.layoutParams = params
        //下面是子图片居上定位
        if(view != null && subImageView != null && root != null) {
            //调整位置
            ConstraintSet().apply {
                clone(root)
                // The default position puts the sub image 12dp above the image, with its end
                // aligned to the image's end.
                connect(subImageView.id, ConstraintSet.BOTTOM, view.id, ConstraintSet.TOP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt())
                connect(subImageView.id, ConstraintSet.END, view.id, ConstraintSet.END, 0)
                // Uses 0 when the fragment is detached.
                val langSwitchTopPx: Int = if (fragment.context == null) 0 else StatusBarUtils.getStatusBarHeight(fragment.context)
                //如果显示不下，则需要调整subImageView位置
                if((screenHeight - height) / 2 < subImageView.layoutParams.height + langSwitchTopPx + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, Resources.getSystem().displayMetrics).toInt()) {
                    // If the space above the centered image, (screenHeight - height) / 2, is
                    // smaller than the sub image height plus the status bar plus 26dp, the bottom
                    // link is dropped and the sub image is pinned 55dp below the parent top.
                    clear(subImageView.id, ConstraintSet.BOTTOM)
                    connect(subImageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55f, Resources.getSystem().displayMetrics).toInt())
                }
                //如果宽度太大，也需要调整subImageView位置
                if((width.toFloat() / screenWidth) >= 0.8f) {
                    // At 80% of the screen width or more, the end constraint is moved to the
                    // parent's end with a 26dp margin.
                    clear(subImageView.id, ConstraintSet.END)
                    connect(subImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, Resources.getSystem().displayMetrics).toInt())
                }
                applyTo(root)
            }
            subImageView.visibility = View.VISIBLE
            //显示图片
            view.setImageBitmap(resource)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
