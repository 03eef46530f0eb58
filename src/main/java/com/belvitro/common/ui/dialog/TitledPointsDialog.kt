package com.belvitro.common.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.StringResourceIds
import com.belvitro.common.listener.ViewActionListener
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R

/**
 * A question with a title, a text and two buttons. As in [PointsDialog], the left button reports
 * through onViewLongClick and the right one through onViewClick; the buttons do not close the
 * dialog, the listener does. Empty button texts show the localized "cancel" (left) and "sure"
 * (right).
 */
class TitledPointsDialog(
    activity: Activity,
    private val title: String? = "",
    private val content: String? = "",
    private val left: String? = "",
    private val right: String? = "",
    private val close: Boolean = false
) : BaseDialog(activity) {
    private var listener: ViewActionListener? = null
    private var tvContent: TextView? = null
    private var centered = true

    fun setOperateListener(listener: ViewActionListener): TitledPointsDialog {
        this.listener = listener
        return this
    }

    /** Centres the text (default) or aligns it to the start. */
    fun setCentered(centered: Boolean): TitledPointsDialog {
        this.centered = centered
        tvContent?.gravity = if (centered) Gravity.CENTER else Gravity.START
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_points2_layout)
        val ivClose: ImageView? = findViewById(R.id.iv_close)
        val tvTitle: TextView? = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        val leftTv: TextView? = findViewById(R.id.tv_left)
        val rightTv: TextView? = findViewById(R.id.tv_right)
        TextStyleHelper.setFakeBold(tvTitle, true)
        TextStyleHelper.setFakeBold(rightTv, true)
        ivClose?.visibility = if (close) View.VISIBLE else View.GONE
        if (TextUtils.isEmpty(title)) {
            tvTitle?.visibility = View.GONE
        } else {
            tvTitle?.text = title
        }
        tvContent?.text = content
        tvContent?.movementMethod = ScrollingMovementMethod.getInstance()
        leftTv?.text = if (TextUtils.isEmpty(left)) loadLanguageString(StringResourceIds.cancel, "common\$common\$cancel") else left
        rightTv?.text = if (TextUtils.isEmpty(right)) loadLanguageString(StringResourceIds.sure, "common\$common\$sure") else right
        ivClose?.setOnClickListener { dismiss() }
        leftTv?.setOnClickListener { v -> if (!ClickUtil.getInstance().isRepeatClick(v)) listener?.onViewLongClick(v) }
        rightTv?.setOnClickListener { v -> if (!ClickUtil.getInstance().isRepeatClick(v)) listener?.onViewClick(v) }
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setCentered(centered)
    }
}
