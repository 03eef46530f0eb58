/*
 * Collects the return shipment's carrier and tracking number for one after-sale case and submits
 * them. initData reads the case id from the launching intent. Tapping the carrier row fetches the
 * carrier list once, turns it into DialogBean entries in the current language and opens a bottom
 * selection dialog. That dialog's callback fills both the shown carrier name and companyId.
 * Tapping submit runs validateInput and, only if it passes, posts the case id, companyId and
 * trimmed tracking number. A server-accepted result posts an event, opens the after-sale detail
 * route and closes this screen.
 */
package com.belvitro.obridex.ui.aftersale

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.LogisticsCompanyBean
import com.belvitro.obridex.model.DialogBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.dialog.SelectBeanBottomDialog
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import kotlin.concurrent.thread

class AfterSaleLogisticsActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var companyLayout: LinearLayout? = null
    private var companyTitleView: TextView? = null
    private var companyView: TextView? = null
    private var logisticsTitleView: TextView? = null
    private var logisticsEdit: EditText? = null
    private var submitView: TextView? = null

    /**
     * Null until a carrier query succeeds with data; widgetClick uses this to decide between
     * querying again and reusing the cached list.
     */
    private var companyList: MutableList<DialogBean>? = null
    /**
     * Created on the first showCompanyDialog call and reused afterwards, so its bean list is the
     * one captured at that first call.
     */
    private var companyDialog: SelectBeanBottomDialog? = null

    /**
     * Stays empty when the intent has no "afterSaleId" extra, and is then submitted as an empty
     * string.
     */
    private var afterSaleId: String = ""
    /**
     * Holds the chosen DialogBean's title, not its shown text; empty until the user picks a
     * carrier.
     */
    private var companyId: String = ""

    override fun getLayoutId(): Int = R.layout.activity_aftersale_logistics

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        companyLayout = findViewById(R.id.ll_company)
        companyTitleView = findViewById(R.id.tv_company_title)
        companyView = findViewById(R.id.tv_company)
        logisticsTitleView = findViewById(R.id.tv_logistics)
        logisticsEdit = findViewById(R.id.et_logistics)
        submitView = findViewById(R.id.tv_submit)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, actionName: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) finish()
            }
        })
        companyLayout?.setOnClickListener(this)
        submitView?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.after_sale_logistics_certificate, "order_afterSale_LogisticsCertificate")
        companyTitleView?.text = getLanguageString(R.string.after_sale_logistics_company, "order_afterSale_LogisticsCompany")
        companyView?.hint = getLanguageString(R.string.after_sale_refund_select, "order_afterSale_RefundSelect")
        logisticsTitleView?.text = getLanguageString(R.string.after_sale_logistics_id, "order_afterSale_LogisticsId")
        logisticsEdit?.hint = getLanguageString(R.string.after_sale_logistics_id_hint, "order_afterSale_LogisticsIdHint")
        submitView?.text = getLanguageString(R.string.submit, "order_afterSale_RefundSubmit")
    }

    override fun initData() {
        intent?.extras?.let {
            // The "" default keeps afterSaleId non-null when the extra is missing.
            afterSaleId = it.getString("afterSaleId", "")
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.ll_company -> {
                // If the query fails or returns no data, companyList stays null, so the next tap
                // queries again instead of opening an empty dialog.
                if (companyList == null) queryCompanyList() else showCompanyDialog()
            }
            R.id.tv_submit -> {
                if (validateInput()) submitLogistics()
            }
        }
    }

    /**
     * 验证输入
     */
    private fun validateInput(): Boolean {
        // This checks the displayed carrier name rather than companyId; in this class only the
        // dialog callback sets that text, and it sets companyId in the same step.
        if (TextUtils.isEmpty(companyView?.text?.toString())) {
            showToast(getLanguageString(R.string.after_sale_logistics_company_warn, "order_afterSale_LogisticsCompanyWarn"))
            return false
        }
        // The value is trimmed before this check, matching the submitted number.
        if (TextUtils.isEmpty(logisticsEdit?.text?.toString()?.trim())) {
            showToast(getLanguageString(R.string.after_sale_logistics_id_hint, "order_afterSale_LogisticsIdHint"))
            return false
        }
        return true
    }

    /**
     * 提交物流信息
     */
    private fun submitLogistics() {
        // The progress dialog is dismissed in both onSuccess and onFailure, so every request path
        // closes it.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.updateAfterSaleExpress(afterSaleId, companyId, logisticsEdit?.text?.trim()?.toString()),
            object : ResultListener<ResponseHandler<Any>> {

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                    dismissProgressDialog()
                    // The success toast, event, navigation and finish happen only when
                    // handleServerError returns true; otherwise the screen stays open with the
                    // entered values kept.
                    if (resultData.handleServerError()) {
                        showToast(getLanguageString(R.string.upload_logistics_proof_success, "order_common_updateLogisticsSuccess"))
                        EventPoster.postWhat(1107)
                        // 跳转到售后详情页
                        ARouter.getInstance()
                            .build("/home/after_sale/detail")
                            .withString("afterSaleId", afterSaleId)
                            .navigation()
                        // Finishing after navigation removes this form from the back stack, so
                        // pressing back on the detail page does not return to it.
                        finish()
                    }
                }

                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            }))
    }

    /**
     * 查询物流公司列表
     */
    private fun queryCompanyList() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.getLogisticsCompanyList(),
            object : ResultListener<ResponseHandler<List<LogisticsCompanyBean>>> {

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<LogisticsCompanyBean>>) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        // The list is mapped on a background thread; only showCompanyDialog is
                        // posted back with runOnUiThread, since showing a dialog must happen on
                        // the UI thread.
                        thread {
                            // When data is null, nothing is assigned and no dialog opens.
                            resultData.data?.let { it ->
                                val dataList: MutableList<DialogBean> = mutableListOf()
                                it.forEach {
                                    // The language is checked for each item: "en" takes txtNameEn,
                                    // and any other value takes txtNameLocal. The callback later
                                    // reads bean.title as the id and bean.content as the shown
                                    // name.
                                    if (LocalizedStrings.getLanguage() == "en") {
                                        dataList.add(DialogBean(it.codExpressId, it.txtNameEn, it.codExpressLogo))
                                    } else {
                                        dataList.add(DialogBean(it.codExpressId, it.txtNameLocal, it.codExpressLogo))
                                    }
                                }
                                companyList = dataList
                                runOnUiThread {
                                    showCompanyDialog()
                                }
                            }
                        }
                    }
                }

                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            }))
    }
    /**
     * 初始化并显示物流公司选择弹窗
     */
    private fun showCompanyDialog() {
        // The dialog and its listener are built only on the first call; later calls just refresh
        // the selection and show it again.
        if (companyDialog == null) {
            companyDialog = SelectBeanBottomDialog()
            val bundle = Bundle()
            bundle.putString("title", getLanguageString(R.string.after_sale_logistics_company, "order_afterSale_LogisticsCompany"))
            // companyList must be non-null here; both callers reach this point only after it has
            // been assigned. It is copied into an ArrayList because putParcelableArrayList
            // requires one.
            bundle.putParcelableArrayList("bean_list", ArrayList(companyList!!))
            companyDialog?.arguments = bundle
            companyDialog?.setListener(object : SelectBeanBottomDialog.BeanSelectListener {
                override fun onBeanSelected(bean: DialogBean) {
                    // Picking the carrier that is already selected leaves the text and the id
                    // unchanged.
                    if (companyId == bean.title) return
                    companyView?.text = bean.content
                    companyId = bean.title
                }
            })
        }
        // Passes the current companyId on every show; it is empty before the first pick.
        companyDialog?.setSelectedId(companyId)
        companyDialog?.showFromActivity(this, "CompanyDialog")
    }

    override fun releaseResources() {
    }
}
