/*
 * Success callback for the buy-now request. It first closes any progress dialog on the non-null
 * host. Only when handleServerError returns true does it open the order confirmation route,
 * passing the returned cart data, a confirm tag of 0 and the analysis bean; otherwise nothing
 * further happens.
 */
package com.belvitro.obridex.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.taltetec.eframe.net.http.ResponseInfo

internal class BuyNowResultHandler internal constructor(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?,
    private val analysisBean: JumpAnalysisBean
) : (ResponseInfo, ResponseHandler<NewCartsBean?>) -> Unit {

    override fun invoke(responseInfo: ResponseInfo, resultData: ResponseHandler<NewCartsBean?>) {
        activity?.dismissProgressDialog()
        fragment?.dismissProgressDialog()
        if (resultData.handleServerError()) {
            // The cart data may be null and is handed to the route unchanged.
            val dataResult = resultData.data
            val router: com.alibaba.android.arouter.facade.Postcard = ARouter.getInstance().build("/home/products/order_confirmation")
            router.withParcelable("dataResult", dataResult)
            router.withInt("order_confirm_tag", 0)
            router.withParcelable("extra_key_analysis_bean", analysisBean)
            router.navigation()
        }
    }
}
