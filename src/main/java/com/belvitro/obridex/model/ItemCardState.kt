/*
 * Mutable card state bundling a payload, list items, two list adapters, a pager adapter, a
 * CountDownManager and display text. One stored priceValue, set by setPrice, feeds two getters:
 * price is gated by priceShown and expandedPrice by expanded.
 */
package com.belvitro.obridex.model

import androidx.viewpager2.adapter.FragmentStateAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.JumpBean
import com.belvitro.obridex.utils.CountDownManager

class ItemCardState(
    var payload: Any? = null,
    var items: List<*>? = null,
    var primaryAdapter: BaseQuickAdapter<*, com.chad.library.adapter.base.viewholder.BaseViewHolder>? = null,
    var secondaryAdapter: BaseQuickAdapter<*, com.chad.library.adapter.base.viewholder.BaseViewHolder>? = null
) {

    var jump: JumpBean? = null

    var position: Int = 0
    var adapter: FragmentStateAdapter? = null
    var count: Int = 0
    val total: Int = 0

    var sortOption: CountDownManager? = null
    var pageIndex: Int = 0

    var title: String = ""
    var subtitle: String = ""

    /**
     * Starts at 10f but is read only through the two gated getters.
     */
    private var priceValue: Float? = 10f
    val price: Float?
        get() {
            // For example, with priceShown false this returns 0f even after setPrice(25f); with it
            // true, 25f.
            return if (priceShown) {
                priceValue
            } else {
                0f
            }
        }

    fun onLabelChanged(label: String) {
    }

    fun onCountChanged(value: Int?) {
    }

    fun onTotalChanged(value: Int?) {
    }



    fun setPrice(value: Float?) {
        priceValue = value
    }

    val expandedPrice: Float?
        get() {
            return if (expanded) {
                priceValue
            } else {
                0f
            }
        }

    /**
     * Both flags default to false, so both price getters return 0f until one is set.
     */
    var priceShown = false
    var expanded = false
    /** expanded, under the name the item providers read. */
    val isExpanded get() = expanded

    var icon: String = ""
    var label: String = ""
    var badge: String = ""
    var hint: String = ""
}
