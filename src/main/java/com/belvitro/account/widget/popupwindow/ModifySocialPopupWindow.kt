/*
 * A popup window for entering a social-account handle, with cancel and confirm buttons. The
 * constructor records the SocialType, sets the animation and attaches a TextWatcher that undoes
 * any change leaving an emoji or a listed symbol in the field, restoring the last accepted text.
 * Confirm hands the current text to the SubmitListener without closing the popup, and cancel
 * dismisses it. setupPopup sets the width to three fifths of the display width.
 */
package com.belvitro.account.widget.popupwindow

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.BasePopupWindow
import java.util.regex.Matcher
import java.util.regex.Pattern

// 弹框
class ModifySocialPopupWindow(context: Context, type: SocialType): BasePopupWindow(context) {

    interface SubmitListener {
        fun submit(text: String)
    }

    private var tvCancel: TextView? = null
    private var tvSure:TextView? = null
    private var etSocialContent: EditText? = null
    /**
     * The FACEBOOK default is replaced in init by the constructor argument.
     */
    private var type = SocialType.FACEBOOK
    private var listener: SubmitListener? = null
    init {
        this.type = type
        setAnimationStyle(R.style.popup_anim)
        // The !! means init throws if the content container is not yet available when the
        // constructor runs.
        etSocialContent = getContentContainer()!!.findViewById(R.id.et_social_content)
        etSocialContent?.addTextChangedListener(object: TextWatcher {
            // Holds the last accepted text. It is captured before each edit and refreshed after
            // each edit that passes the check.
            private var previousText: String? = null
            private var symbolPattern: Pattern =
                Pattern.compile("[`~!@#\$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
            private var emojiPattern: Pattern =
                Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)


            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                previousText = charSequence.toString()
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // find() scans the whole field, not just the inserted characters, so any match
                // anywhere rejects the change.
                val emojiMatcher: Matcher = emojiPattern.matcher(charSequence.toString())
                val symbolMatcher: Matcher = symbolPattern.matcher(charSequence.toString())
                // 输入表情或特殊符号时恢复为之前的内容
                if (!emojiMatcher.find() && !symbolMatcher.find()) {
                    previousText = charSequence.toString()
                } else {
                    // The watcher is detached while setText runs, so the revert does not re-enter
                    // onTextChanged; it is re-attached afterwards.
                    etSocialContent?.removeTextChangedListener(this)
                    etSocialContent?.setText(previousText)
                    // previousText is non-null here because beforeTextChanged always runs before
                    // onTextChanged.
                    etSocialContent?.setSelection(previousText!!.length)
                    etSocialContent?.addTextChangedListener(this)
                }
            }

        })
    }



    override fun createContentView(): View? {
        return inflater?.inflate(R.layout.popup_modify_social_content, null)
    }

    override fun createButtonView(): View {
        // tvCancel and tvSure are assigned only here, so setSureText and setCancelText have no
        // effect until this view is created.
        val view = LayoutInflater.from(context).inflate(R.layout.popup_modify_social_button, null)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvCancel?.setOnClickListener(this)
        tvSure = view.findViewById(R.id.tv_sure)
        tvSure?.setOnClickListener(this)
        return view
    }

    fun setSureText(text: String) {
        tvSure?.text = text
    }

    fun setCancelText(text: String) {
        tvCancel?.text = text
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_cancel -> dismiss()
            // Confirm does not dismiss the popup; closing it after submit is up to the listener.
            R.id.tv_sure -> if (listener != null) {
                listener?.submit(getContent())
            }
        }
    }


    fun getContent(): String {
        return etSocialContent?.text.toString()
    }
    fun setContent(string: String?) {
        etSocialContent?.setText(string)
        // The cursor is moved to the end of the text just set; the !! throws if etSocialContent is
        // null.
        etSocialContent?.setSelection(etSocialContent!!.text!!.length)
    }

    fun getType(): SocialType {
        return type
    }

    fun setHint(hint: String?) {
        etSocialContent?.hint = hint
    }
    fun setListener(listener: SubmitListener) {
        this.listener = listener
    }

    enum class SocialType() {
        FACEBOOK, INSTAGRAM, LINE
    }

    override fun setupPopup() {
        super.setupPopup()
        // Integer arithmetic: a 1080-pixel-wide display gives 1080 * 3 / 5 = 648 pixels.
        width = (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width * 3 / 5
    }
}
