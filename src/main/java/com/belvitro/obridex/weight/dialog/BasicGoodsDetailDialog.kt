/*
 * Shows a goods preview dialog built from a BasicGoodsBean passed in the fragment arguments under
 * "basicGoodsBean". onAttach reads the bean, and onViewCreated binds the image, title and price.
 * It then requests the sharing user's profile and reveals the user group only when that request
 * returns data. The companion showDialog builds the arguments, shows the dialog and only then
 * installs the confirm action; this still works because the click handler reads clickListener at
 * click time rather than when the view is bound.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.http.client.HttpManager
import app.util.ResourceHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.BasicGoodsBean
import com.belvitro.obridex.bean.UserSimpleMsgNotLoginBean
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.view.CircleImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class BasicGoodsDetailDialog : BaseDialogFragment() {

    /**
     * Stays null when the arguments are missing or lack the key; in that case the image, title,
     * price and share user are all left unbound.
     */
    private var goodsBean: BasicGoodsBean? = null

    private lateinit var ivImg: ImageView

    private lateinit var ivHead: CircleImageView

    private lateinit var tvName: TextView

    private lateinit var tvShareTips: TextView

    private lateinit var groupUser: Group

    private lateinit var tvTitle: TextView

    private lateinit var tvPrice: TextView

    private lateinit var tvUnit: TextView

    private lateinit var tvView: TextView

    private lateinit var tvMarketPrice: TextView

    private lateinit var ivClose: ImageView

    /**
     * Set through setOnConfirmAction and invoked only by the view-detail text, never by the close
     * button.
     */
    private var clickListener: View.OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.module_dialog_basic_goods_detail_layout, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            goodsBean = it.getParcelable("basicGoodsBean")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivImg = view.findViewById(R.id.iv_img)
        ivHead = view.findViewById(R.id.iv_head)
        tvName = view.findViewById(R.id.tv_name)
        tvShareTips = view.findViewById(R.id.tv_share_tips)
        groupUser = view.findViewById(R.id.group_user)
        tvTitle = view.findViewById(R.id.tv_title)
        tvPrice = view.findViewById(R.id.tv_price)
        tvUnit = view.findViewById(R.id.tv_unit)
        tvView = view.findViewById(R.id.tv_view)
        tvMarketPrice = view.findViewById(R.id.tv_market_price)
        ivClose = view.findViewById(R.id.iv_close)

        // Both labels are set even when goodsBean is null.
        tvView.text = getLanguageString(R.string.view_detail, "common_share_viewDetail")
        tvShareTips.text = getLanguageString(R.string.share_you, "goods_detail_popup_shareYou")

        goodsBean?.let {
            // resolveImageUrl combines the bean's image URL with a processing suffix that requests
            // a 1080-wide webp at quality 80.
            ImageLoader.loadUrl(
                this,
                ImageLoader.resolveImageUrl(
                    it.codImageUrl,
                    "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                ),
                ivImg
            )
            tvTitle.text = it.itemTitle
            // In the installment case, tvPrice shows installmentAmt, and the full price moves to
            // tvMarketPrice alongside the unit label. Otherwise tvPrice shows price and both extra
            // views are hidden. Each branch picks a different color resource.
            if (it.isShowStage) {
                // When the fragment has no context, the price keeps its layout color.
                context?.let { ctx ->
                    tvPrice.setTextColor(ResourceHelper.getColor(ctx, R.color._FFF34602))
                }
                TextFormatHelper.setPriceSpans(tvPrice, it.installmentAmt)
                tvMarketPrice.text = NumberFormatter.formatMoney(it.price)
                tvMarketPrice.visibility = View.VISIBLE
                tvUnit.visibility = View.VISIBLE
            } else {
                context?.let { ctx ->
                    tvPrice.setTextColor(ResourceHelper.getColor(ctx, R.color._FF333333))
                }
                TextFormatHelper.setPriceSpans(tvPrice, it.price)
                tvMarketPrice.visibility = View.GONE
                tvUnit.visibility = View.GONE
            }

            // The user group keeps its layout visibility unless this lookup succeeds with data.
            loadShareUser(it.shareCustId)
        }

        // The action runs before dismiss, so it executes while the dialog is still attached.
        tvView.setOnClickListener {
            clickListener?.onClick(it)
            dismiss()
        }
        ivClose.setOnClickListener { dismiss() }
    }

    /**
     * Loads the sharing user's avatar and name and shows them in the user group.
     */
    private fun loadShareUser(shareCustId: String?) {
        // A null or empty id skips the request entirely, so the user group is never revealed.
        if (TextUtils.isEmpty(shareCustId)) {
            return
        }
        val httpHandler = HttpManager.getInstance()
            .post(CustomerApi.getSimpleUserInfo(shareCustId), object :
                ResultListener<ResponseHandler<UserSimpleMsgNotLoginBean?>> {
                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<UserSimpleMsgNotLoginBean?>
                ) {
                    dismissProgressDialog()
                    // Data is bound only when handleError(null) returns true and data is non-null.
                    if (resultData.handleError(null)) {
                        val data = resultData.data
                        if (data != null) {
                            val url: String? = ImageLoader.resolveImageUrl(
                                data.headerURL,
                                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                            )
                            ImageLoader.loadUrl(this@BasicGoodsDetailDialog, url, ivHead)
                            // Name fallback order: nickname first, then signinAccount, then the
                            // masked phone number. For example, an empty nickname with a null
                            // signinAccount ends up showing maskPhone(phoneNumber).
                            tvName.text = if (TextUtils.isEmpty(data.customerNickname)) {
                                if (TextUtils.isEmpty(data.signinAccount)) {
                                    ValidateUtils.maskPhone(data.phoneNumber)
                                } else {
                                    data.signinAccount
                                }
                            } else {
                                data.customerNickname
                            }
                            groupUser.visibility = View.VISIBLE
                        }
                    }
                }
            })
        // Hands the pending request to the base dialog's handler list.
        addHttpHandler(httpHandler)
    }

    /**
     * Replaces any earlier action, and the clicked view is not passed to it.
     */
    fun setOnConfirmAction(action: () -> Unit) {
        this.clickListener = View.OnClickListener { action() }
    }


    companion object {

        /**
         * Shows the dialog with the tag "linkGoods". The confirm action then uses ARouter to open
         * the product details route, passing the bean's itemId.
         */
        fun showDialog(activity: BaseActivity, basicGoodsBean: BasicGoodsBean) {
            val dialog = BasicGoodsDetailDialog()
            val bundle = Bundle()
            bundle.putParcelable("basicGoodsBean", basicGoodsBean)
            dialog.arguments = bundle
            dialog.showFromActivity(activity, "linkGoods")

            dialog.setOnConfirmAction(action = {
                ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", basicGoodsBean.itemId).navigation()
            })
        }
    }
}
