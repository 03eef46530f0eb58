/*
 * Builds in code one row of a SKU picker: an attribute name, a wrapping row of value buttons and a
 * divider. buildItemLayout fills the row and sends each button's tap to the SkuItemListener given
 * by setListener; with no listener set, taps are ignored. The owner then calls setValueState for
 * each value to mark it selectable, selected or disabled and to show a stock tag. isSelected
 * reports whether any value button is selected, and setTag shows or hides the divider.
 */
package com.belvitro.obridex.weight.sku.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ResourceHelper
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.weight.sku.bean.SkuAttribute
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

class SkuItemLayout : LinearLayout {
    private lateinit var attributeNameTv: TextView
    private lateinit var attributeValueLayout: FlexboxLayout
    private var divider: View? = null


    interface SkuItemListener {
        /**
         * A value of the row at [position] was tapped; [selected] is whether it was selected
         * before the tap.
         */
        fun onItemClicked(position: Int, attribute: SkuAttribute, selected: Boolean)
    }

    private var listener: SkuItemListener? = null
    private var position = 0

    /**
     * Passes 0 as defStyleAttr and hands the caller's defStyleAttr on as layoutType.
     */
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : this(
        context,
        set,
        0,
        defStyleAttr
    )

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int, layoutType: Int) : super(
        context,
        set,
        defStyleAttr
    ) {
        buildLayout(context, layoutType)
    }

    private fun buildLayout(context: Context, layoutType: Int) {
        // Children stack vertically in the order they are added: name, values, divider.
        orientation = VERTICAL
        attributeNameTv = TextView(context)
        attributeNameTv.id = View.generateViewId()
        attributeNameTv.setTextColor(
            ResourceHelper.getColor(
                context,
                R.color._FF222222
            )
        )
        attributeNameTv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.sp_18)
        )
        TextStyleHelper.setFakeBold(attributeNameTv, false)
        attributeNameTv.includeFontPadding = false
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topMargin = resources.getDimension(R.dimen.dp_13).toInt()
        attributeNameTv.layoutParams = lp
        addView(attributeNameTv)

        attributeValueLayout = FlexboxLayout(context)
        attributeValueLayout.id = View.generateViewId()
        val skuItemLp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        attributeValueLayout.layoutParams = skuItemLp
        // WRAP moves value buttons onto new lines when they exceed the row width.
        attributeValueLayout.flexWrap = FlexWrap.WRAP
        addView(attributeValueLayout)

        divider = View(context)
        divider?.setBackgroundColor(ResourceHelper.getColor(context, R.color._FFF2F2F2))
        // The divider is a full-width line half a dp tall, 12 dp below the values.
        val devideLp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.dp_0_5).toInt())
        devideLp.topMargin = resources.getDimension(R.dimen.dp_12).toInt()
        divider?.layoutParams = devideLp
        addView(divider)
    }

    // style: 0 = normal, 1 = pressed, 2 = disabled
    private fun setSkuItemStyle(view: SkuItemView?, style: Int) {
        // Any other style value leaves the view unchanged.
        when (style) {
            0 -> {
                view?.isEnabled = true
                view?.setBackgroundResource(R.drawable.sku_item_normal)
                view?.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
            }
            1 -> {
                view?.isEnabled = true
                view?.setBackgroundResource(R.drawable.sku_item_pressed)
                view?.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
            }
            2 -> {
                view?.isEnabled = false
                view?.setBackgroundResource(R.drawable.sku_item_enable)
                view?.setTextColor(ResourceHelper.getColor(context, R.color._FFCECECE))
            }
        }
    }

    private fun setSkuItemTagStyle(root: SkuItemViewRoot?, tagStyle: Int, tagText: String? = "") {
        // The tag is hidden for null, blank or "1". Any other code is passed false here, so an
        // unknown code such as "5" is not hidden but gets empty text below.
        root?.setIsInvisible(tagText.isNullOrBlank() || tagText == "1")
        when (tagText) {
            "999" -> root?.setTagText(LocalizedStrings.instance.getString2(R.string.pre_sale, "goodsDetail_preSale_tag"))
            "3" -> root?.setTagText(LocalizedStrings.instance.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"))
            "2" -> root?.setTagText(LocalizedStrings.instance.getString2(R.string.tight_inventory, "commodity_detail_inventoryTag"))
            else -> root?.setTagText("")
        }

        // Selected buttons get tagStyle 1. Values other than 0 and 1 keep the previous tag style.
        when (tagStyle) {
            0 -> root?.setTagStyle(false)
            1 -> root?.setTagStyle(true)
        }
    }

    fun getAttributeName(): String {
        return attributeNameTv.text.toString()
    }

    /**
     * Overrides View.isSelected by asking the value buttons: true if at least one reports
     * selected, false when the row has no buttons.
     */
    override fun isSelected(): Boolean {
        val count = attributeValueLayout.childCount
        if (count > 0) {
            for (i in 0 until count) {
                val child = attributeValueLayout.getChildAt(i) as? SkuItemViewRoot
                if (child!!.isSelected()) {
                    return true
                }
            }
        }
        return false
    }

    override fun setTag(tag: Any?) {
        super.setTag(tag)
        // Only the string "line" shows the divider. Any other tag, null included, makes it
        // INVISIBLE, so it still takes up its space.
        divider?.visibility = if (tag == "line") View.VISIBLE else View.INVISIBLE
    }

    fun setListener(listener: SkuItemListener) {
        this.listener = listener
    }

    /**
     * Fills the row: the attribute name and one button per value, in order.
     */
    fun buildItemLayout(position: Int, attributeName: String?, attributeValues: List<String>) {
        // Kept in a field so the click lambdas report the current position at tap time.
        this.position = position
        attributeNameTv.text = attributeName
        // Clearing first stops repeated calls from stacking the old buttons with the new ones.
        attributeValueLayout.removeAllViews()
        for (value in attributeValues) {
            val root = SkuItemViewRoot(context)
            root.attributeValue = value
            root.skuItemView?.setOnClickListener {
                // root.isSelected is read when the tap happens, before any setValueState call the
                // listener may make.
                listener?.onItemClicked(this.position, SkuAttribute(attributeName, value), root.isSelected)
            }
            // Each new button starts selectable with its tag hidden until setValueState styles it.
            setSkuItemStyle(root.skuItemView, 0)
            setSkuItemTagStyle(root, 0, null)
            attributeValueLayout.addView(root)
        }
    }

    /**
     * Styles the button of [value]: 0 selectable, 1 selected, 2 not selectable; [tagText] is the
     * stock code of the SKU it leads to ("999" presale, "3" out of stock, "2" low stock), or null.
     */
    fun setValueState(value: String?, style: Int, tagText: String?) {
        // Every button whose value matches is updated, so duplicate values change together.
        // Children that are not SkuItemViewRoot are skipped.
        for (i in 0 until attributeValueLayout.childCount) {
            val root = attributeValueLayout.getChildAt(i) as? SkuItemViewRoot ?: continue
            if (root.attributeValue != value) continue
            setSkuItemStyle(root.skuItemView, style)
            // Only style 1 marks the button selected, which is what isSelected then reports. For
            // example, ("Red", 2, "3") disables the button, clears its selection and shows the
            // out-of-stock tag with setTagStyle(false).
            root.isSelected = style == 1
            setSkuItemTagStyle(root, if (style == 1) 1 else 0, tagText)
        }
    }
}
