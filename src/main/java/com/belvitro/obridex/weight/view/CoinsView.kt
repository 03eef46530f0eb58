package com.belvitro.obridex.weight.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.thaifintech.obridex.R

/**
 * 奖励币提示：金币图标加 "+数量"，文字大小（像素）和颜色由调用方给出，图标与文字等高。
 */
class CoinsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val iconView = ImageView(context)
    val textView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        iconView.setImageResource(R.drawable.ic_coins)
        addView(iconView)
        addView(textView)
    }

    fun setCoins(coins: String?, textSizePx: Float, @ColorRes colorRes: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
        textView.setTextColor(ContextCompat.getColor(context, colorRes))
        textView.text = "+${coins.orEmpty()}"
        val size = textSizePx.toInt()
        iconView.layoutParams = LayoutParams(size, size).apply { marginEnd = size / 4 }
    }
}
