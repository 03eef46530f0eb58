/*
 * Offers to send a shared gift after an order, with a coupon line built from the first entry of
 * the ShareGiftBean's dataList plus cancel and send actions. The coupon text fills the {T}
 * placeholder with a formatted money amount for CASH cards, or with an integer followed by "%off"
 * for DISCOUNT cards. Sending dismisses this dialog, logs a business event with the activity's
 * referrer and route, and opens ShareComponentDialog. That dialog receives a ShareBean carrying
 * the order share link and localized titles.
 */
package com.belvitro.obridex.weight.dialog

import com.belvitro.common.analysis.PageAnalyzer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.ShareGiftBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class ShareGiftDialog(private val activity: BaseActivity, private val shareGift: ShareGiftBean?) :
    BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_gift_layout)
        // Views are cast with as?, so a missing id or a different widget type gives null, and
        // every later use is skipped by safe calls.
        val couponTv = findViewById<View>(R.id.tv_coupon) as? TextView
        val tipsTv = findViewById<View>(R.id.tv_tips) as? TextView
        val sendTv = findViewById<View>(R.id.tv_send) as? TextView
        val cslSend: ViewGroup? = findViewById<View>(R.id.csl_send) as? ConstraintLayout
        val cancelTv = findViewById<View>(R.id.tv_cancel) as? TextView

        tipsTv?.text = loadLanguageString(R.string.share_red_envelope_content, "order_activity_sendPrizeTips")
        cancelTv?.text = loadLanguageString(R.string.cancel, "assets_cancel")
        sendTv?.text = loadLanguageString(R.string.send_red_envelope, "order_order_sendEnvelope")

        // A null bean, a null list or an empty list all give null here, which hides the coupon
        // line but keeps its space because the view is set to INVISIBLE.
        val data = shareGift?.dataList?.firstOrNull()
        if (data != null) {
            // For a card type other than CASH or DISCOUNT, the coupon view is still made visible
            // but keeps the layout's text.
            when(data.cardType) {
                "CASH" -> {
                    couponTv?.text = loadLanguageString(R.string.send_coupon_content, "order_activity_sendCouponTitle")
                        .replace("{T}", NumberFormatter.formatMoney(data.amtBenefit))
                }
                "DISCOUNT" -> {
                    // Any exception while building this text is printed and swallowed, and the
                    // coupon line is still made visible afterward.
                    try {
                        couponTv?.text = loadLanguageString(R.string.send_coupon_content, "order_activity_sendCouponTitle")
                            .replace("{T}", "${DecimalUtils.parseInt(data.amtBenefit)}%off")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            couponTv?.visibility = View.VISIBLE
        } else {
            couponTv?.visibility = View.INVISIBLE
        }

        cancelTv?.setOnClickListener {
            onCancelClick(it)
        }

        // The click goes on the whole send container rather than the send label, so a tap anywhere
        // in it counts.
        cslSend?.setOnClickListener {
            onSendClick(it)
        }

        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun onCancelClick(view: View?) {
        this.dismiss()
    }

    private fun onSendClick(view: View?) {
        // The share dialog is opened on the activity, so it does not depend on this dialog still
        // being shown.
        dismiss()
        AnalysisLogFileUtils.logBusinessEventDefault(
            "orwsh",
            activity.getPageReferrer(),
            PageAnalyzer.getActivityRoute(activity)
        )

        val shareBean = ShareBean()
        // A null shareGift leaves the link null while the titles are still filled.
        shareBean.link = shareGift?.orderShareLink
        shareBean.linkTitle = loadLanguageString(R.string.share_order_reward_link_title, "share_orderReward_linkTitle")
        // The image URL comes from a plain resource through activity.getString, not from
        // loadLanguageString.
        shareBean.imageUrlStr = activity.getString(R.string.share_gif_image_url)
        shareBean.title = loadLanguageString(R.string.share_order_reward_title, "share_orderReward_title")
        shareBean.subtitle = loadLanguageString(R.string.share_order_reward_subtitle, "share_orderReward_subtitle")
        ShareComponentDialog.show(activity, shareBean)

    }
}
