/*
 * Holds nullable title, text, num and type values for cash income.
 */
package com.belvitro.obridex.bean

class CashIncomeBean {
    var title: String? = null
    var text: String? = null
    var num: String? = null
    var type: Int? = null
}
