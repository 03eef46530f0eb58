/*
 * A Timber debug tree that tags each log line with the caller's file, line and method. Messages
 * that parse as a JSON object are re-indented before they go to the standard debug output.
 */
package app.log

import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class PrettyLogTree constructor() : Timber.DebugTree() {
    override fun createStackElementTag(element: StackTraceElement): String {
        return String.format(
            "(%s:%d) %s.%s()",
            element.fileName,
            element.lineNumber,
            super.createStackElementTag(element)?.replace(element.fileName.substringBefore("."), ""),
            element.methodName
        )
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        var text = message.trim()
        // Only text shaped like an object is parsed. It is re-serialized with three-space
        // indentation; on a JSONException the trimmed message is logged unchanged.
        if (text.startsWith("{") && text.endsWith("}")) {
            try {
                val jsonObject = JSONObject(message)
                text = jsonObject.toString(3)
            } catch (e: JSONException) {
            }
        }
        super.log(priority, tag, text, t)
    }

}
