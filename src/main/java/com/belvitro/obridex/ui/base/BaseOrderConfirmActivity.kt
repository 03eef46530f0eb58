/*
 * Provides shared helpers for order confirmation screens: it reads the selected cards and coupons
 * out of an OrderConfirmInitBean, turns cart items into simulation request entries, and fades the
 * title bar as the page scrolls. Subclasses call bindScrollListener once with their views; each
 * scroll event then passes through applyTitleBarAlpha, which shares the cached alpha and colour
 * fields, before reaching the subclass's onScrollOffsetChanged. Other methods route to security
 * verification or open dialogs that log analytics, redirect to the order list or finish the
 * activity.
 */
package com.belvitro.obridex.ui.base

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.widget.NestedScrollView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.CheckIsModifyBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.bean.CalculateQuotaBean
import com.belvitro.obridex.bean.ErrorItemListBean
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.bean.OrderSimuReqItemInfo
import com.belvitro.obridex.weight.dialog.LimitPurchaseDialog
import com.belvitro.obridex.weight.dialog.QuotaRaiseDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.widget.CommonTitleBar
import app.nav.security.SecurityCodeNavigator
import lib.statusbar.util.StatusBarUtils
import lib.view.callback.AttachListener

/**
 * 订单确认页公共基类
 */
abstract class BaseOrderConfirmActivity : BaseActivity() {

    /**
     * Last colour painted on the top view and title bar: the orange colour at the current alpha.
     */
    private var titleBarColor = 0
    /**
     * Last alpha applied, from 0 to 255. Starting at 0 means a first call with alpha 0 returns
     * early and paints nothing.
     */
    private var titleAlpha = 0

