/*
 * Shows a labelled option that switches between two stroked backgrounds and title colors depending
 * on its selected state. initView inflates the layout, caches the root and title views, then
 * applies the initial selection and text from the ChannelItemView styleable attributes. Only
 * constructors that take attributes exist.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ResourceHelper
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.thaifintech.obridex.R

class ChannelItemView : LinearLayout {
    private var rootLayout:LinearLayout?=null
    private var titleView: TextView? = null

    var itemSelected = false
        private set

    constructor(context: Context?, attrs: AttributeSet?):super(context,attrs){
        initView(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr:Int):super(context,attrs,defStyleAttr){
        initView(context, attrs)
    }

    private fun initView(context: Context?, attrs: AttributeSet?):Unit {
        LayoutInflater.from(context).inflate(R.layout.module_custom_channel_item_layout, this, true)
        rootLayout = findViewById(R.id.ll_item_root)
        titleView = findViewById(R.id.tv_title)
        val mArray = context?.obtainStyledAttributes(attrs, StyleableAttrs.ChannelItemView)
        mArray?.run {
            // Values are read by position in the styleable array, so index 0 and index 1 follow
            // the order in which its attributes are declared.
            setItemSelected(getBoolean(0, false))
            itemText = getString(1)
        }
        // The TypedArray is returned to the pool only after both values have been read.
        mArray?.recycle()
    }

    /**
     * The flag is stored and the view is restyled right away. Nothing else is notified, so callers
     * keep any group of items consistent themselves.
     */
    fun setItemSelected(isSelected:Boolean):Unit{
        this.itemSelected = isSelected
        if (itemSelected){
            rootLayout?.setBackgroundResource(R.drawable.shape_stroke_3c8aa0_1dp_solid_ffffff_corners_2dp)
            titleView?.setTextColor(ResourceHelper.getColor(context, R.color._FF3C8AA0))
        }else{
            rootLayout?.setBackgroundResource(R.drawable.shape_stroke_999999_1dp_solid_ffffff_corners_2dp)
            titleView?.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
        }
    }

    /**
     * The title view is the only storage: get returns null and set does nothing when that view was
     * not found.
     */
    var itemText:String?
        set(value){
            titleView?.text = value
        }
        get() {
            return titleView?.text?.toString()
        }
}
