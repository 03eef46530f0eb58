/*
 * Success callback for the third-party buy-now request. After any progress dialog is closed, a
 * true handleServerError result opens order confirmation with the cart data, the third-party
 * businessNo, tag 0 and the analysis bean. A false result takes the same fallback as
 * BuyNowThirdItemErrorHandler: each host with a context opens the agreement for packageName and
 * sends a pay broadcast with businessNo and the value 1.
 */
package com.belvitro.obridex.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.taltetec.eframe.net.http.ResponseInfo

internal class BuyNowThirdItemResultHandler internal constructor(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?,
    private val businessNo: String?,
    private val analysisBean: JumpAnalysisBean,
    private val packageName: String?
) : (ResponseInfo, ResponseHandler<NewCartsBean?>) -> Unit {

    override fun invoke(responseInfo: ResponseInfo, resultData: ResponseHandler<NewCartsBean?>) {
        activity?.dismissProgressDialog()
        fragment?.dismissProgressDialog()
        if (resultData.handleServerError()) {
            val router: com.alibaba.android.arouter.facade.Postcard = ARouter.getInstance().build("/home/products/order_confirmation")
            router.withParcelable("dataResult", resultData.data)
            router.withString("thirdBusinessNo", businessNo)
            router.withInt("order_confirm_tag", 0)
            router.withParcelable("extra_key_analysis_bean", analysisBean)
            router.navigation()
        } else {
            activity?.let {
                AgreementOpener.openAgreement(
                    it, packageName, ""
                )
                AppLaunchUtils.sendPayBroadcast(it, packageName, businessNo, 1)
            }
            // A fragment without a context, such as one not attached, skips the fallback.
            fragment?.context?.let {
                AgreementOpener.openAgreement(
                    it, packageName, ""
                )
                AppLaunchUtils.sendPayBroadcast(it, packageName, businessNo, 1)
            }
        }
    }
}
