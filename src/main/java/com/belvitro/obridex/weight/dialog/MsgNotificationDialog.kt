/*
 * Shows a non-cancelable prompt asking the user to turn on notifications. The "is_record_version"
 * argument, read in onAttach, decides whether showing the view writes a fixed version string to
 * SettingsStore. The open button sends the user to the system notification settings and records
 * nothing. The close image stores the current time before dismissing. Back presses and outside
 * touches are disabled, so these two controls are the dialog's own ways to close.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.NotificationPermissionUtils
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import java.util.Calendar

class MsgNotificationDialog : BaseDialogFragment() {

    private var topImage: ImageView? = null
    private var titleView: TextView? = null
    private var specialsView: TextView? = null
    private var activityView: TextView? = null
    private var surpriseView: TextView? = null
    private var openView: TextView? = null
    private var closeImage: ImageView? = null

    /**
     * Stays false when there are no arguments or the key is absent, and then no version is
     * written.
     */
    private var recordVersion = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            recordVersion = it.getBoolean("is_record_version", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_msg_notification_layout, container, false)
        topImage = view?.findViewById(R.id.iv_top)
        titleView = view?.findViewById(R.id.tv_title)
        specialsView = view?.findViewById(R.id.tv_specials)
        activityView = view?.findViewById(R.id.tv_activity)
        surpriseView = view?.findViewById(R.id.tv_surprise)
        openView = view?.findViewById(R.id.tv_open)
        closeImage = view?.findViewById(R.id.iv_close)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoader.loadResource(this, R.drawable.ic_msg_top, topImage)
        titleView?.text = getLanguageString(R.string.notification_msg_title, "member_setting_NotificationTitle")
        specialsView?.text = getLanguageString(R.string.notification_specials, "member_setting_NotificationSpecials")
        activityView?.text = getLanguageString(R.string.notification_activity, "member_setting_NotificationActivity")
        surpriseView?.text = getLanguageString(R.string.notification_surprise, "member_setting_NotificationSurprise")
        openView?.text = getLanguageString(R.string.notification_open, "member_setting_NotificationOpen")
        // Applies fake bold to the title only. The other texts keep their layout style.
        TextStyleHelper.setFakeBold(titleView, true)
        // Opening settings does not record the close time, so only the close image updates the
        // stored timestamp.
        openView?.setOnClickListener {
            context?.let {
                // Skipped when the fragment is detached and context is null, but dismiss still
                // runs.
                NotificationPermissionUtils.NotificationStatusUtils.openSettings(it)
            }
            dismiss()
        }
        closeImage?.setOnClickListener {
            // Stores the epoch time in milliseconds from the default Calendar.
            recordCurrentTime()
            dismiss()
        }
        // Runs during view creation, whichever button is used later. Each time the view is
        // recreated with the flag set, the write happens again.
        if (recordVersion) {
            markVersionRecorded()
        }
    }

    private fun recordCurrentTime() {
        SettingsStore.getInstance().setNotificationDialogTime(Calendar.getInstance().timeInMillis)
    }

    private fun markVersionRecorded() {
        // Writes a fixed literal, not a value read at runtime.
        SettingsStore.getInstance().notificationDialogVersion = "4.3.0"
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }
}
