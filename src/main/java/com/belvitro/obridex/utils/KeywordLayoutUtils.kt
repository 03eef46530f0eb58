/*
 * Picks which keyword history entries fit into two rows of the device width, measuring each
 * entry's text with the aid TextView's paint plus a padding allowance. Entries are kept in order
 * until one does not fit. Except for the last entry, an entry on the second row is kept only if
 * room for a trailing button of buttonWidth stays free. When the list is cut short and
 * charSequence is true, an empty KeyWordHistoryEntity is appended after the kept entries.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.belvitro.common.greendao.entity.KeyWordHistoryEntity
import com.belvitro.common.utils.DeviceInfo
import app.util.DebugLog

object KeywordLayoutUtils {
    fun layoutKeywords(
        data: List<KeyWordHistoryEntity>?,
        aidTextView: TextView?,
        parent: View? = null,
        charSequence: Boolean = true
    ): List<KeyWordHistoryEntity>? {
        // Null data or a null TextView returns null, while an empty list returns an empty list.
        if (data == null || aidTextView == null) {
            return null
        }
        // 子view添加切断
        val limitedList = mutableListOf<KeyWordHistoryEntity>()

        // 换行行数
        var lineCount = 0

        // （1）比较，当前元素是否需要更新当前行，
        // 下一行为空行，同时为未更新当前行。两种情况，当前。
        // （2）尾行元素，需要判断当前行元素是否能完全显示。
        // （3）剩余元素越界元素对比screenWidth、width
        // （4）越界元素可以显示，待添加、越界元素不可显示，跳出循环
        // （5）剩余元素未越界，对比当前行的当前元素可以显示。直接添加剩余元素即可。
        // 当前行元素对比
        var tempWidth = 0f
        // Usable row width is the device width minus the left padding counted twice, e.g. 1080
        // with paddingLeft 24 gives 1032.
        val screenWidth = DeviceInfo.getInstance().width - aidTextView!!.paddingLeft * 2
        // Padding added to every measured text width: with no parent it is twice the vertical
        // padding (paddingTop 8, paddingBottom 8 give 32); with a parent it is parent.paddingTop
        // plus three times paddingTop plus twice paddingBottom.
        val extraWidth =
            (if (parent == null)
                (aidTextView.paddingTop + aidTextView.paddingBottom) * 2
            else
                (parent.paddingTop + aidTextView.paddingTop * 2) + aidTextView.paddingTop + aidTextView.paddingBottom * 2).toFloat()

        //删除按钮的宽度
        var buttonWidth = if (charSequence == true) {
            // Room kept free at the end of the second row while more entries follow; zero when
            // charSequence is false, so that row may fill to the edge.
            aidTextView.paddingRight + aidTextView.paddingTop * 2
        } else {
            0
        }
        // Example: screenWidth 300, buttonWidth 40 and five widths of 120: two fill row one (240),
        // the third wraps as 120+40 ≤ 300, the fourth fits as 240+40 ≤ 300, and the fifth makes
        // 360 > 300, so four entries plus an empty entry are returned.
        data.forEachIndexed { index, element ->
            val width = measureTextWidth(
                element.value,
                aidTextView,
                extraWidth
            )
            // lineCount 0 means the first row is being filled; it becomes 1 on the first overflow
            // and never grows further, because every overflow on the second row returns.
            if (lineCount < 1) {
                if (tempWidth + width <= screenWidth) {
                    // 1）当前行未超出：添加当前元素
                    tempWidth += width
                    limitedList.add(element)
                } else {
                    // The entry starts the second row, whose used width restarts from this entry's
                    // own width.
                    lineCount++
                    if (width <= screenWidth) {
                        //只要 元素小于行宽度的元素 就不能在此行添加超出行宽度的元素
                        //2）尾元素，还留在之前元素里面添加。
                        if ((index + 1) >= data.size) {
                            tempWidth = width + 0f
                            limitedList.add(element)
                        } else if (width + 0f + buttonWidth <= screenWidth) {
                            tempWidth = width + 0f
                            limitedList.add(element)
                        } else {
                            // A non-last entry that fits the row but not together with the button
                            // ends the list: with charSequence an empty entry is appended in its
                            // place, otherwise the entry itself is kept.
                            if (charSequence == true) {
                                limitedList.add(KeyWordHistoryEntity())
                                DebugLog.log(
                                    "FlexBoxLayoutAidUtils",
                                    "screenWidth=" + screenWidth + ",extra=" + extraWidth
                                        + ",buttonWidth=" + buttonWidth
                                        + ",width=" + width + ",tempWidth=" + 0f
                                )
                            } else {
                                limitedList.add(element)
                            }
                            return limitedList
                        }
                    } else {
                        // 存在单个字符串元素长度超过了行宽
                        if (index != 0) {
                            if (charSequence == true) {
                                limitedList.add(KeyWordHistoryEntity())
                                DebugLog.log(
                                    "FlexBoxLayoutAidUtils",
                                    "screenWidth=" + screenWidth + ",extra=" + extraWidth
                                        + ",buttonWidth=" + buttonWidth
                                        + ",width=" + width + ",tempWidth=" + 0f
                                )
                            } else {
                                limitedList.add(element)
                            }
                            return limitedList
                        } else {
                            tempWidth = 0f
                            limitedList.add(element)
                        }
                    }
                }
            } else {
                //tagEntity过长在此处添加
                if (tempWidth + width <= screenWidth) {
                    //2）尾元素，还留在之前元素里面添加。
                    if ((index + 1) >= data.size) {
                        limitedList.add(element)
                    } else if (tempWidth + width + buttonWidth <= screenWidth) {
                        limitedList.add(element)
                    } else {
                        if (charSequence== true) {
                            limitedList.add(KeyWordHistoryEntity())
                            DebugLog.log(
                                "FlexBoxLayoutAidUtils",
                                "screenWidth=" + screenWidth + ",extra=" + extraWidth
                                        + ",buttonWidth=" + buttonWidth
                                        + ",width=" + width + ",tempWidth=" + tempWidth
                            )
                        }
                        return limitedList
                    }
                    // Only reached when the entry was kept, so the row's used width grows by it.
                    tempWidth += width
                } else {
                    // An entry that overflows the second row ends the list; without charSequence
                    // the overflowing entry is still kept only when it sits at index 1.
                    if ( charSequence== true) {
                        limitedList.add(KeyWordHistoryEntity())
                        DebugLog.log(
                            "FlexBoxLayoutAidUtils",
                            "screenWidth=" + screenWidth + ",extra=" + extraWidth
                                    + ",buttonWidth=" + buttonWidth
                                    + ",width=" + width + ",tempWidth=" + tempWidth
                        )
                    }else if ( index == 1) {
                        limitedList.add(element)
                    }
                    return limitedList
                }
            }
            DebugLog.log(
                "FlexBoxLayoutAidUtils",
                "screenWidth=" + screenWidth + ",extra=" + extraWidth
                        + ",buttonWidth=" + buttonWidth
                        + ",width=" + width + ",tempWidth=" + tempWidth
            )
        }
        return limitedList
    }
    /**
     * 元素长度计算：文本长度 + 额外边距（文本为空时为0）
     */
    private fun measureTextWidth(text: String, textView: TextView, extraWidth: Float): Float {
        // Empty text counts as zero width, so extraWidth is not added and such an entry always
        // fits.
        if (TextUtils.isEmpty(text)) {
            return 0f
        }
        val paint = textView.paint
        val width = paint.measureText(text)
        return width + extraWidth
    }
}
