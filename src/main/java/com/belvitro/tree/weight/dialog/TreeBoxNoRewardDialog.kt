/*
 * Shows the dialog for a tree box that gave no reward. show() packs the gift bean into the
 * arguments, onAttach reads it back into giftBean, and onCreateView inflates the layout and fills
 * it through initView. The title and button use localized strings, and the tips line appends the
 * bean's nextTime after a next-time label. The close icon and the OK button both just dismiss.
 */
package com.belvitro.tree.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.tree.bean.TreeBoxGiftBean
import com.thaifintech.obridex.R

/**
 * 未开钱了弹窗
 */
class TreeBoxNoRewardDialog: BaseDialogFragment() {
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var okLayout: FrameLayout? = null
    private var okView: TextView? = null
    private var closeView: ImageView? = null
    private var giftBean: TreeBoxGiftBean? = null

    companion object {
        fun show(activity: FragmentActivity, bean: TreeBoxGiftBean?) {
            val dialog = TreeBoxNoRewardDialog()
            val bundle = Bundle().apply {
                // This key must match the one read back in onAttach.
                putParcelable("TreeBoxGiftBean", bean)
            }
            dialog.arguments = bundle
            dialog.showFromActivity(activity,  "TreeBoxNoRewardDialog")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // Runs before onCreateView, so initView can already use nextTime.
            giftBean = it.getParcelable("TreeBoxGiftBean")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView(view: View?) {
        titleView = view?.findViewById(R.id.tv_title)
        tipsView = view?.findViewById(R.id.tv_tips)
        okLayout = view?.findViewById(R.id.fl_ok)
        okView = view?.findViewById(R.id.tv_ok)
        closeView = view?.findViewById(R.id.iv_close)

        titleView?.text = LocalizedStrings.getString2(R.string.box_no_reward_tips, "wishTreeBox_noRewardTips")
        // The text is the label, a colon and a space, then nextTime; for a label "Next time" and
        // nextTime "8:00" this reads "Next time: 8:00".
        tipsView?.text = LocalizedStrings.getString2(R.string.box_next_time, "wishTreeBox_nextTime") + ": " + giftBean?.nextTime
        okView?.text = LocalizedStrings.getString2(R.string.ok, "common\$common\$sure")

        closeView?.setOnClickListener { dismiss() }
        okLayout?.setOnClickListener { dismiss() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.module_dialog_tree_box_no_reward_layout, container, false)
        initView(view)
        onContentReady()
        return view
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    private fun onContentReady() {

    }
}
