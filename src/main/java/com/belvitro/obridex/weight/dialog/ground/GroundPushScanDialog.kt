/*
 * Shows a full-screen dialog that displays a code image loaded from the scan_url argument and lets
 * the user save the content area to the gallery. onAttach stores the URL before onViewCreated
 * resolves and loads it into ivCode. The confirm text runs a debounced save: a permission check, a
 * capture of clContent to a file, a gallery write, a toast and a dismissal. The close icon only
 * dismisses.
 */
package com.belvitro.obridex.weight.dialog.ground

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LoginGuard
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class GroundPushScanDialog: BaseDialogFragment() {

    /**
     * Code image reference taken from the arguments; it becomes an empty string when the key is
     * missing and stays null when there is no bundle at all.
     */
    private var scanUrl: String? = null

    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * clContent is nullable here, so when the layout has no cl_content view nothing is saved and
     * the dialog stays open even after the permission check passes.
     */
    private fun onSaveClick(clContent: ConstraintLayout?, v: View) {
        val click = ClickUtil.getInstance().isRepeatClick(v)
        if (click) {
            return
        }
        // If the fragment has lost its activity, the tap does nothing.
        val activity = activity ?: return
        // Saves only when the permission check passes
        if (LoginGuard.requestPermissionsForActivity(activity, 6666) && clContent != null) {
            val qrBitmapPath = BitmapUtils.captureViewRegionToPath(clContent)
            if (!TextUtils.isEmpty(qrBitmapPath)) {
                FileUtils.saveImageToGallery(activity, qrBitmapPath, "Thisshop_group")
                val textTips = getLanguageString(R.string.payment_qr_save_success_tips, "payment_result_savePhotoTips")
                showToast(textTips)
            }
            // Dismissal follows any permission check that returns true, even if the capture path
            // is empty, in which case no toast is shown.
            dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before the view callbacks, so scanUrl is set by the time onViewCreated loads the
        // image.
        val bundle = arguments
        if (null != bundle) {
            scanUrl = bundle.getString("scan_url", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.module_dialog_ground_push_scan_layout, container, false
        )
    }

    override fun onStart() {
        super.onStart()
        // Applied on each start; the window fills the screen, and the dialog is skipped safely
        // when there is no dialog or window.
        dialog?.window?.let { window ->
            val wlp = window.attributes
            wlp.gravity = Gravity.CENTER
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = wlp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
        val clContent = view.findViewById<ConstraintLayout>(R.id.cl_content)
        val ivCode = view.findViewById<ImageView>(R.id.iv_code)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val llConfirm = view.findViewById<ImageView>(R.id.iv_confirm)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        ImageLoader.loadResource(this@GroundPushScanDialog, R.drawable.ic_ground_dialog_top, ivBg)
        ImageLoader.loadResource(this@GroundPushScanDialog, R.drawable.ic_ground_dialog_btn_2, llConfirm)
        // The stored reference is combined with a resize, format and quality suffix before
        // loading, in the same way as the promote dialog's prize image.
        val codeImageUrl = ImageLoader.resolveImageUrl(scanUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80")
        ImageLoader.loadUrl(this@GroundPushScanDialog, codeImageUrl, ivCode, -1)
        TextStyleHelper.setFakeBold(tvConfirm, true)

        tvTitle?.text = getLanguageString(R.string.ground_dialog_join_tips, "ground_activity_JoinTips")
        tvConfirm?.text = getLanguageString(R.string.save_image, "distribution_Button_saveImage")

        ivClose?.setOnClickListener{
            onCloseClick(it)
        }
        // The save listener is on the text view; llConfirm only shows the button image.
        tvConfirm?.setOnClickListener{
            onSaveClick(clContent, it)
        }
    }

    /**
     * Returns false to the base class for closing the dialog on an outside touch.
     */
    override fun shouldCancelOnTouchOutside(): Boolean = false
}
