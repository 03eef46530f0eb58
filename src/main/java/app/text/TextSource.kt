package app.text

/**
 * Base of the response parsers; parseError defaults to null so subclasses only override it when they can
 * read an error body.
 */
abstract class TextSource {
    open fun parseError(body: String?): Any? {
        return null
    }

    abstract fun parse(body: String?): Any?
}
