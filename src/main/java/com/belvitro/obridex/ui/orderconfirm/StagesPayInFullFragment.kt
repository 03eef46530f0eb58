/*
 * Shows a banner on the order confirmation screen telling the user that an order must be paid in
 * full instead of in installments, sometimes with an action button. onAttach copies the fragment
 * arguments into fields. loadData first asks the host activity whether its own stage area or
 * final-payment stage is active. Only when neither is active and bolBigPay is false does it pick
 * the text and visibility from the IC-expiry value or the flag. The button routes by login state,
 * IC expiry and flag, and flag "8" goes through a face status request that chooses between two
 * face screens. loadData ends by asking the host activity to refresh its installment display.
 */
package com.belvitro.obridex.ui.orderconfirm

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.InstallmentSimulationInfo
import com.belvitro.obridex.model.FinalPaymentInfo
import com.belvitro.obridex.model.ProductListState
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 分期全款支付提示语
 */
class StagesPayInFullFragment: BaseFragment() {

    /**
     * These stay null until initViews runs, and every access uses a safe call, so an earlier call
     * leaves the view untouched.
     */
    private var rootLayout: LinearLayout? = null
    private var tipsView: TextView? = null
    private var applyNowView: TextView? = null

    /**
     * Taken from the "Flag" argument; it selects the banner text in loadData, and "8" also changes
     * what the button does.
     */
    private var flag: String? = null
    /**
     * Only the exact value "y" counts as expired, and it is checked before the flag both in
     * loadData and in the click handler.
     */
    private var icExpired: String? = null
    /**
     * When true, loadData hides the banner whatever the flag is.
     */
    private var bolBigPay = false
    /**
     * These two amounts are only tested for emptiness, under flag "6", to choose between two tips.
     */
    private var rechargeLimitAmount: String? = null
    private var rechargeTotalAmount: String? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_order_confirm_stages_pay_in_full_layout
    }

    override fun releaseResources() {
    }

    /**
     * 检查是否人脸认证
     */
    private fun checkFaceAuthStatus() {
        // The request is registered through addHttpHandler, and both callbacks dismiss the
        // progress dialog before doing anything else.
        addHttpHandler(HttpManager.getInstance().post(CmisRequests.queryFaceStatus(),
            object : ResultListener<ResponseHandler<FaceStatusBean>> {
                override fun onFailure(error: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(error)
                }

                override fun onSuccess(
                    mResInfo: ResponseInfo,
                    mResultData: ResponseHandler<FaceStatusBean>
                ) {
                    dismissProgressDialog()
                    // Navigation happens only when handleServerError returns true and the bean is
                    // non-null; otherwise nothing further is done.
                    if (mResultData.handleServerError()) {
                        val faceStatusBean = mResultData.data
                        if (faceStatusBean != null) {
                            // Status "2", "4" or "16" opens the result screen with the whole bean;
                            // any other status, for example "1", opens recognition with times set
                            // to faceCheckNm and isAutoFlag true only when isFaceOpen is "y".
                            if (faceStatusBean.authStatus == "4" || faceStatusBean.authStatus == "2" ||  faceStatusBean.authStatus == "16") {
                                val routeRequest =
                                    ARouter.getInstance()
                                        .build("/home/auth/face/record_result")
                                routeRequest.withParcelable("extra_key_bean", faceStatusBean)
                                routeRequest.navigation()
                            } else {
                                val routeRequest =
                                    ARouter.getInstance()
                                        .build("/home/auth/face/recognition")
                                routeRequest.withInt("times",faceStatusBean.faceCheckNm)
                                routeRequest.withBoolean("isAutoFlag",faceStatusBean.isFaceOpen == "y")
                                routeRequest.navigation()
                            }
                        }
                    }
                }
            }))
    }

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.ll_pay_in_full_root)
        tipsView = v.findViewById(R.id.tv_tips)
        applyNowView = v.findViewById(R.id.tv_apply_now)
    }

    override fun initData(v: View) {
    }

    override fun initListeners(v: View) {
        // Only the apply button is registered, so tv_apply_now is the only id handled below.
        applyNowView?.setOnClickListener(this)
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            // 点击立即申请
            R.id.tv_apply_now -> {
                // The checks run in this order: with no token, go to login; with a token and an
                // expired IC, go to point identity; with flag "8", run the face check; otherwise
                // open the auth main screen.
                if (SettingsStore.getInstance().hasUserToken()) {
                    if (!TextUtils.isEmpty(icExpired) && "y" == icExpired) {
                        val routeRequest = ARouter.getInstance().build("/home/auth/point_identity")
                        routeRequest.navigation()
                    } else {
                        val skipType = flag
                        if ("8" == skipType) {
                            checkFaceAuthStatus()
                        } else {
                            val routeRequest = ARouter.getInstance().build("/home/auth/main")
                            routeRequest.navigation()
                        }
                    }
                } else {
                    activity?.run {
                        // The login screen is started from the activity with request code 1024, so
                        // its result is returned to the activity rather than to this fragment.
                        ARouter.getInstance().build("/home/login/login").navigation(this, 1024)
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            val bean: InstallmentSimulationInfo? = getParcelable("data")
            val typeSource: String? = getString("Type", null)
            // Missing keys fall back to null or false, so an absent Flag matches no case in
            // loadData and leaves the banner as it is.
            flag = getString("Flag", null)
            icExpired = getString("isICExpired", null)
            bolBigPay = getBoolean("bolBigPay", false)
            rechargeLimitAmount = getString("rechargeLimitAmount", null)
            rechargeTotalAmount = getString("rechargeTotalAmount", null)
            val rechargeUsedAmount: String? = getString("rechargeUsedAmount", null)
        }
    }

    override fun loadData() {
        var orderConfirmInfo: ProductListState? = null
        var isShowStageArea = false

        var orderInfo: FinalPaymentInfo? = null
        var isFinalPayStage = false

        // The host activity type decides which check applies; any other host leaves both
        // isShowStageArea and isFinalPayStage false.
        if (activity is NewOrderConfirmationActivity) { // 立即下单
            orderConfirmInfo = (activity as NewOrderConfirmationActivity?)?.orderConfirmInfo
            isShowStageArea = orderConfirmInfo?.visible == true
        }
        // The deposit check runs only when the immediate-order stage area is not shown.
        if (!isShowStageArea) { // 定金支付
            if (activity is DepositFinalOrderConfirmActivity) {
                orderInfo = (activity as DepositFinalOrderConfirmActivity?)?.getOrderInfo()
                isFinalPayStage = orderInfo?.enabled == true
            }
        }
        // For example, a NewOrderConfirmationActivity whose orderConfirmInfo.visible is true hides
        // the banner even when flag is "8".
        if (!isShowStageArea && !isFinalPayStage && !bolBigPay) {
            // An expired IC takes priority over every flag value and shows the update button,
            // which opens point identity when clicked.
            if (!TextUtils.isEmpty(icExpired) && "y" == icExpired) { // ic卡是否过期
                tipsView?.text =
                    getLanguageString(R.string.identity_point_expired, "identity_improve_points_IdentityExpired")
                applyNowView?.text =
                    getLanguageString(R.string.identity_point_update, "identity_improve_points_Update")
                applyNowView?.visibility = View.VISIBLE
                rootLayout?.visibility = View.VISIBLE
            } else {
                // 未列出的类型不改变提示区域的显示状态
                when (flag) {
                    "1" -> {
                        // Flags "1", "10" and "11" all hide the banner.
                        rootLayout?.visibility = View.GONE
                    }
                    "2" -> {
                        // This is the only flag besides "8" that shows the button; with a token
                        // and no expired IC, its click opens /home/auth/main.
                        tipsView?.text =
                            getLanguageString(R.string.apply_now_tips, "ShoppingCart\$order_confirmation\$piont_apply_tips")
                        applyNowView?.text =
                            getLanguageString(R.string.apply_now, "bill\$limitManage\$apply")
                        applyNowView?.visibility = View.VISIBLE
                        rootLayout?.visibility = View.VISIBLE
                    }
                    "3" -> {
                        tipsView?.text =
                            getLanguageString(R.string.insufficient_points_tips, "ShoppingCart\$order_confirmation\$no_point_Pay_full_tips")
                        applyNowView?.visibility = View.GONE
                        rootLayout?.visibility = View.VISIBLE
                    }
                    "4" -> {
                        tipsView?.text =
                            getLanguageString(R.string.less_amt_200_tips, "ShoppingCart\$order_confirmation\$less_amt_pay_full_tips")
                        applyNowView?.visibility = View.GONE
                        rootLayout?.visibility = View.VISIBLE
                    }
                    "5" -> {
                        tipsView?.text =
                            getLanguageString(R.string.unavailable_items_tips, "ShoppingCart\$order_confirmation\$no_stage_goods_pay_full_tips")
                        applyNowView?.visibility = View.GONE
                        rootLayout?.visibility = View.VISIBLE
                    }
                    "6" -> {
                        // For example, if both recharge amounts are non-empty, the stage virtual
                        // quota tip is shown; if either is null or empty, the insufficient points
                        // tip is shown.
                        tipsView?.text =
                            if(!TextUtils.isEmpty(rechargeLimitAmount) && !TextUtils.isEmpty(rechargeTotalAmount)){
                                getLanguageString(R.string.order_confirm_stage_virtual_tips, "orderConfirmation_stageVirtualQuota_lessTips")
                            } else{
                                getLanguageString(R.string.insufficient_points_tips, "ShoppingCart\$order_confirmation\$no_point_Pay_full_tips")
                            }
                        applyNowView?.visibility = View.GONE
                        rootLayout?.visibility = View.VISIBLE
                    }
                    "7" -> {
                        tipsView?.text =
                            getLanguageString(R.string.freeze_points_tips, "ShoppingCart\$order_confirmation\$point_frozen_select_tips")
                        applyNowView?.visibility = View.GONE
                        rootLayout?.visibility = View.VISIBLE
                    }
                    "8" -> {
                        // The activation button shown here makes the click handler call
                        // checkFaceAuthStatus, provided the user has a token and the IC has not
                        // expired.
                        tipsView?.text =
                            getLanguageString(R.string.inactive_points_tips, "cart_orderConfirm_creditActivationTips")
                        applyNowView?.text =
                            getLanguageString(R.string.auth_activation_now, "identity_face_ActivationNow")
                        applyNowView?.visibility = View.VISIBLE
                        rootLayout?.visibility = View.VISIBLE
                    }
                    "10" -> {
                        rootLayout?.visibility = View.GONE
                    }
                    "11" -> {
                        rootLayout?.visibility = View.GONE
                    }
                }
            }
        } else {
            rootLayout?.visibility = View.GONE
        }
        // This runs after every branch, so the host refreshes only once the banner's visibility
        // has been decided.
        if (activity is NewOrderConfirmationActivity) { // 立即下单
            (activity as NewOrderConfirmationActivity?)?.refreshInstallmentTips()
        } else if (activity is DepositFinalOrderConfirmActivity) {
            (activity as DepositFinalOrderConfirmActivity?)?.updateInstallmentView()
        }
    }

}
