/*
 * Shows a bottom-sheet list of community coupons and lets the user either claim a coupon or open
 * the product list it applies to. onAttach reads the coupons from the arguments, and onStart
 * stretches the window over the whole screen. onViewCreated builds the title, list and click
 * handling from that list. A row click is routed by the coupon's showStatus. For "0" the claim
 * request is posted, and on success the same row is switched to "1" and redrawn, so the next tap
 * on it opens the product list.
 */
package com.belvitro.obridex.weight.dialog

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CommunityDetailVoucherAdapter
import com.belvitro.obridex.bean.CommunityCouponBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class CommunityVoucherDialog : BaseDialogFragment() {
    private var coupons: List<CommunityCouponBean>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            // Read in onAttach so the list is ready before onViewCreated. It stays null when there
            // are no arguments or no "coupon_list" entry; the title then shows no count and the
            // adapter gets a null list.
            coupons = getParcelableArrayList<CommunityCouponBean>("coupon_list")
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_community_voucher_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window fills the whole screen and draws under a transparent status bar, so a tap
        // outside the sheet never reaches the system. The v_blank view takes that role, and its
        // click dismisses the dialog.
        dialog?.run {
            window?.apply {
                val params = attributes
                params.gravity = Gravity.BOTTOM
                params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                params?.height = ViewGroup.LayoutParams.MATCH_PARENT
                attributes = params
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                statusBarColor = Color.TRANSPARENT
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vBlank: View? = view.findViewById(R.id.v_blank)
        val ivClose: ImageView? = view.findViewById(R.id.iv_close)
        val tvTitle: TextView? = view.findViewById(R.id.tv_title)
        val rvList: RecyclerView? = view.findViewById(R.id.rv_list)
        TextStyleHelper.setFakeBold(tvTitle, true)
        vBlank?.setOnClickListener { v -> onBlankClick(view = v) }
        ivClose?.setOnClickListener { v -> onCloseClick(view = v) }
        // The title is the localized coupon label followed by a space and the count, e.g. the
        // label plus " 3" for three coupons; it ends with an empty string when coupons is null.
        tvTitle?.text = "${getLanguageString(R.string.vip_center_menu_coupon, "member_VipCenter_MenuCoupon")} ${coupons?.size ?: ""}"
        // Each coupon gets item type 1 before the adapter is created, so every row is built with
        // that type.
        coupons?.onEach {
            it.setItemType(1)
        }
        val adapter = CommunityDetailVoucherAdapter(coupons?.toMutableList())
        // The layout manager, spacing decoration (12dp) and adapter are attached only while a
        // context is available. The child-click listener is set on the adapter either way.
        context?.run {
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rvList?.layoutManager = layoutManager
            rvList?.addItemDecoration(SpacingItemDecoration(53, DensityUtils2.dp(12)))
            rvList?.adapter = adapter
        }
        adapter.setOnItemChildClickListener { clickedAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int ->
            onVoucherItemClick(voucherAdapter = adapter, adapter = clickedAdapter, view = itemView, position = position)
        }
    }

    private fun onBlankClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onVoucherItemClick(voucherAdapter: CommunityDetailVoucherAdapter, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps repeated on the same view are dropped, which keeps one row from posting the claim
        // request twice.
        if (ClickUtil.instance.isRepeatClick(view = view)) {
            return
        }
        // getOrNull makes a stale or out-of-range position a no-op instead of an exception.
        val item = voucherAdapter.data.getOrNull(index = position)
        item?.run {
            // "0" claims the coupon by its cardId, and "1" opens its products. Any other status
            // ignores the tap.
            when (showStatus) {
                "0" -> cardId.run {
                    receiveVoucher(voucherId = this, position = position, voucherAdapter = voucherAdapter)
                }
                "1" -> openProductList(bean = item)
            }
        }
    }

    private fun receiveVoucher(voucherId: String, position: Int, voucherAdapter: CommunityDetailVoucherAdapter) {
        // The progress dialog shown here is dismissed in both the failure and the success
        // callback.
        showProgressDialog()
        val request = HttpManager.getInstance().post(MmsApi.receiveCoupon(voucherId), object : ResultListener<ResponseHandler<Any>> {
            override fun onFailure(e: HttpException, errorMessage: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                // Only a response that handleServerError accepts counts as a claim. Only then does
                // the row flip to "1" and get redrawn in place.
                if (resultData.handleServerError()) {
                    showToast(getLanguageString(R.string.get_voucher_success, "member_coupon_GetVoucherSuccess"))
                    voucherAdapter?.getItem(position = position)?.showStatus = "1"
                    voucherAdapter?.notifyItemChanged(position)
                }
                dismissProgressDialog()
            }
        })
        addHttpHandler(request)
    }

    private fun openProductList(bean: CommunityCouponBean?) {
        bean ?: kotlin.run {
            return
        }
        var ratio = ""
        // CASH coupons show a formatted money amount. Other types show amtBenefit with "%"
        // appended, e.g. "10" becomes "10%".
        if (bean.cardType == "CASH") {
            ratio = NumberFormatter.formatMoney(bean.amtBenefit, true)
        } else {
            try {
                ratio = bean.amtBenefit + "%"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The product list is filtered by the coupon's cardId and by its shopId, passed as
        // merchantNo. price2 carries the benefit text, price1 the formatted minimum spend, and
        // type 5 is passed as the list type.
        val param = HashMap<String, String>()
        param["cardId"] = bean.cardId
        param["merchantNo"] = bean.shopId
        ARouter.getInstance().build("/home/product/common/product_list")
                .withSerializable("map", param)
                .withString("price2", ratio)
                .withString("price1", NumberFormatter.formatMoney(bean.amtLeastCost))
                .withInt("type", 5)
                .navigation()
    }
}
