/*
 * Title and content row on a colored background, inflated from custom_mine_billing_detail_layout;
 * the background, title and content come first from the BillingDetailsView styleable and can then
 * be replaced through the setters. The divider is never read from attributes, so it keeps the
 * visibility given in the layout until setLineVisible is called.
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

class BillingDetailsView : ConstraintLayout {
    private var rootLayout: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var lineView: View? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.custom_mine_billing_detail_layout, this, true)
        rootLayout = findViewById(R.id.ctl_root)
        titleView = findViewById(R.id.tv_title)
        contentView = findViewById(R.id.tv_content)
        lineView = findViewById(R.id.line)
        val t = context.obtainStyledAttributes(attrs, StyleableAttrs.BillingDetailsView)  // 通过这种方法获取自定义参数。
        // Index 1 is a resource reference, falling back to R.color._FFFFFFFF when absent; index 2
        // is the title and 0 the content, each null when missing.
        val bg = t.getResourceId(1, R.color._FFFFFFFF)
        rootLayout?.setBackgroundResource(bg)
        val title = t.getString(2)
        titleView?.text = title
        val content = t.getString(0)
        contentView?.text = content
        //获取后要回收。
        t.recycle()
    }

    /**
     * Takes a color or drawable resource id, not a color int, and repaints only ctl_root, not this
     * outer ConstraintLayout.
     */
    fun setBg(bg: Int) {
        rootLayout?.setBackgroundResource(bg)
    }

    fun setTitleText(title: String?) {
        titleView?.text=title
    }

    fun setLineVisible(visible: Boolean) {
        // GONE removes the divider from layout rather than just hiding it.
        if (visible) {
            lineView?.visibility = VISIBLE
        } else {
            lineView?.visibility = GONE
        }
    }

    fun setContentText(content: String?) {
        contentView?.text=content

    }
}
