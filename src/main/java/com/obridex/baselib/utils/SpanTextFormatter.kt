/*
 * Applies bold, underline, strikethrough, colour, size, image and click spans to ranges of a
 * string. Each ChangeTagItem names a placeholder changeTag, which is replaced by changeTagText,
 * and the resulting range is written back onto the item. Item fields double as positions:
 * iconWidth is the sort key, iconHeight the range start and iconPadding the range end.
 * buildSpannableString handles one item. setTextWithConfigs handles a list, ordering the items by
 * iconWidth before replacing tags so that each range is measured on the text as already replaced.
 * Items are mutated in place, so an item reused across calls carries its old offsets.
 */
package com.obridex.baselib.utils

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import lib.view.tag.ChangeTagItem
import java.util.Collections

/**
 * 带链接文本设置封装
 *
 */
object SpanTextFormatter {

    /**
     * 按优先级排序 小 -> 大
     */
    private fun compareByPriority(o1: ChangeTagItem, o2: ChangeTagItem): Int {
        // Ascending by iconWidth. Collections.sort is stable, so items with equal keys keep their
        // list order.
        return when {
            o1.iconWidth > o2.iconWidth -> {
                1
            }
            o1.iconWidth == o2.iconWidth -> {
                0
            }
            else -> {
                -1
            }
        }
    }

