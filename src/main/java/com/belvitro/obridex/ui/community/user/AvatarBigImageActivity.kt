/*
 * Shows one avatar full screen in a PhotoView and closes on a tap. initViews reads the "avatarUrl"
 * extra and finds the view, and initData then loads that URL into the view, so initData depends on
 * both being set first.
 */
package com.belvitro.obridex.ui.community.user

import android.view.View
import com.github.chrisbanes.photoview.PhotoView
import com.thaifintech.obridex.R
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.utils.ImageLoader
import lib.statusbar.util.StatusBarUtils

class AvatarBigImageActivity : BaseActivity() {

    private var avatarUrl:String?=null
    private var photoView:PhotoView?=null

    override fun setStatusBar(type: Int, color: Int) {
        StatusBarUtils.setTransparentForImageView(this, null)
    }

    override fun initViews() {
        intent?.extras?.let {
            // avatarUrl stays null when the extra is absent.
            avatarUrl = it.getString("avatarUrl",null)
        }
        photoView = findViewById(R.id.photo_view)
    }


    override fun initListeners() {
        // A tap anywhere on the photo closes the screen, and the view and tap coordinates passed
        // to the listener are ignored.
        photoView?.setOnViewTapListener { _, _, _ -> finish() }
    }

    override fun initParams() {

    }

    override fun initData() {
        // The suffix asks for a 1080-pixel-wide WebP at quality 80, and ic_personal_profile is
        // passed as the default image.
        ImageLoader.loadUrl(this,
            ImageLoader.resolveImageUrl(
                avatarUrl,
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
            photoView,
            R.drawable.ic_personal_profile)
    }

    override fun getLayoutId(): Int = R.layout.module_activity_community_user_avatar_show_layout

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

}
