/*
 * Shows a bottom-sheet description of a reward topic, with an optional participate button.
 * onAttach reads the reward topic and a participate flag from the arguments. onCreateView sets the
 * texts, shows or hides the button and hosts a TopicDetailPrizeFragment that is handed the reward
 * topic. One onClick routes the close icon, the blank area and the participate button. The
 * participate action is supplied from outside through setParticipateAction, and the dialog does
 * not close itself when that action runs.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.TopicDetailBean
import com.belvitro.obridex.ui.community.topic.TopicDetailPrizeFragment
import com.thaifintech.obridex.R

@Suppress("DEPRECATION")
class EventDescriptionDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Callback run when the participate button is tapped.
     */
    interface ParticipateListener {

        fun onParticipate()
    }

    private var rewardTopic: TopicDetailBean.RewardTopicBean? = null
    private var participateListener: ParticipateListener? = null
    /**
     * Starts true, so with no arguments the button is shown. If arguments exist without the
     * "isParticipate" key, Bundle.getBoolean returns false and the button is hidden.
     */
    private var isParticipate = true

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    /**
     * Arguments are read here so that onCreateView sees both values.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            rewardTopic = it.getParcelable("rewards")
            isParticipate = it.getBoolean("isParticipate")
        }
    }

    /**
     * Shared handler for all three clickable views; participating only calls the listener and
     * leaves dismissal to the caller.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close, R.id.v_blank -> {
                dismiss()
            }
            R.id.ctl_participate -> {
                participateListener?.onParticipate()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.popup_event_description_layout, container, false)
        val vBlank = view.findViewById<View>(R.id.v_blank)
        vBlank.setOnClickListener(this)
        view.findViewById<TextView?>(R.id.tv_title)?.text =
            getLanguageString(R.string.recharge_activity_title, "commodity_RechargeCenter_ActivityTitle")
        view.findViewById<ImageView?>(R.id.iv_close)?.setOnClickListener(this)
        val ctlParticipate = view.findViewById<ConstraintLayout?>(R.id.ctl_participate)
        // A hidden button gets no click listener, so onClick never sees ctl_participate in that
        // case.
        if (isParticipate) {
            ctlParticipate?.visibility = View.VISIBLE
            ctlParticipate?.setOnClickListener(this)
        } else {
            ctlParticipate?.visibility = View.GONE
        }
        view.findViewById<TextView?>(R.id.tv_participate)?.text =
            getLanguageString(R.string.participate, "cm_topic_participate")
        // Runs on each view creation; a recreated dialog's restored prize fragment (which lost its
        // reward topic) is replaced by a fresh one, so fl_content holds one.
        val topicDetailPrize = TopicDetailPrizeFragment().apply {
            setRewardTopic(rewardTopic)
        }
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fl_content, topicDetailPrize)
            show(topicDetailPrize)
        }.commit()
        return view
    }

    /**
     * Same full-screen, bottom-anchored window setup as the other bottom-sheet dialogs, applied
     * once the window exists.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            val window = it.window
            if (null != window) {
                val params = window.attributes
                params.gravity = Gravity.BOTTOM
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params?.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = params
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.TRANSPARENT
                }
            }
        }
    }

    /**
     * Wraps the lambda in a ParticipateListener. The listener lives only in this field and not in
     * the arguments, so it has to be set on each instance; a recreated dialog has none, and
     * tapping participate then does nothing.
     */
    fun setParticipateAction(action: () -> Unit) {
        this.participateListener = object : ParticipateListener {
            override fun onParticipate() {
                action.invoke()
            }
        }
    }

}
