/*
 * A one-button tip dialog with bold, scrollable content and a confirm button whose label falls
 * back to a localized default. Tapping the button runs the action from setClickAction, if any, and
 * then dismisses. setGravityCenter stores its flag, so onCreate can apply it to a content view
 * that did not yet exist when it was called.
 */
package com.belvitro.common.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.belvitro.common.CommonLayouts
import com.thaifintech.obridex.R
import com.belvitro.common.StringResourceIds
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

/**
 * 弹窗
 *
 */
class TipsDialog : BaseDialog {
    private val content: String?
    private val btnText: String?
    private var tvContent: TextView? = null
    private var content_text: String? = null
    private var configList: List<ChangeTagItem>? = null
    private var listener: View.OnClickListener? = null
    /**
     * The default of true centres the content. onCreate applies the flag through setGravityCenter.
     */
    private var isGravityCenter = true

    constructor(activity: Activity, content: String? = "", btnText: String? = "") : super(activity) {
        this@TipsDialog.content = content
        this@TipsDialog.btnText = btnText
    }

    /**
     * Before onCreate, tvContent is null, so only the flag changes. After onCreate, the view's
     * gravity updates at once.
     */
    fun setGravityCenter(gravityCenter: Boolean): TipsDialog {
        isGravityCenter = gravityCenter
        if (isGravityCenter) {
            tvContent?.gravity = Gravity.CENTER
        } else {
            tvContent?.gravity = Gravity.START
        }
        return this
    }

    fun setClickAction(action: (View) -> (Unit)): TipsDialog {
        // Wraps the Kotlin lambda as a View.OnClickListener so onConfirmClick can call it with the
        // tapped view.
        this@TipsDialog.listener = View.OnClickListener { action(it) }
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CommonLayouts.dialog_common_tips_layout)
        tvContent = findViewById(R.id.tv_content)
        val tv_know: TextView? = findViewById(R.id.tv_know)
        TextStyleHelper.setFakeBold(tvContent, true)
        TextStyleHelper.setFakeBold(tv_know, true)
        if (!TextUtils.isEmpty(content)) {
            tvContent?.text = content
        }
        // Lets long content scroll inside the text view.
        tvContent?.movementMethod = ScrollingMovementMethod.getInstance()
        if (TextUtils.isEmpty(btnText)) {
            tv_know?.text = loadLanguageString(StringResourceIds.sure, "common\$common\$sure")
        } else {
            tv_know?.text = btnText
        }
        tv_know?.setOnClickListener { v: View? -> onConfirmClick(v) }
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // Re-applies the stored alignment now that tvContent exists.
        setGravityCenter(isGravityCenter)
        if (configList != null && configList!!.isNotEmpty()) {
            SpanTextFormatter.setTextWithConfigs(tvContent, content_text, configList!!)
        }
    }

    /**
     * The action, if any, runs before dismiss, so it still sees the dialog showing.
     */
    private fun onConfirmClick(v: View?) {
        listener?.apply {
            this.onClick(v)
        }
        dismiss()
    }
}
