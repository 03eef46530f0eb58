/*
 * A bottom dialog for picking a grab time of 1 to 10 minutes on a wheel, reported when the user
 * confirms. onCreateView chooses a landscape or portrait layout, and onViewCreated sets the
 * localized texts and the confirm handler. populateWheel then fills ten labels and preselects
 * selectedMinute. setSelectedMinute must run before the view is created for it to affect the
 * wheel.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.belvitro.widget.view.WheelView
import com.thaifintech.obridex.R

class SelectLiveGrabTimeBottomDialog : LiveBaseDialogFragment() {

    private var titleView: TextView? = null
    private var confirmView: TextView? = null
    private var wheelView: WheelView? = null
    private var listener: OnGrabTimeSelectListener? = null
    /**
     * A one-based minute. Values outside 1 to 10 leave the wheel at its own default position.
     */
    private var selectedMinute = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView: View?
        rootView = if (isLandscape()) {
            inflater.inflate(R.layout.layout_select_live_grab_time_land_dialog, container, false)
        } else {
            inflater.inflate(R.layout.layout_select_live_grab_time_dialog, container, false)
        }
        titleView = rootView?.findViewById(R.id.tv_title)
        confirmView = rootView?.findViewById(R.id.tv_confirm)
        wheelView = rootView?.findViewById(R.id.wv_time)
        return rootView
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView?.text = getLanguageString(R.string.live_pusher_tcoin_time, "liveBroadcast_coin_grabTime")
        confirmView?.text = getLanguageString(R.string.done, "common\$common\$complete_button")
        // The dialog always closes on confirm, but a tap made while the wheel is still scrolling
        // reports nothing.
        confirmView?.setOnClickListener {
            // Wheel positions 0..9 stand for 1..10 minutes
            if (wheelView != null && !wheelView!!.isScrolling()) {
                listener?.onSelected(wheelView!!.selected + 1)
            }
            dismiss()
        }
        populateWheel()
    }

    private fun populateWheel() {
        val contents = mutableListOf<String>()
        for (index in 1 .. 10) {
            // Each label is the localized template with its "{T}" placeholder replaced by the
            // minute number, so each label's minute equals its wheel index plus one.
            contents.add(getLanguageString(R.string.live_pusher_grab_time_style, "liveBroadcast_coin_afterMinutes").replace("{T}", "$index"))
        }
        wheelView?.setData(contents)
        // Example: selectedMinute 3 sets wheel index 2, while 0 or 11 skips setDefault.
        if (selectedMinute in 1 until 11) {
            wheelView?.setDefault(selectedMinute - 1)
        }
    }

    fun setSelectedMinute(minute: Int) {
        selectedMinute = minute
    }

    fun setOnTimeSelectListener(action: (Int) -> Unit): SelectLiveGrabTimeBottomDialog {
        this.listener = ActionGrabTimeListener(action)
        return this
    }

    interface OnGrabTimeSelectListener {
        fun onSelected(minute: Int)
    }

}
