/*
 * Displays the goods an after-sale request covers, inside the type-selection screen. onAttach
 * pulls the OrderAfterSaleBean out of the arguments. initViews hands it to the list adapter, which
 * relies on onAttach having run first. loadData treats maxQuantity as a mode switch. Mode 1 shows
 * either a single item in the list or, for several items, a strip of up to three thumbnails with a
 * total and a button. Mode 2 lists the pieces of a package along with the package price and
 * quantity. Any other value lists just orderItem. In the thumbnail case, the public isHasGift flag
 * is derived so the host activity can read it when a type is chosen.
 */
package com.belvitro.obridex.ui.aftersale

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.AfterSaleSingleAdapter
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.AfterSaleCommodityDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 售后类型的fragment
 *
 */

class CompoundTypeFragment : BaseFragment() {
    //单个item的recyclerView
    private var singleRecycler: RecyclerView? = null
    //套装item的布局
    private var packagePriceLayout: ConstraintLayout? = null
    //套装title
    private var packageTitle: TextView? = null
    //套装价格
    private var packagePrice: TextView? = null
    //套装数量
    private var packageQuantity: TextView? = null
    //售后类型为“多个”的布局
    private var multipleLayout: ConstraintLayout? = null
    //多个退款图片1
    private var multiplePic1: ImageView? = null
    //多个退款图片2
    private var multiplePic2: ImageView? = null
    //多个退款图片3
    private var multiplePic3: ImageView? = null
    //多个退款图片1
    private var multiplePicView1: View? = null
    //多个退款图片2
    private var multiplePicView2: View? = null
    //多个退款图片3
    private var multiplePicView3: View? = null
    //售后类型为“多个”的价格
    private var multipleTotal: TextView? = null
    //售后类型为“多个”的按钮
    private var multipleButton: TextView? = null

