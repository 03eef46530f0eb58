/*
 * Inflates a title bar with a left icon and text, a center text and a right icon and text above a
 * line, and reports taps on the left or right group to an AttachListener. initView reads the
 * DateTitleView styleable attributes in one pass and pushes them through the same setters callers
 * use later. setDisplayMode decides which side groups are visible and clickable, and onClick
 * routes clicks only from those two groups. Left taps call onDetached and right taps call
 * onAttached, so nothing happens until setOnDateTitleClickListener has been called.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.thaifintech.obridex.R
import app.util.ResourceHelper
import lib.view.callback.AttachListener

class DateTitleView : LinearLayout, View.OnClickListener {

    private var leftLayout: LinearLayout? = null
    private var leftText: TextView? = null
    private var leftIcon: ImageView? = null

    private var centerText: TextView? = null

    private var rightLayout: LinearLayout? = null
    private var rightText: TextView? = null
    private var rightIcon: ImageView? = null

    private var thumbLine: View? = null

    private var listener: AttachListener? = null

    /**
     * Only the XML inflation constructors exist, and attrs is non-null because initView always
     * reads styled attributes from it.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet) {
        // Attaching the inflated layout to this view lets the findViewById calls below search its
        // children; the click listeners registered here may be removed again by the setDisplayMode
        // call further down.
        LayoutInflater.from(context).inflate(R.layout.custom_date_title_layout, this, true)
        leftLayout = findViewById(R.id.ll_left)
        leftLayout?.setOnClickListener(this)
        leftText = findViewById(R.id.tv_left)
        leftIcon = findViewById(R.id.iv_left)

        centerText = findViewById(R.id.tv_center)

        rightLayout = findViewById(R.id.ll_right)
        rightLayout?.setOnClickListener(this)
        rightText = findViewById(R.id.tv_right)
        rightIcon = findViewById(R.id.iv_right)

        thumbLine = findViewById(R.id.thumb_line)

        // Attributes are read by styleable index: 3, 0 and 6 feed the left, center and right
        // texts, 1 the display mode with default 0, 7 and 8 the center and side text colors, 4 the
        // line background, and 2 and 5 the left and right icons.
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.DateTitleView)
        setLeftText(typedArray.getString(3))
        setCenterText(typedArray.getString(0))
        setRightText(typedArray.getString(6))
        setDisplayMode(typedArray.getInt(1, 0))
        setTitleColor(
            typedArray.getColor(
                7,
                ResourceHelper.getColor(context, R.color._FFFFFFFF)
            ),
            typedArray.getColor(
                8,
                ResourceHelper.getColor(context, R.color._FFFFFFFF)
            ),
            typedArray.getResourceId(
                4,
                R.drawable.shape_solid_ffffff_corners_3dp
            )
        )
        setArrowSrc(
            typedArray.getResourceId(
                2,
                R.drawable.ic_last
            ),
            typedArray.getResourceId(
                5,
                R.drawable.ic_last
            )
        )
        // The TypedArray is released here, so every attribute must already have been read above.
        typedArray.recycle()
    }

    private fun setArrowSrc(left: Int, right: Int) {
        leftIcon?.setImageResource(left)

        rightIcon?.setImageResource(right)
    }

    /**
     * The center text gets its own color while the left and right texts share sideTextColor;
     * lineBg is a drawable resource id, not a color value.
     */
    private fun setTitleColor(
        centerTextColor: Int,
        sideTextColor: Int,
        lineBg: Int
    ) {
        leftText?.setTextColor(sideTextColor)
        centerText?.setTextColor(centerTextColor)
        rightText?.setTextColor(sideTextColor)
        thumbLine?.setBackgroundResource(lineBg)
    }

    fun setOnDateTitleClickListener(listener: AttachListener) {
        this.listener = listener
    }

    /**
     * Mode -1 hides the left group, 0 shows both, 1 hides the right group and 2 hides both. A
     * hidden group also loses its click listener, so it cannot fire even though INVISIBLE keeps
     * its space in the layout. Any other value changes nothing and keeps the previous state.
     */
    fun setDisplayMode(displayMode: Int) {
        when (displayMode) {
            -1 -> {
                leftText?.visibility = View.INVISIBLE
                leftIcon?.visibility = View.INVISIBLE
                leftLayout?.setOnClickListener(null)
                rightText?.visibility = View.VISIBLE
                rightIcon?.visibility = View.VISIBLE
                rightLayout?.setOnClickListener(this)
            }
            0 -> {
                leftText?.visibility = View.VISIBLE
                leftIcon?.visibility = View.VISIBLE
                leftLayout?.setOnClickListener(this)
                rightText?.visibility = View.VISIBLE
                rightIcon?.visibility = View.VISIBLE
                rightLayout?.setOnClickListener(this)
            }
            1 -> {
                rightText?.visibility = View.INVISIBLE
                rightIcon?.visibility = View.INVISIBLE
                rightLayout?.setOnClickListener(null)
                leftText?.visibility = View.VISIBLE
                leftIcon?.visibility = View.VISIBLE
                leftLayout?.setOnClickListener(this)
            }
            2 -> {
                leftText?.visibility = View.INVISIBLE
                leftIcon?.visibility = View.INVISIBLE
                leftLayout?.setOnClickListener(null)
                rightText?.visibility = View.INVISIBLE
                rightIcon?.visibility = View.INVISIBLE
                rightLayout?.setOnClickListener(null)
            }
        }
    }

    /**
     * Only the two side layouts are registered with this listener, so any other id falls through,
     * and with no listener set the tap is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_left -> {
                listener?.onDetached(v)
            }
            R.id.ll_right -> {
                listener?.onAttached(v)
            }
        }
    }

    /**
     * A null value clears the text.
     */
    fun setCenterText(centerText: String?) {
        this.centerText?.text = centerText
    }

    fun setLeftText(leftText: String?) {
        this.leftText?.text = leftText
    }

    fun setRightText(rightText: String?) {
        this.rightText?.text = rightText
    }

}
