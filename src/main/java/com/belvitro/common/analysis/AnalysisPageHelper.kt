package com.belvitro.common.analysis

import android.app.Activity

/**
 * Page fields of an activity for the analysis logs, read through [PageAnalyzer]: its own name and
 * id, and the route and key of the page that led to it.
 */
object AnalysisPageHelper {
    fun getPageName(activity: Activity?): String? = PageAnalyzer.getPageTitle(activity)

    fun getPageCode(activity: Activity?): String? = PageAnalyzer.getPageId(activity)

    fun getSourcePage(activity: Activity?): String? = PageAnalyzer.getActivityRoute(activity)

    fun getSourceCode(activity: Activity?): String? = PageAnalyzer.getActivityKey(activity)
}
