/*
 * Shows a check-in detail popup that reads the state set by the caller once, in onViewCreated, to
 * fill four day slots, an optional coupon section and a streak line. The caller passes that state
 * through setBaseInfo, setCouponData, setAnchor and the listener setters before show(). The four
 * slots start at the entry whose todayTime equals its signInDate. Each slot shows its points
 * capped at 999 and a coupon count when flagged. show() hides the anchor view and reports onShow,
 * while dismiss() and onCancel() restore it and report onHide, so the anchor and listener follow
 * whether the popup is up. Taps on the backdrop or close icon dismiss it, and a tap on the card
 * also calls the click listener first.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CheckInDetailCouponAdapter
import com.belvitro.obridex.bean.CheckInBaseInfoBean
import com.belvitro.obridex.bean.CouponVoucherMastDTOSBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class CheckInDetailNewDialog : BaseDialogFragment() {

    private var rootLayout: RelativeLayout? = null
    private var containerLayout: ConstraintLayout? = null

    private var closeButton: ImageView? = null
    private var tipsText: TextView? = null
    private var firstTcoinText: TextView? = null
    private var firstCouponText: TextView? = null

    private var secondTcoinText: TextView? = null
    private var secondCouponText: TextView? = null

    private var thirdTcoinText: TextView? = null
    private var thirdCouponText: TextView? = null

    private var fourthTcoinText: TextView? = null
    private var fourthCouponText: TextView? = null

    private var firstBottomText: TextView? = null
    private var secondBottomText: TextView? = null
    private var thirdBottomText: TextView? = null
    private var fourthBottomText: TextView? = null

    private var couponRecyclerView: RecyclerView? = null
    private var bottomCouponTipsText: TextView? = null
    private var couponGroup: Group? = null

    private var firstCouponLayout: LinearLayout? = null
    private var secondCouponLayout: LinearLayout? = null
    private var thirdCouponLayout: LinearLayout? = null
    private var fourthCouponLayout: LinearLayout? = null

    /**
     * Streak count for the tip line, kept as text and handed straight to the {T} tag.
     */
    private var continuityDay = ""
    /**
     * Day entries in the order given; the slot loop finds today within it and reads the three
     * entries after it.
     */
    private var dataList: MutableList<CheckInBaseInfoBean.DataListBean> = mutableListOf()
    private var showHideListener: OnShowHideListener? = null

    /** 是否显示优惠券弹窗*/
    var showCoupon = false
    /**
     * Only the first three of these reach the adapter; an empty list hides the coupon section even
     * when showCoupon is true.
     */
    private var couponBeans: List<CouponVoucherMastDTOSBean> = mutableListOf()

    /**
     * Set INVISIBLE on show and back to VISIBLE on dismiss or cancel, so it keeps its layout space
     * while hidden.
     */
    private var anchorView: View? = null

    fun setCouponData(beans: List<CouponVoucherMastDTOSBean>) {
        couponBeans = beans
    }

    fun setAnchor(view: View?) {
        anchorView = view
    }

    fun setOnShowHideListener(onShowHideListener: OnShowHideListener) {
        showHideListener = onShowHideListener
    }

    /**
     * Clears dataList first, so a new call with a null or empty list leaves nothing from an
     * earlier call; continuityDay is taken either way.
     */
    fun setBaseInfo(beans: CheckInBaseInfoBean) {
        continuityDay = beans.continuityDay
        dataList = mutableListOf()
        if (beans.dataList == null || beans.dataList.size == 0) {
            return
        }
        dataList = beans.dataList
    }

    private var clickListener: OnDialogClickListener? = null

    fun setOnDialogClickListener(onDialogClickListener: OnDialogClickListener) {
        clickListener = onDialogClickListener
    }

    interface OnDialogClickListener {
        fun onDialogClick()
    }

    interface OnShowHideListener {
        fun onShow()
        fun onHide()
    }

    override fun getWindowFeature(): Int? {
        return 1
    }

    /**
     * Both this and onCancel restore the anchor and report onHide. A back press or outside touch
     * reaches onCancel without going through this override, so dropping either one would leave the
     * anchor hidden on that path.
     */
    override fun dismiss() {
        super.dismiss()
        anchorView?.visibility = View.VISIBLE
        showHideListener?.onHide()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        anchorView?.visibility = View.VISIBLE
        showHideListener?.onHide()
    }

    override fun isDialogCancelable(): Boolean {
        return true
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_CheckInDialog
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.module_dialog_check_in_detail_new_layout, container, false)
    }

    /**
     * Window attributes are set here, once the dialog and its window exist, to fill the screen
     * centered with the TopDialogAnimation style.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val win = dialog!!.window
            if (win != null) {
                val params = win.attributes
                params.gravity = Gravity.CENTER
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                params.windowAnimations = R.style.TopDialogAnimation
                win.attributes = params
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @SuppressLint("SimpleDateFormat")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeButton = view.findViewById<ImageView>(R.id.iv_close)
        tipsText = view.findViewById<TextView>(R.id.tv_tips)

        containerLayout = view.findViewById<ConstraintLayout>(R.id.csl_container)
        rootLayout = view.findViewById<RelativeLayout>(R.id.ly_root)

        firstTcoinText = view.findViewById<TextView>(R.id.tv_first_tcoin)
        firstCouponText = view.findViewById<TextView>(R.id.tv_first_coupon)
        secondTcoinText = view.findViewById<TextView>(R.id.tv_second_tcoin)
        secondCouponText = view.findViewById<TextView>(R.id.tv_second_coupon)
        thirdTcoinText = view.findViewById<TextView>(R.id.tv_third_tcoin)
        thirdCouponText = view.findViewById<TextView>(R.id.tv_third_coupon)
        fourthTcoinText = view.findViewById<TextView>(R.id.tv_fourth_tcoin)
        fourthCouponText = view.findViewById<TextView>(R.id.tv_fourth_coupon)

        firstBottomText = view.findViewById<TextView>(R.id.tv_first_bottom)
        secondBottomText = view.findViewById<TextView>(R.id.tv_second_bottom)
        thirdBottomText = view.findViewById<TextView>(R.id.tv_third_bottom)
        fourthBottomText = view.findViewById<TextView>(R.id.tv_fourth_bottom)

        couponRecyclerView = view.findViewById<RecyclerView>(R.id.rv_coupon_list)
        bottomCouponTipsText = view.findViewById<TextView>(R.id.tv_bottom_coupon_tips)
        couponGroup = view.findViewById<Group>(R.id.group_coupon)

        firstCouponLayout = view.findViewById<LinearLayout>(R.id.ly_first_coupon)
        secondCouponLayout = view.findViewById<LinearLayout>(R.id.ly_second_coupon)
        thirdCouponLayout = view.findViewById<LinearLayout>(R.id.ly_third_coupon)
        fourthCouponLayout = view.findViewById<LinearLayout>(R.id.ly_fourth_coupon)

        closeButton?.setOnClickListener { onCloseClick(it) }

        // The root fills the window and the card sits inside it; the card has its own click
        // listener, so only taps outside the card reach onRootClick.
        rootLayout?.setOnClickListener { onRootClick(it) }

        containerLayout?.setOnClickListener { onContainerClick(it) }

        // The window background is transparent by default; the coupon branch below swaps in a dim
        // color only when there are coupons to show.
        if (context != null && dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        context?.let { cxt ->
            couponRecyclerView?.layoutManager = LinearLayoutManager(cxt)
        }

        // showCoupon is reset as soon as it is read, so the coupon section appears only in the
        // first view built after the caller sets it to true. A view built again later hides it
        // unless the flag is set again.
        if (showCoupon) {
            couponGroup?.visibility = View.VISIBLE
            showCoupon = false
            if (couponBeans.size == 0) {
                if (context != null && dialog != null && dialog!!.window != null) {
                    dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                couponGroup?.visibility = View.GONE
            }else {
                context?.let { cxt ->
                    dialog?.let { dialog ->
                        dialog.window?.let { win ->
                            win.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(cxt,
                                R.color._80000000)))
                        }
                    }
                }
                val list = mutableListOf<CouponVoucherMastDTOSBean>()
                // Keeps indexes 0 to 2: with five coupons the adapter gets the first three, and
                // with two it gets both.
                for ((index, data) in couponBeans.withIndex()) {
                    if (index == 0 || index == 1 || index == 2) {
                        list.add(data)
                    }
                }
                couponRecyclerView?.adapter = CheckInDetailCouponAdapter(list)
            }

        }else {
            couponGroup?.visibility = View.GONE
        }

        bottomCouponTipsText?.text = getLanguageString(R.string.check_in_coupon_tips, "myCheckIn_coupon_reward_tip")

        // Replaces the card's layout params in code: full width minus 25dp on each side, wrap
        // height, pinned 70dp below the top of the root.
        val containParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        containParams.marginStart = DensityUtils2.dpToPx(25)
        containParams.marginEnd = DensityUtils2.dpToPx(25)
        containParams.topMargin = DensityUtils2.dpToPx(70)
        containParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)

        containerLayout?.layoutParams = containParams

        // Finds the entry marked as today and fills the four slots from it and the next three. The
        // loop does not stop after a match, so a later matching entry with enough successors would
        // overwrite the slots. With no match the slots keep what the layout gives them.
        for ((index, data) in dataList.withIndex()) {
            if (data.todayTime == data.signInDate) {
                // Fewer than three entries after today leaves the day slots unset, while the Today
                // and Tomorrow labels and the streak tip below are still set. For example, with
                // size 6 and today at index 3, 3 + 4 = 7 > 6.
                if (dataList.size < index + 4) {
                    break
                }
                val firstBean = dataList[index]
                val secondBean = dataList[index + 1]

                val thirdBean = dataList[index + 2]
                val fourthBean = dataList[index + 3]

                // Points above 999 show as +999, and any other value shows as parsed. For example
                // "1500" gives +999 and "20" gives 20.
                if (DecimalUtils.parseLong(firstBean.integralValue) > 999L) {
                    firstTcoinText?.text = "+999"
                }else {
                    firstTcoinText?.text =
                        DecimalUtils.parseLong(firstBean.integralValue).toString()
                }

                if (DecimalUtils.parseLong(secondBean.integralValue) > 999L) {
                    secondTcoinText?.text = "+999"
                }else {
                    secondTcoinText?.text =
                        DecimalUtils.parseLong(secondBean.integralValue).toString()
                }

                if (DecimalUtils.parseLong(thirdBean.integralValue) > 999L) {
                    thirdTcoinText?.text = "+999"
                }else {
                    thirdTcoinText?.text =
                        DecimalUtils.parseLong(thirdBean.integralValue).toString()
                }

                if (DecimalUtils.parseLong(fourthBean.integralValue) > 999L) {
                    fourthTcoinText?.text = "+999"
                }else {
                    fourthTcoinText?.text =
                        DecimalUtils.parseLong(fourthBean.integralValue).toString()
                }

                // A coupon badge shows only when isCoupon is exactly "y", with the count taken
                // from couponValue's size, so two coupons give x2. Any other value hides the
                // badge.
                if (firstBean.isCoupon == "y") {
                    firstCouponLayout?.visibility = View.VISIBLE
                    firstCouponText?.text = "x${firstBean.couponValue.size}"
                }else {
                    firstCouponLayout?.visibility = View.GONE
                }

                if (secondBean.isCoupon == "y") {
                    secondCouponLayout?.visibility = View.VISIBLE
                    secondCouponText?.text = "x${secondBean.couponValue.size}"
                }else {
                    secondCouponLayout?.visibility = View.GONE
                }

                if (thirdBean.isCoupon == "y") {
                    thirdCouponLayout?.visibility = View.VISIBLE
                    thirdCouponText?.text = "x${thirdBean.couponValue.size}"
                }else {
                    thirdCouponLayout?.visibility = View.GONE
                }

                if (fourthBean.isCoupon == "y") {
                    fourthCouponLayout?.visibility = View.VISIBLE
                    fourthCouponText?.text = "x${fourthBean.couponValue.size}"
                }else {
                    fourthCouponLayout?.visibility = View.GONE
                }

                // Only the third and fourth slots get dates; the first two get the fixed Today and
                // Tomorrow labels below.
                thirdBottomText?.text = DateTimeUtils.formatSignInDate(thirdBean.signInDate)
                fourthBottomText?.text = DateTimeUtils.formatSignInDate(fourthBean.signInDate)
            }
        }

        // Set after the loop, so these labels appear even when no entry matched today.
        firstBottomText?.text = getLanguageString(R.string.today, "home\$home_flashList\$today")
        secondBottomText?.text = getLanguageString(R.string.tomorrow, "common_common_Tomorrow")

        // Tag for {T} in the streak string, filled with continuityDay at 20sp; SpanTextFormatter
        // applies it to tipsText.
        val changeTag =
            ChangeTagItem("{T}", continuityDay, true)
        changeTag.textSize = DensityUtils2.spToPx(20)
        SpanTextFormatter.setTextWithConfigArray(
            tipsText,
            getLanguageString(R.string.continue_sign_day,
                "home_cheack_in_has_beend_gigned"),
            changeTag
        )
    }

    /**
     * Hides the anchor once the dialog's show transaction is queued and reports onShow; dismiss
     * and onCancel undo both.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        anchorView?.visibility = View.INVISIBLE
        showHideListener?.onShow()
    }

    private fun onRootClick(v: View) {
        dismiss()
    }

    /**
     * The listener is told before dismiss, so it runs while the anchor is still hidden.
     */
    private fun onContainerClick(view: View) {
        clickListener?.onDialogClick()
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

}