    /**
     * 通过【适应模型】渲染样式
     */
    fun buildSpannableString(text: String, config: ChangeTagItem): SpannableString {
        var textString: String = text
        val compatTextBean: ChangeTagItem = config
        // The offsets come from the first occurrence, but replace substitutes every occurrence.
        // For example, text "Pay {p} now" with tag "{p}" and tagText "$5" gives start 4, end 6 and
        // the result "Pay $5 now".
        if (!TextUtils.isEmpty(compatTextBean.changeTag) && textString.contains(compatTextBean.changeTag)) {
            val startIndex: Int = textString.indexOf(compatTextBean.changeTag)
            val endIndex: Int = startIndex + compatTextBean.changeTagText.length
            textString = textString.replace(compatTextBean.changeTag, compatTextBean.changeTagText)
            compatTextBean.iconHeight = startIndex
            compatTextBean.iconPadding = endIndex
        } else if (!TextUtils.isEmpty(compatTextBean.changeTag)) {
            compatTextBean.iconHeight = 0
            compatTextBean.iconPadding = 0
        }
        // Items without a tag fall through both branches and keep their preset iconHeight and
        // iconPadding.
        val spannableString = SpannableString(textString)
        // Spans apply only to a non-empty range; an item whose tag is absent gets none, and one
        // without a tag keeps whatever offsets it already carried.
        if (compatTextBean.iconHeight >= 0 && compatTextBean.iconHeight < compatTextBean.iconPadding) {
            // setSpan throws when an offset lies outside the text. An exception here silently
            // drops the remaining spans for this item, while the spans already set stay in place.
            try {
                if (compatTextBean.isSelected) {
                    //加粗
                    spannableString.setSpan(
                        StyleSpan(Typeface.BOLD),
                        compatTextBean.iconHeight,
                        compatTextBean.iconPadding,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                if (compatTextBean.isVisible) {
                    //下划线
                    spannableString.setSpan(
                        UnderlineSpan(),
                        compatTextBean.iconHeight,
                        compatTextBean.iconPadding,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                if (compatTextBean.isEnabled) {
                    //中划线
                    spannableString.setSpan(
                        StrikethroughSpan(),
                        compatTextBean.iconHeight,
                        compatTextBean.iconPadding,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                if (compatTextBean.isTextColorSet) {
                    //设置文本颜色
                    spannableString.setSpan(
                        ForegroundColorSpan(compatTextBean.textColor), compatTextBean.iconHeight,
                        compatTextBean.iconPadding, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                if (compatTextBean.isTextSizeSet) {
                    //设置文本大小
                    spannableString.setSpan(
                        AbsoluteSizeSpan(compatTextBean.textSize),
                        compatTextBean.iconHeight, compatTextBean.iconPadding, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                // The image spans the replacement characters and is drawn at its intrinsic size
                // instead of them. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right at the end
                // join the span.
                if (compatTextBean.drawable != null) {
                    val drawable = compatTextBean.drawable
                    if (drawable != null) {
                        drawable.setBounds(
                            0, 0,
                            drawable.intrinsicWidth, drawable.intrinsicHeight
                        )
                        val imageSpan = ImageSpan(drawable)
                        spannableString.setSpan(
                            imageSpan,
                            compatTextBean.iconHeight,
                            compatTextBean.iconPadding,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                }
                // A ClickableSpan only receives taps when the TextView has LinkMovementMethod, and
                // this method does not set it on any view.
                if (compatTextBean.listener != null) {
                    spannableString.setSpan(
                        SingleClickSpan(compatTextBean),
                        compatTextBean.iconHeight, compatTextBean.iconPadding, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            } catch (e: Exception) {
            }
        }
        return spannableString
    }

    /**
     * 设置文本
     */
    fun setTextWithConfigs(textView: TextView?, fullText: String?, configs: List<ChangeTagItem?>) {
        if (textView == null) {
            return
        }
        // Items without a tag (a price's symbol, whole part and decimals) are the text themselves,
        // one after another, each styled over its own part.
        val joined = configs.joinToString("") { it?.changeTagText.orEmpty() }
        // Applies when there is no full text and every item is tag-free. The items' texts are
        // concatenated, and consecutive offsets are assigned to iconWidth, iconHeight and
        // iconPadding. For example, "¥", "12" and ".50" get the ranges 0..1, 1..3 and 3..6, and
        // the text is "¥12.50". all() has already excluded nulls before the !! here.
        if (TextUtils.isEmpty(fullText) && joined.isNotEmpty() && configs.all { it != null && TextUtils.isEmpty(it.changeTag) }) {
            var at = 0
            for (item in configs) {
                item!!.iconWidth = at
                item.iconHeight = at
                at += item.changeTagText.length
                item.iconPadding = at
            }
            // In the recursive call fullText is non-empty and every tag is empty, so the items are
            // sorted by the offsets just assigned, no replacement happens, and the spans use those
            // ranges directly.
            setTextWithConfigs(textView, joined, configs)
            return
        }
        if (TextUtils.isEmpty(fullText)) {
            textView.text = ""
            return
        }
        textView.text = ""
        if (configs.isNotEmpty()) {
            // sourceText stays as the original string and is used for the contains checks.
            // fullText is progressively replaced and is used for the offsets.
            val sourceText: String = fullText!!
            var fullText: String = sourceText
            val compatTextBeans = ArrayList<ChangeTagItem>()
            for (compatTextBean in configs) {
                // A tag found in the original text records its index there as the sort key. A tag
                // that is absent gets the empty range 0..0, which prevents any span from being
                // applied.
                if (!TextUtils.isEmpty(compatTextBean!!.changeTag)
                    && fullText.contains(
                        compatTextBean.changeTag,
                    )
                ) {
                    val startIndex: Int = fullText.indexOf(compatTextBean!!.changeTag)
                    compatTextBean!!.iconWidth = startIndex
                } else if (!TextUtils.isEmpty(compatTextBean.changeTag)) {
                    compatTextBean.iconHeight = 0
                    compatTextBean.iconPadding = 0
                }
                compatTextBeans.add(compatTextBean!!)
            }
            // Sorting before replacing means each indexOf below runs on text in which the earlier
            // tags are already substituted. For example, "{a} and {b}" with a→"1" and b→"22" sorts
            // a at 0 and b at 8. a becomes 0..1, giving "1 and {b}", and then b becomes 6..8,
            // giving "1 and 22".
            Collections.sort(compatTextBeans) { o1, o2 -> compareByPriority(o1, o2) }
            for (compatTextBean in compatTextBeans) {
                // 是否包含以原始文本判断，位置与替换以已替换的文本计算
                if (!TextUtils.isEmpty(compatTextBean!!.changeTag)
                    && sourceText.contains(
                        compatTextBean.changeTag,
                    )
                ) {
                    val startIndex: Int = fullText.indexOf(compatTextBean!!.changeTag)
                    val endIndex: Int = startIndex + compatTextBean!!.changeTagText.length
                    fullText = fullText.replace(compatTextBean!!.changeTag, compatTextBean!!.changeTagText)
                    compatTextBean!!.iconHeight = startIndex
                    compatTextBean!!.iconPadding = endIndex
                }
            }
            // All ranges are now relative to the fully replaced text, which is the text wrapped
            // here.
            val spannableString = SpannableString(fullText)
            for (compatTextBean in compatTextBeans) {
                // The same guard as in buildSpannableString: only ranges that are non-empty and
                // start at or after 0 get spans.
                if (compatTextBean!!.iconHeight >= 0 && compatTextBean!!.iconHeight < compatTextBean!!.iconPadding) {
                    try {
                        // isSelected adds a bold StyleSpan. Otherwise isFocusable adds a NORMAL
                        // StyleSpan over the same range.
                        if (compatTextBean!!.isSelected) {
                            //加粗
                            spannableString.setSpan(
                                StyleSpan(Typeface.BOLD), compatTextBean!!.iconHeight,
                                compatTextBean!!.iconPadding, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        } else if (compatTextBean!!.isFocusable) { //未选中
                            spannableString.setSpan(
                                StyleSpan(Typeface.NORMAL),
                                compatTextBean!!.iconHeight,
                                compatTextBean!!.iconPadding,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        if (compatTextBean!!.isVisible) {
                            //下划线
                            spannableString.setSpan(
                                UnderlineSpan(), compatTextBean!!.iconHeight,
                                compatTextBean!!.iconPadding, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        if (compatTextBean!!.isEnabled) {
                            //中划线
                            spannableString.setSpan(
                                StrikethroughSpan(), compatTextBean!!.iconHeight,
                                compatTextBean!!.iconPadding, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        if (compatTextBean!!.isTextColorSet) {
                            //设置文本颜色
                            spannableString.setSpan(
                                ForegroundColorSpan(compatTextBean!!.textColor),
                                compatTextBean!!.iconHeight, compatTextBean!!.iconPadding, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        if (compatTextBean!!.isTextSizeSet) {
                            //设置文本大小
                            spannableString.setSpan(
                                AbsoluteSizeSpan(compatTextBean!!.textSize),
                                compatTextBean!!.iconHeight, compatTextBean!!.iconPadding, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        if (compatTextBean!!.drawable != null) {
                            val drawable: Drawable? = compatTextBean!!.drawable
                            if (drawable != null) {
                                // An explicit size is used only when both drawableWidth and
                                // drawableHeight are positive. Otherwise the drawable keeps its
                                // intrinsic size.
                                if (compatTextBean!!.drawableWidth > 0 && compatTextBean!!.drawableHeight > 0) {
                                    drawable.setBounds(
                                        0, 0, compatTextBean!!.drawableWidth,
                                        compatTextBean!!.drawableHeight
                                    )
                                } else {
                                    drawable.setBounds(
                                        0, 0, drawable.intrinsicWidth,
                                        drawable.intrinsicHeight
                                    )
                                }
                                val imageSpan = CenteredImageSpan(drawable)
                                spannableString.setSpan(
                                    imageSpan, compatTextBean!!.iconHeight,
                                    compatTextBean!!.iconPadding, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                                )
                            }
                        }
                        // LinkMovementMethod lets the ClickableSpan receive taps. The long-click
                        // listener returns true, so long presses on the view are consumed instead
                        // of reaching other handling.
                        if (compatTextBean!!.listener != null) {
                            textView.movementMethod = LinkMovementMethod.getInstance()
                            textView.isLongClickable = false
                            textView.setOnLongClickListener { true }
                            spannableString.setSpan(
                                MultiClickSpan(compatTextBean!!), compatTextBean!!.iconHeight, compatTextBean!!.iconPadding,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            textView.text = spannableString
        } else {
            // With no items there is nothing to style, so the text is set as plain text.
            textView.text = fullText
        }
    }

    /**
     * Convenience overload for passing items as varargs. It forwards them unchanged to
     * setTextWithConfigs.
     */
    fun setTextWithConfigArray(textView: TextView?, fullText: String?, vararg configs: ChangeTagItem) {
        setTextWithConfigs(textView, fullText, configs.asList())
    }

    /**
     * Click span used by buildSpannableString. It hides the press highlight and calls the item's
     * listener unless ClickUtil.isRepeatClick reports the tap as a repeat.
     */
    internal class SingleClickSpan(private val model: ChangeTagItem) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (widget is TextView) {
                widget.highlightColor = Color.TRANSPARENT //标题颜色改变后，点击底色
            }
            if (!ClickUtil.getInstance().isRepeatClick(widget)) {
                if (model.listener != null) {
                    model.listener!!.onClick(widget)
                }
            }
        }

        /**
         * Leaving this empty stops ClickableSpan from applying its default link colour and
         * underline, so only the item's own spans decide the appearance.
         */
        override fun updateDrawState(ds: TextPaint) {
        }
    }

    /**
     * Click span added by setTextWithConfigs. It behaves the same as SingleClickSpan: it hides the
     * highlight, filters repeat taps, and calls the item's listener.
     */
    internal class MultiClickSpan(private val model: ChangeTagItem) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (widget is TextView) {
                widget.highlightColor = Color.TRANSPARENT //标题颜色改变后，点击底色
            }
            if (!ClickUtil.getInstance().isRepeatClick(widget)) {
                if (model.listener != null) {
                    model.listener!!.onClick(widget)
                }
            }
        }

        override fun updateDrawState(ds: TextPaint) { //不重写此方法将有下划线产生
        }
    }
}
