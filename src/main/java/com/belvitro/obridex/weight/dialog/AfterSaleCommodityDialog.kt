/*
 * Lists the order items of an after-sale request in a bottom sheet that takes four fifths of the
 * screen height. setItems must be called before onCreateView, because that is where the title
 * count is computed and the adapter is built from a copy of the list; later calls don't change a
 * dialog that is already shown. The inner adapter binds each item's picture, title, quantity,
 * attribute values and gifts, and decides whether a divider follows the item.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.OrderGiftAdapter
import com.belvitro.obridex.bean.GiftListBean
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class AfterSaleCommodityDialog: BaseDialogFragment() {

    private var recyclerView: RecyclerView? = null
    private var adapter: AfterSaleCommodityAdapter? = null
    private var items: List<OrderItemDataListBean>? = null

    private fun onCloseClick(v: View) {
        dismiss()
    }

    override fun getWindowFeature(): Int? = Window.FEATURE_NO_TITLE
    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val dialogView = inflater.inflate(R.layout.dialog_after_sale_commodity_layout, container, false)
        val tvTitle: TextView = dialogView.findViewById(R.id.tv_title)
        // The count goes inside the parentheses: three items give a title ending in (3), while
        // null or empty items give ().
        tvTitle.text = "${getLanguageString(R.string.after_sale_goods, "order_afterSale_goods")}(${if (items.isNullOrEmpty()) "" else items?.size}" + ")"
        val closeView: ImageView = dialogView.findViewById(R.id.iv_close)
        closeView.setOnClickListener { onCloseClick(it) }
        recyclerView = dialogView.findViewById(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = AfterSaleCommodityAdapter(items)
        recyclerView?.adapter = adapter
        return dialogView
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val lp = it.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // The height is four fifths of the display height, with the multiplication done first.
            // For example, 2000 px gives 8000 / 5 = 1600 px, and 2001 px also gives 1600 because
            // integer division drops the fraction.
            lp.height = (activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height * 4 / 5
            it.attributes = lp
        }
    }


    fun setItems(items: List<OrderItemDataListBean>?) {
        this.items = items
    }
    /**
     * toMutableList copies the list, so the adapter's data is separate from the list given to
     * setItems. A null list is passed through as null.
     */
    inner class AfterSaleCommodityAdapter(items: List<OrderItemDataListBean>?) : BaseQuickAdapter<OrderItemDataListBean, BaseViewHolder>(R.layout.module_item_dialog_after_sale_commodity_layout, items?.toMutableList()) {

        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: OrderItemDataListBean) {
            val curPosition = helper.layoutPosition
            // The divider choice depends on the next item in the adapter's data. The last position
            // has no next item.
            val nextItem = if (curPosition == data.size - 1) null else data[curPosition + 1]
            val vLine = helper.getViewOrNull<View>(R.id.v_line)
            // No divider between items of type 4 sharing the same main item, nor after the last item
            if (nextItem != null && nextItem.itemType == 4) {
                if (item.itemType == 4) {
                    if (nextItem.mainItemId == item.mainItemId) {
                        vLine?.visibility = View.GONE
                    } else {
                        vLine?.visibility = View.VISIBLE
                    }
                } else {
                    vLine?.visibility = View.VISIBLE
                }
            } else if (nextItem != null) {
                vLine?.visibility = View.VISIBLE
            } else {
                vLine?.visibility = View.GONE
            }
            // Binding errors are caught and printed, so a bad item leaves its row partly bound
            // instead of crashing the list.
            try {
                // The query string asks for a 240 px wide WebP image at quality 80.
                ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.urlMobile,
                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), helper.getView(R.id.iv_pic))
                helper.setText(R.id.tv_title, UrlParser.nullToEmpty(item.title))
                    .setText(R.id.tv_quantity, "x${item.quantity}")
                val tvDesc = helper.getView<TextView>(R.id.tv_desc)
                // Cleared first because rows are recycled. Each attribute value is then followed
                // by two spaces, so values a and b read "a  b  ".
                tvDesc.text = ""
                item.attrList?.forEach {
                    tvDesc.append(UrlParser.nullToEmpty(it.attrValue))
                    tvDesc.append("  ")
                }

                val rvGifts = helper.getView<RecyclerView>(R.id.rv_gifts)
                val giftList = item.giftList
                if (!giftList.isNullOrEmpty()) {
                    rvGifts.visibility = View.VISIBLE
                    rvGifts.layoutManager = LinearLayoutManager(context)
                    // A new gift adapter is built on every bind, and each gift's title is copied
                    // into both title and giftTitle.
                    val orderGiftAdapter = OrderGiftAdapter(mutableListOf<GiftListBean>().apply {
                        giftList.forEach {
                            add(GiftListBean().apply {
                                title = it.title
                                giftTitle = it.title
                                quantity = DecimalUtils.parseInt(it.quantity, 1)
                            })
                        }
                    })
                    rvGifts.adapter = orderGiftAdapter
                } else {
                    // Hidden when there are no gifts, so a recycled row doesn't keep showing
                    // another item's gift list.
                    rvGifts.visibility = View.GONE
                }

                helper.getView<ConstraintLayout>(R.id.ctl_root).setOnClickListener { v -> onRootClick(v) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onRootClick(v: View) {

        }

    }
}
