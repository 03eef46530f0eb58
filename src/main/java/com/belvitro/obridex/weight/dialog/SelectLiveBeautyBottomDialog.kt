/*
 * A bottom dialog with three sliders that tune whitening, skin and ruddy levels, reporting each
 * change at once rather than on confirm. onCreateView inflates a landscape or portrait layout and
 * looks up the views. onViewCreated sets localized labels, attaches the slider listeners and then
 * pushes the stored levels into the bars. Callers should call setLevels before the dialog is
 * shown, because the bars read the fields only in onViewCreated. setOnChangeListener returns the
 * dialog for chaining, and the dismiss callback is forwarded after the base class handles
 * dismissal.
 */
package com.belvitro.obridex.weight.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.thaifintech.obridex.R

class SelectLiveBeautyBottomDialog : LiveBaseDialogFragment() {

    private var blankView: View? = null
    private var titleView: TextView? = null
    private var closeView: ImageView? = null
    private var whiteningLabel: TextView? = null
    private var whiteningSeekBar: SeekBar? = null
    private var skinLabel: TextView? = null
    private var skinSeekBar: SeekBar? = null
    private var ruddyLabel: TextView? = null
    private var ruddySeekBar: SeekBar? = null

    private var dismissListener: DialogInterface.OnDismissListener? = null

    private var listener: OnBeautyChangeListener? = null

    /**
     * Each level starts at 5 and holds the last value seen from its slider or from setLevels. The
     * SeekBar range comes from the layout.
     */
    private var whiteningLevel = 5
    private var skinLevel = 5
    private var ruddyLevel = 5

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView: View? = null
        // View lookups happen here, so the fields are already set when onViewCreated uses them.
        rootView = if (isLandscape()) {
            inflater.inflate(R.layout.layout_select_live_beauty_land_dialog, container, false)
        } else {
            inflater.inflate(R.layout.layout_select_live_beauty_dialog, container, false)
        }

        blankView = rootView?.findViewById(R.id.v_blank)
        titleView = rootView?.findViewById(R.id.tv_title)
        closeView = rootView?.findViewById(R.id.iv_close)

        whiteningLabel = rootView?.findViewById(R.id.tv_whitening)
        whiteningSeekBar = rootView?.findViewById(R.id.sb_whitening)

        skinLabel = rootView?.findViewById(R.id.tv_skin)
        skinSeekBar = rootView?.findViewById(R.id.sb_skin)

        ruddyLabel = rootView?.findViewById(R.id.tv_ruddy)
        ruddySeekBar = rootView?.findViewById(R.id.sb_ruddy)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView?.text = getLanguageString(R.string.live_pusher_beauty, "liveBroadcast_pop_beautyTitle")
        whiteningLabel?.text = getLanguageString(R.string.live_pusher_beauty_color, "liveBroadcast_slider_beautyWriteTitle")
        skinLabel?.text = getLanguageString(R.string.live_pusher_beauty_skin, "liveBroadcast_slider_beautyTitle")
        ruddyLabel?.text = getLanguageString(R.string.live_pusher_beauty_health, "liveBroadcast_pop_ruddyTitle")

        blankView?.setOnClickListener {
            dismiss()
        }
        closeView?.setOnClickListener {
            dismiss()
        }

        // Every slider change reports all three current levels
        whiteningSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so programmatic progress changes are reported the same way as
            // drags. Example: with levels 3, 7, 2, dragging whitening to 6 reports (6, 7, 2).
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                whiteningLevel = progress
                listener?.onChanged(whiteningLevel, skinLevel, ruddyLevel)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
            }

        })
        skinSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                skinLevel = progress
                listener?.onChanged(whiteningLevel, skinLevel, ruddyLevel)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
            }

        })
        ruddySeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                ruddyLevel = progress
                listener?.onChanged(whiteningLevel, skinLevel, ruddyLevel)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
            }

        })

        // The listeners are attached first. If a stored level differs from the bar's current
        // progress, the SeekBar calls onProgressChanged, so the listener receives the starting
        // levels as soon as the view is built.
        whiteningSeekBar?.progress = whiteningLevel
        skinSeekBar?.progress = skinLevel
        ruddySeekBar?.progress = ruddyLevel
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    /**
     * The base dismissal runs first, and then the caller's action receives the same
     * DialogInterface.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        dismissListener?.onDismiss(dialog)
    }

    /**
     * Only updates the fields. Once the view exists the bars do not move, but the next slider
     * change reports these values for the other two levels.
     */
    fun setLevels(whitening: Int, skin: Int, ruddy: Int) {
        whiteningLevel = whitening
        skinLevel = skin
        ruddyLevel = ruddy
    }

    /**
     * Replaces any earlier dismiss action. Unlike setOnChangeListener, it returns nothing for
     * chaining.
     */
    fun setOnDismissAction(action: (DialogInterface) -> Unit) {
        this.dismissListener = DialogInterface.OnDismissListener { dialogInterface ->
            action.invoke(dialogInterface)
        }
    }

    /**
     * Replaces any earlier change listener and returns this dialog so the call can be chained.
     */
    fun setOnChangeListener(action: (Int, Int, Int) -> Unit): SelectLiveBeautyBottomDialog {
        this.listener = ActionBeautyChangeListener(action)
        return this
    }

    interface OnBeautyChangeListener {
        fun onChanged(whitening: Int, skin: Int, ruddy: Int)
    }

}
