/*
 * Shows a full-screen modal offering a replacement reward. onAttach reads a CheckGoodsReplaceBean
 * from the arguments, and onViewCreated fills the picture and title from it and picks Thai or
 * English artwork. Tapping the confirm image runs the action given to setAction and then
 * dismisses. Tapping the close view only dismisses. onStart stretches the window to fill the
 * screen over a tinted backdrop.
 */
package com.belvitro.obridex.weight.dialog.cash

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CheckGoodsReplaceBean
import com.belvitro.obridex.interfaces.DismissCallback
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import androidx.core.content.ContextCompat

class CashRewardReplaceDialog: BaseDialogFragment() {

    /**
     * Stays null when there are no arguments or the key is missing, so the picture URL and title
     * are then built from null.
     */
    private var goodsReplaceBean: CheckGoodsReplaceBean? = null
    private var callback: DismissCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // Whoever fills the arguments must store the bean under this exact key.
            goodsReplaceBean = it.getParcelable("CheckGoodsReplaceBean")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_cash_reward_replace, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
        val tvTips = view.findViewById<TextView>(R.id.tv_tips)
        val ivPic = view.findViewById<ImageView>(R.id.iv_pic)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val ivButton = view.findViewById<ImageView>(R.id.iv_button)
        val vClose = view.findViewById<View>(R.id.v_close)

        //背景和按钮国际化
        if (LocalizedStrings.language == "th") {
            ImageLoader.loadResource(this, R.drawable.ic_cash_reward_replace_th, ivBg)
            ImageLoader.loadResource(this, R.drawable.ic_cash_reward_replace_button_th, ivButton)
        } else {
            ImageLoader.loadResource(this, R.drawable.ic_cash_reward_replace_en, ivBg)
            ImageLoader.loadResource(this, R.drawable.ic_cash_reward_replace_button_en, ivButton)
        }
        tvTips?.text = getLanguageString(R.string.cash_reward_replace_tips, "cash_reward_exchangeReward_title")
        var picUrl = goodsReplaceBean?.codAwardPic
        // The suffix asks for a 120-pixel-wide WebP at quality 80. How it is joined to picUrl,
        // including when picUrl is null, is left to resolveImageUrl.
        picUrl = ImageLoader.resolveImageUrl(picUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80")
        ImageLoader.loadUrl(this, picUrl, ivPic)
        tvTitle?.text = goodsReplaceBean?.codAwardTitle

        vClose?.setOnClickListener {
            // Ignores taps that ClickUtil flags as repeats, so one burst of taps dismisses only
            // once.
            if (ClickUtil.getInstance().isRepeatClick(it)) {
                return@setOnClickListener
            }
            dismiss()
        }

        ivButton?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) {
                return@setOnClickListener
            }
            // The action runs before dismiss. If setAction was never called, callback is null and
            // the tap only closes the dialog.
            callback?.onDismiss()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            // 居中全屏显示，半透明背景
            val layoutParams = window.attributes
            context?.let { dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(it, R.color._99000000))) }
            layoutParams.gravity = Gravity.CENTER
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The window applies the edited copy only once it is assigned back to attributes.
            window.attributes = layoutParams
        }
    }


    /**
     * Returns the dialog itself so the call can be chained. A second call replaces the earlier
     * action.
     */
    fun setAction(action: () -> Unit): CashRewardReplaceDialog {
        callback = object : DismissCallback {
            override fun onDismiss() {
                action()
            }
        }
        return this
    }

    /**
     * Touches outside the content do not dismiss, so the close view and the button are the only
     * ways out.
     */
    override fun shouldCancelOnTouchOutside(): Boolean = false
}
