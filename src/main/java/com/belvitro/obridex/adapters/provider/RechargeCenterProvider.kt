/*
 * Draws one row of the recharge center with up to two cards side by side. The row's DataItem
 * carries a list of RechargeListBean in any and a Boolean flag from getData. The list size picks a
 * one-card or two-card layout, and the flag decides whether the overlay tap views are shown and
 * which text colour is used. Taps on an overlay show the same localized toast, filtered through
 * ClickUtil's repeat-click check.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.RechargeListBean
import com.belvitro.obridex.model.DataItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import androidx.core.content.ContextCompat

/**
 * 充值中心普通item布局
 */
class RechargeCenterProvider(private val mActivity: BaseActivity) : BaseItemProvider<DataItem>() {

    override val itemViewType: Int
        get() = 1025
    override val layoutId: Int
        get() = R.layout.module_provider_recharge_center_normal_layout

    /**
     * Exceptions, including a failed RechargeListBean cast on a list element, end binding early;
     * views set before the failure keep their new values.
     */
    override fun convert(helper: BaseViewHolder, data: DataItem) {
        try {
            // Without a list there is nothing to draw, so binding stops before any view is
            // touched.
            val list = data.any as? ArrayList<*> ?: return
            // The flag is nullable, and only an explicit true counts, so a missing or non-Boolean
            // value takes the else branches.
            val hasError = data.getData() as? Boolean

            val cvLeft = helper.getView<CardView>(R.id.cv_left)
            val cvRight = helper.getView<CardView>(R.id.cv_right)
            val ivLeft = helper.getView<ImageView>(R.id.iv_left)
            val ivRight = helper.getView<ImageView>(R.id.iv_right)
            val tvLeft = helper.getView<TextView>(R.id.tv_left)
            val tvRight = helper.getView<TextView>(R.id.tv_right)
            val vLeft = helper.getView<View>(R.id.v_left_click)
            val vRight = helper.getView<View>(R.id.v_right_click)

            // Only sizes 1 and 2 are handled; for 0 or 3 and more, no image, text or visibility is
            // changed, though the click listeners below are still set.
            when (list.size) {
                1 -> {
                    // 只有一個
                    ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl((list[0] as RechargeListBean).imgUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), ivLeft)
                    tvLeft.text = (list[0] as RechargeListBean).itemTitle

                    cvLeft.visibility = View.VISIBLE
                    tvLeft.visibility = View.VISIBLE
                    cvRight.visibility = View.INVISIBLE
                    tvRight.visibility = View.INVISIBLE

                    // With the flag true the overlay is gone and the text uses the _FF333333
                    // colour; otherwise the overlay covers the card so taps reach onLeftTipClick,
                    // and the text uses _FFCCCCCC.
                    if (hasError == true) {
                        vLeft.visibility = View.GONE
                        tvLeft.setTextColor(ContextCompat.getColor(mActivity, R.color._FF333333))
                    } else {
                        vLeft.visibility = View.VISIBLE
                        tvLeft.setTextColor(ContextCompat.getColor(mActivity, R.color._FFCCCCCC))
                    }
                    // The right overlay is hidden here so that a recycled two-card row cannot
                    // leave an invisible tap target over the empty right half.
                    vRight.visibility = View.GONE
                }
                // Same as the single case, applied to both cards: list[0] fills the left side and
                // list[1] the right side, and one flag drives both overlays.
                2 -> {
                    // 兩個
                    ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl((list[0] as RechargeListBean).imgUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), ivLeft)
                    ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl((list[1] as RechargeListBean).imgUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), ivRight)
                    tvLeft.text = (list[0] as RechargeListBean).itemTitle
                    tvRight.text = (list[1] as RechargeListBean).itemTitle

                    cvLeft.visibility = View.VISIBLE
                    tvLeft.visibility = View.VISIBLE
                    cvRight.visibility = View.VISIBLE
                    tvRight.visibility = View.VISIBLE

                    if (hasError == true) {
                        vLeft.visibility = View.GONE
                        vRight.visibility = View.GONE
                        tvLeft.setTextColor(ContextCompat.getColor(mActivity, R.color._FF333333))
                        tvRight.setTextColor(ContextCompat.getColor(mActivity, R.color._FF333333))
                    } else {
                        vLeft.visibility = View.VISIBLE
                        vRight.visibility = View.VISIBLE
                        tvLeft.setTextColor(ContextCompat.getColor(mActivity, R.color._FFCCCCCC))
                        tvRight.setTextColor(ContextCompat.getColor(mActivity, R.color._FFCCCCCC))
                    }
                }
            }

            // Listeners are set on every bind whatever the list size; they only take effect while
            // the overlays are visible.
            vLeft.setOnClickListener {
                onLeftTipClick(it)
            }
            vRight.setOnClickListener {
                onRightTipClick(it)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * ClickUtil.isRepeatClick filters repeated taps on the same view, so a fast double tap shows
     * the toast once; onRightTipClick does the same for the right overlay.
     */
    private fun onLeftTipClick(view: View) {
        if (!ClickUtil.getInstance().isRepeatClick(view)) {
            mActivity.showToast(LocalizedStrings.getString(R.string.recharge_center_game_click_tips, "recharge_game_click_tips"))
        }
    }

    private fun onRightTipClick(view: View) {
        if (!ClickUtil.getInstance().isRepeatClick(view)) {
            mActivity.showToast(LocalizedStrings.getString(R.string.recharge_center_game_click_tips, "recharge_game_click_tips"))
        }
    }

}
