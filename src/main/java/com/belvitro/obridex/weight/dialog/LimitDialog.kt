/*
 * Shows a bottom-sheet dialog with a localized title and a tip text passed in through the fragment
 * arguments. The tip is read in onAttach, before onCreateView puts it into tv_content. onStart
 * then stretches the window over the whole screen, anchored at the bottom, with a transparent
 * status bar. Tapping either the blank area or the close icon only dismisses the dialog.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R

class LimitDialog : BaseDialogFragment() {

    /**
     * Null when there are no arguments or they lack "limit_tip", in which case tv_content is given
     * null text.
     */
    private var tipText: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        tipText = arguments?.getString("limit_tip", null)
    }

    override fun getWindowFeature(): Int? {
        return STYLE_NO_TITLE
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_limit_layout, container, false)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getLanguageString(R.string.limit_1_good, "commodity\$Activity\$limitQuantity")
        val close = view.findViewById<ImageView>(R.id.iv_close)
        // v_blank and the close icon behave the same: each just calls dismiss().
        view.findViewById<View>(R.id.v_blank).setOnClickListener { onBlankClick(it) }
        close.setOnClickListener { onCloseClick(it) }
        val tvTip = view.findViewById<TextView>(R.id.tv_content)
        tvTip.text = tipText
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // MATCH_PARENT on both sides makes the window cover the screen, so Gravity.BOTTOM only
            // matters if the window ends up smaller.
            params?.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
            // The translucent-status flag plus a transparent status bar colour let the window draw
            // under the status bar; statusBarColor exists only from Lollipop on, hence the version
            // check.
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    private fun onBlankClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

}
