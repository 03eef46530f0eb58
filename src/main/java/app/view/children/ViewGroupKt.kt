/*
 * Lets callers walk a ViewGroup's children as an iterator or a lazy sequence. Both read the live
 * child list, so adding or removing views mid-walk shifts what comes next.
 */
package app.view.children

import android.view.View
import android.view.ViewGroup

fun ViewGroup.childIterator(): MutableIterator<View> {
    return ChildViewIterator(this)
}

fun ViewGroup.childrenSequence(): Sequence<View> {
    return object : Sequence<View> {
        override fun iterator() = this@childrenSequence.childIterator()
    }
}

private class ChildViewIterator(private val viewGroup: ViewGroup) : MutableIterator<View> {

    private var index: Int = 0

    override fun next() = viewGroup.getChildAt(index++) ?: throw IndexOutOfBoundsException()

    override fun hasNext() = index < viewGroup.childCount

    override fun remove() {
        // Decrementing first leaves index on the following child, which has shifted down into the
        // removed slot.
        viewGroup.removeViewAt(--index)
    }
}
