/*
 * Shows the reward coupons passed under "coupon", with a header image and a "use now" action for
 * each row. All view setup happens in onCreateView. The header's image and aspect ratio are chosen
 * by how many coupons there are. The adapter is kept in a field so the child-click handler can
 * look up the tapped coupon. "Use now" opens a web page for targetType "3" and the coupon's
 * product list otherwise.
 */
package com.belvitro.obridex.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.config.NetConfig
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CouponRewardAdapter
import com.belvitro.obridex.bean.ActivityRewardBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CouponRewardDialog : BaseDialogFragment() {
    private var coupons: List<ActivityRewardBean.DataListBean>? = null
    /**
     * Stays null if onCreateView ran without a context; no click listener is attached then.
     */
    private var adapter: CouponRewardAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            coupons = getParcelableArrayList<ActivityRewardBean.DataListBean>("coupon")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.module_dialog_coupon_reward_layout, container, false)
        val ivClose = root.findViewById<ImageView>(R.id.iv_close)
        val tvTitle = root.findViewById<TextView>(R.id.tv_title)
        val rvList = root.findViewById<RecyclerView>(R.id.rv)
        val ivImg = root.findViewById<ImageView>(R.id.iv_img)
        val layoutParams = ivImg.layoutParams
        (layoutParams as? ConstraintLayout.LayoutParams)?.run {
            height = 0
            if ((coupons?.size ?: 0) > 1) {
                dimensionRatio = "315:264"
                ImageLoader.loadResource(this@CouponRewardDialog, R.drawable.ic_reward_more_bg, ivImg)
            } else {
                dimensionRatio = "315:157"
                ImageLoader.loadResource(this@CouponRewardDialog, R.drawable.ic_reward_single_bg, ivImg)
            }
        }
        // Assigning the params back is what applies the new ratio to the image view.
        ivImg.layoutParams = layoutParams
        tvTitle.text = getLanguageString(R.string.coupon_congratulations, "coupon_firstOrder_congratulations")
        // The adapter is created only when a context exists.
        context?.run {
            adapter = CouponRewardAdapter(coupons?.toMutableList())
            rvList?.layoutManager = LinearLayoutManager(this)
            rvList.adapter = adapter
        }
        ivClose?.setOnClickListener { v ->
            onCloseClick(view = v)
        }
        adapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onItemChildClick(adapter = adapter, view = view, position = position)
        }
        return root
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The coupon is looked up through the field adapter, so an out-of-range position yields
        // null and the tap is ignored.
        val item = this.adapter?.getItemOrNull(position = position)
        item?.run {
            when (view.id) {
                R.id.tv_use_now -> {
                    // Only taps on tv_use_now act. targetType "3" opens the web route at
                    // NetConfig.m1Url plus "/m/tplus". Any other type opens the product list
                    // filtered by this cardId with type 0.
                    if (targetType == "3") {
                        val url = "${NetConfig.m1Url}/m/tplus"
                        ARouter.getInstance().build("/home/h5/default_web")
                                .withString("url", url).navigation()
                    } else {
                        val param = hashMapOf(
                                "cardId" to cardId
                        )
                        ARouter.getInstance().build("/home/product/common/product_list")
                                .withSerializable("map", param)
                                .withInt("type", 0)
                                .navigation()
                    }
                }
                else -> {}
            }
        }
    }
}
