/*
 * Shows the outcome of a device appeal. When data loads, it posts an appeal-result request under a
 * progress dialog. If the reply passes the server error check, it fills the image, title and
 * result texts with either the refused variant or the in-review variant, chosen by the returned
 * status. The view fields are null until initViews binds them, and every later use goes through
 * safe calls, so a use before binding is skipped rather than failing. The title-bar back button
 * and the operate text both just finish the screen.
 */
package com.belvitro.account.ui.appeal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.account.bean.DeviceAppealResultBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import api.request.CustomerRequestFactory
import app.http.client.HttpManager as HttpClient

class DeviceAppealResultActivity : BaseActivity() {

    /**
     * All five views are nullable and unset until initViews runs.
     */
    private var titleBar: CommonTitleBar? = null
    private var resultImage: ImageView? = null
    private var titleView: TextView? = null
    private var resultView: TextView? = null
    private var operateView: TextView? = null

    override fun getLayoutId(): Int = R.layout.activity_device_appeal_result

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        resultImage = findViewById(R.id.iv_result)
        titleView = findViewById(R.id.tv_title)
        resultView = findViewById(R.id.tv_result)
        operateView = findViewById(R.id.tv_operate)
        // The title and operate texts get a fake-bold style on top of whatever the layout defines.
        TextStyleHelper.apply {
            setFakeBold(titleView, true)
            setFakeBold(operateView, true)
        }
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, actionType: Int, extra: String?) {
                when(actionType) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> finish()
                }
            }
        })
        // The activity itself is the listener; widgetClick matches the tv_operate id and finishes
        // the screen.
        operateView?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.login_devices_black_title, "login_deviceAppeal_title")
        operateView?.text = getLanguageString(R.string.login_devices_black_back, "login_deviceAppeal_back")
    }

    override fun initData() {
        loadAppealResult()
    }

    private fun loadAppealResult() {
        // The dialog opens before the request and is dismissed first thing in both onFailure and
        // onSuccess, so neither outcome leaves it showing.
        showProgressDialog()
        val appealRequest = CustomerRequestFactory.applyDeviceAppealRequest(2)
        addHttpHandler(HttpClient.getInstance().post(appealRequest, object : ResultListener<ResponseHandler<DeviceAppealResultBean>> {
            override fun onFailure(e: HttpException, strMsg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<DeviceAppealResultBean>) {
                dismissProgressDialog()
                // Views change only when handleServerError returns true and data is non-null;
                // otherwise the layout's initial image and texts stay as they are.
                if(resultData.handleServerError()) {
                    resultData.data?.let {
                        // Only the exact string "8" selects the refused image and texts. Any other
                        // value, for example "3", an empty string or null, falls to the in-review
                        // branch.
                        if(it.applyStatus == "8") {
                            ImageLoader.loadResource(this@DeviceAppealResultActivity, R.drawable.ic_auth_result_refused, resultImage)
                            titleView?.text = getLanguageString(R.string.identity_status_failed, "identity_common_status_title_fail")
                            resultView?.text = getLanguageString(R.string.login_devices_black_failed, "login_deviceAppeal_ResultFailed")
                        } else {
                            ImageLoader.loadResource(this@DeviceAppealResultActivity, R.drawable.ic_auth_result_ing, resultImage)
                            titleView?.text = getLanguageString(R.string.identity_status_verify, "identity_common_status_title_verify")
                            resultView?.text = getLanguageString(R.string.login_devices_black_ing, "login_deviceAppeal_ResultIng")
                        }
                    }
                }
            }

        }))
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.tv_operate -> finish()
        }
    }

    /**
     * Nothing is held beyond the views; the request handle was passed to addHttpHandler when it
     * was posted.
     */
    override fun releaseResources() {}

    /**
     * Fixed referrer name reported for this page.
     */
    override fun getPageReferrer(): String? = "login_device_appeal_result"
}
