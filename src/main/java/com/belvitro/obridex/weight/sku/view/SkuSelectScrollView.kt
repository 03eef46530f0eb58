package com.belvitro.obridex.weight.sku.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.belvitro.obridex.weight.sku.bean.Sku
import com.belvitro.obridex.weight.sku.bean.SkuAttribute
import com.belvitro.obridex.weight.sku.widget.SkuMaxHeightScrollView

/**
 * 商品规格选择：每个属性一行（按 SKU 列表中首次出现的顺序），每行列出该属性的全部取值。
 * 某取值与其他行已选的值组合不出任何 SKU 时不可选；选满所有行即得到对应 SKU，回调
 * [SkuSelectCallback.onSkuChanged]，该 SKU 缺货（stockStatus "3"）时再回调
 * [SkuSelectCallback.onAttributeDisabled]。再次点已选的值取消选择。
 */
class SkuSelectScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SkuMaxHeightScrollView(context, attrs, defStyle), SkuItemLayout.SkuItemListener {

    private val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var callback: SkuSelectCallback? = null
    private var skuList: List<Sku> = emptyList()
    private var attributeKeys: List<String?> = emptyList()
    private var selectedValues: Array<String?> = emptyArray()
    private val rows = ArrayList<SkuItemLayout>()

    init {
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setListener(callback: SkuSelectCallback?) {
        this.callback = callback
    }

    fun setSkuList(list: List<Sku>) {
        skuList = list
        val values = LinkedHashMap<String?, MutableList<String>>()
        for (sku in list) {
            sku.attributes?.forEach { attribute ->
                val valueList = values.getOrPut(attribute.key) { ArrayList() }
                val value = attribute.value
                if (value != null && value !in valueList) valueList.add(value)
            }
        }
        attributeKeys = values.keys.toList()
        selectedValues = arrayOfNulls(attributeKeys.size)
        container.removeAllViews()
        rows.clear()
        attributeKeys.forEachIndexed { index, key ->
            val row = SkuItemLayout(context, null, 0)
            row.setListener(this)
            row.buildItemLayout(index, key, values[key].orEmpty())
            row.tag = if (index < attributeKeys.size - 1) "line" else null
            container.addView(row)
            rows.add(row)
        }
        refreshStates()
    }

    /**
     * Selects the values of [sku]; null clears the selection.
     */
    fun setSelectedSku(sku: Sku?) {
        attributeKeys.forEachIndexed { index, key ->
            selectedValues[index] = sku?.attributes?.firstOrNull { it.key == key }?.value
        }
        refreshStates()
    }

    /**
     * The SKU of the current selection, or null while a row has nothing selected.
     */
    fun getSelectedSku(): Sku? {
        if (selectedValues.any { it == null }) return null
        return matching(selectedValues).firstOrNull()
    }

    fun getSelectedValues(): List<String?> = selectedValues.toList()

    override fun onItemClicked(position: Int, attribute: SkuAttribute, selected: Boolean) {
        if (position !in selectedValues.indices) return
        if (selected) {
            selectedValues[position] = null
            refreshStates()
            callback?.onAttributeUnselected(attribute)
            return
        }
        selectedValues[position] = attribute.value
        refreshStates()
        callback?.onAttributeSelected(attribute)
        val sku = getSelectedSku() ?: return
        callback?.onSkuChanged(sku)
        if (isOutOfStock(sku)) {
            callback?.onAttributeDisabled(attribute)
        }
    }

    /**
     * SKUs whose attributes agree with every non-null entry of [selection].
     */
    private fun matching(selection: Array<String?>): List<Sku> = skuList.filter { sku ->
        attributeKeys.indices.all { i ->
            val wanted = selection[i] ?: return@all true
            sku.attributes?.any { it.key == attributeKeys[i] && it.value == wanted } == true
        }
    }

    private fun refreshStates() {
        rows.forEachIndexed { index, row ->
            val key = attributeKeys[index]
            val values = LinkedHashSet<String>()
            skuList.forEach { sku -> sku.attributes?.filter { it.key == key }?.mapNotNullTo(values) { it.value } }
            for (value in values) {
                val candidate = selectedValues.copyOf()
                candidate[index] = value
                val found = matching(candidate)
                val style = when {
                    selectedValues[index] == value -> 1
                    found.isEmpty() -> 2
                    else -> 0
                }
                // The stock tag shows once the value completes a single SKU.
                val tag = if (candidate.all { it != null } && found.size == 1) found[0].stockStatus else null
                row.setValueState(value, style, tag)
            }
        }
    }

    companion object {
        fun isOutOfStock(sku: Sku): Boolean = sku.stockStatus == "3"
    }
}
