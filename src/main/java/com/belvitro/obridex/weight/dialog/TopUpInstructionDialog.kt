/*
 * A centered dialog showing a localized title, four localized tip lines and a confirm button that
 * dismisses it. onCreateView inflates the layout and fills every text at once through initView.
 * onStart then sizes the window as a fixed share of the display.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.obridex.baselib.utils.ClickUtil
import com.thaifintech.obridex.R

class TopUpInstructionDialog : BaseDialogFragment() {

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * Touches outside the window do not close it. The confirm button's dismiss is the close path
     * in this class.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * rootView and each lookup are null-safe, so a missing view id just leaves that text unset.
     */
    private fun initView(rootView: View?) {
        val tvTitle = rootView?.findViewById<TextView>(R.id.tv_title)
        val tvContent1 = rootView?.findViewById<TextView>(R.id.tv_content_1)
        val tvContent2 = rootView?.findViewById<TextView>(R.id.tv_content_2)
        val tvContent3 = rootView?.findViewById<TextView>(R.id.tv_content_3)
        val tvContent4 = rootView?.findViewById<TextView>(R.id.tv_content_4)
        val tvConfirm = rootView?.findViewById<TextView>(R.id.tv_confirm)
        tvTitle?.text =
            getLanguageString(R.string.recharge_center_top_up_title, "recharge_center_top_up_title")
        tvContent1?.text =
            getLanguageString(R.string.recharge_center_top_up_tips_1, "recharge_top_up_tips_1")
        tvContent2?.text =
            getLanguageString(R.string.recharge_center_top_up_tips_2, "recharge_top_up_tips_2")
        tvContent3?.text =
            getLanguageString(R.string.recharge_center_top_up_tips_3, "recharge_top_up_tips_3")
        tvContent4?.text =
            getLanguageString(R.string.recharge_center_top_up_tips_4, "recharge_top_up_tips_4")
        tvConfirm?.text = getLanguageString(R.string.button_ok, "cart_button_ok")

        tvConfirm?.setOnClickListener {
            // Repeat taps are ignored so dismiss runs once.
            if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.module_dialog_recharge_top_up_layout, container, false)
        initView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Multiplication happens before integer division. A 1080-pixel-wide display gives 22680 /
        // 25 = 907, and a 2400-pixel-high display gives 141600 / 100 = 1416.
        lp?.width = wm.defaultDisplay.width * 21 / 25
        lp?.height = wm.defaultDisplay.height * 59 / 100
        window?.attributes = lp
    }
}
