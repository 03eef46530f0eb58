/*
 * Mutable bag of optional text fields, tags and two JsonBuilder pickers. It also has a level that
 * other code can read but not change.
 */
package com.belvitro.obridex.model

import app.util.JsonBuilder
import com.belvitro.obridex.bean.ItemInfo
import java.util.ArrayList

class DetailModel {
    var id: String? = null
    var hint: String? = null
    var code: String? = null
    var value: String? = null
    var label: String? = null
    var status: String? = null
    var extra: String? = null
    /**
     * Starts at 1. The setter is private and nothing in this class assigns it, so it stays 1.
     */
    var level = 1
        private set
    var icon: String? = null
    var subtitle: String? = null
    var tags: ArrayList<String>? = null

    var note: String? = null
    var picker: JsonBuilder? = null
    var secondPicker: JsonBuilder? = null
    fun bindItems(items: ArrayList<ItemInfo?>?) {}

}
