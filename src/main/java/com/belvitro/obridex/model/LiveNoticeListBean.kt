package com.belvitro.obridex.model

/**
 * A coming live show: its scene, title, cover, host and start time, and whether the user asked to
 * be reminded.
 */
class LiveNoticeListBean {
    var sceneId: String? = null
    var sceneTitle: String? = null
    var liveCoverOne: String? = null
    var sceneCustId: String? = null
    var sceneCustName: String? = null
    var sceneCustHead: String? = null
    var expectStartDate: String? = null
    var liveDate: String? = null
    var liveTime: String? = null
    var bolRemindFlag: String? = null
    var pushStatus: String? = null
    var typeName: String? = null
}
