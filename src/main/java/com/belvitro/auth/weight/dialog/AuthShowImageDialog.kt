/*
 * Shows one image in a full-screen dialog. The URL comes from the "image_url" argument at attach
 * time and goes through ImageLoader.resolveImageUrl before loading into the image view. A top
 * spacer view is resized to the status bar height, and the close icon dismisses the dialog.
 */
package com.belvitro.auth.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import lib.statusbar.util.StatusBarUtils
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 显示图片的详情
 */
class AuthShowImageDialog : BaseDialogFragment() {

    /**
     * Stays null when the argument is missing; it is handed to resolveImageUrl unchanged.
     */
    private var imageUrl: String? = null

    override fun getThemeResId(): Int = R.style.Theme_Design_BottomSheetDialog

    override fun getWindowFeature(): Int? = 1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            imageUrl = it.getString("image_url", null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dialog_auth_show_image_layout, container, false)
    }

    /**
     * Stretched to full width and height in onStart, once the dialog's window exists.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                val layoutParams = attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                attributes = layoutParams
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val statusBarView = view.findViewById<View>(R.id.v_status)
        val closeImageView = view.findViewById<ImageView>(R.id.iv_close)

        val imageView = view.findViewById<ImageView>(R.id.pv_big_image)

        // 调整状态栏高度
        var layoutParams = statusBarView?.layoutParams
        // The spacer is resized only when it already has layout params. Assigning them back
        // afterwards is what applies the new height.
        layoutParams?.let {
            it.height = StatusBarUtils.getStatusBarHeight(context)
        }
        statusBarView?.layoutParams = layoutParams

        ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(imageUrl), imageView)

        // Unlike the other views, this one is used without a null check, so the layout must
        // contain R.id.iv_close.
        closeImageView.setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

}
