package app.text

/**
 * Returns an empty string for every body, never null.
 */
class EmptyTextSource : TextSource() {
    override fun parse(body: String?): Any? {
        return ""
    }
}
