/*
 * A full-screen bottom sheet that lists discount rows taken from its arguments and sends taps on
 * those rows to product list screens, another dialog or a callback supplied by the host. onAttach
 * reads the three parcelables from the arguments, so the arguments must be set before the dialog
 * is attached. onViewCreated builds the adapter and fills it through addDiscountItems. Click
 * handlers then find the row's ExtendInfoListBean by position and branch on its typLabel. Gift
 * rows get their own nested adapter from createGiftAdapter, which opens product details.
 */
package com.belvitro.obridex.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.DiscountRvAdapter
import com.belvitro.obridex.adapters.TopDiscountGiftAdapter
import com.belvitro.obridex.bean.AfterCouponBean
import com.belvitro.obridex.bean.ExtendInfoListBean
import com.belvitro.obridex.bean.GifListBean
import com.belvitro.obridex.bean.ProductAmount
import com.belvitro.obridex.bean.TopDiscountItemBean
import com.belvitro.obridex.interfaces.NotifyCallback
import com.obridex.baselib.utils.ClickUtil
import com.thaifintech.obridex.R

class TopDiscountDialog : BaseDialogFragment() {

    /**
     * These three fields are set only in onAttach. They stay null when there is no bundle or a key
     * is missing, and addDiscountItems then skips the coupon row or the extend rows.
     */
    private var afterCouponInfo: AfterCouponBean? = null
    private var extendInfoList: ArrayList<ExtendInfoListBean>? = null
    /**
     * Never shown in this list; it is only passed on to TcoinDialog by the "555" branch.
     */
    private var tcoinIntegral: ProductAmount? = null
    /**
     * Created only when an activity is present in onViewCreated. Every later use is null-safe, so
     * without an activity the list stays empty and no click listeners are attached.
     */
    private var discountAdapter: DiscountRvAdapter? = null

    /**
     * This is a plain field and is not saved in the arguments. An instance recreated from saved
     * state has no callback, and "Free" taps then do nothing.
     */
    private var actionListener: NotifyCallback? = null

    /**
     * Wraps the lambda so it fits NotifyCallback. Calling this again replaces the earlier
     * callback.
     */
    fun setActionCallback(action: () -> Unit) {
        actionListener = ActionCallback(action)
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        if (bundle != null) {
            afterCouponInfo = bundle.getParcelable<AfterCouponBean>("afterCouponInfo")
            extendInfoList = bundle.getParcelableArrayList<ExtendInfoListBean>("extendInfoList")
            tcoinIntegral = bundle.getParcelable<ProductAmount>("tcoinIntegral")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_top_discount_layout, container, false)
    }

    override fun onStart() {
        super.onStart()

        // The window is set to the bottom at full width and height. Tapping the v_blank view or
        // the close icon dismisses the sheet.
        dialog?.window?.apply {
            val layoutParams = attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = layoutParams
            statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title)?.text =
            getLanguageString(R.string.commodity_discount, "commodity_goods_off")
        val closeImage = view.findViewById<ImageView>(R.id.iv_close)
        view.findViewById<View?>(R.id.v_blank)?.setOnClickListener { dismiss() }
        closeImage?.setOnClickListener { dismiss() }

        // 创建 RecyclerView 相关的适配器
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_discounts)
        activity?.let { ac ->
            recyclerView?.layoutManager = LinearLayoutManager(ac)
            discountAdapter = DiscountRvAdapter(ac, null)
            recyclerView?.adapter = discountAdapter
        }
        // Must run after the adapter is created, because addData goes through the nullable
        // adapter.
        addDiscountItems()

        discountAdapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemClickListener
            // The safe cast gives null for rows whose payload is not an ExtendInfoListBean.
            val extendInfo =
                discountAdapter?.data?.getOrNull(position)?.any as? ExtendInfoListBean
            // This event is posted on every non-repeat tap, before the label check, so it fires
            // even when extendInfo is null and nothing else happens.
            EventPoster.postWhat(1043)
            val map = HashMap<String, String>()
            // A missing marketCode becomes "", so the map always carries the key.
            map["marketCode"] = extendInfo?.marketCode ?: ""
            // Returns when extendInfo or its label is null. Labels that match no branch do
            // nothing.
            when (extendInfo?.typLabel ?: return@setOnItemClickListener) {
                "20",
                "23" -> {
                    // "20" and "23" open the list with type 6, "3" opens it with no type, and
                    // "11-1" and "11-2" use type 1. All three branches pass the same marketCode
                    // map.
                    val postcard = ARouter.getInstance().build("/home/product/common/product_list")
                    postcard.withInt("type", 6)
                    postcard.withSerializable("map", map)
                    postcard.navigation()
                }

                "3" -> {
                    val postcard = ARouter.getInstance().build("/home/product/common/product_list")
                    postcard.withSerializable("map", map)
                    postcard.navigation()
                }

                "11-1",
                "11-2" -> {
                    val postcard = ARouter.getInstance().build("/home/product/common/product_list")
                    postcard.withSerializable("map", map)
                    postcard.withInt("type", 1)
                    postcard.navigation()
                }

                "555" -> {
                    // Opens TcoinDialog only when an activity is present. It forwards
                    // tcoinIntegral even when that value is null.
                    activity?.also { ac ->
                        TcoinDialog().apply {
                            arguments = Bundle().apply {
                                putParcelable("tcoinIntegral", this@TopDiscountDialog.tcoinIntegral)
                            }
                        }.showFromActivity(ac, "tcoin")
                    }
                }

                "777" -> {
                }
                "Free" -> actionListener?.onNotify()
            }
        }

        // Child-view taps only handle "Free". They reach the same actionListener as a tap on the
        // whole row.
        discountAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemChildClickListener
            val extendInfo =
                discountAdapter?.data?.getOrNull(position)?.any as? ExtendInfoListBean
            when (extendInfo?.typLabel) {
                "Free" -> actionListener?.onNotify()
            }
        }
    }

    // 1023 优惠券, 1024 赠品列表, 1025 普通优惠
    private fun addDiscountItems() {
        // The coupon row is added first, so it always heads the list.
        afterCouponInfo?.also {
            discountAdapter?.addData(TopDiscountItemBean(TopDiscountItemBean.DISCOUNT_PRICE_AFTER_COUPON, it))
        }

        extendInfoList?.forEach {
            // An "SP99" entry with a null or empty giftList is dropped entirely rather than shown
            // as a normal row. For example, [SP99 with 0 gifts, "3"] yields one normal row.
            if (it.typLabel == "SP99") {
                it.giftList?.takeIf { it.isNotEmpty() }?.also { giftList ->
                    discountAdapter?.addData(
                        TopDiscountItemBean(
                            TopDiscountItemBean.DISCOUNT_GIFT,
                            it,
                            createGiftAdapter(giftList)
                        )
                    )
                }
            } else {
                discountAdapter?.addData(TopDiscountItemBean(TopDiscountItemBean.DISCOUNT_NORMAL, it))
            }
        }
    }

    private fun createGiftAdapter(list: List<GifListBean>): BaseQuickAdapter<*, *> {
        // The gift list is copied into a new mutable list for this nested adapter.
        return TopDiscountGiftAdapter(list.toMutableList()).also { adapter ->
            adapter.setOnItemClickListener { _, view, position ->
                if (ClickUtil.getInstance().isRepeatClick(view)) {
                    return@setOnItemClickListener
                }
                val giftBean = adapter.data.getOrNull(position)
                // Gifts with a null or empty itemIdGift ignore the tap. Otherwise the id and
                // urlMobile are passed to the details screen.
                giftBean?.itemIdGift?.takeIf { !TextUtils.isEmpty(it) }?.also {
                    val postcard = ARouter.getInstance().build("/home/products/details/new")
                    postcard.withString("itemId", it)
                    postcard.withString("item_pic", giftBean.urlMobile)
                    postcard.navigation()
                }
            }
        }
    }

    /**
     * Adapts a Kotlin lambda to NotifyCallback, so onNotify simply runs the lambda.
     */
    class ActionCallback(private val action: () -> Unit) : NotifyCallback {
        override fun onNotify() {
            action()
        }
    }
}
