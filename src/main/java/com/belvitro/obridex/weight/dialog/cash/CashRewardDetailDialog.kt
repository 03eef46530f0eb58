/*
 * Shows a full-screen dialog for one cash reward and how far the user's invite count has come
 * toward that reward's threshold. onAttach reads the reward and invite count from the arguments.
 * onViewCreated fills the views, animates the progress bar and picks one of two button actions by
 * whether progress reached 100. The action button pulses through an AnimatorSet kept in a field
 * that restarts itself. Every exit cancels that set before dismissing, and the two task paths then
 * notify the optional Listener.
 */
package com.belvitro.obridex.weight.dialog.cash

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.CashRewardExtraRewardBean
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

class CashRewardDetailDialog : BaseDialogFragment() {
    /**
     * Filled from the "extra_bean" argument; stays null without arguments, and every use below
     * goes through safe calls.
     */
    private var reward: CashRewardExtraRewardBean? = null
    private var inviteNum: Int = 0
    private var listener: Listener? = null
    /**
     * Starts as an empty set so the click handlers can always call cancel(); onViewCreated
     * replaces it when the action button exists.
     */
    private var animator = AnimatorSet()

    /**
     * onTaskComplete comes from the action button once progress is 100, onTaskIncomplete from it
     * below 100; closing calls neither.
     */
    interface Listener {
        fun onTaskComplete()
        fun onTaskIncomplete()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle ->
            reward = bundle.getParcelable("extra_bean")
            inviteNum = bundle.getInt("invite_num", 0)
        }
    }

    /**
     * Returns the dialog itself so the call can be chained after construction.
     */
    fun setListener(listener: Listener): CashRewardDetailDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_cash_reward_detail, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the dialog window exists; MATCH_PARENT in both directions lets the
        // layout cover the whole screen.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeBtn: ImageView? = view.findViewById(R.id.iv_close)
        val bg: ImageView? = view.findViewById(R.id.iv_bg)
        val product: ImageView? = view.findViewById(R.id.iv_product)
        val itemLabel: TextView? = view.findViewById(R.id.tv_item)
        val itemGroup: Group? = view.findViewById(R.id.group_item)
        val title: TextView? = view.findViewById(R.id.tv_title)
        val progressLabel: TextView? = view.findViewById(R.id.tv_progress)
        val progressBar: ProgressBar? = view.findViewById(R.id.pb_progress)
        val goal: ImageView? = view.findViewById(R.id.iv_tips)
        val gift: ImageView? = view.findViewById(R.id.iv_gift)
        val info: TextView? = view.findViewById(R.id.tv_tips)
        val operate: ImageView? = view.findViewById(R.id.iv_operate)

        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_bg, bg)
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_tip_bg, goal)
        TextStyleHelper.setFakeBold(title, true)
        title?.text = reward?.codAwardTitle
        ImageLoader.loadUrl(
            this,
            ImageLoader.resolveImageUrl(
                reward?.codAwardPic,
                "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
            ), product
        )

        // Only reward type "4" shows the item group and makes the product image open the product
        // page with codAwardValue as itemId.
        if (reward?.typAward == "4") {
            itemLabel?.text =
                getLanguageString(R.string.after_sale_look_good, "order_afterSale_lookGoods")
            itemGroup?.visibility = View.VISIBLE
            product?.setOnClickListener {
                // Ignores repeated taps so one image tap navigates once.
                if (!ClickUtil.getInstance().isRepeatClick(it)) {
                    ARouter.getInstance().build("/home/products/details/${"new"}")
                        .withString("itemId", reward?.codAwardValue)
                        .withString("marketCode", reward?.marketCode)
                        .navigation()
                }
            }
        } else {
            itemGroup?.visibility = View.GONE
        }

        // A threshold that parses to zero or below becomes 1, so the division below never divides
        // by zero.
        val total = DecimalUtils.parseInt(reward?.codInviteThreshold).let { if (it <= 0) 1 else it}
        // Integer percentage, for example 3 of 5 gives 300 / 5 = 60, and 7 of 5 gives 140, which
        // the next step clamps to 100.
        var progressVal = inviteNum * 100 / total
        progressVal = if (progressVal > 100){
            100
        } else if (progressVal < 0){
            0
        } else {
            progressVal
        }
        // Shows the raw counts, so the label can read 7/5 while the bar stops at 100.
        progressLabel?.text = "$inviteNum/$total"

        // an empty bar still shows a small sliver of progress
        val progress = ValueAnimator.ofInt(0, if (progressVal == 0) 5 else progressVal).setDuration(500)
        // The animator counts from 0 to the target over 500 ms, and each frame writes its value to
        // the bar.
        progress.addUpdateListener {
            progressBar.updateProgress(it)
        }
        progress.start()

        // Reached or passed the threshold: show the gift and the prize text, and route the button
        // to onTaskCompleteClick.
        if (progressVal >= 100) {
            gift?.visibility = View.VISIBLE
            ImageLoader.loadResource(this, R.drawable.ic_cash_reward_tip_gift, gift)
            info?.gravity = Gravity.START
            info?.text =
                getLanguageString(R.string.cash_detail_task_prize, "cash_reward_alert_invite_tip2")

            ImageLoader.loadResource(this, R.drawable.ic_cash_reward_btn_look, operate)
            operate?.setOnClickListener {
                onTaskCompleteClick()
            }
        } else{
            gift?.visibility = View.GONE
            info?.gravity = Gravity.CENTER
            val key = "{T}"
            // The "{T}" placeholder becomes the invites still missing, for example threshold 5
            // with 3 invites shows 2, drawn in its own color.
            val tag = ChangeTagItem(key, (total - inviteNum).toString(), true)
            tag.textColor = getColorCompat(R.color._FFFF3108)
            SpanTextFormatter.setTextWithConfigArray(
                info, getLanguageString(
                    R.string.cash_detail_task_tip,
                    "cash_reward_DetailTaskTip"
                ), tag
            )
            ImageLoader.loadResource(this, R.drawable.ic_cash_reward_btn, operate)
            operate?.setOnClickListener {
                onTaskIncompleteClick()
            }
        }
        closeBtn?.setOnClickListener {
            onCloseClick()
        }

        // pulse the action button endlessly
        operate?.let { op ->
            animator = AnimatorSet()
            // Both axes shrink to 95% and back over one second, played together.
            val animationX: ObjectAnimator = ObjectAnimator.ofFloat(op, "scaleX", 1.0F, 0.95F, 1.0f)
            animationX.duration = 1000
            val animationY: ObjectAnimator = ObjectAnimator.ofFloat(op, "scaleY", 1.0F, 0.95F, 1.0f)
            animationY.duration = 1000
            animator.play(animationX).with(animationY)
            animator.addListener(object : Animator.AnimatorListener {
                // When the set is cancelled it calls onAnimationCancel before onAnimationEnd, so
                // this flag keeps onAnimationEnd from starting it again.
                private var cancelled = false

                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    if (!cancelled) {
                        // Restarts the same set after each pass, looping the pulse until a click
                        // handler cancels it.
                        animator.start()
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                    cancelled = true
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

            })
            animator.start()
        }
    }

    override fun isDialogCancelable(): Boolean = false

    override fun shouldCancelOnTouchOutside(): Boolean = false

    /**
     * The cast holds because the only animator passed in is built with ofInt.
     */
    private fun ProgressBar?.updateProgress(valueAnimator: ValueAnimator) {
        this?.progress = valueAnimator.animatedValue as Int
    }

    /**
     * Stops the pulse loop, dismisses, and only then tells the listener; the incomplete and close
     * handlers follow the same order.
     */
    private fun onTaskCompleteClick() {
        animator.cancel()
        dismiss()
        listener?.onTaskComplete()
    }

    private fun onTaskIncompleteClick() {
        animator.cancel()
        dismiss()
        listener?.onTaskIncomplete()
    }

    private fun onCloseClick() {
        animator.cancel()
        dismiss()
    }
}
