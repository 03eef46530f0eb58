/*
 * Reads an order id from the launching intent's extras, posts an appeal query for it, and shows
 * one of two fragments in fl_content depending on the reply. When the returned bean has no
 * appealId, the appeal form fragment is shown; otherwise the result fragment is shown. Both
 * fragments receive the bean as a Parcelable under "extra_key_bean", and each replace swaps out
 * whichever fragment was there. The result fragment can call back into showAppealFragment to swap
 * itself for the form.
 */
package com.belvitro.obridex.ui.order

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.OrderAppealBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class OrderAppealActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    override fun getPageName() = "order_appeal"

    override fun getLayoutId() = R.layout.activity_order_appeal

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }

        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.order_appeal, "order_order_AppealTitle")
    }

    override fun initData() {
        // With no extras nothing is loaded; a missing "order_id" falls back to "", which
        // loadAppealDetail returns on without a request.
        intent?.extras?.apply {
            loadAppealDetail(getString("order_id", ""))
        }
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

    private fun loadAppealDetail(orderId: String) {
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        // The dialog is dismissed in both onFailure and onSuccess, even when handleServerError
        // returns false or data is null, in which cases no fragment is shown.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance()
            .post(ShopRequests.queryAppealOrder(orderId), object: ResultListener<ResponseHandler<OrderAppealBean?>> {

                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(info: ResponseInfo, result: ResponseHandler<OrderAppealBean?>) {
                    if (result.handleServerError()) {
                        result.data?.apply {
                            // The requested id is written onto the bean, so both fragments receive
                            // it along with the fields from the reply.
                            this.orderId = orderId
                            if (TextUtils.isEmpty(appealId)) {
                                showAppealFragment(this)
                            } else {
                                showAppealResultFragment(this)
                            }
                        }
                    }
                    dismissProgressDialog()
                }
            })
        )
    }

    fun showAppealFragment(bean: OrderAppealBean?) {
        val fragment = OrderAppealFragment()
        Bundle().apply {
            putParcelable("extra_key_bean", bean)
            fragment.arguments = this
        }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fl_content, fragment)
            // The network callback may run after the activity has saved its state, where a plain
            // commit throws IllegalStateException; this commit avoids that, but the swap can be
            // lost if that state is later restored.
            commitAllowingStateLoss()
        }
    }

    fun showAppealResultFragment(bean: OrderAppealBean?) {
        val fragment = OrderAppealResultFragment()
        Bundle().apply {
            putParcelable("extra_key_bean", bean)
            fragment.arguments = this
        }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fl_content, fragment)
            commitAllowingStateLoss()
        }
    }
}
