/*
 * Generic wrapper holding a single transactionStatus value of type T.
 */
package com.belvitro.obridex.weight.webview.bean

class H5TransactionStatusBean<T>(
    var transactionStatus: T
)
