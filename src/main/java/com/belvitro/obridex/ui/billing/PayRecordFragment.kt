/*
 * Turns paged repayment records into a month-grouped list of title and content rows, and sends
 * taps on some records to follow-up screens. buildRequestParams supplies the query for a card and
 * page, and convertRecords reshapes each returned bean into display rows. The month cursor read
 * with getCursor and written with setCursor decides when a new month title is inserted, so
 * consecutive records of one month share a single title.
 */
package com.belvitro.obridex.ui.billing

import android.text.TextUtils
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.PayRecordBean
import com.belvitro.obridex.bean.RecordBean
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.ui.mine.BaseRecordFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.taltetec.eframe.net.http.RequestParams
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 描述 : 还款记录——月账单详情的记录
 */
class PayRecordFragment : BaseRecordFragment<PayRecordBean>() {

    override fun buildRequestParams(cardId: String, page: Int): RequestParams {
        // The second argument is passed as null, so only the card id and page number shape this
        // query.
        return CmisRequests.queryRepaymentRecords(cardId, null, page)
    }

    override fun onRecordClick(recordBean: RecordBean) {
        super.onRecordClick(recordBean)
        // Status "16" with an apply id opens the payment result page, and status "2" with an apply
        // id opens the transaction details; any other status, or an empty repaymentAppId, gets
        // only what super.onRecordClick does.
        if (recordBean.status == "16" && !TextUtils.isEmpty(recordBean.repaymentAppId)) {
            // 还款处理中，跳转到还款结果页
            val applyIds = ArrayList<String>()
            // The result page takes a list of order ids, so the single apply id is wrapped in a
            // one-element list.
            applyIds.add(recordBean.repaymentAppId)
            ARouter.getInstance().build("/home/payment/payment_result")
                .withStringArrayList("orderIdList", applyIds)
                .withString("payScene", "2")
                .navigation()
        }else if (recordBean.status == "2" && !TextUtils.isEmpty(recordBean.repaymentAppId)){
            //跳转到交易详情还款信息
            ARouter.getInstance().build("/home/bill/main/transaction_details")
                .withString("applyId", recordBean.repaymentAppId)
                .navigation()
        }
    }

    override fun convertRecords(list: List<PayRecordBean>): MutableList<RecordBean> {
        val dataList = ArrayList<RecordBean>()
        list?.let { jsonList ->
            for (pro in jsonList) {
                // transTime is read as a "yyyy-MM-dd HH:mm:ss"-style string; records with no time,
                // no space-separated time part, or fewer than three dash-separated date parts are
                // skipped.
                if (TextUtils.isEmpty(pro.transTime)) continue
                if (pro.transTime.split(" ").size < 2) {
                    continue
                }
                var end = false
                val billDates =
                    pro.transTime.split(" ")[0].split("-")
                if (billDates.size < 3) {
                    continue
                }
                // The month key is "MM/yyyy", built from date parts [yyyy, MM, dd].
                val month = "${billDates[1]}/${billDates[0]}"
                // A title row is added only when the month differs from the cursor, so records
                // must arrive grouped by month or one month gets several titles.
                if (month != getCursor()) {
                    end = true
                    val monthItem = RecordBean(RecordBean.ITEM_TYPE_TITLE)
                    monthItem.type = RecordBean.TYPE_PAY
                    monthItem.title = month
                    dataList.add(monthItem)
                    setCursor(month)
                }
                val recordItem =
                    RecordBean(RecordBean.ITEM_TYPE_CONTENT)
                recordItem.type = RecordBean.TYPE_PAY
                recordItem.id = pro.billId
                // The row title reorders the date to "dd/MM/yyyy" and keeps the time part
                // unchanged.
                recordItem.title = "${billDates[2]
                }/${billDates[1]}/${billDates[0]} ${pro.transTime
                    .split(" ")[1]}"
                recordItem.money =
                    "${LocalizedStrings.getString2(R.string.currency)}${NumberFormatter.formatMoney(pro.transAmt, false)}"
                recordItem.status = pro.repaymentStatus
                // Only status "16" shows the processing label; every other status shows the
                // success label.
                if (pro.repaymentStatus == "16") {
                    recordItem.statusName = getLanguageString(R.string.repayment_processing,"payment_result_repaymentProcessing")
                } else {
                    recordItem.statusName = getLanguageString(R.string.pay_type_success,"bill\$ConsumeAndPayment\$paySuccess")
                }
                // end is true only for the first record after a new month title, so that row hides
                // its line and later rows show it.
                recordItem.isShowLine = !end
                recordItem.invoiceNo = pro.invoiceNo
                recordItem.repaymentAppId = pro.applyId
                dataList.add(recordItem)
            }
        }

        return dataList
    }

}
