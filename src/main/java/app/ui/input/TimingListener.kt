/*
 * Receives a tag and two long values, mills and total, per record.
 */
package app.ui.input

interface TimingListener {
    fun onRecord(tag: String, mills: Long, total: Long)
}
