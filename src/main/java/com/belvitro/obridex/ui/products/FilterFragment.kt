/*
 * Shows a product filter panel: a three-column list whose header area holds four hidden selector
 * sections (store type, place of shipment, category, brand) followed by a price range block, and
 * whose rows are expandable attribute groups built from JSON. The host registers a FilterListener
 * and may preload selected ids with setSelectedBrands or setSelectedClassifies. It then feeds
 * lists through the set*Data methods and reveals sections with set*Visible. Each selection updates
 * the matching id list, calls startLoading to lock further picks, and reports the change; the host
 * ends the lock with finishLoading. Reset clears every selection and both prices.
 */
package com.belvitro.obridex.ui.products

import android.annotation.SuppressLint
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.belvitro.obridex.adapters.FilterAdapter
import com.belvitro.obridex.adapters.FilterSelectorAdapter
import com.belvitro.obridex.bean.BrandListBean
import com.belvitro.obridex.bean.CategoryListBean
import com.belvitro.obridex.bean.FilterAttrBean
import com.belvitro.obridex.bean.PlaceShipBean
import com.belvitro.obridex.bean.StoreTypeBean
import com.belvitro.obridex.model.ExpandableNode
import com.belvitro.obridex.model.ExpandableNode.DetailNode
import com.belvitro.obridex.model.ExpandableNode.EmptyNode
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.utils.ViewAnimator
import com.obridex.baselib.utils.ClickUtil
import com.thaifintech.obridex.R

/**
 * Section views and adapters are created in loadData, so they stay null until it runs; most uses
 * go through safe calls for that reason.
 */
class FilterFragment : BaseFragment() {

    private var loadingIcon: ImageView? = null
    private var loadingFrame: FrameLayout? = null
    private var recyclerView: RecyclerView? = null

    private var resetView: TextView? = null
    private var doneView: TextView? = null
    private var titleView: TextView? = null

    private var minPriceEdit: EditText? = null
    private var maxPriceEdit: EditText? = null

    private var storeItemView: View? = null
    private var storeArrow: ImageView? = null
    private var storeLayout: ConstraintLayout? = null

    private var brandItemView: View? = null
    private var brandArrow: ImageView? = null
    private var brandLayout: ConstraintLayout? = null

    private var classifyItemView: View? = null
    private var classifyArrow: ImageView? = null
    private var classifyLayout: ConstraintLayout? = null

    private var placeItemView: View? = null
    private var placeArrow: ImageView? = null
    private var placeLayout: ConstraintLayout? = null

    /**
     * Adapter of the main list, created in initViews only when a context is present; each section
     * view is attached to it as a header.
     */
    private var filterAdapter: FilterAdapter? = null

    private var storeAdapter: FilterSelectorAdapter? = null
    /**
     * Node list passed to storeAdapter; setStoreTypeData clears and refills it and then calls
     * notifyDataSetChanged.
     */
    private var storeTypes = ArrayList<DetailNode>()
    /**
     * Store ids currently picked, copied from the adapter after each click and used by
     * setStoreTypeData to mark those items again when the list is reloaded.
     */
    private var selectedStoreIds = ArrayList<String>()

    private var placeAdapter: FilterSelectorAdapter? = null
    private var placeShipments = ArrayList<DetailNode>()
    private var selectedPlaceIds = ArrayList<String>()

    private var classifyAdapter: FilterSelectorAdapter? = null
    private var categories = ArrayList<DetailNode>()
    private var selectedClassifyIds = ArrayList<String>()

    private var brandAdapter: FilterSelectorAdapter? = null
    private var brands = ArrayList<DetailNode>()
    private var selectedBrandIds = ArrayList<String>()

    /**
     * Selected attribute codes as one string, each code prefixed by a comma, starting empty; for
     * example, picking A1 then B2 gives ",A1,B2".
     */
    private var selectedAttrIds: String? = ""
    /**
     * Group nodes of the attribute list, cleared and rebuilt by setAttrData.
     */
    private var attrNodes = ArrayList<ExpandableNode>()

