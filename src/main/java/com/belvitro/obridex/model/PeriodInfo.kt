/*
 * Mutable record of a name, code, start time and end time, all strings defaulting to empty.
 */
package com.belvitro.obridex.model

class PeriodInfo {

    // 申请期限名称
    var name: String = ""

    // 期限代码
    var code: String = ""

    // 开始时间
    var startTime: String = ""

    // 结束时间
    var endTime: String = ""
}
