/*
 * Puts emoji images into chat text in two ways. insertFace edits an EditText in place: it either
 * deletes back over a bracketed face token or inserts a face's name carrying an ImageSpan.
 * parseFaceHtml renders stored text for display: it escapes the text as HTML, swaps each known
 * face name for an img tag whose src is the drawable resource id, and lets Html.fromHtml fetch
 * each image through loadDrawable. The face list that parseFaceHtml uses is shared state that only
 * setFaceList fills, so it must be called before parsing or no names get replaced.
 */
package com.belvitro.obridex.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.belvitro.obridex.bean.FaceItemBean
import com.thaifintech.obridex.R
import java.util.regex.Pattern

object FaceEmojiUtils {

    private var faceList = ArrayList<FaceItemBean>()
    /**
     * Matches one bracketed name with no inner brackets at the very end of the text, so
     * "hi[smile]" matches "[smile]" but "[smile]hi" does not match.
     */
    private const val faceRegex = "\\[([^\\[\\]]+)\\]$"

    // 将faceBean添加到edittext
    fun insertFace(context: Context, faceBean: FaceItemBean, inputEt: EditText, faceSize: Int = context.resources.getDimension(R.dimen.dp_20).toInt()) {
        val index = inputEt.selectionStart
        // status小于0时删除光标前的表情或一个字符
        if (faceBean.status < 0) {
            val editable = inputEt.editableText
            val html = editable.toString()
            val subString: CharSequence = html.subSequence(0, index)
            var isSpecificFaceWord = false
            if (index > 0 && subString.isNotEmpty()) {
                // 检测是否特定格式[微笑]
                val matcher = Pattern.compile(faceRegex).matcher(subString)
                if (matcher.find()) {
                    val faceName = matcher.group()
                    // faceWord is the tail of the text with the same length as the match, so the
                    // equality check confirms that the token ends right at the cursor.
                    val faceWord: CharSequence = subString.subSequence(subString.length - faceName.length, subString.length)
                    if (faceWord.toString() == faceName) {
                        // With the cursor at 9 after "hi[smile]", the 7-character token is removed
                        // as a unit, covering range 2 to 9.
                        editable.delete(index - faceName.length, index)
                        isSpecificFaceWord = true
                    }
                }
                if (!isSpecificFaceWord) {
                    editable.delete(index - 1, index)
                }
            }
            return
        }

        val inputStr = inputEt.text.toString()
        // Caps the field at 500 characters: with 495 characters, adding "[smile]" would make 502,
        // so nothing is inserted.
        if(inputStr.length + faceBean.faceName.length > 500) {
            return
        }
        val span = buildFaceSpan(context, faceBean, faceSize)
        insertAt(inputEt, index, span)
    }

    private fun insertAt(target: EditText, position: Int, content: CharSequence): Int {
        val inputBuilder = target.editableText
        // A negative position, or a position at or past the end, appends instead, so the cursor at
        // the very end still works.
        if (position >= 0 && position < inputBuilder.length) {
            inputBuilder.insert(position, content)
        } else {
            inputBuilder.append(content)
        }
        return content.length
    }

    // 将聊天文字中特定格式替换为可以加载表情，供列表等显示文字部分使用
    fun parseFaceHtml(
        context: Context,
        content: String,
        faceSize: Int = context.resources.getDimension(R.dimen.dp_20).toInt()
    ): Spanned {
        // 表情的特定标签替换为img标签
        var convertHtml = convertWhitespaceToHtml(TextUtils.htmlEncode(content))
        convertHtml = replaceFaceTags(convertHtml)

        // Html passes each img src attribute here, which is the decimal resource id written by
        // replaceFaceTags.
        val imageGetter = Html.ImageGetter { resName: String ->
            loadDrawable(context, faceSize, resName)
        }

        val html = Html.fromHtml(convertHtml, imageGetter, null)
        return html
    }

    private fun loadDrawable(context: Context, faceSize: Int, resName: String): Drawable? {
        // 根据图片资源ID获取
        var drawable: Drawable? = null
        try {
            // A src that is not a number, or an id with no drawable, leaves the result null
            // instead of throwing.
            val inResId = resName.toInt()
            drawable = ContextCompat.getDrawable(context, inResId)
            if (drawable != null) {
                drawable.setBounds(0, 0, faceSize, faceSize)
            }
        } catch (e: Exception) {
        }
        return drawable
    }

    private fun buildFaceSpan(
        context: Context,
        bean: FaceItemBean,
        faceSize: Int
    ): SpannableString {
        val drawable = ContextCompat.getDrawable(context, bean.resId)
        // The span's text stays the face name, so the editable still holds the bracketed token
        // that the delete path and parseFaceHtml recognize.
        val string = SpannableString(bean.faceName)
        if (drawable != null) {
            drawable.setBounds(0, 0, faceSize, faceSize)
            val span = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
            string.setSpan(span, 0, bean.faceName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return string
    }

    private fun replaceFaceTags(html: String): String {
        var replaceHtml = html
        val size = faceList.size
        for (idx in 0 until size) {
            try {
                val item = faceList[idx]
                val tagStr = item.faceName
                // Replaces every occurrence, one face after another, in list order.
                replaceHtml = replaceHtml.replace(tagStr, "<img src=\"${item.resId}\" />")
            } catch (e: Exception) {
            }
        }

        return replaceHtml
    }

    // 将空格换成 &nbsp; 所有换行转换为<br/>，转换空格和换行显示
    private fun convertWhitespaceToHtml(html: String): String {
        return html.replace(" ", "&nbsp;").replace("\n", "<br/>")
    }

    fun setFaceList(list: List<FaceItemBean>) {
        faceList.clear()
        faceList.addAll(list)
    }
}
