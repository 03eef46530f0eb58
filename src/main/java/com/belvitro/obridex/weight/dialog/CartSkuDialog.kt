/*
 * Shows a bottom sheet where the user picks a variant, extra services and a quantity for one goods
 * item, then hands the chosen Sku back to a listener. onAttach reads the arguments and
 * onCreateView wires the views, then fires three independent requests: goods details, attribute
 * groups and services. Their results can arrive in any order and meet in two shared fields: sku,
 * the current selection, and serviceList, the selected services. Picking another variant reloads
 * the goods details for that variant's id, and only the OK button passes the Sku back before
 * closing.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.alibaba.fastjson.JSON
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.SkuServiceAdapter
import com.belvitro.obridex.adapters.SkuServiceGoodsAdapter
import com.belvitro.obridex.bean.GoodsBean
import com.belvitro.obridex.bean.GoodsServiceBean
import com.belvitro.obridex.bean.SkuAttrGroupBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.edittext.ModifyNumberLayout
import com.belvitro.obridex.weight.sku.bean.Sku
import com.belvitro.obridex.weight.sku.bean.SkuAttribute
import com.belvitro.obridex.weight.sku.view.SkuSelectCallback
import com.belvitro.obridex.weight.sku.view.SkuSelectScrollView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Hosts supply "serviceList", "itemId" and "queryType" as arguments and register an
 * OnSkuSwitchListener to receive the result.
 */
class CartSkuDialog : BaseDialogFragment() {

    /**
     * Holds the services passed in until bindServices pre-expands them; after that
     * collectSelectedServices clears and refills this same list, and that same instance is stored
     * in sku.serviceItems.
     */
    private var serviceList: ArrayList<GoodsServiceBean.ItemBean>? = null

    /**
     * Starts as the argument value; bindGoods replaces it with the itemId of each loaded goods
     * response, and ensureSku copies it into a new Sku.
     */
    private var itemId: String? = null
    /**
     * A value of 1 skips the services request and 2 hides the variant picker; any other value,
     * including the default 0, does neither.
     */
    private var queryType = 0

    /**
     * Set when a built Sku's specText matches the requested id, when the picker reports a change,
     * or lazily by ensureSku when the quantity changes first.
     */
    private var sku: Sku? = null
    private var onSkuSwitchListener: OnSkuSwitchListener? = null
    private var goodsImage: ImageView? = null
    private var skuTextView: TextView? = null
    private var skuScrollView: SkuSelectScrollView? = null
    private var priceTextView: TextView? = null
    private var addCartButton: TextView? = null
    private var quantityLayout: ModifyNumberLayout? = null
    private var oneBtnLayout: LinearLayout? = null
    private var twoBtnLayout: LinearLayout? = null
    private var threeBtnLayout: LinearLayout? = null

    private var quantityGroup: Group? = null
    private var quantityTipsGroup: Group? = null
    private var serviceRecyclerView: RecyclerView? = null
    private var serviceAdapter: SkuServiceAdapter? = null

    private var goodsBean: GoodsBean? = null

