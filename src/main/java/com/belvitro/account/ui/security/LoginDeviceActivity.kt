/*
 * Lists the devices the account has logged in from and lets the user delete one. initData posts
 * the device-list request, and a successful reply replaces the adapter data with a mutable copy of
 * the returned list. Tapping an item child opens a PointsDialog whose DeleteConfirmListener calls
 * requestDeviceDelete with the item's deviceNo and list position; on success that same position is
 * removed from the adapter. Both requests are registered through addHttpHandler and show a
 * progress dialog that is dismissed on success and failure alike.
 */
package com.belvitro.account.ui.security

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import com.belvitro.account.adapters.LoginDeviceAdapter
import com.belvitro.account.bean.LoginDeviceBean
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 登录设备管理
 */
class LoginDeviceActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var tipsView: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var deviceAdapter: LoginDeviceAdapter? = null


    /**
     * Carries the row's bean and position from showDeleteConfirm into the dialog callback;
     * onViewClick dismisses and sends the delete, while onViewLongClick only dismisses, so no
     * request is made.
     */
    private class DeleteConfirmListener(
        private val dialog: PointsDialog,
        private val activity: LoginDeviceActivity,
        private val bean: LoginDeviceBean,
        private val position: Int
    ) : ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            activity.requestDeviceDelete(bean.deviceNo, position)
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }

    private fun requestDeviceDelete(deviceNo: String, position: Int) {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CustomerRequestFactory.deleteDeviceRequest(deviceNo),
            object : ResultListener<ResponseHandler<*>> {
                override fun onFailure(e: HttpException, content: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                    dismissProgressDialog()
                    // The row is removed only when handleServerError returns true; a network
                    // failure instead goes to showNetFailure and leaves the list untouched.
                    if (resultData.handleServerError()) {
                        //删除成功
                        if (position >= 0) {
                            val adapter = deviceAdapter
                            if (adapter != null && position < adapter.data.size) {
                                adapter.removeAt(position)
                            }
                        }
                    }
                }

            })
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_login_device

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar) as CommonTitleBar?
        tipsView = findViewById(R.id.tv_tips) as TextView?
        recyclerView = findViewById(R.id.rv_list) as RecyclerView?

        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Starts with no data; loadDevices fills it later through setNewData.
        deviceAdapter = LoginDeviceAdapter(null)
        recyclerView?.adapter = deviceAdapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        // Any child click inside a row is taken as a delete request; out-of-range positions are
        // ignored.
        deviceAdapter?.setOnItemChildClickListener { adapter, _, position ->
            if (position >= 0 && position < adapter.data.size) {
                showDeleteConfirm(deviceAdapter?.getItem(position), position)
            }
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.login_device, "member_setting_loginDevice")
        tipsView?.text =
            getLanguageString(R.string.security_login_device_tips, "member_securityCenter_deviceUpdateTips")
    }

    override fun initData() {
        loadDevices()
    }

    override fun widgetClick(v: View) {
    }

    private fun loadDevices() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CustomerRequestFactory.deviceListRequest,
            object : ResultListener<ResponseHandler<List<LoginDeviceBean>>> {

                override fun onFailure(e: HttpException, content: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<List<LoginDeviceBean>>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        // toMutableList gives the adapter its own list so removeAt can change it;
                        // a null data field passes null to setNewData.
                        deviceAdapter?.setNewData(resultData.data?.toMutableList())
                    }
                }
            }))
    }

    private fun showDeleteConfirm(bean: LoginDeviceBean?, position: Int) {
        // A null item means no dialog is shown.
        bean ?: return
        val dialog = PointsDialog(
            this, getLanguageString(
                R.string.security_login_device_delete_tips,
                "member_securityCenter_deviceDeleteTips"
            ),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.delete, "cart_button_delete")
        )
        dialog.setOperateListener(
            DeleteConfirmListener(dialog, this, bean, position)
        )
        dialog.show()
    }

    override fun releaseResources() {
    }
}
