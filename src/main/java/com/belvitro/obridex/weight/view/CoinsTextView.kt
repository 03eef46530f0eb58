package com.belvitro.obridex.weight.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.thaifintech.obridex.R

/**
 * 带奖励币的文字，如 "去设置 [金币]+10"；没有奖励币时只显示文字。
 */
class CoinsTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setTextWithCoins(text: String?, coins: String?) {
        val builder = SpannableStringBuilder(text.orEmpty())
        if (!coins.isNullOrEmpty()) {
            builder.append(" ")
            val start = builder.length
            builder.append("\u00A0")
            ContextCompat.getDrawable(context, R.drawable.ic_coins)?.let { icon ->
                val size = textSize.toInt()
                icon.setBounds(0, 0, size, size)
                builder.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BASELINE), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.append("+").append(coins)
        }
        setText(builder)
    }
}
