/*
 * Shows a bottom sheet with a title and two title-and-content text pairs. It closes when the close
 * icon or the blank area is tapped. All text is set in onCreateView. onStart then stretches the
 * window to full width and height at the bottom and makes the status bar transparent. The theme
 * and the no-title feature come from the two overrides at the end.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R

class ThisMallDialog : BaseDialogFragment() {

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_this_mall_layout, container, false)
        // Unlike the other texts, the title uses plain getString on the resource, with no language
        // key. This lookup is non-null, so the layout must contain tv_title.
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.this_mall_title)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        // Both of these lookups are non-null, so a layout without v_blank or iv_close throws here.
        // The four text views below are nullable and are skipped when absent.
        view.findViewById<View>(R.id.v_blank).setOnClickListener { dismiss() }
        ivClose.setOnClickListener { dismiss() }

        val tvTitle1: TextView? = view.findViewById(R.id.tv_title_1)
        val tvContent1: TextView? = view.findViewById(R.id.tv_content_1)
        val tvTitle2: TextView? = view.findViewById(R.id.tv_title_2)
        val tvContent2: TextView? = view.findViewById(R.id.tv_content_2)

        // Each text pairs a string resource with a key passed to getLanguageString.
        tvTitle1?.text =
            getLanguageString(R.string.this_mall_what_title, "thissmall_what_title")
        tvContent1?.text =
            getLanguageString(R.string.this_mall_what_tips, "thissmall_what_tips")

        tvTitle2?.text =
            getLanguageString(R.string.this_mall_service_title, "thissmall_service_title")
        tvContent2?.text =
            getLanguageString(R.string.this_mall_service_tips, "thissmall_service_tips")

        return view
    }

    /**
     * The window is sized in onStart because the dialog's window exists by then. If dialog or
     * window is null, the attributes are left unchanged.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val p = window.attributes
            p.gravity = Gravity.BOTTOM
            p.width = ViewGroup.LayoutParams.MATCH_PARENT
            p.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = p
            window.statusBarColor = android.graphics.Color.TRANSPARENT
        }
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }
}
