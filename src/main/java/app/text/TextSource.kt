package app.text

/**
 * Base for text lookups; resolve defaults to null so subclasses only override it when they can
 * resolve a key.
 */
abstract class TextSource {
    open fun resolve(key: String): Any? {
        return null
    }

    abstract fun text(key: String): Any?
}
