package com.obridex.baselib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Draws the watermark drawable over the loaded image, scaled to fit inside it and centred; with
 * [isCenterCrop] the image is first centre-cropped to the target size.
 */
class WaterMarkTransformation(
    context: Context?,
    @DrawableRes private val watermarkResId: Int,
    private val isCenterCrop: Boolean
) : BitmapTransformation() {

    private val appContext: Context? = context?.applicationContext

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = if (isCenterCrop) TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) else toTransform
        val context = appContext ?: return source
        val watermark = ContextCompat.getDrawable(context, watermarkResId) ?: return source
        val width = source.width
        val height = source.height
        val result = pool.get(width, height, source.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(source, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        val markWidth = if (watermark.intrinsicWidth > 0) watermark.intrinsicWidth.toFloat() else width.toFloat()
        val markHeight = if (watermark.intrinsicHeight > 0) watermark.intrinsicHeight.toFloat() else height.toFloat()
        val scale = minOf(width / markWidth, height / markHeight)
        val drawWidth = markWidth * scale
        val drawHeight = markHeight * scale
        val rect = RectF((width - drawWidth) / 2f, (height - drawHeight) / 2f, (width + drawWidth) / 2f, (height + drawHeight) / 2f)
        watermark.setBounds(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
        watermark.draw(canvas)
        return result
    }

    override fun equals(other: Any?): Boolean =
        other is WaterMarkTransformation && other.watermarkResId == watermarkResId && other.isCenterCrop == isCenterCrop

    override fun hashCode(): Int = ID.hashCode() + watermarkResId * 31 + if (isCenterCrop) 1 else 0

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + watermarkResId + isCenterCrop).toByteArray(Key.CHARSET))
    }

    private companion object {
        const val ID = "com.obridex.baselib.utils.WaterMarkTransformation"
    }
}
