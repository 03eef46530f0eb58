/*
 * Shows a full-screen dialog that announces an extra cash amount with a countdown. onAttach reads
 * the amount and a server time string from the arguments. onViewCreated formats the amount, fills
 * the title's "{T}" placeholder with a fixed "1", and starts the countdown from that time. The
 * close and action buttons do the same thing: stop the timer, then dismiss, so no tick keeps
 * running after the dialog closes.
 */
package com.belvitro.obridex.weight.dialog.cash

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.time.CashTimerDownView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

class CashRewardExtraDialog : BaseDialogFragment() {
    /**
     * Both are read from the arguments "lottery_value" and "sys_time" and stay null when they are
     * missing; they are passed on unchecked to the formatter and the timer.
     */
    private var lotteryValue: String? = null
    private var sysTime: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle ->
            lotteryValue = bundle.getString("lottery_value", null)
            sysTime = bundle.getString("sys_time", null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_cash_reward_extra, container, false)
    }

    /**
     * Same window setup as the detail dialog: centered, and filling the screen in both directions.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeBtn: ImageView? = view.findViewById(R.id.iv_close)
        val bg: ImageView? = view.findViewById(R.id.iv_bg)
        val value: TextView? = view.findViewById(R.id.tv_value)
        val title: TextView? = view.findViewById(R.id.tv_title)
        val timeText: TextView? = view.findViewById(R.id.tv_time)
        val timer: CashTimerDownView? = view.findViewById(R.id.tdv_time)
        val operate: ImageView? = view.findViewById(R.id.iv_operate)

        ImageLoader.loadResource(this, R.drawable.ic_cash_extra_bg, bg)
        ImageLoader.loadResource(this, R.drawable.ic_cash_extra_btn, operate)

        TextStyleHelper.setFakeBold(title, true)
        TextStyleHelper.setFakeBold(timeText, true)
        // The raw argument string goes to the money formatter, with its boolean option turned off.
        value?.text = NumberFormatter.formatMoney(lotteryValue, false)
        val key = "{T}"
        // The title's "{T}" placeholder is always replaced by "1", tinted with the same color
        // resource the detail dialog uses for its missing-invite count.
        val tag = ChangeTagItem(key, "1", true)
        tag.textColor = getColorCompat(R.color._FFFF3108)
        SpanTextFormatter.setTextWithConfigArray(
            title, getLanguageString(
                R.string.cash_newer_extra_tip,
                "cash_reward_NewerExtraTip"
            ), tag
        )
        timeText?.text = getLanguageString(R.string.flash_end_in, "home\$home_flashList\$ending_in")
        // counts down one week from the server time
        timer?.setEndTime(sysTime, 7 * 24 * 3600000L, true)
        // Started only after setEndTime, so the countdown runs from the server time toward an end
        // 604,800,000 ms (seven days) later.
        timer?.startTimer()

        closeBtn?.setOnClickListener {
            timer?.stopTimer()
            dismiss()
        }

        // The action button has no listener or navigation; like the close button it only stops the
        // timer and dismisses.
        operate?.setOnClickListener {
            timer?.stopTimer()
            dismiss()
        }
    }

    /**
     * Only touches outside are refused here; unlike the detail dialog, isDialogCancelable is not
     * overridden, so the base class setting applies.
     */
    override fun shouldCancelOnTouchOutside(): Boolean = false
}
