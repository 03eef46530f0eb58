package com.belvitro.obridex.weight.sku.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.thaifintech.obridex.R

/**
 * 规格值按钮：显示一个属性值（如"红色"、"XL"），样式由所在行按可选/选中/不可选设置。
 */
class SkuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var value: String? = null

    init {
        gravity = Gravity.CENTER
        val horizontal = resources.getDimension(R.dimen.dp_12).toInt()
        val vertical = resources.getDimension(R.dimen.dp_4).toInt()
        setPadding(horizontal, vertical, horizontal, vertical)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }

    fun getAttributeValue(): String? = value

    fun setAttributeValue(value: String?) {
        this.value = value
        text = value
    }
}
