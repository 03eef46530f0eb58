/*
 * Shows a full-window failure dialog whose tips text carries a day count passed in the fragment
 * arguments under "days". onAttach reads that count before the view is built. onViewCreated then
 * sets it larger and colored inside the localized tips text. The close icon and the confirm text
 * both just dismiss the dialog, and nothing is reported back to the caller.
 */
package com.belvitro.obridex.weight.dialog.ground

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.format.DensityUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem
import app.util.ResourceHelper

class GroundPushFailedDialog : BaseDialogFragment() {

    /**
     * Stays "30" when there are no arguments. getString with a default also gives "30" when the
     * key is missing. So a Bundle with days = "7" shows 7, and an empty Bundle shows 30.
     */
    private var days: String = "30"

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        dismiss()
    }

    /**
     * Only outside touches are refused here. isDialogCancelable is not overridden, so back-press
     * handling is left to the base class.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * onAttach runs before onCreateView and onViewCreated, so days is set by the time the tips
     * text is built.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            days = it.getString("days", "30")
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_ground_push_failed_layout, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvTips = view.findViewById<TextView>(R.id.tv_tips)
        val ivConfirm = view.findViewById<ImageView>(R.id.iv_confirm)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        ImageLoader.loadResource(this, R.drawable.ic_ground_dialog_top, ivBg)
        ImageLoader.loadResource(this, R.drawable.ic_ground_dialog_btn, ivConfirm)

        TextStyleHelper.setFakeBold(tvConfirm, true)

        tvTitle?.text = getLanguageString(R.string.ground_dialog_failed, "ground_activity_failed")

        // Styles the day count that replaces the "{T}" placeholder in the tips text
        val format = ChangeTagItem("{T}", days, true).apply {
            // With no context, size and color are not assigned, and ChangeTagItem keeps the values
            // it already had.
            getContext()?.let {
                // Converts 30dp to pixels for the current screen density.
                textSize = DensityUtils.dpToPx(it, 30f)
                textColor = ResourceHelper.getColor(it, R.color._FFF34602)
            }
        }
        SpanTextFormatter.setTextWithConfigArray(
            tvTips,
            getLanguageString(R.string.ground_dialog_failed_tips, "ground_activity_FailedTips"),
            format
        )
        tvConfirm?.text = getLanguageString(R.string.confirm, "common${'$'}common${'$'}sure")

        // The confirm image has no listener. Only the close icon and the confirm text respond to
        // taps.
        ivClose?.setOnClickListener { onCloseClick(it) }
        tvConfirm?.setOnClickListener { onConfirmClick(it) }
    }
}
