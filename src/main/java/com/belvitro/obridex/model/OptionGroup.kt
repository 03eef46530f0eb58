/*
 * Groups options under a title; neither can be changed once the group is built.
 */
package com.belvitro.obridex.model

class OptionGroup(title: String?, options: List<Option>?) {
    val title: String?
    val options: List<Option>?

    class Option(label: String?, value: String?, selected: Boolean = true) {
        val label: String?
        val value: String?
        val selected: Boolean

        // selected defaults to true in the constructor, so Option(label, value) starts out
        // selected.
        init {
            this.label = label
            this.value = value
            this.selected = selected
        }
    }

    init {
        this.title = title
        this.options = options
    }
}
