/*
 * Builds a filter panel from three stacked sections (category, brand and price range), each
 * inflated in loadData and appended to rootLayout in that order. Category and brand each show a
 * two-column grid backed by a FilterSelectorAdapter. A tap selects through the adapter, copies the
 * adapter's selected ids into the local list, forwards them to the callback and refreshes the
 * "chosen" text. The two price fields report only when one of them loses focus, after the pair is
 * put in order. The callback is resolved in initViews, and every listener calls it through ?. so a
 * missing host makes the panel silent.
 */
package com.belvitro.obridex.ui.brand

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.FilterSelectorAdapter
import com.belvitro.obridex.model.ExpandableNode
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import kotlin.math.max
import kotlin.math.min

/**
 * Filter panel with category and brand selectors plus a min/max price range; each change is pushed
 * to the FilterCallback as it happens, not batched until done. The host fills categoryList and
 * brandList before the panel loads.
 */
class BrandFilterFragment : BaseFragment() {
    private var titleView: TextView? = null
    private var resetView: TextView? = null
    private var doneView: TextView? = null
    private var rootLayout: LinearLayout? = null
    // 分类
    private var categoryItemView: View? = null
    private var categoryValueView: TextView? = null
    private var categoryContainer: LinearLayout? = null
    /**
     * Filled by the host before loadData and handed to the category adapter there. Its size
     * decides whether the expand control is shown.
     */
    var categoryList = ArrayList<ExpandableNode.DetailNode>()
    private var categoryAdapter: FilterSelectorAdapter? = null
    /**
     * Mirrors the category adapter's selected ids. Each tap replaces its contents wholesale rather
     * than appending to it.
     */
    private var selectedCategories = ArrayList<String>()
    // 品牌
    private var brandItemView: View? = null
    private var brandValueView: TextView? = null
    private var brandContainer: LinearLayout? = null
    var brandList = ArrayList<ExpandableNode.DetailNode>()
    private var brandAdapter: FilterSelectorAdapter? = null
    private var selectedBrands = ArrayList<String>()
    // 价格
    private var minPriceInput: EditText? = null
    private var maxPriceInput: EditText? = null
    /**
     * Null when neither the parent fragment nor the activity implements FilterCallback. Every call
     * site uses ?. so the panel then reports nothing.
     */
    private var callback: FilterCallback? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_brand_filter_layout
    }

    override fun initViews(v: View) {
        titleView = v.findViewById(R.id.tv_title)
        resetView = v.findViewById(R.id.tv_reset)
        doneView = v.findViewById(R.id.tv_done)
        rootLayout = v.findViewById(R.id.ll_root)
        // The parent fragment wins over the activity when both implement the interface.
        callback = parentFragment as? FilterCallback ?: activity as? FilterCallback
    }

    override fun initListeners(v: View) {
        // Reset and done only notify the callback. The panel's own selections and price fields are
        // not cleared here.
        resetView?.setOnClickListener { callback?.reset() }
        doneView?.setOnClickListener { callback?.onConfirm() }
    }

    override fun initData(v: View) {
        titleView?.text = getLanguageString(R.string.screen, "commodity\$commodity_list\$filter_label")
        resetView?.text = getLanguageString(R.string.reset, "commodity\$commodity_list\$reset_label")
        doneView?.text = getLanguageString(R.string.completed, "order_common_completed")
    }

    /**
     * Views are inflated with a null parent because bindFilterSection and the price step add each
     * one to rootLayout themselves; the lint suppression covers this.
     */
    @SuppressLint("InflateParams")
    override fun loadData() {
        // 分类
        categoryItemView = LayoutInflater.from(context).inflate(
            R.layout.module_view_brand_filter_fragment_layout, null)
        (categoryItemView?.findViewById(R.id.tv_title) as TextView?)?.text = getLanguageString(R.string.classify, "common\$tabbar\$category")
        categoryValueView = categoryItemView?.findViewById(R.id.tv_content)
        categoryContainer = categoryItemView?.findViewById(R.id.ll_select)
        categoryAdapter = FilterSelectorAdapter(categoryList, true)
        categoryAdapter?.setOnItemClickListener { adapter, _, position ->
            val node = adapter.data[position]
            if (node is ExpandableNode.DetailNode) {
                // selectByValue gets both the node code and the row position. The panel then reads
                // the whole selection back from getSelectedIds instead of tracking toggles itself.
                categoryAdapter?.selectByValue(node.code, position)
                categoryAdapter?.getSelectedIds()?.let {
                    selectedCategories.clear()
                    selectedCategories.addAll(it)
                    // Categories reach the callback as one string joined with joinToString's
                    // default ", " separator, so [a, b] becomes "a, b". Brands are passed as the
                    // list itself.
                    callback?.onCategoriesChanged(it.joinToString())
                    updateSelectionText()
                }
            }
        }
        // The !! relies on the adapter having just been assigned a few lines above.
        bindFilterSection(categoryItemView, categoryContainer, categoryAdapter!!)
        // Four or fewer entries hide the expand control, and five or more show it.
        categoryContainer?.visibility = if (categoryList.size > 4) View.VISIBLE else View.GONE
        // 品牌
        brandItemView = LayoutInflater.from(context).inflate(
            R.layout.module_view_brand_filter_fragment_layout, null)
        (brandItemView?.findViewById(R.id.tv_title) as TextView?)?.text = getLanguageString(R.string.brand, "member_attention_brand")
        brandValueView = brandItemView?.findViewById(R.id.tv_content)
        brandContainer = brandItemView?.findViewById(R.id.ll_select)
        brandAdapter = FilterSelectorAdapter(brandList, false)
        brandAdapter?.setOnItemClickListener { adapter, _, position ->
            val node = adapter.data[position]
            if (node is ExpandableNode.DetailNode) {
                brandAdapter?.selectByValue(node.code, position)
                brandAdapter?.getSelectedIds()?.let {
                    selectedBrands.clear()
                    selectedBrands.addAll(it)
                    callback?.onBrandsChanged(it)
                    updateSelectionText()
                }
            }
        }
        bindFilterSection(brandItemView, brandContainer, brandAdapter!!)
        brandContainer?.visibility = if (brandList.size > 4) View.VISIBLE else View.GONE
        val priceView = LayoutInflater.from(context).inflate(
            R.layout.module_recycle_footer_filter_layout, null)
        (priceView.findViewById(R.id.tv_title) as TextView).text = getLanguageString(R.string.price_range, "commodity\$commodity_list\$price_range_label")
        minPriceInput = priceView.findViewById(R.id.et_price_min)
        minPriceInput?.hint = getLanguageString(R.string.min_price, "commodity\$commodity_list\$min_price_label")
        maxPriceInput = priceView.findViewById(R.id.et_price_max)
        maxPriceInput?.hint = getLanguageString(R.string.max_price, "commodity\$commodity_list\$max_price_label")
        // Prices are read only when a field loses focus, so typing alone reports nothing.
        minPriceInput?.setOnFocusChangeListener { v, hasFocus ->
            val minPrice = getMinPrice()
            val maxPrice = getMaxPrice()
            if (!hasFocus) {
                val finalMinPrice: Long
                val finalMaxPrice:Long
                // -1 stands for an empty field. When both fields are filled, reversed values are
                // swapped: min 500 and max 100 are reported as (100, 500) and both fields are
                // rewritten. If one field is empty, the pair passes as is, e.g. (-1, 300).
                if (-1L != minPrice && -1L != maxPrice) {
                    finalMinPrice = min(getMaxPrice(), getMinPrice())
                    finalMaxPrice = max(getMaxPrice(), getMinPrice())
                } else {
                    finalMinPrice = getMinPrice()
                    finalMaxPrice = getMaxPrice()
                }
                callback?.onPriceChanged(finalMinPrice, finalMaxPrice)
                // Writing the normalized values back keeps the fields in step with what the
                // callback received. -1 is shown as an empty field.
                minPriceInput?.setText(if (finalMinPrice == -1L) "" else "$finalMinPrice")
                maxPriceInput?.setText(if (finalMaxPrice == -1L) "" else "$finalMaxPrice")
            }
        }
        // Uses the same normalization as the minimum field, so leaving either field applies it.
        maxPriceInput?.setOnFocusChangeListener { v, hasFocus ->
            val minPrice = getMinPrice()
            val maxPrice = getMaxPrice()
            if (!hasFocus) {
                val finalMinPrice: Long
                val finalMaxPrice:Long
                if (-1L != minPrice && -1L != maxPrice) {
                    finalMinPrice = min(getMaxPrice(), getMinPrice())
                    finalMaxPrice = max(getMaxPrice(), getMinPrice())
                } else {
                    finalMinPrice = getMinPrice()
                    finalMaxPrice = getMaxPrice()
                }
                callback?.onPriceChanged(finalMinPrice, finalMaxPrice)
                minPriceInput?.setText(if (finalMinPrice == -1L) "" else "$finalMinPrice")
                maxPriceInput?.setText(if (finalMaxPrice == -1L) "" else "$finalMaxPrice")
            }
        }
        // Added last, so the price range sits below the category and brand sections.
        rootLayout?.addView(priceView)
    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectionText() {
        // Both lines are rebuilt after a change in either section. They use the adapters' selected
        // titles, not the id lists kept here.
        categoryValueView?.text = getLanguageString(R.string.chosen, "goods_filter_chosen") + ": ${categoryAdapter?.getSelectedTitles()}"
        brandValueView?.text = getLanguageString(R.string.chosen, "goods_filter_chosen") + ": ${brandAdapter?.getSelectedTitles()}"
        categoryContainer?.visibility = if (categoryList.size > 4) View.VISIBLE else View.GONE
        brandContainer?.visibility = if (brandList.size > 4) View.VISIBLE else View.GONE
    }

    private fun getMinPrice(): Long {
        // Empty or null text yields -1, the "no bound" value used by the focus listeners.
        // Otherwise the text is parsed as a Long.
        return if (!TextUtils.isEmpty(minPriceInput?.text?.toString())) minPriceInput?.text?.toString()?.toLong()!! else -1L
    }

    private fun getMaxPrice(): Long {
        return if (!TextUtils.isEmpty(maxPriceInput?.text?.toString())) maxPriceInput?.text?.toString()?.toLong()!! else -1L
    }

    override fun releaseResources() {

    }

    override fun onViewClicked(v: View) {

    }

    /**
     * Wires one selector section. It sets the "view more" label and arrow icon from the adapter's
     * current expanded state and attaches a two-column grid. Tapping the container toggles
     * expansion, and the section is then appended to rootLayout.
     */
    private fun bindFilterSection(itemView: View?, container: LinearLayout?, adapter: FilterSelectorAdapter) {
        itemView?.findViewById<TextView>(R.id.tv_select)?.text = getLanguageString(R.string.view_more, "commodity\$commodity_detail\$view_more")
        val imageView = itemView?.findViewById<ImageView>(R.id.iv_select)
        imageView?.setImageResource(if (adapter.isExpanded()) R.drawable.ic_retract else R.drawable.ic_spread)
        val rv = itemView?.findViewById<RecyclerView>(R.id.rv)
        rv?.setHasFixedSize(true)
        rv?.layoutManager = GridLayoutManager(context, 2)
        rv?.adapter = adapter
        container?.run {
            setOnClickListener {
                // The icon follows the new state: retract while expanded, spread while collapsed.
                if (adapter.isExpanded()) {
                    adapter.setExpanded(false)
                    imageView?.setImageResource(R.drawable.ic_spread)
                } else {
                    adapter.setExpanded(true)
                    imageView?.setImageResource(R.drawable.ic_retract)
                }
            }
        }
        rootLayout?.addView(itemView)
    }

    /**
     * Implemented by the parent fragment or the hosting activity. Price values use -1 for an unset
     * bound.
     */
    interface FilterCallback {
        fun onConfirm()

        fun reset()

        /**
         * Receives the ids joined into one string, whereas onBrandsChanged gets the list.
         */
        fun onCategoriesChanged(selected: String)

        fun onBrandsChanged(selected: ArrayList<String>)

        fun onPriceChanged(minPrice: Long, maxPrice: Long)
    }

}
