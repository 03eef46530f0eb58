/*
 * A Matisse filter that accepts JPEG, PNG, BMP, WEBP and MP4 and checks videos against one of two
 * limit sets. With isLongVideo false, a video must run 3 to 60 s and be at most 200 MiB; with it
 * true, it must run 3 to 300 s and be at most 500 MiB. A refused video yields an IncapableCause,
 * which is both shown as a toast and returned. Images and items that needFiltering skips return
 * null.
 */
package com.belvitro.obridex.ui.community.matisse

import android.content.Context
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ToastManagerUtils
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import java.util.HashSet

/**
 * Picks the limit set once for this instance; the default gives the 60 s / 200 MiB rules.
 */
class ImageVideoFilter(private var isLongVideo: Boolean = false) : Filter() {
    override fun constraintTypes(): Set<MimeType> {
        return object : HashSet<MimeType>() {
            init {
                add(MimeType.JPEG)
                add(MimeType.PNG)
                add(MimeType.BMP)
                add(MimeType.WEBP)
                add(MimeType.MP4)
            }
        }
    }

    override fun filter(context: Context, item: Item): IncapableCause? {
        var fileLimitIncapableCause: IncapableCause? = null
        if (needFiltering(context, item)) {
            // 视频检测
            if (item.isVideo()) {
                // 是否是5分钟视频
                if (isLongVideo) {
                    // 视频时长在[3s, 300s]之间，大小在500M以内
                    val l : Long = item.duration
                    // Branches are tried in order and the first match sets the cause: a 2 s, 600
                    // MiB video reports only "too short".
                    when {
                        l < 3000 -> {
                            fileLimitIncapableCause = IncapableCause(
                                LocalizedStrings.getString2(R.string.community_select_video_duration_short, "cm_selectVideo_tooShortTip"))
                        }
                        // 300 000 ms is five minutes, so {T} is filled with "5". A video of
                        // exactly 300 000 ms passes.
                        l > 300000 -> {
                            fileLimitIncapableCause = IncapableCause(
                                LocalizedStrings.getString2(R.string.community_select_video_limit_time,
                                    "cm_selectVideo_passMaxDurationTip").replace("{T}", "5", false))
                        }
                        // 500 * 1024 * 1024 = 524 288 000 bytes, still below Int's maximum, so the
                        // product does not overflow.
                        item.size > 500 * 1024 * 1024 -> {
                            fileLimitIncapableCause = IncapableCause(
                                LocalizedStrings.getString2(R.string.video_file_size_warn,
                                    "common_common_videoFileSizeWarn").replace("{T}", "500M", false))
                        }
                    }
                } else {
                    // 视频时长在[3s, 60s]之间，大小在200M以内
                    val l : Long = item.duration
                    when {
                        l < 3000 -> {
                            fileLimitIncapableCause = IncapableCause(
                                LocalizedStrings.getString2(R.string.community_select_video_duration_short, "cm_selectVideo_tooShortTip"))
                        }
                        // Same short-video rule as the long branch, but the upper bound is 60 000
                        // ms and {T} is filled with "1".
                        l > 60000 -> {
                            fileLimitIncapableCause = IncapableCause(
                                LocalizedStrings.getString2(R.string.community_select_video_limit_time,
                                    "cm_selectVideo_passMaxDurationTip").replace("{T}", "1", false))
                        }
                        // 200 * 1024 * 1024 = 209 715 200 bytes; a file of exactly that size
                        // passes.
                        item.size > 200 * 1024 * 1024 -> {
                            fileLimitIncapableCause = IncapableCause(
                                LocalizedStrings.getString2(R.string.video_file_size_warn,
                                    "common_common_videoFileSizeWarn").replace("{T}", "200M", false))
                        }
                    }
                }
                // 显示
                fileLimitIncapableCause?.handleBy{message ->
                    showToast(message)
                }
            }
        }
        return fileLimitIncapableCause
    }

    /**
     * The toast is raised from inside filter, so it appears each time a refused video is checked.
     */
    private fun showToast(msg: String) {
        ToastManagerUtils.showToast(msg)
    }
}
