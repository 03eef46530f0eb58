/*
 * A bottom sheet of more actions for the live stream host: sticker, assistant, share and close.
 * Two flags and a scene id are read from the fragment arguments in onAttach. onViewCreated then
 * uses them to hide the assistant row and to choose whether the sticker row opens its page or only
 * shows a tip. Sharing is passed to a callback that the caller sets through setConfirmAction
 * before the sheet is shown. Every action that completes, and every tap on the blank area,
 * dismisses the sheet.
 */
package com.belvitro.obridex.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

/**
 * Description:直播主播端更多操作
 */
class LivePusherMoreBottomDialog: LiveBaseDialogFragment() {
    /**
     * Area outside the sheet content; tapping it dismisses the dialog, and its background is white
     * in landscape and transparent otherwise.
     */
    private var blankView: View? = null
    private var stickerView: TextView? = null
    private var assistantView: TextView? = null
    private var shareView: TextView? = null
    private var closeView: TextView? = null
    /**
     * When true, the assistant row is hidden entirely; it stays false when no arguments are
     * supplied.
     */
    private var assistantFlag = false
    /**
     * When true, the sticker row is shown selected and opens the sticker page; when false, tapping
     * it only shows a tip.
     */
    private var stickerFlag = false
    /**
     * Forwarded to the sticker route; it is an empty string when the argument key is absent.
     */
    private var sceneId: String? = null

    /**
     * Wraps the lambda in ConfirmActionListener and returns this so it can be chained; a second
     * call replaces the first, and without any call the share row only dismisses.
     */
    fun setConfirmAction(action: () -> Unit): LivePusherMoreBottomDialog {
        confirmListener = ConfirmActionListener(action)
        return this
    }

    /**
     * 分享的点击回调
     */
    private var confirmListener: OnConfirmListener? = null

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    /**
     * Reads the arguments here so the flags are set before onViewCreated uses them; with no Bundle
     * the defaults stay in place.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            assistantFlag = it.getBoolean("assistant_flag", false)
            stickerFlag = it.getBoolean("sticker_flag", false)
            sceneId = it.getString("sceneId", "")
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_live_pusher_more_bottom_dialog, container, false)
        blankView = view?.findViewById(R.id.v_blank)
        stickerView = view?.findViewById(R.id.tv_sticker)
        assistantView = view?.findViewById(R.id.tv_assistant)
        shareView = view?.findViewById(R.id.tv_share)
        closeView = view?.findViewById(R.id.tv_close)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The assistant label is only localised when the row is visible.
        if (assistantFlag) {
            assistantView?.visibility = View.GONE
        } else {
            assistantView?.text = getLanguageString(R.string.assistant, "liveBroadcast_assistant_my")
        }
        stickerView?.isSelected = stickerFlag
        stickerView?.text = this.getLanguageString(R.string.live_sticker, "liveBroadcast_sticker_dec")
        shareView?.text = this.getLanguageString(R.string.share, "fast_menu_share")
        closeView?.text = this.getLanguageString(R.string.close, "common\$common\$share_close")

        if (isLandscape()) {
            blankView?.setBackgroundColor(getColorCompat(R.color.cl_white))
        } else {
            blankView?.setBackgroundColor(Color.TRANSPARENT)
        }

        blankView?.setOnClickListener {
            dismiss()
        }

        stickerView?.setOnClickListener {
            // A repeated tap is ignored, so the page is not opened twice.
            if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
            // The sheet stays open when the tip is shown, so the host can still pick another
            // action.
            if (stickerFlag) {
                ARouter.getInstance().build("/home/live/live/pusher_sticker")
                    .withString("sceneId", sceneId)
                    .navigation()
                dismiss()
            } else {
                showToast(this.getLanguageString(R.string.live_sticker_tips, "liveBroadcast_sticker_LivingTips"))
            }


        }

        assistantView?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
            ARouter.getInstance().build("/home/live/live/pusher_assistant").navigation()
            dismiss()
        }

        shareView?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
            // The safe call means share simply closes the sheet when no action was set.
            confirmListener?.onConfirm()
            dismiss()
        }

        closeView?.setOnClickListener {
            dismiss()
        }

    }

    interface OnConfirmListener {
        fun onConfirm()
    }
    /**
     * Adapts a plain lambda to OnConfirmListener so callers need not implement the interface.
     */
    private class ConfirmActionListener(private val action: () -> Unit) : OnConfirmListener {
        override fun onConfirm() {
            action()
        }

    }
}
