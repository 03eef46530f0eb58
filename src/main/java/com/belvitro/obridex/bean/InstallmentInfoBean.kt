/*
 * Holds installment details for a card, with every amount, rate and term kept as a nullable
 * string.
 */
package com.belvitro.obridex.bean

class InstallmentInfoBean {
    var installmentId: String? = null
    var isInstallment: String? = null
    var cardId: String? = null
    var installmentAmt: String? = null
    var downPayAmt: String? = null
    var downPayRate: String? = null
    var term: String? = null
}