    /**
     * Not reassigned in this class; updateButtons shows the two-button layout only for -1, so with
     * 3 the one-button layout is used.
     */
    private var displayMode = 3

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.dialog_specification_layout, container, false)
        // initView must run before loadData because every response handler writes into the views
        // it looks up.
        initView(v)
        loadData()
        return v
    }

    private fun initView(view: View) {
        view.run {
            val ivClose = findViewById<ImageView>(R.id.iv_close)
            val vBlank = findViewById<View>(R.id.v_blank)
            val tvQuantityTitle = findViewById<TextView>(R.id.tv_quantity_title)
            val tvBuyNow = findViewById<TextView>(R.id.tv_buy_now)
            val tvOk = findViewById<TextView>(R.id.tv_ok)
            val tvOutOfStock = findViewById<TextView>(R.id.tv_out_of_stock)
            addCartButton = findViewById(R.id.tv_add_cart)
            goodsImage = findViewById(R.id.iv_img)
            priceTextView = findViewById(R.id.tv_price)
            val unitPriceTextView = findViewById<TextView>(R.id.tv_unit_price)
            val periodTextView = findViewById<TextView>(R.id.tv_period)
            skuTextView = findViewById(R.id.tv_size)
            val quantityTipsTextView = findViewById<TextView>(R.id.tv_quantity_tips)
            quantityLayout = findViewById(R.id.mnl_num)
            skuScrollView = findViewById(R.id.scroll_sku_list)
            oneBtnLayout = findViewById(R.id.ll_one_btn)
            twoBtnLayout = findViewById(R.id.ll_two_btn)
            threeBtnLayout = findViewById(R.id.ll_three_btn)

            quantityGroup = findViewById(R.id.group)
            quantityTipsGroup = findViewById(R.id.group_quantity)
            serviceRecyclerView = findViewById(R.id.rv_service)

            tvQuantityTitle.text = getLanguageString(
                R.string.buy_quantity,
                "commodity\$commodity_detail\$buy_number"
            )
            addCartButton?.text = getLanguageString(
                R.string.add_to_cart,
                "commodity\$commodity_detail\$add_cart"
            )
            tvBuyNow.text = getLanguageString(
                R.string.buy_right_now,
                "commodity\$commodity_detail\$now_buy"
            )
            tvOutOfStock.text = getLanguageString(
                R.string.out_of_stock,
                "member\$wish_list\$outofstock"
            )
            tvOk.text = getLanguageString(
                R.string.ok,
                "cart_button_ok"
            )
            // Initial button state; updateButtons or onAttributeDisabled replaces it once data
            // arrives.
            oneBtnLayout?.visibility = View.VISIBLE
            twoBtnLayout?.visibility = View.GONE

            // The outer adapter starts empty and is only created when a context is available;
            // bindServices later swaps its data in.
            this@CartSkuDialog.context?.run {
                serviceRecyclerView?.layoutManager = LinearLayoutManager(this)
                serviceAdapter = SkuServiceAdapter(mutableListOf())
                serviceRecyclerView?.adapter = serviceAdapter
            }

            skuScrollView?.setListener(object : SkuSelectCallback {
                // Stores the picked variant, copies the current service selection into it and
                // reloads goods details for its specText, so price, image and buttons follow the
                // variant.
                override fun onSkuChanged(sku: Sku) {
                    this@CartSkuDialog.sku = sku
                    attachSelectedServices()
                    skuTextView?.text = sku.valueId
                    loadGoods(sku?.specText)
                }

                // Puts the dialog in the same sold-out state updateButtons uses: third button
                // layout, and quantity limited and reset to 0.
                override fun onAttributeDisabled(selectAttribute: SkuAttribute) {
                    oneBtnLayout?.visibility = View.GONE
                    twoBtnLayout?.visibility = View.GONE
                    threeBtnLayout?.visibility = View.VISIBLE
                    quantityLayout?.setLimit(0)
                    quantityLayout?.setCurNum(0)
                }

            })

            // Add-to-cart and buy-now only close the dialog; the listener still gets onDismiss but
            // not onSkuChanged.
            addCartButton?.setOnClickListener {
                dismiss()
            }
            tvBuyNow?.setOnClickListener {
                dismiss()
            }
            // Reports the selection before dismiss, so the listener sees onSkuChanged before
            // onDismiss.
            tvOk?.setOnClickListener {
                if (sku != null) {
                    onSkuSwitchListener?.onSkuChanged(sku!!)
                }
                dismiss()
            }

            // If no variant is selected yet, ensureSku creates a bare Sku whose only other value
            // is specText = itemId.
            quantityLayout?.setOnModifyNumChangeListener {
                ensureSku().stepCount = it.toString()
            }

            ivClose?.setOnClickListener {
                dismiss()
            }
            vBlank?.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * The requests are not chained; loadSkuAttributes receives the item id, which
     * bindSkuAttributes then compares to each variant's skuId.
     */
    private fun loadData() {
        loadGoods(itemId)
        loadSkuAttributes(itemId)
        loadServices()
        quantityGroup?.visibility = View.GONE
        quantityTipsGroup?.visibility = View.GONE
    }

    /**
     * Writes the comma-joined service titles into sku.unit; it shows skuKey, whereas the other
     * paths show valueId. Nothing changes while sku is null.
     */
    private fun updateSelectedSkuInfo() {
        val unitTitle = sku?.serviceItems?.run {
            joinServiceTitles(this)
        }
        sku?.unit = unitTitle
        skuTextView?.text = sku?.skuKey
    }

    /**
     * 查询商品详情
     */
    private fun loadGoods(itemId: String?) {
        // Null or empty ids send no request.
        if (TextUtils.isEmpty(itemId)) return

        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.queryGoodsBasicDetails(itemId = itemId, reqFromType = "1"),
                object : ResultListener<ResponseHandler<GoodsBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        result: ResponseHandler<GoodsBean>,
                    ) {
                        // The progress dialog is dismissed only on this success path; result data
                        // is bound only when handleServerError returns true.
                        dismissProgressDialog()
                        if (result.handleServerError()) {
                            bindGoods(result.data)
                        }
                    }
                    override fun onFailure(e: HttpException, msg: String?) {
                        showNetFailure(e)
                    }
                })
        )
    }

    /**
     * 获取商品预期信息
     */
    private fun loadServices() {
        // Services are not requested when queryType is 1, so the list keeps its layout visibility.
        if (queryType == 1) return

        addHttpHandler(
            HttpManager.getInstance().post(
                ShopRequests.queryGoodsServices(
                    skuId = itemId
                ),
                object : ResultListener<ResponseHandler<MutableList<GoodsServiceBean>?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        result: ResponseHandler<MutableList<GoodsServiceBean>?>,
                    ) {
                        if (result.handleError(null)) {
                            // A null or empty list hides the service list instead of binding it.
                            if (result.data.isNullOrEmpty()) {
                                serviceRecyclerView?.visibility = View.GONE
                            } else {
                                bindServices(result.data!!)
                                serviceRecyclerView?.visibility = View.VISIBLE
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                    }

                })
        )
    }

    /**
     * 商品属性
     */
    private fun loadSkuAttributes(specText: String?) {
        if (TextUtils.isEmpty(specText)) return

        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getSkuAttributeGroups(isStandard = "y", itemId = specText),
                object : ResultListener<ResponseHandler<SkuAttrGroupBean?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        result: ResponseHandler<SkuAttrGroupBean?>,
                    ) {
                        if (result.handleServerError()) {
                            bindSkuAttributes(specText, result.data)
                        }
                    }
                    override fun onFailure(e: HttpException, msg: String?) {
                        showNetFailure(e)
                    }

                })
        )
    }

    /**
     * Checks run in order and the first two return early. Unlisted goods, where bolStatus is not
     * "1" (including a null goodsBean), and goods with both isStock and overdue "n" get the
     * sold-out layout with quantity 0. Example: bolStatus "1", isStock "n", overdue "y" passes
     * both checks and gets the normal buttons.
     */
    private fun updateButtons(goodsBean: GoodsBean?) {
        val isStock = goodsBean?.isStock
        val overdue = goodsBean?.overdue

        if (goodsBean?.bolStatus != "1") {
            oneBtnLayout?.visibility = View.GONE
            twoBtnLayout?.visibility = View.GONE
            threeBtnLayout?.visibility = View.VISIBLE

            quantityLayout?.setLimit(0)
            quantityLayout?.setCurNum(0)
            return
        }

        if (isStock == "n" && overdue == "n") {
            oneBtnLayout?.visibility = View.GONE
            twoBtnLayout?.visibility = View.GONE
            threeBtnLayout?.visibility = View.VISIBLE

            quantityLayout?.setLimit(0)
            quantityLayout?.setCurNum(0)
            return
        }

        if (displayMode == -1) {
            oneBtnLayout?.visibility = View.GONE
            twoBtnLayout?.visibility = View.VISIBLE
        } else {
            oneBtnLayout?.visibility = View.VISIBLE
            twoBtnLayout?.visibility = View.GONE
        }
        threeBtnLayout?.visibility = View.GONE

        // A first tag with typPlay "2" and availableStatus "2" forces the one-button layout
        // whatever displayMode chose.
        val dataTag = goodsBean?.dataTag
        val firstTag = dataTag?.firstOrNull()
        if (firstTag != null && firstTag.typPlay == "2" && firstTag.availableStatus == "2") {
            oneBtnLayout?.visibility = View.VISIBLE
            twoBtnLayout?.visibility = View.GONE
            threeBtnLayout?.visibility = View.GONE
        }

    }

    /**
     * 绑定服务列表，同步已选服务
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun bindServices(list: MutableList<GoodsServiceBean>) {
        // Each service group gets its own child adapter; tapping an item toggles it by
        // codItemSkuId and recollects the selection from all groups into sku.
        list?.forEach { goods ->
            val serviceGoodsAdapter = SkuServiceGoodsAdapter(goods.servicesList)
            serviceGoodsAdapter.setOnItemClickListener { _, _, position ->
                serviceGoodsAdapter.getItemOrNull(position)?.let {
                    serviceGoodsAdapter.toggleExpandBySkuId(it.codItemSkuId)
                    serviceGoodsAdapter.notifyDataSetChanged()
                    sku?.serviceItems = collectSelectedServices()
                    updateSelectedSkuInfo()
                }
            }

            // attachSelectedServices returns early while the outer adapter is empty, so the
            // services passed in are still intact here and get pre-expanded.
            if (!serviceList.isNullOrEmpty()) {
                serviceList?.forEach {
                    serviceGoodsAdapter.toggleExpandBySkuId(it.codItemSkuId, true)
                }
                serviceGoodsAdapter.notifyDataSetChanged()
            }
            goods.adapter = serviceGoodsAdapter
        }
        // The selection is collected only after the new data is set, because
        // collectSelectedServices reads serviceAdapter.data.
        serviceAdapter?.setNewInstance(list)

        sku?.serviceItems = collectSelectedServices()
        updateSelectedSkuInfo()
    }

    /**
     * 返回第一张 mobile 图片的 url
     */
    private fun getMainImageUrl(): String? {
        // Returns the first media entry whose viewType is "mobile", or null if there is none.
        return goodsBean?.dataMediaList?.find {
            it.viewType == "mobile"
        }?.srcUrl
    }

    /**
     * Reuses one list, refilling it from the expanded items of every group whose adapter is a
     * SkuServiceGoodsAdapter and skipping other groups.
     */
    private fun collectSelectedServices(): ArrayList<GoodsServiceBean.ItemBean>? {
        if (serviceList == null) {
            serviceList = ArrayList()
        }
        serviceList?.clear()
        serviceAdapter?.data?.forEach { item ->
            val itemListAdapter = item.adapter
            if (itemListAdapter is SkuServiceGoodsAdapter) {
                serviceList?.addAll(itemListAdapter.getExpandedItems())
            }
        }
        return serviceList
    }

    /**
     * Prefixes each title with a comma and drops the first character: titles A and B give ",A,B"
     * and then "A,B". A null or empty list gives "".
     */
    private fun joinServiceTitles(serviceList: List<GoodsServiceBean.ItemBean>?): String {
        if (!serviceList.isNullOrEmpty()) {
            val sb = StringBuilder()
            serviceList.forEach {
                sb.append(",").append(it.itemTitle)
            }
            if (sb.isNotEmpty()) {
                return sb.substring(1)
            }
        }
        return ""
    }

    /**
     * Same joining as joinServiceTitles, applied to attribute values: Red and XL give the valueId
     * "Red,XL".
     */
    private fun joinAttrIds(group: List<SkuAttribute>?): String {
        if (!group.isNullOrEmpty()) {
            val sb = StringBuilder()
            group.forEach {
                sb.append(",").append(it.value)
            }
            if (sb.isNotEmpty()) {
                return sb.substring(1)
            }
        }
        return ""
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * The window sits at the bottom at full width, with height set to four fifths of the default
     * display height using integer division: 2000 px gives 1600.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            val layoutParams = attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams?.height =
                (activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height * 4 / 5
            attributes = layoutParams
        }
    }

    /**
     * Arguments are read here, before onCreateView, so that loadData sees them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            serviceList = getParcelableArrayList("serviceList")
            itemId = getString("itemId")
            queryType = getInt("queryType", 0)
        }
    }

    /**
     * 绑定商品信息：价格、主图和操作按钮
     */
    private fun bindGoods(goodsBean: GoodsBean?) {
        this.goodsBean = goodsBean
        itemId = this.goodsBean?.itemId

        // The quantity resets to limit 99 and count 0 on every goods load, including after a
        // variant switch; updateButtons may then lower the limit to 0.
        quantityLayout?.setLimit(99)
        quantityLayout?.setCurNum(0)

        TextFormatHelper.setPriceSpans(
            tvPrice = priceTextView,
            price = goodsBean?.price,
            decimalSize = 16,
            integerSize = 22
        )

        activity?.let {
            // The image URL gets resize, format and quality parameters and is loaded as a circle;
            // goodsImage must already have been found by initView.
            val url = ImageLoader.resolveImageUrl(
                getMainImageUrl(),
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            )
            ImageLoader.loadCircle(activity = it, url = url, view = goodsImage!!)
        }

        updateButtons(goodsBean)

    }

    /**
     * Creates the Sku at most once and returns the same instance afterwards.
     */
    private fun ensureSku(): Sku {
        if (sku == null) {
            sku = Sku()
            sku!!.specText = itemId
        }
        return sku!!
    }

    private fun attachSelectedServices() {
        // Returns early until services have loaded, so the service list passed in is not cleared
        // before bindServices pre-expands it.
        if (serviceAdapter?.data.isNullOrEmpty()) return
        sku?.serviceItems = collectSelectedServices()
        sku?.unit = joinServiceTitles(sku?.serviceItems)
    }

    /**
     * 根据bean 生成sku
     */
    private fun bindSkuAttributes(goodsId: String?, skuBean: SkuAttrGroupBean?) {
        // Each colorSize entry is a JSON string parsed into a map, and keys in keylist order
        // become attributes, skipping empty values. Example: keys color and size with
        // {"color":"Red","size":"","bolStatus":"1","skuId":"9"} yield one attribute, valueId
        // "Red", quantity 99 and specText "9".
        val colorSize = skuBean?.colorSize
        val keys = skuBean?.keylist
        val skuList = ArrayList<Sku>()
        colorSize?.forEach { attr ->
            val detailSku = Sku()
            val group = ArrayList<SkuAttribute>()
            val map = JSON.parseObject(attr, HashMap::class.java)

            keys?.forEach { key ->
                if (!TextUtils.isEmpty(map[key]?.toString())) {
                    group.add(SkuAttribute(key, "${map[key]}"))
                }
            }
            // A bolStatus of "1" makes the variant selectable with quantity 99, and any other
            // value gives 0.
            if (map["bolStatus"] == "1") {
                detailSku.quantity = 99
            } else {
                detailSku.quantity = 0
            }
            detailSku.attributes = group
            detailSku.valueId = joinAttrIds(group)
            detailSku.colorDesc = map["flgStockStatus"]?.toString()
            detailSku.specText = map["skuId"]?.toString()
            detailSku.stepCount = "1"
            // The variant whose skuId equals the requested id becomes the selection; if none
            // match, sku keeps its previous value, which may be null.
            if (goodsId == detailSku.specText) {
                sku = detailSku
            }
            skuList.add(detailSku)
        }

        if (skuList.isNotEmpty()) {
            skuScrollView?.setSkuList(skuList)
            skuScrollView?.visibility = View.VISIBLE
            // The second assignment decides the visibility: the picker is hidden when queryType is
            // 2.
            skuScrollView?.visibility = if (queryType == 2) View.GONE else View.VISIBLE
        } else {
            skuScrollView?.visibility = View.GONE
        }
        // Shows the selection, passes it to the picker and then attaches the current service
        // selection to it.
        skuTextView?.text = sku?.valueId
        skuScrollView?.setSelectedSku(sku)
        attachSelectedServices()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal path, including close, blank area, add-to-cart, buy-now and OK.
        onSkuSwitchListener?.onDismiss()
    }

    fun setOnSkuSwitchListener(onSkuSwitchListener: OnSkuSwitchListener) {
        this.onSkuSwitchListener = onSkuSwitchListener
    }
    public interface OnSkuSwitchListener {
        fun onSkuChanged(sku: Sku)
        /**
         * The default body is empty, so listeners only need to override onSkuChanged.
         */
        fun onDismiss() {}
    }

    override fun getPageId(): String? {
        // Null until the goods details have loaded.
        return goodsBean?.itemId
    }

}
