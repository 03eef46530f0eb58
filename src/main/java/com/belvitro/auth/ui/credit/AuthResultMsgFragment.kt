/*
 * Shows the outcome of an identity/credit application: the image, title, message and buttons all
 * depend on the applyStatus of an AuthApplyStatusBean taken from the fragment arguments. onAttach
 * stores the bean and initViews looks up the views. updateResultView reads both, so it relies on
 * those two steps having run first. initData calls it, and onViewClicked reads the same bean again
 * to decide what the operate button does. Both the title bar's right text and the support button
 * open customer chat, by one of two routes chosen from SessionCacheHelper's privacy check.
 */
package com.belvitro.auth.ui.credit

import lib.view.tag.ChangeTagItem
import lib.statusbar.util.StatusBarUtils
import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.auth.ui.main.AuthMainBaseFragment
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.UdeskHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar

class AuthResultMsgFragment : AuthMainBaseFragment() {

    /**
     * Spacer at the top of the layout; loadData sets its height to the status bar height.
     */
    private var statusView2: View? = null
    private var titleBar: CommonTitleBar? = null
    private var resultImage: ImageView? = null
    private var titleText: TextView? = null
    private var resultText: TextView? = null
    private var operateButton: TextView? = null
    private var supportView: TextView? = null
    /**
     * Comes from the "auth_msg_bean" argument. If it stays null, no status branch matches, so the
     * result views keep whatever the inflated layout holds.
     */
    private var applyStatusBean: AuthApplyStatusBean? = null

    override fun initViews(v: View) {
        val layout: ConstraintLayout? = v.findViewById(R.id.cl_layout)
        statusView2 = v.findViewById(R.id.v_status)
        titleBar = v.findViewById(R.id.title_bar)
        titleText = v.findViewById(R.id.tv_title)
        resultImage = v.findViewById(R.id.iv_result)
        resultText = v.findViewById(R.id.tv_result)
        operateButton = v.findViewById(R.id.tv_operate)
        supportView = v.findViewById(R.id.tv_support)
        // mainFlag picks between two setups: with it, the title uses the points-tab text and the
        // back button is hidden; without it, the apply title is shown and the back button is
        // visible.
        if (mainFlag) {
            titleBar?.centerTextView?.text = getLanguageString(
                R.string.menu_points,
                "common\$tabbar\$point"
            )
            titleBar?.leftImageButton?.visibility = View.GONE
        } else {
            titleBar?.centerTextView?.text = getLanguageString(
                R.string.auth_apply_points,
                "identity\$common\$title_label"
            )
            titleBar?.leftImageButton?.visibility = View.VISIBLE
        }

        // 设置标题栏右侧文本
        titleBar?.rightTextView?.text = getLanguageString(
            R.string.service_online_support,
            "customerService_button_support"
        )
        // Hidden by default; of the branches in updateResultView, only status "2" makes the
        // support text visible.
        titleBar?.rightTextView?.visibility = View.GONE
        TextStyleHelper.setFakeBold(titleText, true)
        TextStyleHelper.setFakeBold(operateButton, true)
        TextStyleHelper.setFakeBold(supportView, true)
    }

