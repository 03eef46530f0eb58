/*
 * Shows a bottom-sheet dialog that lists a merchant's coupons under two tabs, available and
 * unavailable, and lets the user enter a voucher code. Callers supply data through updateData and
 * setItemInfos, which may run before or after the views exist. onViewCreated builds the title and
 * tab labels from whatever is stored, then selects the available tab. Tab clicks pass through
 * onClick, which tracks selectedTab and calls switchTabFragment to show one child fragment and
 * hide the other. Applying a code posts it with the stored item infos, and on success either the
 * host activity re-runs its order simulation or event 1159 is posted.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CouponListBean
import com.belvitro.obridex.bean.EnterVoucherBean
import com.belvitro.obridex.bean.ItemInfo
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.ui.orderconfirm.NewOrderConfirmationActivity
import com.belvitro.obridex.ui.orderconfirm.OrderConfirmMerchantCouponsAvailableFragment
import com.belvitro.obridex.ui.orderconfirm.OrderConfirmVoucherUnavailableFragment
import com.belvitro.obridex.weight.view.EnterVoucherView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import lib.view.tag.ChangeTagItem

class OrderConfirmMerchantCouponsDialog: BaseDialogFragment(), View.OnClickListener {

    private var titleView: TextView? = null
    private var voucherView: EnterVoucherView? = null
    private var availableTab: TextView? = null
    private var unavailableTab: TextView? = null
    /**
     * Passed to the available-coupons fragment, both in its first arguments bundle and in later
     * setCoupons calls, and defaults to 0.
     */
    private var source = 0

    /**
     * Both child fragments are created lazily on the first selection of their tab and then kept,
     * so updateData only refreshes the ones that already exist.
     */
    private var availableFragment: OrderConfirmMerchantCouponsAvailableFragment? = null
    private var unavailableFragment: OrderConfirmVoucherUnavailableFragment? = null

    private var availableCoupons: List<CouponListBean>? = null
    private var unavailableCoupons: List<CouponListBean>? = null
    private var amount: String? = null
    private var merchantName: String? = null
    /**
     * The first item's shopId is sent as the shop id when a voucher is submitted, so a null or
     * empty list sends a null shop id.
     */
    private var itemInfos: List<ItemInfo>? = null

    // 记录当前选中tab
    private var selectedTab = -1   // -1:未选中  0:可用  1:不可用

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_order_confirm_merchant_coupons_layout, container, false)

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.v_blank)?.setOnClickListener(this)
        titleView = view.findViewById(R.id.tv_title)
        // The "{T}" placeholder in the title text is replaced with the merchant name through
        // ChangeTagItem.
        SpanTextFormatter.setTextWithConfigArray(titleView, "{T} " + getLanguageString(R.string.merchant_coupons, "ShoppingCart_order_confirmation_shopCoupon_title"), ChangeTagItem("{T}", merchantName.toString()))
        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)
        voucherView = view.findViewById(R.id.evv)
        voucherView?.setOnApplyClickListener { applyView, voucherCode ->
            requestVoucher(applyView, voucherCode)
        }
        voucherView?.visibility = View.VISIBLE
        availableTab = view.findViewById(R.id.tv_tab_available)
        // The label is followed by the count in parentheses, so three coupons give "label(3)" and
        // a null list gives "label(0)".
        availableTab?.text = "${getLanguageString(R.string.vouchers_available, "coupon_available_tips")}(${availableCoupons?.size ?: 0})"
        availableTab?.setOnClickListener(this)
        unavailableTab = view.findViewById(R.id.tv_tab_unavailable)
        unavailableTab?.text = "${getLanguageString(R.string.vouchers_unavailable, "coupon_unavailable_tips")}(${unavailableCoupons?.size ?: 0})"
        unavailableTab?.setOnClickListener(this)
        // Selects the available tab through the normal click path, and because selectedTab starts
        // at -1 the selection branch runs.
        availableTab?.let { onClick(it) }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to the full width and height, anchors it at the bottom and makes
        // the status bar transparent.
        dialog?.window?.apply {
            val layout = attributes
            layout.gravity = Gravity.BOTTOM
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT
            layout.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = layout
            statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the selection so that a re-created view, whose fragments must be shown again, is
        // not skipped by the selectedTab check in onClick.
        selectedTab = -1
    }

    private fun requestVoucher(applyView: View, voucherCode: String?) {
        // The Apply button stays disabled while the request is in flight, which blocks duplicate
        // submissions, and both callbacks enable it again.
        applyView.isEnabled = false
        addHttpHandler(HttpManager.getInstance().post(MmsApi.submitCouponCode(voucherCode, itemInfos?.firstOrNull()?.shopId, itemInfos), object : ResultListener<ResponseHandler<EnterVoucherBean>> {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<EnterVoucherBean>) {
                // A true result is handled as success, and any other result goes to the error
                // branch.
                if(resultData.handleError(null)) {
                    // 添加優惠券成功
                    val enterVoucherBean = resultData.data
                    // The toast starts with the code the user entered, followed by the localized
                    // success text.
                    showToastWithDuration(voucherCode.toString() + " " + getLanguageString(R.string.get_voucher_success, "member_coupon_GetVoucherSuccess"), R.drawable.ic_success)
                    voucherView?.resetErrorState()
                    voucherView?.setNull()
                    voucherView?.let { KeyboardUtils.hideKeyboard(it) }
                    // The order is refreshed only when the response carries data, and this dialog
                    // is passed to the activity together with the request.
                    if(enterVoucherBean != null) {
                        if(activity is NewOrderConfirmationActivity) {
                            (activity as? NewOrderConfirmationActivity)?.requestOrderSimulation("10", dialog = this@OrderConfirmMerchantCouponsDialog)
                        } else {
                            EventPoster.postWhat(1159)
                        }
                    }
                } else {
                    // The reply code is shown as the voucher field's error, and event 1159 is
                    // posted on the failure path as well.
                    voucherView?.setError(resultData.status.replyCode)
                    EventPoster.postWhat(1159)
                }
                applyView.isEnabled = true
            }

            override fun onFailure(e: HttpException, message: String?) {
                showNetFailure(e)
                applyView.isEnabled = true
            }

        }))
    }

    @SuppressLint("SetTextI18n")
    fun updateData(availableCoupons: List<CouponListBean>?, unavailableCoupons: List<CouponListBean>?, amount: String?, merchantName: String?, source: Int = 0) {
        this.availableCoupons = availableCoupons
        this.unavailableCoupons = unavailableCoupons
        this.amount = amount
        this.merchantName = merchantName
        this.source = source
        SpanTextFormatter.setTextWithConfigArray(titleView, "{T} " + getLanguageString(R.string.merchant_coupons, "ShoppingCart_order_confirmation_shopCoupon_title"), ChangeTagItem("{T}", merchantName.toString()))
        availableTab?.text = "${getLanguageString(R.string.vouchers_available, "coupon_available_tips")}(${availableCoupons?.size ?: 0})"
        unavailableTab?.text = "${getLanguageString(R.string.vouchers_unavailable, "coupon_unavailable_tips")}(${unavailableCoupons?.size ?: 0})"
        availableFragment?.setCoupons(availableCoupons, amount, source)
        unavailableFragment?.updateCoupons(unavailableCoupons)
    }

    override fun onClick(v: View) {
        // Taps that ClickUtil reports as repeated are ignored before any action runs.
        if(ClickUtil.getInstance().isRepeatClick(v)) return
        when (v.id) {
            R.id.iv_close, R.id.v_blank -> dismiss()
            R.id.tv_tab_available -> {
                // Tapping the tab that is already selected does nothing, so its fragment is not
                // added or shown a second time.
                if(selectedTab != 0) {
                    availableTab?.isSelected = true
                    unavailableTab?.isSelected = false
                    TextStyleHelper.setFakeBold(availableTab, true)
                    TextStyleHelper.setFakeBold(unavailableTab, false)
                    selectedTab = 0
                    switchTabFragment(v)
                }
            }
            R.id.tv_tab_unavailable -> {
                if(selectedTab != 1) {
                    unavailableTab?.isSelected = true
                    availableTab?.isSelected = false
                    TextStyleHelper.setFakeBold(unavailableTab, true)
                    TextStyleHelper.setFakeBold(availableTab, false)
                    selectedTab = 1
                    switchTabFragment(v)
                }
            }
        }
    }

    // 显示所选tab对应的fragment，隐藏另一个
    private fun switchTabFragment(view: View?) {
        // Builds one transaction that shows the chosen fragment and hides the other one, then
        // commits it.
        val transaction = childFragmentManager.beginTransaction()
        val fragment: Fragment?
        val hideFragment: Fragment?
        when(view?.id) {
            R.id.tv_tab_available -> {
                // The arguments bundle is built only on first creation. "coupons" is added only
                // for a non-empty list, while "source" and "amt" are always added, and later data
                // reaches the fragment through setCoupons in updateData.
                if(availableFragment == null) {
                    availableFragment = OrderConfirmMerchantCouponsAvailableFragment()
                    val bundle = Bundle()
                    bundle.putInt("source", source)
                    if(availableCoupons?.isNotEmpty() == true) {
                        bundle.putParcelableArrayList("coupons", ArrayList(availableCoupons!!))
                    }
                    bundle.putString("amt", amount)
                    availableFragment?.arguments = bundle
                }
                fragment = availableFragment
                hideFragment = unavailableFragment
            }
            R.id.tv_tab_unavailable -> {
                if(unavailableFragment == null) {
                    unavailableFragment = OrderConfirmVoucherUnavailableFragment()
                }
                // Unlike the available fragment, this one is given the current unavailable list
                // every time its tab is selected.
                unavailableFragment?.updateCoupons(unavailableCoupons)
                fragment = unavailableFragment
                hideFragment = availableFragment
            }
            else -> {
                fragment = null
                hideFragment = null
            }
        }
        // The fragment is added to fl_content the first time, and after that it is only shown
        // again.
        if(fragment!!.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_content, fragment)
            transaction.show(fragment)
        }
        // On the first selection the other fragment may not exist yet, so there is nothing to
        // hide.
        hideFragment?.let { transaction.hide(it) }
        transaction.commit()
    }

    fun setItemInfos(itemInfos: List<ItemInfo>?) {
        // Must be called before a voucher is applied for the request to carry the items and their
        // shop id.
        this.itemInfos = itemInfos
    }
}
