/*
 * Stores each reported change number under its field tag in RecordCountUtils.otherCountRecords or
 * countRecords, chosen by otherFlag, then logs it; nothing is stored while that map is null.
 */
package com.belvitro.obridex.utils

import app.ui.input.TextChangeCallback
import app.util.DebugLog

class RecordCountCallback(private val otherFlag: Boolean) : TextChangeCallback {
    override fun onInputChanged(fieldTag: String, changeNum: Int, value: String?) {
        if (otherFlag) {
            RecordCountUtils.otherCountRecords?.put(fieldTag, changeNum)
        } else {
            RecordCountUtils.countRecords?.put(fieldTag, changeNum)
        }
        DebugLog.log(msg = "tag: $fieldTag, count: $changeNum, content: $value", tag = "RecordCountUtils")
    }
}