    private var listener: FilterListener? = null
    /**
     * False while a filter request is loading; selector clicks are ignored until scheduleUnlock
     * sets it back.
     */
    private var canFilter = true

    /**
     * Host callbacks. The first three have empty default bodies, so an implementor must supply
     * only the price, done and reset callbacks.
     */
    interface FilterListener {
        fun onStageChanged(filterType: FilterType, data: Any?) {}
        fun onClassifyChanged(value: String?) {}
        fun onBrandChanged(value: ArrayList<String>?) {}
        fun onPriceChanged(minPrice: Long, maxPrice: Long)
        fun onMoreClicked()
        fun onResetClicked()
    }

    enum class FilterType {
        CLASSIFY, BRAND, ATTR, STORE, PLACE
    }

    /**
     * Builds the price range block and adds it to the main list as a header, after the four
     * selector sections when called last from loadData. Both fields share the same focus-loss
     * logic.
     */
    private fun addPriceFooter() {
        val root = LayoutInflater.from(context).inflate(R.layout.module_recycle_footer_filter_layout, null)
        root.apply {
            val priceHint = findViewById<TextView>(R.id.tv_title)
            minPriceEdit = findViewById(R.id.et_price_min)
            maxPriceEdit = findViewById(R.id.et_price_max)
            minPriceEdit?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                val minValue = getMinPrice()
                val maxValue = getMaxPrice()
                // Acts only when the field loses focus, so a value is reported once editing ends
                // rather than on each keystroke.
                if (!hasFocus) {
                    var max: Long
                    var min: Long
                    // When both fields hold numbers, they are put in order: min 500 and max 100
                    // yield min 100 and max 500. If either field is empty, it stays -1 and the
                    // values pass through as typed.
                    if (-1L != minValue && -1L != maxValue) {
                        min = getMaxPrice()
                        max = getMinPrice()
                        min = Math.min(min, max)
                        max = getMaxPrice()
                        val max1 = getMinPrice()
                        max = Math.max(max, max1)
                    } else {
                        min = getMinPrice()
                        max = getMaxPrice()
                    }
                    // The host gets the ordered pair, then both fields are rewritten so that a
                    // swap shows on screen; -1 becomes an empty field.
                    listener?.onPriceChanged(min, max)
                    minPriceEdit?.setText(if (min == -1L) "" else min.toString())
                    maxPriceEdit?.setText(if (max == -1L) "" else max.toString())
                }
            }

            // Same handling as the min field, so leaving either field reorders and reports both
            // values.
            maxPriceEdit?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                val minValue = getMinPrice()
                val maxValue = getMaxPrice()
                if (!hasFocus) {
                    var max: Long
                    var min: Long
                    if (-1L != minValue && -1L != maxValue) {
                        min = getMaxPrice()
                        max = getMinPrice()
                        min = Math.min(min, max)
                        max = getMaxPrice()
                        val max1 = getMinPrice()
                        max = Math.max(max, max1)
                    } else {
                        min = getMinPrice()
                        max = getMaxPrice()
                    }
                    listener?.onPriceChanged(min, max)
                    minPriceEdit?.setText(if (min == -1L) "" else min.toString())
                    maxPriceEdit?.setText(if (max == -1L) "" else max.toString())
                }
            }

