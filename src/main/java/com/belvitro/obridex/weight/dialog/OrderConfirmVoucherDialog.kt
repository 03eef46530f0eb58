/*
 * Shows a bottom-sheet dialog where the user either picks an order voucher from an available or an
 * unavailable tab, or types a voucher code. Callers push data in through setItemInfos, setCoupons
 * and setCouponCode, and those values are stored in fields. switchTab hands the stored values to
 * each child fragment whenever it shows that fragment, so data set before the view or fragments
 * exist still reaches them. A voucher picked in the available fragment is passed straight on to
 * the OnVoucherSelectedListener. A typed code goes to applyVoucher, which posts it with itemInfos
 * and then either asks a hosting NewOrderConfirmationActivity to re-simulate the order or posts an
 * event.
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
import app.http.client.HttpManager
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.CouponListBean
import com.belvitro.obridex.bean.EnterVoucherBean
import com.belvitro.obridex.bean.ItemInfo
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.orderconfirm.NewOrderConfirmationActivity
import com.belvitro.obridex.ui.orderconfirm.OrderConfirmVoucherAvailableFragment
import com.belvitro.obridex.ui.orderconfirm.OrderConfirmVoucherUnavailableFragment
import com.belvitro.obridex.weight.view.EnterVoucherView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * description :订单确认中的优惠券弹窗
 */
class OrderConfirmVoucherDialog : BaseDialogFragment(), View.OnClickListener {
    
    private var enterVoucherView: EnterVoucherView? = null
    private var availableTab: TextView? = null
    private var unavailableTab: TextView? = null
    private var availableFragment: OrderConfirmVoucherAvailableFragment? = null
    private var unavailableFragment: OrderConfirmVoucherUnavailableFragment? = null
    /**
     * Holds -1 while neither tab is selected. onClick returns early for a tab that is already
     * selected, so -1 lets the first default click through. onDestroyView resets it so the default
     * selection runs again when the view is recreated.
     */
    private var selectedTab: Int = -1 // 0:可用，1:不可用
    
    private var shopCoupons: List<CouponListBean>? = null
    private var platformCoupons: List<CouponListBean>? = null
    private var productCoupons: List<CouponListBean>? = null
    private var unavailableCoupons: List<CouponListBean>? = null
    private var itemInfos: List<ItemInfo>? = null
    /**
     * Shop, platform and product coupons joined in that order. It is only read for its size in the
     * available tab label.
     */
    private var availableCoupons: ArrayList<CouponListBean> = arrayListOf()
    
    /**
     * Kept so a fragment created later in switchTab still receives the current selection.
     */
    private var selectedCouponCode: String? = null
    
    private var listener: OnVoucherSelectedListener? = null
    
