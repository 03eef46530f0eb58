/*
 * Mutable holder for title, subtitle and hint text, each starting empty.
 */
package app.dialog.model

class LabelModel {

    var title: String? = ""

    var subtitle: String? = ""

    var hint: String? = ""
}
