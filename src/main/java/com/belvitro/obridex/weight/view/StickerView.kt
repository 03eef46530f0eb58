package com.belvitro.obridex.weight.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.belvitro.obridex.bean.StickerBean
import com.belvitro.obridex.model.FilterStateBean
import com.obridex.baselib.utils.ImageLoader

/**
 * 直播间装修贴纸编辑区：图片贴纸和文字贴纸（文字导出的图片）。贴纸可拖动，点右上角删除；
 * 点文字贴纸把它的文字和样式交给监听重新编辑，编辑后再设置的文字图片替换这张贴纸。
 * 导出的 [StickerBean] 位置、大小以本视图的宽高（viewWidth/viewHeight）为基准。
 */
class StickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnStickerOperateListener {
        fun onStickerRemoved(position: Int)
        fun onStickerOperated(text: String?, data: FilterStateBean?)
    }

    /**
     * What a sticker shows and, for a text sticker, the text and style it was made from.
     */
    class Sticker(val path: String, val keyword: String?, val style: FilterStateBean?) {
        val isText get() = style != null
    }

    private var listener: OnStickerOperateListener? = null
    private var editing: View? = null
    private val density = resources.displayMetrics.density

    fun setOnStickerOperateListener(listener: OnStickerOperateListener?) {
        this.listener = listener
    }

    fun getStickerSize(): Int = childCount

    /**
     * Adds an image sticker from a local file, a third of this view wide.
     */
    fun setImagePath(path: String?) {
        if (path.isNullOrEmpty()) return
        val w = (width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels) / 3
        val h = scaledHeight(path, w)
        addSticker(Sticker(path, null, null), (width - w) / 2, (height - h) / 2, w, h)
    }

    /**
     * Adds a text sticker from the image the text editor exported. When a text sticker is being
     * edited again, it is replaced in place.
     */
    fun setTextImagePath(path: String?, keyword: String?, style: FilterStateBean?) {
        if (path.isNullOrEmpty()) return
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        val w = if (options.outWidth > 0) options.outWidth else width / 2
        val h = if (options.outHeight > 0) options.outHeight else (40 * density).toInt()
        val old = editing
        editing = null
        if (old != null && indexOfChild(old) >= 0) {
            val lp = old.layoutParams as LayoutParams
            removeView(old)
            addSticker(Sticker(path, keyword, style ?: FilterStateBean()), lp.leftMargin, lp.topMargin, w, h)
        } else {
            addSticker(Sticker(path, keyword, style ?: FilterStateBean()), (width - w) / 2, (height - h) / 2, w, h)
        }
    }

    /**
     * Shows saved stickers, scaled from the size of the view they were made on.
     */
    fun setStickerList(list: List<StickerBean>?) {
        removeAllViews()
        editing = null
        list?.forEach { bean ->
            if (bean.viewWidth <= 0 || bean.viewHeight <= 0 || bean.path.isNullOrEmpty()) return@forEach
            val viewW = width.takeIf { it > 0 } ?: bean.viewWidth.toInt()
            val viewH = height.takeIf { it > 0 } ?: bean.viewHeight.toInt()
            val scaleX = viewW * 1f / bean.viewWidth.toFloat()
            val scaleY = viewH * 1f / bean.viewHeight.toFloat()
            addSticker(
                Sticker(bean.path, null, null),
                (bean.posX.toFloat() * scaleX).toInt(), (bean.posY.toFloat() * scaleY).toInt(),
                (bean.width.toFloat() * scaleX).toInt(), (bean.height.toFloat() * scaleX).toInt()
            )
        }
    }

    /**
     * The stickers with their position and size in this view's pixels.
     */
    fun getStickerBeans(): List<StickerBean> {
        val result = ArrayList<StickerBean>()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val sticker = child.tag as? Sticker ?: continue
            val lp = child.layoutParams as LayoutParams
            result.add(StickerBean().apply {
                path = sticker.path
                posX = lp.leftMargin
                posY = lp.topMargin
                width = lp.width
                height = lp.height
                viewWidth = this@StickerView.width
                viewHeight = this@StickerView.height
            })
        }
        return result
    }

    private fun scaledHeight(path: String, w: Int): Int {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return if (options.outWidth > 0) w * options.outHeight / options.outWidth else w
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addSticker(sticker: Sticker, left: Int, top: Int, w: Int, h: Int) {
        val frame = FrameLayout(context)
        frame.tag = sticker
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
        frame.addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val delete = ImageView(context).apply { setImageResource(android.R.drawable.ic_delete) }
        val deleteSize = (18 * density).toInt()
        frame.addView(delete, LayoutParams(deleteSize, deleteSize, Gravity.TOP or Gravity.END))
        delete.setOnClickListener { removeSticker(frame) }
        frame.setOnTouchListener(DragListener())
        addView(frame, LayoutParams(w, h).apply {
            leftMargin = left.coerceAtLeast(0)
            topMargin = top.coerceAtLeast(0)
        })
        ImageLoader.loadUrl(context, sticker.path, image, 0)
    }

    private fun removeSticker(view: View) {
        val position = indexOfChild(view)
        if (position < 0) return
        if (editing == view) editing = null
        removeView(view)
        listener?.onStickerRemoved(position)
    }

    /**
     * Drags a sticker inside this view; a tap without movement on a text sticker opens it for
     * editing.
     */
    private inner class DragListener : OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var moved = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val lp = v.layoutParams as LayoutParams
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (moved || Math.abs(dx) > 8 * density || Math.abs(dy) > 8 * density) {
                        moved = true
                        lp.leftMargin = (lp.leftMargin + dx).toInt().coerceIn(0, (width - lp.width).coerceAtLeast(0))
                        lp.topMargin = (lp.topMargin + dy).toInt().coerceIn(0, (height - lp.height).coerceAtLeast(0))
                        v.layoutParams = lp
                        downX = event.rawX
                        downY = event.rawY
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val sticker = v.tag as? Sticker
                    if (!moved && sticker != null && sticker.isText) {
                        editing = v
                        listener?.onStickerOperated(sticker.keyword, sticker.style)
                    }
                }
            }
            return true
        }
    }
}
