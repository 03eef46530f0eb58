/*
 * Derives analytics labels (page id, name, title, key, route) for an activity or fragment. When
 * the page implements JumpParams, the values come from that interface. Otherwise the code falls
 * back to the Java simple class name, or to whatever activity ActivityStack reports below the
 * current one. Fragment lookups often defer to the hosting activity, so a fragment without its own
 * values inherits the host's. Every method returns null for a null page instead of throwing.
 */
package com.belvitro.common.analysis

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.belvitro.common.utils.ActivityStack

object PageAnalyzer {
    /**
     * Pairs the title (the referrer, or else the class name) with the page id; an activity that is
     * not JumpParams yields no bean at all.
     */
    fun getJumpAnalysis(activity: Activity?): JumpAnalysisBean? {
        return if (activity is JumpParams) JumpAnalysisBean(getPageTitle(activity), getPageId(activity)) else null
    }

    fun getJumpAttrExtra(activity: Activity?): JumpAttrExtraBean? {
        return if (activity is JumpParams) activity.getAttrExtra() else null
    }

    fun getPageId(activity: Activity?): String? {
        var pageId: String? = null
        if (activity is JumpParams) {
            pageId = activity.getPageId()
        }
        return pageId
    }

    /**
     * Reads the id from the fragment's host activity, not from the fragment itself;
     * getFragmentPageId uses this as its fallback.
     */
    fun getPageId(fragment: Fragment?): String? {
        var pageId: String? = null
        val activity = fragment?.activity
        if (activity is JumpParams) {
            pageId = activity.getPageId()
        }
        return pageId
    }

    /**
     * Prefers the custom page name, and a JumpParams activity that returns null still gets its
     * simple class name, so the result is null only for a null activity.
     */
    fun getPageName(activity: Activity?): String? {
        if (activity == null) {
            return null
        }
        var name: String? = null
        if (activity is JumpParams) {
            name = activity.getCustomPageName()
        }
        if (name == null) {
            name = activity.javaClass.simpleName
        }
        return name
    }

    /**
     * The title is the page referrer rather than a display title; the class-name fallback means a
     * non-null activity never yields null.
     */
    fun getPageTitle(activity: Activity?): String? {
        if (activity == null) {
            return null
        }
        var title: String? = null
        if (activity is JumpParams) {
            title = activity.getPageReferrer()
        }
        if (title == null) {
            title = activity.javaClass.simpleName
        }
        return title
    }

    fun getPageTitle(fragment: Fragment?): String? {
        if (fragment == null) {
            return null
        }
        var pageTitle: String? = null
        val activity = fragment.activity
        // Applies the activity fallback to the host, so a fragment with no activity gives null.
        when (activity) {
            is JumpParams -> {
                pageTitle = activity.getPageReferrer() ?: activity.javaClass.simpleName
            }
            null -> pageTitle = null
            else -> pageTitle = activity.javaClass.simpleName
        }
        return pageTitle
    }

    /**
     * For a JumpParams activity the key is its message id. Otherwise it is the page id of the
     * activity below on ActivityStack, which is null when that activity is not JumpParams either.
     */
    fun getActivityKey(activity: Activity?): String? {
        if (activity == null) {
            return null
        }
        var key: String? = null
        if (activity is JumpParams) {
            key = activity.getMsgId()
        } else {
            val activityBelow = ActivityStack.getInstance().getActivityBelow(activity)
            key = getPageId(activityBelow)
        }
        return key
    }

    /**
     * Mirrors getActivityKey through the host activity; the fragment's own JumpParams
     * implementation is not consulted.
     */
    fun getFragmentKey(fragment: Fragment?): String? {
        if (fragment == null) {
            return null
        }
        var key: String? = null
        val activity = fragment.activity
        if (activity is JumpParams) {
            key = activity.getMsgId()
        } else {
            val activityBelow = ActivityStack.getInstance().getActivityBelow(activity)
            key = getPageId(activityBelow)
        }
        return key
    }

    /**
     * The route is the JumpParams action, or otherwise the title of the activity below, which
     * falls back to that activity's class name.
     */
    fun getActivityRoute(activity: Activity?): String? {
        if (activity == null) {
            return null
        }
        var route: String? = null
        if (activity is JumpParams) {
            route = activity.getAction()
        } else {
            val activityBelow = ActivityStack.getInstance().getActivityBelow(activity)
            route = getPageTitle(activityBelow)
        }
        return route
    }

    fun getFragmentRoute(fragment: Fragment?): String? {
        if (fragment == null) {
            return null
        }
        var route: String? = null
        val activity = fragment.activity
        if (activity is JumpParams) {
            route = activity.getAction()
        } else {
            val activityBelow = ActivityStack.getInstance().getActivityBelow(activity)
            route = getPageTitle(activityBelow)
        }
        return route
    }

    /**
     * Unlike getJumpAnalysis, this checks the fragment itself for JumpParams, though title and id
     * may still come from the host through the fallbacks below.
     */
    fun getFragmentJumpAnalysis(fragment: Fragment?): JumpAnalysisBean? {
        var jumpAnalysisBean: JumpAnalysisBean? = null
        if (fragment is JumpParams) {
            jumpAnalysisBean = JumpAnalysisBean(getFragmentTitle(fragment), getFragmentPageId(fragment))
        }
        return jumpAnalysisBean
    }


    /**
     * With ignoreHost false, a null or empty fragment id falls back to the host activity's id.
     * With ignoreHost true, the fragment's own value is returned as is, even if empty.
     */
    fun getFragmentPageId(fragment: Fragment?, ignoreHost: Boolean = false): String? {
        if (fragment is JumpParams) {
            val id = fragment.getPageId()
            if (ignoreHost) return id
            return if (TextUtils.isEmpty(id)) {
                getPageId(fragment)  //get host id
            } else id
        }
        return null
    }


    fun getFragmentName(fragment: Fragment?): String? {
        if (fragment == null) {
            return null
        }
        var name: String? = null
        if (fragment is JumpParams) {
            name = fragment.getCustomPageName()
        }
        if (name == null) {
            name = fragment.javaClass.simpleName
        }
        return name
    }

    /**
     * For a JumpParams fragment, the title is its own referrer, then the host's referrer unless
     * ignoreHost is set, then the fragment's class name. For example, with a null own referrer and
     * a host referrer of "home", the result is "home", or the class name when ignoreHost is true.
     */
    fun getFragmentTitle(fragment: Fragment?, ignoreHost: Boolean = false): String? {
        if (fragment == null) {
            return null
        }
        var title: String? = null
        title = if (fragment is JumpParams) {
            fragment.getPageReferrer() ?: if (ignoreHost) fragment.javaClass.simpleName else (fragment.activity as? JumpParams)?.getPageReferrer() ?: fragment.javaClass.simpleName
        } else {
            fragment.javaClass.simpleName
        }
        return title
    }

    /**
     * A non-null activity always wins; the fragment is consulted only when no activity is given.
     */
    fun resolveTitle(activity: Activity?, fragment: Fragment?): String? {
        return if (activity == null) {
            getFragmentTitle(fragment)
        } else {
            getPageTitle(activity)
        }
    }
}
