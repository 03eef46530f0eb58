/*
 * Shows the negotiation history of one after-sale case as a vertical list. initViews reads the
 * case id from the intent and attaches an adapter that starts empty. initData then calls
 * loadRecord, which posts the query. On a server-accepted response, it gives the adapter the
 * close-status flag and the records that have a service type.
 */
package com.belvitro.obridex.ui.aftersale

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.AfterSaleRecordAdapter
import com.belvitro.obridex.bean.AfterSaleRecordBean
import com.belvitro.obridex.bean.AfterSaleRecordListBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class AfterSaleRecordActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null

    private var adapter : AfterSaleRecordAdapter? = null
    /**
     * Read from the "after_sale_id" extra; it stays null when that extra is absent, and loadRecord
     * then does nothing.
     */
    private var afterSaleId: String? = null

    override fun getLayoutId(): Int  = R.layout.module_activity_after_sale_record_layout

    override fun initViews() {
        intent?.extras?.let {
            afterSaleId = it.getString("after_sale_id", null)
        }
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // Starts with null data; loadRecord fills it through setNewData.
        adapter = AfterSaleRecordAdapter(null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.after_sale_record, "order_afterSaleInfo_negotiateRecord")
    }

    override fun initData() {
        loadRecord()
    }

    override fun widgetClick(v: View) {
    }
    /**
     * 查询售后记录
     */
    private fun loadRecord() {
        // A null or empty id returns before any progress dialog or request, so the list stays
        // empty; the afterSaleId!! below relies on this check.
        if (TextUtils.isEmpty(afterSaleId)) return
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.queryAfterSaleRecord(afterSaleId!!), object: ResultListener<ResponseHandler<AfterSaleRecordBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<AfterSaleRecordBean>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val responseBean = resultData.data
                    // The flag is passed even when the response bean is null, and it is set before
                    // the new rows are supplied.
                    adapter?.setMerchantStatus(responseBean?.flgCloseStatus)
                    val beanList: MutableList<AfterSaleRecordListBean> = mutableListOf()
                    responseBean?.dataList?.forEach {
                        // Records with a null or empty serviceType are dropped. For example, three
                        // records where one has serviceType "" give two rows.
                        if (!TextUtils.isEmpty(it.serviceType)) {
                            beanList.add(it)
                        }
                    }
                    // An empty list is still passed when dataList is missing or every record was
                    // filtered out.
                    adapter?.setNewData(beanList)
                }
            }

            // There is no retry here; the failure is only reported, and the list keeps whatever it
            // already showed.
            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }

    override fun releaseResources() {
    }
}
