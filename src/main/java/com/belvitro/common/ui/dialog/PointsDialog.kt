/*
 * A two-button dialog with scrollable content, an optional close icon, and button labels that
 * default to localized delete and cancel strings. Constructor values are applied in onCreate.
 * setContent works before or after creation: it stores the text and configs and also formats
 * tvContent right away, and onCreate replays the stored configs once the view exists. The left
 * button calls the listener's onViewLongClick and the right button calls onViewClick, each guarded
 * against repeat taps. Neither button dismisses the dialog; the close icon and the back key do.
 */
package com.belvitro.common.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.CommonLayouts
import com.thaifintech.obridex.R
import com.belvitro.common.StringResourceIds
import com.belvitro.common.listener.ViewActionListener
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

/**
 * 积分弹窗
 *
 */
class PointsDialog : BaseDialog {
    /**
     * Constructor values, read once in onCreate.
     */
    private val content: String?
    private val left: String?
    private val right: String?
    private val close: Boolean
    private var listener: ViewActionListener? = null
    /**
     * Null until onCreate, so a setContent call made before show formats nothing immediately and
     * depends on the replay at the end of onCreate.
     */
    private var tvContent: TextView? = null
    private var content_text: String? = null
    private var configList: List<ChangeTagItem>? = null

    constructor(activity: Activity, content: String? = "", left: String? = "", right: String? = "", close: Boolean = false) : super(activity) {
        this@PointsDialog.content = content
        this@PointsDialog.left = left
        this@PointsDialog.right = right
        this@PointsDialog.close = close
    }

    fun setOperateListener(onPointsOperateListener: ViewActionListener): PointsDialog {
        listener = onPointsOperateListener
        return this
    }

    fun setContent(text: String?, vararg configs: ChangeTagItem): PointsDialog {
        content_text = text
        // An empty vararg gives an empty list, which the replay in onCreate skips.
        configList = configs.toList()
        SpanTextFormatter.setTextWithConfigs(tvContent, text, configs.toList())
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CommonLayouts.dialog_common_points_layout)
        // Declared non-null, so the layout must contain iv_close.
        val iv_close: ImageView = findViewById(R.id.iv_close)
        tvContent = findViewById(R.id.tv_content)
        val leftTv: TextView? = findViewById(R.id.tv_left)
        val rightTv: TextView? = findViewById(R.id.tv_right)
        TextStyleHelper.setFakeBold(rightTv, true)
        if (close) {
            iv_close.visibility = View.VISIBLE
        } else {
            iv_close.visibility = View.GONE
        }
        // Empty content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {
            tvContent?.text = content
        }
        tvContent?.movementMethod = ScrollingMovementMethod.getInstance()
        if (TextUtils.isEmpty(left)) {
            leftTv?.text = loadLanguageString(StringResourceIds.delete, "common\$common\$delete")
        } else {
            leftTv?.text = left
        }
        if (TextUtils.isEmpty(right)) {
            rightTv?.text = loadLanguageString(StringResourceIds.cancel, "common\$common\$cancel")
        } else {
            rightTv?.text = right
        }
        iv_close.setOnClickListener { v: View? -> onCloseClick(v) }
        leftTv?.setOnClickListener { v: View -> onLeftClick(leftTv, v) }
        rightTv?.setOnClickListener { v: View -> onRightClick(rightTv, v) }
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // Runs last, so formatted text from setContent replaces the plain constructor content.
        if (configList != null && configList!!.isNotEmpty()) {
            SpanTextFormatter.setTextWithConfigs(tvContent, content_text, configList!!)
        }
    }

    private fun onCloseClick(v: View?) {
        dismiss()
    }

    private fun onLeftClick(v: TextView, view: View) {
        // The repeat-click check is made on the tapped view. A repeated tap is dropped, and
        // nothing happens if no listener is set.
        if (!ClickUtil.getInstance().isRepeatClick(view)) {
            if (listener != null) {
                listener!!.onViewLongClick(v)
            }
        }
    }

    private fun onRightClick(v: TextView, view: View) {
        if (!ClickUtil.getInstance().isRepeatClick(view)) {
            if (listener != null) {
                listener!!.onViewClick(v)
            }
        }
    }
}
