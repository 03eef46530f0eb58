/*
 * Binds one ordered product row of an order-detail list inside a multi-type RecyclerView adapter
 * and routes taps on it. convert reads the OrderItemDataListBean carried by the AdapterEntry,
 * along with the OrderDetailBean that item holds. It fills the image, attributes, price, presale
 * time and the gift and service sublists. It then picks the after-sale button's text, style and
 * click action from serviceStatus and orderStatus. Clicks go to private helpers that build ARouter
 * navigations or open another app or a URL. The gift and service sublist adapters belong to the
 * data bean and are reused across binds.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.AdapterEntry
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.AppLaunchUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * The constructor's mItemViewType is returned unchanged as itemViewType, so the host adapter
 * chooses the view type under which this provider is registered; activity is used for image
 * loading, toasts, colors and launching pages.
 */
class OrderDetailProvider(private val activity: BaseActivity, private val mItemViewType: Int) :
    BaseItemProvider<AdapterEntry>() {

    override val itemViewType: Int get() {
        return mItemViewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_order_detail_layout
    }

    /**
     * 售后申请
     */
    private fun openAfterSaleApply(
        orderDetail: OrderDetailBean,
        item: Any,
        v: View
    ) {
        // The bean is filled field by field and sent as the Parcelable extra "extra_key_bean", so
        // the target page reads every value from it; the receiving fields do not share the
        // sources' names (customerName goes to reasonText, phone to description, chargeAmount to
        // applyTime).
        val afterSaleBean = OrderAfterSaleBean()
        afterSaleBean.orderId = orderDetail.orderId
        afterSaleBean.type = orderDetail.orderStatus
        afterSaleBean.reasonText = orderDetail.customerName
        afterSaleBean.description = orderDetail.phone
        // remark joins doorNo, district, city and province in that order, separated by single
        // spaces, with each part passed through UrlParser.nullToEmpty first.
        afterSaleBean.remark =
            "${UrlParser.nullToEmpty(orderDetail.doorNo)} ${UrlParser.nullToEmpty(orderDetail.district)} ${UrlParser.nullToEmpty(orderDetail.city)} ${UrlParser.nullToEmpty(orderDetail.province)}"
        // True only when arrayStartParent exists and holds 0 or 1 entries: size 1 gives true, size
        // 2 gives false, and a null list gives false.
        afterSaleBean.isChecked = orderDetail.arrayStartParent?.size?.let { it <= 1 } ?: false
        afterSaleBean.applyTime = orderDetail.chargeAmount
        // convert only calls this with data it has already checked to be an OrderItemDataListBean,
        // so this cast holds for that caller.
        item as OrderItemDataListBean
        afterSaleBean.orderItem = item
        // True only when giftList is non-null and has at least one entry.
        afterSaleBean.isCanCancel = item.giftList?.isEmpty() == false
        afterSaleBean.maxQuantity = 0
        // Only the exact lowercase "y" enables editing; any other value or null gives false.
        afterSaleBean.isCanEdit = orderDetail.flgSupportRepairService == "y"
        afterSaleBean.auditRemark = orderDetail.supportAfterSaleList
        // Status 8 goes straight to the refund page with count 1, which matches the "apply refund"
        // label convert shows for that status; every other status goes to the type selection page
        // with the same extra key.
        if (orderDetail.orderStatus == 8) {
            // 申请退款
            afterSaleBean.count = 1
            ARouter.getInstance().build("/home/after_sale/refund")
                .withParcelable("extra_key_bean", afterSaleBean)
                .navigation()
        } else {
            // 选择申请类型
            ARouter.getInstance().build("/home/after_sale/type_select")
                .withParcelable("extra_key_bean", afterSaleBean)
                .navigation()
        }
    }

    /**
     * 售后详情
     */
    private fun openAfterSaleDetail(item: Any, v: View) {
        // The cast holds for convert's call, and afterSaleId is the only value handed to the
        // detail page.
        item as OrderItemDataListBean
        ARouter.getInstance().build("/home/after_sale/detail")
            .withString("afterSaleId", item.afterSaleId)
            .navigation()
    }

    /**
     * 跳转商品详情
     */
    private fun openProductDetail(item: OrderItemDataListBean, v: View) {
        ARouter.getInstance().build("/home/products/details/new")
            .withString("itemId", item.itemId)
            .navigation()
    }

    /**
     * 显示不允许进行售后提示
     */
    private fun OrderDetailBean.showCannotAfterSaleTip(v: View) {
        // Order type 13 gets its own tip text, and every other type gets the general one; each is
        // looked up through LocalizedStrings.getString2 with a resource id and a text key.
        val tip = if (orderType == 13) {
            LocalizedStrings.getString2(
                R.string.cannot_after_sale_tip_2,
                "order_common_orderTypeCannotAfterSaleTip"
            )
        } else {
            LocalizedStrings.getString2(
                R.string.cannot_after_sale_tip,
                "order_common_cannotAfterSaleTip"
            )
        }
        activity.showToast(tip)
    }

    /**
     * 点击订单item跳转
     */
    private fun onItemClick(
        orderDetail: OrderDetailBean,
        item: Any,
        v: View
    ) {
        // Shipping types 16 and 32 open an external target rather than the product page. Type 64
        // takes no action on tap. Any other type opens the product detail.
        when (orderDetail.shippingType) {
            16, 32 -> {
                // When thirdAppAgreementDTO is present, its Android package name, agreement and
                // download URL go to AppLaunchUtils.openAppOrDownload; otherwise merchantLinkUrl
                // is opened as a page.
                if (orderDetail.thirdAppAgreementDTO != null) {
                    orderDetail.thirdAppAgreementDTO?.let {
                        AppLaunchUtils.openAppOrDownload(
                            activity,
                            it.android_packageName,
                            it.android_agreement,
                            it.android_download_url
                        )
                    }
                } else {
                    PageUtils.openActivityUrl(activity, orderDetail.merchantLinkUrl)
                }
            }
            64 -> {

            }
            else -> {
                openProductDetail(item as OrderItemDataListBean, v)
            }
        }

    }

    /**
     * 更新售后状态View文案
     * @param serviceStatus 售后状态(7为已处理)
     * @param afterType 售后类型  1-只退款 2-退货退款 3-换货 4-维修
     */
    private fun getAfterSaleStatusText(serviceStatus: Int, afterType: Int): String {
        // Status 7 selects the completed wording and any other status the in-progress wording,
        // both keyed by afterType: (7, 2) gives didreturngoods and (3, 2) gives
        // inreturn_and_refund. An afterType outside 1..4 falls back to check_after_sale in both
        // branches.
        if (serviceStatus == 7) {
            return when (afterType) {
                1 -> LocalizedStrings.getString2(R.string.didrefund, "order_common_didRefune")
                2 -> LocalizedStrings.getString2(
                    R.string.didreturngoods,
                    "order_common_didReturnGoods"
                )
                3 -> LocalizedStrings.getString2(R.string.didexchange, "order_common_didExchange")
                4 -> LocalizedStrings.getString2(R.string.did_maintain, "order_common_didMaintain")
                else -> LocalizedStrings.getString2(
                    R.string.check_after_sale,
                    "order\$order\$look_after_sale"
                )
            }
        } else {
            return when (afterType) {
                1 -> LocalizedStrings.getString2(R.string.look_refune, "order_common_lookRefune")
                2 -> LocalizedStrings.getString2(
                    R.string.inreturn_and_refund,
                    "order_common_inReturnAndRefune"
                )
                3 -> LocalizedStrings.getString2(R.string.inexchange, "order_common_inExchange")
                4 -> LocalizedStrings.getString2(R.string.in_maintain, "order_common_inMaintain")
                else -> LocalizedStrings.getString2(
                    R.string.check_after_sale,
                    "order\$order\$look_after_sale"
                )
            }
        }
    }

    /**
     * The whole bind runs inside try, so an exception leaves the row with whatever had been set
     * before it. A payload that is not an OrderItemDataListBean returns without touching any view.
     */
    override fun convert(helper: BaseViewHolder, item: AdapterEntry) {
        try {
            val data = item.data
            if (data !is OrderItemDataListBean) return
            val orderDetail = data.orderDetailBean

            // The image URL is resolved with an OSS processing suffix that asks for a 240-wide
            // WebP at quality 80.
            ImageLoader.loadUrl(
                activity,
                ImageLoader.resolveImageUrl(
                    data.urlMobile,
                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                ),
                helper.getView(R.id.iv_img)
            )
            // Each attribute value is appended with a leading comma, and replaceFirst then drops
            // the first comma: ["Red", "XL"] becomes ",Red,XL" and then "Red,XL". A null or empty
            // attrList gives an empty string.
            val size = StringBuilder()
            data.attrList?.forEach {
                size.append(",").append(it.attrValue)
            }
            // tv_tag puts the formatted totalDepositReduceAmount in place of "{T}" and is hidden
            // when depositInfo is null. tv_product_tag is hidden unless bolPresale is exactly "y".
            helper.setText(R.id.tv_size, size.toString().replaceFirst(",", ""))
                .setText(R.id.tv_num, "x${data.quantity}")
                .setText(R.id.tv_title, data.title)
                .setText(
                    R.id.tv_activity_tips,
                    LocalizedStrings.getString2(R.string.tv_gives, "ShoppingCart\$cart_public\$gift_tag")
                )
                .setText(
                    R.id.tv_service_tips,
                    LocalizedStrings.getString2(R.string.Service, "commodity\$commodity_detail\$service_title")
                )
                .setText(
                    R.id.tv_tag,
                    LocalizedStrings.getString2(
                        R.string.deposit_payment_reduce,
                        "order_order_deposit_payment_reduce"
                    )
                        .replace(
                            "{T}",
                            NumberFormatter.formatMoney(orderDetail.depositInfo?.totalDepositReduceAmount)
                        )
                )
                .setGone(R.id.tv_tag, orderDetail.depositInfo == null)
                .setText(
                    R.id.tv_product_tag,
                    LocalizedStrings.getString2(R.string.pre_sale, "goodsDetail_preSale_tag")
                )
                .setGone(R.id.tv_product_tag, data.bolPresale != "y")
            // The text is cleared first because the price is built with append; without this, a
            // recycled view would keep the previous row's price in front of the new one.
            val tvPrice = helper.getView<TextView>(R.id.tv_price)
            tvPrice.text = ""
            // orderType 3 shows a score-and-coin text in place of the currency sign and amount.
            if (orderDetail.orderType != 3) {
                // The currency sign is sized to 12 through SpannableUtils.sizeText and placed
                // before the formatted price.
                tvPrice.append(SpannableUtils.sizeText(context, activity.getString(R.string.currency), 12))
                tvPrice.append(NumberFormatter.formatMoney(data.price, false))
            } else {
                val scoreText = "${NumberFormatter.formatMoney(data.scoreNum, false)} ${
                    LocalizedStrings.getString2(
                        R.string.order_tcion,
                        "order_common_Tcoin"
                    )
                }"
                tvPrice.append(scoreText)
            }

            val tvSaleTime = helper.getView<TextView>(R.id.tv_sale_time)
            // TextUtils.isEmpty treats null as empty, so the line is hidden for both. Otherwise
            // datAdvanceSaleStr is parsed with DateUtil.dateTimeFormat, reformatted with slashes,
            // and put in place of "{T}".
            if (!TextUtils.isEmpty(orderDetail.datAdvanceSaleStr)) {
                tvSaleTime.text = LocalizedStrings.getString2(
                    R.string.pre_sale_time_tips,
                    "goods_buy_presaleTimeTips"
                ).replace(
                    "{T}", DateUtil.formatDateTimeSlash(
                        DateUtil.parseTimestamp(
                            orderDetail.datAdvanceSaleStr,
                            DateUtil.dateTimeFormat
                        )
                    )
                )
                tvSaleTime.visibility = View.VISIBLE
            } else {
                tvSaleTime.visibility = View.GONE
            }

            // 赠品
            val rlSub = helper.getView<RecyclerView>(R.id.rl_sub)
            // The adapter and a new LinearLayoutManager are attached only when the bean's
            // giftAdapter is not already on this RecyclerView, so rebinding the same row does not
            // reset the list.
            if (!data.giftList.isNullOrEmpty()) {
                data.giftAdapter?.let {
                    if (rlSub.adapter != it) {
                        rlSub.layoutManager = LinearLayoutManager(context)
                        rlSub.adapter = it
                    }
                }
                helper.setGone(R.id.group_gift, false)
            } else {
                helper.setGone(R.id.group_gift, true)
            }

            // 服务
            val rlService = helper.getView<RecyclerView>(R.id.rv_service)
            // Only the first service entry is inspected here; the whole list matters only in the
            // else branch, through serviceAdapter.
            val serviceItem = data.serviceItemList?.firstOrNull()
            // A first service item whose orderType is "1" is shown as a master product card. In
            // that case the service list is not bound and group_service is hidden.
            if (serviceItem != null && serviceItem.orderType == "1") {
                helper.setGone(R.id.csl_master, false)
                helper.setGone(R.id.group_service, true)
                ImageLoader.loadUrl(
                    activity,
                    ImageLoader.resolveImageUrl(
                        serviceItem.urlMobile,
                        "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                    ),
                    helper.getView(R.id.iv_master_img)
                )
                // The attribute string is built the same way as the row's own sizes:
                // comma-prefixed values with the first comma removed.
                val serviceSize = StringBuilder()
                serviceItem.attrList?.forEach {
                    serviceSize.append(",").append(it.attrValue)
                }
                // tv_master_number shows the order number label, a colon and a space, then the
                // service item's orderId.
                helper.setText(
                    R.id.tv_master,
                    LocalizedStrings.getString2(
                        R.string.master,
                        "order_detail_service_main_product "
                    )
                )
                    .setText(R.id.tv_master_title, serviceItem.title)
                    .setText(R.id.tv_master_size, serviceSize.toString().replaceFirst(",", ""))
                    .setText(
                        R.id.tv_master_number,
                        "${
                            LocalizedStrings.getString2(R.string.order_num, "order\$order\$order_number_label")
                        }: ${serviceItem.orderId}"
                    )
                    .setText(R.id.tv_master_num, "x${serviceItem.quantity}")
                // Tapping the master card opens the detail page of the service item, not of the
                // row's own product.
                helper.getView<ConstraintLayout>(R.id.csl_master).setOnClickListener {
                    openProductDetail(serviceItem, it)
                }
            } else {
                helper.setGone(R.id.csl_master, true)
                // The same reuse check as the gift list applies: serviceAdapter is attached only
                // when it is not already set.
                if (!data.serviceItemList.isNullOrEmpty()) {
                    data.serviceAdapter?.let { adapter ->
                        if (rlService.adapter != adapter) {
                            rlService.layoutManager = LinearLayoutManager(context)
                            rlService.adapter = adapter
                        }
                    }
                    helper.setGone(R.id.group_service, false)
                } else {
                    helper.setGone(R.id.group_service, true)
                }
            }

            // 以下订单状态不显示售后按钮
            if (orderDetail.orderStatus == 4
                || orderDetail.orderStatus == 2
                || (orderDetail.orderStatus == 1 && data.serviceStatus < 1)
            ) {
                helper.setGone(R.id.tv_btn, true)
            } else {
                helper.setGone(R.id.tv_btn, false)
            }
            // serviceStatus 0 offers an application, 1..7 and 9..10 show the status and open the
            // detail page, and any other value (8, negatives, above 10) shows a grey button that
            // only toasts. The listener is replaced on every bind, so a recycled view never keeps
            // a previous row's action.
            when (data.serviceStatus) {
                0 -> {// 未申请
                    helper.setText(
                        R.id.tv_btn,
                        if (orderDetail.orderStatus == 8) {
                            // Status 8 labels the button as a refund request, in step with
                            // openAfterSaleApply sending status 8 straight to the refund page.
                            LocalizedStrings.getString2(
                                R.string.apply_refund,
                                "order_order_applyRefund"
                            )
                        } else {
                            LocalizedStrings.getString2(
                                R.string.sale_after,
                                "order\$order\$apply_after_sale"
                            )
                        }
                    )
                        .setTextColor(
                            R.id.tv_btn,
                            androidx.core.content.ContextCompat.getColor(activity, R.color._FF666666)
                        )
                        .setBackgroundResource(
                            R.id.tv_btn,
                            R.drawable.shape_stroke_999999_0_5dp_corners_30dp
                        )
                    helper.getView<TextView>(R.id.tv_btn).setOnClickListener {
                        openAfterSaleApply(orderDetail, data, it)
                    }
                }
                in 1..7, in 9..10 -> {// 已申请售后
                    helper.setText(
                        R.id.tv_btn,
                        getAfterSaleStatusText(data.serviceStatus, data.afterType)
                    )
                        .setTextColor(
                            R.id.tv_btn,
                            androidx.core.content.ContextCompat.getColor(activity, R.color._FF666666)
                        )
                        .setBackgroundResource(
                            R.id.tv_btn,
                            R.drawable.shape_stroke_999999_0_5dp_corners_30dp
                        )
                    helper.getView<TextView>(R.id.tv_btn).setOnClickListener {
                        openAfterSaleDetail(data, it)
                    }
                }
                else -> {// 不允许售后
                    // The disabled look comes from the CCCCCC text color and matching stroke,
                    // while the label stays the same as the apply button.
                    helper.setText(
                        R.id.tv_btn,
                        LocalizedStrings.getString2(R.string.sale_after, "order\$order\$apply_after_sale")
                    )
                        .setTextColor(
                            R.id.tv_btn,
                            androidx.core.content.ContextCompat.getColor(activity, R.color._FFCCCCCC)
                        )
                        .setBackgroundResource(
                            R.id.tv_btn,
                            R.drawable.shape_stroke_cccccc_0_5dp_corners_30dp
                        )
                    helper.getView<TextView>(R.id.tv_btn).setOnClickListener {
                        orderDetail.showCannotAfterSaleTip(it)
                    }
                }
            }

            // The whole-row tap is routed by shippingType in onItemClick.
            helper.getView<ConstraintLayout>(R.id.csl_item).setOnClickListener {
                onItemClick(orderDetail, data, it)
            }
        } catch (e: Exception) {
            // A failure is only printed, and the row keeps whatever views were bound before it.
            e.printStackTrace()
        }
    }
}
