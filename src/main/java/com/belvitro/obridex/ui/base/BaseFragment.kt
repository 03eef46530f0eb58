package com.belvitro.obridex.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.ThisCommonFragment
import com.belvitro.common.weight.FaceRuleDialog
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.bean.FaceActivateBean
import com.belvitro.obridex.utils.AnalyticsHelper
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import java.util.UUID

abstract class BaseFragment : ThisCommonFragment() {
    private var sourcePage: String? = ""

    fun getSourcePage(): String? = sourcePage

    fun setSourcePage(sourcePage: String?) {
        this.sourcePage = sourcePage
    }

    /**
     * Each call yields a new random file name under the certificate directory, so repeated uploads
     * never share a path.
     */
    fun buildCertificatePath(certificate: String): String = "$certificate/${UUID.randomUUID()}.jpg"

    fun logPageView(pageName: String?, eventName: Any?) {
        AnalyticsHelper.logObjectEvent(pageName, eventName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Logged once per view creation, so a recreated view logs again.
        logPageView(getPageName(), null)
        return view
    }

    open fun getPageName(): String? = null

    protected fun fetchFaceActivate() {
        if (!SettingsStore.getInstance().hasUserToken()) {
            return
        }

        val request = CustomerApi.getCommonConfig(4)
        addHttpHandler(HttpClient.getInstance().post(request, FaceActivateCallback()))
    }

    protected fun fetchAndSaveConfig() {
        val request = ShopRequestFactory.getCustomerServiceGroup()
        addHttpHandler(HttpClient.getInstance().post(request, ConfigSaveCallback()))
    }

    fun showFaceRuleOrRun(action: () -> Unit) {
        // The dialog appears only for logged-in users not yet recorded; confirming records the
        // account before running the action, and cancelling never runs it.
        if (SettingsStore.getInstance().hasUserToken() && SessionCacheHelper.isCustomerIdNotRecorded()) {
            val dialog = FaceRuleDialog().apply {
                setConfirmAction {
                    SessionCacheHelper.addCustomerIdRecord(SettingsStore.getInstance().userAccount)
                    action()
                }
            }
            dialog.showFromFragment(this, "FaceRule")
        } else {
            action()
        }
    }

    class FaceActivateCallback : ResultListener<ResponseHandler<FaceActivateBean>> {
        override fun onSuccess(
            info: ResponseInfo,
            response: ResponseHandler<FaceActivateBean>
        ) {
            val data = response.data
            // Any popup type other than "1" marks the current account as recorded, so
            // showFaceRuleOrRun skips the rule dialog for it later.
            if (data != null && data.wakeupPopUpType != "1") {
                SessionCacheHelper.addCustomerIdRecord(
                    SettingsStore.getInstance().userAccount
                )
            }
        }

        override fun onFailure(e: HttpException, text: String?) {
        }
    }

    class ConfigSaveCallback : ResultListener<ResponseHandler<String?>> {
        override fun onSuccess(
            info: ResponseInfo,
            response: ResponseHandler<String?>
        ) {
            // The stored customer message is only replaced on success; failures keep the previous
            // value.
            if (response.status.isSuccess) {
                SettingsStore.getInstance().setCustomerMsg(response.data)
            }
        }

        override fun onFailure(e: HttpException, text: String?) {
        }
    }
}
