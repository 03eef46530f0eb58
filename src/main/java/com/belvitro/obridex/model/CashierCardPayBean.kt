package com.belvitro.obridex.model

import java.io.Serializable

/**
 * The card the cashier pays with: a saved card (xrefNo) or one typed in, with the holder's
 * contact details the payment channel asks for.
 */
class CashierCardPayBean : Serializable {
    var cardHolderName: String? = null
    var cardNo: String? = null
    var month: String? = null
    var year: String? = null
    var cvv: String? = null
    var idCardNo: String? = null
    var idFrontUrl: String? = null
    var idBackUrl: String? = null
    var xrefNo: String? = null
    var dictBankNo: String? = null
    var storeCard: String? = null
    var channelCode: String? = null
    var channelNo: String? = null
    var isShowTime: String? = null
    var mobile: String? = null
    var email: String? = null
}
