/*
 * Shows the pre-check screen for face recognition: a tip banner, three error examples, a consent
 * line and a start button. onAttach reads has_error, the face status bean and cardNo from the
 * arguments. initData uses hasError to hide or show the banner, and showErrorState, called by the
 * parent, turns that banner into a failure notice. Pressing start needs the consent toggle on
 * ivRule to be selected and permission code 8899 to be granted. startFaceVerification then routes
 * to a live-detection screen or the recording screen, based on the bean's channel and open flag.
 */
package com.belvitro.auth.ui.credit

import lib.view.tag.ChangeTagItem
import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.common.config.NetConfig
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper

/**
 * 人脸识别
 */
class AuthFaceRecognitionMsgFragment : AuthBaseFragment() {

    private var clTips: ConstraintLayout? = null
    private var ivTips: ImageView? =
        null
    private var tvTips: TextView? = null
    private var ivTip: ImageView? = null
    private var tvTip: TextView? = null
    private var ivErrorOne: ImageView? = null
    private var tvErrorOne: TextView? = null
    private var ivErrorTwo: ImageView? = null
    private var tvErrorTwo: TextView? = null
    private var ivErrorThree: ImageView? = null
    private var tvErrorThree: TextView? = null
    private var ivRule: ImageView? = null
    private var tvRule: TextView? = null
    private var tvStart: TextView? = null
    private var tvSecret: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_face_recognition_msg
    }

    override fun initViews(rootView: View) {

        clTips = rootView.findViewById(R.id.cl_tips)
        ivTips = rootView.findViewById(R.id.iv_tips)
        tvTips = rootView.findViewById(R.id.tv_tips)
        ivTip = rootView.findViewById(R.id.iv_tip)
        tvTip = rootView.findViewById(R.id.tv_tip)
        ivErrorOne = rootView.findViewById(R.id.iv_error_one)
        tvErrorOne = rootView.findViewById(R.id.tv_error_one)
        ivErrorTwo = rootView.findViewById(R.id.iv_error_two)
        tvErrorTwo = rootView.findViewById(R.id.tv_error_two)
        ivErrorThree = rootView.findViewById(R.id.iv_error_three)
        tvErrorThree = rootView.findViewById(R.id.tv_error_three)
        ivRule = rootView.findViewById(R.id.iv_rule)
        tvRule = rootView.findViewById(R.id.tv_rule)
        tvStart = rootView.findViewById(R.id.tv_start)
        tvSecret = rootView.findViewById(R.id.tv_secret)

        TextStyleHelper.setFakeBold(tvTip, true)
    }

    override fun initListeners(rootView: View) {

        ivRule?.setOnClickListener(this)
        tvStart?.setOnClickListener(this)

    }

    override fun initData(rootView: View) {

        // When has_error is set, the banner is hidden here and showErrorState leaves it hidden
        // too; otherwise it starts as a neutral tip.
        if (hasError) {
            clTips?.visibility = View.GONE
        } else {

            clTips?.visibility = View.VISIBLE
            clTips?.setBackgroundColor(getColorCompat(R.color._122DB32B))
            ivTips?.setImageResource(R.drawable.ic_auth_face_tips)
            tvTips?.setText(
                getLanguageString(
                    R.string.identity_face_tips,
                    "identity_common_FaceTips"
                )
            )
        }
        tvTip?.setText(
            getLanguageString(
                R.string.identity_face_start_tips,
                "identity_common_FaceStartTips"
            )
        )
        tvErrorOne?.setText(
            getLanguageString(
                R.string.identity_face_error_tips_1,
                "identity_common_FaceErrorTips_1"
            )
        )
        tvErrorTwo?.setText(
            getLanguageString(
                R.string.identity_face_error_tips_2,
                "identity_common_FaceErrorTips_2"
            )
        )
        tvErrorThree?.setText(
            getLanguageString(
                R.string.identity_face_error_tips_3,
                "identity_common_FaceErrorTips_3"
            )
        )
        // In the rule text "{T1} {T2}", each placeholder is replaced by its ChangeTagItem: T1
        // becomes the plain agreement label, and T2 is coloured and clickable.
        val tg1 = ChangeTagItem(
            "{T1}",
            getLanguageString(R.string.i_agree, "ShoppingCart\$order_confirmation\$i_agree")
        )
        val tg2 = ChangeTagItem(
            "{T2}",
            getLanguageString(R.string.face_rule_rule_one, "common_common_FaceRuleOne"),
            getColorCompat(R.color._FF3777DD)
        ).apply {
            // Tapping the coloured part opens the face acquisition consent page in the default web
            // route, titled with the same rule text.
            listener = (object : ChangeTagItem.ClickListener {
                override fun onClick(view: View?) {

                    val url = NetConfig.m1Url + "/m/face_acquisition_consent"
                    val postcard = ARouter.getInstance().build("/home/h5/default_web")
                    postcard.withString("url", url)
                    postcard.withString(
                        "urlTitle",
                        getLanguageString(R.string.face_rule_rule_one, "common_common_FaceRuleOne")
                    )
                    postcard.navigation()
                }
            })
        }
        SpanTextFormatter.setTextWithConfigArray(tvRule, "{T1} {T2}", tg1, tg2)

        tvStart?.text = getLanguageString(R.string.auth_face_start, "identity_face_StartVerification")

        tvSecret?.text = getLanguageString(R.string.identity_face_secret_tips, "identity_common_FaceSecretTips")
    }

    override fun releaseResources() {
    }

    /**
     * Set once in onAttach from has_error and defaults to false when the argument is absent.
     */
    private var hasError = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 是否有错误
        arguments?.run {
            hasError = getBoolean("has_error", false)
            faceStatus = getParcelable("extra_key_bean")
            cardNo = getString("cardNo", "")
        }
    }

    override fun loadData() {
        ImageLoader
            .loadResource(this, R.drawable.ic_auth_face_bg, ivTip)
        ImageLoader
            .loadResource(this, R.drawable.ic_auth_error_1, ivErrorOne)
        ImageLoader
            .loadResource(this, R.drawable.ic_auth_error_2, ivErrorTwo)
        ImageLoader
            .loadResource(this, R.drawable.ic_auth_error_3, ivErrorThree)
        // The consent toggle starts selected, so start works at once unless the user taps ivRule
        // to clear it.
        ivRule?.isSelected = true
    }

    override fun onViewClicked(view: View) {

        when (view.id) {

            R.id.iv_rule -> {

                view.isSelected = !view.isSelected

            }

            R.id.tv_start -> {

                if (ivRule?.isSelected == true) {

                    // If the permission is already held, the flow starts now. Otherwise onGranted
                    // starts it when code 8899 is reported as granted.
                    if (hasPermission(8899)) {
                        startFaceVerification()
                    }

                } else {
                    showToastIfActive(
                        getLanguageString(
                            R.string.auth_agree_rule_tips,
                            "identity_common_agreement_tips"
                        )
                    )
                }
            }
        }
    }

    /**
     * Only repaints the banner when has_error was false; with has_error true the banner stays
     * GONE.
     */
    fun showErrorState() {
        if (!hasError) {
            clTips?.visibility = View.VISIBLE
            clTips?.setBackgroundColor(getColorCompat(R.color._FFFBE5E3))
            ivTips?.setImageResource(R.drawable.ic_auth_failed)
            tvTips?.setText(
                getLanguageString(
                    R.string.identity_face_error_tips,
                    "identity_common_FaceErrorTips"
                )
            )
        }

    }

    private var faceStatus: FaceStatusBean? = null
    /**
     * Empty when the cardNo argument is missing. It is passed unchanged to whichever verification
     * screen opens.
     */
    private var cardNo = ""

    override fun onGranted(requestCode: Int, perms: List<String>) {
        // Starts verification only for request code 8899, the same code tv_start passes to
        // hasPermission; other grants are ignored here.
        if (requestCode == 8899) {
            startFaceVerification()
        }
    }

    /**
     * 启动人脸识别
     */
    private fun startFaceVerification() {

        val type = faceStatus?.faceChannel

        // Channels 4, 8 and 16 use a live-detection route only when isFaceOpen() is true, and 16
        // reaches the else arm. For example, channel 8 with isFaceOpen "y" opens
        // /common/live_detect, while channel 8 with "n" falls to the record route. A null bean
        // gives a null channel, which also leads to the record route.
        if ((4 == type || 8 == type || 16 == type) && isFaceOpen()) {

            val path = when (type) {
                4 -> "/common/motion_living"
                8 -> "/common/live_detect"
                else -> "/common/bd_living"
            }

            val postcard = ARouter.getInstance().build(path)
            postcard.withString("business_type", "1")
            postcard.withString("cardNo", cardNo)
            postcard.withString("applyId", applyId)
            postcard.withBoolean("analysis_flag", true)
            postcard.navigation()

        } else {

            val postcard = ARouter.getInstance().build("/home/auth/face/record")
            postcard.withString("cardNo", cardNo)
            postcard.withString("applyId", applyId)
            // isAutoFlag is true here only when the face-open flag is "y" but the channel is not
            // 4, 8 or 16. For example, channel 2 with "y" sends true.
            postcard.withBoolean("isAutoFlag", isFaceOpen())
            postcard.withString("business_type", "1")
            postcard.withBoolean("analysis_flag", true)
            postcard.navigation()
        }
    }

    private fun isFaceOpen(): Boolean {
        // Only the exact lowercase "y" counts as open; a null bean or flag gives false.
        return faceStatus?.isFaceOpen == "y"
    }
}
