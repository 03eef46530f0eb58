/*
 * Inflates a fixed check-in layout into this RelativeLayout and looks up its coin and date text
 * views. It sets no text or state of its own, so what it shows comes from the layout.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.thaifintech.obridex.R

class CheckInView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?) {
        // The inflated children are attached directly to this view.
        LayoutInflater.from(context).inflate(R.layout.custom_check_in_layout, this, true)
        val tvGetCoins: TextView = findViewById(R.id.tv_check_coins)
        val tvCheckDate: TextView = findViewById(R.id.tv_check_date)
    }
}