    /**
     * Ignores the requested colour and mode and makes the status bar translucent, so the title bar
     * colour shows behind it.
     */
    override fun setStatusBar(color: Int, mode: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * Collects one card id per non-"platform" key: the first card flagged "y" in that list.
     * Returns null only when the bean is null. A null map gives an empty list.
     */
    fun getSelectedShopCardIds(bean: OrderConfirmInitBean?): ArrayList<String>? {
        if (bean == null) return null
        val ids = ArrayList<String>()
        bean.availablePlatformShopCardMap?.forEach { (key, list) ->
            if (key != "platform") {
                list?.find { it.bolSelectCard == "y" }?.let { ids.add(it.cardId) }
            }
        }
        return ids
    }

    /**
     * Looks only under the "platform" key and returns the first card flagged "y", or null if there
     * is none.
     */
    fun getSelectedPlatformCardId(bean: OrderConfirmInitBean?): String? {
        if (bean == null) return null
        return bean.availablePlatformShopCardMap?.entries?.find { it.key == "platform" }
            ?.value?.find { it.bolSelectCard == "y" }?.cardId
    }

    /**
     * Unlike shop cards, every express coupon flagged "y" is collected. A null coupon list gives
     * an empty list.
     */
    fun getSelectedExpressCouponIds(bean: OrderConfirmInitBean?): ArrayList<String>? {
        if (bean == null) return null
        val ids = ArrayList<String>()
        bean.availableExpressCouponList?.forEach { coupon ->
            if (coupon.bolSelectCard == "y") {
                ids.add(coupon.cardId)
            }
        }
        return ids
    }

    fun getSelectedMemberCardId(bean: OrderConfirmInitBean?): String? {
        if (bean == null) return null
        return bean.memberCouponList?.find { it.bolSelectCard == "y" }?.cardId
    }

    /**
     * Returns null for a null or empty list; otherwise it returns one entry per item, in the same
     * order.
     */
    fun buildSimuRequestItems(items: List<ItemListBean>?): ArrayList<OrderSimuReqItemInfo>? {
        if (items.isNullOrEmpty()) return null
        val requestList = ArrayList<OrderSimuReqItemInfo>()
        items.forEach { bean ->
            val info = OrderSimuReqItemInfo()
            // 套装商品（itemType 为 "4"）使用套装 ID
            info.itemId = if ("4" == bean.itemType) bean.suitId else bean.itemId
            info.itemType = bean.itemType
            // Quantity is sent as text, for example 2 becomes "2".
            info.quantity = bean.quantity.toString()
            // marketId and participateId are copied only when non-empty, so blank values leave the
            // request fields at their defaults.
            if (!bean.marketId.isNullOrEmpty()) {
                info.marketId = bean.marketId
            }
            if (!TextUtils.isEmpty(bean.participateId)) {
                info.participateId = bean.participateId
            }
            if (!bean.insuranceServiceList.isNullOrEmpty()) {
                val services = ArrayList<OrderSimuReqItemInfo.ItemBasicInfo>()
                bean.insuranceServiceList.forEach {
                    val subInfo = OrderSimuReqItemInfo.ItemBasicInfo()
                    subInfo.itemId = it.itemId
                    subInfo.quantity = it.quantity
                    services.add(subInfo)
                }
                info.serviceItemDTOList = services
            }
            // Subsidiary items are copied only for bundles. A bundle with a null subsidiary list
            // still gets an empty list.
            if (bean.itemType == "4") {
                val subsidies = ArrayList<OrderSimuReqItemInfo.SubsidyBasicInfo>()
                bean.subsidiaryItemList?.forEach {
                    val item = OrderSimuReqItemInfo.SubsidyBasicInfo()
                    item.itemId = it.itemId
                    item.quantity = it.quantity.toString()
                    if (!it.insuranceServiceList.isNullOrEmpty()) {
                        val subServices = ArrayList<OrderSimuReqItemInfo.ItemBasicInfo>()
                        it.insuranceServiceList.forEach { sub ->
                            val serviceInfo = OrderSimuReqItemInfo.ItemBasicInfo()
                            serviceInfo.itemId = sub.itemId
                            serviceInfo.quantity = sub.quantity
                            subServices.add(serviceInfo)
                        }
                        item.serviceItemDTOList = subServices
                    }
                    subsidies.add(item)
                }
                info.subsidiaryItemList = subsidies
            }
            info.bolDisableMemberPrice = bean.bolDisableMemberPrice
            info.txtPageSource = bean.txtPageSource
            requestList.add(info)
        }
        return requestList
    }

    /**
     * Skips all work when the alpha has not changed, so frequent scroll events that map to the
     * same alpha repaint nothing. Both the background and the title text use the same alpha, so
     * the title fades in together with the bar.
     */
    fun applyTitleBarAlpha(topView: View?, titleBar: CommonTitleBar?, alpha: Int) {
        if (titleAlpha == alpha) return
        titleAlpha = alpha
        titleBarColor = ColorUtils.withAlpha(getColorCompat(R.color._FFF34602), alpha)
        topView?.setBackgroundColor(titleBarColor)
        titleBar?.setBackgroundColor(titleBarColor)
        titleBar?.centerTextView?.setTextColor(
            ColorUtils.withAlpha(
                getColorCompat(R.color.cl_white),
                alpha
            )
        )
    }

    /**
     * 根据 ScrollView 滚动更新标题栏透明度
     */
    fun bindScrollListener(
        scrollView: NestedScrollView?,
        topView: View?,
        titleBar: CommonTitleBar?
    ) {
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { sv, _, scrollY, _, _ ->
            var progress = (scrollY.toFloat() * 2 / 255) * 255
            if (progress > 255) {
                progress = 255f
            } else if (progress <= 0) {
                progress = 0f
            }
            when (progress.toInt()) {
                // At the top of the page the bar is fully transparent and the title text is
                // cleared. Any other alpha shows the order title.
                0 -> {
                    applyTitleBarAlpha(topView, titleBar, 0)
                    titleBar?.centerTextView?.text = ""
                }
                255 -> {
                    applyTitleBarAlpha(topView, titleBar, 255)
                    titleBar?.centerTextView?.text = getLanguageString(
                        R.string.order_information,
                        "ShoppingCart\$confirm_order\$title"
                    )
                }
                else -> {
                    applyTitleBarAlpha(topView, titleBar, progress.toInt())
                    titleBar?.centerTextView?.text = getLanguageString(
                        R.string.order_information,
                        "ShoppingCart\$confirm_order\$title"
                    )
                }
            }
            // Runs after the title bar update on every scroll event, whatever the alpha.
            onScrollOffsetChanged(scrollY)
        })
    }

    /**
     * ScrollView 滚动回调，由子类实现
     */
    abstract fun onScrollOffsetChanged(scrollY: Int)

    /**
     * Fixed referrer for every subclass.
     */
    override fun getPageReferrer(): String {
        return "order_confirm"
    }

