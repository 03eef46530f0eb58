/*
 * Shows a full-screen consent dialog for face rules that cannot be dismissed by touching outside
 * it. Tapping the rule image toggles its selected state, and the confirm text's alpha mirrors that
 * state. Confirm acts only at full alpha and on a non-repeated click. It then posts the protocol
 * confirmation, calls the listener given to setConfirmAction and dismisses. Both network callbacks
 * have empty bodies, so the reply never changes the dialog.
 */
package com.belvitro.common.weight

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import lib.view.tag.ChangeTagItem
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.FaceActivateBean
import com.belvitro.obridex.api2.CustomerApi
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class FaceRuleDialog : BaseDialogFragment() {
    /**
     * Stays null unless setConfirmAction is called, and then confirmation only sends the request
     * and dismisses.
     */
    private var confirmListener: View.OnClickListener? = null

    companion object {
        /**
         * The selection state lives on the tapped view. The confirm text shows alpha 1.0 when it
         * is selected and 0.3 when it is not, and confirmAndDismiss reads that alpha as its gate.
         */
        private fun toggleAlphaOnSelect(view: TextView?, view1: View) {
            view1.isSelected = !view1.isSelected
            if (view1.isSelected) {
                view?.alpha = 1.0f
            } else {
                view?.alpha = 0.3f
            }
        }

        private fun dismissOnCancel(dialog: FaceRuleDialog, view: View) {
            dialog.dismiss()
        }

        private fun confirmAndDismiss(dialog: FaceRuleDialog, view: View) {
            // The exact float comparison holds because alpha is only ever set to the literal 1.0f
            // or 0.3f. The request is sent before the listener runs and before the dialog closes.
            if (!ClickUtil.getInstance().isRepeatClick(view) && view.alpha == 1.0f) {
                dialog.requestFaceActivate()
                dialog.confirmListener?.onClick(view)
                dialog.dismiss()
            }
        }

        /**
         * The clicked view is ignored, so the action takes no arguments.
         */
        private fun invokeAction(action: (() -> Unit), view: View) {
            action()
        }
    }

    /**
     * 以函数形式设置确认回调，内部适配 OnClickListener
     */
    fun setConfirmAction(action: (() -> Unit)) {
        confirmListener = View.OnClickListener { invokeAction(action, it) }
    }

    override fun shouldCancelOnTouchOutside(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.module_dialog_face_rule_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Before the dialog has a window nothing is resized. Otherwise the window is stretched to
        // fill the screen, centered.
        val window = dialog?.window ?: return
        val params: WindowManager.LayoutParams = window.attributes
        params.gravity = Gravity.CENTER
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val ivRule = view.findViewById<ImageView>(R.id.iv_rule)
        val tvRule = view.findViewById<TextView>(R.id.tv_rule)
        val tvLeft = view.findViewById<TextView>(R.id.tv_left)
        val tvRight = view.findViewById<TextView>(R.id.tv_right)
        TextStyleHelper.setFakeBold(tvRight, true)

        tvTitle?.text = getLanguageString(R.string.face_rule_tips, "common_common_FaceRuleTips")
        tvLeft?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        tvRight?.text = getLanguageString(R.string.confirm, "common\$common\$sure")

        val t1 = ChangeTagItem(
            "{T1}",
            getLanguageString(R.string.face_rule_agree, "common_common_FaceRuleAgree")
        )
        val t2 = ChangeTagItem(
            "{T2}",
            getLanguageString(R.string.face_rule_rule_one, "common_common_FaceRuleOne"),
            getColorCompat(R.color._FF3777DD)
        ).also {
            it.listener = object : ChangeTagItem.ClickListener {
                override fun onClick(position: View?) {
                    // Opens the consent page under NetConfig.m1Url through the web route, passing
                    // the page address and the same title text as extras.
                    val faceUrl = NetConfig.m1Url + "/m/face_acquisition_consent"
                    val routeRequest = ARouter.getInstance().build("/home/h5/default_web")
                    routeRequest.withString("url", faceUrl)
                    routeRequest.withString(
                        "urlTitle",
                        getLanguageString(R.string.face_rule_rule_one, "common_common_FaceRuleOne")
                    )
                    routeRequest.navigation()
                }

            }
        }

        SpanTextFormatter.setTextWithConfigArray(tvRule, "{T1} {T2}", t1, t2)

        ivRule?.setOnClickListener {
            toggleAlphaOnSelect(tvRight, it)
        }
        tvLeft?.setOnClickListener {
            dismissOnCancel(this, it)
        }
        // Cancel only dismisses, while confirm goes through the alpha and repeat-click checks.
        tvRight?.setOnClickListener { confirmAndDismiss(this, it) }
    }

    /**
     * The call is fire-and-forget: the dialog dismisses right after posting without waiting for
     * the reply.
     */
    private fun requestFaceActivate() {
        HttpManager.getInstance().post(CustomerApi.confirmProtocol(), FaceActivateCallback())
    }

    class FaceActivateCallback : ResultListener<ResponseHandler<FaceActivateBean>> {

        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<FaceActivateBean>) {
        }

        override fun onFailure(e: HttpException, s: String?) {
        }

    }
}
