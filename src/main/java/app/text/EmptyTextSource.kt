package app.text

/**
 * Returns an empty string for every key, never null.
 */
class EmptyTextSource : TextSource() {
    override fun text(key: String): Any? {
        return ""
    }
}
