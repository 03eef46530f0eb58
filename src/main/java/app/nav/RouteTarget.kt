/*
 * Route holder whose getPath throws NullPointerException on each call.
 */
package app.nav

class RouteTarget {
    fun getPath(): String = throw NullPointerException()
}
