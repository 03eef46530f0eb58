/*
 * Wraps bitmaps as BitmapDrawables with their bounds already set, and can rescale the bitmap
 * first. createScaledDrawable builds a uniformly scaled copy and passes it to createDrawable,
 * which uses the bitmap's own pixel size as the bounds through createDrawableWithSize.
 */
package com.belvitro.obridex.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

object DrawableFactory {
    fun createDrawable(context: Context, bp: Bitmap): Drawable {
        return createDrawableWithSize(context, bp, bp.width, bp.height)
    }

    fun createDrawableWithSize(
        context: Context,
        bp: Bitmap,
        width: Int,
        height: Int
    ): Drawable {
        val drawable: Drawable = BitmapDrawable(context.resources, bp)
        drawable.setBounds(0, 0, width, height)
        return drawable
    }

    fun createScaledDrawable(
        context: Context,
        bp: Bitmap,
        height: Int
    ): Drawable {
        val inSampleSize = bp.width
        val outSampleSize = bp.height
        val matrix = Matrix()
        // inSampleSize and outSampleSize hold the source width and height. The factor maps the
        // source height onto the requested height and is applied to both axes, so a 200x100 bitmap
        // with height 50 gives 0.5 and a 100x50 copy.
        val scale = 1.0f * height / outSampleSize
        matrix.postScale(scale, scale)
        val createBitmap = Bitmap.createBitmap(
            bp,
            0,
            0,
            inSampleSize,
            outSampleSize,
            matrix,
            true
        )
        return createDrawable(context, createBitmap)
    }
}
