/*
 * Shows a record card for a user in a live stream: avatar, name, two counts and a countdown line.
 * The countdown text comes from a localized template split at {T}. Its prefix and suffix are kept
 * in fields so that updateCountdown can rebuild the line with a colored mm:ss between them. The
 * dialog does not tick on its own; only calls to updateCountdown change the time shown.
 */
package com.belvitro.obridex.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.obridex.format.SpannableUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TcoinRecordDialog(
    private val mActivity: Activity,
    private val num: Int,
    private val sum: Int,
    private val remainingSeconds: Long,
    private val avatarUrl: String?,
    private val userName: String?
) :
    BaseDialog(mActivity) {

    /**
     * Null until onCreate binds it, so calls to updateCountdown made before then do nothing.
     */
    private var timeText: TextView? = null
    private var prefixText: String = ""
    private var suffixText: String = ""
    fun updateCountdown(remaining: Long) {
        // Minutes are not capped at 59: 3725 seconds gives 62 and 5, shown as 62:05.
        val minutes = remaining / 60
        val seconds = remaining % 60

        // Clearing and then appending rebuilds the whole line each time, so the colored span
        // covers only the time.
        timeText?.text = ""
        timeText?.append(prefixText)
        timeText?.append(SpannableUtils.colorText(mActivity, "${formatTwoDigits(minutes)}:${formatTwoDigits(seconds)}", R.color._FFF34602))
        timeText?.append(suffixText)
    }

    fun formatTwoDigits(value: Long): String {
        // Pads values below 10 to two digits, so 7 becomes "07" and 42 stays "42".
        return if (value < 10) "0$value" else "$value"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_live_pusher_tcoin_record_layout)
        val closeIv = findViewById<ImageView>(R.id.iv_close)
        val headIv = findViewById<ImageView>(R.id.iv_head)
        val nameTv = findViewById<TextView>(R.id.tv_name)
        val sumTv = findViewById<TextView>(R.id.tv_sum)
        val tvTotal = findViewById<TextView>(R.id.tv_total)
        val tvNum = findViewById<TextView>(R.id.tv_num)
        timeText = findViewById<TextView>(R.id.tv_time)
        val tvCopy = findViewById<TextView>(R.id.tv_copy)
        sumTv?.text = sum.toString()
        tvNum?.text = num.toString()
        ImageLoader.loadCircle(mActivity, ImageLoader.resolveImageUrl(avatarUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), headIv, R.drawable.ic_personal_head)
        nameTv?.text = userName
        // The countdown is shown in place of the {T} placeholder
        val information = loadLanguageString(R.string.live_pusher_tcoin_time_tips, "liveBroadcast_coin_waitGrabTips").split("{T}")
        // If the template has no {T}, the whole text becomes the prefix and the suffix stays
        // empty, so the time is appended at the end. If it has more than one {T}, the parts after
        // the second are dropped.
        if (information.isNotEmpty()) {
            prefixText = information[0]
            if (information.size >= 2) {
                suffixText = information[1]
            }
        }
        // Draws the first time value only after the prefix and suffix are known, since
        // updateCountdown reads both.
        updateCountdown(remainingSeconds)
        tvTotal?.text = loadLanguageString(R.string.live_pusher_tcoin_value, "liveBroadcast_coin_numTitle")
        tvCopy?.text = loadLanguageString(R.string.live_pusher_tcoin_num_title, "liveBroadcast_coin_partText")

        closeIv.setOnClickListener {
            onCloseClick(it)
        }

        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun onCloseClick(view: View?) {
        this.dismiss()
    }
}