    /**
     * The dialog calls this interface for vouchers picked in the available tab. The arguments are
     * forwarded unchanged from the fragment's VoucherSelectListener.
     */
    interface OnVoucherSelectedListener {
        fun onVouchersSelected(
            voucherId: String?,
            couponIds: ArrayList<String>?, 
            amount: String?, 
            operateType: String,
            uniqueCode: String?,
            tips: String?
        )
    }
    
    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }
    
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 设置标题
        view.findViewById<TextView>(R.id.tv_title).text = getLanguageString(R.string.vouchers, "commodity\$commodity_detail\$vouchers")
        // 关闭按钮
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // 初始化优惠券码输入框
        enterVoucherView = view.findViewById(R.id.evv)
        // The apply button and the entered code are passed on, so applyVoucher can lock that
        // button during its request.
        enterVoucherView?.setOnApplyClickListener { button, code ->
            applyVoucher(button, code)
        }
        enterVoucherView?.setVisibility(View.VISIBLE)

        // 初始化Tab
        availableTab = view.findViewById(R.id.tv_tab_available)
        // The count reflects availableCoupons as set before the view exists; setCoupons refreshes
        // both tabs' text when it is called later.
        availableTab?.text =  getLanguageString(R.string.vouchers_available, "coupon_available_tips") + "(${availableCoupons.size})"
        availableTab?.setOnClickListener(this)
        unavailableTab = view.findViewById(R.id.tv_tab_unavailable)
        unavailableTab?.text =  getLanguageString(R.string.vouchers_unavailable, "coupon_unavailable_tips") + "(${unavailableCoupons?.size ?: 0})"
        unavailableTab?.setOnClickListener(this)

        // 默认选中第一项
        availableTab?.let { onClick(it) }
    }
    
    /**
     * 应用优惠券码
     */
    private fun applyVoucher(button: View, voucherCode: String?) {
        // Disabled to block repeat submits while the request is pending. Both onSuccess and
        // onFailure enable it again.
        button.isEnabled = false
        
        // The request carries itemInfos exactly as last set through setItemInfos, or null if it
        // was never called.
        addHttpHandler(HttpManager.getInstance().post(
            MmsApi.submitCouponCode(voucherCode, null, itemInfos),
            object : ResultListener<ResponseHandler<EnterVoucherBean?>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<EnterVoucherBean?>
                ) {
                    // A true result from handleError(null) is treated as success. Any other result
                    // takes the error branch below.
                    if (resultData.handleError(null)) {
                        // 成功
                        val enterVoucherBean = resultData.data
                        showToastWithDuration( voucherCode + " " + getLanguageString(
                            R.string.get_voucher_success,
                            "member_coupon_GetVoucherSuccess"
                        ), R.drawable.ic_success)
                        // On success the input's error state and text are cleared and the soft
                        // keyboard is hidden before the order is refreshed.
                        enterVoucherView?.resetErrorState()
                        enterVoucherView?.setNull()
                        enterVoucherView?.let { KeyboardUtils.hideSoftKeyboard(it) }
                        // Only a non-null response body triggers a refresh. A success with no body
                        // just shows the toast and clears the input.
                        if (enterVoucherBean != null) {
                            val activity = activity
                            // Inside NewOrderConfirmationActivity the order is re-simulated
                            // directly and this dialog is passed along. Any other host gets the
                            // same event that the failure branch posts.
                            if (activity is NewOrderConfirmationActivity) {
                                activity.requestOrderSimulation("10", dialog = this@OrderConfirmVoucherDialog)
                            } else {
                                EventPoster.postWhat(1159)
                            }
                        }
                    } else {
                        // 失败
                        enterVoucherView?.setError(resultData.status.replyCode)
                        // The failure path shows the reply code on the input and also posts the
                        // event.
                        EventPoster.postWhat(1159)
                    }
                    button.isEnabled = true
                }

                override fun onFailure(
                    e: HttpException,
                    errorResp: String?
                ) {
                    showNetFailure(e)
                    button.isEnabled = true
                }
            }
        ))
    }
    
    /**
     * 设置当前的优惠券码
     */
    fun setCouponCode(couponCode: String?) {
        // The selected code is stored for a later switchTab, and it is also pushed now to an
        // available fragment that already exists.
        this.selectedCouponCode = couponCode
        availableFragment?.updateSelectedAmount(couponCode)
    }

    /**
     * 设置优惠券列表
     */
    @SuppressLint("SetTextI18n")
    fun setCoupons(
        shopCoupons: List<CouponListBean>?,
        platformCoupons: List<CouponListBean>?,
        productCoupons: List<CouponListBean>?,
        unavailableCoupons: List<CouponListBean>?
    ) {
        // Each list may be null. All four are stored so switchTab can re-send them when a tab is
        // shown.
        this.shopCoupons = shopCoupons
        this.platformCoupons = platformCoupons
        this.productCoupons = productCoupons
        this.unavailableCoupons = unavailableCoupons
        // A new list is built on every call, so repeated calls replace the earlier contents
        // instead of adding to them.
        availableCoupons = arrayListOf()
        // Null or empty groups are skipped. For example, 2 shop, null platform and 1 product
        // coupon give an availableCoupons size of 3, so the label ends in "(3)".
        if (!this.shopCoupons.isNullOrEmpty()) {
            availableCoupons.addAll(this.shopCoupons!!)
        }
        if (!this.platformCoupons.isNullOrEmpty()) {
            availableCoupons.addAll(this.platformCoupons!!)
        }
        if (!this.productCoupons.isNullOrEmpty()) {
            availableCoupons.addAll(this.productCoupons!!)
        }
        // Before the view exists both tabs are null and these lines do nothing. onViewCreated then
        // builds the labels from the stored fields.
        availableTab?.text = getLanguageString(R.string.vouchers_available, "coupon_available_tips") + "(${availableCoupons.size})"
        unavailableTab?.text = getLanguageString(R.string.vouchers_unavailable, "coupon_unavailable_tips") +"(${this.unavailableCoupons?.size ?: 0})"
        // 更新
        availableFragment?.setCoupons(this.shopCoupons, this.platformCoupons, this.productCoupons, true)
        // Fragments that were never created are skipped here. They get the lists when switchTab
        // first creates them.
        unavailableFragment?.updateCoupons(this.unavailableCoupons)
    }
    
    /**
     * Stored only for the code request in applyVoucher. Set it before a code is applied.
     */
    fun setItemInfos(itemInfos: List<ItemInfo>?) {
        this.itemInfos = itemInfos
    }
    
    /**
     * 设置优惠券选择监听器
     */
    fun setListener(onVoucherSelectedListener: OnVoucherSelectedListener) {
        this.listener = onVoucherSelectedListener
    }
    
    /**
     * Marks the clicked tab selected and bold and the other tab plain, records selectedTab, then
     * swaps fragments. A click on the tab that is already selected changes nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_tab_available -> {
                if (selectedTab == 0) return
                availableTab?.isSelected = true
                unavailableTab?.isSelected = false
                TextStyleHelper.setFakeBold(availableTab, true)
                TextStyleHelper.setFakeBold(unavailableTab, false)
                selectedTab = 0
                switchTab(v)
            }
            R.id.tv_tab_unavailable -> {
                if (selectedTab == 1) return
                unavailableTab?.isSelected = true
                availableTab?.isSelected = false
                TextStyleHelper.setFakeBold(unavailableTab, true)
                TextStyleHelper.setFakeBold(availableTab, false)
                selectedTab = 1
                switchTab(v)
            }
        }
    }
    
    /**
     * Runs one transaction per switch. It creates the target fragment on first use and refreshes
     * it with the stored state. The fragment is added to fl_content only when it is not yet added,
     * and the other fragment is hidden.
     */
    private fun switchTab(tab: View?) {
        val trans = childFragmentManager.beginTransaction()
        var showFragment: BaseFragment? = null
        var hideFragment: BaseFragment? = null
        when (tab?.id) {
            R.id.tv_tab_available -> {
                if (availableFragment == null) availableFragment = OrderConfirmVoucherAvailableFragment()
                availableFragment?.updateSelectedAmount(selectedCouponCode)
                availableFragment?.setCoupons(shopCoupons, platformCoupons, productCoupons)

                // 设置选择监听器
                availableFragment?.setVoucherSelectListener(object : OrderConfirmVoucherAvailableFragment.VoucherSelectListener {
                    override fun onVoucherSelected(
                        voucherId: String?,
                        couponIds: ArrayList<String>,
                        amount: String?,
                        operateType: String,
                        uniqueCode: String?,
                        tips: String?
                    ) {
                        listener?.onVouchersSelected(voucherId, couponIds, amount, operateType, uniqueCode, tips)
                    }

                    override fun dismiss() {
                        this@OrderConfirmVoucherDialog.dismiss()
                    }
                })

                showFragment = availableFragment
                hideFragment = unavailableFragment
            }
            R.id.tv_tab_unavailable -> {
                if (unavailableFragment == null) unavailableFragment = OrderConfirmVoucherUnavailableFragment()
                unavailableFragment?.updateCoupons(unavailableCoupons)
                showFragment = unavailableFragment
                hideFragment = availableFragment
            }
        }
        // isAdded keeps an already attached fragment from being added a second time. Later
        // switches only toggle visibility.
        if (showFragment!!.isAdded) {
            trans.show(showFragment)
        } else {
            trans.add(R.id.fl_content, showFragment)
            trans.show(showFragment)
        }
        // The other fragment is null until its tab has been opened once, so it is hidden only when
        // it exists.
        hideFragment?.let { trans.hide(it) }
        trans.commit()
    }
    
    /**
     * Pins the window to the bottom at full width. The multiplication runs before the integer
     * division, so a 2000 px tall display gives a height of 1600.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val lp = attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            // 高度为屏幕高度的4/5
            lp.height = display.height * 4 /5
            attributes = lp
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is only inflated here. Views are looked up and wired in onViewCreated.
        return inflater.inflate(com.thaifintech.obridex.R.layout.dialog_order_confirm_vouchers_layout, container, false)
    }
    
    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the default tab click in onViewCreated run again after the view is recreated.
        selectedTab = -1
    }
}
