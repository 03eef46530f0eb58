/*
 * Shows a non-cancellable rating prompt with three text actions and a close icon. onCreateView
 * only inflates the layout and keeps references to its views. onViewCreated then loads the header
 * image, sets localised texts, wires the click handlers and records the app version through
 * SessionCacheHelper. Every action except the feedback link closes the dialog.
 */
package com.belvitro.obridex.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.AgreementOpener
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class EvaluationDialog: BaseDialogFragment() {

    /**
     * The view fields are filled in onCreateView and used in onViewCreated, which the framework
     * calls after it.
     */
    private var topImage: ImageView? = null
    private var titleView: TextView? = null
    private var encourageView: TextView? = null
    private var adviceView: TextView? = null
    private var shoppingView: TextView? = null
    private var closeView: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.module_dialog_evaluation_layout, container, false)
        topImage = view.findViewById(R.id.iv_top)
        titleView = view.findViewById(R.id.tv_title)
        encourageView = view.findViewById(R.id.tv_encourage)
        adviceView = view.findViewById(R.id.tv_advice)
        shoppingView = view.findViewById(R.id.tv_shopping)
        closeView = view.findViewById(R.id.iv_close)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads the header background through ImageLoader, passing this fragment as the first
        // argument.
        ImageLoader.loadResource(this, R.drawable.ic_evaluation_bg, topImage)
        titleView?.text = getLanguageString(R.string.evaluation_title, "member_setting_EvaluationTitle")
        encourageView?.text = getLanguageString(R.string.evaluation_encourage, "member_setting_EvaluationEncourage")
        adviceView?.text = getLanguageString(R.string.evaluation_advice, "member_setting_EvaluationAdvice")
        shoppingView?.text = getLanguageString(R.string.evaluation_shopping, "member_setting_EvaluationShopping")

        // Opens the agreement screen with the fragment's context and then closes the prompt.
        encourageView?.setOnClickListener {
            AgreementOpener.open(context)
            dismiss()
        }
        // Unlike the other actions, this handler leaves the dialog open while the feedback page is
        // shown.
        adviceView?.setOnClickListener {
            // open the feedback page
            ARouter.getInstance().build("/home/mine/setting/feedback").navigation()
        }
        shoppingView?.setOnClickListener {
            dismiss()
        }
        closeView?.setOnClickListener {
            dismiss()
        }
        // Runs on every view creation, so the app version is saved again whenever the dialog is
        // shown or recreated.
        initData()
    }

    /**
     * Both base-class hooks answer false; the code shown closes the dialog only from its own
     * encourage, shopping and close handlers.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    private fun initData() {
        SessionCacheHelper.saveAppVersion()
    }

}
