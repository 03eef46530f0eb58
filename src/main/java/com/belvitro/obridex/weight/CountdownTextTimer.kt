/*
 * Counts down and, on each tick, writes the remaining time as HH:MM:SS between two localized
 * strings into a TextView that it makes visible. The view is held through a weak reference, and
 * ticks are skipped once it has been collected. onFinish only cancels the timer.
 */
package com.belvitro.obridex.weight

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import java.lang.ref.WeakReference

class CountdownTextTimer(activity: Activity, view: TextView, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    private val textView = view

    private var weakTextView: WeakReference<TextView>? = WeakReference<TextView>(view)


    override fun onFinish() {
        this.cancel()
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        if (weakTextView?.get() == null) {
            return
        }
        // The seconds wrap modulo 48 hours, so hour stays below 48; e.g. 3,725,000 ms gives 3725
        // s, then hour 1, minute 2, second 5, shown as "01:02:05".
        val ss = millisUntilFinished / 1000 % (48 * 60 * 60)
        val hour = (ss / 3600).toLong()
        val minute = (ss % 3600 / 60).toLong()
        val second = (ss % 60).toLong()

        weakTextView?.get()?.visibility = View.VISIBLE
        weakTextView?.get()?.text =
            "${LocalizedStrings.getString2(R.string.left_time, "order\$order\$left_time")} ${padTwoDigits(hour)}:${padTwoDigits(minute)}:${padTwoDigits(second)} ${LocalizedStrings.getString2(R.string.order_finish_payment, "order\$order\$finish_payment")}"
    }

    private fun padTwoDigits(value: Long): String {
        // Only values below 10 get a leading zero; larger hours such as 47 pass through unchanged.
        return if (value < 10) "0$value" else "$value"
    }
}
