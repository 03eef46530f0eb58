/*
 * Decodes, crops, downsamples, rotates and compresses bitmaps, draws views into bitmaps, and pulls
 * frames and durations from video files. Sampled decoding goes through the private pair
 * calcBaseSampleSize and calcSampleSize, which turn a pixel budget into a BitmapFactory
 * inSampleSize. Video frames are read from a MediaMetadataRetriever, cropped to 4:3, downsampled,
 * then compressed to a size-limited file, with each step recycling the bitmap it was given by
 * default. Retrievers from createRetriever must be released by the caller, as
 * extractVideoFramePath and getVideoDurationByPath do in their finally blocks.
 */
package com.obridex.baselib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

    /**
     * Decodes in two passes: a bounds-only pass fills outWidth and outHeight, then the real pass
     * uses the sample size computed from them. With maxPixels 2073600, a 4000x3000 image is
     * decoded at inSampleSize 4, giving 1000x750.
     */
    fun decodeSampledBytes(data: ByteArray, maxPixels: Int = 2073600): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        options.inSampleSize =
            calcSampleSize(options, -1, maxPixels)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(data, 0, data.size, options)
    }

    fun compressToFile(
        bm: Bitmap, maxBytes: Long,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        recycle: Boolean = true
    ): File {
        val names =
            if (format == Bitmap.CompressFormat.PNG) FileUtils.generatePngNames() else FileUtils.generateJpgNames()
        // Only the second entry of the name array from FileUtils is used as the output path.
        val compressedFile = File(names[1])
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(compressedFile)
            val bos = ByteArrayOutputStream()
            // Tries qualities 100, 98, ... 2 and keeps the first encoding of at most maxBytes; if
            // none fits, the quality 2 output is what gets written. The buffer is reset each pass
            // so only one encoding is held.
            for (quality in 100 downTo 1 step 2) {
                bos.reset()
                bm.compress(format, quality, bos)
                if (bos.size() <= maxBytes) {
                    break
                }
            }
            out.write(bos.toByteArray())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (out != null) {
                try {
                    out.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // Recycling happens after the bytes are written, whether or not the write succeeded.
        if (recycle) {
            bm.recycle()
        }
        return compressedFile
    }

    /**
     * 计算基本采样值
     */
    private fun calcBaseSampleSize(
        options: BitmapFactory.Options,
        minSideLength: Int, maxNumOfPixels: Int
    ): Int {
        // The lower bound is the smallest linear factor that brings the pixel count under
        // maxNumOfPixels: 4000x3000 with 2073600 gives ceil(sqrt(5.79)) = 3. A -1 argument
        // disables the matching limit; with minSideLength -1 the upper bound is fixed at 128.
        val w = options.outWidth.toDouble()
        val h = options.outHeight.toDouble()
        val lowerBound =
            if (maxNumOfPixels == -1) 1 else Math.ceil(Math.sqrt(w * h / maxNumOfPixels)).toInt()
        val upperBound = if (minSideLength == -1) 128 else Math.min(
            Math.floor(w / minSideLength),
            Math.floor(h / minSideLength)
        ).toInt()
        // When the side limit would allow less shrinking than the pixel budget needs, the pixel
        // budget wins.
        if (upperBound < lowerBound) {
            return lowerBound
        }
        return if (maxNumOfPixels == -1 && minSideLength == -1) {
            1
        } else if (minSideLength == -1) {
            lowerBound
        } else {
            upperBound
        }
    }

    /**
     * 计算2的整数次幂的采样值
     * - 大于8采用 8的倍数
     */
    private fun calcSampleSize(
        options: BitmapFactory.Options,
        minSideLength: Int, maxNumOfPixels: Int
    ): Int {
        // Rounds the base value up: up to 8 it becomes the next power of two (3 becomes 4, 5
        // becomes 8); above 8 it becomes the next multiple of 8 (9 or 10 become 16).
        val baseSampleSize = calcBaseSampleSize(options, minSideLength, maxNumOfPixels)
        var sampleSize: Int
        if (baseSampleSize <= 8) {
            sampleSize = 1
            while (sampleSize < baseSampleSize) {
                sampleSize = sampleSize shl 1 // 2的整数次幂
            }
        } else {
            sampleSize = (baseSampleSize + 7) / 8 * 8 // 8的倍数
        }
        return sampleSize
    }

    /**
     * 将指定View的区域绘制出来
     *
     * @param v           需要截图的View
     * @param left        需要的绘制区域矩形的左边界
     * @param top         需要的绘制区域矩形的顶部边界
     * @param right       需要的绘制区域矩形的右边界
     * @param bottom      需要的绘制区域矩形的底部边界
     * @param defaultColor 指定所绘制的背景色
     * @return 通过传入的View返回该指定View区域的Bitmap
     */
    fun captureViewRegion(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        defaultColor: Int
    ): Bitmap? {
        // The canvas is sized right-left by bottom-top; for a 1080x1920 view with top 100, right
        // 1080 and bottom 1920 it is 1080x1820.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {//边界都为零是无效的
            return null
        }
        try {
            val width = v.width
            val height = v.height
            if (left >= width || top >= height || left >= right || top >= bottom) {
                return null
            }
            val canvasWidth = if (right == 0) width - left else right - left
            val canvasHeight = if (bottom == 0) height - top else bottom - top
            val vBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(vBitmap)
            canvas.drawFilter =
                PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            canvas.drawColor(defaultColor)//设置背景色
            // right and bottom are clamped to the view's current size before re-laying it out; any
            // exception during drawing yields null.
            v.layout(left, top, if (right > width) width else right, if (bottom > height) height else bottom)//设置绘制区域
            v.draw(canvas)
            return vBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Defaults cover the whole view, so a view not yet laid out (width and height 0) hits the
     * all-zero check and returns null.
     */
    fun captureViewRegionToPath(
        v: View,
        left: Int = 0, top: Int = 0, right: Int = v.width, bottom: Int = v.height,
        defaultColor: Int = Color.WHITE, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ): String? {
        val vBitmap = captureViewRegion(v, left, top, right, bottom, defaultColor) ?: return null
        return saveToTempFile(vBitmap, format)
    }

    /**
     * 将指定View绘制出来
     *
     * @param v            需要截图的View
     * @param defaultColor 指定所绘制的背景色
     * @return 通过传入的View返回该指定View所绘图层的Bitmap
     */
    fun captureView(v: View, defaultColor: Int = Color.TRANSPARENT): Bitmap? {
        try {
            // A view without a size is measured with UNSPECIFIED specs and laid out at the origin
            // so it can draw at its natural size; a measured size of 0 makes createBitmap throw,
            // which is caught and returns null.
            val vBitmap: Bitmap = if (v.width > 0 && v.height > 0) {
                Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            } else {
                v.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                v.layout(0, 0, v.measuredWidth, v.measuredHeight)
                Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(vBitmap)
            canvas.drawFilter =
                PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            // A new ARGB_8888 bitmap is already transparent, so the fill is only needed for other
            // colors.
            if (defaultColor != Color.TRANSPARENT) {
                canvas.drawColor(defaultColor)//设置背景色
            }
            v.draw(canvas)
            canvas.save()
            return vBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Centre-crops to 4:3 for landscape and 3:4 for portrait, keeping the full short side.
     * 4000x2000 becomes 2666x2000 starting at x 667; 1000x2000 becomes 1000x1333 starting at y
     * 333. Images already inside the ratio, including squares, come back unchanged.
     */
    fun cropToFourThree(bitmap: Bitmap, recycle: Boolean = true): Bitmap {

        val w = bitmap.width
        val h = bitmap.height
        val newBM = if (w > h) { // 横图
            // >4/3切，<4/3不变
            if (w * 1f / h > 4f / 3f) {
                val newW = (1f * h * 4f / 3f).toInt()
                Bitmap.createBitmap(
                    bitmap, (w - newW) / 2, 0,
                    newW, h, null, false
                )
            } else {
                bitmap
            }
        } else { // 竖图
            // >3/4不变，<3/4切
            if (w * 1f / h < 3f / 4f) {
                val newH = (1f * w * 4f / 3f).toInt()
                Bitmap.createBitmap(
                    bitmap, 0, (h - newH) / 2,
                    w, newH, null, false
                )
            } else {
                bitmap
            }
        }
        // Identity check keeps the input from being recycled when no crop was made, since it is
        // also the return value.
        if (newBM === bitmap) {
            return bitmap
        }
        if (recycle) {
            bitmap.recycle()
        }
        return newBM
    }

    fun saveBitmapToFile(
        bitmap: Bitmap, maxBytes: Long,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ): File {
        // The crop recycles the original and compressToFile recycles the crop, so the caller must
        // not use bitmap afterwards.
        val cropBM = cropToFourThree(bitmap)
        return compressToFile(cropBM, maxBytes, format)
    }

    /**
     * 获取视频的某一帧
     * - 从start开始每隔1秒尝试取帧，直到取到或超出时长
     */
    fun extractFramePath(
        retriever: MediaMetadataRetriever?, duration: Long,
        start: Long
    ): String? {
        // start and duration are in milliseconds; time is scaled to microseconds only for
        // getFrameAtTime and scaled back before stepping 1000 ms. With start 0 and duration 2500
        // it tries 0, 1000 and 2000 ms; a duration of 0 tries nothing.
        if (retriever == null) {
            return null
        }
        var time = start
        while (time < duration) {
            time *= 1000
            var bitmap: Bitmap? = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if (bitmap != null) {
                // Each step recycles its input, and the result is limited to 1638400 pixels and
                // 204800 bytes before being written.
                bitmap = cropToFourThree(bitmap)
                bitmap = downsampleBitmap(bitmap, maxPixels = 1638400)
                return compressToFile(
                    bitmap,
                    204800L
                ).path
            }
            time /= 1000
            time += 1000
        }
        return null
    }

    /**
     * 获取视频的某一帧
     */
    fun extractVideoFramePath(videoPath: String, start: Long): String? {
        val retriever = createRetriever(videoPath)
        try {
            val duration = getVideoDuration(retriever)
            return extractFramePath(retriever, duration, start)
        } finally {
            retriever?.release()
        }
    }

    /**
     * Falls back to passing a file descriptor when setting the path directly throws; the stream is
     * closed by use right after setDataSource. On failure of both, the retriever is released and
     * null returned.
     */
    fun createRetriever(videoPath: String): MediaMetadataRetriever? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            return retriever
        } catch (ig: Exception) {
            try {
                FileInputStream(File(videoPath).absolutePath).use { fis ->
                    retriever.setDataSource(fis.fd)
                }
                return retriever
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        retriever.release()
        return null
    }

    /**
     * 获取视频时长 毫秒
     */
    fun getVideoDuration(retriever: MediaMetadataRetriever?): Long {
        // The duration metadata is a millisecond string; a null retriever or empty value gives 0.
        val duration = retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        return if (TextUtils.isEmpty(duration)) 0L else duration!!.toLong()
    }

    fun getVideoDurationByPath(videoPath: String): Long {
        val retriever = createRetriever(videoPath)
        try {
            return getVideoDuration(retriever)
        } finally {
            retriever?.release()
        }
    }

    /**
     * EXIF rotation is read from one stream while FileUtils decodes the bitmap separately; any
     * exception in either step yields null.
     */
    fun loadBitmapFromUri(context: Context, fileUri: Uri): Bitmap? {
        return try {
            val inputStream = context.contentResolver.openInputStream(fileUri)
            val degree = ExifUtils.getExifRotation(inputStream)
            rotateBitmap(FileUtils.decodeUriBitmap(context, fileUri), degree)
        } catch (ig: Exception) {
            null
        }
    }

    /**
     * 图片旋转
     *
     * @param degreeNum        0°，90°，180°，270°
     * @return Bitmap
     */
    fun rotateBitmap(img: Bitmap?, degreeNum: Int): Bitmap? {
        if (img == null) {
            return null
        }
        // Rotating about the centre with filtering, createBitmap sizes the output to the rotated
        // bounds, so 90 or 270 degrees swap width and height. The input is not recycled.
        val matrix = Matrix()
        matrix.setRotate(degreeNum.toFloat(), (img.width / 2).toFloat(), (img.height / 2).toFloat())
        return Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
    }

    /**
     * Encodes at quality 100 and returns the written path, or null on an IOException.
     */
    fun saveToTempFile(mBitmap: Bitmap, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): String? {
        val names = FileUtils.generateJpgNames()
        val baos: FileOutputStream
        try {
            baos = FileOutputStream(names[1])
            mBitmap.compress(format, 100, baos)
            baos.flush()
            baos.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return names[1]
    }

    fun captureViewWithSize(v: View, maxWidth: Int, maxHeight: Int): Bitmap? {
        try {
            var vBitmap: Bitmap? = null
            // Positive maxWidth and maxHeight fix the bitmap size; the view draws at its own
            // layout and anything beyond the bitmap is clipped.
            if (maxWidth > 0 && maxHeight > 0) {//根据指定的宽高裁剪布局
                vBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888)
            } else {
                if (v.width > 0 && v.height > 0) {
                    vBitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
                } else {
                    v.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    vBitmap =
                        Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
                }
            }
            val canvas = Canvas(vBitmap!!)
            canvas.drawFilter =
                PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            v.draw(canvas)
            canvas.save()
            return vBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun toArgb8888(bitmap: Bitmap): Bitmap {
        // Only RGBA_F16 bitmaps on API 26 and later are converted, by drawing them into a new
        // ARGB_8888 bitmap and recycling the source; every other input, or a failed conversion, is
        // returned as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && bitmap.config == Bitmap.Config.RGBA_F16) {
            try {
                val paint = Paint()
                paint.isAntiAlias = true
                paint.style = Paint.Style.STROKE
                paint.isFilterBitmap = false
                paint.color = Color.WHITE
                val resultBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height,
                    Bitmap.Config.ARGB_8888)
                Canvas(resultBitmap).drawBitmap(bitmap, Rect(0, 0, bitmap.width, bitmap.height),
                    RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), paint)
                bitmap.recycle()
                return resultBitmap
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return bitmap
    }

    /**
     * 以JPEG重新编码后按maxPixels采样解码
     */
    fun downsampleBitmap(
        bitmap: Bitmap, maxPixels: Int = 2073600,
        recycle: Boolean = true
    ): Bitmap {
        // Re-encoding to JPEG bytes allows the sampled decode path to be used on an in-memory
        // bitmap; the input can be recycled before the final decode because only the byte array is
        // read from then on. JPEG carries no alpha, so transparency does not survive.
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val byteArr = stream.toByteArray()
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(byteArr, 0, byteArr.size, options)
        options.inSampleSize = calcSampleSize(options, -1, maxPixels)
        options.inJustDecodeBounds = false
        if (recycle) {
            bitmap.recycle()
        }
        return BitmapFactory.decodeByteArray(byteArr, 0, byteArr.size, options)
    }

}
