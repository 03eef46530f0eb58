/*
 * Asks the user to confirm replacing a wish. The caller passes the goods name and drop value as
 * arguments under goods_name and drop_value, which onAttach reads, and registers the confirm
 * action through setPlayClickListener. The play button runs that action but does not close the
 * dialog, while the leave button only dismisses.
 */
package com.belvitro.tree.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

/**
 * 更改心愿二次确认弹窗
 */
class TreeChangeWishConfirmDialog: BaseDialogFragment() {
    private var tipsView: TextView? = null
    private var leaveView: TextView? = null
    private var playLayout: FrameLayout? = null
    private var playView : TextView? = null
    private var playClickListener: View.OnClickListener? = null
    private var goodsName: String? = null
    private var dropValue: Int = 0

    private fun initView(view: View?) {
        tipsView = view?.findViewById(R.id.tv_tips)
        leaveView = view?.findViewById(R.id.tv_leave)
        playLayout = view?.findViewById(R.id.fl_play)
        playView = view?.findViewById(R.id.tv_play)

        leaveView?.setOnClickListener { dismiss() }
        playLayout?.setOnClickListener {
            if (!ClickUtil.getInstance().isFastClick(it)) {
                // The listener receives the dialog's root view, not the tapped layout; fast
                // repeated taps are ignored.
                playClickListener?.onClick(view)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindTexts() {
        tipsView?.text = getLanguageString(R.string.set_wish_tips, "wishTreeTips_replaceWish")
            .replace("{T}", "10%").replace("{T1}", goodsName.toString())
        leaveView?.text = LocalizedStrings.getString2(R.string.cancel,"common\$common\$cancel")
        // Shows a tenth of dropValue truncated toward zero: 95 becomes 9.5 and then 9, so the
        // label ends in -9.
        playView?.text = "${LocalizedStrings.getString2(R.string.replace, "wishTreeBtn_replace")} -${(dropValue * 0.1f ).toInt()}"
    }

    /**
     * Must be set before the play button is tapped; with no listener the tap does nothing.
     */
    fun setPlayClickListener(v: View.OnClickListener?) {
        playClickListener = v
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.also {
            goodsName = it.getString("goods_name", "")
            dropValue = it.getInt("drop_value", 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.module_dialog_tree_change_wish_confirm_layout, container, false)
        initView(view)
        bindTexts()
        return view
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }
}
