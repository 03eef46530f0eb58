/*
 * attachActivity ignores its argument, and parseRoute returns null for every intent.
 */
package app.nav

import android.app.Activity
import android.content.Intent

object ActivityRouter {

    fun attachActivity(activity: Activity) = Unit

    fun parseRoute(intent: Intent?): RouteTarget? = null
}
