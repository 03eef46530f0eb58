/*
 * Maps the filter names "filter_a" to "filter_l" to indices 1 to 12 and back, and maps each index
 * to a GpuFilterFactory filter id. applyFilter renders a bitmap through GPUImage using the filter
 * that createGpuFilter returns. Index 0 stands for the unfiltered image: there is no filter for
 * it, applyFilter returns null, and its label is the localized "origin" string. getFilterName,
 * getFilterIndex and createGpuFilter must cover the same indices, or a name would map to no
 * filter.
 */
package com.belvitro.obridex.ui.community.matisse

import android.content.Context
import android.graphics.Bitmap
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * GPU滤镜工具类
 */
object GpuFilterUtils {

    /**
     * 清理GPU滤镜缓存
     */
    fun clearFilterCache() {
        GpuFilterFactory.clearCache()
    }

    /**
     * 应用GPU滤镜到图片
     * @param context 上下文
     * @param originalBitmap 原始图片
     * @param filterIndex 滤镜索引
     * @return 应用滤镜后的图片，无对应滤镜时返回 null
     */
    fun applyFilter(context: Context, originalBitmap: Bitmap?, filterIndex: Int): Bitmap? {
        // Null or a recycled source returns null, the same result as "no filter", so callers
        // cannot use null to tell the two apart.
        if (originalBitmap == null || originalBitmap.isRecycled) {
            return null
        }

        // 获取滤镜实例
        val gpuFilter = createGpuFilter(context, filterIndex) ?: return null

        // 使用GPUImage处理
        val gpuImage = GPUImage(context)
        // A new GPUImage is created on each call; the filter is set after the image, and
        // bitmapWithFilterApplied renders the result.
        gpuImage.setImage(originalBitmap)
        gpuImage.setFilter(gpuFilter)
        return gpuImage.bitmapWithFilterApplied
    }

    /**
     * 根据滤镜索引创建对应的GPU滤镜实例
     * @param context 上下文
     * @param filterIndex 滤镜索引
     * @return GPU滤镜实例
     */
    fun createGpuFilter(context: Context, filterIndex: Int): GPUImageFilter? {
        // The factory ids are not in index order (index 1 uses id 3 and index 2 uses id 1). Index
        // 0, negative values and anything above 12 give null.
        val filter = when (filterIndex) {
            1 -> GpuFilterFactory.createFilter(context, 3)
            2 -> GpuFilterFactory.createFilter(context, 1)
            3 -> GpuFilterFactory.createFilter(context, 17)
            4 -> GpuFilterFactory.createFilter(context, 0)
            5 -> GpuFilterFactory.createFilter(context, 11)
            6 -> GpuFilterFactory.createFilter(context, 5)
            7 -> GpuFilterFactory.createFilter(context, 15)
            8 -> GpuFilterFactory.createFilter(context, 7)
            9 -> GpuFilterFactory.createFilter(context, 2)
            10 -> GpuFilterFactory.createFilter(context, 4)
            11 -> GpuFilterFactory.createFilter(context, 12)
            12 -> GpuFilterFactory.createFilter(context, 13)
            else -> null
        }
        return filter
    }

    /**
     * 获取滤镜名称对应的索引
     * @param filterName 滤镜名称
     * @return 滤镜索引
     */
    fun getFilterIndex(filterName: String?): Int {
        // A null or unknown name gives 0, the unfiltered index. For the twelve known names,
        // getFilterName(getFilterIndex(n)) returns n.
        return when (filterName) {
            "filter_a" -> 1
            "filter_b" -> 2
            "filter_c" -> 3
            "filter_d" -> 4
            "filter_e" -> 5
            "filter_f" -> 6
            "filter_g" -> 7
            "filter_h" -> 8
            "filter_i" -> 9
            "filter_j" -> 10
            "filter_k" -> 11
            "filter_l" -> 12
            else -> 0
        }
    }

    /**
     * 根据滤镜索引获取滤镜名称
     * @param filterIndex 滤镜索引
     * @return 滤镜名称
     */
    fun getFilterName(filterIndex: Int): String? {
        return when (filterIndex) {
            1 -> "filter_a"
            2 -> "filter_b"
            3 -> "filter_c"
            4 -> "filter_d"
            5 -> "filter_e"
            6 -> "filter_f"
            7 -> "filter_g"
            8 -> "filter_h"
            9 -> "filter_i"
            10 -> "filter_j"
            11 -> "filter_k"
            12 -> "filter_l"
            else -> null
        }
    }

    /**
     * 获取滤镜标签
     * @param filterIndex 滤镜索引
     * @return 滤镜标签
     */
    fun getFilterLabel(filterIndex: Int): String {
        // Other indices get "F" plus a two-digit number, for example 7 gives "F07" and 12 gives
        // "F12".
        if (filterIndex == 0) {
            return LocalizedStrings.getString2(R.string.origin_image, "community_publish_origin")
        }
        return "F" + padNumber(filterIndex)
    }

    fun padNumber(number: Int): String {
        // Pads single digits with a leading zero: 3 gives "03", while 10 and 123 are returned
        // unchanged.
        return if (number < 10) "0$number" else number.toString()
    }
}
