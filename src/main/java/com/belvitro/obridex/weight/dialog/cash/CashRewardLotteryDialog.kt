/*
 * Shows a full-screen wheel dialog that cannot be cancelled. It spins to the "lottery_value"
 * argument, then requests a reward. Two seconds after the view is created, the wheel starts. When
 * the spin reports completion, the code waits 1.5 seconds and sends the request. On success the
 * dialog dismisses itself, notifies the listener and opens CashRewardExtraDialog with the same
 * arguments. Each delayed step runs only if the host activity is still alive at that moment.
 */
package com.belvitro.obridex.weight.dialog.cash

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CashRewardExtraBean
import com.belvitro.obridex.weight.view.CashLotteryView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.request

/**
 *@desc : 幸运转盘弹框
 */
class CashRewardLotteryDialog : BaseDialogFragment() {

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Together with shouldCancelOnTouchOutside, this leaves two ways to close the dialog: the
     * close button and a successful reward request.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    private var listener: LotteryResultListener? = null

    private var lotteryValue: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            // This is null when the key is absent, and it is passed to setValue unchanged.
            lotteryValue = getString("lottery_value", null)
            getString("sys_time", null)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_cash_reward_lottery, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            window.attributes = layoutParams
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val iv_close = view.findViewById<ImageView>(R.id.iv_close)
        val iv_title = view.findViewById<ImageView>(R.id.iv_title)
        val iv_bg = view.findViewById<ImageView>(R.id.iv_bg)
        val clv_reward = view.findViewById<CashLotteryView>(R.id.clv_reward)
        val iv_pointer = view.findViewById<ImageView>(R.id.iv_pointer)
        ImageLoader.loadResource(this, R.drawable.ic_cash_lottery_title, iv_title)
        ImageLoader.loadResource(this, R.drawable.ic_cash_lottery_bg, iv_bg)
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_lottery_bg, clv_reward?.rewardIv)
        ImageLoader.loadResource(this, R.drawable.ic_cash_lottery_pointer, iv_pointer)
        clv_reward?.setValue(lotteryValue)

        // The spin starts 2000 ms after view creation, and the request runs 1500 ms after the
        // wheel's completion callback.
        postDelayed(2000) {
            clv_reward?.startLottery {
                postDelayed(1500){
                    requestLotteryReward()
                }
            }
        }
        iv_close?.setOnClickListener { onCloseClick(clv_reward) }
    }

    private fun requestLotteryReward() {
        // The success branch runs only when handleServerError returns true. On a network failure,
        // showNetFailure is called and this dialog stays open.
        addHttpHandler(MmsApi.addNewUserTask("2022").request(ResponseHandler<CashRewardExtraBean>(), { _, data ->
            if (data.handleServerError()) {
                // The steps run in this order: dismiss, notify the listener, then show the
                // follow-up dialog. The follow-up is shown only if the fragment still has an
                // activity.
                dismiss()
                listener?.onFinished()
                //弹窗
                activity?.let {
                    val dialog = CashRewardExtraDialog()
                    // The follow-up dialog gets this dialog's own arguments bundle, so it sees the
                    // same keys.
                    dialog.arguments = this.arguments
                    dialog.showFromActivity(it, "CashRewardExtra")
                }
            }
        }, { ex, _ -> showNetFailure(ex) }))
    }

    /**
     * After dismissing, cancelLottery is called on the wheel view.
     */
    private fun onCloseClick(view: CashLotteryView?) {
        dismiss()
        view?.cancelLottery()
    }

    /**
     * Each call makes a new main-looper Handler. When the delay ends, the action is skipped if the
     * activity is null, finishing or destroyed.
     */
    private fun postDelayed(delay: Long, action: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val activity = activity
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                action()
            }
        }, delay)
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the dialog.
     */
    fun setListener(listener: LotteryResultListener): CashRewardLotteryDialog {
        this.listener = listener
        return this
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface LotteryResultListener {
        fun onFinished()
    }
}
