/*
 * Bottom-sheet dialog that shows a fixed description of student pricing: a title and two sections,
 * each with a subtitle and text. Every string comes from getLanguageString with a string resource
 * and a key. It holds no state: onCreateView inflates and fills every view, and a tap on the blank
 * area or the close icon dismisses it. onStart stretches the window to full size at the bottom
 * with a transparent status bar.
 */
package com.belvitro.obridex.weight.dialog

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R

class StudentPriceDescDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.module_dialog_student_price_desc_layout, container, false)

        val vBlank = rootView.findViewById<View>(R.id.v_blank)
        val tvTitle = rootView.findViewById<TextView>(R.id.tv_title)
        val ivClose = rootView.findViewById<ImageView>(R.id.iv_close)
        val tvSubTitle1 = rootView.findViewById<TextView>(R.id.tv_sub_title_1)
        val tvContent1 = rootView.findViewById<TextView>(R.id.tv_content_1)
        val tvSubTitle2 = rootView.findViewById<TextView>(R.id.tv_sub_title_2)
        val tvContent2 = rootView.findViewById<TextView>(R.id.tv_content_2)

        // The blank view closes the dialog the same way the close icon does.
        vBlank.setOnClickListener {
            onBlankClick(this, it)
        }

        // Each text pairs a local string resource with a key, both passed to getLanguageString
        // from the base class.
        tvTitle.text = getLanguageString(R.string.student_price_title, "commodity_studentPrice_desc")
        ivClose.setOnClickListener {
            onCloseClick(this, it)
        }

        tvSubTitle1?.text = getLanguageString(R.string.student_price_subtitle_1, "commodity_studentPrice_tips1Title")
        tvContent1?.text = getLanguageString(R.string.student_price_content_1, "commodity_studentPrice_tips1")

        tvSubTitle2?.text = getLanguageString(R.string.student_price_subtitle_2, "commodity_studentPrice_tips2Title")
        tvContent2?.text = getLanguageString(R.string.student_price_content_2, "commodity_studentPrice_tips2")
        return rootView
    }

    override fun getWindowFeature(): Int? = Window.FEATURE_NO_TITLE
    override fun getThemeResId() = R.style.Theme_Dialog_BottomSheetDialog

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                val params = window.attributes.apply {
                    gravity = Gravity.BOTTOM
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                window.apply {
                    attributes = params
                    addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    // statusBarColor exists only from API 21.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        statusBarColor = Color.TRANSPARENT
                    }
                }
            }
        }
    }

    private fun onBlankClick(dialog: StudentPriceDescDialog, view: View) {
        dialog.dismiss()
    }

    private fun onCloseClick(dialog: StudentPriceDescDialog, view: View) {
        dialog.dismiss()
    }
}
