/*
 * Builds a labelled text-entry row from XML attributes: a title, an editable field with hint and
 * initial text, an optional divider and an optional required-star marker. Setters return the view
 * for chaining, and getContentText reads back the trimmed input.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.thaifintech.obridex.R

/**
 * Only the constructors that take an AttributeSet exist, so this view is created from layout XML.
 */
class CustomContactsView : LinearLayout {
    private var starView: TextView? = null
    private var titleView: TextView? = null
    private var contentView: EditText? = null
    private var lineView: View? = null
    private var hintStr: String? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet) {
        LayoutInflater.from(context).inflate(R.layout.custom_mine_contacts_layout, this, true)
        starView = findViewById(R.id.tv_star)
        titleView = findViewById(R.id.tv_title)
        contentView = findViewById(R.id.et_content)
        lineView = findViewById(R.id.line)

        // Attributes are read by index: 0 hint, 1 content, 2 showLine, 3 showStar and 4 title.
        // These indices depend on the attribute order in the CustomContactsView styleable.
        // showLine defaults to true and showStar to false.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.CustomContactsView)
        val title = typedArray.getString(4)
        val content = typedArray.getString(1)
        val showLine = typedArray.getBoolean(2, true)
        val showStar = typedArray.getBoolean(3, false)
        setTitle(title)
        setContent(content)
        hintStr = typedArray.getString(0)
        setHint(hintStr)
        if (showLine) {
            lineView?.visibility = View.VISIBLE
        } else {
            lineView?.visibility = View.GONE
        }
        if (showStar) {
            starView?.visibility = View.VISIBLE
        } else {
            starView?.visibility = View.GONE
        }
        typedArray.recycle()
    }

    /**
     * A null argument leaves the current hint unchanged instead of clearing it; setContent treats
     * null the same way.
     */
    fun setHint(hintStr: String?): CustomContactsView {
        if (hintStr != null) {
            contentView?.hint = hintStr
        }
        return this
    }

    fun setContent(content: String?): CustomContactsView {
        if (content != null) {
            contentView?.setText(content)
        }
        return this
    }

    fun setTitle(title: String?): CustomContactsView {
        // Empty or null titles are ignored, so the title from XML or an earlier call stays.
        if (!TextUtils.isEmpty(title)) {
            titleView?.text = "$title"
        }
        return this
    }

    /**
     * Returns an empty string when the field has no text, otherwise the text without leading or
     * trailing whitespace.
     */
    fun getContentText(): String {
        return if (contentView != null && !TextUtils.isEmpty(contentView?.text)) {
            contentView?.text.toString().trim()
        } else {
            ""
        }
    }

    /**
     * Passes the enabled flag on to the EditText, so disabling the row also blocks typing.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        contentView?.isEnabled = enabled
    }

    fun setInputType(inputType: Int) {
        contentView?.inputType = inputType
    }

    /**
     * Replaces any existing input filters with a single length limit; zero or negative lengths
     * leave the filters unchanged.
     */
    fun setLength(length: Int) {
        if (length > 0) {
            contentView?.filters = arrayOf(InputFilter.LengthFilter(length))
        }
    }
}
