package com.belvitro.common.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.belvitro.common.StringResourceIds
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R

/**
 * A notice with a title, a text and one button that closes it. An empty button text shows the
 * localized "sure"; the title hides when empty.
 */
class TitledTipsDialog(
    activity: Activity,
    private val title: String? = "",
    private val content: String? = "",
    private val btnText: String? = ""
) : BaseDialog(activity) {
    private var tvContent: TextView? = null

    /** Kept so a call made before onCreate is applied there. */
    private var centered = true

    /** Runs after the button has closed the dialog. */
    private var confirmListener: (() -> Unit)? = null

    fun setConfirmListener(listener: () -> Unit): TitledTipsDialog {
        confirmListener = listener
        return this
    }

    /** Centres the text (default) or aligns it to the start. */
    fun setCentered(centered: Boolean): TitledTipsDialog {
        this.centered = centered
        tvContent?.gravity = if (centered) Gravity.CENTER else Gravity.START
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_tips2_layout)
        val tvTitle: TextView? = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        val tvKnow: TextView? = findViewById(R.id.tv_know)
        TextStyleHelper.setFakeBold(tvTitle, true)
        TextStyleHelper.setFakeBold(tvKnow, true)
        if (TextUtils.isEmpty(title)) {
            tvTitle?.visibility = View.GONE
        } else {
            tvTitle?.text = title
        }
        tvContent?.text = content
        tvContent?.movementMethod = ScrollingMovementMethod.getInstance()
        tvKnow?.text = if (TextUtils.isEmpty(btnText)) loadLanguageString(StringResourceIds.sure, "common\$common\$sure") else btnText
        tvKnow?.setOnClickListener {
            dismiss()
            confirmListener?.invoke()
        }
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setCentered(centered)
    }
}
