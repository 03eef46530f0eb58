/*
 * Supplies the consume-record list for the shared record fragment base. It builds the paged query
 * per card and converts each page of ConsumeRecordBean into RecordBean rows. Month header rows are
 * inserted whenever the month changes, tracked through the base fragment's cursor.
 */
package com.belvitro.obridex.ui.billing

import android.text.TextUtils
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.bean.ConsumeRecordBean
import com.belvitro.obridex.bean.RecordBean
import com.thaifintech.obridex.R
import com.belvitro.obridex.ui.mine.BaseRecordFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.taltetec.eframe.net.http.RequestParams

/**
 * 消费记录
 */
class ConsumeRecordFragment : BaseRecordFragment<ConsumeRecordBean>() {

    /**
     * Builds the consume-records query for one card and page; the base fragment decides when to
     * call it.
     */
    override fun buildRequestParams(cardId: String, page: Int): RequestParams {
        return CmisRequests.queryConsumeRecords(cardId, page)
    }

    override fun onRecordClick(recordBean: RecordBean) {
        super.onRecordClick(recordBean)
    }

    /**
     * Converts one page of records into content rows, with a title row added in front of each new
     * month.
     */
    override fun convertRecords(records: List<ConsumeRecordBean>): MutableList<RecordBean> {
        val list = arrayListOf<RecordBean>()
        records?.forEach { record ->
            if (!TextUtils.isEmpty(record.transTime)) {
                /**
                 * Records with an empty transTime, or with fewer than three dash-separated parts,
                 * are dropped entirely.
                 */
                if (record.transTime.split("-").size >= 3) {
                    val splitString = record.transTime.split("-")
                    // The title is the second part, a slash, then the first part: parts "aa", "bb"
                    // and "cc ..." give "bb/aa".
                    val title = "${splitString[1]}/${splitString[0]}"
                    var showLine = true
                    // setCursor stores the last header title, so consecutive records of the same
                    // month share one header. The first content row after a new header gets
                    // showLine false; the rows after it get true.
                    if (title != getCursor()) {
                        val bean = RecordBean(RecordBean.ITEM_TYPE_TITLE)
                        bean.type = RecordBean.TYPE_CONSUME
                        bean.title = title
                        list.add(bean)
                        setCursor(title)
                        showLine = false
                    }
                    val bean = RecordBean(RecordBean.ITEM_TYPE_CONTENT)
                    bean.type = RecordBean.TYPE_CONSUME
                    bean.id = record.billId
                    bean.title = record.transMemo
                    bean.money =
                        "${getString(R.string.currency)}${NumberFormatter.formatMoney(record.transAmt, false)}"
                    bean.status = record.transStatus
                    // Only statuses "1", "2" and "4" get a label; any other value leaves
                    // statusName unset, while status still holds the raw code.
                    when (record.transStatus) {
                        "1" -> {
                            // 已入账
                            bean.statusName = getLanguageString(
                                R.string.consume_type_already,
                                "bill\$ConsumeAndPayment\$inBill"
                            )
                        }
                        "2" -> {
                            // 未入账
                            bean.statusName = getLanguageString(
                                R.string.consume_type_not,
                                "bill\$ConsumeAndPayment\$noBill"
                            )
                        }
                        "4" -> {
                            // 待入账
                            bean.statusName = getLanguageString(
                                R.string.consume_type_wait,
                                "bill\$ConsumeAndPayment\$waitBill"
                            )
                        }
                    }
                    bean.isShowLine = showLine
                    list.add(bean)
                }
            }

        }
        return list
    }
}
