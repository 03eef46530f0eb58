/*
 * Builds a FrameLayout holding a SkuItemView and a small tag TextView, both created in init, with
 * the tag added second so it draws over the item's top-left corner. Setting attributeValue
 * forwards the text to the inner SkuItemView, while the tag starts invisible and callers change
 * its visibility, background and text through the three setters.
 */
package com.belvitro.obridex.weight.sku.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.thaifintech.obridex.R
import kotlin.math.roundToInt

class SkuItemViewRoot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var skuItemView: SkuItemView? = null
    private var tagView: TextView? = null

    /**
     * Kept here and pushed to the current skuItemView; if skuItemView is later replaced, the
     * stored value is not resent.
     */
    var attributeValue: String? = null
        set(value) {
            field = value
            skuItemView?.setAttributeValue(value)
        }

    private fun initViews() {
        skuItemView = SkuItemView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Pushes the item down 10dp so the tag, which has no margin, sits over its top
                // edge.
                topMargin = resources.getDimension(R.dimen.dp_10).roundToInt()
            }
        }
        addView(skuItemView)

        tagView = TextView(context).apply {
            id = View.generateViewId()
            setPadding(
                resources.getDimension(R.dimen.dp_3).roundToInt(),
                resources.getDimension(R.dimen.dp_0_5).roundToInt(),
                resources.getDimension(R.dimen.dp_3).roundToInt(),
                resources.getDimension(R.dimen.dp_0_5).roundToInt()
            )
            includeFontPadding = false
            setTextColor(Color.WHITE)
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.sp_10)
            )
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // INVISIBLE rather than GONE keeps the tag's space in the layout, so showing it does
            // not resize the root.
            visibility = View.INVISIBLE
        }
        addView(tagView)

        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            rightMargin = resources.getDimension(R.dimen.dp_15).roundToInt()
            topMargin = resources.getDimension(R.dimen.dp_4).roundToInt()
        }
    }

    /**
     * Runs after the property initializers above, so the views created here are not reset to null
     * by them.
     */
    init {
        initViews()
    }

    fun setIsInvisible(invisible: Boolean) {
        tagView?.visibility = if (invisible) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    fun setTagStyle(selected: Boolean) {
        if (selected) {
            tagView?.setBackgroundResource(R.drawable.sku_item_tag_f34602)
        } else {
            tagView?.setBackgroundResource(R.drawable.sku_item_tag_cccccc)
        }
    }

    fun setTagText(text: String?) {
        tagView?.text = text
    }
}
