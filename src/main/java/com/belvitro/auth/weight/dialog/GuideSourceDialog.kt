/*
 * Shows the same correct-versus-wrong image guide as a picker for the capture source, with camera
 * and album buttons instead of a single action. All views are inflated and filled in the
 * constructor, so the dialog is complete before show() and nothing is built in onCreate. A camera
 * tap reports 0 and an album tap reports 1 to the action registered through setSourceAction.
 * Neither tap dismisses the dialog; only the close icon or back does.
 */
package com.belvitro.auth.weight.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class GuideSourceDialog(
    mActivity: Activity,
    title: String?,
    imageCorrect: Int,
    imageOne: Int,
    imageTwo: Int,
    imageThree: Int
) : BaseDialog(mActivity) {

    /**
     * Read on every click, so setSourceAction only has to be called before the first tap. While it
     * is null, camera and album taps are ignored.
     */
    private var sourceListener: OnSourceSelectedListener? = null

    private var mTitleView: TextView? = null

    private var mErrorOneView: TextView? = null

    private var mErrorTwoView: TextView? = null

    private var mErrorThreeView: TextView? = null

    init {
        // Inflating with a null parent means the root view's layout_* attributes from the XML are
        // not applied.
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_auth_image_guide_use_layout, null)
        setContentView(rootView)

        // Each as cast requires the id to exist in this layout with the stated type. A missing id
        // makes the cast throw during construction.
        mTitleView = rootView.findViewById<View>(R.id.tv_title) as TextView
        val mCorrectView = rootView.findViewById<View>(R.id.iv_correct) as ImageView
        val mCorrectTextView = rootView.findViewById<View>(R.id.tv_correct) as TextView
        val errorOneImage = rootView.findViewById<View>(R.id.iv_error_one) as ImageView
        val errorTwoImage = rootView.findViewById<View>(R.id.iv_error_two) as ImageView
        val errorThreeImage = rootView.findViewById<View>(R.id.iv_error_three) as ImageView
        mErrorOneView = rootView.findViewById<View>(R.id.tv_error_one) as TextView
        mErrorTwoView = rootView.findViewById<View>(R.id.tv_error_two) as TextView
        mErrorThreeView = rootView.findViewById<View>(R.id.tv_error_three) as TextView
        val closeView = rootView.findViewById<View>(R.id.iv_close) as ImageView
        val cameraView = rootView.findViewById<View>(R.id.tv_camera) as TextView
        val albumView = rootView.findViewById<View>(R.id.tv_album) as TextView

        // A null title leaves the title view empty, and unlike GuideDialog this class has no
        // setter to change it later.
        mTitleView?.text = title
        mCorrectTextView.text = LocalizedStrings.getString(
            R.string.auth_guide_correct,
            "identity_common_ImageGuideCorrect"
        )
        this.mErrorOneView?.text = LocalizedStrings.getString(
            R.string.auth_guide_error_one,
            "identity_common_ImageGuideErrorOne"
        )
        mErrorTwoView?.text = LocalizedStrings.getString(
            R.string.auth_guide_error_two,
            "identity_common_ImageGuideErrorTwo"
        )
        mErrorThreeView?.text = LocalizedStrings.getString(
            R.string.auth_guide_error_three,
            "identity_common_ImageGuideErrorThree"
        )
        cameraView.text = LocalizedStrings.getString(
            R.string.auth_guide_use_camera,
            "identity_common_UseCamera"
        )
        albumView.text = LocalizedStrings.getString(
            R.string.auth_guide_use_album,
            "identity_common_UseAlbum"
        )

        // The drawable ids are used in the order correct, then the first, second and third wrong
        // example.
        ImageLoader.loadResource(mActivity, imageCorrect, mCorrectView)
        ImageLoader.loadResource(mActivity, imageOne, errorOneImage)
        ImageLoader.loadResource(mActivity, imageTwo, errorTwoImage)
        ImageLoader.loadResource(mActivity, imageThree, errorThreeImage)


        closeView.setOnClickListener { onCloseClicked(this, it) }
        cameraView.setOnClickListener { onCameraClicked(this, it) }
        albumView.setOnClickListener { onAlbumClicked(this, it) }

        // Back cancels the dialog, while taps outside it are ignored.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Replaces any earlier listener. The lambda receives 0 for the camera and 1 for the album.
     */
    fun setSourceAction(action: (Int) -> Unit) {
        sourceListener = SourceSelectedAdapter(action)
    }

    private fun onCloseClicked(dialog: GuideSourceDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Source code 0 stands for the camera, and the dialog stays open after the tap.
     */
    private fun onCameraClicked(dialog: GuideSourceDialog, view: View) {
        dialog.sourceListener?.onSourceSelected(0)
    }

    /**
     * Source code 1 stands for the album, and the dialog again stays open.
     */
    private fun onAlbumClicked(dialog: GuideSourceDialog, view: View) {
        dialog.sourceListener?.onSourceSelected(1)
    }

    fun interface OnSourceSelectedListener {
        fun onSourceSelected(source : Int)
    }

    /**
     * Adapts the setSourceAction lambda to OnSourceSelectedListener and passes the source code
     * through unchanged.
     */
    private class SourceSelectedAdapter(
        private val action: (Int) -> Unit
    ) : OnSourceSelectedListener {
        override fun onSourceSelected(source : Int) {
            action(source)
        }
    }


}
