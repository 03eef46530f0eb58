/*
 * A Matisse filter that accepts JPEG, PNG, BMP, WEBP and MP4, and refuses videos shorter than 3 s,
 * longer than 60 s or larger than 100 MiB. When a video is refused, the reason is shown as a toast
 * and returned as an IncapableCause. Images and items that needFiltering skips always return null.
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

class ImImageVideoFilter: Filter() {
    /**
     * An anonymous HashSet whose init block fills it, so each call builds a new set of the five
     * types.
     */
    override fun constraintTypes(): Set<MimeType>? {
        return object : HashSet<MimeType>() {
            init {
                add(
                    MimeType.JPEG
                )
                add(
                    MimeType.PNG
                )
                add(
                    MimeType.BMP
                )
                add(
                    MimeType.WEBP
                )

                add(MimeType.MP4)
            }
        }
    }

    override fun filter(context: Context, item: Item): IncapableCause? {
        var fileLimitIncapableCause: IncapableCause? = null
        // Items that needFiltering does not select skip every check; non-video items that it does
        // select also pass with null.
        if (needFiltering(context, item)) {
            // 视频检测
            if (item.isVideo()) {
                // 视频时长在[3s, 60s]之间，大小在100M以内
                val l : Long = item.duration
                // The checks run in order and the first one that fails wins: 2 500 ms is "too
                // short" even if the file is also too big. Exactly 3 000 ms or 60 000 ms is
                // allowed, and 90 000 ms gives the max-duration message with {T} set to "1".
                if (l < 3000) {
                    fileLimitIncapableCause = IncapableCause(
                        LocalizedStrings.getString2(R.string.community_select_video_duration_short, "cm_selectVideo_tooShortTip"))
                } else if (l > 60000) {
                    fileLimitIncapableCause = IncapableCause(
                        LocalizedStrings.getString2(R.string.community_select_video_limit_time,
                            "cm_selectVideo_passMaxDurationTip").replace("{T}", "1", false))
                } else if (item.size > 100 * 1024 * 1024) {
                    fileLimitIncapableCause = IncapableCause(
                        LocalizedStrings.getString2(R.string.video_file_size_warn,
                            "common_common_videoFileSizeWarn").replace("{T}", "100M", false))
                }
                // 显示
                fileLimitIncapableCause?.handleBy{message ->
                    showToast(message)
                }
            }
        }
        // The same cause is shown as a toast and returned; null means the item can be selected.
        return fileLimitIncapableCause
    }

    private fun showToast(msg: String) {
        ToastManagerUtils.showToast(msg)
    }
}