            priceHint.text = getLanguageString(R.string.price_range, "commodity\$commodity_list\$price_range_label")
            minPriceEdit?.hint = getLanguageString(R.string.min_price, "commodity\$commodity_list\$min_price_label")
            maxPriceEdit?.hint = getLanguageString(R.string.max_price, "commodity\$commodity_list\$max_price_label")
            // Added with addHeaderView, so it sits above the attribute rows like the selector
            // sections.
            filterAdapter?.addHeaderView(this)
        }
    }

    /**
     * Builds the store type section from the shared section layout; its multi-select adapter shows
     * storeTypes, and clicks report FilterType.STORE.
     */
    private fun addStoreFilter() {
        val defaultLayoutInflater = LayoutInflater.from(context)
        storeItemView = defaultLayoutInflater.inflate(R.layout.module_item_filter_layout, null)
        val label = storeItemView?.findViewById<TextView>(R.id.tv_title)
        label?.text = getLanguageString(R.string.store_type, "commodity_commodity_list_store_label")

        storeLayout = storeItemView?.findViewById(R.id.csl_choose)
        storeArrow = storeItemView?.findViewById(R.id.iv_choose)
        storeAdapter = FilterSelectorAdapter(storeTypes, singleSelect = false)
        storeAdapter?.setOnItemClickListener { _, _, position ->
            onSelectorItemClicked(position, storeAdapter, selectedStoreIds, FilterType.STORE)
        }
        setupSelector(storeItemView, storeLayout, storeArrow, storeAdapter)
    }

    /**
     * Same build as the store section for places of shipment, reporting FilterType.PLACE.
     */
    private fun addPlaceFilter() {
        val defaultLayoutInflater = LayoutInflater.from(context)
        placeItemView = defaultLayoutInflater.inflate(R.layout.module_item_filter_layout, null)
        val label = placeItemView?.findViewById<TextView>(R.id.tv_title)
        label?.text = getLanguageString(R.string.place_ship, "commodity_commodity_list_place_label")

        placeLayout = placeItemView?.findViewById(R.id.csl_choose)
        placeArrow = placeItemView?.findViewById(R.id.iv_choose)
        placeAdapter = FilterSelectorAdapter(placeShipments, singleSelect = false)
        placeAdapter?.setOnItemClickListener { _, _, position ->
            onSelectorItemClicked(position, placeAdapter, selectedPlaceIds, FilterType.PLACE)
        }
        setupSelector(placeItemView, placeLayout, placeArrow, placeAdapter)
    }

    /**
     * Category section, the only one built with singleSelect = true, so its click handler reports
     * at most one id.
     */
    private fun addClassifyFilter() {
        val defaultLayoutInflater = LayoutInflater.from(context)
        classifyItemView = defaultLayoutInflater.inflate(R.layout.module_item_filter_layout, null)
        val label = classifyItemView?.findViewById<TextView>(R.id.tv_title)
        label?.text = getLanguageString(R.string.classify, "commodity\$commodity_list\$good_class")

        classifyLayout = classifyItemView?.findViewById(R.id.csl_choose)
        classifyArrow = classifyItemView?.findViewById(R.id.iv_choose)
        classifyAdapter = FilterSelectorAdapter(categories, singleSelect = true)
        classifyAdapter?.setOnItemClickListener { _, _, position ->
            onSelectorItemClicked(position, classifyAdapter, selectedClassifyIds, FilterType.CLASSIFY)
        }
        setupSelector(classifyItemView, classifyLayout, classifyArrow, classifyAdapter)
    }

    /**
     * Brand section, multi-select, reporting FilterType.BRAND through both onBrandChanged and
     * onStageChanged.
     */
    private fun addBrandFilter() {
        val defaultLayoutInflater = LayoutInflater.from(context)
        brandItemView = defaultLayoutInflater.inflate(R.layout.module_item_filter_layout, null)
        val label = brandItemView?.findViewById<TextView>(R.id.tv_title)
        label?.text = getLanguageString(R.string.brand, "commodity\$commodity_list\$brand_label")

        brandLayout = brandItemView?.findViewById(R.id.csl_choose)
        brandArrow = brandItemView?.findViewById(R.id.iv_choose)
        brandAdapter = FilterSelectorAdapter(brands, singleSelect = false)
        brandAdapter?.setOnItemClickListener { _, _, position ->
            onSelectorItemClicked(position, brandAdapter, selectedBrandIds, FilterType.BRAND)
        }
        setupSelector(brandItemView, brandLayout, brandArrow, brandAdapter)
    }

    /**
     * Shared wiring for a section. Its inner list uses a three-column grid. A tap on the title row
     * toggles the adapter between expanded and collapsed and swaps the arrow icon. The arrow
     * starts with the icon that matches the adapter's current state. Both view and adapter must be
     * non-null here.
     */
    private fun setupSelector(view: View?, layout: ConstraintLayout?, arrow: ImageView?, adapter: FilterSelectorAdapter?) {
        val rl = view?.findViewById<RecyclerView>(R.id.rl)
        rl?.setHasFixedSize(true)
        rl?.layoutManager = GridLayoutManager(context, 3)
        rl?.adapter = adapter
        layout?.setOnClickListener {
            if (adapter!!.isExpanded()) {
                adapter.setExpanded(false)
                arrow?.setImageResource(R.drawable.ic_spread)
            } else {
                adapter.setExpanded(true)
                arrow?.setImageResource(R.drawable.ic_retract)
            }
        }
        arrow?.setImageResource(if (adapter!!.isExpanded()) R.drawable.ic_retract else R.drawable.ic_spread)
        // The section is added to the main list but hidden; it appears only after the matching
        // set*Visible(true) call.
        filterAdapter?.addHeaderView(view!!)
        view?.visibility = View.GONE
    }

    /**
     * Handles a tap in any selector section. Taps are dropped while canFilter is false, that is,
     * between startLoading and the delayed unlock.
     */
    private fun onSelectorItemClicked(position: Int, adapter: FilterSelectorAdapter?, list: ArrayList<String>, type: FilterType) {
        adapter?.apply {
            val n = getItemOrNull(position)
            if (n != null && canFilter) {
                // Locks the panel before notifying the host, so further taps wait for the host's
                // finishLoading.
                startLoading()
                selectByValue(n.code, position)
                // The adapter's selection is copied into the section's id list so that a later
                // set*Data call can mark those items again.
                val ids = getSelectedIds()
                list.clear()
                list.addAll(ids)
                when(type) {
                    FilterType.CLASSIFY -> {
                        // A category tap sends the single selected id, or null when the tap
                        // cleared it.
                        listener?.onClassifyChanged(ids.firstOrNull())
                    }
                    FilterType.BRAND -> {
                        listener?.onBrandChanged(ids)
                    }
                    else -> {}
                }
                // Every section also reports through onStageChanged: category as one id, the
                // others as the whole id list. Store and place taps report only here.
                listener?.onStageChanged(type, if (type == FilterType.CLASSIFY) ids.firstOrNull() else ids)
                updateArrowVisibility()
            }
        }
    }

    private fun getMinPrice(): Long {
        val str = minPriceEdit?.text?.toString()
        // An empty field maps to -1. The field takes digits only (its inputType is number), which
        // toLong reads.
        return if (TextUtils.isEmpty(str)) -1L else str!!.toLong()
    }

    private fun getMaxPrice(): Long {
        val str = maxPriceEdit?.text?.toString()
        return if (TextUtils.isEmpty(str)) -1L else str!!.toLong()
    }

    @SuppressLint("SetTextI18n")
    private fun updateArrowVisibility() {
        // An arrow appears only when its section has more than three items, which is more than one
        // row of the three-column grid: four brands show it, three hide it.
        classifyArrow?.visibility = if (categories.size > 3) View.VISIBLE else View.GONE
        brandArrow?.visibility = if (brands.size > 3) View.VISIBLE else View.GONE
        storeArrow?.visibility = if (storeTypes.size > 3) View.VISIBLE else View.GONE
        placeArrow?.visibility = if (placeShipments.size > 3) View.VISIBLE else View.GONE
    }

    /**
     * Sets the lock: canFilter is turned off, the loading overlay is shown, the list and reset
     * button are disabled, and the spinner starts.
     */
    private fun showLoadingState() {
        canFilter = false
        loadingFrame?.visibility = View.VISIBLE
        recyclerView?.isEnabled = false
        resetView?.isEnabled = false
        ViewAnimator.startSpinAnimation(loadingIcon)
    }

    /**
     * Lifts the lock one second after being called, on the looper of the calling thread;
     * canFilter, the reset button and the overlay are restored.
     */
    private fun scheduleUnlock() {
        Handler().postDelayed({
            canFilter = true
            recyclerView?.isEnabled = false
            resetView?.isEnabled = true
            loadingFrame?.visibility = View.GONE
            loadingIcon?.clearAnimation()
        }, 1000L)
    }

    /**
     * Called by the host when its filter request returns; the panel stays locked for one more
     * second.
     */
    fun finishLoading() {
        scheduleUnlock()
    }

    fun startLoading() {
        showLoadingState()
    }

    /**
     * Shows or hides the brand section added in loadData; it has no effect before loadData has
     * run, since the view is still null then.
     */
    fun setBrandVisible(visible: Boolean) {
        if (visible) {
            brandItemView?.visibility = View.VISIBLE
        } else {
            brandItemView?.visibility = View.GONE
        }
    }

    fun setPlaceVisible(visible: Boolean) {
        if (visible) {
            placeItemView?.visibility = View.VISIBLE
        } else {
            placeItemView?.visibility = View.GONE
        }
    }

    fun setClassifyVisible(visible: Boolean) {
        if (visible) {
            classifyItemView?.visibility = View.VISIBLE
        } else {
            classifyItemView?.visibility = View.GONE
        }
    }

    fun setStoreVisible(visible: Boolean) {
        if (visible) {
            storeItemView?.visibility = View.VISIBLE
        } else {
            storeItemView?.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the attribute rows from JSON. Empty or null input clears the list. Otherwise the
     * top level is read as a map from group name to a list of attribute values.
     */
    fun setAttrData(json: String?) {
        attrNodes.clear()
        if (TextUtils.isEmpty(json)) {
            filterAdapter?.setList(null)
            return
        }
        val data = JsonUtils.fromJson(json, Map::class.java)
        val items = ArrayList<BaseNode>()
        if (data != null) {
            data.entries.forEach { entry ->
                val key = entry.key
                // Entries with an empty key, or whose list is missing or empty, add no group.
                if (!TextUtils.isEmpty(key?.toString())) {
                    // The value is turned into a string and parsed again as a list of
                    // FilterAttrBean.
                    val filterValue = "${entry.value}"
                    val values = JsonUtils.fromJsonList(filterValue, FilterAttrBean::class.java)
                    if (values != null && values.size != 0) {
                        val details = arrayListOf<DetailNode>()
                        values.forEachIndexed { index, value ->
                            val n = value.attrValueEn
                            // attrValueEn fills both display names, codValueId becomes the code,
                            // and level is the value's index within its group.
                            details.add(DetailNode(n, n, value.codValueId, level = index))
                        }
                        // Each attribute group is followed by a spacer node
                        val expandableNode = ExpandableNode(key?.toString(), details.toMutableList<BaseNode>())
                        items.add(expandableNode)
                        items.add(EmptyNode())
                        attrNodes.add(expandableNode)
                    }
                }
            }
        }
        // Groups appear in map entry order, each followed by its spacer; when the parsed map is
        // null, the list becomes empty.
        filterAdapter?.setList(items)
    }

    /**
     * Rebuilds the brand nodes. Beans whose brandNo is in selectedBrandIds get isSelect set to "y"
     * on the bean itself, so a selection made earlier, or preset with setSelectedBrands, survives
     * a reload; other beans keep their own isSelect. Null or empty input leaves the section empty.
     */
    fun setBrandData(data: List<BrandListBean>?) {
        brands.clear()
        if (data != null && data.size != 0) {
            data.forEach { brand ->
                selectedBrandIds.forEach { id ->
                    if (brand.brandNo == id) {
                        brand.isSelect = "y"
                    }
                }
                brands.add(DetailNode(brand.localName, brand.nameEn, brand.brandNo, brand.isSelect))
            }
        }
        brandAdapter?.notifyDataSetChanged()
        updateArrowVisibility()
    }

    /**
     * Same rebuild as setBrandData for categories, matched on categoryId; each node also carries
     * codIconM.
     */
    fun setCategoryData(data: List<CategoryListBean>?) {
        categories.clear()
        if (data != null && data.size != 0) {
            data.forEach { category ->
                selectedClassifyIds.forEach { id ->
                    if (category.categoryId == id) {
                        category.isSelect = "y"
                    }
                }
                categories.add(DetailNode(category.categoryName, category.categoryNameEn, category.categoryId, category.isSelect, category.codIconM))
            }
        }
        classifyAdapter?.notifyDataSetChanged()
        updateArrowVisibility()
    }

    /**
     * Replaces the brand ids that setBrandData will mark. It does not refresh the adapter, so call
     * it before the data arrives.
     */
    fun setSelectedBrands(brandNo: ArrayList<String>) {
        selectedBrandIds.clear()
        selectedBrandIds.addAll(brandNo)
    }

    /**
     * Same as setSelectedBrands for category ids, which setCategoryData reads.
     */
    fun setSelectedClassifies(classifyNo: ArrayList<String>) {
        selectedClassifyIds.clear()
        selectedClassifyIds.addAll(classifyNo)
    }

    /**
     * Values of zero or below show as empty fields, which getMinPrice and getMaxPrice read back as
     * -1: setPriceRange(0, 200) leaves min empty and max at 200.
     */
    fun setPriceRange(minPrice: Long, maxPrice: Long) {
        minPriceEdit?.setText(if (minPrice <= 0) "" else "$minPrice")
        maxPriceEdit?.setText(if (maxPrice <= 0) "" else "$maxPrice")
    }

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    /**
     * Place rebuild keyed on placeShipmentId; the same name fills both name slots of the node.
     */
    fun setPlaceData(data: List<PlaceShipBean>?) {
        placeShipments.clear()
        if (data != null && data.size != 0) {
            data.forEach { place ->
                selectedPlaceIds.forEach { id ->
                    if (place.placeShipmentId == id) {
                        place.isSelect = "y"
                    }
                }
                placeShipments.add(
                    DetailNode(
                        place.placeShipmentName, place.placeShipmentName, place.placeShipmentId, place.isSelect
                    )
                )
            }
        }
        placeAdapter?.notifyDataSetChanged()
        updateArrowVisibility()
    }

    /**
     * Store type rebuild keyed on storeTypeId, otherwise the same as setPlaceData.
     */
    fun setStoreTypeData(data: List<StoreTypeBean>?) {
        storeTypes.clear()
        if (data != null && data.size != 0) {
            data.forEach { storeType ->
                selectedStoreIds.forEach { id ->
                    if (storeType.storeTypeId == id) {
                        storeType.isSelect = "y"
                    }
                }
                storeTypes.add(
                    DetailNode(
                        storeType.storeTypeName, storeType.storeTypeName, storeType.storeTypeId, storeType.isSelect
                    )
                )
            }
        }
        storeAdapter?.notifyDataSetChanged()
        updateArrowVisibility()
    }

    /**
     * Finds the panel views; the main list gets a three-column grid and its adapter only when the
     * fragment has a context.
     */
    override fun initViews(v: View) {
        titleView = v.findViewById(R.id.tv_title)
        resetView = v.findViewById(R.id.tv_reset)
        doneView = v.findViewById(R.id.tv_done)
        recyclerView = v.findViewById(R.id.rv)
        loadingIcon = v.findViewById(R.id.iv_loading)
        loadingFrame = v.findViewById(R.id.fl_loading)

        context?.let {
            recyclerView?.layoutManager = GridLayoutManager(it, 3)
            filterAdapter = FilterAdapter()
            recyclerView?.adapter = filterAdapter
        }
    }

    override fun initListeners(v: View) {
        // Reset is ignored on repeat clicks reported by ClickUtil. It clears the selections in all
        // four section adapters and the attribute rows, empties both price fields, clears every
        // stored id list and the attribute string, then tells the host.
        resetView?.setOnClickListener { v1 ->
            if (!ClickUtil.getInstance().isRepeatClick(v1)) {
                storeAdapter?.clearSelection()
                placeAdapter?.clearSelection()
                classifyAdapter?.clearSelection()
                brandAdapter?.clearSelection()
                filterAdapter?.resetFilters()
                // Setting text here does not change focus, so the price listeners do not fire and
                // no onPriceChanged is sent.
                maxPriceEdit?.setText("")
                minPriceEdit?.setText("")
                selectedClassifyIds.clear()
                selectedBrandIds.clear()
                selectedStoreIds.clear()
                selectedPlaceIds.clear()
                selectedAttrIds = ""
                listener?.onResetClicked()
            }
        }

        doneView?.setOnClickListener {
            listener?.onMoreClicked()
        }

        // Handles taps on attribute rows: a group row expands or collapses, and a value row with a
        // code toggles its selection.
        filterAdapter?.setOnItemClickListener { _, _, position ->
            filterAdapter?.data?.getOrNull(position)?.let { node ->
                when(node) {
                    is ExpandableNode -> {
                        filterAdapter?.expandOrCollapse(position, false)
                    }
                    is DetailNode -> {
                        if (!TextUtils.isEmpty(node.code)) {
                            // Selected attribute codes are kept as a comma-prefixed list
                            val exclude = node.type == "y"
                            selectedAttrIds = if (exclude) {
                                selectedAttrIds?.removeSuffix(",${node.code}")
                            } else {
                                selectedAttrIds?.let { "$it,${node.code}" }
                            }
                            // The flag flips after the string is updated, because the string step
                            // reads the old state.
                            node.type = if (node.type == "y") {
                                "n"
                            } else {
                                "y"
                            }
                            node.onBind(node.type)
                            // Finds the position of the owning group, or 0 if none is found; the
                            // changed node is written back into that group at its level index.
                            val parent = filterAdapter?.findParentNode(position) ?: 0
                            filterAdapter?.nodeSetData(filterAdapter!!.getItem(parent), node.level, node)
                            // Attribute taps lock the panel and report the codes with commas
                            // removed: ",A1,B2" is sent as "A1B2".
                            startLoading()
                            listener?.onStageChanged(FilterType.ATTR, selectedAttrIds?.replace(",", ""))
                        }
                    }
                }
            }
        }
    }

    override fun initData(v: View) {
        // Labels come from getLanguageString, which is given a resource id and a text key.
        titleView?.text = getLanguageString(R.string.screen, "commodity\$commodity_list\$filter_label")
        resetView?.text = getLanguageString(R.string.reset, "commodity\$commodity_list\$reset_label")
        doneView?.text = getLanguageString(R.string.done, "commodity\$commodity_list\$sure_label")
    }

    override fun onViewClicked(v: View) {}

    override fun releaseResources() {}

    /**
     * Builds the sections in display order: store, place, category, brand, then the price block.
     * filterAdapter must already exist, or the sections are built but never attached.
     */
    override fun loadData() {
        addStoreFilter()
        addPlaceFilter()
        addClassifyFilter()
        addBrandFilter()
        addPriceFooter()
    }

    override fun getLayoutId(): Int = R.layout.module_fragment_filter_layout
}