    /**
     * The mail check chooses between mail code verification and the graphic-password screen,
     * which opens with view type 3 and request code 80.
     */
    fun verifySecurityIdentity(modifyBean: CheckIsModifyBean) {
        // A non-empty mail sends the user to email code entry with view type 3. Otherwise the
        // graphic-password screen opens for a result, so the subclass receives request code 80.
        if (!TextUtils.isEmpty(modifyBean.mail)) {
            if (!TextUtils.isEmpty(modifyBean.mail)) {
                SecurityCodeNavigator.navigateToEmailCode(
                    3,
                    modifyBean.custId,
                    modifyBean.phoneNumber,
                    modifyBean.mail
                )
            } else if (!TextUtils.isEmpty(modifyBean.phoneNumber)) {
                SecurityCodeNavigator.navigateToPhoneCode(
                    3,
                    modifyBean.custId,
                    modifyBean.phoneNumber,
                    modifyBean.mail
                )
            }
        } else {
            ARouter.getInstance().build("/home/main/security/graph_pwd")
                .withInt("extra_key_view_type", 3)
                .navigation(this, 80)
        }
    }


    /**
     * Null entries are dropped before the dialog sees the list. The attach callback opens the
     * order list and the detach callback closes this screen.
     */
    fun showErrorItemsDialog(errorItemList: MutableList<ErrorItemListBean?>) {
        val dialog = LimitPurchaseDialog(this, errorItemList.filterNotNull())
        dialog.setClickListener(object : AttachListener {
            override fun onAttached(view: View) {
                ARouter.getInstance().build("/home/order/order_list").navigation()
            }

            override fun onDetached(dialog: View) {
                finish()
            }
        })
        dialog.show()
    }

    /**
     * The listener's two callbacks log different events: onViewClick logs "loag" and only
     * dismisses the dialog, keeping the user on the page. onViewLongClick logs "out", dismisses
     * the dialog and finishes the activity.
     */
    fun showQuitConfirmDialog() {
        val dialog = PointsDialog(
            this,
            getLanguageString(R.string.confirm_quit, "ShoppingCart\$order_confirmation\$quit_title"),
            getLanguageString(R.string.go_away, "ShoppingCart\$order_confirmation\$go_away"),
            getLanguageString(R.string.see_again, "ShoppingCart\$order_confirmation\$look_again")
        )
        dialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                AnalysisLogFileUtils.logBusinessEvent(
                    "loag",
                    PageAnalyzer.getPageTitle(this@BaseOrderConfirmActivity),
                    PageAnalyzer.getActivityRoute(this@BaseOrderConfirmActivity),
                    null, null, null,
                    PageAnalyzer.getPageId(this@BaseOrderConfirmActivity),
                    PageAnalyzer.getActivityKey(this@BaseOrderConfirmActivity),
                    null, null, null
                )
                dialog.dismiss()
            }

            override fun onViewLongClick(v: View) {
                AnalysisLogFileUtils.logBusinessEvent(
                    "out",
                    PageAnalyzer.getPageTitle(this@BaseOrderConfirmActivity),
                    PageAnalyzer.getActivityRoute(this@BaseOrderConfirmActivity),
                    null, null, null,
                    PageAnalyzer.getPageId(this@BaseOrderConfirmActivity),
                    PageAnalyzer.getActivityKey(this@BaseOrderConfirmActivity),
                    null, null, null
                )
                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }

    /**
     * Uses OrderListRedirectListener, so one action opens the order list and the other only
     * dismisses the dialog.
     */
    fun showConfirmPayDialog(content: String?) {
        val dialog = PointsDialog(
            this,
            content,
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.confirm_to_pay, "identity_common_ToPay")
        )
        dialog.setOperateListener(OrderListRedirectListener(dialog))
        dialog.show()
    }

    fun showQuotaRaiseDialog(
        calBean: CalculateQuotaBean?,
        extraBean: JumpExtraBean?
    ) {
        // Both analytics events are sent before the dialog is built and carry the same extraBean.
        AnalysisLogFileUtils.logBusinessEvent(
            "rltc",
            PageAnalyzer.getPageTitle(this),
            PageAnalyzer.getActivityRoute(this),
            null,
            null,
            null,
            PageAnalyzer.getPageId(this),
            PageAnalyzer.getActivityKey(this),
            null,
            null,
            extraBean
        )
        AnalysisLogFileUtils.logExtraEvent(
            "rlewex",
            PageAnalyzer.getPageTitle(this),
            PageAnalyzer.getPageId(this),
            null,
            extraBean
        )
        val dialog = QuotaRaiseDialog()
        val bundle = Bundle()
        // Source 1 and the three quota strings are passed as arguments. A null calBean leaves all
        // three strings null.
        bundle.putInt("source", 1)
        bundle.putString("quota_raised", calBean?.limitTemp)
        bundle.putString("quota_before", calBean?.availableLimitOld)
        bundle.putString("quota_after", calBean?.availableLimitNew)
        dialog.arguments = bundle
        // Shown under the tag "raised_purchase".
        dialog.showFromActivity(this, "raised_purchase")
    }
}
