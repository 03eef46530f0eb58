/*
 * Shows a three-step guide in a non-cancelable bottom-sheet dialog, with one image per step.
 * onCreateView inflates the layout, and initView wires the Skip and Next buttons, while index
 * tracks which image is shown. Next advances the image and switches its label to Done on the final
 * step. The press after that, like Skip, stores that the distribution tips should no longer show
 * and dismisses.
 */
package com.belvitro.obridex.ui.distribution.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class DistributionGuideDialog : BaseDialogFragment() {

    private lateinit var tvSkip: TextView
    private lateinit var ivImg: ImageView
    private lateinit var tvNext: TextView

    /**
     * Position in images of the picture on screen; it starts at 0 to match the first image loaded
     * in initView.
     */
    private var index = 0

    private val images = arrayOf(
        R.drawable.ic_distribution_guide_1,
        R.drawable.ic_distribution_guide_2,
        R.drawable.ic_distribution_guide_3
    )

    private fun initView(view: View) {
        tvSkip = view.findViewById(R.id.tv_skip)
        ivImg = view.findViewById(R.id.iv_img)
        tvNext = view.findViewById(R.id.tv_next)

        tvSkip.text = getLanguageString(R.string.skip_tutorial, "distribution_button_skipTutorial")
        tvNext.text = getLanguageString(R.string.next, "as_graphicCode_next")

        ImageLoader.loadResource(this, images[0], ivImg)

        tvSkip.setOnClickListener {
            onSkipClick(it)
        }
        tvNext.setOnClickListener {
            onNextClick(it)
        }
    }

    private fun onSkipClick(view: View) {
        SettingsStore.getInstance().isShowDistributionTips = false
        dismiss()
    }

    private fun onNextClick(view: View) {
        // The limit 2 is the last index of the three-entry images array, so index runs 1, then 2,
        // and then 3 closes the dialog; adding an image means raising this bound and the check
        // below.
        index++
        if (index > 2) {
            SettingsStore.getInstance().isShowDistributionTips = false
            dismiss()
        } else {
            ImageLoader.loadResource(this, images[index], ivImg)
            // On the last image Skip is hidden, so Next, now labelled Done, is the button left to
            // close the guide.
            if (index == 2) {
                tvSkip.visibility = View.GONE
                tvNext.text = getLanguageString(R.string.done, "common\$common\$complete_button")
            }
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(
            R.layout.module_dialog_distribution_guide_layout, container, false
        ).also {
            initView(it)
        }
    }

}
