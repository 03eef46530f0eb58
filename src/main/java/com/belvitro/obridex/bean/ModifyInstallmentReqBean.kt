/*
 * Groups an invoice number, installment flag, installment details and order ids.
 */
package com.belvitro.obridex.bean

class ModifyInstallmentReqBean {
    var invoiceNo: String? = null
    var isInstallment: String? = null
    var installmentInfo: InstallmentInfoBean? = null
    var orderIdList: List<String>? = null
}
