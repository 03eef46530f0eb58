package com.belvitro.obridex.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表分割线：在相邻两项之间画分割线图片（最后一项之后不画）。
 * 竖向列表（[VERTICAL]）画横线，两端各缩进 [inset] 像素；横向列表（[HORIZONTAL]）画竖线，上下各缩进。
 * 线的粗细取图片的固有高度（竖线取宽度），没有固有大小时为 1 像素。
 */
class DividerItemDecoration(
    context: Context,
    private val orientation: Int,
    @DrawableRes drawableRes: Int,
    private val inset: Int = 0
) : RecyclerView.ItemDecoration() {

    private val divider: Drawable? = ContextCompat.getDrawable(context, drawableRes)

    private val thickness: Int
        get() {
            val size = if (orientation == VERTICAL) divider?.intrinsicHeight ?: 0 else divider?.intrinsicWidth ?: 0
            return if (size > 0) size else 1
        }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == VERTICAL) outRect.set(0, 0, 0, thickness) else outRect.set(0, 0, thickness, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue
            val lp = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == VERTICAL) {
                val top = child.bottom + lp.bottomMargin
                drawable.setBounds(parent.paddingLeft + inset, top, parent.width - parent.paddingRight - inset, top + thickness)
            } else {
                val left = child.right + lp.rightMargin
                drawable.setBounds(left, parent.paddingTop + inset, left + thickness, parent.height - parent.paddingBottom - inset)
            }
            drawable.draw(c)
        }
    }

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