    override fun initListeners(v: View) {
        // The left button finishes the host activity. The right text repeats the support-button
        // logic in onViewClicked, so a change to chat routing must be made in both places.
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, text: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    activity?.finish()
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    activity.let {
                        if (it is BaseActivity) {
                            // If privacy is not accepted, chat starts through UdeskHelper with
                            // type "4"; otherwise the ARouter chat route is opened. Both need the
                            // host to be a BaseActivity, and any other host does nothing.
                            if (SessionCacheHelper.isPrivacyNotAccepted()) {
                                //客服
                                UdeskHelper.startChatByType(it, "4")
                            } else {
                                ARouter.getInstance().build("/home/main/customer/chat")
                                    .navigation()
                            }
                        }
                    }
                }
            }

        })
        // The fragment itself is the click listener; onViewClicked branches on R.id.tv_operate and
        // R.id.tv_support.
        operateButton?.setOnClickListener(this)
        supportView?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        updateResultView()
    }

    /**
     * Each branch sets every view it uses, and the right-text visibility as well, so the screen
     * does not depend on what an earlier call left behind. Statuses are compared as strings, so
     * for example "02" or a null bean falls into the empty else branch.
     */
    private fun updateResultView() {
        when (applyStatusBean?.applyStatus) {
            "1" -> {
                // 处理申请提交成功逻辑
                titleBar?.rightTextView?.visibility = View.GONE
                ImageLoader.loadResource(
                    this,
                    R.drawable.ic_auth_post_success, resultImage
                )
                titleText?.text = getLanguageString(
                    R.string.identity_status_submit_success,
                    "identity_common_status_title_submit_success"
                )
                resultText?.text = getLanguageString(
                    R.string.auth_apply_ing_tips,
                    "identity\$common\$wait_verify_tips"
                )
                operateButton?.text = getLanguageString(
                    R.string.back_main,
                    "evaluation\$common\$back_to_home"
                )
                operateButton?.visibility = View.VISIBLE
                supportView?.visibility = View.GONE

            }

            "2" -> {
                // 处理申请中逻辑
                titleBar?.rightTextView?.visibility = View.VISIBLE
                ImageLoader.loadResource(
                    this,
                    R.drawable.ic_auth_result_ing, resultImage
                )
                titleText?.text = getLanguageString(
                    R.string.identity_status_verify,
                    "identity_common_status_title_verify"
                )
                resultText?.text = getLanguageString(
                    R.string.auth_apply_ing_tips,
                    "identity\$common\$wait_verify_tips"
                )
                // In the in-progress state on the main tab there is no button. Off the main tab, a
                // back-to-home button is shown.
                if (mainFlag) {
                    operateButton?.visibility = View.GONE
                } else {
                    operateButton?.text = getLanguageString(
                        R.string.back_main,
                        "evaluation\$common\$back_to_home"
                    )
                    operateButton?.visibility = View.VISIBLE
                }

                supportView?.visibility = View.GONE

            }

            "4" -> {
                // 处理申请失败逻辑
                titleBar?.rightTextView?.visibility = View.GONE
                ImageLoader.loadResource(
                    this,
                    R.drawable.ic_auth_result_failed, resultImage
                )
                titleText?.text = getLanguageString(
                    R.string.identity_status_failed,
                    "identity_common_status_title_fail"
                )
                resultText?.text = getLanguageString(
                    R.string.auth_apply_failed_tips,
                    "identity\$common\$credit_failed_tips"
                )
                operateButton?.text = getLanguageString(
                    R.string.auth_apply_reapply,
                    "identity\$common\$Re-apply"
                )
                operateButton?.visibility = View.VISIBLE
                // The failed state shows both re-apply and contact-support, unlike "1" and "2",
                // which hide the support button.
                supportView?.text = getLanguageString(
                    R.string.retrieve_call_custom,
                    "identity_common_ContactCustomer"
                )
                supportView?.visibility = View.VISIBLE

            }

            "16" -> {
                // 处理被拒绝逻辑
                titleBar?.rightTextView?.visibility = View.GONE
                ImageLoader.loadResource(
                    this,
                    R.drawable.ic_auth_result_refused, resultImage
                )
                titleText?.text = getLanguageString(
                    R.string.identity_status_failed,
                    "identity_common_status_title_fail"
                )
                // Refused with isCommitStatus true offers re-apply plus support. Otherwise a
                // waiting message is shown, the operate button is hidden, and only support stays
                // available.
                if (applyStatusBean != null && applyStatusBean!!.isCommitStatus) {
                    resultText?.text = getLanguageString(
                        R.string.auth_apply_refused_failed_tips,
                        "identity\$common\$Credit_failed_resubmit_tips"
                    )
                    operateButton?.text = getLanguageString(
                        R.string.auth_apply_reapply,
                        "identity\$common\$Re-apply"
                    )
                    operateButton?.visibility = View.VISIBLE
                    supportView?.text = getLanguageString(
                        R.string.retrieve_call_custom,
                        "identity_common_ContactCustomer"
                    )
                    supportView?.visibility = View.VISIBLE
                } else {
                    // TextUtils.isEmpty is true for null as well as for "", so the !! only runs on
                    // a non-empty value. Example: applynextDays null gives "30", and "7" gives
                    // "7".
                    val applyNextDays: String =
                        if (!TextUtils.isEmpty(applyStatusBean?.applynextDays)) {
                            applyStatusBean?.applynextDays!!
                        } else {
                            "30"
                        }
                    // Pairs the "{T}" tag with the day count and colours it with _FFF34602.
                    // SpanTextFormatter then applies it to the localized refused-tips text in
                    // resultText.
                    val changeTagItem = ChangeTagItem("{T}", applyNextDays)
                    changeTagItem.textColor = getColorCompat(R.color._FFF34602)
                    SpanTextFormatter
                        .setTextWithConfigArray(
                            resultText,
                            getLanguageString(
                                R.string.auth_apply_refused_tips,
                                "identity\$common\$credit_not_approved_tips"
                            ),
                            changeTagItem
                        )
                    operateButton?.visibility = View.GONE
                    supportView?.text = getLanguageString(
                        R.string.retrieve_call_custom,
                        "identity_common_ContactCustomer"
                    )
                    supportView?.visibility = View.VISIBLE
                }
            }

            else -> {
            }
        }
    }

    /**
     * For statuses "1" and "2" the operate button posts event 1025. Every other status, including
     * "4", "16" and a null bean, calls startAuthFlow. For "16" without isCommitStatus the button
     * is hidden, so this path cannot be reached.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_operate -> {
                if (applyStatusBean?.applyStatus == "1" || applyStatusBean?.applyStatus == "2") {
                    EventPoster.postWhat(1025)
                } else {
                    startAuthFlow()
                }
            }

            // Same privacy-based routing as the title bar's right text, and likewise it acts only
            // when the host is a BaseActivity.
            R.id.tv_support -> {
                activity.let {
                    if (it is BaseActivity) {
                        if (SessionCacheHelper.isPrivacyNotAccepted()) {
                            //客服
                            UdeskHelper.startChatByType(it, "4")
                        } else {
                            ARouter.getInstance().build("/home/main/customer/chat")
                                .navigation()
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * If there are no arguments or no "auth_msg_bean" entry, applyStatusBean stays null and the
     * screen shows no status.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            applyStatusBean = it.getParcelable("auth_msg_bean")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_result_msg

    }

    /**
     * Resizes the spacer by copying and reassigning its layout params, then calls
     * fetchAndSaveConfig. A null spacer skips the resize without error.
     */
    override fun loadData() {
        val layoutParams = statusView2?.layoutParams
        layoutParams?.height = StatusBarUtils.getStatusBarHeight(activity)
        statusView2?.setLayoutParams(layoutParams)


        fetchAndSaveConfig()
    }

    /**
     * This fragment holds nothing that needs explicit release.
     */
    override fun releaseResources() {

    }
}
