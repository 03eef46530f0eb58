/*
 * Builds a panel of four actions, each an icon plus a localized label, and forwards taps to one
 * PlayerStateListener set by the owner. Every constructor inflates the layout and wires both views
 * of each pair to this view's onClick, which drops taps ClickUtil flags as repeats and maps the
 * photograph, photo, order and commodity pairs to onResume, onStop, onStart and onPause
 * respectively. Until setOnInputMoreItemClickListener is called, taps reach no one.
 */
package com.belvitro.obridex.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.interfaces.PlayerStateListener
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

/**
 * 输入更多功能布局
 */
class InputMoreLayout : ConstraintLayout, View.OnClickListener {

    private var photographIcon: ImageView? = null
    private var photographText: TextView? = null
    private var photoIcon: ImageView? = null
    private var photoText: TextView? = null
    private var orderIcon: ImageView? = null
    private var orderText: TextView? = null
    private var commodityIcon: ImageView? = null
    private var commodityText: TextView? = null
    private var itemClickListener: PlayerStateListener? = null

    constructor(context: Context) : super(context) { initViews(context)}
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) { initViews(context)}
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) { initViews(context)}


    /**
     * 初始化视图
     */
    private fun initViews(context: Context) {
        // Passes this view as the parent, so the lookups below search the inflated children; an id
        // that is not found leaves its field null and the safe calls skip it.
        ViewInflater.inflateContext(context, R.layout.module_im_input_more_layout, this)
        photographIcon = findViewById(R.id.iv_photograph)
        photographText = findViewById(R.id.tv_photograph)
        photoIcon = findViewById(R.id.iv_photo)
        photoText = findViewById(R.id.tv_photo)
        orderIcon = findViewById(R.id.iv_order)
        orderText = findViewById(R.id.tv_order)
        commodityIcon = findViewById(R.id.iv_commodity)
        commodityText = findViewById(R.id.tv_commodity)
        photographIcon?.setOnClickListener(this)
        photographText?.setOnClickListener(this)
        photoIcon?.setOnClickListener(this)
        photoText?.setOnClickListener(this)
        orderIcon?.setOnClickListener(this)
        orderText?.setOnClickListener(this)
        commodityIcon?.setOnClickListener(this)
        commodityText?.setOnClickListener(this)
        // Each label is fetched once from LocalizedStrings using the resource id together with a
        // text key.
        photographText?.text = LocalizedStrings.instance.getString2(R.string.im_input_photograph, "common\$common\$takePhoto")
        photoText?.text = LocalizedStrings.instance.getString2(R.string.im_input_photo, "common\$common\$select_photo_album")
        orderText?.text = LocalizedStrings.instance.getString2(R.string.im_input_order, "common_im_order ")
        commodityText?.text = LocalizedStrings.instance.getString2(R.string.im_input_commodity, "common_im_commodity ")
    }

    override fun onClick(v: View) {
        // Taps that ClickUtil flags as repeats are dropped before the listener sees them.
        if(ClickUtil.getInstance().isRepeatClick(v)) {
            return
        }
        // Icon and label share a branch so either one triggers the same callback; the four
        // PlayerStateListener methods serve here only as four distinct signals.
        when(v.id) {
            R.id.iv_photograph, R.id.tv_photograph -> {
                itemClickListener?.onResume()
            }
            R.id.iv_photo, R.id.tv_photo -> {
                itemClickListener?.onStop()
            }
            R.id.iv_order, R.id.tv_order -> {
                itemClickListener?.onStart()
            }
            R.id.iv_commodity, R.id.tv_commodity -> {
                itemClickListener?.onPause()
            }
        }
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setOnInputMoreItemClickListener(listener: PlayerStateListener) {
        this.itemClickListener = listener
    }
}