    //订单对象
    private var orderBean: OrderAfterSaleBean? = null
    /**
     * Created in initViews only when a context is available; if it is null, every adapter call
     * below is skipped by the safe calls.
     */
    private var adapter: AfterSaleSingleAdapter? = null
    /**
     * Read by the host activity at click time. It is only updated by bindGroupedItems, so it stays
     * false in the single, package and fallback modes.
     */
    var isHasGift = false

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_compound_type_layout
    }

    override fun initViews(v: View) {
        singleRecycler = v.findViewById(R.id.rv_single)
        packagePriceLayout = v.findViewById(R.id.ctl_package_price)
        packageTitle = v.findViewById(R.id.tv_package_title)
        packagePrice = v.findViewById(R.id.tv_package_price)
        packageQuantity = v.findViewById(R.id.tv_package_quantity)
        multipleLayout = v.findViewById(R.id.ctl_multiple)
        multiplePic1 = v.findViewById(R.id.iv_multiple_pic_1)
        multiplePic2 = v.findViewById(R.id.iv_multiple_pic_2)
        multiplePic3 = v.findViewById(R.id.iv_multiple_pic_3)
        multiplePicView1 = v.findViewById(R.id.v_multiple_pic_1)
        multiplePicView2 = v.findViewById(R.id.v_multiple_pic_2)
        multiplePicView3 = v.findViewById(R.id.v_multiple_pic_3)
        multipleTotal = v.findViewById(R.id.tv_multiple_total)
        multipleButton = v.findViewById(R.id.tv_multiple_button)

        context?.let {
            singleRecycler?.layoutManager = LinearLayoutManager(it)
            // The adapter captures orderBean as it stands now, which is why onAttach must have
            // filled it from the arguments before views are built.
            adapter = AfterSaleSingleAdapter(this, orderBean, null)
            singleRecycler?.adapter = adapter
        }
    }

    override fun initListeners(v: View) {
        multipleButton?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        packageTitle?.text = "${LocalizedStrings.getString2(R.string.package_price, "order_common_package_price")}:"
    }

    @SuppressLint("SetTextI18n")
    override fun loadData() {
        //类型为1：只有一个商品时直接显示，否则展示多个商品的图片
        if (orderBean?.maxQuantity == 1) {
            // A null orderItems list compares as null, not 1, so it falls into the grouped branch.
            // That branch still shows the multiple layout even though bindGroupedItems returns
            // early.
            val isSingle = orderBean?.orderItems?.size == 1
            // 情况1：只有一个商品，直接显示该商品
            if (isSingle) {
                adapter?.setList(orderBean?.orderItems)
                multipleLayout?.visibility = View.GONE
                singleRecycler?.visibility = View.VISIBLE
            } else {
                //多个商品，展示图片
                bindGroupedItems()
                singleRecycler?.visibility = View.GONE
                multipleLayout?.visibility = View.VISIBLE
            }
        } else if (orderBean?.maxQuantity == 2) { //类型为2：套装，展示套装内的单品及套装价格
            // Package price and quantity are filled only here, and this is the only place
            // packagePriceLayout is made visible.
            orderBean?.let {
                val suitItem = it.orderItem
                // 情况2：套装商品，展示套装内含的单品
                val items =
                    JsonUtils.parseList(suitItem?.suitItemListStr, OrderItemDataListBean::class.java)
                // Lists the pieces parsed from the package's suitItemListStr. The package row
                // itself is summarised by the price line below; for example, a suitQuantity of
                // null shows "x1".
                adapter?.setList(items)
                packagePrice?.text =
                    NumberFormatter.formatMoney(suitItem?.suitPaymentAmt ?: null, false)
                packageQuantity?.text = "x${(suitItem?.suitQuantity ?: 1)}"
                packagePriceLayout?.visibility = View.VISIBLE
            }
            multipleLayout?.visibility = View.GONE
            singleRecycler?.visibility = View.VISIBLE
        } else {
            //其他情况，显示当前商品
            orderBean?.let {
                // Wraps the bean's single orderItem in a one-element list, since the adapter takes
                // a list.
                adapter?.setList(arrayListOf(it.orderItem))
            }
            multipleLayout?.visibility = View.GONE
            singleRecycler?.visibility = View.VISIBLE
        }
    }

    /**
     * 展示多个商品的图片、总价格和商品数量
     */
    @SuppressLint("SetTextI18n")
    private fun bindGroupedItems(){
        // Returns without touching the thumbnails, total or button when there is no bean or no
        // items, so they keep their layout defaults.
        val orderBean = orderBean?:return
        // 情况3：多商品订单，分组处理
        val items = orderBean.orderItems ?: return
        if (items.isNullOrEmpty()) return

        // 预存处理后的商品列表
        val processedItems = mutableListOf<OrderItemDataListBean>()

        // 一次遍历处理所有商品，套装展开为单品
        items.forEach { item ->
            if (item.itemType == 4) {
                // Items of type 4 are packages whose pieces are stored as a JSON string. They are
                // replaced by those pieces, so one package of three pieces plus one plain item
                // yields four entries. A null parse result adds nothing.
                val suitItems = JsonUtils.parseList(
                    item.suitItemListStr,
                    OrderItemDataListBean::class.java
                )

                // 直接添加展开后的单品列表
                suitItems?.let { processedItems.addAll(it) }
            } else {
                processedItems.add(item)
            }
        }

        //处理商品图片
        processedItems.forEachIndexed { index, itemBean ->
            when (index) {
                // Only indices 0–2 draw an image, and each branch sets the visibility of all three
                // slots. The last index reached decides how many show: two entries show slots 1
                // and 2 and hide slot 3, while five or more entries show all three and ignore the
                // rest.
                0 -> {
                    ImageLoader.loadUrl(
                        this,
                        ImageLoader.resolveImageUrl(
                            itemBean.urlMobile,
                            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                        ), multiplePic1
                    )
                    multiplePic1?.visibility = View.VISIBLE
                    multiplePicView1?.visibility = View.VISIBLE
                    multiplePic2?.visibility = View.INVISIBLE
                    multiplePicView2?.visibility = View.INVISIBLE
                    multiplePic3?.visibility = View.INVISIBLE
                    multiplePicView3?.visibility = View.INVISIBLE
                }
                1 -> {
                    ImageLoader.loadUrl(
                        this,
                        ImageLoader.resolveImageUrl(
                            itemBean.urlMobile,
                            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                        ), multiplePic2
                    )
                    multiplePic1?.visibility = View.VISIBLE
                    multiplePicView1?.visibility = View.VISIBLE
                    multiplePic2?.visibility = View.VISIBLE
                    multiplePicView2?.visibility = View.VISIBLE
                    multiplePic3?.visibility = View.INVISIBLE
                    multiplePicView3?.visibility = View.INVISIBLE
                }
                2 -> {
                    ImageLoader.loadUrl(
                        this,
                        ImageLoader.resolveImageUrl(
                            itemBean.urlMobile,
                            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                        ), multiplePic3
                    )
                    multiplePic1?.visibility = View.VISIBLE
                    multiplePicView1?.visibility = View.VISIBLE
                    multiplePic2?.visibility = View.VISIBLE
                    multiplePicView2?.visibility = View.VISIBLE
                    multiplePic3?.visibility = View.VISIBLE
                    multiplePicView3?.visibility = View.VISIBLE
                }
            }
        }
        //显示退货多个商品时候的总价格，最后计算所有的价格
        val totalPrice = if (orderBean.isChecked){
            //如果售后界面选择了
            if (!TextUtils.isEmpty(orderBean.applyTime)){
                // When the bean is checked, the total is taken from applyTime parsed as a number,
                // not from the items. An empty or null applyTime gives 0.
                orderBean.applyTime?.let {
                    DecimalUtils.parseFloat(it)
                }?:0f
            } else {
                0f
            }
        } else {
            // Otherwise the total sums chargeAmount over the original items, not the expanded
            // pieces, so a package counts once. For example, "10.5" and "4.5" give 15.0.
            var sum = 0f
            items.forEach {
                sum += DecimalUtils.parseFloat(it.chargeAmount)
            }
            sum
        }
        // The count in the button label comes from the expanded list, so it can exceed the number
        // of order items.
        multipleTotal?.text = "${getLanguageString(R.string.general, "order\$order\$general_label")}:${NumberFormatter.formatMoney(totalPrice.toString())}"
        //查看商品的按钮
        multipleButton?.text =
            "${getLanguageString(R.string.after_sale_look_good, "order_afterSale_lookGoods")}(${processedItems.size})"
        // Stops at the first item with a non-empty giftList and sets the flag to true. If no item
        // has gifts, the loop ends with it false.
        for (item in items) {
            if(item.giftList.isNullOrEmpty()){
                isHasGift = false
            }else{
                isHasGift = true
                break
            }
        }
    }

    /**
     * The dialog list is expanded the same way as in bindGroupedItems, but it is rebuilt from
     * orderItems on every click.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_multiple_button -> {
                val list = arrayListOf<OrderItemDataListBean>()
                orderBean?.orderItems?.forEach { item ->
                    if (item.itemType == 4) {
                        val suitItems = JsonUtils.parseList(
                            item.suitItemListStr,
                            OrderItemDataListBean::class.java
                        )
                        // Each piece is tagged with type 4 and its parent's itemId, so the dialog
                        // can link it back to the package it came from.
                        suitItems?.forEach { child ->
                            child.itemType = 4
                            child.mainItemId = item.itemId
                        }
                        suitItems?.let { list.addAll(it) }
                    } else {
                        list.add(item)
                    }
                }

                // The dialog is shown from the host activity under the tag "after_sale_commodity".
                AfterSaleCommodityDialog().apply {
                    setItems(list)
                }.showFromActivity(activity, "after_sale_commodity")
            }
        }
    }

    /**
     * The bean is read before any view setup, because initViews passes it to the adapter. Missing
     * arguments leave it null, and every display mode then shows nothing item-specific.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            orderBean = it.getParcelable("extra_key_bean")
        }
    }
    override fun releaseResources() {
    }
}
