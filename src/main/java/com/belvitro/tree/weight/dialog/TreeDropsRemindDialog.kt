/*
 * Shows a reminder sheet about water drops that lets the user switch a daily drop reminder on or
 * off. The show helper packs the title, the drop count and the isRemind flag into arguments, and
 * onAttach reads them back. onCreateView then wires the buttons and binds the texts, which also
 * starts a looping rotation of the background. The rotation is cancelled in onDismiss. Both
 * buttons that change the setting go through toggleDropRemind, which posts the new state and
 * dismisses on success.
 */
package com.belvitro.tree.weight.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.api2.MmsApi
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * description：水滴提醒
 */
class TreeDropsRemindDialog : BaseDialogFragment() {

    /**
     * Kept in a field so onDismiss can cancel the infinite animation; otherwise it would keep
     * running after the sheet closes.
     */
    private var rotateAnimator: ObjectAnimator? = null

    private var title: String? = null

    private var dropNum: String? = null

    /**
     * "y" means the reminder is currently on; any other value, including null, is treated as off.
     */
    private var isRemind: String? = null

    private var closeView: ImageView? = null

    private var titleView: TextView? = null

    private var confirmView: TextView? = null

    private var cancelView: TextView? = null

    private var bottleView: TextView? = null

    private var bgView: ImageView? = null

    @SuppressLint("Recycle")
    private fun startRotation(view: ImageView?) {
        // The view turns 720 degrees every 8000 ms, which is 90 degrees a second or one turn every
        // 4 seconds, and repeats without end.
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 720f).apply {
            duration = 8000// 动画时长
            interpolator = LinearInterpolator()// 插值器
            repeatCount = ValueAnimator.INFINITE// 无限循环
        }
        rotateAnimator?.start()// 启动动画
    }

    private fun toggleDropRemind() {
        showProgressDialog()
        // The request sends 1 when the current state is "y" and 2 otherwise, so it always asks to
        // flip the stored state.
        addHttpHandler(
            HttpManager.getInstance()
                .post(
                    MmsApi.modifyAppointment(
                        "TREEBATTLE",
                        "TREEBATTLE",
                        if ("y" == isRemind) 1 else 2
                    ),
                    object : ResultListener<ResponseHandler<*>> {
                        override fun onFailure(exception: HttpException, errMsg: String?) {
                            dismissProgressDialog()
                            showNetFailure(exception)
                        }

                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<*>
                        ) {
                            dismissProgressDialog()
                            if (resultData.handleServerError()) {
                                // The toast is chosen from the state before the request: "y" means
                                // the reminder has just been turned off.
                                if ("y" == isRemind) {
                                    showToast(
                                        getLanguageString(
                                            R.string.drop_remind_off,
                                            "wishTree_getDropRemindOff"
                                        )
                                    )
                                } else {
                                    showToast(
                                        getLanguageString(
                                            R.string.drop_remind_on,
                                            "wishTree_getDropRemindOn"
                                        )
                                    )
                                }

                                // isRemind is not updated after a toggle, because the sheet closes
                                // rather than showing the new state.
                                dismiss()
                            }
                        }
                    }
                )
        )
    }

    private fun initView(view: View?) {
        closeView = view?.findViewById(R.id.iv_close)
        titleView = view?.findViewById(R.id.tv_title)
        confirmView = view?.findViewById(R.id.tv_confirm)
        cancelView = view?.findViewById(R.id.tv_cancel)
        bottleView = view?.findViewById(R.id.tv_bottle)
        bgView = view?.findViewById(R.id.iv_bg)
        // Closing only dismisses; it never changes the reminder setting.
        closeView?.setOnClickListener {
            dismiss()
        }

        confirmView?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
            if ("y" != isRemind) {
                toggleDropRemind()
            } else {
                dismiss()
            }
        }

        cancelView?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
            // The cancel button is visible only when isRemind is "y", so in practice it only turns
            // the reminder off.
            toggleDropRemind()
        }
    }

    private fun bindData() {
        cancelView?.text = getLanguageString(R.string.cancel_remind, "home\$home_flashList\$cancel_reminder")
        bottleView?.text = dropNum
        titleView?.text = title
        // The labels and the visibility of the cancel button both depend on the same flag as the
        // click handlers in initView, so these two places must change together.
        if ("y" == isRemind) {
            confirmView?.text = getLanguageString(R.string.plus_i_know, "wishTreePopBtn_knowIt")
            cancelView?.visibility = View.VISIBLE
        } else {
            confirmView?.text = getLanguageString(R.string.remind_get_drop, "wishTreeTips_tomorrow_remind")
            cancelView?.visibility = View.GONE
        }

        // The rotation starts from onCreateView, so it begins each time the view is built.
        startRotation(bgView)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If arguments are missing, the fields stay null; the sheet then shows empty texts and
        // treats the reminder as off.
        arguments?.let {
            title = it.getString("title")
            dropNum = it.getString("dropNum")
            isRemind = it.getString("isRemind")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.module_dialog_tree_drops_remind_layout, container, false)
        initView(view)
        bindData()
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The animator is cancelled before the base dismissal runs, so the infinite rotation stops
        // as soon as the sheet closes.
        rotateAnimator?.cancel()
        super.onDismiss(dialog)
    }

    /**
     * Back presses and outside taps cannot close the sheet, so the close button, confirm and a
     * successful toggle are the only ways to dismiss it.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    companion object {
        fun show(activity: FragmentActivity, title: String?, dropNum: String?, isRemind: String?) {
            val dialog = TreeDropsRemindDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("dropNum", dropNum)
            bundle.putString("isRemind", isRemind)
            // Passing the values as arguments rather than setters lets onAttach read them back if
            // the fragment is recreated.
            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager, "TreeDropsRemindDialog")
        }
    }
}
