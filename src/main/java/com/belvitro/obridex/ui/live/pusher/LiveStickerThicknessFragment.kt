/*
 * Shows a choice between normal and bold sticker text and keeps one option selected. A tap updates
 * both views' selected state, stores the choice in bold and passes it to the host activity when
 * that is a LivePusherStickerActivity. setBold only stores a value, and loadData later copies it
 * onto the views, so setBold must come before loadData for a preset choice to show.
 */
package com.belvitro.obridex.ui.live.pusher

import android.view.View
import android.widget.TextView
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class LiveStickerThicknessFragment : BaseFragment() {

    private var normalTextView: TextView? = null
    private var boldTextView: TextView? = null
    /**
     * Starts false, so normal shows as selected unless setBold or a tap changes it.
     */
    private var bold = false

    override fun getLayoutId(): Int = R.layout.fragment_live_sticker_thickness

    override fun initViews(v: View) {
        normalTextView = v.findViewById(R.id.tv_normal)
        boldTextView = v.findViewById(R.id.tv_bold)
    }

    override fun initListeners(v: View) {
        normalTextView?.setOnClickListener(this)
        boldTextView?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        normalTextView?.text = getLanguageString(R.string.live_sticker_thickness_normal, "liveBroadcast_sticker_ThicknessNormal")
        boldTextView?.text = getLanguageString(R.string.live_sticker_thickness_bold, "liveBroadcast_sticker_ThicknessBold")
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_normal -> {
                normalTextView?.isSelected = true
                boldTextView?.isSelected = false
                val a = activity
                bold = false
                if (a is LivePusherStickerActivity) a.setTextBold(false)
            }

            R.id.tv_bold -> {
                normalTextView?.isSelected = false
                boldTextView?.isSelected = true
                val a = activity
                bold = true
                if (a is LivePusherStickerActivity) a.setTextBold(true)
            }
        }
    }

    /**
     * A null argument counts as false, and nothing on screen changes until loadData runs.
     */
    fun setBold(bold: Boolean?) {
        this.bold = bold ?: false
    }

    override fun loadData() {
        if (bold) {
            normalTextView?.isSelected = false
            boldTextView?.isSelected = true
        } else {
            normalTextView?.isSelected = true
            boldTextView?.isSelected = false
        }
    }

    override fun releaseResources() {

    }

}
