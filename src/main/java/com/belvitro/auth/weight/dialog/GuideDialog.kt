/*
 * Shows an image guide with one correct example and three wrong examples, each a drawable id
 * supplied by the caller, under localized captions. The title and error captions can be changed
 * through setTitle and setErrorTexts either before or after the dialog is created. The values are
 * kept in fields, and onCreate replays them after writing its defaults, while calls made after
 * onCreate write straight into the views. The close icon dismisses the dialog, but the operate
 * button only runs the action given to setApplyAction.
 */
package com.belvitro.auth.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class GuideDialog(
    private val activity: Activity,
    private val imageTitle: String?,
    private val correctRes: Int,
    private val errorOneRes: Int,
    private val errorTwoRes: Int,
    private val errorThreeRes: Int
) : BaseDialog(activity) {

    private var mTitleView: TextView? = null
    private var mErrorOneView: TextView? = null
    private var mErrorTwoView: TextView? = null
    private var mErrorThreeView: TextView? = null

    /**
     * Set by setApplyAction and read on each click, so it can be set or replaced at any time.
     * While it is null, the operate button does nothing.
     */
    private var applyListener: OnApplyListener? = null
    /**
     * Holds the values from setTitle and setErrorTexts so that onCreate can reapply any given
     * before the views existed.
     */
    private var title: String? = null
    private var errorOne: String? = null
    private var errorTwo: String? = null
    private var errorThree: String? = null

    fun setApplyAction(action: () -> Unit) {
        applyListener = ApplyListenerAdapter(action)
    }

    /**
     * Stores all three values even when empty, but writes only non-empty ones to the views, so an
     * empty or null entry keeps the current text. Before onCreate the view fields are null, so
     * only the storing takes effect.
     */
    fun setErrorTexts(errorOneText: String?, errorTwoText: String?, errorThreeText: String?) {
        this.errorOne = errorOneText
        this.errorTwo = errorTwoText
        this.errorThree = errorThreeText
        if (!TextUtils.isEmpty(errorOneText)) {
            mErrorOneView?.text = errorOneText
        }
        if (!TextUtils.isEmpty(errorTwoText)) {
            mErrorTwoView?.text = errorTwoText
        }
        if (!TextUtils.isEmpty(errorThreeText)) {
            mErrorThreeView?.text = errorThreeText
        }
    }

    /**
     * Follows the same rule as setErrorTexts: an empty or null title keeps imageTitle from the
     * constructor.
     */
    fun setTitle(titleText: String?) {
        title = titleText
        if (!TextUtils.isEmpty(titleText)) {
            mTitleView?.text = titleText
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_auth_image_guide_layout)
        mTitleView = findViewById(R.id.tv_title)
        val mCorrectView = findViewById<ImageView>(R.id.iv_correct)
        val mCorrectTextView = findViewById<TextView>(R.id.tv_correct)
        val errorOneImage = findViewById<ImageView>(R.id.iv_error_one)
        val errorTwoImage = findViewById<ImageView>(R.id.iv_error_two)
        val errorThreeImage = findViewById<ImageView>(R.id.iv_error_three)
        mErrorOneView = findViewById(R.id.tv_error_one)
        mErrorTwoView = findViewById(R.id.tv_error_two)
        mErrorThreeView = findViewById(R.id.tv_error_three)
        val closeView = findViewById<ImageView>(R.id.iv_close)
        val operateView = findViewById<TextView>(R.id.tv_operate)

        // The defaults are written first. The replay at the end of onCreate lets earlier setTitle
        // and setErrorTexts calls win over imageTitle and the localized error strings.
        mTitleView?.text = imageTitle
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
        operateView.text = LocalizedStrings.getString(
            R.string.auth_guide_error_operate,
            "identity_common_ImageGuideOperate"
        )

        // The four drawable ids come straight from the constructor, in the order correct, then the
        // first, second and third error.
        ImageLoader.loadResource(activity, correctRes, mCorrectView)
        ImageLoader.loadResource(activity, errorOneRes, errorOneImage)
        ImageLoader.loadResource(activity, errorTwoRes, errorTwoImage)
        ImageLoader.loadResource(activity, errorThreeRes, errorThreeImage)


        closeView.setOnClickListener { onCloseClicked(this, it) }
        operateView.setOnClickListener { onApplyClicked(this, it) }

        // Back can cancel the dialog, but a tap outside it cannot.
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        // Replays the stored values. If nothing was stored, these calls change nothing, because
        // empty values are skipped.
        setTitle(title)
        setErrorTexts(errorOne, errorTwo, errorThree)
    }

    private fun onCloseClicked(dialog: GuideDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Does not dismiss, so the dialog stays open unless the supplied action closes it.
     */
    private fun onApplyClicked(dialog: GuideDialog, view: View) {
        dialog.applyListener?.onApply()
    }

    fun interface OnApplyListener {
        fun onApply()
    }

    /**
     * Wraps the lambda from setApplyAction as an OnApplyListener.
     */
    private class ApplyListenerAdapter(
        private val action: () -> Unit
    ) : OnApplyListener {
        override fun onApply() {
            action()
        }
    }
}
