/*
 * A settings row that inflates a horizontal layout into itself, fills its title, content text,
 * trailing icon, content mode and colours from the SettingCustomView styled attributes, and offers
 * chainable setters. The content area shows the text, the picture or neither, as chosen by
 * setContentType, so a setter that needs the text must switch to text mode first.
 */
package com.belvitro.obridex.weight.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.belvitro.obridex.format.DensityUtils
import com.thaifintech.obridex.R

@SuppressLint("SetTextI18n")
class SettingCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle) {

    private val contentPic: ImageView
    private val titleView: TextView
    private val contentView: TextView
    private val moreIcon: ImageView

    init {
        // Attaching to this makes the row itself the parent, so the findViewById lookups below
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.custom_setting_hor, this, true)
        setBackgroundColor(context.resources.getColor(R.color._FFFFFFFF))
        // Only top and bottom get the 13 dp padding; left and right stay at zero.
        val padding = DensityUtils.dp2px(context, 13f)
        val p = 0
        setPadding(p, padding, p, padding)
        titleView = findViewById(R.id.tv_title)
        contentView = findViewById(R.id.tv_content)
        contentPic = findViewById(R.id.iv_content_pic)
        moreIcon = findViewById(R.id.iv_more)
        // The typed array is read by index and must be recycled once every read is done, as at the
        // end of this block.
        val ta = context.obtainStyledAttributes(attrs, StyleableAttrs.SettingCustomView)
        val showMore = ta.getBoolean(1, true)
        // INVISIBLE rather than GONE keeps the icon's space, so the row's layout does not shift
        // when the icon is hidden.
        moreIcon.visibility = if (showMore) View.VISIBLE else View.INVISIBLE
        val title = ta.getString(5)
        titleView.text = title
        val content = ta.getString(3)
        contentView.text = content
        val type = ta.getInt(0, 0)
        setContentType(type)
        setTitleColor(ta.getColor(6, context.resources.getColor(R.color._FF414141)))
        // The colour goes on the text alone: setContentColor would switch back to text mode.
        contentView.setTextColor(ta.getColor(4, context.resources.getColor(R.color._FF4C4C4C)))
        ta.recycle()
    }

    /**
     * Maps 0 to text, 1 to picture, and any other value, such as 2, to neither view shown.
     */
    private fun setContentType(type: Int) {
        when (type) {
            0 -> {
                contentView.visibility = View.VISIBLE
                contentPic.visibility = View.GONE
            }

            1 -> {
                contentView.visibility = View.GONE
                contentPic.visibility = View.VISIBLE
            }

            else -> {
                contentView.visibility = View.GONE
                contentPic.visibility = View.GONE
            }
        }
    }

    /**
     * Returns this so calls can be chained with setTitleColor.
     */
    fun setContentColor(color: Int): SettingCustomView {
        setContentType(0)
        contentView.setTextColor(color)
        return this
    }

    fun setTitleColor(color: Int): SettingCustomView {
        titleView.setTextColor(color)
        return this
    }

    /**
     * Trims every character at or below a space from both ends, so "  12 MB" followed by a newline
     * comes back as "12 MB".
     */
    fun getContent(): String {
        var content = contentView.text.toString()
        return content.trim { it <= ' ' }
    }
}
