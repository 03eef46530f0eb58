package com.belvitro.common.analysis

import android.app.Activity

/**
 * Logs a page visit of an activity, as the activity lifecycle does through [AnalysisLogFileUtils].
 */
object PageTrackUtils {
    fun logPageView(activity: Activity?) = AnalysisLogFileUtils.logPageVisitPublic(activity)
}
