/*
 * Maps a nullable key and a format string to a result string.
 */
package lib.view.callback

interface StringResolver {
    fun resolve(key: String?, format: String): String
}
