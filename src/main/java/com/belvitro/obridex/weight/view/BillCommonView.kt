/*
 * Row with a title, an amount and an optional divider, inflated from
 * custom_bill_common_view_layout into itself and filled first from the BillCommonView styleable
 * attributes; the setters let code change each part afterwards.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.thaifintech.obridex.R

class BillCommonView : ConstraintLayout {
    private var titleView: TextView? = null
    private var amtView: TextView? = null
    private var lineView: View? = null

    /**
     * Only AttributeSet constructors exist, so the view is built by XML inflation or with an
     * explicit attribute set.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.custom_bill_common_view_layout, this, true)
        titleView = findViewById(R.id.tv_title)
        amtView = findViewById(R.id.tv_amt)
        lineView = findViewById(R.id.line)
        val t = context.obtainStyledAttributes(attrs, StyleableAttrs.BillCommonView)  // 通过这种方法获取自定义参数。
        // Indexes are positions in the BillCommonView styleable array: 2 title, 0 amount, 1
        // divider flag; a missing string attribute yields null and leaves the text empty.
        setTitleText(t.getString(2))
        setAmtText(t.getString(0))

        setLineVisible(t.getBoolean(1, false)) // 如果该参数没有定义,就返回false。

        //获取后要回收。
        t.recycle()
    }

    fun setAmtText(str: String?) {
        amtView?.text = str
    }

    fun setLineVisible(flag: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        if (flag) {
            lineView?.visibility = VISIBLE
        } else {
            lineView?.visibility = GONE
        }
    }

    fun setTitleText(str: String?) {
        titleView?.text=str
    }
}
