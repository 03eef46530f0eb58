/*
 * Settings row with a title, content text, a clickable trailing icon and a divider, inflated from
 * custom_mine_billing_staging_layout. initViews sets each part from the BillingCommonView
 * styleable, and the with-methods return the view itself so code can chain them to change the same
 * parts later. Clicks reach the outside only through the icon: the view listens on it and forwards
 * to the listener given to withClickListener.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.thaifintech.obridex.R

class BillingCommonView : LinearLayout, View.OnClickListener {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var iconView: ImageView? = null
    private var dividerView: View? = null

    /**
     * Set by withClickListener; while null, icon clicks do nothing.
     */
    private var clickListener: OnClickListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.custom_mine_billing_staging_layout, this, true)
        titleView = findViewById(R.id.tv_title)
        contentView = findViewById(R.id.tv_content)
        iconView = findViewById(R.id.iv_open)
        dividerView = findViewById(R.id.divide_line)

        iconView?.setOnClickListener(this)
        val t = context.obtainStyledAttributes(attrs, StyleableAttrs.BillingCommonView)
        // Styleable positions: 3 title, 0 content, 1 icon flag, 2 divider flag. A null or empty
        // string hides its TextView with GONE instead of showing blank text, and both flags
        // default to false, so the icon and divider stay hidden unless set.
        val title = t.getString(3)
        if (!TextUtils.isEmpty(title)) {
            titleView?.text = title
            titleView?.visibility = VISIBLE
        } else {
            titleView?.visibility = GONE
        }
        val content = t.getString(0)
        if (!TextUtils.isEmpty(content)) {
            contentView?.text = content
            contentView?.visibility = VISIBLE
        } else {
            contentView?.visibility = GONE
        }
        val icon = t.getBoolean(1, false)
        if (icon) {
            iconView?.visibility = VISIBLE
        } else {
            iconView?.visibility = GONE
        }
        val divide = t.getBoolean(2, false)
        if (divide) {
            dividerView?.visibility = VISIBLE
        } else {
            dividerView?.visibility = GONE
        }
        t.recycle()
    }

    override fun onClick(view: View?) {
        // Only the icon has this view as its listener, so the id check passes just for iv_open and
        // other ids are dropped.
        view?.id?.let {
            if (it == R.id.iv_open) {
                clickListener?.onClick(view)
            }
        }
    }

    fun withClickListener(listener: OnClickListener): BillingCommonView {
        clickListener = listener
        return this
    }

    /**
     * Defaults to ic_person_open; when showIcon is false iconId is ignored and the current image
     * stays.
     */
    fun withIcon(showIcon: Boolean, iconId: Int = R.drawable.ic_person_open): BillingCommonView {
        if (showIcon) {
            iconView?.setImageDrawable(ContextCompat.getDrawable(context, iconId))
            iconView?.visibility = VISIBLE
        } else {
            iconView?.visibility = GONE
        }
        return this
    }

    /**
     * An amount row (true) shows its content in bold, a plain row (false) in the regular weight.
     */
    fun withAmountStyle(isAmount: Boolean): BillingCommonView {
        // Fake bold thickens strokes with the same typeface; changing the paint flag does not
        // redraw by itself, hence the invalidate.
        contentView?.paint?.isFakeBoldText = isAmount
        contentView?.invalidate()
        return this
    }

    fun withDivider(isVisible: Boolean): BillingCommonView {
        if (isVisible) {
            dividerView?.visibility = VISIBLE
        } else {
            dividerView?.visibility = GONE
        }
        return this
    }

    fun withTitle(s: String?): BillingCommonView {
        // Same rule as the title attribute in initViews: null or empty hides the title instead of
        // clearing it.
        if (!TextUtils.isEmpty(s)) {
            titleView?.text = s
            titleView?.visibility = VISIBLE
        } else {
            titleView?.visibility = GONE
        }
        return this
    }

    fun withContent(s: String?): BillingCommonView {
        if (!TextUtils.isEmpty(s)) {
            contentView?.text = s
            contentView?.visibility = VISIBLE
        } else {
            contentView?.visibility = GONE
        }
        return this
    }


}
